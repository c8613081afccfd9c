/*
 * Checks user-entered account fields against fixed length and character rules, trimming each input
 * first and returning false for empty input. Each method compiles its pattern on every call and
 * uses matches, so the whole trimmed string must fit the pattern.
 */
package com.talvirio.overseas.center.sdk.utils;

import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class ValidateUtils {
	/**
	 * 检测用户户名
	 * 
	 * @return true/false
	 */
	public static boolean checkUserName(final String username) {
		if (StringUtils.isEmpty(username)) {
			return false;
		} else {
			String str = username.trim();
			// Length is checked on the trimmed text: 6 to 16 characters drawn from letters,
			// digits, comma, underscore, @ and dot, so user_01 passes.
			if ((str.length() < 6 || str.length() > 16)) {
				return false;
			} else {
				Pattern p = Pattern.compile("[A-Za-z0-9,_@\\.]+");
				boolean isRegex = p.matcher(str).matches();
				if (!isRegex) {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * 检测用户密码
	 * 
	 * @return true/false
	 */
	public static boolean checkPassword(final String password) {
		if (StringUtils.isEmpty(password)) {
			return false;
		} else {
			String str = password.trim();
			// Allows 6 to 30 characters from letters, digits and ~!@#$%^*?. Surrounding spaces are
			// trimmed away, but a space inside the text fails.
			if ((str.length() < 6 || str.length() > 30)) {
				return false;
			} else {
				Pattern p = Pattern.compile("[A-Za-z0-9~!@#$%^*?]+");
				boolean isRegex = p.matcher(str).matches();
				if (!isRegex) {
					return false;
				}
			}
		}

		return true;
	}

	/**
	 * 检测手机号码
	 * 
	 * @param mobile
	 *            完整的手机号码
	 * @return 符合规则返回true，否则false
	 */
	public static boolean checkMobile(String mobile) {
		if (StringUtils.isEmpty(mobile)) {
			return false;
		} else {
			String str = mobile.trim();
			if (str == null || str.length() != 11) {
				return false;
			} else {
				try {
					// Requires exactly 11 digits, starting with 1 followed by a digit from 3 to 9,
					// so 13900000000 passes and 12345678901 fails.
					Pattern p = Pattern.compile("^((1[3-9])+\\d{9})$");
					boolean isRegex = p.matcher(str).matches();
					if (!isRegex) {
						return false;
					}
				} catch (PatternSyntaxException e) {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * 检测验证码
	 * 
	 * @param code
	 * @return
	 */
	public static boolean checkCode(String code) {
		if (StringUtils.isEmpty(code)) {
			return false;
		} else {
			String str = code.trim();
			boolean isCode = false;
			try {
				// Requires exactly six ASCII digits after trimming, so 012345 passes and 12345
				// fails.
				Pattern p = Pattern.compile("^[0-9]{6}$");
				isCode = p.matcher(str).matches();
			} catch (Exception e) {

			}
			return isCode;
		}
	}

	/**
	 * 检测邮件
	 * 
	 * @param email
	 * @return
	 */
	public static boolean checkEmail(String email) {
		if (StringUtils.isEmpty(email)) {
			return false;
		} else {
			String str = email.trim();
			boolean isEmail = false;
			try {
				Pattern p = Pattern
						.compile("^[A-Za-z\\d]+([-_.][A-Za-z\\d]+)*@([A-Za-z\\d]+[-.])+[A-Za-z\\d]{2,4}$");

				isEmail = p.matcher(str).matches();
			} catch (Exception e) {

			}
			return isEmail;
		}
	}

	/**
	 * 检测真实姓名
	 * 
	 * @return
	 */
	public static boolean checkName(String name) {
		if (StringUtils.isEmpty(name)) {
			return false;
		} else {
			String str = name.trim();
			boolean isName = false;
			try {
				// Requires two or more characters from the CJK ranges U+4E00 to U+9FA5 or U+F900
				// to U+FA2D, so Latin letters or an inner space make it fail.
				Pattern p = Pattern
						.compile("^[\\u4E00-\\u9FA5\\uF900-\\uFA2D]{2,}+$");
				isName = p.matcher(str).matches();
			} catch (Exception e) {

			}
			return isName;
		}
	}

}
