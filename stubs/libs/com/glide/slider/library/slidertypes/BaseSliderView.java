// Stand-in for the GlideSlider library (com.glide.slider.library), which no registry serves: only
// the members this app calls.
package com.glide.slider.library.slidertypes;

import android.content.Context;
import android.view.View;

import com.bumptech.glide.request.RequestOptions;

/** One slide: an image URL, how Glide loads it, and what a tap on it does. */
public abstract class BaseSliderView {

    public interface OnSliderClickListener {
        void onSliderClick(BaseSliderView slider);
    }

    protected final Context context;
    protected String url;
    protected RequestOptions requestOptions = new RequestOptions();
    protected boolean progressBarVisible;
    protected OnSliderClickListener onSliderClickListener;

    protected BaseSliderView(Context context) {
        this.context = context;
    }

    public BaseSliderView image(String url) {
        this.url = url;
        return this;
    }

    public BaseSliderView setRequestOption(RequestOptions requestOptions) {
        this.requestOptions = requestOptions;
        return this;
    }

    /** Shows a spinner over the slide until its image has loaded. */
    public BaseSliderView setProgressBarVisible(boolean visible) {
        this.progressBarVisible = visible;
        return this;
    }

    public BaseSliderView setOnSliderClickListener(OnSliderClickListener listener) {
        this.onSliderClickListener = listener;
        return this;
    }

    /** A new view showing this slide, for the SliderLayout's pager. */
    public abstract View getView();
}
