// Stands in for org.opencv.android.OpenCVLoader (OpenCV's Android AAR, whose natives are Android-only):
// loads the desktop natives that org.openpnp:opencv carries for this machine.
package org.opencv.android;

import nu.pattern.OpenCV;

public class OpenCVLoader {

    public static boolean initDebug() {
        try {
            OpenCV.loadLocally();
            return true;
        } catch (UnsatisfiedLinkError | RuntimeException e) {
            return false;
        }
    }
}
