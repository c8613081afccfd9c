/*
 * Static writers for any named SharedPreferences file. Each call opens the file, edits one key and
 * commits synchronously, so it does disk I/O on the calling thread and returns after the write.
 * char is saved as a one-character string and double as its raw long bits, the encodings
 * SharePrefGet expects.
 */
package com.talvirio.overseas.center.sdk.utils.sp;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 写入指定 SharedPreferences 文件
 */
public class SharePrefSet {

	private static SharedPreferences.Editor getEditor(Context context, String sharedName, int permissionMode) {
		return context.getSharedPreferences(sharedName, permissionMode).edit();
	}

	public static void setIntParam(Context context, String sharedName, String name, int value,
			int permissionMode) {
		getEditor(context, sharedName, permissionMode).putInt(name, value).commit();
	}

	/**
	 * double 以 long 位存储
	 */
	public static void setDoubleParam(Context context, String sharedName, String name, double value,
			int permissionMode) {
		// Must be read back with getDoubleParam: getLongParam returns the raw bits, and
		// getFloatParam throws on the long type.
		getEditor(context, sharedName, permissionMode).putLong(name, Double.doubleToRawLongBits(value)).commit();
	}

	public static void setStringParam(Context context, String sharedName, String name, String value,
			int permissionMode) {
		// A null value removes the key, as SharedPreferences.Editor documents.
		getEditor(context, sharedName, permissionMode).putString(name, value).commit();
	}

	public static void setBoolParam(Context context, String sharedName, String name, boolean value,
			int permissionMode) {
		getEditor(context, sharedName, permissionMode).putBoolean(name, value).commit();
	}

	public static void setFloatParam(Context context, String sharedName, String name, float value,
			int permissionMode) {
		getEditor(context, sharedName, permissionMode).putFloat(name, value).commit();
	}

	/**
	 * char 以单字符字符串存储
	 */
	public static void setCharParam(Context context, String sharedName, String name, char value,
			int permissionMode) {
		getEditor(context, sharedName, permissionMode).putString(name, String.valueOf(value)).commit();
	}

	public static void setLongParam(Context context, String sharedName, String name, long value,
			int permissionMode) {
		getEditor(context, sharedName, permissionMode).putLong(name, value).commit();
	}

	/**
	 * 删除文件 name 中的一个键 currentNode
	 */
	public static void clearNode(Context context, String name, String currentNode,
			int permissionMode) {
		// Here name is the file and currentNode the key; other keys in the file are kept.
		getEditor(context, name, permissionMode).remove(currentNode).commit();
	}
}
