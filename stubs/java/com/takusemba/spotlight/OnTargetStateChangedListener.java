// Stand-in for Spotlight 1.x's OnTargetStateChangedListener (com.takusemba.spotlight).
package com.takusemba.spotlight;

public interface OnTargetStateChangedListener<T> {
    void onStarted(T target);

    void onEnded(T target);
}
