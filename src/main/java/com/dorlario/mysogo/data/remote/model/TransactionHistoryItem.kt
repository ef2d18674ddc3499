/*
 * Groups transaction DataItem entries under a title, which defaults to empty.
 */
package com.dorlario.mysogo.data.remote.model

import com.dorlario.mysogo.data.remote.model.transaction.DataItem

data class TransactionHistoryItem(
    val items: List<DataItem>,
    val title:String = ""
)
