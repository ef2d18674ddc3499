/*
 * Opens a camera scanner inside this screen's layout and, on the first code it decodes, passes
 * that code's text as the PARKING_ID extra to PayParkingActivity and closes. The scanner is built
 * in onCreate, so onResume and onPause can rely on mCodeScanner being set.
 */
package com.dorlario.mysogo.ui.parking

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.budiyev.android.codescanner.CodeScanner
import com.dorlario.mysogo.R
import com.dorlario.mysogo.util.constant.AppConstant
import kotlinx.android.synthetic.main.activity_scan_user.*

/**
 * Scans the parking ticket's barcode and opens PayParkingActivity for that ticket.
 */
class ScanParkingActivity : AppCompatActivity() {

    private var mCodeScanner: CodeScanner? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_scan_user)
        mCodeScanner = CodeScanner(this, scanner_view)
        mCodeScanner!!.setDecodeCallback { result ->
            startActivity(Intent(this, PayParkingActivity::class.java).putExtra(AppConstant.PARKING_ID, result.text))
            // finish() drops this screen from the back stack, so going back from
            // PayParkingActivity skips the scanner.
            finish()
        }
    }

    override fun onResume() {
        super.onResume()
        mCodeScanner!!.startPreview()
    }

    override fun onPause() {
        // Resources are released before super.onPause(), and onResume starts the preview again.
        mCodeScanner!!.releaseResources()
        super.onPause()
    }
}
