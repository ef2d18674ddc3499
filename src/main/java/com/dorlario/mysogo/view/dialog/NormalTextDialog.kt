/*
 * Generic message dialog that shows a title and description supplied by the caller, closed by
 * either its OK text or its close icon.
 */
package com.dorlario.mysogo.view.dialog

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.Window
import android.widget.ImageView
import android.widget.TextView
import com.dorlario.mysogo.R

class NormalTextDialog(activity: Activity, title: String, description: String) : Dialog(activity) {
    /**
     * Held from construction until onCreate, when the layout exists to receive the text.
     */
    private val mTitle:String
    private val mDescription:String

    init {
        mTitle = title
        mDescription = description
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_normal)

        findViewById<TextView>(R.id.tv_title).text = mTitle
        findViewById<TextView>(R.id.tv_description).text = mDescription

        // Both buttons only dismiss, so the caller receives no result.
        findViewById<TextView>(R.id.tv_btn_ok).setOnClickListener {
            dismiss()
        }

        findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            dismiss()
        }
    }
}
