// Stand-in for the SimpleSwipeMenuLayout library (io.sulek.ssml), which no registry serves: only
// the members this app calls.
package io.sulek.ssml;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * A row with a menu behind its content. The first child is the menu, laid out at the end edge
 * (give it layout_gravity="end"); the second child is the content drawn on top of it. Swiping the
 * content towards the start reveals the menu; on release the row settles open or closed,
 * whichever is nearer, and the listener hears of any change. A tap that is no swipe goes through
 * the view's own click handling, so make it the row's root when the row itself takes clicks.
 */
public class SimpleSwipeMenuLayout extends FrameLayout {

    private static final long SETTLE_DURATION = 200;

    private final int touchSlop;
    private OnSwipeListener listener;
    private boolean expanded;
    private boolean dragging;
    private float downX;
    private float downY;
    private float startTranslation;

    public SimpleSwipeMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnSwipeListener(OnSwipeListener listener) {
        this.listener = listener;
    }

    /** Shows the row open or closed at once, without animating or telling the listener. */
    public void apply(boolean isExpanded) {
        expanded = isExpanded;
        View content = content();
        if (content != null) {
            content.animate().cancel();
            content.setTranslationX(isExpanded ? -menuWidth() : 0f);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The menu width is known only now, so a state applied before layout is shown here.
        if (!dragging) apply(expanded);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
                    startDrag(ev.getX());
                    return true;
                }
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        View content = content();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                super.onTouchEvent(ev);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && content != null && Math.abs(ev.getX() - downX) > touchSlop) {
                    startDrag(ev.getX());
                    // A swipe is no tap: end the press the row's own click handling began.
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                }
                if (!dragging) {
                    super.onTouchEvent(ev);
                    return true;
                }
                float t = startTranslation + ev.getX() - downX;
                content.setTranslationX(Math.max(-menuWidth(), Math.min(0f, t)));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    settle(content);
                    return true;
                }
                super.onTouchEvent(ev);
                return true;
        }
        return super.onTouchEvent(ev);
    }

    private void startDrag(float x) {
        dragging = true;
        downX = x;
        View content = content();
        startTranslation = content == null ? 0f : content.getTranslationX();
        if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
    }

    private void settle(View content) {
        boolean open = menuWidth() > 0 && -content.getTranslationX() > menuWidth() / 2f;
        content.animate().translationX(open ? -menuWidth() : 0f).setDuration(SETTLE_DURATION).start();
        if (open != expanded) {
            expanded = open;
            if (listener != null) listener.onSwipe(open);
        }
    }

    private View content() {
        return getChildCount() > 1 ? getChildAt(1) : null;
    }

    private int menuWidth() {
        return getChildCount() > 0 ? getChildAt(0).getWidth() : 0;
    }
}
