/*
 * Inflates one layout used for both header and footer; fromEnd picks which set of label strings it
 * starts with. PullToRefreshBase drives it by state: pullToRefresh and releaseToRefresh as the
 * drag crosses the threshold, refreshing on release and reset on completion. Each of these
 * rewrites the main text, and the last two also swap the image and the progress circle.
 */
package com.company.individial.sdk.widget.pull.refresh.internal;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.company.individial.sdk.R;
import com.company.individial.sdk.widget.pull.refresh.ILoadingLayout;

/**
 * 下拉刷新的头部或上拉加载的尾部：提示文字、最后更新时间、刷新中的进度圈。
 */
public class LoadingLayout extends FrameLayout implements ILoadingLayout {

	private ImageView mHeaderImage;
	private ProgressBar mHeaderProgress;
	private TextView mHeaderText;
	private TextView mSubHeaderText;

	private CharSequence mPullLabel;
	private CharSequence mReleaseLabel;
	private CharSequence mRefreshingLabel;

	/**
	 * @param fromEnd true 为列表底部的上拉加载布局
	 */
	public LoadingLayout(Context context, boolean fromEnd) {
		super(context);
		// Inflated into this FrameLayout, so the four views below are found among its children.
		LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_header_vertical, this);
		mHeaderImage = (ImageView) findViewById(R.id.pull_to_refresh_image);
		mHeaderProgress = (ProgressBar) findViewById(R.id.pull_to_refresh_progress);
		mHeaderText = (TextView) findViewById(R.id.pull_to_refresh_text);
		mSubHeaderText = (TextView) findViewById(R.id.pull_to_refresh_sub_text);

		if (fromEnd) {
			mPullLabel = context.getString(R.string.pull_to_refresh_from_bottom_pull_label);
			mReleaseLabel = context.getString(R.string.pull_to_refresh_from_bottom_release_label);
			mRefreshingLabel = context.getString(R.string.pull_to_refresh_from_bottom_refreshing_label);
		} else {
			mPullLabel = context.getString(R.string.pull_to_refresh_pull_label);
			mReleaseLabel = context.getString(R.string.pull_to_refresh_release_label);
			mRefreshingLabel = context.getString(R.string.pull_to_refresh_refreshing_label);
		}
		// Starts in the reset state, so the pull text shows before any drag.
		reset();
	}

	/** 拉出的距离还不够 */
	public void pullToRefresh() {
		mHeaderText.setText(mPullLabel);
	}

	/** 拉出的距离够了，松开即刷新 */
	public void releaseToRefresh() {
		mHeaderText.setText(mReleaseLabel);
	}

	/** 刷新中 */
	public void refreshing() {
		mHeaderText.setText(mRefreshingLabel);
		mHeaderImage.setVisibility(View.GONE);
		mHeaderProgress.setVisibility(View.VISIBLE);
	}

	/** 回到初始状态 */
	public void reset() {
		mHeaderText.setText(mPullLabel);
		mHeaderProgress.setVisibility(View.GONE);
		// The image comes back only if it has a drawable; without one it stays gone rather than
		// leaving an empty space.
		mHeaderImage.setVisibility(mHeaderImage.getDrawable() == null ? View.GONE : View.VISIBLE);
	}

	@Override
	public void setReleaseLabel(CharSequence releaseLabel) {
		// The label setters only store the text; the visible text changes on the next state call.
		// For example, a new release label appears when the drag next passes the threshold.
		mReleaseLabel = releaseLabel;
	}

	@Override
	public void setPullLabel(CharSequence pullLabel) {
		mPullLabel = pullLabel;
	}

	@Override
	public void setRefreshingLabel(CharSequence refreshingLabel) {
		mRefreshingLabel = refreshingLabel;
	}

	@Override
	public void setLoadingDrawable(Drawable drawable) {
		mHeaderImage.setImageDrawable(drawable);
		// While the progress circle shows, the image stays hidden; reset brings it back if a
		// drawable is set.
		if (mHeaderProgress.getVisibility() != View.VISIBLE) {
			mHeaderImage.setVisibility(drawable == null ? View.GONE : View.VISIBLE);
		}
	}

	/**
	 * 没有时间文字时只是不可见，仍占着位置，布局的高度不变
	 */
	@Override
	public void setLastUpdatedLabel(CharSequence label) {
		mSubHeaderText.setText(label);
		// An empty or null label hides the text. PullToRefreshBase measures this layout's height
		// only once, so keeping the view's space means that measured height stays valid.
		mSubHeaderText.setVisibility(TextUtils.isEmpty(label) ? View.INVISIBLE : View.VISIBLE);
	}

	@Override
	public void setTextTypeface(Typeface tf) {
		mHeaderText.setTypeface(tf);
		mSubHeaderText.setTypeface(tf);
	}
}
