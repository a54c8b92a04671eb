// Stand-in for StepperIndicator (com.rakshakhegde.stepperindicator): draws stepCount circles joined
// by lines, left to right. Steps before the current one are filled in the accent colour, the current
// one is a filled circle with a ring, later ones are grey. A current step >= stepCount means all done.
package com.rakshakhegde.stepperindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

public class StepperIndicator extends View {

    private static final int GREY = 0xFFBDBDBD;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int accent;
    private final float density;
    private int stepCount;
    private int currentStep;

    public StepperIndicator(Context context) {
        this(context, null);
    }

    /**
     * In this stub the attribute set only reaches View; the library's StepperIndicator reads its
     * own stpi_ attributes, such as step count and colours, from it, and none of them take effect
     * here.
     */
    public StepperIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        TypedValue value = new TypedValue();
        int color = 0xFF3F51B5;
        if (context.getTheme().resolveAttribute(android.R.attr.colorAccent, value, true)
                && value.type >= TypedValue.TYPE_FIRST_COLOR_INT && value.type <= TypedValue.TYPE_LAST_COLOR_INT)
            color = value.data;
        accent = color;
    }

    public void setStepCount(int stepCount) {
        this.stepCount = Math.max(0, stepCount);
        invalidate();
    }

    /**
     * The view redraws at once with no step animation, whereas the library animates the move
     * between steps.
     */
    public void setCurrentStep(int currentStep) {
        this.currentStep = Math.max(0, currentStep);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (32 * density) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (stepCount <= 0)
            return;
        float left = getPaddingLeft();
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float radius = Math.min(8 * density, (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f - 3 * density);
        if (width <= 0 || radius <= 0)
            return;
        // Circle centres are spread evenly, each in the middle of its own slot.
        float slot = width / stepCount;
        paint.setStrokeWidth(2 * density);
        for (int i = 0; i + 1 < stepCount && slot > 2 * radius; i++) {
            paint.setColor(i < currentStep ? accent : GREY);
            canvas.drawLine(left + slot * (i + 0.5f) + radius, cy, left + slot * (i + 1.5f) - radius, cy, paint);
        }
        for (int i = 0; i < stepCount; i++) {
            float cx = left + slot * (i + 0.5f);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(i <= currentStep ? accent : GREY);
            canvas.drawCircle(cx, cy, i == currentStep ? radius * 0.6f : radius, paint);
            if (i == currentStep) {
                paint.setStyle(Paint.Style.STROKE);
                canvas.drawCircle(cx, cy, radius + density, paint);
            }
        }
        paint.setStyle(Paint.Style.FILL);
    }
}
