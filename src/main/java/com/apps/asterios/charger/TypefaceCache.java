/*
 * Loads typefaces from the app's assets by file name and keeps them in a static map, so later
 * requests for the same name reuse the loaded instance.
 */
package com.apps.asterios.charger;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;

public class TypefaceCache {

    private static HashMap<String, Typeface> typefaceCache = new HashMap<String, Typeface>();

    public static Typeface loadTypeface(String typefaceName, Context context) {
        //lookup cached
        Typeface typeface = TypefaceCache.typefaceCache.get(typefaceName);

        //if null, load it
        if (typeface == null) {
            try {
                typeface = Typeface.createFromAsset(context.getAssets(), typefaceName);
            } catch (Exception e) {
                // On failure this returns null without caching anything, so a later call tries the
                // asset again.
                return typeface;
            }

            //cache the loaded typeface
            TypefaceCache.typefaceCache.put(typefaceName, typeface);
        }


        return typeface;
    }
}
