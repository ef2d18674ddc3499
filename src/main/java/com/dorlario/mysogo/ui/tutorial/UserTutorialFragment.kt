/*
 * Renders one tutorial page: a fixed left swipe arrow plus an intro image chosen by the page
 * index. The index comes from the secondary constructor, and the no-arg constructor leaves it at
 * 0. onCreateView inflates fragment_user_tutorial and sets both ImageViews from that index.
 */
package com.dorlario.mysogo.ui.tutorial

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.fragment.app.Fragment

import com.dorlario.mysogo.R

class UserTutorialFragment() : Fragment() {
    /**
     * Page index mapped to pk_intro_01 through pk_intro_05 for values 0 to 4; for example, 2
     * selects pk_intro_03.
     */
    private var position = 0

    constructor(p: Int) : this() {
        position = p
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_user_tutorial, container, false)

        // Every branch sets the same arrow_left swipe hint, and only the tutorial image varies. A
        // position outside 0 to 4 matches no branch, so both ImageViews keep whatever the layout
        // defines.
        when (position) {
            0 -> {
                view.findViewById<ImageView>(R.id.iv_swiper)
                    .setImageDrawable(resources.getDrawable(R.drawable.arrow_left))
                view.findViewById<ImageView>(R.id.iv_tutorial)
                    .setImageDrawable(resources.getDrawable(R.drawable.pk_intro_01))
            }
            1 -> {
                view.findViewById<ImageView>(R.id.iv_swiper)
                    .setImageDrawable(resources.getDrawable(R.drawable.arrow_left))
                view.findViewById<ImageView>(R.id.iv_tutorial)
                    .setImageDrawable(resources.getDrawable(R.drawable.pk_intro_02))
            }
            2 -> {
                view.findViewById<ImageView>(R.id.iv_swiper)
                    .setImageDrawable(resources.getDrawable(R.drawable.arrow_left))
                view.findViewById<ImageView>(R.id.iv_tutorial)
                    .setImageDrawable(resources.getDrawable(R.drawable.pk_intro_03))
            }
            3 -> {
                view.findViewById<ImageView>(R.id.iv_swiper)
                    .setImageDrawable(resources.getDrawable(R.drawable.arrow_left))
                view.findViewById<ImageView>(R.id.iv_tutorial)
                    .setImageDrawable(resources.getDrawable(R.drawable.pk_intro_04))
            }
            4 -> {
                view.findViewById<ImageView>(R.id.iv_swiper)
                    .setImageDrawable(resources.getDrawable(R.drawable.arrow_left))
                view.findViewById<ImageView>(R.id.iv_tutorial)
                    .setImageDrawable(resources.getDrawable(R.drawable.pk_intro_05))
            }
        }
        return view
    }
}
