// Stand-in for MPAndroidChart's Easing (not served here): only the easing option the app names.
package com.github.mikephil.charting.animation;

public class Easing {
    public enum EasingOption {
        EaseInOutQuad;

        /** Maps animation progress 0..1 to the eased phase 0..1. */
        public float getInterpolation(float t) {
            t *= 2f;
            if (t < 1f) return 0.5f * t * t;
            t -= 1f;
            return -0.5f * (t * (t - 2f) - 1f);
        }
    }
}
