/*
 * Loads a font from the app's assets once and keeps it in a static map keyed by asset path, so
 * later calls return the same Typeface.
 */
package com.vivo.unionpay.helper;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;

public class FontCache {

    private static final HashMap<String, Typeface> fontCache = new HashMap<>();

    public static Typeface getRobotoMediumFont(Context context) {
        Typeface typeface = null;
        final String fontPath = "fonts/Roboto-Medium-12.ttf";
        try {
            typeface = fontCache.get(fontPath);
            if (typeface == null) {
                // If loading throws, for example because the asset is missing, the method logs,
                // returns null and caches nothing, so the next call tries again.
                typeface = Typeface.createFromAsset(context.getAssets(), fontPath);
                fontCache.put(fontPath, typeface);
            }
        } catch (Exception e) {
            Logger.debug("fontCache", e.getMessage());
            return null;
        }
        return typeface;
    }
}
