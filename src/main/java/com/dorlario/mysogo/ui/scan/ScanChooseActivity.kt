/*
 * Shows the activity_user_choose layout and opens VideoActivity when btn_ok is tapped, finishing
 * itself so back does not return here.
 */
package com.dorlario.mysogo.ui.scan

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.dorlario.mysogo.R
import kotlinx.android.synthetic.main.activity_user_choose.*

class ScanChooseActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_choose)


        btn_ok.setOnClickListener {
            startActivity(Intent(this, VideoActivity::class.java))
            finish()
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        finish()
    }
}
