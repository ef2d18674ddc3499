/*
 * Shows a full-screen, swipeable onboarding sequence and hands off to the tutorial pager when the
 * user swipes past its last page. getDataForOnboarding builds the page list, and onCreate binds it
 * to the onboarding root view through PaperOnboardingEngine. From then on the engine's callbacks
 * drive the flow: each page change is logged, and swiping out to the right starts
 * UserTutorialActivity with TUT_POS set to 4.
 */
package com.dorlario.mysogo.ui.tutorial

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.Window
import android.view.WindowManager

import androidx.appcompat.app.AppCompatActivity

import com.dorlario.mysogo.R
import com.dorlario.mysogo.ui.auth.invite.LoginTypeFragment
import com.ramotion.paperonboarding.PaperOnboardingEngine
import com.ramotion.paperonboarding.PaperOnboardingPage

import timber.log.Timber

class OnBoardingActivity : AppCompatActivity() {

    /**
     * Builds four pages in display order. All of them share the app name as title, one background
     * colour and one round icon, and they differ only in description text and main image, so a
     * list index is the page index the engine reports.
     */
    private fun getDataForOnboarding(): ArrayList<PaperOnboardingPage> {
        // prepare data
        val scr1 = PaperOnboardingPage(getString(R.string.app_name), "All hotels and hostels are sorted by hospitality rating",
                Color.parseColor("#FF0085"), R.drawable.tutorial_1, R.drawable.onboarding_pager_round_icon)
        val scr2 = PaperOnboardingPage(getString(R.string.app_name), "We carefully verify all receipts before adding them into your wallet",
                Color.parseColor("#FF0085"), R.drawable.tutorial_2, R.drawable.onboarding_pager_round_icon)
        val scr3 = PaperOnboardingPage(getString(R.string.app_name), "All local stores are categorized for your convenience",
                Color.parseColor("#FF0085"), R.drawable.tutorial_3, R.drawable.onboarding_pager_round_icon)
        val scr4 = PaperOnboardingPage(getString(R.string.app_name), "All local stores are categorized for your convenience",
                Color.parseColor("#FF0085"), R.drawable.tutorial_4, R.drawable.onboarding_pager_round_icon)

        val elements = ArrayList<PaperOnboardingPage>()
        elements.add(scr1)
        elements.add(scr2)
        elements.add(scr3)
        elements.add(scr4)
        return elements
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Window features must be requested before setContentView, which Android enforces by
        // throwing, so this call has to stay ahead of the layout inflation below.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN)

        setContentView(R.layout.onboarding_main_layout)
        val paperOnboardingEngine = PaperOnboardingEngine(findViewById(R.id.onboardingRootView),
                getDataForOnboarding(), applicationContext)

        paperOnboardingEngine.setOnChangeListener { oldElementIndex, newElementIndex -> Timber.d("Swiped from " + oldElementIndex + " to " + newElementIndex) }

        paperOnboardingEngine.setOnRightOutListener {
            // TUT_POS 4 opens UserTutorialActivity on its fifth page, the login choice, skipping
            // the four tutorial images.
            startActivity(Intent(this@OnBoardingActivity, UserTutorialActivity::class.java).putExtra("TUT_POS", 4))
        }
    }


}
