/*
 * Full-screen viewer for one receipt image, whose source arrives as the "image" extra set by
 * startViewReceiptActivity. afterViews loads the image with Glide and wires up the back button.
 * The presenter and TransactionView callbacks are implemented, but only the two error callbacks do
 * anything, and each hands off to ServerErrorUtils.
 */
package com.dorlario.mysogo.ui.transaction

import android.app.Activity
import android.content.Intent
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.dorlario.mysogo.R
import com.dorlario.mysogo.data.remote.model.CommonResponse
import com.dorlario.mysogo.data.remote.model.transaction.TransactionDetailResponse
import com.dorlario.mysogo.data.remote.model.transaction.TransactionResponse
import com.dorlario.mysogo.ui.base.BaseActivityMVP
import com.dorlario.mysogo.util.ServerErrorUtils

class ViewReceiptActivity : BaseActivityMVP<TransactionPresenter>(), TransactionView {
    override fun instantiatePresenter(): TransactionPresenter {
        return TransactionPresenter(this)
    }

    override fun afterViews() {
        val image = intent.getStringExtra("image")
        // The placeholder drawable shows while the image loads and also takes its place if loading
        // fails.
        Glide.with(this).load(image)
                .apply(RequestOptions().placeholder(R.drawable.pk_placeholder).error(R.drawable.pk_placeholder))
                .into(findViewById<ImageView>(R.id.iv_receipt))

        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
    }

    /**
     * The loading callbacks show nothing on this screen.
     */
    override fun showLoading() {

    }

    override fun hideLoading() {

    }

    override fun showError(error: String) {
        ServerErrorUtils.showNetworkErrorDialog(this, error)
    }

    override fun showTimedOutError() {
        ServerErrorUtils.showTimedOutError(this)
    }

    /**
     * Transaction, archive and points responses have no effect on this screen.
     */
    override fun transactionAPIResponse(transactionResponse: TransactionResponse) {

    }

    override fun transactionDetailResponse(transactionDetailResponse: TransactionDetailResponse) {

    }

    override fun archiveTransactionResponse(commonResponse: CommonResponse) {

    }

    override fun unarchiveTransactionResponse(commonResponse: CommonResponse) {

    }

    override fun releasePointsResponse(commonResponse: CommonResponse) {

    }

    override fun getLayoutId() = R.layout.activity_view_receipt

    companion object {
        /**
         * Entry point. The extra key must stay "image" to match the read in afterViews.
         */
        fun startViewReceiptActivity(activity: Activity, image: String) {
            val intent = Intent(activity, ViewReceiptActivity::class.java)
                    .putExtra("image", image)
            activity.startActivity(intent)
        }
    }
}
