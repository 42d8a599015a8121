/*
 * Helps pick, crop and shrink images. The Context constructor prepares a fixed crop target file in
 * the image loader's own cache directory. startCut builds a system crop intent that writes into
 * that file, and getImagePath turns a gallery result into a file path. compress re-encodes large
 * files as JPEG, relying on decodeFileAsBitmap to subsample by file size so oversized images
 * decode smaller. The no-argument constructor leaves context and cutImgUri null, so of the
 * instance methods only compress works on such an instance.
 */
package com.dradelor.util;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

/**
 * 图片工具
 */
public class PictureUtils {
	static final String TAG = PictureUtils.class.getCanonicalName();
	
    /** 缓存 */
    Map<String, SoftReference<Bitmap>> imageCache = new HashMap<String, SoftReference<Bitmap>>();
    Uri cutImgUri;
	/**
	 * Size budget in KB that decodeFileAsBitmap uses to choose the sample size; it is separate
	 * from the maxzsieKB argument of compress.
	 */
	int maxDecodeSizeKb = 200;
	private Context context;

    public PictureUtils() {

    }

    public PictureUtils(Context context) {
    	this.context =  context;
        // Every instance reuses the same cut.jpg, so a later crop overwrites an earlier one.
        File file = new File(StorageUtils.getOwnCacheDirectory(context, "kuaibao/cache/cut"), "cut.jpg");
        
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
                // A missing crop target is fatal, because startCut would have nowhere to write.
                throw new RuntimeException("create file failed");
            }
        }

        cutImgUri = Uri.fromFile(file);
    }
    
    public Uri getCutPicUri() {
        return cutImgUri;
    }

    public Intent startCut(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // With return-data false and an output extra, the crop app is asked to write its result to
        // cutImgUri instead of returning a bitmap in the intent.
        intent.putExtra("return-data", false);
        intent.putExtra("noFaceDetection", true);
        intent.putExtra("output", cutImgUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());

        return intent;
    }
    
    public String getImagePath(Intent data) {
        Uri selectedImage = data.getData();
        String[] filePathColumn = { MediaStore.Images.Media.DATA };
        Cursor cursor = context.getContentResolver().query(selectedImage,
                filePathColumn, null, null, null);
        cursor.moveToFirst();
        int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
        String picturePath = cursor.getString(columnIndex);
        cursor.close();
        
        return picturePath;
    }



	/**
	 * 
	 * @param file 待压缩文件
	 * @param cacheFileStr 缓存文件路径
	 * @param maxzsieKB 最大值，单位KB
	 * @return
	 */
	public File compress(File file, String cacheFileStr, int maxzsieKB) {
		File cache = null;
		// At quality 100, any size reduction comes only from the subsampled decode, not from JPEG
		// quality loss.
		int quality = 100;

		// Example: maxzsieKB 100 gives a threshold of 102400 bytes; a file at or below it is
		// returned unchanged, not copied.
		if (file.length() > maxzsieKB * 1024) {
			cache = new File(cacheFileStr);

			try {
				Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;

				Bitmap bmp = decodeFileAsBitmap(file);
				if (bmp == null) {
					// A failed decode, including out of memory, returns null, so callers must
					// handle null as well as a file.
					return null;
				}

				FileOutputStream out = new FileOutputStream(cache);

				if (!bmp.compress(format, quality, out)) {
					Log.e(TAG, "compress >> 压缩失败.");
				}

				Log.i(TAG, "newFile.length=" + cache.length() + " file.length="
						+ file.length());

				out.close();
				out.flush();

			} catch (FileNotFoundException e) {
				Log.e(TAG, e.getMessage());
			} catch (IOException e) {
				Log.e(TAG, e.getMessage());
			}

		} else {
			Log.i(TAG, "compress >> 不压缩.");
			cache = file;
		}

		return cache;
	}
    
    private Bitmap decodeFileAsBitmap(File file) {
        BitmapFactory.Options o = new BitmapFactory.Options();
        
        //计算压缩比
        if (file.length() > maxDecodeSizeKb * 1024) {
        	// Example: a 450 KB file gives 450/200 = 2.25, truncated to 2 and then raised to 3; a
        	// file of exactly 400 KB gives 2.0 and stays at 2. The decoder may round the value
        	// down to a power of two.
        	float compre = (float)file.length() / (maxDecodeSizeKb * 1024);  //2.2, 1.7
        	int ratio = (int) compre; //2, 1
        	if (compre > ratio) {
        		ratio += 1;
        	}
        	
        	o.inSampleSize = ratio;
     		
        } else {
        	o.inSampleSize = 1; 
        }
        
        //解码 
        o.inJustDecodeBounds = false;
        
        Bitmap bitmap = null;
        // An OutOfMemoryError during decoding is swallowed and reported as a null bitmap.
        try {
        	bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), o);
		} catch (OutOfMemoryError e) {
			
		}
        
        
        return bitmap;
    }

}
