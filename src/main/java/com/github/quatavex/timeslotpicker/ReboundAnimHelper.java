/*
 * Drives Rebound spring animations for the time slot picker: list items slide up and fade in from
 * a fifth of the screen height, a touched view shrinks and grows back, and a header view slides
 * out to the right and springs back in from the left. Item slide-ins use mRecyclerView and
 * mHeight, which only the RecyclerView constructor sets. The header animation posts through
 * handler, which only the no-argument constructor creates. Views created in the first batch get
 * staggered delays until the first slide-in spring reports an end-state change. After that, only
 * newly bound positions beyond the furthest one already animated slide in.
 */
package com.github.quatavex.timeslotpicker;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.rebound.SimpleSpringListener;
import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringConfig;
import com.facebook.rebound.SpringSystem;
import com.github.quatavex.timeslotpicker.model.SlotItem;

public class ReboundAnimHelper {


    /**
     * Spring settings for items revealed while scrolling; the INIT_ pair with lower tension and
     * friction is used for the first batch of views.
     */
    private static final int SCROLL_TENSION = 300;
    private static final int SCROLL_FRICTION = 30;
    private static final int INIT_TENSION = 250;
    private static final int INIT_FRICTION = 18;
    private static final int INIT_DELAY = 200;
    private Handler handler;
    private RecyclerView mRecyclerView;
    private int mHeight;
    private boolean mFirstViewInit = true;
    /**
     * Highest position already animated on bind; starting at -1 lets position 0 qualify.
     */
    private int mLastPosition = -1;
    private SpringSystem mSpringSystem = SpringSystem.create();
    /**
     * Delay in milliseconds for the next first-batch view; it grows by 30 per view, so views start
     * at 200, 230, 260 ms and so on.
     */
    private int mStartDelay = 200;
    private SpringSystem springSystem;
    private Spring spring;
    private int viewPosition;
    private int lastSize;
    private SimpleSpringListener mFocusListener;

    public ReboundAnimHelper() {
        springSystem = SpringSystem.create();
        spring = springSystem.createSpring();
        handler = new Handler(Looper.getMainLooper());

    }

    public ReboundAnimHelper(RecyclerView recyclerView) {

        this.mRecyclerView = recyclerView;
        // Slide distance is a fifth of the display height, e.g. 384 px on a screen 1920 px tall.
        mHeight = mRecyclerView.getResources().getDisplayMetrics().heightPixels / 5;
        springSystem = SpringSystem.create();
        spring = springSystem.createSpring();
        SpringConfig springConfig = new SpringConfig(800, 20);
        spring.setSpringConfig(springConfig);
    }

    /**
     * Only views created while the first batch is still running animate here, each starting 30 ms
     * after the previous one.
     */
    public void onCreateViewHolder(View view) {
        if (mFirstViewInit) {
            slideInBottom(view, mStartDelay, INIT_TENSION, INIT_FRICTION);
            mStartDelay += 30;
        }
    }

    /**
     * Once the first batch is over, a bound view animates only when its position is higher than
     * every earlier one, so scrolling back up shows no animation.
     */
    public void onBindViewHolder(View view, int position) {
        if (mFirstViewInit) return;
        if (position > mLastPosition) {
            slideInBottom(view, 0, SCROLL_TENSION, SCROLL_FRICTION);
            mLastPosition = position;
        }
    }

    /**
     * Hides the view and shifts it down by mHeight at once, then after delay runs a fresh spring
     * from 0 toward mHeight; translation is mHeight minus the spring value, so with mHeight 384
     * the view moves from 384 to 0.
     */
    private void slideInBottom(final View item, int delay, final int tension, final int friction) {
        item.setAlpha(0);
        item.setTranslationY(mHeight);
        Runnable startAnimRunnable = new Runnable() {
            @Override
            public void run() {
                SpringConfig springConfig = new SpringConfig(tension, friction);
                final Spring spring = mSpringSystem.createSpring();
                spring.setSpringConfig(springConfig);
                spring.addListener(
                        new SimpleSpringListener() {

                            @Override
                            public void onSpringUpdate(Spring spring) {
                                float y = (float) (mHeight - spring.getCurrentValue());
                                item.setTranslationY(y);
                                // Alpha jumps straight to full on the first spring update instead
                                // of fading gradually.
                                item.setAlpha(1);
                            }

                            @Override
                            public void onSpringEndStateChange(Spring spring) {
                                mFirstViewInit = false;
                            }
                        });
                spring.setEndValue(mHeight);
            }
        };

        mRecyclerView.postDelayed(startAnimRunnable, delay);
    }

    /**
     * Swaps out the previous touch listener so the shared spring drives only the latest view.
     * Scale is 1 minus half the spring value: ACTION_DOWN targets 1 and shrinks the view to 0.5,
     * while ACTION_UP or ACTION_CANCEL targets 0 and restores 1.0. Other actions keep the current
     * target.
     */
    public void onFocused(final View v, MotionEvent event) {

        if (mFocusListener != null) {
            spring.removeListener(mFocusListener);
        }
        mFocusListener = new SimpleSpringListener() {

            @Override
            public void onSpringUpdate(Spring spring) {
                float value = 1f - (float) spring.getCurrentValue() * 0.5f;
                v.setScaleX(value);
                v.setScaleY(value);
            }

            @Override
            public void onSpringActivate(Spring spring) {

            }

            @Override
            public void onSpringAtRest(Spring spring) {

            }

            @Override
            public void onSpringEndStateChange(Spring spring) {


            }
        };
        spring.addListener(mFocusListener);

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                spring.setEndValue(1f);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                spring.setEndValue(0f);
                break;
        }

    }

    /**
     * On a position change, a spring still in motion is zeroed and a new spring (tension 800,
     * friction 20) replaces it; listeners added to the old spring stay on that old one.
     */
    public void setViewPosition(int position) {

        if (viewPosition != position) {
            if (!spring.isAtRest()) {
                spring.setCurrentValue(0);
            }
            springSystem = SpringSystem.create();
            spring = springSystem.createSpring();
            SpringConfig springConfig = new SpringConfig(800, 20);
            spring.setSpringConfig(springConfig);
            this.viewPosition = position;

        }

    }

    /**
     * Returns an animator, not yet started, that slides the view right by its own width over 200
     * ms with acceleration. When it ends, listener.onPostExecute updates the content, the view
     * jumps to minus its width, and the spring (250, 18) created on this call pulls it back. With
     * width 300, a spring value of 0 gives -300 and 300 gives 0.
     */
    public ObjectAnimator getHeaderTranslateXAnimation(final View view, final SlotItem slotItem, final TimeSlotPickerListener listener) {
        ObjectAnimator mAnimator = ObjectAnimator.ofFloat(view, "translationX", 0, view.getWidth());
        mAnimator.setDuration(200);

        mAnimator.setInterpolator(new AccelerateInterpolator());


        springSystem = SpringSystem.create();
        spring = springSystem.createSpring();
        SpringConfig springConfig = new SpringConfig(250, 18);
        spring.setSpringConfig(springConfig);


        mAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                listener.onPostExecute(slotItem);


                view.setTranslationX(view.getWidth() * -1);
                Runnable startAnimRunnable = new Runnable() {
                    @Override
                    public void run() {
                        spring.addListener(new SimpleSpringListener() {

                            @Override
                            public void onSpringUpdate(Spring spring) {

                                float y = (float) (view.getWidth() - spring.getCurrentValue());
                                y *= -1;
                                view.setTranslationX(y);
                            }

                        });
                        spring.setEndValue(view.getWidth());
                    }
                };
                handler.post(startAnimRunnable);
            }
        });
        return mAnimator;

    }




}
