/*
 * Shared base for the app's screens. It sets up common views and hooks, sends network requests,
 * and turns responses and Volley errors into toasts and UI state. onCreate fixes the order: device
 * metrics and helpers first, then the subclass's onCreateSetContentView, then lookup of the shared
 * loading, retry and title views, then initRefreshListView and an initial loadData. Requests go
 * through executeRequest tagged with the activity and are cancelled in onDestroy. Subclasses set
 * mLoadType and mPageNo in loadData; the error listeners read them to undo a failed page step and
 * to decide whether to show the retry container.
 */
package com.dradelor.base;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.baidu.mobstat.StatService;
import com.company.individial.sdk.widget.pull.refresh.PullToRefreshListView;
import com.dradelor.R;
import com.dradelor.init.RequestManager;
import com.dradelor.response.BusinessOrderResponse;
import com.dradelor.response.DSBResponse;
import com.dradelor.util.BusinessOrderUtil;
import com.dradelor.util.CheckVersitionUpdate;
import com.dradelor.util.LogUtil;
import com.dradelor.util.LoseLoginUtil;
import com.dradelor.util.ProgressUtil;

import org.quavenor.json.JSONParse;

public abstract class BaseActivity extends Activity implements View.OnClickListener {
	// 设备信息
	protected int mScreenWidth;
	/**
	 * Set to this in onCreate; activityHasFinished treats null as finished.
	 */
	protected Activity activity;
	/** 设备密度 */
	protected float mDensity;
	/** 进度相关 */
	protected RelativeLayout mLoadingContainer, mShowContainer;
	protected TextView mShowTextView;
	protected ProgressUtil mProgressUtil;
	protected TextView mbarTitle;
	/** 请求参数相关 */
	protected CheckVersitionUpdate cvUpdate;
	/**
	 * Static, so one value is shared by every activity instance.
	 */
	public static String clientId;
	public static String clientIdAes;
	public static String clientIdAesAndTime;
	/** 刷新相关 */
	protected PullToRefreshListView mPullToRefreshListView;
	protected final int DEFAULT_PAGE_NO = 1;
	/**
	 * Page counter for paged loads; errorListener and refreshErrorListener step it back after a
	 * failed load-more.
	 */
	protected int mPageNo = DEFAULT_PAGE_NO;

	/**
	 * Defaults to DATA_AVALIABLE (0). Once set to DATA_UNAVALIABLE, BaseListActivity's pull-up
	 * stops requesting pages.
	 */
	protected int mDataFlag;
	protected final int DATA_AVALIABLE = 0;
	protected final int DATA_UNAVALIABLE = 1;

	protected enum LoadType {
		LOAD_INITINAL, LOAD_REFRESH, LOAD_MORE
	}

	/**
	 * Written by the subclasses' loadData and read by errorListener and refreshErrorListener.
	 */
	protected LoadType mLoadType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		cvUpdate = new CheckVersitionUpdate(this);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		mScreenWidth = dm.widthPixels;
		// Adds 0.5 to the density, so 2.0 becomes 2.5.
		mDensity = (float) (dm.density + 0.5);
		mProgressUtil = new ProgressUtil(activity);
		// Must run before the findViewById calls below, because those ids come from the layout the
		// subclass sets here. Each looked-up view is null when the layout lacks its id.
		onCreateSetContentView(savedInstanceState);
		mLoadingContainer = (RelativeLayout) findViewById(R.id.base_loading_container);
		mShowContainer = (RelativeLayout) findViewById(R.id.base_show_container);
		mShowTextView = (TextView) findViewById(R.id.show_hint_text);
		if (mShowContainer != null) {
			mShowContainer.setOnClickListener(this);
		}

		mbarTitle = (TextView) findViewById(R.id.bar_title);
		ImageView backView = (ImageView) findViewById(R.id.bar_left);
		if (backView != null)
			backView.setOnClickListener(this);
		// Runs after the layout exists and before the first loadData, so a list screen's pull view
		// is bound before the initial load.
		initRefreshListView();
		loadData(true /* initinal */, false/* refresh */, false /* more */);

	}

	protected void showErrorMsg(String errorMsg) {
		Toast.makeText(activity, errorMsg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Success and error messages share the same short toast.
	 */
	protected void showSuccessMsg(String successMsg) {
		showErrorMsg(successMsg);
	}

	protected void executeRequest(Request<?> request) {
		RequestManager.addRequest(request, this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels every request this activity added through executeRequest, since each was tagged
		// with it.
		RequestManager.cancelAll(this);
	}

	@Override
	public void onClick(View v) {
		// bar_left closes the screen, and tapping the retry container reloads as a refresh. A
		// subclass that overrides onClick needs to call super to keep these.
		switch (v.getId()) {
		case R.id.bar_left:
			finish();
			break;
		case R.id.base_show_container:
			loadData(false, true, false);
			break;
		default:
			break;
		}

	}

	protected void initRefreshListView() {
	}

	/**
	 * Each body goes to onJsonResoonseDismissLoading, which subclasses override to handle it.
	 */
	protected Response.Listener<String> stringListener() {
		return new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				BaseActivity.this.onJsonResoonseDismissLoading(response);
			}
		};
	}

	protected void onJsonResoonseDismissLoading(String stringResponse) {
		LogUtil.I(stringResponse);
		if (mLoadingContainer != null) {
			mLoadingContainer.setVisibility(View.GONE);
		}
	}

	protected abstract void onJsonResponseResetRefreshView(String stringResponse);

	/**
	 * Only reports whether this screen is gone or finishing; the response text is not examined.
	 */
	protected boolean hasErrorOccured(String stringResponse) {
		return activityHasFinished(stringResponse);
	}

	protected boolean activityHasFinished(String stringResponse) {
		return activity == null || activity.isFinishing();
	}

	/** 提交请求相关 **/
	protected void showSubmitMessage(String stringResponse, String successMsg,
			String errorMsg) {
		// Returns code "0" shows successMsg and calls onSubmitSuccess. Any other code shows the
		// server's returnMessage, and an unparseable body shows errorMsg; both of these call
		// onSubmitFailed.
		mProgressUtil.dissMissProgressDialog();
		DSBResponse resp = JSONParse.parse(stringResponse, DSBResponse.class);
		if (resp != null) {
			if ("0".equals(resp.getReturnCode())) {
				showSuccessMsg(successMsg);
				onSubmitSuccess(stringResponse);
			} else {
				showErrorMsg(resp.getReturnMessage());
				onSubmitFailed(stringResponse);
			}
		} else {
			showErrorMsg(errorMsg);
			onSubmitFailed(stringResponse);
		}
	}

	protected void onSubmitSuccess(String responString) {
	}

	protected void onSubmitFailed(String responString) {
	};

	protected abstract void loadData(boolean initlizal, boolean refresh,
			boolean loadMore);

	protected abstract void onCreateSetContentView(Bundle savedInstanceState);

	/**
	 * Needs mShowTextView in the layout, and mShowContainer for any code other than "2". An
	 * unparseable body or a ClassCastException returns without touching the UI. Code "2" hands
	 * over to LoseLoginUtil.finishAndStartLoginAgain, while "3" and "4" also open the business
	 * order dialog before the retry container is shown.
	 */
	protected void filterOrderOfBusiness(String responString) {
		BusinessOrderResponse resp = null;
		try {
			resp = (BusinessOrderResponse) JSONParse.parse(responString,
					BusinessOrderResponse.class);
			if (resp == null) {
				return;
			}
		} catch (java.lang.ClassCastException e) {
			return;
		}
		String message = resp.getReturnMessage();
		mShowTextView.setText(message);
		if ("2".equals(resp.getReturnCode())) {
			LoseLoginUtil.finishAndStartLoginAgain(activity);
		} else if ("3".equals(resp.getReturnCode())
				|| "4".equals(resp.getReturnCode())) {
			BusinessOrderUtil businessOrderUtil = new BusinessOrderUtil(
					activity);
			businessOrderUtil.showBusinessOrderDialog(resp);
			mShowContainer.setVisibility(View.VISIBLE);
		} else
			mShowContainer.setVisibility(View.VISIBLE);
	}

	protected Response.ErrorListener errorListener() {

		return new Response.ErrorListener() {
			public void onErrorResponse(VolleyError error) {
				// Undoes the increment made before a load-more: a failed page 3 leaves mPageNo at
				// 2, and page 1 is never decremented.
				if (mLoadType == LoadType.LOAD_MORE && mPageNo > 1) {
					mPageNo--;
				}
				if (mLoadingContainer != null) {
					mLoadingContainer.setVisibility(View.GONE);
				}
				if (mPullToRefreshListView != null) {
					mPullToRefreshListView.onRefreshComplete();
				}
				// Only a failed initial load shows the retry container, after onInitialErrorText
				// lets the subclass set its text.
				if (mLoadType == LoadType.LOAD_INITINAL
						&& mShowContainer != null) {
					onInitialErrorText();
					mShowContainer.setVisibility(View.VISIBLE);
				}
				mProgressUtil.dissMissProgressDialog();
				showVolleryErrorMsg(error);
			};
		};

	}

	protected void showVolleryErrorMsg(VolleyError error) {
		String msg = null;
		// Each listed Volley error type gets a fixed message, and any other type shows the error's
		// own message.
		if (error instanceof TimeoutError) {
			msg = "网络异常 请检查网络";
		} else if (error instanceof ServerError) {
			msg = "服务器端错误";
		} else if (error instanceof ParseError) {
			msg = "数据错误";
		} else if (error instanceof NoConnectionError) {
			msg = "网络异常";
		} else if (error instanceof AuthFailureError) {
			msg = "授权错误";
		} else {
			msg = error.getMessage();
		}

		showErrorMsg(msg);

	}

	/**
	 * Lighter than errorListener: it leaves the loading container, retry container and progress
	 * dialog untouched.
	 */
	protected Response.ErrorListener refreshErrorListener() {
		return new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				if (mLoadType == LoadType.LOAD_MORE && mPageNo > 1) {
					mPageNo--;
				}
				if (mPullToRefreshListView != null) {
					mPullToRefreshListView.onRefreshComplete();
				}
				showVolleryErrorMsg(error);
			}
		};
	}

	/**
	 * For initial loads: hides the loading view and shows the retry container, with no toast and
	 * no page change.
	 */
	protected Response.ErrorListener initialErrorListener() {
		return new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				if (mLoadingContainer != null) {
					mLoadingContainer.setVisibility(View.GONE);
				}
				if (mShowContainer != null) {
					onInitialErrorText();
					mShowContainer.setVisibility(View.VISIBLE);
				}
			}
		};
	}

	protected void onInitialErrorText() {
	}

	@Override
	public void onResume() {
		super.onResume();
		StatService.onResume(this);
		// Runs on every resume, including the first one right after onCreate; it does nothing
		// unless a subclass overrides reload.
		reload();

	}

	public void reload() {

	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
}
