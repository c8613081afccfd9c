/*
 * Gathers static device, package, signing and account helpers, most of which reach the current
 * activity, app key, ids or account through the DataCenter singleton. Request signing sorts the
 * parameters and appends the app key before taking an MD5 hex digest. getPublicParams builds the
 * common query string, including the stored token for the current account. Per-account tokens and
 * ids, and a comma-joined, most-recent-first account list, live in AppCacheUtils, while put2Sp and
 * get4Sp use a private preferences file. Methods that use the activity need DataCenter to hold one
 * before they are called.
 */
package com.talvirio.overseas.center.sdk.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.Toast;

import com.talvirio.overseas.center.sdk.DataCenter;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public class UtilTools {

	//------------退出整个游戏，包括所有页面----------------
	public static final String ACTION_CLOSEALLPJACTIVITY = "xhhd_backtogame";

	/**
	 * Meta-data key read by getChannelIdFromManifest; the manifest value must be an integer,
	 * because Bundle.getInt returns 0 for a missing key or a value of another type.
	 */
	private static String cidName = "XHHDCID";

	/**
	 * 判断用户是否已授予指定权限
	 * @param context
	 * @return
	 */
	public static boolean checkPermission(Context context, String permission) {
		// Before Android 6.0, permissions are granted at install time, so older devices always
		// report true.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
		} else {
			return true;
		}
	}
	/**
	 * 关闭整个游戏程序
	 */
	public static void closeAllActivity() {
		try {
			Activity activity = DataCenter.getInstance().getActivity();
			// Only the broadcast is sent here; receivers registered for this action do the
			// closing, and a missing activity just prints the exception.
			Intent intent = new Intent(ACTION_CLOSEALLPJACTIVITY);
			activity.sendBroadcast(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 检查SDCard
	public static boolean existSDCard() {
		// Only MEDIA_MOUNTED counts, so a read-only mount or any other state returns false.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}
	}

	public static String getUDID(Context context) {
		String udid = "";
		try {
			udid = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
			// The Android ID is replaced with a random 64-bit value when it is empty, shorter than
			// 8 characters or equal to the fixed rejected value.
			if (StringUtils.isEmpty(udid) || udid.equals("9774d56d682e549c") || udid.length() < 8) {
				//随机
				SecureRandom sr = new SecureRandom();
				// BigInteger.toString(16) drops leading zeros, so the hex can be shorter than 16
				// characters. For example, any value below 2^28 gives at most 7 digits, and the
				// check below then replaces it.
				udid = new BigInteger(64, sr).toString(16);
			}
			if (StringUtils.isEmpty(udid) || udid.length() < 8 || udid.length() > 16) {
				// The final guard keeps the length between 8 and 16 by falling back to 16 random
				// alphanumerics. Nothing random is stored here, so a caller that needs a stable id
				// must keep the first result.
				udid = getRandomString(16);
			}
		} catch (Exception e) {
		}
		return udid;
	}
	public static String getRandomString(int length) {
		String str = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
		StringBuffer buffer = new StringBuffer();
		Random random = new Random();
		for (int i = 0; i < length; i++) {
			// Each character is drawn uniformly from the 62-character alphabet using
			// java.util.Random.
			buffer.append(str.charAt(random.nextInt(str.length())));
		}
		return buffer.toString();
	}

	/**
	 * 获取屏幕大小，Point.x方向上的分辨率为px Point.y方向上的分辨率为py
	 * 
	 * @param context
	 * @return
	 */
	public static Point getScreenSize(Context context) {
		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

		DisplayMetrics outMetrics = new DisplayMetrics();
		// getMetrics reports the display size in the current orientation and may leave out system
		// decorations.
		windowManager.getDefaultDisplay().getMetrics(outMetrics);
		int px = outMetrics.widthPixels;
		int py = outMetrics.heightPixels;
		return new Point(px, py);
	}

	/**
	 * 获取游戏版本名称
	 * 
	 * @param context
	 * @return
	 */
	public static String getVersionName(Context context) {
		String version = "";
		PackageManager pm = context.getPackageManager();
		PackageInfo pi;
		try {
			// If the package lookup fails, the trace is printed and the empty string is returned.
			pi = pm.getPackageInfo(context.getPackageName(), 0);
			version = pi.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return StringUtils.isEmpty(version) ? "" : version;
	}

	/**
	 * 获取游戏版本号
	 * 
	 * @param context
	 * @return
	 */
	public static int getVersionCode(Context context) {
		// Stays 1 when the package lookup fails.
		int version = 1;
		PackageManager pm = context.getPackageManager();
		PackageInfo pi;
		try {
			String packageName = context.getPackageName();
			Logger.d( "---getPackageName---" + packageName);
			pi = pm.getPackageInfo(packageName, 0);
			version = pi.versionCode;
			Logger.d( "---code---" + version);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return version;
	}


	public static String md5(String string) {
		StringBuffer stringBuffer = null;
		try {
			MessageDigest digester = MessageDigest.getInstance("MD5");
			// getBytes uses the platform default charset, so non-ASCII input is hashed in that
			// encoding.
			digester.update(string.getBytes());
			byte[] digest = digester.digest();
			stringBuffer = new StringBuffer("");
			for (int i = 0; i < digest.length; i++) {
				// Masking with 0xFF turns the signed byte into 0..255, and a 0 is prepended below
				// 16 so every byte gives two hex digits; for example, byte 0x0A becomes 10 and is
				// written as 0a.
				int val = digest[i] & 0xFF;
				if (val < 16) {
					stringBuffer.append("0");
				}
				stringBuffer.append(Integer.toHexString(val));
			}
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return stringBuffer.toString();
	}

	/**
	 * 获取渠道号
	 *
	 * @return
	 */
	public static int getChannelIdFromManifest(Context context) {
		// A null context and any lookup failure both give channel id 0.
		if (context == null) {
			return 0;
		}

		int channelID = 0;
		try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);

			Bundle metaData = null;
			if (null != ai) {
				metaData = ai.metaData;
			}
			if (null != metaData) {
				channelID = metaData.getInt(cidName);
			}
		} catch (Exception e) {
			Logger.e(" Exception " + e.toString());
		}
		return channelID;
	}

	/**
	 * 生成sign数据
	 *
	 * @param paramsmap
	 * @return
	 */
	public static String getParamsSign(Map<String, String> paramsmap) {
		StringBuffer stringBuffer = new StringBuffer();
		Set<String> set = paramsmap.keySet();
		List<String> list = new ArrayList<String>();
		list.addAll(set);
		// Keys are sorted in natural String order and joined as key=value pairs with &. The app
		// key is then appended with no separator, so {b=2, a=1} with app key K hashes a=1&b=2K.
		Collections.sort(list);
		// len is the last index, so & is placed between pairs and never after the last one; an
		// empty map hashes only the app key.
		int len = list.size() - 1;
		for (int i = 0; i < list.size(); i++) {
			stringBuffer.append(list.get(i) + "=" + paramsmap.get(list.get(i)));
			if (i != len) {
				stringBuffer.append("&");
			}
		}
		stringBuffer.append(DataCenter.getInstance().getAppKey());
		return md5(stringBuffer.toString());
	}
	
	/**
	 * 生成sign数据
	 *
	 * @param url
	 * @return
	 */
	public static String getSignByParams(String url) {
		// Returns null when the URL has no '?' or is at most 5 characters long.
		if (!url.contains("?") || url.length() <= 5) {
			return null;
		}
		String params = url.substring(url.indexOf('?') + 1);
		String[] arr = params.split("&");
		// arr is empty only when everything after '?' is '&' characters, because split drops
		// trailing empty strings.
		if (arr.length > 0) {
			List<String> list = new ArrayList<String>();
			Set<String> set = new HashSet<String>();
			for (int i = 0; i < arr.length; i++) {
				// Raw name=value pieces are kept as written, and the set drops exact duplicates.
				// Unlike getParamsSign, the sorted pieces are joined without &, so ?b=2&a=1&a=1
				// with key K hashes a=1b=2K.
				set.add(arr[i]);
			}
			list.addAll(set);
			Collections.sort(list);
			StringBuffer stringBuffer = new StringBuffer();
			for (String str : list) {
				stringBuffer.append(str);
			}
			stringBuffer.append(DataCenter.getInstance().getAppKey());
			return md5(stringBuffer.toString());
		} else {
			return null;
		}
	}

	/**
	 * 安装apk
	 * @param context
	 * @param file
	 */
	public static void install(Context context,File file){
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// From Android 7 a file URI may not leave the app, so the installer is handed the
		// manifest's FileProvider URI and read access to it.
		Uri uri = Uri.fromFile(file);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			// getUriForFile throws IllegalArgumentException unless a provider with this exact
			// authority, the package name plus .fileprovider, is declared.
			uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
		}
		intent.setDataAndType(uri,"application/vnd.android.package-archive");
		// NEW_TASK lets a non-activity context start the installer, and the read grant lets it
		// open the content URI.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
		context.startActivity(intent);
	}

	/**
	 * 获取当前的网络类型
	 * 返回值 <br>
	 * wap:表示WAP网络<br>
	 * net:表示net网络 <br>
	 * wifi:表示wifi网络<br>
	 * 其他情况返回unknown<br>
	 */
	public static String getNetType(Context context) {
		String type = null;
		try {
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (cm == null) {
				type = "";
			}
			NetworkInfo networkInfo = cm.getActiveNetworkInfo();
			if (networkInfo == null) {
				type = "";
			}
			String typeName = networkInfo.getTypeName();
			if (typeName.equalsIgnoreCase("WIFI")) {
				type = "wifi";
			} else if (typeName.equalsIgnoreCase("MOBILE")) {
				// On a mobile network, a default proxy host marks the connection as wap and no
				// proxy marks it as net; other network types leave type null.
				String proxyHost = Proxy.getDefaultHost();
				type = TextUtils.isEmpty(proxyHost) ? "net" : "wap";
			}
		} catch (Exception ex) {
		}
		// A null or empty type from any path, including a caught exception, is reported as
		// unknown.
		if (type == null || type.length() == 0) {
			type = "unknown";
		}
		return type;
	}

	/**
	 * 获得mac地址
	 * 
	 * @param context
	 * @return mac
	 */
	@Deprecated
	public static String getMac(Context context) {
		String mac = "";
		// Reads the address from the current Wi-Fi connection info through the application
		// context's WifiManager.
		WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifiManager.getConnectionInfo();
		mac = info.getMacAddress();
		return StringUtils.isEmpty(mac) ? "" : mac;
	}

	public static String getIMEI(Context context) {
		return "";
	}
	/**
	 * 弹出Toast消息
	 * 
	 * @param msg
	 */
	public static void showToast(String msg) {
		// Needs DataCenter to hold an activity, and Toast.makeText must run on a thread with a
		// Looper, normally the main thread.
		Toast.makeText(DataCenter.getInstance().getActivity(), msg, Toast.LENGTH_SHORT).show();
	}

	public static void removeUserTokenAndXyid(String account) {
		// Keys are token_<account> and xyid_<account>, so account bob uses token_bob and xyid_bob.
		// The save, get and remove methods must build the same format to find each other's
		// entries.
		AppCacheUtils.get(DataCenter.getInstance().getActivity()).remove(String.format("token_%1$s", account));
		AppCacheUtils.get(DataCenter.getInstance().getActivity()).remove(String.format("xyid_%1$s", account));
	}

	public static void saveUserTokenAndXyid(String account, String token, String xyid) {
		AppCacheUtils.get(DataCenter.getInstance().getActivity()).put(String.format("token_%1$s", account), token);
		AppCacheUtils.get(DataCenter.getInstance().getActivity()).put(String.format("xyid_%1$s", account), xyid);
	}

	public static String getTokenByAccount(String account) {
		// Whatever AppCacheUtils returns for a missing key is passed on, and getPublicParams puts
		// it straight into its token field.
		return AppCacheUtils.get(DataCenter.getInstance().getActivity()).getString(String.format("token_%1$s", account));
	}

	public static String getXyidByAccount(String account) {
		return AppCacheUtils.get(DataCenter.getInstance().getActivity()).getString(String.format("xyid_%1$s", account));
	}

	/**
	 * 登录成功后，保存登录account用来展示
	 *
	 * @param loginAccount
	 */
	public static void updateAccountList(String loginAccount) {
		// An empty account is logged and ignored, leaving the stored list unchanged.
		if (StringUtils.isEmpty(loginAccount)) {
			Logger.e("loginAccount is null in updateAccountList.");
			return;
		}

		String tempAccountList = AppCacheUtils.get(DataCenter.getInstance().getActivity()).getString("xhhd_account_list");

		List<String> accountList = new ArrayList<String>();
		if (StringUtils.isEmpty(tempAccountList)) {
			accountList.add(loginAccount);
		} else {
			String[] accounts = tempAccountList.split(",");//将","去除
			// split returns an empty array only when the stored text is all commas, and the login
			// then becomes the only entry.
			if (accounts.length == 0) {
				accountList.add(loginAccount);
			} else {
				accountList.add(0, loginAccount);

				// The new login goes first and any earlier copy of it is skipped, so the list is
				// most recent first. For example, stored b,a,c followed by a login of a gives
				// a,b,c.
				for (String item : accounts) {
					if (!TextUtils.equals(item, loginAccount)) {
						accountList.add(item);
					}
				}
			}
		}
		saveAccountList(accountList);
	}

	private static void saveAccountList(List<String> accounts) {
		String tempAccountList = "";
		if (accounts != null && accounts.size() > 0) {
			StringBuilder builder = new StringBuilder();
			for (String item : accounts) {
				builder.append(item).append(",");
			}
			// Each item is followed by a comma and the trailing comma is then deleted, so [a, b]
			// is stored as a,b; a null or empty list stores the empty string.
			builder.delete(builder.length() - 1, builder.length());//将最后的","去除
			tempAccountList = builder.toString();
		}
		AppCacheUtils.get(DataCenter.getInstance().getActivity()).put("xhhd_account_list", tempAccountList);
	}

	public static List<String> getAccountList() {
		List<String> accountList = new ArrayList<String>();
		String tempAccountList = AppCacheUtils.get(DataCenter.getInstance().getActivity()).getString("xhhd_account_list");
		// The split result is copied into an ArrayList, so callers such as
		// removeAccountFromAccountList can remove entries from it.
		if (!StringUtils.isEmpty(tempAccountList))
			accountList.addAll(Arrays.asList(tempAccountList.split(",")));
		return accountList;
	}

	/**
	 * 切换账号列表中，删除指定account
	 *
	 * @param removedAccount
	 */
	public static void removeAccountFromAccountList(String removedAccount) {
		if (StringUtils.isEmpty(removedAccount)) {
			return;
		}
		List<String> accountList = getAccountList();
		if (accountList != null && accountList.size() > 0) {
			// remove(Object) drops only the first equal entry, and the list is saved back even
			// when nothing matched.
			accountList.remove(removedAccount);
		}
		saveAccountList(accountList);
	}

	//根据手机的分辨率从 dip(像素) 的单位 转成为 px(像素)
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds positive values to the nearest integer: 11dp at
		// density 1.5 is 16.5, plus 0.5 gives 17.
		return (int) (dpValue * scale + 0.5f);
	}

	//根据手机的分辨率从 px(像素) 的单位 转成为 dp
	public static int px2dip(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// The same rounding is used in the other direction: 25px at density 2 is 12.5, plus 0.5
		// gives 13.
		return (int) (pxValue / scale + 0.5f);
	}


	//添加获取信息
	public static String getPublicParams() {
		String channel = "channel" + "=" + DataCenter.getInstance().getChannelId() + "&";
		String channelId = "channelId" + "=" + DataCenter.getInstance().getChannelId() + "&";
		String udid = "udid" + "=" + DataCenter.getInstance().getUDID() + "&";
		String gameId = "gameId" + "=" + DataCenter.getInstance().getAppId() + "&";
		String appVersion = "appVersion" + "=" + DataCenter.getInstance().getAppVersion() + "&";
		String imei = "imei" + "=" + DataCenter.getInstance().getIMEI() + "&";
		String mac = "mac" + "=" + DataCenter.getInstance().getMAC() + "&";
		String os = "os" + "=" + "Android:" + Build.VERSION.RELEASE + "&";
		String tBrand = "tBrand" + "=" + Build.BRAND + Build.MODEL + "&";
		// Every field ends with &, including the token, and values are joined without URL
		// encoding. platformType and platformId are fixed at 0 and 4, and tBrand joins brand and
		// model with no separator.
		String platformType = "platformType" + "=" + "0&" + "platformId" + "=" + "4&";
		String token = "token" + "=" + getTokenByAccount(DataCenter.getInstance().getAccount()) + "&";

		StringBuffer stringBuffer = new StringBuffer();
		stringBuffer.append(channel);
		stringBuffer.append(channelId);
		stringBuffer.append(udid);
		stringBuffer.append(gameId);
		stringBuffer.append(appVersion);
		stringBuffer.append(imei);
		stringBuffer.append(mac);
		stringBuffer.append(os);
		stringBuffer.append(tBrand);
		stringBuffer.append(platformType);
		stringBuffer.append(token);
		return stringBuffer.toString();
	}

	public static void put2Sp(Context context, String key, String value) {
		// commit writes synchronously and blocks until the value is stored in the private ad_sp
		// file that get4Sp reads.
		SharedPreferences sp = context.getSharedPreferences("ad_sp", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		edit.putString(key, value);
		edit.commit();
	}
	
	public static String getFromAssets( String fileName){
		String result = "";
		try {
			InputStreamReader inputReader = new InputStreamReader(DataCenter.getInstance().getActivity().getResources().getAssets().open(fileName));
			BufferedReader bufReader = new BufferedReader(inputReader);
			String line = "";
			while((line = bufReader.readLine()) != null){
				Logger.d("==>:"+ line);  	 
				// Lines starting with ';' are skipped, and each later matching line overwrites
				// result, so the last match wins. With no match or a read failure, the empty
				// string is returned.
				if(!line.startsWith(";") && line.contains("XHHD_SID_YCHANNELB")){
					Logger.d("==>:"+ line);  	 
					result = getSubStrByIndex(line, 0);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}     
		return result;
	}
	
	private static String getSubStrByIndex(String str,int index){
		int start = str.indexOf("=");
		if(index<=0)
			index=0;
		// With index 0, as passed above, this returns everything after the first '='; for example,
		// K=V gives V. A positive index also trims that many trailing characters, and a negative
		// index is clamped to 0. A line with no '=' gives start -1, so the whole line is returned.
		return str.substring(start+1, str.length()-index);
	}
	public static String get4Sp(Context context, String key) {
		SharedPreferences sp = context.getSharedPreferences("ad_sp", Context.MODE_PRIVATE);
		// A missing key returns the empty string.
		return sp.getString(key, "");
	}

	public static long getCurrentTimeMillis() {
		return TimerUtils.getCurrentTimeMillis();
	}
}
