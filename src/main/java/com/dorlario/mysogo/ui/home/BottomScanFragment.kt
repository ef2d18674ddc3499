/*
 * A bottom sheet offering two scan choices: onCreateView inflates its layout, and onViewCreated
 * registers the fragment itself as the click listener on both option rows. Tapping the QR row only
 * closes the sheet, while the receipt row opens ScanActivity and then closes. onClick finds the
 * rows again through requireView, so clicks are expected only while the sheet's view exists.
 */
package com.dorlario.mysogo.ui.home

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.constraintlayout.widget.ConstraintLayout

import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.dorlario.mysogo.R
import com.dorlario.mysogo.ui.scan.ScanActivity

class BottomScanFragment : BottomSheetDialogFragment(), View.OnClickListener {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.scan_bottomsheet, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<ConstraintLayout>(R.id.cl_scan_qr).setOnClickListener(this@BottomScanFragment)
        requireView().findViewById<ConstraintLayout>(R.id.cl_scan_receipt).setOnClickListener(this@BottomScanFragment)
    }

    override fun onClick(v: View?) {
        // Matching is by view reference, so a click from any other view falls through both
        // branches and does nothing.
        if (v == requireView().findViewById<ConstraintLayout>(R.id.cl_scan_qr)) dismiss()
        else if (v == requireView().findViewById<ConstraintLayout>(R.id.cl_scan_receipt)) {
            startActivity(Intent(requireActivity(), ScanActivity::class.java))
            dismiss()
        }
    }
}
