// Stands in for the entervo parking check-out SDK (com.scheidtbachmann.entervocheckoutplugin, proprietary,
// not served): the kinds of look-and-feel assets a host can hand in.
package com.scheidtbachmann.entervocheckoutplugin.delegation;

public enum AssetType {
    IMAGE_BACKGROUND,
    STYLESHEET
}
