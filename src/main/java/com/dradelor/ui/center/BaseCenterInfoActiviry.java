/*
 * Base for pull-to-refresh screens built on a ScrollView. It finds the pull view in the layout if
 * there is one and allows pulling only from the top. A pull asks the subclass to reload through
 * loadData(false, true, false) when logged in, or closes the refresh at once when not. The
 * indicator is closed when a JSON response arrives and by the listener from
 * scrollViewErrorListener, so a request needs that listener for a failure to end the spinner.
 */
package com.dradelor.ui.center;

import android.text.format.DateUtils;
import android.widget.ScrollView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.company.individial.sdk.widget.pull.refresh.PullToRefreshBase;
import com.company.individial.sdk.widget.pull.refresh.PullToRefreshScrollView;
import com.dradelor.R;
import com.dradelor.base.BaseActivity;
import com.dradelor.init.LoginModel;

/**
 * 基础的中心操作
 */
public abstract class BaseCenterInfoActiviry extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ScrollView>{
	protected PullToRefreshScrollView mPullToRefreshScrollView;
	
	@Override
	protected void initRefreshListView() {
		mPullToRefreshScrollView = (PullToRefreshScrollView)findViewById(R.id.pull_to_refresh_scroll_view);
		if(mPullToRefreshScrollView != null){
			mPullToRefreshScrollView.setOnRefreshListener(this);
			mPullToRefreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		if(!LoginModel.isLogin()){
			// No request is made without a login, so nothing else would close the spinner.
			mPullToRefreshScrollView.onRefreshComplete();
		}else{
			loadData(false, true,false);
		}
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
	}
	
	
	/**
	 * Empty by default; subclasses that load data on a pull override it.
	 */
	@Override
	protected void loadData(boolean initlizal, boolean refresh, boolean loadMore) {}

	
	@Override
	protected void onJsonResponseResetRefreshView(String jsonSponse) {
		if(mPullToRefreshScrollView != null){
			mPullToRefreshScrollView.onRefreshComplete();
		}
	}
	
	/**
	 * 刷新失败
	 * @return
	 */
	protected Response.ErrorListener scrollViewErrorListener(){
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if(mPullToRefreshScrollView != null){
					mPullToRefreshScrollView.onRefreshComplete();
				}
			}
		};
	}
	
	
	/**
	 * 更新刷新UI
	 * @Title updateReflashLabel
	 * @return void
	 */
	protected void updateReflashLabel() {
		// Date and time are abbreviated and placed after the pull_to_update_label text. The pull
		// view must already have been found by initRefreshListView, as it is used here without a
		// check.
		String label = DateUtils.formatDateTime(activity, System.currentTimeMillis(),DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_ABBREV_ALL);
		label = getString(R.string.pull_to_update_label) + label;
		// getLoadingLayoutProxy(true, false) targets only the header layout, the one that shows in
		// PULL_FROM_START mode.
		mPullToRefreshScrollView.getLoadingLayoutProxy(true, false).setLastUpdatedLabel(label);
	}

}
