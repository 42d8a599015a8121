/*
 * Gives PullToRefreshBase a ScrollView and reports its edges from the scroll position.
 */
package com.company.individial.sdk.widget.pull.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

import com.company.individial.sdk.R;

/**
 * 可下拉刷新的 ScrollView，布局里写在它里面的子视图放进 ScrollView。
 */
public class PullToRefreshScrollView extends PullToRefreshBase<ScrollView> {

	public PullToRefreshScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ScrollView createRefreshableView(Context context, AttributeSet attrs) {
		ScrollView scrollView = new ScrollView(context, attrs);
		// 布局里的 id 留给容器
		scrollView.setId(R.id.scrollview);
		return scrollView;
	}

	@Override
	protected boolean isReadyForPullStart() {
		return mRefreshableView.getScrollY() == 0;
	}

	@Override
	protected boolean isReadyForPullEnd() {
		View child = mRefreshableView.getChildAt(0);
		// At the end when scrollY reaches the child's height minus the view's height; a child
		// shorter than the view gives a negative limit, so the view then counts as being at both
		// ends, as it does with no child.
		return child == null
				|| mRefreshableView.getScrollY() >= child.getHeight() - mRefreshableView.getHeight();
	}
}
