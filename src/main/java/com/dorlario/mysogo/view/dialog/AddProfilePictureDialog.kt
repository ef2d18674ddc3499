/*
 * Dialog asking the user to add a profile picture: OK closes it and then notifies the listener,
 * while Later only closes it.
 */
package com.dorlario.mysogo.view.dialog

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.Window
import android.widget.TextView

import com.dorlario.mysogo.R
import com.dorlario.mysogo.view.listener.AddProfilePictureListener

/**
 * The activity must be non-null, since it is forced with !! in the super call.
 */
class AddProfilePictureDialog(
    activity: Activity?,
    var mListener: AddProfilePictureListener
) :
    Dialog(activity!!) {
    var mActivity: Activity

    init {
        mActivity = activity!!
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_add_profile)

        // Set listener for add profile picture
        findViewById<TextView>(R.id.tv_ok).setOnClickListener {
            // Dismissed before the callback runs, so the listener acts with the dialog already
            // closed.
            dismiss()
            mListener.onAddProfilePicture()
        }

        findViewById<TextView>(R.id.tv_later).setOnClickListener {
            dismiss()
        }
    }
}
