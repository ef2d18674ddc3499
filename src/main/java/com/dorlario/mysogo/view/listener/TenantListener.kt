/*
 * Callback passing the list position of the tapped tenant.
 */
package com.dorlario.mysogo.view.listener

interface TenantListener {
    fun onClickTenant(pos:Int)
}
