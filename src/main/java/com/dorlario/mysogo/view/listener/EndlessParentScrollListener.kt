package com.dorlario.mysogo.view.listener

import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView

/**
 * Paging for a list that scrolls inside a NestedScrollView: asks for the next page when the
 * parent is scrolled down to its end, once for each time the list has grown.
 */
abstract class EndlessParentScrollListener(private val layoutManager: RecyclerView.LayoutManager) :
    NestedScrollView.OnScrollChangeListener {

    private var currentPage = 0
    private var itemCountAtLastLoad = 0

    abstract fun onLoadMore(page: Int, totalItemsCount: Int)

    abstract fun onScrollChanged()

    override fun onScrollChange(v: NestedScrollView, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
        onScrollChanged()
        val content = v.getChildAt(v.childCount - 1) ?: return
        val atEnd = scrollY >= content.measuredHeight - v.measuredHeight
        val totalItemsCount = layoutManager.itemCount
        if (atEnd && scrollY > oldScrollY && totalItemsCount > itemCountAtLastLoad) {
            itemCountAtLastLoad = totalItemsCount
            currentPage++
            onLoadMore(currentPage, totalItemsCount)
        }
    }
}
