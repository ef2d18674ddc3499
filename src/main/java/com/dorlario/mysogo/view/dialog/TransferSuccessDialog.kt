/*
 * Shows the recipient details of an ownership transfer for the user to confirm, and on
 * confirmation passes them to a TransferOwnershipPresenter. The constructor builds the display
 * strings, and onCreate loads AppPreference, which the confirm handler reads later. Confirming
 * does not dismiss the dialog, while the warranty and cancel buttons only dismiss it.
 */
package com.dorlario.mysogo.view.dialog

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.Window
import android.widget.TextView
import com.dorlario.mysogo.R
import com.dorlario.mysogo.ui.jewelbox.transfer.TransferOwnershipPresenter
import com.dorlario.mysogo.util.AppPreference

class TransferSuccessDialog(activity: Activity?, fname: String, lname: String, countrycode: String, purchaseId: String,
                            mobile: String, email: String, showprice :String,
                            presenter :Any?) : Dialog(activity!!)  {
    /**
     * A null activity throws NullPointerException while the dialog is being constructed.
     */
    var mActivity : Activity = activity!!
    var sName : String = fname + " " + lname
    /**
     * For example, countrycode "65" and mobile "91234567" give "+6591234567"; the raw parts are
     * also kept separately for the transfer call.
     */
    var sMobile : String = "+" + countrycode + mobile
    var sPurchaseId : String = purchaseId
    var sEmail : String = email
    var sFirstName : String = fname
    var sLastName : String = lname
    var sCountryCode : String = countrycode
    var sPhone : String = mobile
    var sShowPrice : String = showprice
    var mPresenter : Any? = presenter
    private lateinit var appPreference: AppPreference


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_transfer_success)
        appPreference = AppPreference.getInstance(mActivity)

        if (sName.isNotEmpty()) {
            findViewById<TextView>(R.id.tv_name_value).text = sName
        }

        if (sMobile.isNotEmpty()) {
            findViewById<TextView>(R.id.tv_mobile_value).text = sMobile
        }

        // An empty email leaves whatever text the layout defines in that view.
        if (sEmail.isNotEmpty()) {
            findViewById<TextView>(R.id.tv_email_value).text = sEmail
        }

        findViewById<TextView>(R.id.tv_ok_understand).setOnClickListener {
            // Only a TransferOwnershipPresenter starts a transfer; any other presenter, or null,
            // makes this button do nothing.
            when(mPresenter)
            {
                is TransferOwnershipPresenter ->
                {
                    // Throws NullPointerException if no customer_id string is returned.
                    val customerid :String = appPreference.getString("customer_id")!!
                    (mPresenter as TransferOwnershipPresenter).transferOwnership(customerid, sPurchaseId, sFirstName,
                        sLastName, sEmail,sPhone,sCountryCode,sShowPrice)
                }
            }
        }

        findViewById<TextView>(R.id.tv_e_warranty).setOnClickListener {
            dismiss()
        }

        findViewById<TextView>(R.id.tv_cancel).setOnClickListener{
            dismiss()
        }
    }
}
