// Stand-in for Spotlight 1.x's Circle shape (com.takusemba.spotlight.shape): a circle of the given
// radius in pixels.
package com.takusemba.spotlight.shape;

public class Circle {

    private final float radius;

    public Circle(float radius) {
        this.radius = radius;
    }

    public float getRadius() {
        return radius;
    }
}
