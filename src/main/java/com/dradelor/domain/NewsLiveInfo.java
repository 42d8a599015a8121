/*
 * Holds the live-event block nested in a news list entry: a live type, state and time, plus a
 * score, logo and name for each of two sides and the pair teamAgm1 and teamAgem. Each setter
 * stores its argument unchanged, so any value that is never set stays null. liveStt and showStt
 * are both tagged with the key live_stt, yet they are separate fields whose setters never touch
 * each other.
 */
package com.dradelor.domain;

import org.quavenor.mapping.JSONField;

public class NewsLiveInfo {

	/**
	 * 直播类型
	 */
	@JSONField("live_type")
	private String liveType;
	@JSONField("team_agm1")
	private String teamAgm1;
	/**
	 * teamAgem is the second-side counterpart of teamAgm1, tagged team_agm2; its accessors keep
	 * the name teamAgem.
	 */
	@JSONField("team_agm2")
	private String teamAgem;
	@JSONField("team_scr1")
	private String teamScr1;
	@JSONField("team_scr2")
	private String teamScr2;
	@JSONField("team_logo1")
	private String teamLogo1;
	@JSONField("team_logo2")
	private String teamLogo2;
	@JSONField("team_name1")
	private String teamName1;
	@JSONField("team_name2")
	private String teamName2;
	@JSONField("live_stt")
	private String liveStt;
	@JSONField("live_time")
	private String liveTime;

	/**
	 * 直播显示状态，与 liveStt 映射同一字段
	 */
	@JSONField("live_stt")
	private String showStt;

	public String getLiveType() {
		return liveType;
	}

	public void setLiveType(String liveType) {
		this.liveType = liveType;
	}

	public String getLiveStt() {
		return liveStt;
	}

	/**
	 * This writes only liveStt; showStt keeps its own value even though both fields share one JSON
	 * key.
	 */
	public void setLiveStt(String liveStt) {
		this.liveStt = liveStt;
	}

	public String getLiveTime() {
		return liveTime;
	}

	public void setLiveTime(String liveTime) {
		this.liveTime = liveTime;
	}

	/**
	 * This returns showStt alone, so after a call to setLiveStt it can still differ from
	 * getLiveStt.
	 */
	public String getShowStt() {
		return showStt;
	}

	public void setShowStt(String showStt) {
		this.showStt = showStt;
	}

	public String getTeamName1() {
		return teamName1;
	}

	public void setTeamName1(String teamName1) {
		this.teamName1 = teamName1;
	}

	public String getTeamScr1() {
		return teamScr1;
	}

	public void setTeamScr1(String teamScr1) {
		this.teamScr1 = teamScr1;
	}

	public String getTeamAgm1() {
		return teamAgm1;
	}

	public void setTeamAgm1(String teamAgm1) {
		this.teamAgm1 = teamAgm1;
	}

	public String getTeamLogo1() {
		return teamLogo1;
	}

	public void setTeamLogo1(String teamLogo1) {
		this.teamLogo1 = teamLogo1;
	}

	public String getTeamName2() {
		return teamName2;
	}

	public void setTeamName2(String teamName2) {
		this.teamName2 = teamName2;
	}

	public String getTeamScr2() {
		return teamScr2;
	}

	public void setTeamScr2(String teamScr2) {
		this.teamScr2 = teamScr2;
	}

	public String getTeamAgem() {
		return teamAgem;
	}

	public void setTeamAgem(String teamAgem) {
		this.teamAgem = teamAgem;
	}

	public String getTeamLogo2() {
		return teamLogo2;
	}

	public void setTeamLogo2(String teamLogo2) {
		this.teamLogo2 = teamLogo2;
	}

}
