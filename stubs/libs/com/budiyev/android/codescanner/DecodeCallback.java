// Stand-in for the Code Scanner library (com.budiyev.android.codescanner), which no registry
// serves: only the members this app calls.
package com.budiyev.android.codescanner;

import com.google.zxing.Result;

/** Told each code the scanner decodes, on the main thread. */
public interface DecodeCallback {
    void onDecoded(Result result);
}
