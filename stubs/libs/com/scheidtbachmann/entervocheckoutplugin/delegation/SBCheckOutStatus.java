// Stands in for the entervo parking check-out SDK (com.scheidtbachmann.entervocheckoutplugin, proprietary,
// not served): the check-out states reported to the delegate.
package com.scheidtbachmann.entervocheckoutplugin.delegation;

public enum SBCheckOutStatus {
    PREPARATION_STARTED,
    PREPARATION_FINISHED,
    PRICE_DISPLAY_CANCELLED,
    PAYMENT_FINISHED,
    STATUS_DISPLAY_FINISHED
}
