/*
 * Shows one group's pictures in a grid where taps toggle selection. Each picture's selected and
 * enable flags drive its cover and toggle. Selections go into the activity's shared set. After
 * each tap, listPickListener compares the count already held plus the picked count with the
 * maximum and disables unpicked pictures once the limit is reached. show creates the adapter, so
 * it must run before unSelectAllPictures.
 */
package org.tellerel.pages;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.dradelor.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.tellerel.AlbumActivity;
import org.tellerel.model.Picture;
import org.tellerel.model.PictureGroup;

public class PicturesPage extends BasePage {
	
	private List<Picture> pictures = new ArrayList<Picture>();
	public int picMaxTotal = 5;
	public int picTotal    = 0;
	
	public PicturesPage(AlbumActivity activity,PictureGroup group, int picMaxTotal,int picTotal ) {
		super(activity);
		this.pictures = group.getPictures();
		this.picMaxTotal = picMaxTotal;
		this.picTotal = picTotal;
		// Records the group's size on the activity, or 0 when the group has no list.
		activity.setShowTotal(pictures != null ? pictures.size() : 0);

	}
	
	@Override
	public View initContentView() {
		return LayoutInflater.from(getActivity()).inflate(R.layout.album_pictures, null);
	}
	
	/**
	 * Clears every picture's selected flag, removes its path from the activity set, then redraws;
	 * enable flags are left as they are.
	 */
	public void unSelectAllPictures(){
		int total = pictures.size();
		for(int i=0;i<total;i++){
			Picture p = pictures.get(i);
			if(p!=null){
				p.setSelected(false);
				activity.removeSelected(p.getData());
			}
		}
		
		adapter.notifyDataSetChanged();
		activity.pickListener(pictures.size());
	}

	private void listPickListener(){
		
		Set<String> pic = activity.getPicks();
		// Example: with 2 pictures already held, a maximum of 5 and 3 picked, allTotal is 5. Each
		// picture whose path is not picked is then disabled and deselected, and each picked one
		// stays enabled and selected. Below the limit every picture is re-enabled.
		int allTotal = picTotal + ((pic!= null) ? pic.size() : 0);
		Log.i("PublishItem", "allTotal=" + allTotal + " picTotal="+ picTotal + " pic.size=" + pic.size());
		
		// 图片大于等于最大数
		if (allTotal >= picMaxTotal) {
			int total = pictures.size();
			for (int i = 0; i < total; i++) {
				Picture p = pictures.get(i);
				if (p != null && !pic.contains(p.getData())) {
					p.setEnable(false);
					p.setSelected(false);

				} else {
					p.setEnable(true);
					p.setSelected(true);

				}
			}
		}
		// 图片允许选择
		else {
			int total = pictures.size();
			for (int i = 0; i < total; i++) {
				Picture p = pictures.get(i);
				p.setEnable(true);
			}
		}

		adapter.notifyDataSetChanged();
		activity.pickListener(pictures.size());
	}

	@Override
	public void show() {
		gridView=(GridView) contentView.findViewById(R.id.gridView);
		adapter = new PicturesAdapter();
		gridView.setAdapter(adapter);
		
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> arg0, View v, int position,
					long arg3) {
				// A selected picture is always deselected; an unselected one is selected only when
				// enabled, so disabled pictures ignore taps.
				Picture p = pictures.get(position);
				if(p!=null){
					if(p.isSelected()){
						pictures.get(position).setSelected(false);
						activity.removeSelected(pictures.get(position).getData());
					}else if(p.isEnable()){
						pictures.get(position).setSelected(true);
						activity.addSelected(pictures.get(position).getData());
					}
					
					adapter.notifyDataSetChanged();
					activity.pickListener(pictures.size());
				}
				// Runs after every tap to recompute which pictures may still be picked.
				listPickListener();
			}
		});
		
	}
	
	private GridView gridView;
	PicturesAdapter adapter;
	class PicturesAdapter extends BaseAdapter {
		private LayoutInflater 			mInflater;

		public PicturesAdapter() {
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
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Picture picture = pictures.get(position);
			if (convertView == null)
				convertView = mInflater.inflate(R.layout.album_picture, null);
				// Every view, new or recycled, is refilled from the picture at this position.
				if (picture != null) {
					TextView coverView = (TextView)convertView.findViewById(R.id.coverView);
					
					// Disabled pictures get a flat colour cover at alpha 150 of 255; enabled ones
					// get the normal cover at full opacity.
					if(!picture.isEnable()){
						coverView.setBackgroundColor(0xffcccccc);
						coverView.getBackground().setAlpha(150);
					}else {
						coverView.setBackgroundResource(R.drawable.album_cover);
						coverView.getBackground().setAlpha(255);
					}
					
					ImageView imageView = ((ImageView) convertView.findViewById(R.id.imageView));
					// Universal Image Loader reads the thumbnail, or the image itself when none
					// was found, as a local file URI.
					ImageLoader.getInstance().displayImage("file://"+picture.getThumbnail(),imageView);
					
					ToggleButton sureButton = (ToggleButton)convertView.findViewById(R.id.sureButton);
					if(picture.isSelected()){
						sureButton.setChecked(true);
						sureButton.setBackgroundResource(R.drawable.album_picture_selected);
					}else{
						sureButton.setChecked(false);
						sureButton.setBackgroundResource(R.drawable.album_none);
					}
				}
			return convertView;
		}

	};

}
