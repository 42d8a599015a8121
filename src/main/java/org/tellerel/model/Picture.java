/*
 * Holds one picture entry with its identity, name, size, file path and thumbnail path, plus two
 * flags that callers flip: selected starts false and enable starts true. Only data, thumbnail and
 * the two flags have accessors; id, name and size are set once by the constructor.
 */
package org.tellerel.model;

/**
 * 相册中的一张图片。data 是文件的绝对路径（选中后返回给调用方），thumbnail 是缩略图路径。
 * 新建时可选、未选中。
 */
public class Picture {

	private String id;
	private String name;
	private Long size;
	private String data;
	private String thumbnail;
	private boolean selected = false;
	private boolean enable = true;

	public Picture(String id, String name, Long size, String data, String thumbnail) {
		this.id = id;
		this.name = name;
		this.size = size;
		this.data = data;
		this.thumbnail = thumbnail;
	}

	public String getData() {
		return data;
	}

	public String getThumbnail() {
		return thumbnail;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public boolean isEnable() {
		return enable;
	}

	public void setEnable(boolean enable) {
		this.enable = enable;
	}
}
