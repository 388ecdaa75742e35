// Stand-in for MPAndroidChart's Easing (not served here): only the easing option the app names;
// the stand-in PieChart does not animate, so it is a name only.
package com.github.mikephil.charting.animation;

public class Easing {
    public enum EasingOption {
        EaseInOutQuad
    }
}
