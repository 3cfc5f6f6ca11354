package com.torvodor.executivecars.HelperClasses;

import android.content.SharedPreferences;

public class Util {
    /** Keeps the double's bits as a long, as preferences store no doubles. */
    public static SharedPreferences.Editor putDouble(SharedPreferences.Editor editor, String key, double value) {
        return editor.putLong(key, Double.doubleToRawLongBits(value));
    }
}
