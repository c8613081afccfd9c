/*
 * Sends a map of request parameters to a server as an RSA-encrypted JSON POST and returns the
 * reply text. The public httpPost copies the map into a JSONObject and encrypts its string form
 * with ORDER_PUBLIC_KEY through RSAUtils. It logs the URL, the plain JSON and the ciphertext, then
 * passes the ciphertext to the private httpPost. That method writes it as the UTF-8 request body
 * and reads the whole response into one string.
 */
package com.talvirio.overseas.center.sdk.http;

import com.talvirio.overseas.center.sdk.utils.Logger;
import com.talvirio.overseas.center.sdk.utils.RSAUtils;
import com.talvirio.overseas.center.sdk.utils.StringUtils;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONObject;

public class XianyuHttpUtils {

	// 公钥
    public static final String ORDER_PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCqYZ3S47iGtBGhBhsClrbvTZD8V2T5wtCqO/SkwACN76dQPhvjeyKQlWS+xy8mH3UXGgw8qLWGR2AWY+5MCVMeCa9TUOT1EJY+omILHn8kgaJ3ao+NjNZlnvYm/i5+LRg6WqoAI/SvakMAE0aiSkjIKq23EDMn9gL6qS1+aVnQFQIDAQAB";

	/**
	 *
	 * @param api
	 *            请求接口地址
	 * @param maps
	 *            请求参数
	 * @return 服务器返回内容，参数为空或出错时返回空字符串
	 */
	public static String httpPost(String api, Map<String, String> maps) {
		// A null map sends nothing and yields an empty string.
		if (maps != null) {
			try {
				JSONObject jsonObject = new JSONObject();
				for (String key : maps.keySet()) {
					jsonObject.put(key, maps.get(key));
				}
				String post = RSAUtils.encrypt(ORDER_PUBLIC_KEY, jsonObject.toString());
				// An empty ciphertext stops the call before any connection is opened.
				if(StringUtils.isEmpty(post)){
					return "";
				}
				Logger.setTesting(1,"XHHDhttpPost post请求："+api);
				Logger.setTesting(1,"XHHDhttpPost post请求json："+jsonObject);
				Logger.setTesting(1,"XHHDhttpPost post请求encrypt："+post);
				return httpPost(api, post);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return "";
	}

	/**
	 * Result stays null unless the full body was read, so any exception while connecting, writing
	 * or reading returns null.
	 */
	private static String httpPost(String api, String data) {
		HttpURLConnection httpURLConnection = null;
		String result = null;
		InputStreamReader inputStreamReader = null;
		try {
			URL url = new URL(api);
			if (url.getProtocol().toUpperCase().equals("HTTPS")) {
			     httpURLConnection = (HttpsURLConnection) url.openConnection();
			} else {
			     httpURLConnection = (HttpURLConnection) url.openConnection();
			}
			// 设置输入和输出流
			httpURLConnection.setDoInput(true);
			httpURLConnection.setDoOutput(true);
			// 设置请求方法为post
			httpURLConnection.setRequestMethod("POST");
			// 设置请求属性
			httpURLConnection.setRequestProperty("Content-Type", "application/json");
			httpURLConnection.setRequestProperty("Charset", "utf-8");
			// 设置其他参数
			httpURLConnection.setUseCaches(false);
			// Only connecting is bounded, at 5000 ms; no read timeout is set here.
			httpURLConnection.setConnectTimeout(5000);
			// 将要传递的数据写入数据输出流
			DataOutputStream dos = new DataOutputStream(httpURLConnection.getOutputStream());
			dos.write(data.getBytes("UTF-8"));
			// 输出缓冲区
			dos.flush();
			dos.close();
			// 一定要有返回值，否则无法提交
			inputStreamReader  = new InputStreamReader(httpURLConnection.getInputStream());
			BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
			StringBuffer resultBuffer = new StringBuffer();
			String line;
			// readLine drops line breaks, so a multi-line reply is joined into one string.
			while ((line = bufferedReader.readLine()) != null) {
				resultBuffer.append(line);
			}
			result = resultBuffer.toString();
			Logger.setTesting(1,"XHHDhttpPost post请求result:"+result);
		} catch (Exception e) {
			Logger.setTesting(4,"XHHDhttpPost post请求result:"+e.toString());
			Logger.e("XHHDhttpPost 请求：error info:" + e.toString());
		} finally {
			if (httpURLConnection != null) {
				try {
					// The response code is fetched only for logging; an IOException is swallowed
					// so disconnect and close still run.
					Logger.setTesting(1,"XHHDhttpPost post请求返回操作码："+httpURLConnection.getResponseCode());
				} catch (IOException e2) {
				}
			}
			if (httpURLConnection != null) {
				httpURLConnection.disconnect();
			}
			if (inputStreamReader != null) {
				try {
					inputStreamReader.close();
				} catch (IOException e) {
				}
			}
		}
		return result;
	}

}
