// Stand-in for the GlideSlider library (com.glide.slider.library), which no registry serves: only
// the members this app calls.
package com.glide.slider.library.animations;

/** An animation for the description shown with a slide. */
public interface BaseAnimationInterface {
}
