// Stands in for the entervo parking check-out SDK (com.scheidtbachmann.entervocheckoutplugin, proprietary,
// not served): the level of a log message sent to the delegate.
package com.scheidtbachmann.entervocheckoutplugin.delegation;

public enum LogLevel {
    INFO
}
