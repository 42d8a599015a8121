/*
 * Feeds the group grid. Each cell shows a group's name, its picture count and a small grid of its
 * pictures, and its cover opens that group in AlbumActivity.
 */
package org.tellerel.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.dradelor.R;

import java.util.ArrayList;
import java.util.List;

import org.tellerel.AlbumActivity;
import org.tellerel.model.Picture;
import org.tellerel.model.PictureGroup;

public class GroupsAdapter extends BaseAdapter {
	final String TAG = "GroupsAdapter";
	private List<PictureGroup>  groups = new ArrayList<PictureGroup>();
	private AlbumActivity       activity;
	private LayoutInflater		mInflater;
	
	public GroupsAdapter(AlbumActivity activity, List<PictureGroup> groups) {
		super();
		this.activity = activity;
		this.groups = groups;
		mInflater = LayoutInflater.from(activity);		
	}

	@Override
	public int getCount() {
		return groups.size();
	}

	@Override
	public Object getItem(int position) {
		return groups.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so an id follows its position rather than its group.
		return position;
	}

	/**
	 * Recycled rows get a new inner adapter and click listener on each call, so a reused view
	 * shows and opens the group at the current position.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) 
			convertView = mInflater.inflate(R.layout.album_group, null);
		
		final PictureGroup group = groups.get(position);
		
		final List<Picture> pictures = group.getPictures();
		
		TextView textView = (TextView) convertView.findViewById(R.id.textView);
		textView.setText(group.getName());
		
		TextView countView = (TextView) convertView.findViewById(R.id.countView);
		// For a group of 12 pictures this reads ".12张".
		countView.setText("." + pictures.size()+"张");
		
		GridView gridView = (GridView)convertView.findViewById(R.id.imgGridView);
		GroupPicAdapter adapter = new GroupPicAdapter(activity,pictures);
		gridView.setAdapter(adapter);
		
		TextView coverView = (TextView)convertView.findViewById(R.id.coverView);
		coverView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The cover view itself is passed, so the pictures page grows from where it was
				// tapped.
				activity.showPictures(v,group);
			}
		});
		
		return convertView;
	}

}
