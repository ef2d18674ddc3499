// Stand-in for the ImagePicker library (com.github.dhaval2404.imagepicker), which no registry
// serves: only the members this app calls.
package com.github.dhaval2404.imagepicker;

import android.app.Activity;
import android.content.Intent;

/**
 * Lets the user pick an image with the system's picker. The picked image's uri comes back as the
 * data of the activity's onActivityResult, with request code 2404.
 */
public final class ImagePicker {

    private static final int REQUEST_CODE = 2404;

    private ImagePicker() {
    }

    public static Builder with(Activity activity) {
        return new Builder(activity);
    }

    public static final class Builder {
        private final Activity activity;

        Builder(Activity activity) {
            this.activity = activity;
        }

        /**
         * The size limit in KB. The system picker hands back the original file, so the result is
         * not reduced here.
         */
        public Builder compress(int maxSize) {
            return this;
        }

        /** Asks for cropping, which the system picker does not offer: the whole image is returned. */
        public Builder crop() {
            return this;
        }

        public void start() {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
                    .addCategory(Intent.CATEGORY_OPENABLE);
            activity.startActivityForResult(intent, REQUEST_CODE);
        }
    }
}
