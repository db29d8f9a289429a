package com.bravaro.suvichar.classes;

import android.content.Context;
import android.content.SharedPreferences;

public class Utils {
    // Each marks a click of its kind by counting it in the app's SharedPreferences.
    public static void onClickCopy(Context context) {
        countClick(context, "copy");
    }

    public static void onClickWapp(Context context) {
        countClick(context, "wapp");
    }

    public static void onClickShare(Context context) {
        countClick(context, "share");
    }

    private static void countClick(Context context, String kind) {
        SharedPreferences preferences = context.getSharedPreferences("clicks", Context.MODE_PRIVATE);
        preferences.edit().putInt(kind, preferences.getInt(kind, 0) + 1).apply();
    }
}
