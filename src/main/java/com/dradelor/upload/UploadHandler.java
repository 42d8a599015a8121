/*
 * Turns the what codes sent by TcpUploadClient into calls on five abstract callbacks for a
 * subclass to implement. The payload does not travel in the android Message: the sender stores it
 * in transferMessage and urls first, and dispatch reads those fields.
 */
package com.dradelor.upload;

import android.os.Handler;

import java.util.ArrayList;

import org.quavenor.transfer.entity.Message;

/**
 * 自定义Handler
 *
 */
public abstract class UploadHandler extends Handler {
	
	private final String TAG = UploadHandler.class.getSimpleName();
	/**
	 * 传输准备
	 */
	public  static final int TRANSFER_READY = 3;
	/**
	 * 传输进度
	 */
	public  static final int TRANSFER_PROGRESS = 5;
	/**
	 * 每一个文件传输完成
	 */
	public static final int TRANSFER_FINISHED = 7;
	/**
	 * 意外中断
	 */
	public static final int TRANSFER_INTERRUPT = 8;
	/**
	 * 全部传输完成
	 */
	public  static final int ALL_FINISHED = 99;
	private ArrayList<String> urls;
	
	public ArrayList<String> getUrls() {
		return urls;
	}

	public void setUrls(ArrayList<String> urls) {
		this.urls = urls;
	}


	public UploadHandler() {
		
	}
	
	@Override
	public void dispatchMessage(android.os.Message msg) {
		// Overriding dispatchMessage instead of handleMessage means a posted Runnable is never
		// run, and unknown codes are ignored.
		switch (msg.what) {
		case TRANSFER_READY:
			ready(transferMessage);
			break;
		case TRANSFER_PROGRESS://文件传输状态
			progress(transferMessage);
			break;
		case TRANSFER_INTERRUPT://文件中断传输
			// The text comes from whichever message was stored last.
			interrupted(transferMessage.getContent());
			break;
		case ALL_FINISHED://全部完成
			// urls is still null if no file finished with a URL.
			finished(urls);
			break;
		case TRANSFER_FINISHED://一个完成
			elemfinished(transferMessage);
			break;

		default:
			
			break;
		}
	}
	private Message transferMessage;
	
	public Message getTransferMessage() {
		return transferMessage;
	}

	public void setTransferMessage(Message transferMessage) {
		this.transferMessage = transferMessage;
	}

	/**
	 * @param message
	 */
	public abstract void progress(Message message);
	/**
	 * @param transferMessage
	 */
	public abstract void ready(Message transferMessage);
	/**
	 * @param content
	 */
	public abstract void interrupted(String content);
	/**
	 * 单个完成
	 */
	public abstract void elemfinished(Message message);
	/**
	 * 处理所有完成
	 * 
	 * @param urls
	 */
	public abstract void finished(ArrayList<String> urls);
	
}
