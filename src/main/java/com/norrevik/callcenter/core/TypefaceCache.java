/*
 * Maps font file names to Typeface objects, so each font asset is created once per cache instance.
 * Every named getter goes through load, which creates a missing entry on the first request and
 * returns the stored one afterwards. Entries are never removed, so they live as long as the
 * instance does.
 */
package com.norrevik.callcenter.core;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

/**
 * App-wide typeface cache. Each font is loaded from assets/fonts on first use and then kept, so
 * the custom text views do not load a file per view.
 */
public class TypefaceCache {
    private Context context;
    /**
     * Keyed by the bare file name under fonts/, such as "Roboto-Medium.ttf".
     */
    private Map<String, Typeface> typefaces = new HashMap<>();

    public TypefaceCache(Context context) {
        this.context = context;
    }

    private Typeface load(String fileName) {
        Typeface typeface = typefaces.get(fileName);
        if (typeface == null) {
            // createFromAsset throws when the file is missing, and then nothing is stored for that
            // name.
            typeface = Typeface.createFromAsset(context.getAssets(), "fonts/" + fileName);
            typefaces.put(fileName, typeface);
        }
        return typeface;
    }

    public Typeface getRobotoRegular() {
        return load("Roboto-Regular.ttf");
    }

    public Typeface getRobotoMedium() {
        return load("Roboto-Medium.ttf");
    }

    public Typeface getRobotoBold() {
        return load("Roboto-Bold.ttf");
    }

    public Typeface getRobotoLight() {
        return load("Roboto-Light.ttf");
    }

    public Typeface getOpenSansRegular() {
        return load("OpenSans-Regular.ttf");
    }

    public Typeface getOpenSansBold() {
        return load("OpenSans-Bold.ttf");
    }

    public Typeface getOpenSansSemiBold() {
        return load("OpenSans-SemiBold.ttf");
    }

    public Typeface getOpenSansLight() {
        return load("OpenSans-Light.ttf");
    }

    /**
     * For titles and finished states; getSecondaryTypeface is for values and pending states.
     */
    public Typeface getPrimaryTypeface() {
        // An alias of getRobotoMedium, so it shares that cache entry.
        return getRobotoMedium();
    }

    public Typeface getSecondaryTypeface() {
        // An alias of getOpenSansRegular, sharing its cache entry.
        return getOpenSansRegular();
    }
}
