package com.dorlario.mysogo.ui.emall

import android.content.Context
import android.content.Intent
import com.dorlario.mysogo.ui.CommonWebviewActivity

/**
 * An e-mall page other than the shop's home, opened in its own web screen.
 */
class EmallWebActivity : CommonWebviewActivity() {

    companion object {
        fun startCommonWebviewActivity(context: Context, title: String, url: String) {
            context.startActivity(Intent(context, EmallWebActivity::class.java)
                .putExtra(TITLE, title).putExtra(URL, url))
        }
    }
}
