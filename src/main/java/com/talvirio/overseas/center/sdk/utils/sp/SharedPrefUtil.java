package com.talvirio.overseas.center.sdk.utils.sp;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SDK 默认的 SharedPreferences 文件读写
 */
public class SharedPrefUtil {

	private static final String SHARED_NAME = "xianyu_sdk_sp";

	private static SharedPreferences getSp(Context context) {
		return context.getSharedPreferences(SHARED_NAME, Context.MODE_PRIVATE);
	}

	// set
	public static void setIntParam(Context context, String key, int value) {
		getSp(context).edit().putInt(key, value).commit();
	}

	/**
	 * double 以 long 位存储
	 */
	public static void setDoubleParam(Context context, String key, double value) {
		getSp(context).edit().putLong(key, Double.doubleToRawLongBits(value)).commit();
	}

	public static void setStringParam(Context context, String key, String value) {
		getSp(context).edit().putString(key, value).commit();
	}

	public static void setBoolParam(Context context, String key, boolean value) {
		getSp(context).edit().putBoolean(key, value).commit();
	}

	public static void setFloatParam(Context context, String key, float value) {
		getSp(context).edit().putFloat(key, value).commit();
	}

	public static void setLongParam(Context context, String key, long value) {
		getSp(context).edit().putLong(key, value).commit();
	}

	// get
	public static int getIntParam(Context context, String key, int defValue) {
		return getSp(context).getInt(key, defValue);
	}

	public static long getLongParam(Context context, String key, long defValue) {
		return getSp(context).getLong(key, defValue);
	}

	public static float getFloatParam(Context context, String key, float defValue) {
		return getSp(context).getFloat(key, defValue);
	}

	public static double getDoubleParam(Context context, String key, double defValue) {
		SharedPreferences sp = getSp(context);
		if (!sp.contains(key)) {
			return defValue;
		}
		return Double.longBitsToDouble(sp.getLong(key, Double.doubleToRawLongBits(defValue)));
	}

	public static boolean getBoolParam(Context context, String key, boolean defValue) {
		return getSp(context).getBoolean(key, defValue);
	}

	public static String getStringParam(Context context, String key, String defValue) {
		return getSp(context).getString(key, defValue);
	}
}
