/*
 * Base fragment for a pull-to-refresh list screen that pages through data. onCreateView takes the
 * subclass's view from onCreateFragmentView, or inflates fragment_message when that returns null.
 * It finds the loading container, the hint container and its text, then passes the root to
 * initRefreashView. The page number and data flag are shared with the subclass's loadData:
 * pull-down resets to the first page, and pull-up moves one page on unless the flag says no more
 * data is left. Every request goes through executeRequest, tagged with this fragment, so onDestroy
 * can cancel them all at once.
 */
package com.dradelor.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.baidu.mobstat.StatService;
import com.company.individial.sdk.widget.pull.refresh.PullToRefreshBase;
import com.company.individial.sdk.widget.pull.refresh.PullToRefreshListView;
import com.dradelor.R;
import com.dradelor.init.LoginModel;
import com.dradelor.init.RequestManager;

public abstract class AbstractFragment extends Fragment implements
		PullToRefreshBase.OnRefreshListener2<ListView> ,View.OnClickListener,AdapterView.OnItemClickListener{

	protected BaseAdapter mAdapter;

	protected PullToRefreshListView mPullRefreshListView;

	protected RelativeLayout mLoadingContainer;

	protected RelativeLayout mShowContainer;

	protected TextView mShowTextView;
	
	/**
	 * First page number; initial loads and pull-down refreshes reset mPageNo to it, and the error
	 * rollback in AbstractRefreshableFragment steps by it.
	 */
	protected int mDefault_page_no = 1;

	protected int mPageNo = mDefault_page_no;
	
	//数据标志符，初始化默认为可用
	protected int mDataFlag;
	//在mDatFlag中定义常量，辅助判断
	protected final int DATA_AVALIABLE = 0;
	//数据不可用
	protected final int DATA_UNAVALIABLE = 1;
	
	
	/**
	 * Read once from LoginModel when the fragment is constructed; the code shown never refreshes
	 * them afterwards.
	 */
	protected String mUserId;
	protected String mSessionId;
	public AbstractFragment(){
		mUserId = LoginModel.getUserId();
		mSessionId = LoginModel.getSessionId();
	}

	// 定义虚类，主抽象类Fragment必须实现的方法
	protected abstract void initRefreashView(View root);// 在onCreateView内部被调用

	/**
	 * Called with (true,false,false) for the first load and for a tap on the hint container,
	 * (false,true,false) on pull-down, and (false,false,true) on pull-up.
	 */
	protected abstract void loadData(final boolean isInitialing,
			final boolean isPushDownRefresh, final boolean isPushUpLoadMore);// 实际数据加载业务方法
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View root = onCreateFragmentView(inflater, container, savedInstanceState);
		if(root == null) {
			// The lookups below need this layout, or the subclass's own layout, to contain these
			// three ids; setOnClickListener fails if base_show_container is absent.
			root = inflater.inflate(R.layout.fragment_message, null);
		}
		mLoadingContainer = (RelativeLayout) root.findViewById(R.id.base_loading_container);
		mShowContainer = (RelativeLayout) root.findViewById(R.id.base_show_container);
		mShowTextView = (TextView) root.findViewById(R.id.show_hint_text);
		mShowContainer.setOnClickListener(this);
		// Runs after the containers are found, so initRefreashView and later code can rely on
		// them.
		initRefreashView(root);
		return root;
	}
	
	
	// 工厂方法模式，成为实现OnCreateView的工厂方法
	protected View onCreateFragmentView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		return null;
	}

	// 在onDestroy 统一cancelReuqset
	@Override
	public void onDestroy() {
		// Cancels every request queued through executeRequest, since each one carries this
		// fragment as its tag.
		RequestManager.cancelAll(this);
		super.onDestroy();
	};

	// 统一向setTag中添加Request
	protected void executeRequest(Request<?> request) {
		RequestManager.addRequest(request, this);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
	    // The first load runs only while still on the first page; once pull-up has moved mPageNo
	    // past 1, this call skips the reload.
	    if (mPageNo == 1) {
		loadData(true,false,false);
	    }
	    super.onActivityCreated(savedInstanceState);
	}	

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Resets the flag so pull-up can load more pages again after a refresh.
		mDataFlag = DATA_AVALIABLE;
		mPageNo = mDefault_page_no;
		loadData(false, true, false);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// When the last response marked data as unavailable, no request is sent, but
		// onRefreshComplete is still needed to close the pull footer.
		if(mDataFlag == DATA_UNAVALIABLE) {
			showErrorMsg(getString(R.string.pull_to_no_more_data));
			mPullRefreshListView.onRefreshComplete();
		}else {
			// The page advances before the request goes out; the error listener steps it back by
			// one page if the load fails.
			mPageNo++;
			loadData(false, false, true);
		}
	}


	@Override
	public void onClick(View v) {
	    switch (v.getId()) {
	    case R.id.base_show_container:
			loadData(true,false,false);
		break;

	    default:
		break;
	    }
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
	}

	protected void updateReflashLabel() {
		String label = DateUtils.formatDateTime(getActivity(),
				System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
						| DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_ABBREV_ALL);
		// 下拉刷新的文本标题
		label = getString(R.string.pull_to_update_label) + label;
		// The arguments (true, false) update only the pull-down header, with a label made of the
		// prefix string plus the abbreviated current date and time.
		mPullRefreshListView.getLoadingLayoutProxy(true, false).setLastUpdatedLabel(label);
	}

	protected void showViewWithinOldData() {
		// The hint shows only when the adapter exists and has no rows; a null adapter hides it.
		if (mAdapter != null && mAdapter.getCount() == 0) {
			// 显示某一项的列表为空，手动去要执行点击事件
			onSetNoDataText();
			mShowContainer.setVisibility(View.VISIBLE);
		}else {
			mShowContainer.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Hook for subclasses to set the empty-list text before the hint container is shown; by
	 * default it does nothing.
	 */
	protected void onSetNoDataText() {
		
	};
	protected void showErrorMsg(String msg) {
		Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
	}
	@Override
	public void onResume() {
		super.onResume();
		// Paired with StatService.onPause, so the statistics library sees when this fragment is
		// visible.
		StatService.onResume(this); 
	}
	@Override
	public void onPause(){
		super.onPause();
		StatService.onPause(this);
	}
}
