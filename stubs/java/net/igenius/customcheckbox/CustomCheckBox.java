// Stand-in for CustomCheckBox (net.igenius.customcheckbox): a rounded box that shows a check mark
// when checked. The view installs its own click listener, so a click - including callOnClick(),
// which works even when the view is not clickable - toggles it and tells the listener.
// setChecked(...) only changes the state (and the drawing); it does not call the listener.
package net.igenius.customcheckbox;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import org.jetbrains.annotations.NotNull;

public class CustomCheckBox extends View {

    public interface OnCheckedChangeListener {
        void onCheckedChanged(@NotNull CustomCheckBox view, boolean isChecked);
    }

    private static final int BORDER = 0xFF9E9E9E;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF box = new RectF();
    private final Path mark = new Path();
    private final int accent;
    private boolean checked;
    /** 0 = drawn unchecked, 1 = drawn checked; in between while animating. */
    private float fraction;
    private ValueAnimator animator;
    private OnCheckedChangeListener listener;

    public CustomCheckBox(Context context) {
        this(context, null);
    }

    /**
     * Only the theme accent is read from the context here. The library's own XML attributes, such
     * as its checked and tick colours, are not read, so setting them in a layout changes nothing.
     */
    public CustomCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedValue value = new TypedValue();
        int color = 0xFF4CAF50;
        if (context.getTheme().resolveAttribute(android.R.attr.colorAccent, value, true)
                && value.type >= TypedValue.TYPE_FIRST_COLOR_INT && value.type <= TypedValue.TYPE_LAST_COLOR_INT)
            color = value.data;
        accent = color;
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setChecked(!checked, true);
                if (listener != null)
                    listener.onCheckedChanged(CustomCheckBox.this, checked);
            }
        });
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        setChecked(checked, false);
    }

    public void setChecked(boolean checked, boolean animate) {
        this.checked = checked;
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        float end = checked ? 1f : 0f;
        if (animate && isAttachedToWindow() && fraction != end) {
            animator = ValueAnimator.ofFloat(fraction, end);
            animator.setDuration(200);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    fraction = (Float) animation.getAnimatedValue();
                    invalidate();
                }
            });
            animator.start();
        } else {
            fraction = end;
            invalidate();
        }
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDetachedFromWindow() {
        if (animator != null) {
            animator.cancel();
            animator = null;
            fraction = checked ? 1f : 0f;
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) (24 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(size + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        float size = Math.min(w, h);
        if (size <= 0)
            return;
        float stroke = size / 12f;
        float half = size / 2f - stroke / 2f;
        float cx = getPaddingLeft() + w / 2f;
        float cy = getPaddingTop() + h / 2f;
        box.set(cx - half, cy - half, cx + half, cy + half);
        float corner = size / 6f;

        paint.setStrokeWidth(stroke);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(fraction > 0f ? accent : BORDER);
        canvas.drawRoundRect(box, corner, corner, paint);
        if (fraction <= 0f)
            return;

        paint.setStyle(Paint.Style.FILL);
        paint.setAlpha((int) (255 * fraction));
        canvas.drawRoundRect(box, corner, corner, paint);

        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(0xFFFFFFFF);
        paint.setAlpha((int) (255 * fraction));
        paint.setStrokeWidth(stroke * 1.5f);
        mark.reset();
        mark.moveTo(cx - size * 0.25f, cy);
        mark.lineTo(cx - size * 0.07f, cy + size * 0.18f);
        mark.lineTo(cx + size * 0.27f, cy - size * 0.18f);
        canvas.drawPath(mark, paint);
    }
}
