/*
 * Groups seven String values, from mallId to receiptId, into one event payload.
 */
package com.dorlario.mysogo.eventbus

class ScanDetailEventBus(
    val mallId: String,
    val mallName: String,
    val merchantId: String,
    val shop: String,
    val amount: String,
    val date: String,
    val receiptId: String)
