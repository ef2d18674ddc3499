/*
 * Builds the navigation drawer list from NavDrawerItem entries. getItemViewType marks each
 * position as a divider or a normal row, and onCreateViewHolder picks the layout from that type.
 * onBindViewHolder fills the title and icon only for normal rows. The divider check reads the
 * saved login_status flag on every call, so it tracks the current login state.
 */
package com.dorlario.mysogo.view.adapter.base

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dorlario.mysogo.R
import com.dorlario.mysogo.data.remote.model.nav.NavDrawerItem
import com.dorlario.mysogo.util.AppPreference

class NavigationDrawerAdapter(
    private var context: Context, private var data: List<NavDrawerItem>
) : RecyclerView.Adapter<NavigationDrawerAdapter.MyViewHolder>() {

    /**
     * View type for the divider row; every other row uses type 1.
     */
    private val LOGGEDIN = 7

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val layoutId = when (viewType) {
            LOGGEDIN -> {
                R.layout.navigation_drawer_line
            }
            else -> {
                R.layout.nav_drawer_row
            }
        }

        val layoutInflater = LayoutInflater.from(parent.context)
        return MyViewHolder(layoutInflater.inflate(layoutId, parent, false))
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun getItemViewType(position: Int): Int {
        // Position 7 becomes a divider line once the user is logged in
        return if (position == 7 && AppPreference.getInstance(context).getBoolean(
                "login_status", false)) LOGGEDIN
        else 1
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        // The divider row is left unbound, so the data entry at position 7 is not shown while the
        // user is logged in. The holder still looks up tv_nav_title and iv_nav, so
        // navigation_drawer_line must contain both ids or the casts throw.
        if (getItemViewType(position) != LOGGEDIN) {
            val current = data[position]
            holder.title.text = current.navTitle
            holder.icon.setBackgroundResource(current.navIcon)
        }
    }

    inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var title: TextView = itemView.findViewById<View>(R.id.tv_nav_title) as TextView
        var icon: ImageView = itemView.findViewById<View>(R.id.iv_nav) as ImageView
    }
}
