package com.dorlario.mysogo.data.remote.model.transaction

import com.dorlario.mysogo.data.remote.model.TransactionHistoryItem

/**
 * One group per month of the response, titled with the month, in the response's order. Null rows
 * are left out, and a month without a name gets an empty title.
 */
fun getTransactionHistory(transactionResponse: TransactionResponse): ArrayList<TransactionHistoryItem> {
    val history = ArrayList<TransactionHistoryItem>()
    transactionResponse.result?.forEach { month ->
        val items = month.data?.filterNotNull() ?: emptyList()
        history.add(TransactionHistoryItem(items, month.month ?: ""))
    }
    return history
}
