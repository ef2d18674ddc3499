/*
 * Lists product categories as rows from row_bottomsheet_item in a RecyclerView, giving every
 * holder its CategoriesItem and the shared listener; all rows use one view type, so viewType is
 * ignored.
 */
package com.dorlario.mysogo.view.adapter.directory

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.dorlario.mysogo.R
import com.dorlario.mysogo.data.remote.model.product.categories.CategoriesItem
import com.dorlario.mysogo.view.holder.directory.ProductOptionViewHolder
import com.dorlario.mysogo.view.listener.DirectoryListener

class ProductOptionAdapter(
    private val items: List<CategoriesItem>,
    private val listener: DirectoryListener
) :
    RecyclerView.Adapter<ProductOptionViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProductOptionViewHolder {
        val v =
            LayoutInflater.from(parent.context).inflate(R.layout.row_bottomsheet_item, parent, false)
        return ProductOptionViewHolder(v)
    }

    /**
     * The count comes straight from the list size, so an empty list shows no rows and
     * onBindViewHolder is never called.
     */
    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: ProductOptionViewHolder, position: Int) {
        holder.bind(items[position], listener)
    }
}
