/*
 * Screen that lists the wallet entries matching an item id, type and condition passed in by
 * intent. Each time it resumes it asks MultiWalletPresenter to fetch the list. The presenter calls
 * back mutltiWalletResponse, which fills a vertical RecyclerView through MultiWalletAdapter.
 * Tapping an entry, or receiving exactly one, opens MyRewardDetailActivity for that wallet's id
 * and type. Errors from the presenter arrive through the showError overloads as dialogs.
 */
package com.dorlario.mysogo.ui.wallet.multiwallet

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dorlario.mysogo.R
import com.dorlario.mysogo.data.remote.model.wallet.multiple.WalletItem
import com.dorlario.mysogo.data.remote.model.wallet.multiple.WalletMultipleResponse
import com.dorlario.mysogo.ui.base.BaseActivityMVP
import com.dorlario.mysogo.ui.myrewards.detail.MyRewardDetailActivity
import com.dorlario.mysogo.util.AppUtil
import com.dorlario.mysogo.util.ServerErrorUtils
import com.dorlario.mysogo.view.adapter.wallet.MultiWalletAdapter
import com.dorlario.mysogo.view.listener.MultiWalletListener
import timber.log.Timber

class MultiWalletActivity : BaseActivityMVP<MultiWalletPresenter>(), MultiWalletView,
    MultiWalletListener, View.OnClickListener {
    /**
     * Assigned only when a successful response has a non-empty list; onClickMultiWallet reads it,
     * so taps must come from the adapter built alongside it.
     */
    lateinit var wallets: List<WalletItem>
    private var id: String = ""
    private var type: String = ""
    private var condition: String = ""
    private var singleWallet : Boolean= false
    companion object{
        /**
         * The extra keys here must match the ones afterViews reads, since it throws when any is
         * missing.
         */
        fun startMultiWalletActivity(mContext: Context, id: String, type: String, condition: String) {
            mContext.startActivity(
                Intent(
                    mContext,
                    MultiWalletActivity::class.java
                )
                    .putExtra("item_id", id)
                    .putExtra("type", type)
                    .putExtra("condition", condition)
            )
        }
    }


    override fun afterViews() {
        // !! throws if the activity was started without these extras, so launch it through
        // startMultiWalletActivity.
        this.id = intent.getStringExtra("item_id")!!
        type = intent.getStringExtra("type")!!
        condition = intent.getStringExtra("condition")!!
        findViewById<ImageView>(R.id.iv_back_arrow).setOnClickListener {
            finish()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_multi_wallet
    }

    override fun onClick(view: View?) {

    }

    override fun instantiatePresenter(): MultiWalletPresenter {
        return MultiWalletPresenter(this)
    }

    override fun mutltiWalletResponse(walletMultipleResponse: WalletMultipleResponse) {
        // Success is a status equal to the api_success string; any other status shows the server
        // message, and a null message throws.
        if (walletMultipleResponse.status.equals(getString(R.string.api_success))) {
            if(walletMultipleResponse.wallet!!.isNotEmpty()){
                wallets = walletMultipleResponse.wallet!!
                val adapter = MultiWalletAdapter(wallets, this)
                val rvWallet = findViewById<RecyclerView>(R.id.rv_wallet)
                rvWallet.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
                rvWallet.adapter = adapter

                rvWallet.setHasFixedSize(true)
                rvWallet.isNestedScrollingEnabled = false
                // With one entry, e.g. a list of size 1, the detail screen opens directly and this
                // activity finishes, so back skips the list.
                if(wallets.size == 1){
                    val id = wallets[0].id!!
                    val type = wallets[0].type!!
                    MyRewardDetailActivity.startMyRewardDetailActivity(this, id, type, null, null)
                    finish()

                }
            }


        } else {
            AppUtil.showAlertDialog(
                this,
                getString(R.string.app_name),
                walletMultipleResponse.message!!
            )
        }

    }

    /**
     * pos indexes wallets, the list the adapter was built from.
     */
    override fun onClickMultiWallet(pos: Int, imageView: ImageView, imageUrl: Bitmap) {
        if(singleWallet==true){
            val id = wallets[pos].id!!
            val type = wallets[pos].type!!
            MyRewardDetailActivity.startMyRewardDetailActivity(this, id, type, null, null)
        }else{
            val id = wallets[pos].id!!
            val type = wallets[pos].type!!
            MyRewardDetailActivity.startMyRewardDetailActivity(this, id, type, null, null)
        }

    }


    override fun showError(errorResId: Int) {
        // The explicit super call picks the interface default, which resolves the resource and
        // lands in showError(String) below.
        super<MultiWalletView>.showError(errorResId)
    }

    override fun showError(error: String) {
        ServerErrorUtils.showNetworkErrorDialog(this, error)
    }

    override fun showTimedOutError() {
        ServerErrorUtils.showTimedOutError(this)
    }

    override fun showLoading() {
        Timber.i("show Loading Multi Wallet")
        showProgressDialog()
    }

    override fun hideLoading() {
        Timber.i("hide Loading Multi Wallet")
        hideProgressDialog()
    }

    override fun onResume() {
        super.onResume()
        // Refetches on every resume with the intent values from afterViews and ids from
        // preferences, which throw via !! when absent.
        singleWallet=false
        presenter.getMultiWallet(
            mPreference.getString("customer_id")!!,
            mPreference.getString("merchant_id")!!,
            type,
            id,
            condition
        )
    }
}
