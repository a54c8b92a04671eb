// Stand-in for Spotlight 1.x's SimpleTarget (com.takusemba.spotlight.target): a point on the
// screen (in screen pixels), a circle around it, a description and an optional listener.
package com.takusemba.spotlight.target;

import android.app.Activity;

import com.takusemba.spotlight.OnTargetStateChangedListener;
import com.takusemba.spotlight.shape.Circle;

public class SimpleTarget {

    private final float x;
    private final float y;
    private final Circle shape;
    private final String description;
    private final OnTargetStateChangedListener<SimpleTarget> listener;

    private SimpleTarget(Builder builder) {
        x = builder.x;
        y = builder.y;
        shape = builder.shape != null ? builder.shape : new Circle(100f);
        description = builder.description;
        listener = builder.listener;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public Circle getShape() {
        return shape;
    }

    public String getDescription() {
        return description;
    }

    public OnTargetStateChangedListener<SimpleTarget> getListener() {
        return listener;
    }

    public static class Builder {
        private float x;
        private float y;
        private Circle shape;
        private String description;
        private OnTargetStateChangedListener<SimpleTarget> listener;

        /**
         * The activity is ignored in this stub, while Spotlight 1.x's builder keeps it as the
         * context for the target.
         */
        public Builder(Activity activity) {
        }

        public Builder setPoint(float x, float y) {
            this.x = x;
            this.y = y;
            return this;
        }

        public Builder setShape(Circle shape) {
            this.shape = shape;
            return this;
        }

        public Builder setDescription(String description) {
            this.description = description;
            return this;
        }

        public Builder setOnSpotlightStartedListener(OnTargetStateChangedListener<SimpleTarget> listener) {
            this.listener = listener;
            return this;
        }

        public SimpleTarget build() {
            return new SimpleTarget(this);
        }
    }
}
