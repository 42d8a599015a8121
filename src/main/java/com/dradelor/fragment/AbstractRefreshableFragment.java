/*
 * Middle layer between AbstractFragment and list screens. It binds pullToRefreshListView with both
 * pull directions and records which kind of load is running. It also supplies one shared Volley
 * error listener. On failure, that listener closes the refresh indicator, hides the loading view,
 * undoes the page step of a failed load-more, shows the retry hint after a failed first load, and
 * shows a toast. hasErrorOccured does the same view cleanup for a response string and reports
 * whether it can be used.
 */
package com.dradelor.fragment;

import android.text.TextUtils;
import android.view.View;

import com.android.volley.AuthFailureError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.company.individial.sdk.widget.pull.refresh.PullToRefreshBase;
import com.company.individial.sdk.widget.pull.refresh.PullToRefreshListView;
import com.dradelor.R;
import com.dradelor.util.LogUtil;

public abstract class AbstractRefreshableFragment extends AbstractFragment {
	/**
	 * Set by loadData; read by the error listener to decide whether to roll back the page and
	 * whether to show the hint.
	 */
	protected LoadType mLoadType;

	protected enum LoadType {
		LOAD_INITINAL, LOAD_REFRESH, LOAD_MORE
	}
	@Override
	protected void initRefreashView(View root) {
		mPullRefreshListView = (PullToRefreshListView) root
				.findViewById(R.id.pullToRefreshListView);
		if (null != mPullRefreshListView) {
			mPullRefreshListView.setOnRefreshListener(this);
			// BOTH enables pull-down refresh and pull-up load-more; subclasses may change the mode
			// afterwards.
			mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
			mPullRefreshListView.setOnItemClickListener(this);
		}
	}

	@Override
	protected void loadData(boolean isInitialing, boolean isPushDownRefresh,
			boolean isPushUpLoadMore) {
		// isInitialing takes precedence over the other flags. LOAD_MORE leaves mPageNo alone
		// because onPullUpToRefresh has already increased it.
		if (isInitialing) {
			// 初始化第一次加载
			mLoadType = LoadType.LOAD_INITINAL;
			mPageNo = mDefault_page_no;
			if (mLoadingContainer != null) {
				mLoadingContainer.setVisibility(View.VISIBLE);
			}
		} else if (isPushDownRefresh) {
			//刷新
			mLoadType = LoadType.LOAD_REFRESH;
			mPageNo = mDefault_page_no;
		} else if (isPushUpLoadMore) {
			//刷新与加载更多分别处理
			mLoadType = LoadType.LOAD_MORE;
		}
	}
	/**
	 * 捕获所有的关于网络请求异常其他异常
	 */
	protected Response.ErrorListener errorListener(){
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if (mPullRefreshListView != null) {
					mPullRefreshListView.onRefreshComplete();
				}
				if (mLoadingContainer != null) {
					mLoadingContainer.setVisibility(View.GONE);
				}
				// Undoes the page step of a failed load-more: with a first page of 1, page 3
				// returns to 2. The check keeps it from going below the first page.
				if (mLoadType == LoadType.LOAD_MORE
						&& mPageNo > mDefault_page_no) {
					mPageNo -= mDefault_page_no;

				}
				if (mLoadType == LoadType.LOAD_INITINAL
						&& mShowContainer != null) {
					// 原来时不可见的
					mShowContainer.setVisibility(View.VISIBLE);
				}
				String msg = null;
				// Known Volley error types map to fixed messages; any other error falls back to
				// its own message.
				if (error instanceof TimeoutError) {
						msg = "网络异常 请检查网络";
				}else if((error instanceof ServerError)) {
				    msg = "服务器端错误";
					}else if (error instanceof ParseError) {
				    msg = "解析错误";
					}else if (error instanceof NoConnectionError) {
				    msg = "网络异常";
					}else if (error instanceof AuthFailureError) {
				    msg = "授权错误";
					}else if (error instanceof ParseError) {
				    msg = "json解析出错";
					}else {
						msg = error.getMessage();
					}
				showErrorMsg(msg);
			}
		};
	}
	/**
	 * Logs t, closes the refresh indicator and hides the loading view. It returns true, meaning an
	 * error, when the activity is gone or finishing, or when t is empty or the literal text
	 * "null".
	 */
	protected boolean hasErrorOccured(String t) {
		LogUtil.I(t);
		boolean flag = true;
		if (mPullRefreshListView != null) {
			mPullRefreshListView.onRefreshComplete();
		}
		if (mLoadingContainer != null) {
			mLoadingContainer.setVisibility(View.GONE);
		}
		if (getActivity() != null && !getActivity().isFinishing()
				&& !TextUtils.isEmpty(t) && !"null".equals(t)) {
			flag = false;
		}
		return flag;
	}

}
