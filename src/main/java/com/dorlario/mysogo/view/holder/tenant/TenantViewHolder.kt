/*
 * Shows one branch name as a row and stores the branch id and name at bind. A click hands both to
 * TenantChooseListener.chooseTenant.
 */
package com.dorlario.mysogo.view.holder.tenant

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dorlario.mysogo.R
import com.dorlario.mysogo.data.remote.model.shop.BranchItem
import com.dorlario.mysogo.view.listener.TenantChooseListener

class TenantViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView),
    View.OnClickListener {
    private var listener: TenantChooseListener? = null
    private var shopId: String? = null
    private var shopName: String? = null

    override fun onClick(p0: View?) {
        if (p0 == this.itemView) {
            // The listener, shopId and shopName must be non-null when the row is clicked. That
            // means bind must have run with an item whose id and name are set, otherwise this line
            // throws a NullPointerException.
            listener!!.chooseTenant(shopId!!, shopName!!)
        }
    }

    fun bind(item: BranchItem, listnr: TenantChooseListener) {
        listener = listnr
        this.itemView.findViewById<TextView>(R.id.tv_tenant).text = item.name
        shopId = item.id
        shopName = item.name


        this.itemView.setOnClickListener(this)
    }
}
