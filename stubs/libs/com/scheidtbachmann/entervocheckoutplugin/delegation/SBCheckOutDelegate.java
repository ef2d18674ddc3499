// Stands in for the entervo parking check-out SDK (com.scheidtbachmann.entervocheckoutplugin, proprietary,
// not served): what the host hears from the check-out.
package com.scheidtbachmann.entervocheckoutplugin.delegation;

import com.scheidtbachmann.entervocheckoutplugin.dto.SBCheckOutTransaction;

public interface SBCheckOutDelegate {

    void onMessage(LogLevel level, String message);

    void onError(String message);

    void onStatus(SBCheckOutStatus newStatus, SBCheckOutTransaction info);

    /** The user confirmed the price; the host books the payment (bookPayment) or cancels it. */
    void onConductPayment(String sessionToken);
}
