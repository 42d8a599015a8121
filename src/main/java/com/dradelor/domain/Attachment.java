/*
 * Attachment read from JSON through the keys in its JSONField annotations and passed between
 * components as a Parcelable. A Parcel stores no field names, so writeToParcel and the private
 * Parcel constructor must handle the five strings in exactly the same order: type, name, title,
 * description, then URL. A new field must go at the same position in both methods, or every later
 * value shifts into the wrong field.
 */
package com.dradelor.domain;

import android.os.Parcel;
import android.os.Parcelable;

import org.quavenor.mapping.JSONField;

/**
 * 附件（图片、视频）。Parcelable, so that a list can be handed to ImgListActivity in an Intent.
 */
public class Attachment implements Parcelable {

	// 附件类型（AttachmentModule：1图片 2视频）
	@JSONField("attm_type")
	private String attachType;
	@JSONField("attm_name")
	private String attachName;
	@JSONField("attm_ttl")
	private String attachTitle;
	// 附件说明
	@JSONField("attm_dsc")
	private String attachDescription;
	@JSONField("attm_url")
	private String attachUrl;

	public Attachment() {
	}

	/**
	 * Reached only through CREATOR. Reading in a different order than writeToParcel would, for
	 * example, put the name into attachType.
	 */
	private Attachment(Parcel in) {
		attachType = in.readString();
		attachName = in.readString();
		attachTitle = in.readString();
		attachDescription = in.readString();
		attachUrl = in.readString();
	}

	public String getAttachType() {
		return attachType;
	}

	public void setAttachType(String attachType) {
		this.attachType = attachType;
	}

	public String getAttachName() {
		return attachName;
	}

	public void setAttachName(String attachName) {
		this.attachName = attachName;
	}

	public String getAttachTitle() {
		return attachTitle;
	}

	public void setAttachTitle(String attachTitle) {
		this.attachTitle = attachTitle;
	}

	public String getAttachDescription() {
		return attachDescription;
	}

	public void setAttachDescription(String attachDescription) {
		this.attachDescription = attachDescription;
	}

	public String getAttachUrl() {
		return attachUrl;
	}

	public void setAttachUrl(String attachUrl) {
		this.attachUrl = attachUrl;
	}

	@Override
	public int describeContents() {
		// 0 because nothing written here is a file descriptor.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The written order must stay the same as the read order in the Parcel constructor.
		dest.writeString(attachType);
		dest.writeString(attachName);
		dest.writeString(attachTitle);
		dest.writeString(attachDescription);
		dest.writeString(attachUrl);
	}

	/**
	 * Android finds this field by the name CREATOR when it rebuilds the object from a Parcel, so
	 * the field must stay public, static and keep that name.
	 */
	public static final Parcelable.Creator<Attachment> CREATOR = new Parcelable.Creator<Attachment>() {
		@Override
		public Attachment createFromParcel(Parcel in) {
			return new Attachment(in);
		}

		@Override
		public Attachment[] newArray(int size) {
			return new Attachment[size];
		}
	};

}
