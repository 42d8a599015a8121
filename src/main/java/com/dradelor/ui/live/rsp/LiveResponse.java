package com.dradelor.ui.live.rsp;

/**
 * 直播推送的回调，在连接线程上调用。
 */
public interface LiveResponse {

	/** 服务器推送的一条消息（TcpMessage 的 JSON 文本） */
	public void response(String rsp);

	/** 连接或读取出错 */
	public void error(String error);
}
