/*
 * Scans a code with the camera and, when the decoded text is an http or https URL, opens that URL
 * with two extra query parameters in CommonWebviewActivity and closes itself; empty or non-URL
 * text closes the screen with a toast instead. onCreate builds the scanner and its decode
 * callback, onResume starts the camera preview, a tap on the scanner view restarts it, and onPause
 * releases the camera. If camera permission is denied at creation, it is requested, and the
 * scanner is built anyway.
 */
package com.dorlario.mysogo.ui.scanvoucher

import android.content.pm.PackageManager
import android.os.Bundle
import android.webkit.URLUtil
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.budiyev.android.codescanner.CodeScanner
import com.google.zxing.Result
import com.dorlario.mysogo.R
import com.dorlario.mysogo.ui.CommonWebviewActivity
import com.dorlario.mysogo.util.AppUtil
import kotlinx.android.synthetic.main.activity_scan_user.*

class ScanVoucherActivity : AppCompatActivity() {


    // Set in onCreate; onResume, onPause and the click listener dereference it with !!, so they
    // rely on onCreate having run first.
    private var mCodeScanner: CodeScanner? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_scan_user)

        // The permission request uses request code 0, and this class handles no permission result,
        // so setup continues whatever the user answers.
        if(ContextCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_DENIED){
            Toast.makeText(this, "Camera Permission Denied", Toast.LENGTH_SHORT).show()
            ActivityCompat.requestPermissions(this, arrayOf(android.Manifest.permission.CAMERA), 0)
        }

        mCodeScanner = CodeScanner(this,scanner_view)
        mCodeScanner!!.setDecodeCallback{ result: Result? ->
            this.runOnUiThread {
                if (!result!!.text.isEmpty()) {
                    if(URLUtil.isHttpUrl(result!!.text) || URLUtil.isHttpsUrl(result!!.text)){

                        // Text without '?' gets "?vc=…&date=…" appended, while text that already
                        // has a query gets "&vc=…&date=…", so the URL keeps a single '?'.
                        val url = if (result!!.text.contains("?")) "${result!!.text}&vc=${AppUtil.VCKey}&date=${AppUtil.unixTimeStamp()}" else "${result!!.text}?vc=${AppUtil.VCKey}&date=${AppUtil.unixTimeStamp()}"
                        CommonWebviewActivity.startCommonWebviewActivity(this,"Scan voucher",url)
                        // After the web view starts, this activity finishes, so going back from
                        // the web view does not return to the scanner.
                        finish()
                    }
                    else{
                        invalidResult()
                    }
                }
                else{
                   invalidResult()
                }
            }
        }

        scanner_view.setOnClickListener {
            mCodeScanner!!.startPreview()
        }
    }

    // Reached for empty text and for text that is not an http or https URL; the toast still shows
    // because finish only schedules the activity to close.
    private fun invalidResult() {
        finish()
        Toast.makeText(this,"Invalid Result", Toast.LENGTH_SHORT).show()
    }

    override fun onResume() {
        super.onResume()
        mCodeScanner!!.startPreview()
    }

    override fun onPause() {
        // The camera is released on every pause, and onResume starts the preview again.
        mCodeScanner!!.releaseResources()
        super.onPause()
    }

}
