// Stand-in for the GlideSlider library (com.glide.slider.library), which no registry serves: only
// the members this app calls.
package com.glide.slider.library.animations;

/**
 * The animation for a slide's description. DefaultSliderView, the only slide type here, shows no
 * description, so there is nothing for it to move.
 */
public class DescriptionAnimation implements BaseAnimationInterface {
}
