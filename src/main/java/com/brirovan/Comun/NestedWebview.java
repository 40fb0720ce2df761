/*
 * Makes a WebView join the nested scrolling of an ancestor. Each touch gesture shares ultimaY and
 * the two scratch arrays across its events: ACTION_DOWN records the start and opens a vertical
 * nested scroll, each ACTION_MOVE splits its delta between the parent and the WebView, and
 * ACTION_UP or ACTION_CANCEL closes the scroll. Every NestedScrollingChild method hands off to one
 * helper, which keeps the parent link and the enabled flag.
 */
package com.brirovan.Comun;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

import androidx.core.view.NestedScrollingChild;
import androidx.core.view.NestedScrollingChildHelper;
import androidx.core.view.ViewCompat;

/**
 * A WebView that takes part in nested scrolling, so it scrolls inside a NestedScrollView (the
 * bottom sheet of the detail screens). Vertical moves are offered to the parent before and after
 * the WebView scrolls itself.
 */
public class NestedWebview extends WebView implements NestedScrollingChild {

    /**
     * Built in a field initializer, so it is still null while the WebView super constructor runs.
     */
    private final NestedScrollingChildHelper childHelper = new NestedScrollingChildHelper(this);
    /**
     * Filled by dispatchNestedPreScroll with what the parent took; index 1 is the vertical share.
     * It is reused on every move, so nothing is allocated per event.
     */
    private final int[] consumido = new int[2];
    /**
     * Receives how far this view moved in its window during a dispatch, so the next delta is not
     * skewed by the view shifting under the finger.
     */
    private final int[] desplazamiento = new int[2];
    private int ultimaY;

    public NestedWebview(Context context) {
        super(context);
        setNestedScrollingEnabled(true);
    }

    public NestedWebview(Context context, AttributeSet attrs) {
        super(context, attrs);
        setNestedScrollingEnabled(true);
    }

    public NestedWebview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setNestedScrollingEnabled(true);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int y = (int) event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                ultimaY = y;
                startNestedScroll(ViewCompat.SCROLL_AXIS_VERTICAL);
                return super.onTouchEvent(event);

            case MotionEvent.ACTION_MOVE:
                // Positive when the finger moves up. Example: ultimaY 500 and y 480 give dy 20.
                int dy = ultimaY - y;
                ultimaY = y;
                // If the parent takes 12 of those 20, dy drops to 8 and only that part is left for
                // the WebView.
                if (dispatchNestedPreScroll(0, dy, consumido, desplazamiento)) {
                    dy -= consumido[1];
                    ultimaY -= desplazamiento[1];
                }
                // super.onTouchEvent scrolls from the raw event, so the amount actually scrolled
                // is measured from getScrollY before and after.
                int antes = getScrollY();
                boolean resultado = super.onTouchEvent(event);
                int movido = getScrollY() - antes;
                // Reports the measured scroll as consumed and the rest as unconsumed. Example: dy
                // 8 and movido 5 offer the parent 3 more.
                if (dispatchNestedScroll(0, movido, 0, dy - movido, desplazamiento)) {
                    ultimaY -= desplazamiento[1];
                }
                return resultado;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                stopNestedScroll();
                return super.onTouchEvent(event);

            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    public void setNestedScrollingEnabled(boolean enabled) {
        // The View constructor can call this before childHelper is assigned.
        if (childHelper != null) {
            childHelper.setNestedScrollingEnabled(enabled);
        }
    }

    @Override
    public boolean isNestedScrollingEnabled() {
        // Answers false while the helper is still null during super construction.
        return childHelper != null && childHelper.isNestedScrollingEnabled();
    }

    @Override
    public boolean startNestedScroll(int axes) {
        return childHelper.startNestedScroll(axes);
    }

    @Override
    public void stopNestedScroll() {
        childHelper.stopNestedScroll();
    }

    @Override
    public boolean hasNestedScrollingParent() {
        return childHelper.hasNestedScrollingParent();
    }

    @Override
    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int[] offsetInWindow) {
        return childHelper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow);
    }

    @Override
    public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow) {
        return childHelper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow);
    }

    @Override
    public boolean dispatchNestedFling(float velocityX, float velocityY, boolean consumed) {
        return childHelper.dispatchNestedFling(velocityX, velocityY, consumed);
    }

    @Override
    public boolean dispatchNestedPreFling(float velocityX, float velocityY) {
        return childHelper.dispatchNestedPreFling(velocityX, velocityY);
    }
}
