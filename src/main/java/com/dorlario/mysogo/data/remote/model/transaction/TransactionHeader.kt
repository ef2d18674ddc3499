package com.dorlario.mysogo.data.remote.model.transaction

/**
 * A month's header and its rows, built on the device from a TransactionItem.
 */
data class TransactionHeader(
    var header: String = "",
    var dataItem: ArrayList<DataItem> = ArrayList()
)
