/*
 * Data carrier for one exchange, mapped to and from JSON through its fields by name. Text goes in
 * content; file transfers add a FileInfo, and an Error can travel with it as a nested object.
 */
package org.quavenor.transfer.entity;

/**
 * 客户端与服务器之间交换的消息，每次以 writeUTF(JSONFactory 输出) 传送，键为字段名.
 * <p>
 * transferStatus: 1 请求传送, 2 服务器同意, 3 客户端准备, 4 服务器准备, 5 传送数据, 8 中断, 9 拒绝, 10 暂停.
 */
public class Message {
	private String id;
	/** "file" 为文件，其它为文本 */
	private String type;
	private String content;
	private String clientKey;
	/**
	 * status and error have setters but no getters; JSONFactory reads fields directly, so both are
	 * still written out.
	 */
	private int status;
	private int transferStatus;
	/**
	 * JSONParse builds this through FileInfo's no-arg constructor when the fileInfo key holds an
	 * object; otherwise the field stays null.
	 */
	private FileInfo fileInfo;
	private org.quavenor.util.Error error;

	public Message() {
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getClientKey() {
		return clientKey;
	}

	public void setClientKey(String clientKey) {
		this.clientKey = clientKey;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getTransferStatus() {
		return transferStatus;
	}

	public void setTransferStatus(int transferStatus) {
		this.transferStatus = transferStatus;
	}

	public FileInfo getFileInfo() {
		return fileInfo;
	}

	public void setFileInfo(FileInfo fileInfo) {
		this.fileInfo = fileInfo;
	}

	public void setError(org.quavenor.util.Error error) {
		this.error = error;
	}
}
