package com.dorlario.mysogo.data.remote.model

data class NotificationItem(
    var Id:String,
    var Title:String,
    var Description:String,
    var Image:String,
    var Date:String,
)
