/*
 * Loads bitmaps off the UI thread and shows each one in an ImageView once it is ready. execute
 * takes a media-store image id: getBitmap fetches its micro thumbnail and keeps it in a cache of
 * soft references. executeFile decodes a file path instead, shrinking files larger than the
 * threshold. Both tasks leave the view unchanged when the result is null, including when an
 * OutOfMemoryError was caught.
 */
package org.tellerel.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.widget.ImageView;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

/**
 * 功能说明: 异步加载图片
 */
public class AsyncImageLoader {

	/**
	 * Entries are soft references, so the bitmap may be cleared under memory pressure while its
	 * key stays; getBitmap reloads in that case.
	 */
	private Map<String, SoftReference<Bitmap>> imageCache = new HashMap<String, SoftReference<Bitmap>>();

	private Context context;

	/**
	 * Also the divisor for the sample size, in units of 1024 bytes.
	 */
	int bit = 20; // 超过 20KB 的位图文件按比例缩小

	/**
	 * 功能说明: 构造函数
	 * @param context 
	 */
	public AsyncImageLoader(Context context) {
		this.context = context;
	}

	/**
	 * 功能说明: 异步加载图片
	 * @param id         图片唯一标识
	 * @param imageView  显示图片的视图
	 */
	public void execute(String id, ImageView imageView) {
		new MyTask(id, imageView).execute();
	}
	
	/**
	 * 功能说明: 异步加载文件
	 * @param data       位图文件路径
	 * @param imageView  显示图片的视图
	 */
	public void executeFile(String data, ImageView imageView) {
		new MyDataTask(data, imageView).execute();
	}

	/**
	 * 内部类 异步线程任务
	 */
	private class MyTask extends AsyncTask<Integer, Void, Bitmap> {
		private String id;

		private ImageView imageView;

		public MyTask(String id, ImageView imageView) {
			this.id = id;
			this.imageView = imageView;
		}

		@Override
		protected Bitmap doInBackground(Integer... params) {
			return getBitmap(AsyncImageLoader.this.context, id);
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			super.onPostExecute(result);
			if (null != result)
				imageView.setImageBitmap(result);
		}
	}
	
	/**
	 * 内部类 异步线程文件任务
	 */
	private class MyDataTask extends AsyncTask<Integer, Void, Bitmap>{
		private String data;
		
		private ImageView imageView;
		
		public MyDataTask(String file, ImageView imageView) {
			this.data = file;
			this.imageView = imageView;
		}

		@Override
		protected Bitmap doInBackground(Integer... params) {
			return decodeFileAsBitmap(data);
		}
		
		@Override
		protected void onPostExecute(Bitmap result) {
			super.onPostExecute(result);
			if(null != result)
				imageView.setImageBitmap(result);
		}
	}

	/**
	 * 功能说明: 附当缓存图片 
	 * @param context
	 * @param id    图片唯一存储标识
	 */
	public void addBitmapToCache(Context context, String id) {
		Bitmap bitmap;
		try {
			// A non-numeric id makes parseLong throw NumberFormatException, which is not caught
			// here.
			bitmap = MediaStore.Images.Thumbnails.getThumbnail(context
					.getContentResolver(), Long.parseLong(id),
					MediaStore.Images.Thumbnails.MICRO_KIND, null);

			SoftReference<Bitmap> softBitmap = new SoftReference<Bitmap>(bitmap);
			// After an OutOfMemoryError nothing is stored, so getBitmap finds no entry and returns
			// null.
			imageCache.put(id, softBitmap); // 软引用存储位图
		} catch (OutOfMemoryError e) {

		}
	}

	/**
	 * 功能说明: 加载形成位图缓存
	 * @param context
	 * @param id    图片id标识
	 * @return
	 */
	public Bitmap getBitmap(Context context, String id) {
		SoftReference<Bitmap> softBitmap = null;

		softBitmap = imageCache.get(id);
		if (null == softBitmap) // 未加载过
		{
			addBitmapToCache(context, id);
			softBitmap = imageCache.get(id);
		}

		Bitmap bitmap = null;
		if (null != softBitmap)
			bitmap = softBitmap.get();

		// Reached when the reference was cleared or the first load failed; this gives one more
		// load attempt.
		if (null == bitmap) {
			addBitmapToCache(context, id);
			softBitmap = imageCache.get(id);
		}

		// Null-checked because both loads may have failed and left no entry.
		bitmap = softBitmap != null ? softBitmap.get() : null;

		return bitmap;
	}
	
	/**
	 * 功能说明: 路径转换为位图
	 * @param file  文件路径
	 * @return      位图
	 */
	public Bitmap decodeFileAsBitmap(String file)
	{
		Bitmap bitmap = null;
		File fd = new File(file);
		
		// A missing file returns null without decoding.
		if(fd.exists())
		{
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = false;
			
			if(fd.length() > bit*1024) // 大小超过20KB
			{
				// The sample size is the file size divided by 20480, truncated: a 102400-byte file
				// gives 5.0, so 5, while a 30000-byte file gives 1.46, so 1 and no reduction.
				float x = (float) fd.length() / (bit*1024);
				options.inSampleSize = (int)x; // 压缩大小
				
				try
				{
					bitmap = BitmapFactory.decodeFile(fd.getAbsolutePath(), options);
				}catch(OutOfMemoryError e){ }  // 防止内存溢出				
			}
			else
			{
				try
				{
					bitmap = BitmapFactory.decodeFile(fd.getAbsolutePath());
				}catch(OutOfMemoryError e){ }
			}
		}
		
		return bitmap; 
	}
}
