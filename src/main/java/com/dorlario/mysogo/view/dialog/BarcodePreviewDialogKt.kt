/*
 * Starts an async coroutine in this scope: a non-negative repeatMillis runs action and then waits
 * delayMillis until cancelled, while a negative one runs action once.
 */
@file:JvmName("BarcodePreviewDialogKt")

package com.dorlario.mysogo.view.dialog

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

fun CoroutineScope.launchPeriodicAsync(
    repeatMillis: Long,
    delayMillis:Long,
    action: () -> Unit
) = this.async {
    if (repeatMillis >= 0) {
        while (isActive) {
            action()
            delay(delayMillis)
        }
    } else {
        action()
    }
}
