/*
 * Shows the AppUtil.completeprofile points value, then opens MainActivity once a three-second
 * CountDownTimer runs out. The timer is kept in a field so onDestroyView can cancel it.
 */
package com.dorlario.mysogo.ui.auth.register

import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.dorlario.mysogo.R
import com.dorlario.mysogo.ui.MainActivity
import com.dorlario.mysogo.ui.base.BaseFragment
import com.dorlario.mysogo.util.AppUtil

class ProfileCompletedFragment : BaseFragment() {

    lateinit var registerActivity: RegisterActivity

    private var timer: CountDownTimer? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_welcome_points, container, false)
        registerActivity = activity as RegisterActivity

        val points = view.findViewById<TextView>(R.id.tv_points)
        points.text = AppUtil.completeprofile
        // The total is 3000 ms with 1000 ms ticks, so onTick runs about three times and does
        // nothing; only onFinish matters.
        timer = object : CountDownTimer(3000, 1000) {
            override fun onTick(millisUntilFinished: Long) {}

            override fun onFinish() {
                val intent = Intent(registerActivity, MainActivity::class.java)
                startActivity(intent)
            }
        }
        timer?.start()
        return view
    }

    override fun onDestroyView() {
        // Cancelling here means that leaving the screen before the three seconds end does not
        // launch MainActivity afterwards.
        timer?.cancel()
        timer = null
        super.onDestroyView()
    }
}
