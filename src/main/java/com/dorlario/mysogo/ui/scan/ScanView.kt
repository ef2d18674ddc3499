package com.dorlario.mysogo.ui.scan

import android.view.Display
import android.view.SurfaceView
import com.dorlario.mysogo.ui.scan.view.PaperRectangle

/**
 * What the camera presenters need from a scan screen.
 */
interface ScanView {
    interface Proxy {
        fun exit()
        fun getDisplay(): Display
        fun getSurfaceView(): SurfaceView
        fun getPaperRect(): PaperRectangle
    }
}
