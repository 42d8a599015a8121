/*
 * Carries one message posted in a live session as a serializable bean mapped under the JSON object
 * name live_message, linking to its session through liveId, to its sender through a LiveUser and
 * to another message through toMsgid. The string setters replace null with an empty string, while
 * setUser keeps null as given; any field never set reads as null.
 */
package com.dradelor.domain.live;

import java.io.Serializable;

import org.quavenor.mapping.JSONField;
import org.quavenor.mapping.JSONObjectStr;

@JSONObjectStr("live_message")
public class LiveMessage implements Serializable {

	private static final long serialVersionUID = -450066509837016929L;
	
	private String id;
	@JSONField("live_id")
	private String liveId;
	/**
	 * Sender; there is no null substitution, so getUser can return null and callers must check
	 * before dereferencing.
	 */
	private LiveUser user;
	@JSONField("msg_text")
	private String msgText;
	/**
	 * Text, audio, video and image are independent strings; nothing here requires exactly one of
	 * them to be filled.
	 */
	@JSONField("msg_audio")
	private String msgAudio;
	@JSONField("msg_video")
	private String msgVideo;
	@JSONField("msg_image")
	private String msgImage;
	@JSONField("tag")
	private String tag;
	/**
	 * Holds the id of another message as a plain string; this class does not check that such a
	 * message exists.
	 */
	@JSONField("to_msgid")
	private String toMsgid;
	@JSONField("create_time")
	private String createTime;
	
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = null == id ? "" : id;
	}
	public String getLiveId() {
		return liveId;
	}
	public void setLiveId(String liveId) {
		this.liveId = null == liveId ? "" : liveId;
	}
	public LiveUser getUser() {
		return user;
	}
	public void setUser(LiveUser user) {
		// Stored as given, unlike the string setters, so passing null clears the sender.
		this.user = user;
	}
	public String getMsgText() {
		return msgText;
	}
	public void setMsgText(String msgText) {
		this.msgText = null == msgText ? "" : msgText;
	}
	public String getMsgAudio() {
		return msgAudio;
	}
	public void setMsgAudio(String msgAudio) {
		this.msgAudio = null == msgAudio ? "" : msgAudio;
	}
	public String getMsgVideo() {
		return msgVideo;
	}
	public void setMsgVideo(String msgVideo) {
		this.msgVideo = null == msgVideo ? "" : msgVideo;
	}
	public String getMsgImage() {
		return msgImage;
	}
	public void setMsgImage(String msgImage) {
		this.msgImage = null == msgImage ? "" : msgImage;
	}
	public String getTag() {
		return tag;
	}
	public void setTag(String tag) {
		this.tag = null == tag ? "" : tag;
	}
	public String getToMsgid() {
		return toMsgid;
	}
	public void setToMsgid(String toMsgid) {
		this.toMsgid = null == toMsgid ? "" : toMsgid;
	}
	public String getCreateTime() {
		return createTime;
	}
	public void setCreateTime(String createTime) {
		this.createTime = null == createTime ? "" : createTime;
	}
}
