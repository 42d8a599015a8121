/*
 * Backs a grid of album thumbnails: each cell shows one Picture's thumbnail, loaded from a local
 * file by the shared ImageLoader.
 */
package org.tellerel.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dradelor.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import org.tellerel.AlbumActivity;
import org.tellerel.model.Picture;

/**
 * 相册列表中每个相册的缩略图小格子。
 */
public class GroupPicAdapter extends BaseAdapter {
	/**
	 * Held by reference, not copied; getCount and getView read it on every call.
	 */
	private List<Picture>  pictures;
	private LayoutInflater mInflater;

	public GroupPicAdapter(AlbumActivity activity, List<Picture> pictures) {
		super();
		this.pictures = pictures;
		mInflater = LayoutInflater.from(activity);
	}

	@Override
	public int getCount() {
		return pictures.size();
	}

	@Override
	public Object getItem(int position) {
		return pictures.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the item id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled cells skip inflation and only get a new image.
		if (convertView == null)
			convertView = mInflater.inflate(R.layout.album_grouppic, null);
		ImageView imageView = (ImageView) convertView.findViewById(R.id.imageView);
		ImageLoader.getInstance().displayImage("file://" + pictures.get(position).getThumbnail(), imageView);
		return convertView;
	}
}
