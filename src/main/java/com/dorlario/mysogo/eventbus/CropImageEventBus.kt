/*
 * Holds the Uri of an image to be cropped, passed as an event payload.
 */
package com.dorlario.mysogo.eventbus

import android.net.Uri

class CropImageEventBus(val imageUri: Uri)
