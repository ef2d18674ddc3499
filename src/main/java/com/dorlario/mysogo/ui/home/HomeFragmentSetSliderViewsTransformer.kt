/*
 * A slider transformer whose onTransform is empty, so pages move without any added effect.
 */
package com.dorlario.mysogo.ui.home

import android.view.View

import com.glide.slider.library.transformers.BaseTransformer

class HomeFragmentSetSliderViewsTransformer : BaseTransformer() {
    override fun onTransform(view: View?, position: Float) {
    }
}
