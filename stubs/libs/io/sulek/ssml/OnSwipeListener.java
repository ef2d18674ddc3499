// Stand-in for the SimpleSwipeMenuLayout library (io.sulek.ssml), which no registry serves: only
// the members this app calls.
package io.sulek.ssml;

/** Told the new state when a swipe opens or closes the menu. */
public interface OnSwipeListener {
    void onSwipe(boolean isExpanded);
}
