/*
 * String codes marking an attachment as an image or a video.
 */
package com.dradelor.constant;

public class AttachmentModule {
	public static final String ATTACH_TYPE_IMAGE="1";
	public static final String ATTACH_TYPE_VIDEO="2";
}
