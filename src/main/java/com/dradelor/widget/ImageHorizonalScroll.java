/*
 * Shows a horizontal row of image thumbnails, each with a delete button, backed by imagePathList.
 * setImagePathList merges in new paths and notifyDataSetChanged rebuilds the views from the list.
 * The delete button calls remove, which drops both the view and its path. itemMap maps each path
 * to its view and each view's toString() back to its path, which is how a deleted view finds its
 * path. The outer container is hidden whenever the list is empty.
 */
package com.dradelor.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.dradelor.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ImageHorizonalScroll{

	protected Context mContext;
	protected List<String> imagePathList = new ArrayList<String>();
	protected LayoutInflater mInflater;
	/**
	 * Holds both directions of the mapping in one map: path to View, and View.toString() to path.
	 */
	protected Map<String, Object> itemMap = new HashMap<String, Object>();
	protected LinearLayout horizOuterContainer;
	protected HorizontalScrollView mHorizontalScrollView;
	protected LinearLayout horizInnerContainer;
	
	public ImageHorizonalScroll(Context context, LinearLayout outer, HorizontalScrollView inner){
		this.mContext = context;
		this.horizOuterContainer=outer;
		mHorizontalScrollView=inner;
		mInflater=(LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Any existing children of the scroll view are replaced by this fresh inner row.
		horizInnerContainer=new  LinearLayout(context);  
		horizInnerContainer.setLayoutParams(new  LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT));  
		mHorizontalScrollView.removeAllViews();
		this.mHorizontalScrollView.addView(horizInnerContainer);  
	}
	
	public List<String> getImagePathList() {
		return imagePathList;
	}

	/**
	 * A null or empty argument changes nothing. Paths already present move to the end, e.g. [a,b]
	 * merged with [b,c] gives [a,b,c]. Views are not rebuilt until notifyDataSetChanged is called.
	 */
	public void setImagePathList(List<String> imagePathList) {
        if (imagePathList == null || imagePathList.size() == 0) {
            return;
        }
        for (String filePath : imagePathList) {
            if (this.imagePathList.contains(filePath)) {
                this.imagePathList.remove(filePath);
            }
        }
        this.imagePathList.addAll(imagePathList);
	}
	
	/**
	 * A cached view for this path is detached from its parent before being added again, because a
	 * view can have only one parent; otherwise a new item is inflated.
	 */
	public void addView(String filePath) {
		View convertView = null;
		Object object = itemMap.get(filePath);
		if (object != null && object instanceof View) {
			convertView = (View) object;
		}
		if (convertView != null) {
			ViewGroup viewGroup = (ViewGroup) convertView.getParent();
			viewGroup.removeView(convertView);
		}
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.base_image,null);
			ImageView imageView = (ImageView) convertView.findViewById(R.id.imageView);
			ProgressBar progressBar = (ProgressBar) convertView.findViewById(R.id.progress_bar);
			progressBar.setVisibility(View.GONE);
			progressBar.setTag(filePath);
			ImageView deleteImage = (ImageView) convertView.findViewById(R.id.deleteImage);
			if (deleteImage != null) {
				deleteImage.setVisibility(View.VISIBLE);
				deleteImage.setOnClickListener(new ItemDeleteListener(convertView));
			}
			if (!TextUtils.isEmpty(filePath)) {
				if (filePath.startsWith("http") || filePath.startsWith("https")) {
					ImageLoader.getInstance().displayImage(filePath, imageView);	
				} else {
					ImageLoader.getInstance().displayImage("file://" + filePath, imageView);					
				}
			}
		}
		itemMap.put(filePath, convertView);
		// This reverse entry lets remove() find the path from the view handed to
		// ItemDeleteListener.
		itemMap.put(convertView.toString(), filePath);
		this.horizInnerContainer.addView(convertView);
	}
	
	protected class ItemDeleteListener implements  View.OnClickListener{

		 private View view; 
	        private ItemDeleteListener(View view) {  
	            this.view = view;  
	        }

		@Override
		public void onClick(View v) {
			remove(this.view);
			
		}
		
	}
	
	/**
	 * If the view has no path entry, only the view is removed and the list stays as it is; itemMap
	 * entries are left in place either way.
	 */
	public void remove(View view) {
		String imagePath = "";
		if (view != null) {
			Object object = itemMap.get(view.toString());
			if (object != null && object instanceof String) {
				imagePath = object.toString();
			}
			this.horizInnerContainer.removeView(view);
			if (!imagePath.equals("")) {
				imagePathList.remove(imagePath);
			}
		}
		showHide(); 
	}

	/**
	 * showHide runs on the current list before the rebuild, and removeAll clears itemMap, so every
	 * item is inflated again.
	 */
	public void notifyDataSetChanged() {
		showHide(); 
		removeAll();
		if (imagePathList == null) {
			return;
		}
		for (int i = 0; i < imagePathList.size(); i++) {
			addView(imagePathList.get(i));
		}
	}

	public void removeAll() {
		this.horizInnerContainer.removeAllViews();
		this.itemMap.clear();
	}
	
	private void showHide(){
		if(imagePathList.isEmpty()){
			this.horizOuterContainer.setVisibility(View.GONE);
		}else{
			this.horizOuterContainer.setVisibility(View.VISIBLE);
		}
	}
}
