/*
 * Offers static shortcuts for reading and writing typed preference values, passing each call
 * straight to one of three helpers. The forms that take only a context, a key and a value or
 * default go to SharedPrefUtil. The forms that also take a store name and a permission mode go to
 * SharePrefGet for reads and to SharePrefSet for writes and clearNode. Nothing is cached or
 * checked here, so every result and default comes from the helper that the call reaches.
 */
package com.talvirio.overseas.center.sdk.utils;

import android.content.Context;

import com.talvirio.overseas.center.sdk.utils.sp.SharePrefGet;
import com.talvirio.overseas.center.sdk.utils.sp.SharePrefSet;
import com.talvirio.overseas.center.sdk.utils.sp.SharedPrefUtil;

public class Ut {

	/**
	 * Writes through SharedPrefUtil with no store name or permission mode; the getIntParam
	 * overload that takes only a key and a default reads through the same helper.
	 */
	public static void setIntParam(Context context, String name, int value) {
		SharedPrefUtil.setIntParam(context, name, value);
	}

	/**
	 * Double values also go to SharedPrefUtil, and getDoubleParam with the same short argument
	 * list reads them through that same helper.
	 */
	public static void setDoubleParam(Context context, String name, double value) {
		SharedPrefUtil.setDoubleParam(context, name, value);
	}

	public static void setStringParam(Context context, String name, String value) {
		SharedPrefUtil.setStringParam(context, name, value);
	}

	public static void setBoolParam(Context context, String name, boolean value) {
		SharedPrefUtil.setBoolParam(context, name, value);
	}

	public static void setFloatParam(Context context, String name, float value) {
		SharedPrefUtil.setFloatParam(context, name, value);
	}

	public static void setLongParam(Context context, String name, long value) {
		SharedPrefUtil.setLongParam(context, name, value);
	}

	// get
	public static int getIntParam(Context context, String name, int defValue) {
		// No fallback is added here; when the key is absent, SharedPrefUtil alone decides whether
		// defValue comes back.
		return SharedPrefUtil.getIntParam(context, name, defValue);
	}

	public static long getLongParam(Context context, String name, long defValue) {
		return SharedPrefUtil.getLongParam(context, name, defValue);
	}

	public static float getFloatParam(Context context, String name, float defValue) {
		return SharedPrefUtil.getFloatParam(context, name, defValue);
	}

	public static double getDoubleParam(Context context, String name, double defValue) {
		return SharedPrefUtil.getDoubleParam(context, name, defValue);
	}

	public static boolean getBoolParam(Context context, String name, boolean defValue) {
		return SharedPrefUtil.getBoolParam(context, name, defValue);
	}

	public static String getStringParam(Context context, String name, String defValue) {
		return SharedPrefUtil.getStringParam(context, name, defValue);
	}
	
	// get
	public static int getIntParam(Context context, String sharedName, String name, int defValue,
			int permissionMode) {
		// sharedName and permissionMode pass unchanged to SharePrefGet, and this wrapper neither
		// validates nor defaults them.
		return SharePrefGet.getIntParam(context, sharedName, name, defValue, permissionMode);
	}

	public static long getLongParam(Context context, String sharedName, String name, long defValue,
			int permissionMode) {
		return SharePrefGet.getLongParam(context, sharedName, name, defValue, permissionMode);
	}

	public static char getCharParam(Context context, String sharedName, String name,
			char defValue, int permissionMode) {
		// Char access exists only in the store-named family: getCharParam here and setCharParam
		// below have no short-form counterpart.
		return SharePrefGet.getCharParam(context, sharedName, name, defValue, permissionMode);
	}

	public static float getFloatParam(Context context, String sharedName, String name,
			float defValue, int permissionMode) {
		return SharePrefGet.getFloatParam(context, sharedName, name, defValue, permissionMode);
	}

	public static double getDoubleParam(Context context, String sharedName, String name,
			double defValue, int permissionMode) {
		return SharePrefGet.getDoubleParam(context, sharedName, name, defValue, permissionMode);
	}

	public static boolean getBoolParam(Context context, String sharedName, String name,
			boolean defValue, int permissionMode) {
		return SharePrefGet.getBoolParam(context, sharedName, name, defValue, permissionMode);
	}

	public static String getStringParam(Context context, String sharedName, String name,
			String defValue, int permissionMode) {
		return SharePrefGet.getStringParam(context, sharedName, name, defValue, permissionMode);
	}

	// set

	public static void setIntParam(Context context, String sharedName, String name, int value,
			int permissionMode) {
		// Store-named writes go to SharePrefSet, a different helper from the SharePrefGet used by
		// the store-named reads above.
		SharePrefSet.setIntParam(context, sharedName, name, value, permissionMode);
	}

	public static void setDoubleParam(Context context, String sharedName, String name, double value,
			int permissionMode) {
		SharePrefSet.setDoubleParam(context, sharedName, name, value, permissionMode);
	}

	public static void setStringParam(Context context, String sharedName, String name, String value,
			int permissionMode) {
		SharePrefSet.setStringParam(context, sharedName, name, value, permissionMode);
	}

	public static void setBoolParam(Context context, String sharedName, String name, boolean value,
			int permissionMode) {
		SharePrefSet.setBoolParam(context, sharedName, name, value, permissionMode);
	}

	public static void setFloatParam(Context context, String sharedName, String name, float value,
			int permissionMode) {
		SharePrefSet.setFloatParam(context, sharedName, name, value, permissionMode);
	}

	public static void setCharParam(Context context, String sharedName, String name, char value,
			int permissionMode) {
		// The char value is forwarded as-is to SharePrefSet.setCharParam; read it back with
		// getCharParam and the same store name and key.
		SharePrefSet.setCharParam(context, sharedName, name, value, permissionMode);
	}

	public static void setLongParam(Context context, String sharedName, String name, long value,
			int permissionMode) {
		SharePrefSet.setLongParam(context, sharedName, name, value, permissionMode);
	}

	// other

	public static void clearNode(Context context, String name, String currentNode,
			int permissionMode) {
		// Arguments reach SharePrefSet.clearNode in the same order, and what gets cleared is
		// decided entirely there.
		SharePrefSet.clearNode(context, name, currentNode, permissionMode);
	}

}
