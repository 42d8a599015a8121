/*
 * Shows a video news article as a pull-to-refresh list whose inner adapter lays out a title row, a
 * video thumbnail row and an HTML body in a WebView, followed by optional recommended news and hot
 * comments ending with a more button. The WebView is inflated once and returned as the row at
 * position 2. mWebViewUtil loads the body through loadHtmlData and, after a size change, reports
 * the content height through mHandler, which resizes that row. Tapping the thumbnail starts
 * VideoPlayerActivity with the article's first video attachment.
 */
package com.dradelor.ui.news;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.company.individial.sdk.widget.pull.refresh.PullToRefreshBase;
import com.dradelor.R;
import com.dradelor.constant.AttachmentModule;
import com.dradelor.domain.Attachment;
import com.dradelor.domain.NewsComment;
import com.dradelor.domain.NewsLink;
import com.dradelor.init.Global;
import com.dradelor.util.WebViewUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Suppresses the lint warning about enabling JavaScript, for the whole class.
 */
@SuppressLint("SetJavaScriptEnabled")
public class NewsVideoActivity extends AbatractRecommedAndCommentNewsActivity {
	/**
	 * The first video attachment found while building the video row; that row's click listener
	 * reads it later.
	 */
	private Attachment videoAttach;

	/**
	 * A single WebView reused as the list row for the HTML body rather than inflated on each
	 * getView call.
	 */
	WebView webView;

	private Handler mHandler;

	@Override
	protected void onCreateSetContentView(Bundle savedInstanceState) {
		super.onCreateSetContentView(savedInstanceState);
		setContentView(R.layout.news_webview_layout);
		// Created before the adapter exists, so the same instance can be returned for position 2
		// and resized by mHandler.
		webView = (WebView) getLayoutInflater().inflate(R.layout.listitem_news_webview, null);
		mWebViewUtil.initWebView(webView,activity);
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				Bundle bundle = msg.getData();
				int what = msg.what;
				switch (what) {
				// The height arrives in the message bundle under "height";
				// AbsListView.LayoutParams are used because the WebView sits directly in the list
				// as a row.
				case WebViewUtil.SET_WEBVIEW_HEIGHT:
					int height = bundle.getInt("height");
					AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height);
					webView.setLayoutParams(params);
					break;

				default:
					break;
				}
				super.handleMessage(msg);
			}
		};
	}

	@Override
	protected void initRefreshListView() {
		super.initRefreshListView();
		mAdapter = new NewsWebViewAdapter();
		// Only pulling up from the end of the list is enabled.
		mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		mPullToRefreshListView.setAdapter(mAdapter);
	}

	/**
	 * Rows 0–2 are always the title, the video and the web body, and the optional sections follow.
	 * Example with 2 recommended items and 3 comments: 3 recommended title, 4–5 recommended items,
	 * 6 comment title, 7–9 comments, 10 more button, for a count of 11.
	 */
	class NewsWebViewAdapter extends BaseAdapter {
		/** 标题 **/
		final int ITEM_TYPE_TITLE = 0;
		/** 视频 **/
		final int ITEM_TYPE_VIDOE = 1;
		/** 网页内容 **/
		final int ITEM_TYPE_WEBVIEW = 2;
		/** 推荐新闻标题 **/
		final int ITEM_TYPE_RECOMMED_TITLE = 3;
		/** 推荐新闻内容 **/
		final int ITEM_TYPE_RECOMMED_CONTENT = 4;
		/** 评论标题 **/
		final int ITEM_TYPE_COMMENT_TITLE = 5;
		/** 热门评论 **/
		final int ITEM_TYPE_COMMENT_CONTENT = 6;
		/** 更多评论按钮 **/
		final int ITEM_TYPE_COMMENT_MORE = 7;
		/**
		 * Must match the eight ITEM_TYPE values, because getViewTypeCount returns it.
		 */
		final int ITEM_TYPE_COUNT = 8;

		final int TITLE_COUNT = 1;
		final int VIDEO_COUNT = 1;
		final int WEBVIEW_COUNT = 1;
		final int RECOMMED_TITLE_COUNT = 1;
		final int COMMENT_TITLE_COUNT = 1;
		final int COMMENT_MORE_COUNT = 1;

		@Override
		public int getCount() {
			// 推荐新闻
			int recommdNewSize = mRecommedNewsList.size() > 0 ? RECOMMED_TITLE_COUNT + mRecommedNewsList.size() : 0;
			// The three fixed rows are added here, so the total always includes them even with no
			// recommendations or comments.
			recommdNewSize += TITLE_COUNT + VIDEO_COUNT + WEBVIEW_COUNT;
			// 评论
			int commentSize = mHotNewsCommentList.size() > 0 ? COMMENT_TITLE_COUNT + mHotNewsCommentList.size() + COMMENT_MORE_COUNT : 0;

			int count = recommdNewSize + commentSize;
			return count;
		}

		@Override
		public int getViewTypeCount() {
			return ITEM_TYPE_COUNT;
		}

		@Override
		public int getItemViewType(int position) {
			// 推荐新闻
			int recommdTitleSize = mRecommedNewsList.size() > 0 ? RECOMMED_TITLE_COUNT : 0;
			int recommdSize = recommdTitleSize + mRecommedNewsList.size();
			// 评论
			int commentTitleSize = mHotNewsCommentList.size() > 0 ? COMMENT_TITLE_COUNT : 0;
			int commentSize = commentTitleSize + mHotNewsCommentList.size();
			int commentMoreSize = mHotNewsCommentList.size() > 0 ? COMMENT_MORE_COUNT : 0;

			int type;
			// After the three fixed rows, each range is a cumulative offset from 2; positions
			// beyond the last section throw IllegalArgumentException.
			if (position == 0) {
				type = ITEM_TYPE_TITLE;
			} else if (position == 1) {
				type = ITEM_TYPE_VIDOE;
			} else if (position == 2) {
				type = ITEM_TYPE_WEBVIEW;
			} else if (position > 2 && position <= 2 + recommdTitleSize) {
				type = ITEM_TYPE_RECOMMED_TITLE;
			} else if (position > 2 + recommdTitleSize && position <= 2 + recommdSize) {
				type = ITEM_TYPE_RECOMMED_CONTENT;
			} else if (position > 2 + recommdSize && position <= 2 + recommdSize + commentTitleSize) {
				type = ITEM_TYPE_COMMENT_TITLE;
			} else if (position > 2 + recommdSize + commentTitleSize && position <= 2 + recommdSize + commentSize) {
				type = ITEM_TYPE_COMMENT_CONTENT;
			} else if (position > 2 + recommdSize + commentSize && position <= 2 + recommdSize + commentSize + commentMoreSize) {
				type = ITEM_TYPE_COMMENT_MORE;
			} else {
				throw new IllegalArgumentException();
			}
			return type;
		}

		@Override
		public boolean isEnabled(int position) {
			final int type = getItemViewType(position);
			// The fixed rows and the section headers cannot be clicked; item rows and the more
			// button defer to BaseAdapter.
			return getItemViewType(position) == ITEM_TYPE_TITLE || getItemViewType(position) == ITEM_TYPE_VIDOE || getItemViewType(position) == ITEM_TYPE_WEBVIEW || type == ITEM_TYPE_RECOMMED_TITLE
			        || type == ITEM_TYPE_COMMENT_TITLE ? false : super.isEnabled(position);
		}

		@Override
		public Object getItem(int position) {
			Object obj = null;
			int type = getItemViewType(position);
			if (type == ITEM_TYPE_TITLE || type == ITEM_TYPE_VIDOE || type == ITEM_TYPE_WEBVIEW || type == ITEM_TYPE_RECOMMED_TITLE || type == ITEM_TYPE_COMMENT_TITLE) {
				obj = null;
			} else if (type == ITEM_TYPE_RECOMMED_CONTENT) {
				// Subtracts the three fixed rows and the recommended header, so position 4 in the
				// example gives index 0. get() throws when the index is out of range rather than
				// returning null.
				position = position - 0 - TITLE_COUNT - VIDEO_COUNT - WEBVIEW_COUNT - RECOMMED_TITLE_COUNT;
				obj = mRecommedNewsList.get(position);
			} else if (type == ITEM_TYPE_COMMENT_CONTENT) {
				position = position - 0 - TITLE_COUNT - VIDEO_COUNT - RECOMMED_TITLE_COUNT - (mRecommedNewsList.size() > 0 ? mRecommedNewsList.size() + RECOMMED_TITLE_COUNT : 0) - COMMENT_TITLE_COUNT;
				obj = mHotNewsCommentList.get(position);
			}
			return obj;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			int type = getItemViewType(position);
			if (type == ITEM_TYPE_TITLE) {
				convertView = wraperNewsTitle(convertView);
			} else if (type == ITEM_TYPE_VIDOE) {
				// 视频
				convertView = getLayoutInflater().inflate(R.layout.listitem_news_webview_video, null);
				RelativeLayout videoLayout = (RelativeLayout) convertView.findViewById(R.id.video_layout);
				ImageView videoImage = (ImageView) convertView.findViewById(R.id.video_image);
				TextView videoText = (TextView) convertView.findViewById(R.id.video_title);
				// The video row is inflated fresh on each call and is returned without content if
				// the news detail has not loaded yet.
				if (null == mNewsDetail) {
					return convertView;
				}
				List<Attachment> attachList = mNewsDetail.getAttachFileList();
				// Takes the first attachment whose type equals ATTACH_TYPE_VIDEO and stops
				// searching.
				for (Attachment attach : attachList) {
					if (AttachmentModule.ATTACH_TYPE_VIDEO.equals(attach.getAttachType())) {
						videoAttach = attach;
						break;
					}
				}
				if (null == videoAttach) {
					return convertView;
				}
				videoText.setText(videoAttach.getAttachDescription());
				// The thumbnail comes from the news detail, not from the attachment, and loads
				// with the shared default options.
				ImageLoader.getInstance().displayImage(mNewsDetail.getNewsThumbnailUrl2(), videoImage, Global.getInstance().mDefaultDisplayImageOptions);
				videoLayout.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						VideoPlayerActivity.buildIntentStartThis(activity, videoAttach.getAttachName(), videoAttach.getAttachDescription(), videoAttach.getAttachUrl());
					}
				});
			} else if (type == ITEM_TYPE_WEBVIEW) {
				// Always returns the same WebView instance, so its loaded content and set height
				// survive scrolling.
				convertView = webView;
			} else if (type == ITEM_TYPE_RECOMMED_TITLE) {
				convertView = getLayoutInflater().inflate(R.layout.listitem_details_recommed_title, null);
				TextView recommedTitle = ((TextView) convertView.findViewById(R.id.detail_recommed_title));
				recommedTitle.setText(getString(R.string.news_recommed_title));
				convertView.setBackgroundColor(getResources().getColor(R.color.red));
			} else if (type == ITEM_TYPE_RECOMMED_CONTENT) {
				final NewsLink newsLink = (NewsLink) getItem(position);
				convertView = wraperRecommendNewsItem(convertView, newsLink);
			} else if (type == ITEM_TYPE_COMMENT_TITLE) {
				convertView = wraperCommentTitle(convertView);
			} else if (type == ITEM_TYPE_COMMENT_CONTENT) {
				NewsComment comment = (NewsComment) getItem(position);
			    convertView = wraperCommentItem(convertView, comment);
			} else if (type == ITEM_TYPE_COMMENT_MORE) {
				convertView = wraperCommentMore(convertView);
			}
			return convertView;
		}

	}

	@Override
	public void onSizeChanged() {
		// Passes mHandler so mWebViewUtil can post SET_WEBVIEW_HEIGHT back and resize the web row
		// after the size changes.
		mWebViewUtil.setStyle(mHandler);
	}

	@Override
	protected void loadHtmlData() {
		// The body HTML is built by mWebViewUtil from mNewsDetail and the module flag.
		mWebViewUtil.loadHtmlData(mNewsDetail, mModulFlag);
	}
}
