// Stand-in for the Code Scanner library (com.budiyev.android.codescanner), which no registry
// serves: only the members this app calls.
package com.budiyev.android.codescanner;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Where the camera preview would be shown. The camera is a device this stand-in has none of:
 * camera frames are handed in through decodeFrame, and go to the CodeScanner made for this view.
 */
public class CodeScannerView extends FrameLayout {

    private CodeScanner scanner;

    public CodeScannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    void setCodeScanner(CodeScanner scanner) {
        this.scanner = scanner;
    }

    /** One camera frame: decoded while the preview runs, ignored otherwise. */
    public void decodeFrame(Bitmap frame) {
        if (scanner != null) scanner.decodeFrame(frame);
    }
}
