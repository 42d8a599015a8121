/*
 * Describes a two-sided matchup attached to a live session, mapped under live_vs, with a parallel
 * set of name, logo, score and good-count fields for side a and side b. Numeric fields start at 0
 * and their setters turn null into 0. String setters turn null into an empty string, though a
 * string that is never set stays null.
 */
package com.dradelor.domain.live;

import java.io.Serializable;

import org.quavenor.mapping.JSONField;
import org.quavenor.mapping.JSONObjectStr;

@JSONObjectStr("live_vs")
public class LiveVs implements Serializable {

	private static final long serialVersionUID = 308765936738330392L;
	
	/**
	 * Every field here carries an explicit JSONField key, including id, whose key matches its Java
	 * name.
	 */
	@JSONField("id")
	private String id;
	@JSONField("live_id")
	private String liveId;
	@JSONField("a_name")
	private String aname;
	@JSONField("a_logo")
	private String alogo;
	/**
	 * Starts at 0 and setAscore(null) resets it to 0, so getAscore() never returns null and can be
	 * unboxed without a null check.
	 */
	@JSONField("a_score")
	private Integer ascore = 0;
	@JSONField("a_good")
	private Integer agood = 0;
	/**
	 * Side b mirrors side a field for field; keep the two sets in step when adding or renaming
	 * fields.
	 */
	@JSONField("b_name")
	private String bname;
	@JSONField("b_logo")
	private String blogo;
	@JSONField("b_score")
	private Integer bscore = 0;
	@JSONField("b_good")
	private Integer bgood = 0;
	/**
	 * Kept as a plain string with no format check; it is null until setCreateTime runs.
	 */
	@JSONField("create_time")
	private String createTime;
	@JSONField("update_time")
	private String updateTime;
	
	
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
	public String getAname() {
		return aname;
	}
	public void setAname(String aname) {
		this.aname = null == aname ? "" : aname;
	}
	public String getAlogo() {
		return alogo;
	}
	public void setAlogo(String alogo) {
		this.alogo = null == alogo ? "" : alogo;
	}
	public Integer getAscore() {
		return ascore;
	}
	public void setAscore(Integer ascore) {
		// For example, setAscore(null) stores 0 while setAscore(3) stores 3.
		this.ascore = null == ascore ? 0 : ascore;
	}
	public Integer getAgood() {
		return agood;
	}
	public void setAgood(Integer agood) {
		this.agood = null == agood ? 0 : agood;
	}
	public String getBname() {
		return bname;
	}
	public void setBname(String bname) {
		this.bname = null == bname ? "" : bname;
	}
	public String getBlogo() {
		return blogo;
	}
	public void setBlogo(String blogo) {
		this.blogo = null == blogo ? "" : blogo;
	}
	public Integer getBscore() {
		return bscore;
	}
	public void setBscore(Integer bscore) {
		this.bscore = null == bscore ? 0 : bscore;
	}
	public Integer getBgood() {
		return bgood;
	}
	public void setBgood(Integer bgood) {
		this.bgood = null == bgood ? 0 : bgood;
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
}
