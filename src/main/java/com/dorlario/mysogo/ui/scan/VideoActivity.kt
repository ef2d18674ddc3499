/*
 * Plays a tutorial video packaged in the app's raw resources, with standard playback controls, and
 * closes itself when the video ends or the skip text is tapped. All wiring happens in onCreate.
 */
package com.dorlario.mysogo.ui.scan

import android.net.Uri
import android.os.Bundle
import android.widget.MediaController
import android.widget.TextView
import android.widget.VideoView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity

import com.dorlario.mysogo.R

class VideoActivity : AppCompatActivity(){
    lateinit var mDialog: AlertDialog
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_video)

        // Builds an android.resource URI from the package name and the raw resource id, so the
        // VideoView loads the file bundled with the app instead of a remote source.
        val uri =
            Uri.parse("android.resource://" + packageName + "/" + R.raw.vd_mysogo_tutorial)
        findViewById<VideoView>(R.id.vd_tutorial).setVideoURI(uri)

        findViewById<VideoView>(R.id.vd_tutorial).setMediaController(MediaController(this))
        findViewById<VideoView>(R.id.vd_tutorial).requestFocus()
        findViewById<VideoView>(R.id.vd_tutorial).start()
        // Any extras mean the intro part of the tutorial is skipped
        if (intent.extras != null){
            // seekTo takes milliseconds, so playback jumps to 6 seconds in.
            findViewById<VideoView>(R.id.vd_tutorial).seekTo(6000)
        }

        // Both the end of playback and the skip button stop the player first and then finish,
        // returning to whichever screen started this activity.
        findViewById<VideoView>(R.id.vd_tutorial).setOnCompletionListener {
            findViewById<VideoView>(R.id.vd_tutorial).stopPlayback()
            finish()
        }


        findViewById<TextView>(R.id.btn_skip).setOnClickListener {
            findViewById<VideoView>(R.id.vd_tutorial).stopPlayback()
            finish()
        }
    }

}
