/*
 * Pairs an album name with its Picture list; both fields start null until set, and the getter
 * hands back the very list that was set.
 */
package org.tellerel.model;

import java.util.List;

/**
 * 一个相册（媒体库中的一个目录）及其图片。
 */
public class PictureGroup {

	private String name;
	private List<Picture> pictures;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<Picture> getPictures() {
		return pictures;
	}

	public void setPictures(List<Picture> pictures) {
		this.pictures = pictures;
	}
}
