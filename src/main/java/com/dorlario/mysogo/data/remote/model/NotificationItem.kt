/*
 * Mutable holder for one notification, with every field kept as a string.
 */
package com.dorlario.mysogo.data.remote.model

data class NotificationItem(
    var id:String,
    var title:String,
    var description:String,
    var image:String,
    var date:String,
)
