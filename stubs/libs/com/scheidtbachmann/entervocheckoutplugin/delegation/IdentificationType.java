// Stands in for the entervo parking check-out SDK (com.scheidtbachmann.entervocheckoutplugin, proprietary,
// not served): how a parking ticket was identified.
package com.scheidtbachmann.entervocheckoutplugin.delegation;

public enum IdentificationType {
    BARCODE
}
