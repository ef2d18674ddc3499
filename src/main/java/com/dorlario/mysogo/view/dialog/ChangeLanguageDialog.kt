/*
 * Language picker dialog: the close icon dismisses it with no change, and each of the three
 * language rows sets that locale, records it, rebuilds the activity and closes.
 */
package com.dorlario.mysogo.view.dialog

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.Window
import android.widget.ImageView
import android.widget.TextView

import com.dorlario.mysogo.R
import com.dorlario.mysogo.util.AppUtil
import com.dorlario.mysogo.util.LocaleHelper

/**
 * Needs a non-null activity, since it is forced with !! in the super call.
 */
class ChangeLanguageDialog(activity: Activity?) :
    Dialog(activity!!) {
    var mActivity: Activity

    init {
        mActivity = activity!!
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_change_language)

        findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            dismiss()
        }

        findViewById<TextView>(R.id.text_english).setOnClickListener{
            // Locale and saved language are set before recreate, so the activity is rebuilt with
            // both already in place; the Mandarin and Malay rows repeat this with "zh" and "ms".
            LocaleHelper.setLocale(mActivity, "en")
            AppUtil.setLanguage("en")
            mActivity.recreate()
            dismiss()
        }

        findViewById<TextView>(R.id.text_mandarin).setOnClickListener{
            LocaleHelper.setLocale(mActivity, "zh")
            AppUtil.setLanguage("zh")
            mActivity.recreate()
            dismiss()
        }

        findViewById<TextView>(R.id.text_malay).setOnClickListener{
            LocaleHelper.setLocale(mActivity, "ms")
            AppUtil.setLanguage("ms")
            mActivity.recreate()
            dismiss()
        }
    }
}
