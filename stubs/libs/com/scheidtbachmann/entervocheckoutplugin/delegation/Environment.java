// Stands in for the entervo parking check-out SDK (com.scheidtbachmann.entervocheckoutplugin, proprietary,
// not served): the check-out back end to talk to.
package com.scheidtbachmann.entervocheckoutplugin.delegation;

public enum Environment {
    SANDBOX
}
