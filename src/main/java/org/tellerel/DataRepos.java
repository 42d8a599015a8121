/*
 * Reads every image row from external media storage and groups the pictures into a map keyed by
 * bucket display name. loadStores replaces the map each time it runs, so groups reflect only the
 * latest query. AlbumActivity calls it before any page reads the map.
 */
package org.tellerel;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.Media;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.tellerel.model.Picture;
import org.tellerel.model.PictureGroup;

public class DataRepos {
	final static String            TAG = "DataRepos";
	
	/**
	 * One group per bucket name; buckets with the same name in different folders share a group.
	 */
	private Map<String, PictureGroup> pgMap;
	
	public DataRepos() {
		super();
		pgMap = new HashMap<String, PictureGroup>();
	}
	
	/** * 根据相册名称 获取相册 */
	public PictureGroup getPictureGroup(String name) {
		return pgMap.get(name);
	}
	
	/** * 获取相册列表 */
	public Map<String, PictureGroup> getPgMap() {
		return pgMap;
	}
	
	public void setPictureGroup(PictureGroup pictureGroup) {
		pgMap.put(pictureGroup.getName(), pictureGroup);
		
	}
	
	/**
	 * 
	 * 加载所有图片
	 */
	public void loadStores(Activity activity) {
		pgMap = new HashMap<String, PictureGroup>();
		Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		// The last column is a subquery that fetches each image's thumbnail path; it is aliased as
		// thumbnail and read by index 5.
		String[] projection = { Media._ID, Media.DATA, Media.DISPLAY_NAME, Media.BUCKET_DISPLAY_NAME, Media.SIZE,
								"(SELECT _data FROM thumbnails WHERE thumbnails.image_id =images._id) AS thumbnail " };
		String sortOrder = Media.BUCKET_DISPLAY_NAME;
		String where = null;
		Cursor mCursor = Media.query(activity.getContentResolver(), uri, projection, where, sortOrder);
		if (mCursor != null) {
			mCursor.moveToFirst();
			// The loop ends once moveToNext steps past the last row.
			while (mCursor.getPosition() != mCursor.getCount()) {
				// Picture Folder Name
				String name = mCursor.getString(mCursor
						.getColumnIndex(Media.BUCKET_DISPLAY_NAME));
				String id = mCursor.getString(mCursor.getColumnIndex(Media._ID));
				String picName = mCursor.getString(mCursor
						.getColumnIndex(Media.DISPLAY_NAME));
				Long size = mCursor.getLong(mCursor.getColumnIndex(Media.SIZE));
				String data = mCursor.getString(mCursor.getColumnIndex(Media.DATA));
				String thumbnail = mCursor.getString(5);
				
				File file = new File(data);
				// Rows with no bucket name, an empty id, or a missing or zero-length file are
				// skipped.
				if (name != null
						&& !name.equals("")
						&& !id.equals("")
						&& file != null
						&& file.exists()
						&& file.length() > 0) {// 文件不为空
					PictureGroup pictureGroup = getPictureGroup(name);
					if (pictureGroup == null) {
						pictureGroup = new PictureGroup();
						pictureGroup.setName(name);
					}
					List<Picture> pictures = pictureGroup.getPictures();
					if (pictures == null) pictures = new ArrayList<Picture>();
					// When the thumbnail column is empty, the full image path serves as the
					// thumbnail.
					Picture pic = new Picture(id, picName, size, data, TextUtils.isEmpty(thumbnail) ? data : thumbnail);
					if (pic != null) pictures.add(pic);
					
					pictureGroup.setPictures(pictures);
					
					setPictureGroup(pictureGroup);
				}
				mCursor.moveToNext();
			}
			mCursor.close();
		}
	}
}
