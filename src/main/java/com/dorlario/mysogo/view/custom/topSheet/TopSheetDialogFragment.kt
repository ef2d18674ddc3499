package com.dorlario.mysogo.view.custom.topSheet

import android.view.Gravity
import android.view.WindowManager
import androidx.appcompat.app.AppCompatDialogFragment

/**
 * A dialog fragment shown as a sheet hanging from the top of the screen, full width.
 */
open class TopSheetDialogFragment : AppCompatDialogFragment() {
    override fun onStart() {
        super.onStart()
        dialog?.window?.apply {
            setGravity(Gravity.TOP)
            setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        }
    }
}
