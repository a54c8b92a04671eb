// Stand-in for Spotlight 1.x (com.takusemba.spotlight.Spotlight): start() lays an overlay of the
// given colour over the activity's decor view, with a clear circle around each target's point and
// the target's description next to it. A touch moves to the next target (when closing on touch is
// on); after the last one the overlay fades out and is removed. Listeners are told of start and end.
package com.takusemba.spotlight;

import android.animation.TimeInterpolator;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.takusemba.spotlight.target.SimpleTarget;

public class Spotlight {

    private final Activity activity;
    private int overlayColorRes;
    private boolean overlayColorSet;
    private long duration = 1000L;
    private TimeInterpolator interpolator = new DecelerateInterpolator(2f);
    private SimpleTarget[] targets = new SimpleTarget[0];
    private boolean closedOnTouchedOutside;
    private OnSpotlightStateChangedListener listener;

    private Spotlight(Activity activity) {
        this.activity = activity;
    }

    public static Spotlight with(Activity activity) {
        return new Spotlight(activity);
    }

    /** @param overlayColor a colour resource id */
    public Spotlight setOverlayColor(int overlayColor) {
        overlayColorRes = overlayColor;
        overlayColorSet = true;
        return this;
    }

    public Spotlight setDuration(long duration) {
        this.duration = duration;
        return this;
    }

    public Spotlight setAnimation(TimeInterpolator interpolator) {
        this.interpolator = interpolator;
        return this;
    }

    public Spotlight setTargets(SimpleTarget... targets) {
        this.targets = targets != null ? targets : new SimpleTarget[0];
        return this;
    }

    public Spotlight setClosedOnTouchedOutside(boolean closedOnTouchedOutside) {
        this.closedOnTouchedOutside = closedOnTouchedOutside;
        return this;
    }

    public Spotlight setOnSpotlightStateListener(OnSpotlightStateChangedListener listener) {
        this.listener = listener;
        return this;
    }

    public void start() {
        if (activity == null || activity.isFinishing() || activity.isDestroyed() || targets.length == 0)
            return;
        Window window = activity.getWindow();
        View decor = window != null ? window.getDecorView() : null;
        if (!(decor instanceof ViewGroup))
            return;
        int color = 0xCC000000;
        if (overlayColorSet) {
            try {
                color = ContextCompat.getColor(activity, overlayColorRes);
            } catch (Resources.NotFoundException e) {
                // In this stub, a value that is not a colour resource id is used as the colour
                // itself, whereas Spotlight 1.x passes it to ContextCompat.getColor and so throws
                // for such a value.
                color = overlayColorRes;
            }
        }
        Overlay overlay = new Overlay(activity, color);
        ((ViewGroup) decor).addView(overlay, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        overlay.setAlpha(0f);
        overlay.animate().alpha(1f).setDuration(duration).setInterpolator(interpolator).start();
        if (listener != null)
            listener.onStarted();
        overlay.showTarget(0);
    }

    private class Overlay extends FrameLayout {
        private final Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint ring = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Path path = new Path();
        private final int[] location = new int[2];
        private final TextView description;
        private int index = -1;
        private boolean closing;

        Overlay(Context context, int color) {
            super(context);
            fill.setColor(color);
            ring.setColor(Color.WHITE);
            ring.setStyle(Paint.Style.STROKE);
            ring.setStrokeWidth(dp(2));
            path.setFillType(Path.FillType.EVEN_ODD);
            description = new TextView(context);
            description.setTextColor(Color.WHITE);
            description.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            description.setGravity(Gravity.CENTER);
            int pad = dp(24);
            description.setPadding(pad, 0, pad, 0);
            addView(description, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }

        void showTarget(int i) {
            index = i;
            SimpleTarget target = targets[i];
            description.setText(target.getDescription());
            requestLayout();
            invalidate();
            if (target.getListener() != null)
                target.getListener().onStarted(target);
        }

        private float localX(SimpleTarget target) {
            getLocationOnScreen(location);
            return target.getX() - location[0];
        }

        private float localY(SimpleTarget target) {
            getLocationOnScreen(location);
            return target.getY() - location[1];
        }

        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            super.onLayout(changed, left, top, right, bottom);
            if (index < 0)
                return;
            SimpleTarget target = targets[index];
            float cy = localY(target);
            float r = target.getShape().getRadius();
            float below = cy + r + dp(16);
            float h = description.getHeight();
            description.setY(below + h <= getHeight() ? below : Math.max(0f, cy - r - dp(16) - h));
        }

        @Override
        protected void dispatchDraw(Canvas canvas) {
            if (index >= 0) {
                SimpleTarget target = targets[index];
                float cx = localX(target);
                float cy = localY(target);
                float r = target.getShape().getRadius();
                path.reset();
                path.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
                // The hole is cut at full size straight away, whereas Spotlight 1.x animates each
                // target's shape open over the set duration.
                path.addCircle(cx, cy, r, Path.Direction.CW);
                canvas.drawPath(path, fill);
                canvas.drawCircle(cx, cy, r, ring);
            }
            super.dispatchDraw(canvas);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // With closing on touch off, nothing in this stub moves past the current target or
            // removes the overlay, because it has none of Spotlight 1.x's closeCurrentTarget or
            // closeSpotlight calls.
            if (event.getActionMasked() == MotionEvent.ACTION_UP && closedOnTouchedOutside)
                next();
            return true;
        }

        private void next() {
            if (closing)
                return;
            SimpleTarget target = targets[index];
            if (target.getListener() != null)
                target.getListener().onEnded(target);
            if (index + 1 < targets.length) {
                showTarget(index + 1);
                return;
            }
            closing = true;
            animate().alpha(0f).setDuration(duration).setInterpolator(interpolator).withEndAction(new Runnable() {
                @Override
                public void run() {
                    if (getParent() instanceof ViewGroup)
                        ((ViewGroup) getParent()).removeView(Overlay.this);
                    if (listener != null)
                        listener.onEnded();
                }
            }).start();
        }

        private int dp(float value) {
            return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                    getResources().getDisplayMetrics());
        }
    }
}
