/*
 * Shows the comment list for one news item, loaded page by page from the comment-list URL.
 * onCreateView builds a shared action popup, an adapter over mNewsCommentList and a share popup.
 * It also registers with the event bus, so a NewsCommentEvent runs reloadCommentList. loadData
 * posts the news id, cmtFlg, page number, login details and client data. Its response replaces the
 * list on a first load or refresh and adds to it on load-more. The popup's reply and copy actions
 * read the comment stored as the tag of the popup's content view. setMode must be called before
 * onCreateView, and the news id must be set before the first load in onActivityCreated.
 */
package com.dradelor.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.company.individial.sdk.widget.pull.refresh.PullToRefreshBase;
import com.dradelor.ApiUrlConstants;
import com.dradelor.R;
import com.dradelor.base.ApiParams;
import com.dradelor.domain.NewsComment;
import com.dradelor.domain.NewsSubComment;
import com.dradelor.event.NewsCommentEvent;
import com.dradelor.init.Global;
import com.dradelor.init.LoginModel;
import com.dradelor.init.RequestManager;
import com.dradelor.response.NewsCommentListResponse;
import com.dradelor.tables.CodeUtil;
import com.dradelor.ui.news.CommentItemClickListener;
import com.dradelor.ui.news.NewsCommentActivity;
import com.dradelor.util.AgrementClickListener;
import com.dradelor.util.CheckVersitionUpdate;
import com.dradelor.util.CommentPopupWindow;
import com.dradelor.util.LogUtil;
import com.dradelor.util.SharePopupWindow;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.quavenor.json.JSONParse;

public abstract class AbstractNewsCommentFragment extends AbstractRefreshableFragment {

	// 回帖部分所用资料
	protected String mNewsId;
	/**
	 * These two flags are not sent with the list request; they are only passed on to
	 * NewsCommentActivity when replying.
	 */
	protected String mCommentFlag;
	protected String mModuleFlag;
	/**
	 * Sent as the cmtFlg request parameter and written at the start of the reload log line.
	 */
	protected String mCmtFlag;
	protected PopupWindow mPopupWindow;
	CommentPopupWindow popupWindowUtil;
	protected SharePopupWindow mSharePopupWindow;
	ProgressDialog progressDialog;
	/**
	 * Optional; applied only if set before onCreateView, where it replaces the BOTH mode set by
	 * initRefreashView.
	 */
	protected PullToRefreshBase.Mode mode;

	// 数据集
	protected List<NewsComment> mNewsCommentList = new ArrayList<NewsComment>();

	/**
	 * The android.text ClipboardManager; onCopy puts plain comment text into it.
	 */
	ClipboardManager mClipboardManager;

	/**
	 * getParams reads mNewsId when the request is built, so the value at that moment is the one
	 * sent.
	 */
	public void setmNewsId(String mNewsId) {
		this.mNewsId = mNewsId;
	}

	public void setmCommentFlag(String mCommentFlag) {
		this.mCommentFlag = mCommentFlag;
	}

	public void setmModuleFlag(String mModuleFlag) {
		this.mModuleFlag = mModuleFlag;
	}

	public void setMode(PullToRefreshBase.Mode mode) {
		this.mode = mode;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// super inflates the layout and runs initRefreashView, so mPullRefreshListView exists by
		// the time the adapter is set below.
		View view = super.onCreateView(inflater, container, savedInstanceState);
		// The same popup instance is given to every row's click listener and is read back by the
		// popup action methods.
		popupWindowUtil = new CommentPopupWindow(getActivity(), new CommentActionItemClickListener());
		mPopupWindow = popupWindowUtil.getPopupWindow();
		mAdapter = new NewsCommentAdapter();
		mPullRefreshListView.setAdapter(mAdapter);
		if(mode != null) {
		    mPullRefreshListView.setMode(mode);
		}
		mSharePopupWindow = new SharePopupWindow(getActivity());
		// onEvent receives the event; the fragment stays registered until onDestroy, not
		// onDestroyView.
		RequestManager.mEventBus.register(this,NewsCommentEvent.class, new Class[1]);
		mClipboardManager = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
		return view;
	}


	

	@Override
	public void onDestroy() {
	    super.onDestroy();
	    RequestManager.mEventBus.unregister(this);
	}




	@Override
	protected void loadData(final boolean isInitialing,
			final boolean isPushDownRefresh, final boolean isPushUpLoadMore) {
		// super sets mLoadType and resets mPageNo for first loads and refreshes before getParams
		// reads the page number.
		super.loadData(isInitialing, isPushDownRefresh, isPushUpLoadMore);
		executeRequest(new StringRequest(Request.Method.POST,ApiUrlConstants.NEWS_COMMENT_LIST_URL,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						// Drops the response without touching any views once the fragment has lost
						// its activity or the activity is finishing.
						if (getActivity() == null || getActivity().isFinishing()) {
							return;
						}

						mLoadingContainer.setVisibility(View.GONE);
						mPullRefreshListView.onRefreshComplete();

						NewsCommentListResponse resp = JSONParse.parse(
								response, NewsCommentListResponse.class);
						// An empty or unparsable result leaves the current list and mDataFlag as
						// they are and only updates the empty hint.
						if (resp == null
								|| resp.getNewsCommentList() == null
								|| resp.getNewsCommentList().size() == 0) {
						    showViewWithinOldData();
						
						} else {
							// A first load or pull-down replaces the list, while load-more adds to
							// it; for example, a second page of 10 after 10 rows gives 20 rows.
							if (!isPushUpLoadMore) {
								// 前提是下拉刷新的文本标签
								updateReflashLabel();
								mNewsCommentList.clear();
								mAdapter.notifyDataSetChanged();
							}
							mShowContainer.setVisibility(View.GONE);
							// dataFlag must be a numeric string, or parseInt throws; a value of 1
							// (DATA_UNAVALIABLE) stops the next pull-up from requesting.
							mDataFlag = Integer.parseInt(resp.getDataFlag());
							List<NewsComment> list = resp.getNewsCommentList();
							mNewsCommentList.addAll(list);
							mAdapter.notifyDataSetChanged();
						}

					}
				}, errorListener()) {
			@Override
			protected Map<String, String> getParams()
					throws AuthFailureError {
				// Volley calls this when it builds the POST body, so the page, session and version
				// are read at send time rather than when the request is created.
				return new ApiParams().with("newsId", mNewsId)
						.with("cmtFlg", mCmtFlag).with("pageNo", mPageNo)
						.with("userId", LoginModel.getUserId())
						.with("ssnId", LoginModel.getSessionId())
						.with("cltId", Global.getInstance().getAesClientId())
						.with("verNo",CheckVersitionUpdate.newInstance(getActivity()).getCurrentVersions())
						.with("cltType", "1");
			}
		});
	}

	/**
	 * Fetches mPageNo again and replaces the whole list with the result. Unlike loadData, it
	 * leaves the loading container, the refresh indicator and mLoadType alone.
	 */
	public void reloadCommentList() {
		executeRequest(new StringRequest(Request.Method.POST,ApiUrlConstants.NEWS_COMMENT_LIST_URL,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
					    LogUtil.I(mCmtFlag+" reload commentList :" +response);
						NewsCommentListResponse resp = null;
                        // A ClassCastException during parsing makes the response be ignored
                        // without any message.
                        try {
                            resp = JSONParse.parse(response,
                                    NewsCommentListResponse.class);
                        } catch (ClassCastException e) {
                            return;
                        }
						// An empty or unparsable result keeps the old rows and only updates the
						// hint.
						if (resp == null
								|| resp.getNewsCommentList() == null
								|| resp.getNewsCommentList().size() == 0) {
						    showViewWithinOldData();
						
						} else {
                                    mShowContainer.setVisibility(View.GONE);
                                    mNewsCommentList.clear();
                                    List<NewsComment> list = resp.getNewsCommentList();
                                    mNewsCommentList.addAll(list);
                                    mAdapter.notifyDataSetChanged();
                            }

					}
				}, errorListener()) {
			@Override
			protected Map<String, String> getParams()
					throws AuthFailureError {
				return new ApiParams().with("newsId", mNewsId)
						.with("cmtFlg", mCmtFlag).with("pageNo", mPageNo)
						.with("userId", LoginModel.getUserId())
						.with("ssnId", LoginModel.getSessionId())
						.with("cltId", Global.getInstance().getAesClientId())
						.with("verNo",CheckVersitionUpdate.newInstance(getActivity()).getCurrentVersions())
						.with("cltType", "1");
			}
		});
		
	}
	
	/**
	 * Reads straight from mNewsCommentList, so every change to that list must be followed by
	 * notifyDataSetChanged.
	 */
	class NewsCommentAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return mNewsCommentList.size();
		}

		@Override
		public Object getItem(int position) {
			return mNewsCommentList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A holder is built only for a newly inflated row and kept as its tag; recycled rows
			// reuse it.
			if(convertView == null){
				holder = new ViewHolder();
				convertView = getActivity().getLayoutInflater().inflate(R.layout.fragment_listitem_news_comment, null);
				holder.photoView = (ImageView) convertView.findViewById(R.id.photo_image);
				holder.agrementImage = (ImageView) convertView.findViewById(R.id.agrement_image);
				holder.agrementCount = (TextView) convertView.findViewById(R.id.agrement_count);
				holder.nickName = (TextView) convertView.findViewById(R.id.user_nick_name);
				holder.commentTime = (TextView) convertView.findViewById(R.id.comment_time);
				holder.commentArea = (TextView) convertView.findViewById(R.id.comment_area);
				holder.commentContent = (TextView) convertView.findViewById(R.id.comment_cotent);
				holder.subCommentLL = (LinearLayout) convertView.findViewById(R.id.original_info_layout);
				convertView.setTag(holder);
			}
			holder = (ViewHolder) convertView.getTag();
			NewsComment comment = ((NewsComment)getItem(position));
			List<NewsSubComment> subComList = comment.getSubNewsComList();
			ImageLoader.getInstance().displayImage(comment.getPhotoUrl(), holder.photoView, Global.getInstance().mRoundDisplayImageOptions);
			holder.nickName.setText(comment.getUserNickName());
			holder.commentArea.setText(CodeUtil.getAreaVaule(getActivity(), comment.getAreaFlag()));
			holder.commentTime.setText(comment.getCreateDate());
			holder.commentContent.setText(comment.getCommentContent());
			holder.agrementCount.setText(comment.getSupportCount());
			// The agree icon is tagged with the comment id and gets a listener that holds the
			// count view and the comment.
			holder.agrementImage.setTag(comment.getCommentId());
			holder.agrementImage.setOnClickListener(new AgrementClickListener(getActivity(), holder.agrementCount, holder.agrementImage, comment));
			// A row click goes to CommentItemClickListener with this comment and the shared popup;
			// sub-comment rows below do the same with their own object.
			convertView.setOnClickListener(new CommentItemClickListener(comment, mPopupWindow));
			
			if(subComList==null || subComList.size() == 0){
				holder.subCommentLL.setVisibility(View.GONE);
				// A recycled row may still hold the listener from a comment that had replies, so
				// it is cleared here.
				holder.subCommentLL.setOnClickListener(null);
			
			}else{
				holder.subCommentLL.setVisibility(View.VISIBLE);
				// Recycled rows may still hold sub-comment views from another comment, so they are
				// cleared before the new ones are added.
				holder.subCommentLL.removeAllViews();
				for(int index = 0; index<subComList.size() ; index ++){
					NewsSubComment subComment = subComList.get(index);
					LinearLayout subLinLayout = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.list_item_sub_comment, null);
					TextView subNick = (TextView) subLinLayout.findViewById(R.id.sub_nick_name);
					TextView subContent = (TextView) subLinLayout.findViewById(R.id.sub_cmt_content);
					subNick.setText(subComment.getUserNickName());
					subContent.setText(subComment.getCommentContent());
					subLinLayout.setOnClickListener(new CommentItemClickListener(subComment, mPopupWindow));
					holder.subCommentLL.addView(subLinLayout);
					// The divider is hidden only under the last sub-comment; with three replies,
					// the first two keep their dividers.
					if(index == subComList.size()-1){
						subLinLayout.findViewById(R.id.divider_id).setVisibility(View.GONE);
					}
				}
			}
			return convertView;
		}
	}
	
	/**
	 * onReply and onCopy read the popup content view's tag. If it is neither a NewsComment nor a
	 * NewsSubComment, null nickname, id or text is passed on.
	 */
	class CommentActionItemClickListener implements CommentPopupWindow.CommentPopupWindowItemClick {

		/**
		 * Left empty; agreeing is handled by AgrementClickListener on each row's icon.
		 */
		@Override
		public void onAgree() {
			
		}

		@Override
		public void onReply() {
			String nickName = null;
			String origianlId = null;
			final View view = mPopupWindow.getContentView();
			final Object obj = view.getTag();
			if(obj instanceof NewsComment){
				nickName = ((NewsComment) obj).getUserNickName();
				origianlId = ((NewsComment) obj).getCommentId();
			}else if(obj instanceof NewsSubComment){
				nickName = ((NewsSubComment) obj).getUserNickName();
				origianlId = ((NewsSubComment) obj).getCommentId();
			}
			// Starts NewsCommentActivity with the news id, both flags, the value true, and the
			// nickname and comment id taken from the tag.
			NewsCommentActivity.buildIntentAndStart(getActivity(), mNewsId, mCommentFlag, mModuleFlag, true, nickName, origianlId);

		}
		
		@Override
		public void onShare() {
			mSharePopupWindow.showSharPopupWindow();
		}

		@Override
		public void onCopy() {
		    final View view = mPopupWindow.getContentView();
		    final Object obj = view.getTag();
		    String content = null;
		    if(obj instanceof NewsComment){
                content = ((NewsComment) obj).getCommentContent();
            }else if(obj instanceof NewsSubComment){
                content = ((NewsSubComment) obj).getCommentContent();
            }
		    // Copies the text of the comment or sub-comment that opened the popup.
		    mClipboardManager.setText(content);
		}

	}
	class ViewHolder {
		ImageView photoView;
		ImageView agrementImage;
		TextView agrementCount;
		TextView nickName;
		TextView commentTime;
		TextView commentContent;
		TextView commentArea;
		LinearLayout subCommentLL;
		TextView subCommentContent;
		TextView subCommentTitle;
	}
	
	public boolean popUpWindowIsShowing(){
		
		// Returns false once onDestroyView has cleared the popup.
		return mPopupWindow !=null ? mPopupWindow.isShowing() : false;
	}
	
	public void dismissPopupWindow(){
		if(mPopupWindow != null) {
			if(mPopupWindow.isShowing()) {
				mPopupWindow.dismiss();
			}
		}
	}

	@Override
	public void onDestroyView() {
		// Dismissing before clearing the reference keeps the popup from staying on screen after
		// the view is torn down.
		if(mPopupWindow!=null){
			if(mPopupWindow.isShowing()) {
				mPopupWindow.dismiss();
			}
			mPopupWindow = null;
		}
		super.onDestroyView();
	}
	
	protected void showProgressDialog() {
		// Created on first use with the loading hint, then reused for later calls.
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(getActivity());
			progressDialog.setMessage(getString(R.string.register_loading_hint));
		}
		progressDialog.show();
	}

	protected void dissmissProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}
	
	/**
	 * Called by the event bus for a NewsCommentEvent while this fragment is registered.
	 */
	public void onEvent(NewsCommentEvent newsCommentEvent) {
	    reloadCommentList();
	}
}
