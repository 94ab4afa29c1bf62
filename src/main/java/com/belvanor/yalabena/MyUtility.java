package com.belvanor.yalabena;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Keeps strings in the app's preferences; addFavoriteItem appends to the string under a key,
 * with "::" between the items.
 */
public class MyUtility {

    public static String getStringFromPreferences(Context context, String defaultValue, String key) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, defaultValue);
    }

    public static void addFavoriteItem(Context context, String favoriteItem, String key) {
        String favoriteList = getStringFromPreferences(context, null, key);
        favoriteList = favoriteList == null ? favoriteItem : favoriteList + "::" + favoriteItem;
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, favoriteList).apply();
    }
}
