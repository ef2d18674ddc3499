/*
 * Collects the details of a scanned receipt (tenant, amount, date, optional mall and receipt
 * number) and hands them to ScanConfirmActivity. afterViews builds the form, restores saved values
 * from AppPreference and asks the presenter for the branch list, which returns through
 * shopResponse. The tenant dialog reports the user's pick back through chooseTenant. The receipt
 * image arrives as a sticky ScanImageEventBus while the activity is registered between onStart and
 * onStop. Submitting validates the form, posts a sticky ScanDetailEventBus and starts the confirm
 * screen.
 */
package com.dorlario.mysogo.ui.scan.detail

import android.app.DatePickerDialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.util.Log
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.Toolbar

import com.earthling.atminput.Currency
import com.dorlario.mysogo.R
import com.dorlario.mysogo.data.remote.model.mall.MallItem
import com.dorlario.mysogo.data.remote.model.shop.BranchItem
import com.dorlario.mysogo.data.remote.model.shop.ShopResponse
import com.dorlario.mysogo.eventbus.ScanDetailEventBus
import com.dorlario.mysogo.eventbus.ScanImageEventBus
import com.dorlario.mysogo.ui.base.BaseActivityMVP
import com.dorlario.mysogo.ui.scan.VideoActivity
import com.dorlario.mysogo.ui.scan.confirm.ScanConfirmActivity
import com.dorlario.mysogo.ui.support.technical.TechnicalActivity
import com.dorlario.mysogo.util.AppPreference
import com.dorlario.mysogo.util.AppUtil
import com.dorlario.mysogo.util.ServerErrorUtils
import com.dorlario.mysogo.util.Validations
import com.dorlario.mysogo.view.dialog.SearchTenantDialog
import com.dorlario.mysogo.view.listener.TenantChooseListener

import io.paperdb.Paper

import java.util.Calendar

import kotlinx.android.synthetic.main.activity_scan_detail.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ScanDetailActivity : BaseActivityMVP<ScanDetailPresenter>(), ScanDetailView, TenantChooseListener, View.OnClickListener {

    private var shop = ArrayList<BranchItem>()
    /**
     * This placeholder also serves as the "no tenant chosen" marker: the submit check compares
     * shopName to this exact text, so both strings must change together.
     */
    private var shopName = "Please select tenant"
    private var shopId = ""
    private var mallName = "Please select mall"
    private var mallId = ""
    private var merchantName = ""

    /**
     * Called back by SearchTenantDialog, which gets this activity as its listener in onClick. It
     * stores the chosen branch and then moves focus to the amount field.
     */
    override fun chooseTenant(shopId: String, shopName: String) {
        this.shopId = shopId
        this.shopName = shopName
        tv_tenant.text = shopName

        Validations.requestFocus(et_amount, this)
    }

    lateinit var scanDetailPresenter: ScanDetailPresenter
    lateinit var toolbarNav: Toolbar
    lateinit var appPreference: AppPreference

    var isSpinnerOpen: Boolean = false

    private var receiptAmount: String = ""
    private var receiptDate: String = ""
    private var bitmap: Bitmap? = null
    private var point: String = ""

    override fun instantiatePresenter(): ScanDetailPresenter {
        scanDetailPresenter = ScanDetailPresenter(this)
        return scanDetailPresenter
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_scan_detail
    }

    override fun onStart() {
        super.onStart()
        // Registering here re-delivers any sticky ScanImageEventBus each time the screen becomes
        // visible again, so the image is restored after a restart.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        // Paired with the register in onStart, so events are only received while the activity is
        // started.
        EventBus.getDefault().unregister(this)
    }

    /**
     * Being sticky, this receives an image posted before this activity existed, as soon as onStart
     * registers it; MAIN lets it touch the ImageView directly.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onEvent(scanImageEventBus: ScanImageEventBus) {
        iv_receipt.setImageBitmap(scanImageEventBus.bitmap)
        bitmap = scanImageEventBus.bitmap
    }

    override fun afterViews() {

        appPreference = AppPreference.getInstance(this)
        val shopID = appPreference.getString("merchant_id")
        // The !! throws a NullPointerException if the preference returns null for this key.
        merchantName = appPreference.getString("PIC MERCHANT")!!
        // The branch list arrives asynchronously in shopResponse, and until then the tenant dialog
        // opens with an empty list.
        getPresenter().shopAPI(shopID!!)

        et_amount.Currency = Currency.MALAYSIA
        et_amount.Delimiter = false
        et_amount.Spacing = true
        et_amount.Decimals = true

        // set on click listener for button layout
        btn_submit.setOnClickListener(this)
        btn_cancel.setOnClickListener(this)
        tv_tenant.setOnClickListener(this)

        iv_close.setOnClickListener { view ->
            onBackPressed()
        }

        iv_more_information.setOnClickListener { view ->
            startActivity(Intent(this, VideoActivity::class.java))
        }

        val calendar: Calendar = Calendar.getInstance()
        val year: Int = calendar.get(Calendar.YEAR)
        val month: Int = calendar.get(Calendar.MONTH)
        val day: Int = calendar.get(Calendar.DAY_OF_MONTH)

        //date picker dialog
        val datePickerDialog = DatePickerDialog(this, { view, year, monthOfYear, dayOfMonth ->
            et_receipt_date.text = "" + dayOfMonth + "/" + (monthOfYear + 1) + "/" + year
        }, year, month, day)

        // only the last six days up to today can be picked
        calendar.add(Calendar.DATE, -6)
        // The dialog's initial date was captured from year/month/day before this shift, so it
        // still opens on today.
        datePickerDialog.datePicker.minDate = calendar.timeInMillis

        // Adding the 6 days back returns the shared calendar to now for maxDate, so these two
        // steps must keep this order.
        calendar.add(Calendar.DATE, 6)
        datePickerDialog.datePicker.maxDate = calendar.timeInMillis

        //show dialog
        et_receipt_date.setOnClickListener { view -> datePickerDialog.show() }

        // Saved values only replace the fields when they are non-empty, so a blank preference
        // leaves the layout defaults in place.
        val picAmount = appPreference.getString("PIC AMOUNT")
        if (!picAmount.isNullOrEmpty()) {
            et_amount.setText(appPreference.getString("PIC AMOUNT"))
        }
        val picDate = appPreference.getString("PIC DATE")
        if (!picDate.isNullOrEmpty()) {
            et_receipt_date.text = appPreference.getString("PIC DATE")
        }

        // The mall views are shown and filled only in multi-mall mode and hidden otherwise, so
        // mallId and mallName keep their defaults there.
        if (AppUtil.is_multi()) {

            iv_mall.visibility = View.VISIBLE
            tv_mall.visibility = View.VISIBLE
            v_mall.visibility = View.VISIBLE
            iv_mall_down.visibility = View.VISIBLE

            // Throws if "Mall List" was never written to Paper. The showReceipt!! below throws for
            // any mall whose flag is null.
            val mall = Paper.book().read<ArrayList<MallItem>>("Mall List")!!
            val shownList = ArrayList<MallItem>()

            for (i in mall.indices) {
                if (mall[i].showReceipt!!)
                    shownList.add(mall[i])
            }

            // With no mall allowed on receipts, the spinner stays visible but has no adapter, and
            // mallId stays empty.
            if (shownList.isNotEmpty()) {
                val mall_to_string = ArrayList<String>()
                for (i in shownList.indices) {
                    mall_to_string.add(shownList[i].name!!)
                }

                tv_mall.adapter = (
                        ArrayAdapter(
                            this,
                            R.layout.spinner_arrow_down_black_with_padding,
                            mall_to_string
                        ))
                // mallId and mallName are set only through this listener, by position in
                // shownList, which matches the adapter order built just above.
                tv_mall.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                    override fun onNothingSelected(p0: AdapterView<*>?) {
                    }

                    override fun onItemSelected(
                        parent: AdapterView<*>?,
                        view: View?,
                        position: Int,
                        id: Long
                    ) {
                        // Any failure while styling or reading the selection, such as a null
                        // selectedView failing the cast, is printed and skipped, leaving the
                        // previous mall in place.
                        try {
                            val textView = tv_mall.selectedView as TextView
                            textView.setTextColor(resources.getColor(R.color.black))
                            textView.setPadding(0, 0, 0, 0)
                            textView.textSize = 16f
                            mallId = shownList[position].id!!
                            mallName = shownList[position].name!!
                        } catch (ex: Exception) {
                            ex.printStackTrace()
                        }
                    }
                }

                // setSelection triggers onItemSelected, which sets mallId and mallName. If several
                // malls share the saved id, the last one wins.
                val picMall = appPreference.getString("PIC MALL")
                if (!picMall.isNullOrEmpty()) {
                    for (i in shownList.indices) {
                        if (shownList[i].id == picMall)
                            tv_mall.setSelection(i)
                    }
                }
            }
        } else {
            iv_mall.visibility = View.GONE
            tv_mall.visibility = View.GONE
            v_mall.visibility = View.GONE
            iv_mall_down.visibility = View.GONE
        }

        sp_receipt_number.setOnClickListener(this)

        getPresenter().checkOnEmptyResult(this)
    }

    /**
     * Branches are appended, so a second successful response would add duplicates. Nothing changes
     * unless status is "success" and the branch list is non-empty.
     */
    override fun shopResponse(shopResponse: ShopResponse) {
        if (shopResponse.status == "success") {
            if (shopResponse.branch!!.isNotEmpty()) {
                shop.addAll(shopResponse.branch!!)

                tv_tenant.text = shopName
                // Matching is a case-insensitive substring test, and the last match wins. For
                // example, merchant "cafe" matches both "Cafe A" and "Cafe B", so "Cafe B" is
                // preselected. With no match, the placeholder stays and submit will ask for a
                // tenant.
                if (merchantName.isNotEmpty()) {
                    for (i in shop.indices) {
                        if (!shop[i].name.isNullOrEmpty()) {
                            if (shop[i].name!!.toLowerCase()
                                    .contains(merchantName.toLowerCase())
                            ) {
                                tv_tenant.text = shop[i].name
                                // Throws if a matching branch has a null id.
                                shopId = shop[i].id!!
                                shopName = shop[i].name!!
                            }
                        }
                    }
                }

                tv_tenant.setOnClickListener(this)
            }
        }
    }

    /**
     * Hides the progress bar before showing the error dialog so the spinner does not stay over it.
     */
    override fun showError(error: String) {
        progress_scan_detail.visibility = View.GONE
        ServerErrorUtils.showNetworkErrorDialog(this, error)
    }

    override fun showTimedOutError() {
        ServerErrorUtils.showTimedOutError(this)
    }

    override fun showLoading() {
        progress_scan_detail.visibility = View.VISIBLE
    }

    override fun hideLoading() {
        progress_scan_detail.visibility = View.GONE
    }

    /**
     * Dispatches on view identity against the synthetic view references wired up in afterViews.
     */
    override fun onClick(v: View?) {
        when (v) {
            btn_submit -> {
                // The checks run in order: tenant, then amount, then receipt number. Only the
                // first failure is shown, and the receipt date is not checked.
                when {
                    shopName == "Please select tenant" -> Toast.makeText(
                        this,
                        "Please select tenant",
                        Toast.LENGTH_SHORT
                    )
                        .show()
                    // An empty field or the text "RM 0.00" both count as no amount entered.
                    et_amount.text.toString().isEmpty() || et_amount.text.toString() == "RM 0.00" -> Toast.makeText(
                        this,
                        "Please key in  total amount",
                        Toast.LENGTH_SHORT
                    ).show()
                    // The receipt number view still reading "type manually" (in any letter case)
                    // means no number has been set yet.
                    sp_receipt_number.text.toString().toLowerCase() == "type manually" -> Toast.makeText(
                        this,
                        "Please enter receipt number",
                        Toast.LENGTH_SHORT
                    ).show()

                    else -> {

                        // Posted sticky so ScanConfirmActivity can still read it after it starts
                        // and registers. The amount travels as the displayed text, formatting
                        // included.
                        EventBus.getDefault().postSticky(
                            ScanDetailEventBus(
                                mallId, mallName, shopId, shopName, et_amount.text.toString(),
                                et_receipt_date.text.toString(), sp_receipt_number.text.toString()
                            )
                        )
                        val intent = Intent(this, ScanConfirmActivity::class.java)
                        startActivity(intent)
                    }
                }
            }

            btn_cancel -> {

                // Carries issue category 2 and, when AppUtil.imageNewUri is set and non-empty, its
                // string form under "ISSUE IMAGE".
                val intent = Intent(this, TechnicalActivity::class.java)
                intent.putExtra("ISSUE CAT", 2)
                if (AppUtil.imageNewUri != null) {
                    if (AppUtil.imageNewUri.toString().isNotEmpty()) {
                        intent.putExtra("ISSUE IMAGE", AppUtil.imageNewUri.toString())
                    }
                }
                startActivity(intent)
            }
            tv_tenant -> {
                Log.d("Clicked_", shop.size.toString())
                // The dialog gets the live shop list and this activity as its listener, so a pick
                // lands in chooseTenant.
                val dialog = SearchTenantDialog(this, shop, this)
                dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                dialog.show()
                dialog.setCancelable(true)
            }

            sp_receipt_number -> {
                // The presenter handles entry of the receipt number.
                getPresenter().setupReceiptID(this)
            }
        }
    }
}
