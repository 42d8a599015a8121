/*
 * Holds a reply-message list response: each @JSONField key maps onto two unread counters, kept as
 * strings, and a list of RepliedMsg items, with plain getters and setters around them.
 */
package com.dradelor.response;

import com.dradelor.domain.RepliedMsg;

import java.util.List;

import org.quavenor.mapping.JSONField;

public class RepliedMsgListResponse extends DSBResponse{
	/**
	 * Both counts stay raw strings that nothing here parses, and they remain null unless set.
	 */
	@JSONField("rpld_msg_urd_cnt")
	private String replyUnreadCount;
	@JSONField("user_ntf_urd_cnt")
	private String noticeUnreadCount;
	@JSONField("rpld_msg_lst")
	private List<RepliedMsg> repliedMsgList;
	
	public String getReplyUnreadCount() {
		return replyUnreadCount;
	}
	public void setReplyUnreadCount(String replyUnreadCount) {
		this.replyUnreadCount = replyUnreadCount;
	}
	public String getNoticeUnreadCount() {
		return noticeUnreadCount;
	}
	public void setNoticeUnreadCount(String noticeUnreadCount) {
		this.noticeUnreadCount = noticeUnreadCount;
	}
	public List<RepliedMsg> getRepliedMsgList() {
		return repliedMsgList;
	}
	public void setRepliedMsgList(List<RepliedMsg> repliedMsgList) {
		this.repliedMsgList = repliedMsgList;
	}
    
}
