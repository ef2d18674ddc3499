/*
 * Lets the user rate a purchase with a star bar and submits the rating through whichever presenter
 * opened it. The description under the bar follows the rating, both as the user changes it and
 * once at creation for the layout's starting value. On submit, the presenter's runtime type picks
 * the call. BoxDetailsPresenter and HomePresenter each receive the stored customer id, the
 * purchase id and the bar's progress as a string, and the dialog then closes.
 */
package com.dorlario.mysogo.view.dialog

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.Window
import android.widget.RatingBar
import android.widget.TextView
import com.dorlario.mysogo.R
import com.dorlario.mysogo.ui.home.HomePresenter
import com.dorlario.mysogo.ui.jewelbox.details.BoxDetailsPresenter
import com.dorlario.mysogo.util.AppPreference

class RatePurchaseDialog(activity:Activity, purchaseId:String, presenter:Any?): Dialog(activity) {

    var mActivity: Activity
    /**
     * Typed Any? so either supported presenter can be passed; any other value, null included,
     * makes submit do nothing.
     */
    var mPresenter: Any?
    var id:String
    lateinit var ratedCallback: RatePurchaseCallback
    private lateinit var appPreference: AppPreference

    init {
        mActivity=activity
        id=purchaseId
        mPresenter=presenter
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_rate_purchase)

        appPreference = AppPreference.getInstance(mActivity)

        findViewById<RatingBar>(R.id.rb_rate_purchase).onRatingBarChangeListener = RatingBar.OnRatingBarChangeListener { ratingBar, fl, b ->

            when (fl.toInt()) {
                1 -> findViewById<TextView>(R.id.tv_rate_description).text = mActivity.resources.getString(R.string.text_bad)
                2 -> findViewById<TextView>(R.id.tv_rate_description).text = mActivity.resources.getString(R.string.text_satisfactory)
                3 -> findViewById<TextView>(R.id.tv_rate_description).text = mActivity.resources.getString(R.string.text_good)
                4 -> findViewById<TextView>(R.id.tv_rate_description).text = mActivity.resources.getString(R.string.text_very_good)
                5 -> findViewById<TextView>(R.id.tv_rate_description).text = mActivity.resources.getString(R.string.text_excellent)
            }
        }

        // Sets the description once for the starting rating, because the change listener only
        // fires on later changes. Exact float matches are used here, so a starting value such as
        // 2.5 sets no text.
        when (findViewById<RatingBar>(R.id.rb_rate_purchase).rating) {
            1F -> findViewById<TextView>(R.id.tv_rate_description).text = mActivity.resources.getString(R.string.text_bad)
            2F -> findViewById<TextView>(R.id.tv_rate_description).text = mActivity.resources.getString(R.string.text_satisfactory)
            3F -> findViewById<TextView>(R.id.tv_rate_description).text = mActivity.resources.getString(R.string.text_good)
            4F -> findViewById<TextView>(R.id.tv_rate_description).text = mActivity.resources.getString(R.string.text_very_good)
            5F -> findViewById<TextView>(R.id.tv_rate_description).text = mActivity.resources.getString(R.string.text_excellent)
        }

        findViewById<TextView>(R.id.tv_submit_rating).setOnClickListener {
            // customer_id from AppPreference is force-unwrapped in both branches, so a missing
            // value throws; the rating sent is the bar's progress, not its float rating.
            when(mPresenter){
                is BoxDetailsPresenter ->{
                    (mPresenter as BoxDetailsPresenter).ratePurchase(
                            custId = appPreference.getString("customer_id")!!,
                            purchaseId = id,
                            rating = findViewById<RatingBar>(R.id.rb_rate_purchase).progress.toString())

                    dismiss()
                }

                is HomePresenter ->{
                    (mPresenter as HomePresenter).ratePurchase(
                            custId = appPreference.getString("customer_id")!!,
                            purchaseId = id,
                            rating = findViewById<RatingBar>(R.id.rb_rate_purchase).progress.toString())

                    dismiss()
                }
            }
        }

    }


    interface RatePurchaseCallback {
        fun onRated();
    }
}
