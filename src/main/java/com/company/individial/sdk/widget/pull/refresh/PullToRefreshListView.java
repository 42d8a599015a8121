/*
 * Gives PullToRefreshBase a ListView and tells it when the list sits at its top or bottom edge.
 * The empty view lives in the same wrapper as the list. Whether it is set through the list or
 * through this class, setEmptyView here places it and hands it to ListView's empty-view handling.
 */
package com.company.individial.sdk.widget.pull.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.company.individial.sdk.widget.pull.refresh.internal.EmptyViewMethodAccessor;

/**
 * 可下拉刷新、上拉加载的 ListView。列表不加头部或尾部行，onItemClick 的 position 就是适配器的下标。
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	private View mEmptyView;

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		// attrs are passed on, so list attributes from the layout apply to the inner ListView.
		ListView listView = new InternalListView(context, attrs);
		// 布局里的 id 留给容器
		listView.setId(android.R.id.list);
		return listView;
	}

	public void setAdapter(ListAdapter adapter) {
		mRefreshableView.setAdapter(adapter);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		mRefreshableView.setOnItemClickListener(listener);
	}

	/**
	 * 列表没有数据时显示的视图，放在列表所在的位置。
	 */
	public void setEmptyView(View newEmptyView) {
		// The previous empty view is removed first, so a replacement never leaves two in the
		// wrapper.
		if (mEmptyView != null) {
			mRefreshableViewWrapper.removeView(mEmptyView);
		}
		mEmptyView = newEmptyView;
		// Added after the list, so the FrameLayout draws it over the same area; AdapterView then
		// shows either it or the list, depending on whether the adapter is empty.
		if (newEmptyView != null) {
			mRefreshableViewWrapper.addView(newEmptyView, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
		}
		((EmptyViewMethodAccessor) mRefreshableView).setEmptyViewInternal(newEmptyView);
	}

	@Override
	protected boolean isReadyForPullStart() {
		ListView listView = mRefreshableView;
		// With no items, both edges count as reached, so an empty list or its empty view can still
		// be pulled.
		if (listView.getCount() == 0) {
			return true;
		}
		if (listView.getFirstVisiblePosition() > 0) {
			return false;
		}
		View first = listView.getChildAt(0);
		// The list is at the top when the first child's top has reached the top padding; having no
		// children yet also counts as the top.
		return first == null || first.getTop() >= listView.getPaddingTop();
	}

	@Override
	protected boolean isReadyForPullEnd() {
		ListView listView = mRefreshableView;
		if (listView.getCount() == 0) {
			return true;
		}
		if (listView.getLastVisiblePosition() < listView.getCount() - 1) {
			return false;
		}
		View last = listView.getChildAt(listView.getChildCount() - 1);
		return last == null || last.getBottom() <= listView.getHeight() - listView.getPaddingBottom();
	}

	/**
	 * 直接给列表设置空视图时也交给容器放置
	 */
	class InternalListView extends ListView implements EmptyViewMethodAccessor {

		public InternalListView(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		@Override
		public void setEmptyView(View emptyView) {
			PullToRefreshListView.this.setEmptyView(emptyView);
		}

		@Override
		public void setEmptyViewInternal(View emptyView) {
			// Calls ListView's own method, so this does not loop back through setEmptyView.
			super.setEmptyView(emptyView);
		}
	}
}
