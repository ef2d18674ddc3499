/*
 * Lets the user pick a branch from a searchable list. The given tenants feed a TenantAdapter, and
 * every query change or submit is passed to the adapter's filter. The dialog itself is the
 * adapter's TenantChooseListener. A tapped row therefore reaches chooseTenant, which forwards the
 * id and name to the caller's listener and closes the dialog.
 */
package com.dorlario.mysogo.view.dialog

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.view.Window
import android.widget.SearchView
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dorlario.mysogo.R
import com.dorlario.mysogo.data.remote.model.shop.BranchItem
import com.dorlario.mysogo.view.adapter.tenant.TenantAdapter
import com.dorlario.mysogo.view.listener.TenantChooseListener
import java.util.ArrayList

/**
 * The dialog implements TenantChooseListener so it can close itself after relaying the choice,
 * keeping the caller's listener free of dialog handling.
 */
class SearchTenantDialog(private val activity: Activity, private var tenants: ArrayList<BranchItem>, private val listener: TenantChooseListener) : Dialog(activity), TenantChooseListener {
    var tenantAdapter: TenantAdapter? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_search_tenants)

        //CUSTOM SEARCH VIEW
        val id = findViewById<SearchView>(R.id.sv_tenant).context.resources.getIdentifier("android:id/search_src_text", null, null)
        val searchText = findViewById<SearchView>(R.id.sv_tenant).findViewById<View>(id) as TextView
        findViewById<SearchView>(R.id.sv_tenant).queryHint = "Search Tenants"
        searchText.typeface = ResourcesCompat.getFont(context, R.font.dinpro_bold)
        searchText.setTextColor(activity.resources.getColor(R.color.black))
        searchText.setHintTextColor(activity.resources.getColor(R.color.black))

        // tenants is handed to the adapter as is; narrowing the list is done by the adapter's own
        // Filter.
        tenantAdapter = TenantAdapter(tenants, this)
        val layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        findViewById<RecyclerView>(R.id.rv_tenant).layoutManager = layoutManager
        findViewById<RecyclerView>(R.id.rv_tenant).adapter = tenantAdapter
        // setHasFixedSize tells the RecyclerView that its own size does not depend on item
        // contents, so item changes need not relayout the list itself.
        findViewById<RecyclerView>(R.id.rv_tenant).setHasFixedSize(true)

        findViewById<SearchView>(R.id.sv_tenant).run {
            this.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
                // Returning false keeps the SearchView's default submit handling. Since filtering
                // also runs on every keystroke, submit repeats the filter for text already
                // applied.
                override fun onQueryTextSubmit(query: String): Boolean {
                    tenantAdapter?.filter?.filter(query)
                    return false
                }

                override fun onQueryTextChange(newText: String): Boolean {
                    tenantAdapter?.filter?.filter(newText)
                    return false
                }
            })
        }
    }

    /**
     * The choice is relayed before dismissing, so the listener runs while the dialog is still
     * showing.
     */
    override fun chooseTenant(shopId: String, shopName: String) {
        listener.chooseTenant(shopId, shopName)
        dismiss()
    }
}
