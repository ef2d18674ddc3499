/*
 * Callback passing the chosen tenant's shop id and shop name as strings.
 */
package com.dorlario.mysogo.view.listener

interface TenantChooseListener {
    fun chooseTenant(shopId:String,shopName:String)
}
