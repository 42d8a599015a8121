/*
 * Base for pull-to-refresh list screens that maps pull gestures onto loadData. A pull down calls
 * loadData as a refresh, which resets mPageNo to 1. A pull up increments mPageNo first, so a
 * subclass's load-more sees the next page, and BaseActivity's error listeners step it back on
 * failure. loadData here only records the load type and page; it sends no request.
 */
package com.dradelor.base;

import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.company.individial.sdk.widget.pull.refresh.PullToRefreshBase;
import com.company.individial.sdk.widget.pull.refresh.PullToRefreshListView;
import com.dradelor.R;

public abstract class BaseListActivity extends BaseActivity implements
		PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener {
	protected BaseAdapter mAdapter;

	@Override
	protected void initRefreshListView() {
		// Optional: if the layout has no pullToRefreshListView id, nothing is bound.
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView);
		if (mPullToRefreshListView != null) {
			mPullToRefreshListView.setOnRefreshListener(this);
			// BOTH enables pull-down refresh as well as pull-up load-more.
			mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
			mPullToRefreshListView
					.setEmptyView(onCreateEmptyView(getLayoutInflater()));
		}
	}

	@Override
	protected void loadData(boolean initlizal, boolean refresh, boolean loadMore) {
		// An initial load and a refresh restart at page 1.
		if (initlizal) {
			mLoadType = LoadType.LOAD_INITINAL;
			if (mLoadingContainer != null) {
				mLoadingContainer.setVisibility(View.VISIBLE);
			}
			mPageNo = DEFAULT_PAGE_NO;
		} else if (refresh) {
			mLoadType = LoadType.LOAD_REFRESH;
			mPageNo = DEFAULT_PAGE_NO;
		} else if (loadMore) {
			mLoadType = LoadType.LOAD_MORE;
		}
	}

	@Override
	protected void onJsonResponseResetRefreshView(String stringRes) {
		if (mPullToRefreshListView != null)
			mPullToRefreshListView.onRefreshComplete();
	}

	@Override
	protected boolean hasErrorOccured(String stringResponse) {
		// Stops the refresh animation before the finishing check, so the spinner is cleared either
		// way.
		onJsonResponseResetRefreshView(stringResponse);
		return super.hasErrorOccured(stringResponse);
	}

	protected View onCreateEmptyView(LayoutInflater inflater) {
		return inflater.inflate(R.layout.empty_view, null);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		loadData(false, true, false);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// With no more data, the spinner is stopped at once and no request is made.
		if (mDataFlag == DATA_UNAVALIABLE) {
			showErrorMsg(getString(R.string.no_more_data));
			mPullToRefreshListView.onRefreshComplete();
		} else {
			mPageNo++;
			loadData(false, false, true);
		}
	}

	/**
	 * Sets the header's label to the prefix string plus the current abbreviated date and time;
	 * requires the list view to be bound.
	 */
	protected void updateReflashLabel() {
		String label = DateUtils.formatDateTime(activity,
				System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
						| DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_ABBREV_ALL);
		label = getString(R.string.pull_to_update_label) + label;
		mPullToRefreshListView.getLoadingLayoutProxy(true, false)
				.setLastUpdatedLabel(label);
	}
}
