/*
 * Fixes the file name and private mode for SharePrefSet and SharePrefGet, so SDK code reads and
 * writes one preferences file by key alone. It uses a different file from AppCacheUtils, so the
 * same key in the two stores holds separate values. char access and key removal exist only on the
 * underlying classes, not here.
 */
package com.talvirio.overseas.center.sdk.utils.sp;

import android.content.Context;

/**
 * SDK 默认的 SharedPreferences 文件读写 (SharePrefSet / SharePrefGet 的默认文件)
 */
public class SharedPrefUtil {

	private static final String SHARED_NAME = "xianyu_sdk_sp";
	private static final int MODE = Context.MODE_PRIVATE;

	// set
	public static void setIntParam(Context context, String key, int value) {
		SharePrefSet.setIntParam(context, SHARED_NAME, key, value, MODE);
	}

	/**
	 * Stored as raw long bits; read it with getDoubleParam, because getLongParam on the same key
	 * returns the bits, not the value.
	 */
	public static void setDoubleParam(Context context, String key, double value) {
		SharePrefSet.setDoubleParam(context, SHARED_NAME, key, value, MODE);
	}

	public static void setStringParam(Context context, String key, String value) {
		SharePrefSet.setStringParam(context, SHARED_NAME, key, value, MODE);
	}

	public static void setBoolParam(Context context, String key, boolean value) {
		SharePrefSet.setBoolParam(context, SHARED_NAME, key, value, MODE);
	}

	public static void setFloatParam(Context context, String key, float value) {
		SharePrefSet.setFloatParam(context, SHARED_NAME, key, value, MODE);
	}

	public static void setLongParam(Context context, String key, long value) {
		SharePrefSet.setLongParam(context, SHARED_NAME, key, value, MODE);
	}

	// get
	public static int getIntParam(Context context, String key, int defValue) {
		// A key written with another type, such as a string, makes this throw ClassCastException
		// instead of returning defValue.
		return SharePrefGet.getIntParam(context, SHARED_NAME, key, defValue, MODE);
	}

	public static long getLongParam(Context context, String key, long defValue) {
		return SharePrefGet.getLongParam(context, SHARED_NAME, key, defValue, MODE);
	}

	public static float getFloatParam(Context context, String key, float defValue) {
		return SharePrefGet.getFloatParam(context, SHARED_NAME, key, defValue, MODE);
	}

	public static double getDoubleParam(Context context, String key, double defValue) {
		return SharePrefGet.getDoubleParam(context, SHARED_NAME, key, defValue, MODE);
	}

	public static boolean getBoolParam(Context context, String key, boolean defValue) {
		return SharePrefGet.getBoolParam(context, SHARED_NAME, key, defValue, MODE);
	}

	public static String getStringParam(Context context, String key, String defValue) {
		return SharePrefGet.getStringParam(context, SHARED_NAME, key, defValue, MODE);
	}
}
