/*
 * Static readers for any named SharedPreferences file and mode; each call reopens the file by
 * name. char and double have no native preference type, so they are read from the string and long
 * encodings that SharePrefSet writes. Reading a key with a getter that doesn't match its stored
 * type throws ClassCastException from SharedPreferences.
 */
package com.talvirio.overseas.center.sdk.utils.sp;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 读取指定 SharedPreferences 文件
 */
public class SharePrefGet {

	private static SharedPreferences getSp(Context context, String sharedName, int permissionMode) {
		return context.getSharedPreferences(sharedName, permissionMode);
	}

	public static int getIntParam(Context context, String sharedName, String name, int defValue,
			int permissionMode) {
		return getSp(context, sharedName, permissionMode).getInt(name, defValue);
	}

	public static long getLongParam(Context context, String sharedName, String name, long defValue,
			int permissionMode) {
		return getSp(context, sharedName, permissionMode).getLong(name, defValue);
	}

	/**
	 * char 以单字符字符串存储
	 */
	public static char getCharParam(Context context, String sharedName, String name,
			char defValue, int permissionMode) {
		// Only the first character counts; a missing or zero-length string returns defValue.
		String value = getSp(context, sharedName, permissionMode).getString(name, null);
		if (value == null || value.length() == 0) {
			return defValue;
		}
		return value.charAt(0);
	}

	public static float getFloatParam(Context context, String sharedName, String name,
			float defValue, int permissionMode) {
		return getSp(context, sharedName, permissionMode).getFloat(name, defValue);
	}

	/**
	 * double 以 long 位存储
	 */
	public static double getDoubleParam(Context context, String sharedName, String name,
			double defValue, int permissionMode) {
		SharedPreferences sp = getSp(context, sharedName, permissionMode);
		// A missing key returns defValue directly; stored bits decode exactly, so 1.5 written as
		// raw long bits reads back as 1.5.
		if (!sp.contains(name)) {
			return defValue;
		}
		return Double.longBitsToDouble(sp.getLong(name, Double.doubleToRawLongBits(defValue)));
	}

	public static boolean getBoolParam(Context context, String sharedName, String name,
			boolean defValue, int permissionMode) {
		return getSp(context, sharedName, permissionMode).getBoolean(name, defValue);
	}

	public static String getStringParam(Context context, String sharedName, String name,
			String defValue, int permissionMode) {
		return getSp(context, sharedName, permissionMode).getString(name, defValue);
	}
}
