/*
 * Transaction list callbacks. Taps and archive actions carry the position and transaction id,
 * while header, month and year picks carry their own values. Only onClickTransactionHistory has an
 * empty default, so overriding it is optional.
 */
package com.dorlario.mysogo.view.listener

import com.dorlario.mysogo.data.remote.model.transaction.DataItem

interface TransactionListener {
    fun onClickTransaction(pos:Int,transId:String,transReason:String,type:String,status:String)
    fun onClickArchive(pos:Int,transId:String)
    fun onClickUnArchive(pos:Int,transId:String)
    fun onClickHeader(pos:Int)
    fun onClickMonth(month:String)
    fun onClickYear(year:String)
    fun onClickTransactionHistory(data: DataItem) {}
}
