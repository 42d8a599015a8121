/*
 * Uploads each given image path in turn on the thread that runs it: scaleBitmapFile writes a
 * narrower JPEG copy into compressFile when the image is wider than the width limit, then
 * uploadFile hands the resulting path to start. start opens a transfer client and registers
 * callbacks. Each callback reports a state to the UploadHandler by first storing the transfer
 * message on the handler and then sending a what code, which the handler reads back at dispatch.
 * URLs of finished files collect in urls, and ALL_FINISHED is sent once the loop ends. The
 * interrupte flag, set from outside, is checked in the progress callback.
 */
package com.dradelor.upload;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Message;
import android.text.TextUtils;

import com.dradelor.constant.Constants;
import com.dradelor.util.LogUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

import org.quavenor.transfer.client.Client;
import org.quavenor.transfer.entity.FileInfo;
import org.quavenor.transfer.notify.FileNotify;
import org.quavenor.transfer.notify.FileRequestNotify;
import org.quavenor.transfer.notify.TextNotify;

/**
 * tcp upload file
 * 
 */
public class TcpUploadClient implements Runnable {

	static final String TAG = TcpUploadClient.class.getSimpleName();
	private UploadHandler handler;
	private String[] files;
	private File compressFile;
	/**
	 * One list for the whole run; each finished file appends its URL and the same list is handed
	 * to the handler again.
	 */
	private ArrayList<String> urls = new ArrayList<String>();
	/**
	 * 文件信息
	 */
	private ArrayList<FileInfo> fileInfos = new ArrayList<FileInfo>();
	/**
	 * compressFile is the directory for scaled copies, each named after its source file; handler
	 * must be non-null because run always sends to it.
	 */
	public TcpUploadClient(String[] files, UploadHandler handler, File compressFile) {
		this.files = files;
		this.handler = handler;
		this.compressFile = compressFile;
	}
	@Override
	public void run() {
		// A null or empty array skips the loop and goes straight to ALL_FINISHED.
		if (files != null && files.length > 0) {
			for (int j = 0; j < files.length; j++) {
				LogUtil.I(TAG, "原文件大小："+new File(files[j]).length()/1024+"kb");
				// Returns the original path when the image is not wider than the limit or when
				// writing the copy failed.
				String compressPath = scaleBitmapFile(files[j],compressFile);
				LogUtil.I(TAG, "实际上传文件大小："+new File(compressPath).length()/1024+"kb "+compressPath);
				boolean success = uploadFile(compressPath);
				// Only an IOException thrown by start stops the loop; interrupts reported through
				// the callbacks do not, so later files are still sent.
				if (!success) {
					break;
				}
			}
		}
		// Sent after a full loop and after an early break alike, so the handler's finished call
		// gets whatever URLs were collected.
		Message msg = new Message();
		msg.what = UploadHandler.ALL_FINISHED;
		handler.sendMessage(msg);
	}

	/**
	 * volatile so that a value set from another thread is seen when the progress callback reads
	 * it.
	 */
	private volatile boolean interrupte;
	public boolean isInterrupte() {
		return interrupte;
	}
	public void setInterrupte(boolean interrupte) {
		this.interrupte = interrupte;
	}
	public boolean uploadFile(String filePath) {
		boolean success = true;
		try {
			LogUtil.I(TAG, "begin upload file >> "+filePath);
			start("file", filePath);
		} catch (IOException e) {
			LogUtil.E(TAG, e.getMessage());
			LogUtil.I(TAG, "upload file failed："+filePath);
			// A new message carries the exception text because UploadHandler passes the stored
			// message's content to interrupted.
			org.quavenor.transfer.entity.Message message = new org.quavenor.transfer.entity.Message();
			message.setContent(e.getMessage());
			postHandler(message,UploadHandler.TRANSFER_INTERRUPT);
			success = false;
		}
		return success;
	}

	/**
	 * 开始传输
	 * 
	 * @param type
	 *            发送类型
	 * @param content
	 * @throws IOException
	 */
	public void start(String type, final String content) throws IOException {
		// the transfer server's address and port: conf/client.properties (ClientConfig)
		Client client = Client.defaultConnect();
		// This id is replaced by the "file"-prefixed one when the type is file.
		final org.quavenor.transfer.entity.Message message = new org.quavenor.transfer.entity.Message();
		message.setId(String.valueOf(System.currentTimeMillis()));
		message.setType(type);
		if (type.equalsIgnoreCase("file")) {// 如果是发送文件
			FileInfo fileInfo = new FileInfo();
			fileInfo.setClientFilename(content);// 设置文件全路径
			// "/sdcard/a/b.jpg" gives "b.jpg"; a bare "b.jpg" has no separator, so lastIndexOf
			// returns -1 and the substring starts at 0, keeping the whole name.
			if (content.lastIndexOf("/") != -1) {// 设置文件名
				fileInfo.setFilename(content.substring(content.lastIndexOf("/") + 1));
			} else {
				fileInfo.setFilename(content.substring(content.lastIndexOf(File.separator) + File.separator.length()));
			}
			message.setContent("begin to send file");// 设置发送消息内容
			message.setId("file" + System.currentTimeMillis()); // 设置消息ＩＤ	
			message.setFileInfo(fileInfo);
			fileInfos.add(fileInfo);
		} else {
			message.setContent(content);
		}

		// Every transfer request is accepted. An exchange that goes wrong (a missing file, a
		// refused key, an unexpected reply) reaches the text notify and ends as an interrupt.
		client.send(message, new TextNotify() {
				@Override
				public org.quavenor.transfer.entity.Message execute(org.quavenor.transfer.entity.Message transferMessage) {
					postHandler(transferMessage,UploadHandler.TRANSFER_INTERRUPT);
					return transferMessage;
				}}, new FileRequestNotify() {
				@Override
				public boolean doReadyTransfer(org.quavenor.transfer.entity.Message transferMessage) {
					return true;
				}
				@Override
				public void agreed(org.quavenor.transfer.entity.Message transferMessage) {
					// startTime is set here and read in finished to time the transfer.
					postHandler(transferMessage,UploadHandler.TRANSFER_READY);
					startTime = System.currentTimeMillis();
				}
				@Override
				public void refused(org.quavenor.transfer.entity.Message transferMessage) {
					postHandler(transferMessage,UploadHandler.TRANSFER_INTERRUPT);
				}}, new FileNotify() {
			@Override
			public void finished(org.quavenor.transfer.entity.Message transferMessage) {
				String rfUrl = transferMessage.getFileInfo().getUrl();
				// A null or empty URL is reported as an interrupt and nothing is added to urls.
				if (TextUtils.isEmpty(rfUrl)) {
					postHandler(transferMessage,UploadHandler.TRANSFER_INTERRUPT);
				}else {
					urls.add(transferMessage.getFileInfo().getUrl());
					LogUtil.I(TAG, "finished url :"+rfUrl);
					// The list is reassigned before TRANSFER_FINISHED is posted, so the handler
					// has the new URL when it dispatches.
					handler.setUrls(urls);
					postHandler(transferMessage,UploadHandler.TRANSFER_FINISHED);
					endTime = System.currentTimeMillis();
					// Integer division truncates: 2500 ms gives 2 s.
					long secs = (endTime - startTime)/1000;
					LogUtil.I(TAG,"start: "+ startTime+"\nend:"+endTime);
					LogUtil.I(TAG,"upload tacks time:"+secs+"s");
				}
			}

			@Override
			public void interrupted(org.quavenor.transfer.entity.Message transferMessage) {
				postHandler(transferMessage,UploadHandler.TRANSFER_INTERRUPT);
				LogUtil.I(TAG, "interrupted");
			}

			@Override
			public org.quavenor.transfer.entity.Message progress(org.quavenor.transfer.entity.Message transferMessage) {
				// Progress is posted before the flag is checked; when interrupte is set, the
				// message goes back to the client with its status set to TRANSFER_INTERRUPT.
				postHandler(transferMessage,UploadHandler.TRANSFER_PROGRESS);
				if (interrupte) {
					LogUtil.I(TAG, "interrupte :"+interrupte);
					transferMessage.setTransferStatus(UploadHandler.TRANSFER_INTERRUPT);
				}
				return transferMessage;
			}
		});
	}
	

	private void postHandler(org.quavenor.transfer.entity.Message message, int what) {
		postHandler(message, what, null);
	}
	/**
	 * Each post overwrites the one message stored on the handler, and dispatch reads whichever
	 * message was stored last.
	 */
	private void postHandler(org.quavenor.transfer.entity.Message message, int what, Object object) {
		handler.setTransferMessage(message);
		Message msg = new Message();
		msg.what = what;
		msg.obj = object;
		handler.sendMessage(msg);
	}
	/** 
	 * 上传文件时对文件进行压缩
	 * 
	 * @param originalPath
	 *            原文件路径
	 * @param uploadMaxSize
	 *            期望文件大小
	 * @param cacheFiel
	 *            存放压缩后的文件
	 * @return 压缩后的文件路径
	 */
	private String compressUploadPicture(String originalPath,
			int uploadMaxSize, File cacheFiel) {
		int quality = 100;
		File originalFile = new File(originalPath);
		File destFile = new File(cacheFiel, originalFile.getName());
		// 创建图片缓存存储目录
		if (!destFile.getParentFile().exists()) {
			destFile.getParentFile().mkdirs();
		}
		if (!destFile.exists()) {
			try {
				destFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		LogUtil.I(TAG, "原文件大小："+originalFile.length()/1024+"kb");
		// uploadMaxSize is in KB; with 200, files over 204800 bytes are recompressed and smaller
		// ones keep their original path.
		if (originalFile.length() > uploadMaxSize*1024) {
			OutputStream opt;
			try {
				Bitmap bitmap = decodeFileAsBitmap(originalFile, uploadMaxSize);
				if (bitmap == null) {
					// A null bitmap means decoding failed or ran out of memory, and the method
					// then returns null.
					return null;
				}
				opt = new FileOutputStream(destFile);
				boolean result = bitmap.compress(Bitmap.CompressFormat.JPEG, quality,
						opt);
				if (!result) {
					LogUtil.E(TAG, "compress >> compress failed.");
				}
				opt.close();
				opt.flush();
				
			} catch (FileNotFoundException e) {
				LogUtil.E(TAG, e.getMessage());
			} catch (IOException e) {
				LogUtil.E(TAG, e.getMessage());
			}
			LogUtil.I(TAG, "实际上传文件大小："+destFile.length()/1024+"kb "+destFile.getAbsolutePath());
			return destFile.getAbsolutePath();
		} else {
			return originalPath;
		}
	}
	
	public Bitmap decodeFileAsBitmap(File file, int fileMaxSize) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = false;
		// Floor of file size over the limit: a 650 KB file with a 200 KB limit gives 3.25, so a
		// sample size of 3; any ratio below 2 gives 1.
		float ratio = (float) file.length() / (fileMaxSize * 1024);
		int sampleSize = (int) Math.floor(ratio);
		if (sampleSize <= 1) {
			sampleSize = 1;
		}
		LogUtil.I(TAG, "inSampleSize :"+sampleSize);
		opts.inSampleSize = sampleSize;
		Bitmap bm = null;
		try {
			// OutOfMemoryError is caught so the method returns null instead of ending the thread.
			bm = BitmapFactory.decodeFile(file.getAbsolutePath(), opts);
		} catch (OutOfMemoryError e) {
			// 内存不足时返回 null
		}
		return bm;
	}
	
	public String scaleBitmapFile(String imageFile,File cacheFiel){
		BitmapFactory.Options options = new BitmapFactory.Options();
		// A bounds-only decode fills outWidth and outHeight without loading pixels; an unreadable
		// file leaves outWidth at -1, so the original path is returned.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(imageFile, options);
		int origWith = options.outWidth;
		int oriHeight = options.outHeight;
		int newWith = Constants.UPLOAD_BITMAP_WIDTH;
		
		if (origWith>newWith) {
			float asp = (float)origWith/newWith;
			LogUtil.I(TAG, "asp "+asp);
			int newHeight = (int)(oriHeight/asp);
			// The ratio is truncated, and the decoder rounds it down to a power of two: with an
			// 800 limit, a 2000-wide image gives 2.5 and a sample size of 2.
			options.inSampleSize = (int)asp;
			LogUtil.I(TAG, "origWith : "+origWith+" oriHeight:" +oriHeight+"  newHeight: "+newHeight);
			LogUtil.I(TAG, "inSampleSize :"+options.inSampleSize);
			options.inJustDecodeBounds = false;
			Bitmap sourceBitmap = BitmapFactory.decodeFile(imageFile, options);
			
			// An existing file of the same name in cacheFiel is overwritten; if cacheFiel does not
			// exist, createNewFile throws and the original path is kept.
			File destFile = new File(cacheFiel, new File(imageFile).getName());
			try {
				if (!destFile.exists()) {
					destFile.createNewFile();
				}
				//转换新图片
				FileOutputStream out = new FileOutputStream(destFile);
				// Always JPEG at quality 40, while the copy keeps the source file's name.
				sourceBitmap.compress(Bitmap.CompressFormat.JPEG, 40, out);
				out.close();
				// Reached only after a clean write; any exception, including a null decoded
				// bitmap, leaves imageFile as the original path.
				imageFile =destFile.getAbsolutePath(); 
			} catch (Exception e) {
				LogUtil.E(TAG, "compress file failed:");
				e.printStackTrace();
			}
		}
		return  imageFile;
	}
	/**
	 * One pair of fields for the whole run; each agreed resets startTime for the file being sent.
	 */
	private long startTime;
	private long endTime;
}
