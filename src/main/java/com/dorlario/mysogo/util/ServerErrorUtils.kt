/*
 * Shows error dialogs and sends network-call failures to a BaseView. Both dialog methods inflate
 * the same simple layout, blank its title and fill its description. On OK the timeout dialog only
 * closes, while the network dialog also finishes the activity's task. The other helpers sort a
 * Throwable into a timeout or a message, treat only HTTP 200 as success, and format an
 * out-of-range status code into a message.
 */
package com.dorlario.mysogo.util

import android.app.Activity
import android.app.AlertDialog
import android.view.View
import android.widget.TextView

import com.dorlario.mysogo.R
import com.dorlario.mysogo.ui.base.BaseView

import java.net.SocketTimeoutException

import retrofit2.Response

object ServerErrorUtils {
    /**
     * The %s is filled by a plain string replace in showCodeOutOfRangeError, not by String.format.
     */
    const val SERVER_ERROR_WITH_CODE = "Could not connect you to our servers, please try again later: (Code %s)"

    fun showTimedOutError(activity: Activity) {
        val dialogBuilder = AlertDialog.Builder(activity)
        val inflater = activity.layoutInflater
        val dialogView = inflater.inflate(R.layout.dialog_simple, null)
        dialogBuilder.setView(dialogView)


        dialogView.findViewById<TextView>(R.id.tv_title_support).text = ""
        dialogView.findViewById<TextView>(R.id.tv_description).text =
                "Your internet connection is slow/timed out, please try again later."

        val alertDialog = dialogBuilder.create()
        // The listener is attached after create() so that it can refer to alertDialog.
        dialogView.findViewById<TextView>(R.id.tv_btn_ok).setOnClickListener{
            alertDialog.dismiss()
        }
        alertDialog.show()
    }



    fun showNetworkErrorDialog(activity: Activity, messageToShow: String) {
        val dialogBuilder = AlertDialog.Builder(activity)
        val inflater = activity.layoutInflater
        val dialogView = inflater.inflate(R.layout.dialog_simple, null)
        dialogBuilder.setView(dialogView)


        dialogView.findViewById<TextView>(R.id.tv_title_support).text = ""
        dialogView.findViewById<TextView>(R.id.tv_description).text = messageToShow

        // Forced visible here, whereas showTimedOutError keeps the layout's own visibility for
        // this button.
        dialogView.findViewById<TextView>(R.id.tv_btn_ok).visibility = View.VISIBLE

        val alertDialog = dialogBuilder.create()
        dialogView.findViewById<TextView>(R.id.tv_btn_ok).setOnClickListener{
            alertDialog.dismiss()
            // finishAffinity closes this activity and the ones below it in the task that share its
            // affinity, so OK leaves that part of the app.
            activity.finishAffinity()
        }


        alertDialog.show()



    }









    /**
     * A SocketTimeoutException goes to the view's timeout handler. Any other error is shown by its
     * localized message, and if that message is null nothing is shown.
     */
    fun showTimeOutError(e: Throwable, view: BaseView) {
        if (e is SocketTimeoutException) {
            view.showTimedOutError()
            return
        } else {
            val messageToShow = e.localizedMessage
            if (messageToShow != null) {
                view.showError(messageToShow)
            }
        }
    }

    fun isResponseWithInSuccessRange(response: Response<*>): Boolean {
        // Only exactly 200 counts. A 201 or 204 response is successful to Retrofit but returns
        // false here.
        return response.isSuccessful && response.code() == 200
    }

    fun showCodeOutOfRangeError(code: Int, view: BaseView) {
        // For example, code 503 produces "...please try again later: (Code 503)".
        val errorText = SERVER_ERROR_WITH_CODE.replace("%s", code.toString())
        view.showError(errorText)
    }

}
