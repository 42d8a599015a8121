/*
 * A news detail screen that sends two GET requests on creation: one for the article's detail and
 * one for its recommended news list. Both requests carry the news id and login and client values.
 * Detail results fill mNewsDetail, the share URL, attachments and the comment count, then hand off
 * to the subclass's loadHtmlData. The recommended list results are appended to the list shown by
 * the shared adapter. A right-to-left swipe anywhere on the screen opens the comment list once the
 * detail has arrived.
 */
package com.dradelor.ui.news;

import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.dradelor.ApiUrlConstants;
import com.dradelor.R;
import com.dradelor.base.ApiParams;
import com.dradelor.base.http.GetRequestParmsBuild;
import com.dradelor.base.http.StringRequestParamsForGet;
import com.dradelor.domain.Attachment;
import com.dradelor.domain.NewsLink;
import com.dradelor.init.Global;
import com.dradelor.init.LoginModel;
import com.dradelor.response.NewsDetailResponse;
import com.dradelor.response.RecommedNewsListResponse;
import com.dradelor.util.DetailNavUtil;
import com.dradelor.util.GestureDetectorUtil;

import java.util.List;
import java.util.Map;

import org.quavenor.json.JSONParse;

public abstract class AbatractRecommedAndCommentNewsActivity extends
		AbstractNewsActivity {
	GestureDetector gestureDetector;
	GestureDetectorUtil gestureDetectorUtil;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both loads start with both flags false. The two requests run independently, so either
		// may reach the adapter first.
		loadNewsDetail(false, false);
		loadRecommedNewsList(false, false);

		gestureDetectorUtil = new GestureDetectorUtil();
		gestureDetector = gestureDetectorUtil
				.genrateGestureDetector(
						activity,
						new GestureDetectorUtil.OnRightActionListener() {
							@Override
							public void onRight2LeftScore() {
								// The swipe does nothing until the detail response has set
								// mNewsDetail, because the comment list needs its title and
								// comment-allowed flag.
								if (mNewsDetail != null)
									NewsCommentListActivity
											.buildIntentAndDirectThis(activity,
													mNewsId,
													mNewsDetail.getNewsTitle(),
													mNewsDetail
															.getCommentAllowedFlag(),
													mModulFlag);
							}
						});

		DetailNavUtil.showDetailNav(activity,
				DetailNavUtil.DetailNavType.DETAIL_NEWS);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The gesture detector sees every touch first. When it reports a handled gesture, the
		// event is not dispatched to the views.
		return gestureDetector.onTouchEvent(ev)
				|| super.dispatchTouchEvent(ev);
	}

	protected void loadNewsDetail(boolean isRefreshAction,
			boolean isSwitchPage) {
		String url = ApiUrlConstants.NEWS_DETAIL_URL;
		Request<?> request = new StringRequestParamsForGet(
				new GetRequestParmsBuild() {
					@Override
					protected Map<String, String> getRequestParamasForGet() {
						// The map is built inside the builder from the current login state, news
						// id and client version. cltType is always "1".
						return new ApiParams()
								.with("userId", LoginModel.getUserId())
								.with("ssnId", LoginModel.getSessionId())
								.with("newsId", mNewsId)
								.with("userName", LoginModel.getAccount())
								.with("cltId",
										Global.getInstance().getAesClientId())
								.with("verNo",
										cvUpdate.getCurrentVersion())
								.with("cltType", "1");
					}
				}.buildGetRequestParamas(url),
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						// Responses that arrive after the activity has finished are dropped, so
						// views are not touched once the screen is gone.
						if (activityHasFinished(response))
							return;
						onJsonResoonseDismissLoading(response);
						// A reply is treated as a success only when it parses and has a news
						// detail. On success, the module flag is read before loadHtmlData runs.
						NewsDetailResponse newsDetailResponse = JSONParse
								.parse(response, NewsDetailResponse.class);
						if (newsDetailResponse != null
								&& newsDetailResponse.getNewsDetail() != null) {
							mNewsDetail = newsDetailResponse.getNewsDetail();
							shrUrl = newsDetailResponse.getShareUrl();
							getModulFlag();
							loadHtmlData();
							List<Attachment> attachList = mNewsDetail
									.getAttachFileList();
							// Attachments are appended to mAttachList without clearing it, so
							// loading again adds them a second time.
							if (attachList != null && attachList.size() > 0)
								mAttachList.addAll(attachList);
							mCommentCountTV.setText(String.valueOf(mNewsDetail
									.getCommentCount()));
							mAdapter.notifyDataSetChanged();
						} else {
							// When the parse fails or the detail is missing, the raw reply goes to
							// filterOrderOfBusiness.
							filterOrderOfBusiness(response);
						}
					}
				}, initialErrorListener()).setShouldCache(true);
		executeRequest(request);
	}

	protected void loadRecommedNewsList(boolean isRefreshAction,
			boolean isSwitchPage) {
		String url = ApiUrlConstants.RECOMMED_NEWS_LIST_URL;
		// The error listener here is null, so a failed recommended-list request gets no handling
		// in this class.
		Request<?> request = new StringRequestParamsForGet(
				Request.Method.GET, new GetRequestParmsBuild() {
					@Override
					protected Map<String, String> getRequestParamasForGet() {
						return new ApiParams()
								.with("newsId", mNewsId)
								.with("ssnId", LoginModel.getSessionId())
								.with("cltId",
										Global.getInstance().getAesClientId())
								.with("verNo",
										cvUpdate.getCurrentVersion())
								.with("userId", LoginModel.getUserId())
								.with("cltType", "1");
					}
				}.buildGetRequestParamas(url),
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						if (activityHasFinished(response))
							return;
						RecommedNewsListResponse recommendNewsResponse = JSONParse
								.parse(response,
										RecommedNewsListResponse.class);
						if (recommendNewsResponse != null
								&& recommendNewsResponse.getRecommedNewsList() != null) {
							List<NewsLink> recommedNewsList = recommendNewsResponse
									.getRecommedNewsList();
							// Appended, not replaced: a second load of the same news id would list
							// the recommendations twice.
							mRecommedNewsList.addAll(recommedNewsList);
							mAdapter.notifyDataSetChanged();
						}
					}
				}, null).setShouldCache(true);
		executeRequest(request);
	}

	protected abstract void loadHtmlData();

	/**
	 * Inflates a new title row on every call. The title, time and source stay as in the layout
	 * until the detail has been loaded.
	 */
	protected View wraperNewsTitle(View convertView) {
		View refreshableView = getLayoutInflater().inflate(
				R.layout.listitem_news_detail_normal_title, null);
		TextView newsTitle = (TextView) refreshableView
				.findViewById(R.id.news_title);
		TextView newsTime = (TextView) refreshableView
				.findViewById(R.id.news_time);
		TextView newsSource = (TextView) refreshableView
				.findViewById(R.id.news_source);
		if (mNewsDetail != null) {
			newsTitle.setText(mNewsDetail.getNewsTitle());
			newsTime.setText(mNewsDetail.getUpdateDate());
			newsSource.setText(mNewsDetail.getNewsSource1());
		}
		return refreshableView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Adds nothing to the inherited click handling.
		super.onItemClick(parent, view, position, id);
	}
}
