/*
 * Holds one live session's descriptive data as a serializable bean whose fields map to snake_case
 * JSON keys under the object name live_info, with a nested LiveVs matchup. Every setter except
 * setLiveVs turns a null argument into an empty string or zero, so a value read back after a set
 * is never null. A field that was never set keeps its initial value, which is null for most
 * strings and for liveVs.
 */
package com.dradelor.domain.live;

import java.io.Serializable;

import org.quavenor.mapping.JSONField;
import org.quavenor.mapping.JSONObjectStr;

@JSONObjectStr("live_info")
public class LiveInfo implements Serializable {

	/**
	 * Fixed serialization version; changing it makes instances serialized with the old value fail
	 * to deserialize.
	 */
	private static final long serialVersionUID = 6353659717284811860L;
	
	private String id;
	/**
	 * Starts at 0 rather than null, so a freshly built instance already reports a numeric type,
	 * and setLiveType(null) restores the same 0.
	 */
	@JSONField("live_type")
	private Integer liveType = 0;
	/**
	 * Same scheme as liveType: never null, and setLiveStatus(null) stores 0.
	 */
	@JSONField("live_status")
	private Integer liveStatus = 0;
	@JSONField("live_time")
	private String liveTime;
	private String title;
	private String subtitle;
	private String content;
	@JSONField("thumb_url1")
	private String thumbUrl1;
	@JSONField("thumb_url2")
	private String thumbUrl2;
	@JSONField("thumb_url3")
	private String thumbUrl3;
	@JSONField("create_time")
	private String createTime;
	@JSONField("update_time")
	private String updateTime;
	@JSONField("column_id")
	private String columnId;
	/**
	 * Starts as an empty string, unlike most string fields here, so getUpdater and getCreater
	 * return "" even before any setter runs.
	 */
	@JSONField("updater")
	private String updater = "";
	@JSONField("creater")
	private String creater = "";
	/**
	 * Nested matchup object; its setter stores the argument unchanged, so null is kept and
	 * getLiveVs can return null.
	 */
	@JSONField("live_vs")
	private LiveVs liveVs;
	
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		// Null becomes an empty string: setId(null) followed by getId() yields "" rather than
		// null.
		this.id = null == id ? "" : id;
	}
	public Integer getLiveType() {
		return liveType;
	}
	public void setLiveType(Integer liveType) {
		this.liveType = null == liveType ? 0 : liveType;
	}
	public Integer getLiveStatus() {
		return liveStatus;
	}
	public void setLiveStatus(Integer liveStatus) {
		this.liveStatus = null == liveStatus ? 0 : liveStatus;
	}
	public String getLiveTime() {
		return liveTime;
	}
	public void setLiveTime(String liveTime) {
		this.liveTime = null == liveTime ? "" : liveTime;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = null == title ? "" : title;
	}
	public String getSubtitle() {
		return subtitle;
	}
	public void setSubtitle(String subtitle) {
		this.subtitle = null == subtitle ? "" : subtitle;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = null == content ? "" : content;
	}
	public String getThumbUrl1() {
		return thumbUrl1;
	}
	public void setThumbUrl1(String thumbUrl1) {
		this.thumbUrl1 = null == thumbUrl1 ? "" : thumbUrl1;
	}
	public String getThumbUrl2() {
		return thumbUrl2;
	}
	public void setThumbUrl2(String thumbUrl2) {
		this.thumbUrl2 = null == thumbUrl2 ? "" : thumbUrl2;
	}
	public String getThumbUrl3() {
		return thumbUrl3;
	}
	public void setThumbUrl3(String thumbUrl3) {
		this.thumbUrl3 = null == thumbUrl3 ? "" : thumbUrl3;
	}
	public String getCreateTime() {
		return createTime;
	}
	public void setCreateTime(String createTime) {
		this.createTime = null == createTime ? "" : createTime;
	}
	public String getUpdateTime() {
		return updateTime;
	}
	public void setUpdateTime(String updateTime) {
		this.updateTime = null == updateTime ? "" : updateTime;
	}
	public String getColumnId() {
		return columnId;
	}
	public void setColumnId(String columnId) {
		this.columnId = null == columnId ? "" : columnId;
	}
	public String getUpdater() {
		return updater;
	}
	public void setUpdater(String updater) {
		this.updater = null == updater ? "" : updater;
	}
	public String getCreater() {
		return creater;
	}
	public void setCreater(String creater) {
		this.creater = null == creater ? "" : creater;
	}
	public LiveVs getLiveVs() {
		return liveVs;
	}
	public void setLiveVs(LiveVs liveVs) {
		this.liveVs = liveVs;
	}
}
