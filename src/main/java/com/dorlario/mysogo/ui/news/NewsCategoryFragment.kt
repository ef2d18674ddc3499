/*
 * Shows a bottom sheet listing three category labels, with the caller's current selection passed
 * to the adapter. The sheet registers itself as the adapter's listener. A category tap dismisses
 * the sheet and then forwards the index to the listener given to the constructor.
 */
package com.dorlario.mysogo.ui.news

import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.dorlario.mysogo.R
import com.dorlario.mysogo.util.RoundRectCornerImageView
import com.dorlario.mysogo.view.adapter.news.NewsCategoryAdapter
import com.dorlario.mysogo.view.listener.NewsListener

class NewsCategoryFragment(private val listener: NewsListener, private val currentSelected: Int) : BottomSheetDialogFragment(), NewsListener {
    lateinit var category: ArrayList<String>
    lateinit var recyclerAdapter: NewsCategoryAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The indexes are 0 News, 1 Promotions and 2 Events; the index the adapter reports is
        // forwarded unchanged.
        category = ArrayList()
        category.add("News")
        category.add("Promotions")
        category.add("Events")
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.bottom_sheet, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<AppCompatImageView>(R.id.iv_close).setOnClickListener { dismiss() }
        requireView().findViewById<RecyclerView>(R.id.rv_item).layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.rv_item).setNestedScrollingEnabled(true)
        recyclerAdapter = NewsCategoryAdapter(category, currentSelected, this)
        requireView().findViewById<RecyclerView>(R.id.rv_item).adapter = recyclerAdapter
        // The loading label is hidden at once because the list is built from fixed labels and
        // nothing is loaded.
        requireView().findViewById<TextView>(R.id.tv_loading).visibility = View.GONE
        requireView().findViewById<RecyclerView>(R.id.rv_item).visibility = View.VISIBLE

    }

    /**
     * The sheet is dismissed before the outer listener runs its own handling, such as a new news
     * request.
     */
    override fun onClickNewsCategory(pos: Int) {
        dismiss()

        listener.onClickNewsCategory(pos)
    }

    /**
     * Left empty because the sheet lists only categories, not news items.
     */
    override fun onClickNews(pos: Int, imageView: RoundRectCornerImageView, imageUrl: Bitmap) {
    }


}
