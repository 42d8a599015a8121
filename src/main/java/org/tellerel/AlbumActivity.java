/*
 * Lets the user pick image files from device media storage and returns their paths to the activity
 * that started it. On creation it loads the groups through DataRepos and shows the group grid.
 * Tapping a group cover swaps in a PicturesPage. The picked paths live in one set that the pages
 * share through addSelected, removeSelected and getPicks, and the set is cleared whenever the view
 * switches. OK returns the set; back, the back view and the title step from pictures to groups or
 * close the activity.
 */
package org.tellerel;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dradelor.R;

import java.util.HashSet;
import java.util.Set;

import org.tellerel.model.PictureGroup;
import org.tellerel.pages.GroupsPage;
import org.tellerel.pages.PicturesPage;

public class AlbumActivity extends Activity implements View.OnClickListener {
	
	public static final String  PIC_TOTAL_PARAM_NAME    = "pic_total"; // 已经上传
	public static final String  PIC_MAX_TOTAL_PARAM_NAME = "pic_max_total"; // 最大数
	/**
	 * Key under which the picked paths go into the result intent.
	 */
	public static final String  RESULT_DATA              = "result_data";
	
	/**
	 * Limits copied into each PicturesPage. Picking stops once picTotal plus the picked count
	 * reaches picMaxTotal.
	 */
	public int picMaxTotal = 5;
	public int picTotal    = 0;
	
	/**
	 * 调用方 Activity 的类名
	 */
	private String callingClassName;
	
	private Set<String>    picks      = new HashSet<String>();                        // 已选图片路径
	private TextView       titleView, okButton;
	GroupsPage             groupsPage;
	PicturesPage           picturesPage;
	FrameLayout            groupsView, picturesView;
	private Integer        showTotal  = 0;
	private DataRepos      dataRepos  = new DataRepos();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Must run before initPages, because the GroupsPage constructor reads the group map filled
		// here.
		dataRepos.loadStores(this);
		
		setContentView(R.layout.album);
		
		Bundle bundle = this.getIntent().getExtras();
		// When extras exist but a key is missing, Bundle.getInt gives 0, not the field's default.
		picTotal = bundle != null ? bundle.getInt(PIC_TOTAL_PARAM_NAME) : picTotal;
		picMaxTotal = bundle != null ? bundle.getInt(PIC_MAX_TOTAL_PARAM_NAME) : picMaxTotal;
		
		titleView = (TextView) findViewById(R.id.titleView);
		okButton = (TextView) findViewById(R.id.okButton);
		
		groupsView = (FrameLayout) findViewById(R.id.groupsView);
		picturesView = (FrameLayout) findViewById(R.id.picturesView);
		
		okButton.setOnClickListener(this);
		titleView.setOnClickListener(this);
		findViewById(R.id.backView).setOnClickListener(this);
		
		initPages();
		showGroups();
		
		// getCallingActivity names the caller only when this activity was started for a result;
		// that class addresses the result intent.
		callingClassName = this.getCallingActivity().getClassName();
		
	}
	
	public DataRepos getDataRepos() {
		return dataRepos;
	}
	
	public void initPages() {
		groupsPage = new GroupsPage(this);
		groupsPage.show();
		groupsView.removeAllViews();
		groupsView.addView(groupsPage.getContentView());
		groupsView.setVisibility(View.VISIBLE);
		
		Animation scaleAnimation = AnimationUtils.loadAnimation(this, R.anim.scale_show_anim);
		groupsView.startAnimation(scaleAnimation);
		
	}
	
	/**
	 * Returns to the group grid and discards the selection, so picks never carry over between
	 * groups.
	 */
	public void showGroups() {
		hidePictures();
		picks.clear();
		groupsView.setVisibility(View.VISIBLE);
		titleView.setText(this.getString(R.string.album_title));
	}
	
	public void hideGroups() {
		groupsView.setVisibility(View.GONE);
	}
	
	public Integer getShowTotal() {
		return showTotal;
	}
	
	public void setShowTotal(Integer showTotal) {
		this.showTotal = showTotal;
	}
	
	/**
	 * Builds a fresh PicturesPage for the tapped group with an empty selection.
	 */
	public void showPictures(View v, PictureGroup group) {
		hideGroups();
		picks.clear();
		
		picturesPage = new PicturesPage(this, group, picMaxTotal, picTotal);
		picturesPage.show();
		picturesView.removeAllViews();
		picturesView.addView(picturesPage.getContentView());
		picturesView.setVisibility(View.VISIBLE);
		titleView.setText(group.getName());
		
		int[] location = new int[2];
		v.getLocationOnScreen(location);
		
		// Scales from 0 to full size over 500 ms, using the tapped view's screen coordinates as
		// the absolute pivot.
		ScaleAnimation scaleAnimation = new ScaleAnimation(0f, 1f, 0f, 1f, location[0], location[1]);
		scaleAnimation.setDuration(500);
		picturesView.startAnimation(scaleAnimation);
		
	}
	
	public void pickListener(Integer total) {
		okButton.setText(this.getString(R.string.album_sure));
		if (picks != null && picks.size() > 0) {
			okButton.setVisibility(View.VISIBLE);
		} else {
			okButton.setVisibility(View.GONE);
		}
	}
	
	public void removeSelected(String data) {
		picks.remove(data);
	}
	
	public void addSelected(String data) {
		picks.add(data);
	}
	
	public void hidePictures() {
		picturesView.setVisibility(View.GONE);
	}
	
	public void sure() {
		
	}
	
	@Override
	public void onClick(View v) {
		// With no picks the activity finishes without a result; if the caller class can't be
		// loaded, the trace is printed and it finishes the same way.
		if (v.getId() == R.id.okButton) {
			if (picks.size() > 0) {
				try {
					@SuppressWarnings("rawtypes")
					Class clazz = Class.forName(callingClassName);
					Intent aIntent = new Intent(AlbumActivity.this, clazz);
					aIntent.putExtra(RESULT_DATA, picks.toArray());
					AlbumActivity.this.setResult(RESULT_OK, aIntent);
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				}
				
			}
			finish();
		} else if (v.getId() == R.id.backView) {
			if (picturesView.isShown()) {
				showGroups();
			} else {
				finish();
			}
		} else if (v.getId() == R.id.titleView) {
			if (picturesView.isShown()) {
				showGroups();
			} else {
				finish();
			}
		}
	};
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean res = false;
		// Back while pictures are shown returns to the groups and undoes every selection;
		// returning false without calling super keeps the activity open.
		if (event.getAction() == KeyEvent.ACTION_DOWN
				&& event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (picturesView.isShown()) {// 图片列表视图显示
				showGroups();
				picturesPage.unSelectAllPictures();
				okButton.setVisibility(View.GONE);
				picks.clear();
				res = false;
			} else {
				res = super.dispatchKeyEvent(event);
			}
		} else {
			res = super.dispatchKeyEvent(event);
		}
		return res;
	}
	
	/**
	 * Returns the live set itself, so pages that change it change the activity's selection.
	 */
	public Set<String> getPicks() {
		return picks != null ? picks : null;
	}
	
}
