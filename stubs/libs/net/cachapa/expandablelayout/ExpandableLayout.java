// Stand-in for the ExpandableLayout library (net.cachapa.expandablelayout), which no registry
// serves: only the members this app calls.
package net.cachapa.expandablelayout;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A FrameLayout whose height animates between 0 (collapsed) and its content's height (expanded).
 * It starts collapsed, or expanded when the layout sets app:el_expanded="true" (an attr the app's
 * resources must then declare, as the stand-in has no resources of its own).
 */
public class ExpandableLayout extends FrameLayout {

    private static final long DURATION = 300;

    private boolean expanded;
    private float fraction;
    private ValueAnimator animator;

    public ExpandableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        int attr = context.getResources().getIdentifier("el_expanded", "attr", context.getPackageName());
        if (attrs != null && attr != 0) {
            TypedArray a = context.obtainStyledAttributes(attrs, new int[]{attr});
            expanded = a.getBoolean(0, false);
            a.recycle();
        }
        fraction = expanded ? 1f : 0f;
    }

    /** The target state: right after toggle() it already reports the state being animated to. */
    public boolean isExpanded() {
        return expanded;
    }

    public void toggle() {
        expanded = !expanded;
        if (animator != null) animator.cancel();
        animator = ValueAnimator.ofFloat(fraction, expanded ? 1f : 0f);
        animator.setDuration(DURATION);
        animator.addUpdateListener(a -> {
            fraction = (float) a.getAnimatedValue();
            requestLayout();
        });
        animator.start();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(getMeasuredWidth(), Math.round(getMeasuredHeight() * fraction));
    }
}
