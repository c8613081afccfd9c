package com.talvirio.overseas.center.sdk.listener;

/**
 * 鉴权的接口
 * 
 */
public interface VerifyListener {

	/**
	 * 认证成功的回调方法
	 * 
	 * @param status
	 *            认证中心给游戏的回调状态
	 * @param uid
	 *            认证成功的用户账号
	 */
	public void onAuthResult(String status, String uid);

	/**
	 * 认证失败的回调方法
	 * 
	 * @param status
	 *            认证中心给游戏的回调状态
	 * @param errorMessage
	 *            认证失败信息
	 */
	public void onFailure(String status, String errorMessage);

	/**
	 * 异常的处理方法
	 * 
	 * @param errorMessage
	 *            SDK内部的错误信息
	 */
	public void onException(String errorMessage);
}
