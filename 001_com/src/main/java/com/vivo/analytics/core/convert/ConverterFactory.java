/*
 * Picks the converter for an event type code: 101 gets a new TraceConverter, 102 to 104 a new
 * SingleConverter, and any other code is logged and gives null.
 */
package com.vivo.analytics.core.convert;

import android.util.Log;

public class ConverterFactory {
    public static EventConverter createConverter(int eventType) {
        switch (eventType) {
            case 101:
                return new TraceConverter();
            case 104:
            case 102:
            case 103:
                return new SingleConverter();
            default:
                Log.e("ConverterFactory", "illegal event type for DBAdapter:" + eventType);
                return null;
        }
    }
}
