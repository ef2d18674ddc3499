/*
 * Runs a one-second countdown that writes its progress into a TextView. Its state lives in the
 * shared job and timeLeft, so BarcodePreview can cancel the running job before it starts a new
 * dialog. startCounting resets timeLeft and starts a periodic task on the main dispatcher through
 * launchPeriodicAsync. Each tick removes 1000 ms, shows the minutes and seconds while time is
 * above zero, and ends the countdown at zero.
 */
package com.dorlario.mysogo.util

import android.util.Log
import android.widget.TextView
import com.dorlario.mysogo.view.dialog.launchPeriodicAsync
import com.dorlario.mysogo.view.listener.PayWithPointListener
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import java.util.Locale
import java.util.concurrent.TimeUnit

object CountDownTimer {
    /**
     * This is the handle other code uses to cancel the ticking; startCounting itself does not
     * cancel an earlier job.
     */
    var job: Deferred<Unit>? = null
    /**
     * Each call to startCounting overwrites this value; the initial value only shows up in the
     * first log line.
     */
    var timeLeft:Long = 1 *60* 1000L // 1 minute

    fun startCounting(tv_barcode_pay_by_points:TextView,countTime:Long,listener: PayWithPointListener) {
        Log.d("MC_","inside startCounting and time left is $timeLeft")

        timeLeft = countTime
        job = CoroutineScope(Dispatchers.Main).launchPeriodicAsync(timeLeft, 1000L) {
            timeLeft -= 1000
            Log.d("MC_","timeleft is $timeLeft")

            if(timeLeft.toInt() >0){
                // Example: countTime 90000 gives 89000 after the first tick, which shows "01 : 29"
                // because toMinutes gives 1 and 89 % 60 gives 29.
                var text = String.format(
                        Locale.getDefault(), "Pay with Points Activated\n\n%02d : %02d seconds left",
                        TimeUnit.MILLISECONDS.toMinutes(timeLeft) % 60,
                        TimeUnit.MILLISECONDS.toSeconds(timeLeft) % 60
                )
                tv_barcode_pay_by_points.text = text
            }
            // The test is for exactly zero, so it only matches when countTime is a multiple of
            // 1000. A countTime of 1500 goes to 500 and then to -500, and never calls timeEnded.
            if(timeLeft.toInt() == 0){
                listener.timeEnded()
                tv_barcode_pay_by_points.text = "Pay with Points"
            }
        }

    }


}
