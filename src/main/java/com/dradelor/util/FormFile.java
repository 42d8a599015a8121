/*
 * Holds one file part for a multipart upload: the file name to send, the file on disk, the form
 * field name and the content type, all fixed at construction.
 */
package com.dradelor.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

/**
 * 上传的文件（multipart 的一个文件部分）
 */
public class FormFile {
	/** 文件名 */
	private String filname;
	/** 文件 */
	private File file;
	/** 表单字段名 */
	private String parameterName;
	/** 内容类型 */
	private String contentType;

	public FormFile(String filname, File file, String parameterName, String contentType) {
		this.filname = filname;
		this.file = file;
		this.parameterName = parameterName;
		this.contentType = contentType;
	}

	public File getFile() {
		return file;
	}

	public String getFilname() {
		return filname;
	}

	/**
	 * 文件的输入流；文件不存在时为 null
	 */
	public InputStream getInStream() {
		// Each call opens a new stream that the caller must close; a file that is missing or
		// cannot be opened gives null instead of an exception.
		try {
			return new FileInputStream(file);
		} catch (FileNotFoundException e) {
			return null;
		}
	}

	public String getParameterName() {
		return parameterName;
	}

	public String getContentType() {
		return contentType;
	}
}
