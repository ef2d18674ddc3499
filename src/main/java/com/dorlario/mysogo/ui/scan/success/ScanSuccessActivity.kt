/*
 * Shows the screen after a successful receipt scan inside the shared navigation drawer, and opens
 * a keep-receipt dialog straight away. init puts the scan-success layout into the drawer's content
 * frame, wires the two action buttons and fills the nav header from stored preferences. Drawer
 * items, both buttons and back each start MainActivity or the camera screen and then finish this
 * activity. Error text goes to ServerErrorUtils dialogs.
 */
package com.dorlario.mysogo.ui.scan.success

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar

import com.dorlario.mysogo.R
import com.dorlario.mysogo.ui.MainActivity
import com.dorlario.mysogo.ui.base.BaseNavActivityMVP
import com.dorlario.mysogo.ui.scan.CameraViewActivity
import com.dorlario.mysogo.util.ServerErrorUtils

class ScanSuccessActivity: BaseNavActivityMVP<ScanSuccessPresenter>(-1), ScanSuccessView,
    View.OnClickListener {

    /**
     * Set only by instantiatePresenter, so it cannot be read before that call.
     */
    lateinit var scanSuccessPresenter: ScanSuccessPresenter
    /**
     * create assigns this before the dialog is shown, and the Done listener reads it, so a click
     * always finds it set.
     */
    lateinit var keepReceiptDialog: AlertDialog
    lateinit var toolbarNav: Toolbar


    override fun showLoading() {

    }

    override fun hideLoading() {

    }

    public override fun showError(errorResId: Int) {
        super.showError(errorResId)
    }

    /**
     * Unlike the other drawer items, this adds no extra and uses finish, so only this activity
     * leaves the stack.
     */
    override fun onClickHome() {
        startActivity(Intent(this@ScanSuccessActivity, MainActivity::class.java))
        finish()
    }
    override fun onClickNews() {
        // Each drawer item sends a different integer under the same extra key, then finishAffinity
        // closes this activity and those below it that share its affinity.
        val intent = Intent(this@ScanSuccessActivity, MainActivity::class.java).putExtra("",1)
        startActivity(intent)
        finishAffinity()
    }

    override fun onClickDirectory() {
        val intent = Intent(this@ScanSuccessActivity, MainActivity::class.java).putExtra("", 2)
        startActivity(intent)
        finishAffinity()
    }

    override fun onClickReward() {
        val intent = Intent(this@ScanSuccessActivity, MainActivity::class.java).putExtra("", 3)
        startActivity(intent)
        finishAffinity()
    }

    override fun onClickWallet() {
        val intent = Intent(this@ScanSuccessActivity, MainActivity::class.java).putExtra("", 5)
        startActivity(intent)
        finishAffinity()
    }

    override fun onClickRSVP() {
        val intent = Intent(this@ScanSuccessActivity, MainActivity::class.java).putExtra("", 4)
        startActivity(intent)
        finishAffinity()
    }

    override fun onClickProfile() {
        val intent = Intent(this@ScanSuccessActivity, MainActivity::class.java).putExtra("", 6)
        startActivity(intent)
        finishAffinity()
    }


    override fun onBackButtonPressed() {

    }

    override fun onClickChat() {

    }

    override fun onClickProduct() {

    }

    override fun onClickTreatment() {

    }

    override fun instantiatePresenter(): ScanSuccessPresenter {
        scanSuccessPresenter = ScanSuccessPresenter(this)
        return scanSuccessPresenter
    }

    override fun showError(error: String) {
        ServerErrorUtils.showNetworkErrorDialog(this@ScanSuccessActivity, error)
    }

    override fun showTimedOutError() {
        ServerErrorUtils.showTimedOutError(this@ScanSuccessActivity)
    }

    override fun init() {
        // The base inflates drawer_layout from getLayoutId, so this screen's layout is added into
        // its content frame.
        val mainContent = super.findViewById<View>(R.id.content) as FrameLayout
        layoutInflater.inflate(R.layout.activity_scan_success, mainContent)

        toolbarNav = findViewById(R.id.tb_nav)
        setSupportActionBar(toolbarNav)
        toolbarNav.visibility = View.GONE

        // Runs before the nav header and button wiring, so the dialog appears as the screen opens.
        keepRecieptDialog()

        // Both stored values must be non-null or `!!` throws, and an empty string stays empty.
        setNavHeader(if (mPreference.getString("user_name")!!.isNotEmpty()) mPreference.getString("user_name")!! else "",
            if (mPreference.getString("point")!!.isNotEmpty()) mPreference.getString("point")!! else "")

        findViewById<TextView>(R.id.btn_scan_another).setOnClickListener(this)
        findViewById<TextView>(R.id.btn_home).setOnClickListener(this)
    }

    private fun keepRecieptDialog() {

        val dialogBuilder = AlertDialog.Builder(this)
        val inflater = LayoutInflater.from(this)
        val view = inflater.inflate(R.layout.dialog_keep_receipt, null)
        val done = view.findViewById<View>(R.id.tv_done) as TextView


        done.setOnClickListener {
            keepReceiptDialog.dismiss()
        }

        dialogBuilder.setView(view)
        keepReceiptDialog = dialogBuilder.create()
        // Clears the default dialog window background so only the inflated layout is drawn.
        keepReceiptDialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        keepReceiptDialog.show()

    }

    override fun onClick(v: View?) {
        // Compares the clicked view with a fresh lookup of each button, and a click on any other
        // view does nothing.
        if (v == findViewById<TextView>(R.id.btn_scan_another)) {
            startActivity(Intent(this@ScanSuccessActivity, CameraViewActivity::class.java))
            finishAffinity()
        } else if (v == findViewById<TextView>(R.id.btn_home)) {
            startActivity(Intent(this@ScanSuccessActivity, MainActivity::class.java))
            finishAffinity()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.drawer_layout
    }

    override fun onBackPressed() {
        // super finishes this activity first, then MainActivity starts and the affinity is
        // cleared, so back leads home rather than to the previous screen.
        super.onBackPressed()
        startActivity(Intent(this@ScanSuccessActivity, MainActivity::class.java))
        finishAffinity()
    }
}
