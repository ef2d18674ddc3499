/*
 * Keeps at most one BarcodePreviewDialog in logoutDialog and decides whether to build it again or
 * show it again. Every new dialog is built only after CountDownTimer.job has been cancelled, so
 * that an old tick loop stops. It also gets a transparent window background and is made cancelable
 * by back or by a touch outside. The countdown is given in minutes and converted to milliseconds.
 * If showing the existing dialog again fails, the remaining time is rebuilt from the values
 * "timeLeft" and "closedTime" stored in Paper.
 */
package com.dorlario.mysogo.util

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import com.dorlario.mysogo.view.dialog.BarcodePreviewDialog
import com.dorlario.mysogo.view.listener.PayWithPointListener
import io.paperdb.Paper
import java.util.concurrent.TimeUnit

object BarcodePreview {

    var logoutDialog: BarcodePreviewDialog? = null

    fun showDialog(
            activity: Activity,
            memberId:String,
            name: String,
            points: String,
            show: Boolean,
            listener: PayWithPointListener,
            payByPointsActivated:Boolean,
            countDownTimer:Long,
            forceCreate:Boolean,
            showPayWithPointsModule:Boolean
    ) {
        // No dialog yet: build one with the full time. For example, countDownTimer = 2 gives
        // 2*60*1000 = 120000 ms.
        if(logoutDialog == null) {
            CountDownTimer.job?.cancel()
            logoutDialog = BarcodePreviewDialog(activity,memberId,name,points,show,listener,payByPointsActivated,countDownTimer*60*1000,showPayWithPointsModule)
            if (logoutDialog!!.window != null) {
                logoutDialog!!.window!!.setBackgroundDrawable(ColorDrawable(Color
                        .TRANSPARENT))
            }
            logoutDialog!!.show()
            logoutDialog!!.setCancelable(true)
            logoutDialog!!.setCanceledOnTouchOutside(true)
        } else if (forceCreate) {
            CountDownTimer.job?.cancel()
            logoutDialog = BarcodePreviewDialog(activity,memberId,name,points,show,listener,payByPointsActivated,countDownTimer*60*1000,showPayWithPointsModule)
            if (logoutDialog!!.window != null) {
                logoutDialog!!.window!!.setBackgroundDrawable(ColorDrawable(Color
                        .TRANSPARENT))
            }
            logoutDialog!!.show()
            logoutDialog!!.setCancelable(true)
            logoutDialog!!.setCanceledOnTouchOutside(true)
        }else if (logoutDialog!=null){
            try {
                logoutDialog!!.show()
            }catch (e:Exception){
                CountDownTimer.job?.cancel()
                // If nothing was stored, the full duration is used; a missing closedTime counts as
                // 0.
                var timeLeft = Paper.book().read("timeLeft",countDownTimer*60 *1000)
                var currentMillis = TimeUnit.MILLISECONDS.toMillis(System.currentTimeMillis())
                val closedTime = Paper.book().read("closedTime",0L)
                // Milliseconds passed since the stored close time. toMillis on a value already in
                // milliseconds returns it unchanged.
                val diff = (currentMillis- closedTime!!)

                // Example: a stored value of 20000 with diff 30000 gives -10000, so timeEnded
                // fires. The dialog is still built below with -10000. With a stored value of 90000
                // and diff 30000 it gets 60000.
                if((timeLeft!! - diff).toInt() < 0){
                    listener.timeEnded()
                }

                logoutDialog = BarcodePreviewDialog(activity,memberId,name,points,show,listener,payByPointsActivated,timeLeft - diff,showPayWithPointsModule)
                if (logoutDialog!!.window != null) {
                    logoutDialog!!.window!!.setBackgroundDrawable(ColorDrawable(Color
                            .TRANSPARENT))
                }
                logoutDialog!!.show()
                logoutDialog!!.setCancelable(true)
                logoutDialog!!.setCanceledOnTouchOutside(true)

            }
        }
    }
}
