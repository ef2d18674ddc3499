/*
 * Shows the completed-profile text from AppUtil, then opens MainActivity three seconds later. The
 * timer is cancelled in onDestroy, so it cannot start MainActivity once this screen is gone.
 */
package com.dorlario.mysogo.ui.profile.edit

import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.dorlario.mysogo.R
import com.dorlario.mysogo.ui.MainActivity
import com.dorlario.mysogo.util.AppUtil

class ProfileCompletedActivity : AppCompatActivity() {

    private var timer: CountDownTimer? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.fragment_welcome_points)
        findViewById<TextView>(R.id.tv_500).text = AppUtil.getCompleteprofile()
        // The timer runs for 3000 ms with 1000 ms ticks. onTick does nothing, so only onFinish has
        // any effect.
        timer = object : CountDownTimer(3000, 1000) {
            override fun onTick(millisUntilFinished: Long) {}

            override fun onFinish() {
                val intent = Intent(this@ProfileCompletedActivity, MainActivity::class.java)
                intent.putExtra("",5)
                startActivity(intent)
            }
        }.start()
    }

    override fun onDestroy() {
        timer?.cancel()
        timer = null
        super.onDestroy()
    }
}
