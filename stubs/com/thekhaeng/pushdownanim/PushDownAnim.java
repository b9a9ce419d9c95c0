// Stand-in for the press-animation click helper PushDownAnim (com.thekhaeng.pushdownanim, a
// push-down-on-press animation library, not served by the package registry). Own code, written from
// the callers: PushDownAnim.setPushDownAnimTo(View).setOnClickListener(View.OnClickListener).
package com.thekhaeng.pushdownanim;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

public final class PushDownAnim {
    /** How far the view shrinks while it is pressed. */
    static final float PRESSED_SCALE = 0.94f;
    static final long DURATION_MILLIS = 80;

    private final View view;

    private PushDownAnim(View view) {
        this.view = view;
    }

    /** Starts a press animation set-up for the view; finish it with setOnClickListener. */
    public static PushDownAnim setPushDownAnimTo(View view) {
        return new PushDownAnim(view);
    }

    /**
     * Sets the click listener and makes the view scale down while a finger is on it and back up
     * when it is lifted or the touch is cancelled. The touch still reaches the view, so the click
     * fires as usual.
     */
    @SuppressLint("ClickableViewAccessibility")
    public PushDownAnim setOnClickListener(View.OnClickListener listener) {
        view.setOnClickListener(listener);
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        animateTo(v, PRESSED_SCALE);
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        animateTo(v, 1.0f);
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
        return this;
    }

    private static void animateTo(View v, float scale) {
        v.animate().cancel();
        v.animate().scaleX(scale).scaleY(scale).setDuration(DURATION_MILLIS).start();
    }
}
