/*
 * Invites the user to finish their profile later to earn AppUtil.completeprofile points, and shows
 * that number both in a sentence and by itself. "Maybe later" goes back through the host's back
 * stack, or closes registration if this is the first screen. "Skip" opens MainActivity with the
 * same tid, type, status and sid extras that ProfileTutorialFragment forwards, then finishes
 * RegisterActivity so the registration screens are gone. Both buttons depend on the host being
 * RegisterActivity.
 */
package com.dorlario.mysogo.ui.auth.register

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.dorlario.mysogo.R
import com.dorlario.mysogo.ui.MainActivity
import com.dorlario.mysogo.ui.base.BaseFragment
import com.dorlario.mysogo.util.AppUtil

class SkipProfileFragment: BaseFragment() {

    private  lateinit var mainActivity: RegisterActivity

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_complete_profile, container, false)
        mainActivity = activity as RegisterActivity

        // AppUtil.completeprofile is joined into the message as text, so the points value appears
        // in the sentence exactly as it appears in tv_points.
        view.findViewById<TextView>(R.id.tv_account_created).text = "Please complete your profile at\nyour edit profile section to earn\n" + AppUtil.completeprofile + " points"
        view.findViewById<TextView>(R.id.tv_points).text = AppUtil.completeprofile
        val tvMaybeLater: TextView = view.findViewById(R.id.tv_maybe_later)
        tvMaybeLater.setOnClickListener {
            mainActivity.onBackPressed()
        }
        view.findViewById<TextView>(R.id.tv_skip).setOnClickListener {
            val mainIntent = Intent(mainActivity, MainActivity::class.java)
            // The extras are copied only when the registration intent carried a bundle. A missing
            // key is forwarded as a null string.
            if(mainActivity.intent.extras != null) {
                mainIntent.putExtra("tid", mainActivity.intent.extras!!.getString("tid"))
                mainIntent.putExtra("type", mainActivity.intent.extras!!.getString("type"))
                mainIntent.putExtra("status", mainActivity.intent.extras!!.getString("status"))
                mainIntent.putExtra("sid", mainActivity.intent.extras!!.getString("sid"))
            }
            startActivity(mainIntent)
            mainActivity.finish()
        }
        return view
    }
}
