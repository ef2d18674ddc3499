// Stand-in for the SimpleSwipeMenuLayout library (io.sulek.ssml), which no registry serves: only
// the members this app calls.
package io.sulek.ssml;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * Vertical list for rows holding a SimpleSwipeMenuLayout. A row that is being swiped asks the
 * RecyclerView not to intercept its touches, so the list does not scroll during a swipe.
 */
public class SSMLLinearLayoutManager extends LinearLayoutManager {

    public SSMLLinearLayoutManager(Context context) {
        super(context);
    }
}
