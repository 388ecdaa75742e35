package com.norrevik.callcenter.core;

import android.content.Context;
import android.graphics.Typeface;

/**
 * App-wide typeface cache. Each font is loaded from assets/fonts on first use and then kept, so
 * the custom text views do not load a file per view.
 */
public class Session {
    private Context context;
    private Typeface robotoMedium;
    private Typeface robotoBold;
    private Typeface robotoLight;
    private Typeface openSansRegular;
    private Typeface openSansBold;
    private Typeface openSansSemiBold;
    private Typeface openSansLight;

    public Session(Context context) {
        this.context = context;
    }

    private Typeface load(String fileName) {
        return Typeface.createFromAsset(context.getAssets(), "fonts/" + fileName);
    }

    public Typeface getRobotoMedium() {
        if (robotoMedium == null) {
            robotoMedium = load("Roboto-Medium.ttf");
        }
        return robotoMedium;
    }

    public Typeface getRobotoBold() {
        if (robotoBold == null) {
            robotoBold = load("Roboto-Bold.ttf");
        }
        return robotoBold;
    }

    public Typeface getRobotoLight() {
        if (robotoLight == null) {
            robotoLight = load("Roboto-Light.ttf");
        }
        return robotoLight;
    }

    public Typeface getOpenSansRegular() {
        if (openSansRegular == null) {
            openSansRegular = load("OpenSans-Regular.ttf");
        }
        return openSansRegular;
    }

    public Typeface getOpenSansBold() {
        if (openSansBold == null) {
            openSansBold = load("OpenSans-Bold.ttf");
        }
        return openSansBold;
    }

    public Typeface getOpenSansSemiBold() {
        if (openSansSemiBold == null) {
            openSansSemiBold = load("OpenSans-SemiBold.ttf");
        }
        return openSansSemiBold;
    }

    public Typeface getOpenSansLight() {
        if (openSansLight == null) {
            openSansLight = load("OpenSans-Light.ttf");
        }
        return openSansLight;
    }

    /**
     * For titles and finished states; getSecondaryTypeface is for values and pending states.
     */
    public Typeface getPrimaryTypeface() {
        return getRobotoMedium();
    }

    public Typeface getSecondaryTypeface() {
        return getOpenSansRegular();
    }
}
