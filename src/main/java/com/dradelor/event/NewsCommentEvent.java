package com.dradelor.event;

/**
 * 页面注册该监听事件并回调onEvent
 */
public class NewsCommentEvent {

}
