/*
 * Auto-scrolls a list while a finger rests near its edges. Each down or move event turns the touch
 * position into signed per-axis target speeds through computeScrollDelta and stores them in the
 * shared ScrollState. If the list can still move that way and no scroll is running, it starts an
 * ActionRunnable, either after the tap timeout or at once. Up and cancel events call updateScroll
 * to record where the ramp-down begins. Events are handled only while enabled is set, and onTouch
 * returns false in every case, so the view still receives them.
 */
package app.ui.scroll;

import android.content.res.Resources;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AnimationUtils;

import java.util.WeakHashMap;

import listview.ItemListView;
import tasks.ActionRunnable;
import viewcompat.ViewHelpers;

public final class AutoScrollListener implements View.OnTouchListener {

    public static final int TAP_TIMEOUT = ViewConfiguration.getTapTimeout();

    public final ScrollState scrollState;
    public final ItemListView listView;
    public final ItemListView target;
    public final AccelerateInterpolator interpolator;
    /**
     * Each per-axis array holds the horizontal value at index 0 and the vertical value at index 1,
     * matching the axis argument of computeScrollDelta.
     */
    public final float[] edgeRatios;
    public final float[] maxEdges;
    public final float[] accelerations;
    public final float[] minSpeeds;
    public final float[] maxSpeeds;
    public final int edgeType;
    public final int tapTimeout;
    public boolean enabled;
    public boolean touchDown;
    public boolean started;
    public boolean scrolling;
    public boolean scrollPending;
    public ActionRunnable scrollRunnable;

    public AutoScrollListener(final ItemListView listView) {
        scrollState = new ScrollState();
        scrollState.startTime = Long.MIN_VALUE;
        scrollState.stopTime = -1;
        scrollState.deltaTime = 0;

        interpolator = new AccelerateInterpolator();

        edgeRatios = new float[]{0.0f, 0.0f};
        maxEdges = new float[]{Float.MAX_VALUE, Float.MAX_VALUE};
        accelerations = new float[]{0.0f, 0.0f};
        minSpeeds = new float[]{0.0f, 0.0f};
        maxSpeeds = new float[]{Float.MAX_VALUE, Float.MAX_VALUE};

        this.target = listView;

        float speed;

        // The upper speed limit is in pixels per millisecond: scaled by density, rounded to whole
        // pixels, then divided by 1000; at density 2 it is (int)3150.5 / 1000 = 3.15.
        final float densityAdjustedSpeed = 1575 * Resources.getSystem().getDisplayMetrics().density;
        speed = (int) (densityAdjustedSpeed + 0.5f) / 1000f;

        maxSpeeds[0] = speed;
        maxSpeeds[1] = speed;

        // The lower limit is rounded the same way; at density 2 it is 630 / 1000 = 0.63.
        final float densityAdjustedSpeed2 = 315 * Resources.getSystem().getDisplayMetrics().density;
        final float speed2 = (int) (densityAdjustedSpeed2 + 0.5f) / 1000f;
        minSpeeds[0] = speed2;
        minSpeeds[1] = speed2;

        edgeType = 1;
        maxEdges[0] = Float.MAX_VALUE;
        maxEdges[1] = Float.MAX_VALUE;
        // The edge zone is 20% of the view size on each axis, and maxEdges at Float.MAX_VALUE sets
        // no absolute cap.
        edgeRatios[0] = 0.2f;
        edgeRatios[1] = 0.2f;

        accelerations[0] = 0.001f;
        accelerations[1] = 0.001f;

        tapTimeout = TAP_TIMEOUT;

        scrollState.rampUpDuration = 500;
        scrollState.rampDownDuration = 500;
        this.listView = listView;
    }

    /**
     * Returns max when the value exceeds it and min when it falls below; otherwise the value is
     * returned unchanged.
     */
    public static float clamp(final float value, final float min, final float max) {
        if (value > max) {
            return max;
        }
        if (value < min) {
            return min;
        }
        return value;
    }

    /**
     * Strengths from the near edge (position) and the far edge (viewSize minus position) are
     * subtracted, giving a negative value near the start edge and a positive one near the end
     * edge. The magnitude is passed through the accelerating curve, multiplied by acceleration
     * times targetSize, clamped to the speed limits, and the sign is restored.
     */
    public final float computeScrollDelta(final float position, final float viewSize, final float targetSize, final int axis) {
        final float clamp = clamp(edgeRatios[axis] * viewSize, 0.0f, maxEdges[axis]);
        final float computeEdgeValue = computeEdgeValue(position, clamp);
        final float computeEdgeValue2 = computeEdgeValue(viewSize - position, clamp);
        // Example with viewSize 1000, so a 200-pixel edge zone, and position 950: near strength 0,
        // far strength 1 - 50/200 = 0.75, curve gives 0.5625, times 0.001 * 1000 = 0.5625, raised
        // to the 0.63 floor at density 2.
        final float edgeDelta = computeEdgeValue2 - computeEdgeValue;
        float clamp2;
        if (edgeDelta < 0.0f) {
            clamp2 = -interpolator.getInterpolation(-edgeDelta);
            clamp2 = clamp(clamp2, -1.0f, 1.0f);
        } else {
            if (!(edgeDelta > 0.0f)) {
                clamp2 = 0.0f;
            } else {
                clamp2 = interpolator.getInterpolation(edgeDelta);
                clamp2 = clamp(clamp2, -1.0f, 1.0f);
            }
        }
        // Outside both edge zones the speed is exactly 0, and the minimum speed is not applied.
        if (clamp2 == 0.0f) {
            return 0.0f;
        }
        final float acceleration = accelerations[axis];
        final float minSpeed = minSpeeds[axis];
        final float maxSpeed = maxSpeeds[axis];
        final float scaledAcceleration = acceleration * targetSize;
        if (clamp2 > 0.0f) {
            return clamp(clamp2 * scaledAcceleration, minSpeed, maxSpeed);
        }
        return -clamp(-clamp2 * scaledAcceleration, minSpeed, maxSpeed);
    }

    /**
     * Returns 1 at the edge, falling linearly to 0 at edgeSize pixels inward, and 0 beyond that or
     * when the zone size is 0.
     */
    public final float computeEdgeValue(final float distance, final float edgeSize) {
        if (edgeSize == 0.0f) {
            return 0.0f;
        }
        switch (edgeType) {
            case 2: {
                if (distance < 0.0f) {
                    return distance / -edgeSize;
                }
                break;
            }
            case 1:
            case 0: {
                if (distance < edgeSize) {
                    if (distance >= 0.0f) {
                        return 1.0f - distance / edgeSize;
                    }
                    // A negative distance means the touch lies outside the view; it keeps full
                    // strength only while a scroll is already running.
                    if (scrolling && edgeType == 1) {
                        return 1.0f;
                    }
                    break;
                }
                break;
            }
        }
        return 0.0f;
    }

    /**
     * If scrollPending is still set, only scrolling is cleared. Otherwise the current time becomes
     * the stop time, and the time since start is clamped to 0..rampDownDuration; for example 800
     * ms elapsed with a 500 ms ramp stores 500. The current value from getValueAt is stored as the
     * value to ramp down from.
     */
    public final void updateScroll() {
        if (scrollPending) {
            scrolling = false;
        } else {
            final long currentAnimationTimeMillis = AnimationUtils.currentAnimationTimeMillis();
            final ScrollState scrollState = this.scrollState;
            final int i = (int)(currentAnimationTimeMillis - scrollState.startTime);
            final int b = scrollState.rampDownDuration;
            int j;
            if (i > b) {
                j = b;
            }
            else {
                final int lowerBound = 0;
                j = i;
                if (i < lowerBound) {
                    j = lowerBound;
                }
            }
            scrollState.stopElapsed = j;
            scrollState.stopValue = scrollState.getValueAt(currentAnimationTimeMillis);
            scrollState.stopTime = currentAnimationTimeMillis;
        }
    }

    /**
     * Only the vertical target speed decides the result. A zero speed gives 0/0 = NaN, which casts
     * to 0, so the method returns false.
     */
    public final boolean canScroll() {
        final ScrollState scrollState = this.scrollState;
        final float velocityY = scrollState.targetVelocityY;
        final int direction = (int)(velocityY / Math.abs(velocityY));
        Math.abs(scrollState.targetVelocityX);
        if (direction != 0) {
            final ItemListView list = listView;
            final int count = list.getCount();
            if (count == 0) {
                return false;
            }
            final int childCount = list.getChildCount();
            final int firstVisiblePosition = list.getFirstVisiblePosition();
            if (direction > 0) {
                // Scrolling down is refused once the last item is on screen and its bottom lies
                // within the list height.
                if (firstVisiblePosition + childCount >= count && list.getChildAt(childCount - 1).getBottom() <= list.getHeight()) {
                    return false;
                }
            }
            else {
                // Scrolling up is allowed while items lie above the first visible one or the first
                // child is partly cut off at the top.
                if (direction < 0 && (firstVisiblePosition > 0 || list.getChildAt(0).getTop() < 0)) {
                    return true;
                }
                return false;
            }
            return true;
        }
        return false;
    }

    @Override
    public final boolean onTouch(final View view, final MotionEvent motionEvent) {
        if (enabled) {
            switch (motionEvent.getActionMasked()) {
                // ACTION_UP and ACTION_CANCEL end the gesture and begin the ramp-down.
                case 1:
                case 3: {
                    updateScroll();
                    return false;
                }
                // ACTION_DOWN resets started, so the next scroll start waits for the tap timeout
                // again.
                case 0: {
                    touchDown = true;
                    started = false;
                }
                // fall through: a press is handled like a move
                case 2: {
                    final float computeScrollDelta = computeScrollDelta(motionEvent.getX(), view.getWidth(), target.getWidth(), 0);
                    final float computeScrollDelta2 = computeScrollDelta(motionEvent.getY(), view.getHeight(), target.getHeight(), 1);
                    final ScrollState scrollState = this.scrollState;
                    scrollState.targetVelocityX = computeScrollDelta;
                    scrollState.targetVelocityY = computeScrollDelta2;
                    // While a scroll is running, each move only updates the target speeds stored
                    // in scrollState above.
                    if (scrolling || !canScroll()) {
                        break;
                    }
                    if (scrollRunnable == null) {
                        // The runnable is created once and reused for later scrolls.
                        scrollRunnable = new ActionRunnable(9, this);
                    }
                    scrolling = true;
                    scrollPending = true;
                    if (!started) {
                        final int tapTimeout = this.tapTimeout;
                        // The first start after a press is delayed by the tap timeout; later
                        // starts within the same press run at once because started stays true.
                        if (tapTimeout > 0) {
                            final WeakHashMap viewMap = ViewHelpers.viewMap;
                            target.postOnAnimationDelayed(scrollRunnable, tapTimeout);
                            started = true;
                            return false;
                        }
                    }
                    scrollRunnable.run();
                    started = true;
                    return false;
                }
            }
        }
        return false;
    }
}
