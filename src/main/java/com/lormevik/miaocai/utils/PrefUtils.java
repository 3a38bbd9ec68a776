/*
 * Reads and writes boolean, string and int settings in the single private SharedPreferences file
 * "app_config", so every key written through these methods shares one namespace. The writers use
 * commit(), which writes to disk synchronously before returning; its success result is ignored
 * here.
 */
package com.lormevik.miaocai.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefUtils {

    private PrefUtils(){};
    private static final String TAG = "PrefUtils";
    private static final String SHARE_PREFS_NAME = "app_config";

	public static void putBoolean(Context context, String key, boolean value) {
		SharedPreferences prefs = context.getSharedPreferences(SHARE_PREFS_NAME, Context.MODE_PRIVATE);
		prefs.edit().putBoolean(key, value).commit();
	}

	/**
	 * Returns defValue when the key is absent. If the key holds a value of a different type,
	 * SharedPreferences throws ClassCastException.
	 */
	public static boolean getBoolean(Context context, String key, boolean defValue) {
		SharedPreferences prefs = context.getSharedPreferences(SHARE_PREFS_NAME, Context.MODE_PRIVATE);
		return prefs.getBoolean(key, defValue);
	}
	
	public static void putString(Context context, String key, String value) {
		SharedPreferences prefs = context.getSharedPreferences(SHARE_PREFS_NAME, Context.MODE_PRIVATE);
		prefs.edit().putString(key, value).commit();
	}

	/**
	 * Same file and lookup rules as the other getters, so a string read never sees a key written
	 * in another preferences file.
	 */
	public static String getString(Context context, String key, String defValue) {
		SharedPreferences prefs = context.getSharedPreferences(SHARE_PREFS_NAME, Context.MODE_PRIVATE);
		return prefs.getString(key, defValue);
	}
	
	public static void putInt(Context context, String key, int value) {
		SharedPreferences prefs = context.getSharedPreferences(SHARE_PREFS_NAME, Context.MODE_PRIVATE);
		prefs.edit().putInt(key, value).commit();
	}

	public static int getInt(Context context, String key, int defValue) {
		SharedPreferences prefs = context.getSharedPreferences(SHARE_PREFS_NAME, Context.MODE_PRIVATE);
		return prefs.getInt(key, defValue);
	}
}
