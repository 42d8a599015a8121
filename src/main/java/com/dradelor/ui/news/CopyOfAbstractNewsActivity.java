/*
 * Base screen for news detail pages, built on a list activity whose rows are assembled by the
 * wraper* methods below: a section title, recommended news items, hot comments with nested
 * replies, and a "more comments" link. On create it reads the news id from the intent, measures
 * the screen for the item Wrapper, builds one shared comment popup and registers with the event
 * bus. On initRefreshListView it wires the bottom bar and creates the share and settings popups.
 * Each loadData also posts a hot-comment request, and a NewsCommentEvent repeats that request with
 * refresh set. The share, comment-list and comment handlers read mNewsDetail and mModulFlag, which
 * this class never assigns itself (getModulFlag fills mModulFlag from mNewsDetail).
 */
package com.dradelor.ui.news;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.baidu.mobstat.StatService;
import com.common.share.util.ShareContent;
import com.dradelor.ApiUrlConstants;
import com.dradelor.R;
import com.dradelor.base.ApiParams;
import com.dradelor.base.BaseListActivity;
import com.dradelor.base.Wrapper;
import com.dradelor.constant.AddFavouriteModule;
import com.dradelor.constant.NewsCommentModule;
import com.dradelor.constant.NewsType;
import com.dradelor.constant.StatConf;
import com.dradelor.domain.Attachment;
import com.dradelor.domain.NewsComment;
import com.dradelor.domain.NewsDetail;
import com.dradelor.domain.NewsLink;
import com.dradelor.domain.NewsSubComment;
import com.dradelor.event.NewsCommentEvent;
import com.dradelor.init.Global;
import com.dradelor.init.LoginModel;
import com.dradelor.init.RequestManager;
import com.dradelor.response.NewsCommentListResponse;
import com.dradelor.tables.CodeUtil;
import com.dradelor.tables.NewsReadUtil;
import com.dradelor.ui.center.LoginActivity;
import com.dradelor.util.AgrementClickListener;
import com.dradelor.util.CheckVersitionUpdate;
import com.dradelor.util.CommentPopupWindow;
import com.dradelor.util.LogUtil;
import com.dradelor.util.SettingPopupWindow;
import com.dradelor.util.ShareBitmapDrawableUtil;
import com.dradelor.util.SharePopupWindow;
import com.dradelor.util.WebViewUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.quavenor.json.JSONParse;

/**
 * 抽象详情新闻页面
 */

@SuppressLint("NewApi")
public abstract class CopyOfAbstractNewsActivity extends BaseListActivity implements SettingPopupWindow.onSizeChangedListener {
	
	static final String TAG = CopyOfAbstractNewsActivity.class.getCanonicalName();

	/**
	 * 新闻ID
	 */
	public static final String EXTRA_NEWS_ID = "news_id";
	
	/**
	 * 新闻标题
	 */
	public static final String EXTRA_NEWS_TITLE = "news_title";
	
	/**
	 * 是否允许评论
	 */
	public static final String EXTRA_NEWS_COMMENT_FLAG = "comment_flag";
	
	/**
	 * 模块标志
	 */
	public static final String EXTRA_NEWS_MODULE_FLAG = "module_flag";

	/**
	 * 新闻ID的传递
	 */
	protected String mNewsId;
	
	/**
	 * 新闻详情
	 */
	protected NewsDetail mNewsDetail;
	
	/**
	 * 新闻附件列表
	 */
	protected List<Attachment> mAttachList = new ArrayList<Attachment>();
	
	/**
	 * 推荐新闻列表
	 */
	protected List<NewsLink> mRecommedNewsList = new ArrayList<NewsLink>();
	
	/**
	 * 热门评论列表
	 */
	protected List<NewsComment> mHotNewsCommentList = new ArrayList<NewsComment>();
	
	/**
	 * 分享Popup Window
	 */
	protected SharePopupWindow mSharePopupWindow;
	
	/**
	 * 设置字号背景
	 */
	protected SettingPopupWindow mSettingPopupWindow;
	
	/**
	 * 评论Popup Window
	 */
	protected PopupWindow mPopupWindow;
	
	/**
	 * 评论数显示
	 */
	protected TextView mCommentCountTV;
	
	/**
	 * 模块分类标记
	 */
	protected String mModulFlag;
	/**
	 * 屏幕宽度
	 */
	protected int screenWidth;

	/**
	 * Display density from DisplayMetrics, passed with screenWidth to the Wrapper that builds the
	 * recommended items.
	 */
	protected float dencity;
	/**
	 * 剪贴板管理器
	 */
	ClipboardManager mClipboardManager;
	
	/**
	 * 负责构造模板内容
	 */
	Wrapper wrapper; 
	
	/**
	 * Rebuilt on each share-button click, then read by every ShareActionListener method, so a
	 * share only goes out after that click has run.
	 */
	ShareContent mShareContent;
	Bitmap shareBitmap;
	WebViewUtil mWebViewUtil;
	/**
	 * Supplies the verNo request parameter for the hot-comment request.
	 */
	protected CheckVersitionUpdate cvUpdate;
	/**
	 * Logged and used as the share web URL, but this class never assigns it, so it is null unless
	 * set elsewhere.
	 */
	String shrUrl;
	
	
	@Override
	protected void onCreateSetContentView(Bundle savedInstanceState) {
		
		// Version helper created first, because loadHotCommentData reads it when building its
		// parameters.
		cvUpdate=new CheckVersitionUpdate(this);
		
		final Intent intent = getIntent();
		if (null != intent) {
			// Stays null when the extra is missing or there is no intent, and is then sent as a
			// null newsId.
			mNewsId = intent.getStringExtra(EXTRA_NEWS_ID);
		}
		mWebViewUtil=new WebViewUtil();
		 //获取屏幕的宽度  
		DisplayMetrics dm = new DisplayMetrics();
		// Metrics must be read before the Wrapper is built, since its constructor takes the width
		// and density.
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth=dm.widthPixels;
		dencity=dm.density;
		wrapper=new Wrapper(CopyOfAbstractNewsActivity.this, screenWidth, dencity);
		
		CommentPopupWindow commentPopupWindowUtil = new CommentPopupWindow(activity, new CommentActionItemClickListener());
		// One popup serves every comment and sub-comment row; each row's click listener is handed
		// this same instance.
		mPopupWindow = commentPopupWindowUtil.getPopupWindow();
		
		// Lets the bus deliver NewsCommentEvent to onEvent; onDestroy undoes it, so the two calls
		// must stay paired.
		RequestManager.mEventBus.register(CopyOfAbstractNewsActivity.this, NewsCommentEvent.class, new Class<?>[1]);
		
		// Used only by onCopy to put a comment's text on the clipboard.
		mClipboardManager=(ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
	} 
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		RequestManager.mEventBus.unregister(CopyOfAbstractNewsActivity.this);
	}


	@Override
	protected void initRefreshListView() {
		// Base setup runs first; the views wired below are looked up in the content view that is
		// already set.
		super.initRefreshListView();
		/*返回键*/
		findViewById(R.id.comment_back).setOnClickListener(this);
		/*设置按钮*/
		findViewById(R.id.comment_setting).setOnClickListener(this);
		/*分享按钮*/
		findViewById(R.id.comment_share).setOnClickListener(this);
		/*评论个数显示*/
		mCommentCountTV = (TextView) findViewById(R.id.comment_count);
		/*评论个数布局*/
		findViewById(R.id.comment_count_layout).setOnClickListener(this);
		/*评论布局*/
		findViewById(R.id.comment_news).setOnClickListener(this);
		//创建分享OBJECT
		mSharePopupWindow = new SharePopupWindow(activity);
		// The share buttons act through ShareActionListener, which reads mShareContent built in
		// onClick.
		mSharePopupWindow.setPopItemListener(new ShareActionListener());
		
		//实例化一个关于设置页面
		mSettingPopupWindow=new SettingPopupWindow(activity, this);
	}
	
	@Override
	protected void loadData(boolean initial, final boolean refresh, final boolean loadMore) {
		// Base load first, then hot comments with the same flags, so each list load also requests
		// a page of hot comments.
		super.loadData(initial, refresh, loadMore);
		loadHotCommentData(initial, refresh, loadMore);
	}
	
	/**
	 * 加载热评数据
	 */
	protected void loadHotCommentData(boolean initial, final boolean refresh, final boolean loadMore) {
		
		// POST request; Volley calls getParams when sending, so the current mPageNo and login
		// values are used.
		executeRequest(new StringRequest(Request.Method.POST, ApiUrlConstants.NEWS_COMMENT_LIST_URL,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						if (!hasErrorOccured(response)) {
							LogUtil.I(response);
							NewsCommentListResponse resp = JSONParse.parse(response, NewsCommentListResponse.class);
							// Three outcomes: a non-empty list is appended, an empty or missing
							// list only updates mDataFlag, and a null parse result changes
							// nothing.
							if (null != resp && null != resp.getNewsCommentList() && resp.getNewsCommentList().size() != 0) {
								//刷新时先清空原有热评
								if (refresh) {
									// A refresh clears old hot comments before appending, so
									// reloading does not duplicate them; when the refreshed list
									// is empty the old comments stay.
									mHotNewsCommentList.clear();
									updateReflashLabel();
									mAdapter.notifyDataSetChanged();
								}
								//取出dataFlag的值给mDataFlag
								mDataFlag = Integer.parseInt(resp.getDataFlag());
								List<NewsComment> list = resp.getNewsCommentList();
								mHotNewsCommentList.addAll(list);
								//刷新数据列表
								mAdapter.notifyDataSetChanged();
							} else if (null != resp) { //返回列表为空时只更新dataFlag
								mDataFlag = Integer.parseInt(resp.getDataFlag());
							}
						}
					}
				},
				refreshErrorListener()) {
			
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {

				// Sends the news id, the hot-comment flag, the current page, the session and
				// client ids, the app version and a fixed client type.
				return new ApiParams().with("newsId", mNewsId).with("cmtFlg", NewsCommentModule.FLAG_COMMENT_HOT).with("pageNo", mPageNo).with("userId", LoginModel.getUserId()).with("ssnId", LoginModel.getSessionId()).with("cltId", Global.getInstance().getAesClientId()).
						with("verNo", cvUpdate.getCurrentVersions()).with("cltType", "1");
			}
		});
	}

	@Override
	public void onClick(View v) {
		// The base class handles its own view ids first; the switch below only covers the
		// bottom-bar ids.
		super.onClick(v);
		switch (v.getId()) {
		/*返回键*/
		case R.id.comment_back :
			finish();
			break;
		/*设置*/
		case R.id.comment_setting :
			mSettingPopupWindow.showSettingPopupWindow();
			break;
		/*分享*/
		case R.id.comment_share :
			//点击分享按钮事件
			StatConf.StatEvent se=StatConf.StatEvent.news_share;
			// Records the share click with the stats service before the share content is built.
			StatService.onEvent(CopyOfAbstractNewsActivity.this, se.getId(), se.getLabel());
			
			// Thumbnail choice: if url1 is "" or null, url2 is used; if both are empty, url2's
			// empty value is passed on.
			String defaultShareBitmapDrawablPath=mNewsDetail.getNewsThumbnailUrl1();
			if (TextUtils.isEmpty(defaultShareBitmapDrawablPath)) {
				defaultShareBitmapDrawablPath=mNewsDetail.getNewsThumbnailUrl2();
			}
			shareBitmap=ShareBitmapDrawableUtil.getShareBitmapDrawable(activity, defaultShareBitmapDrawablPath);
			Log.i("SHAREURL", "url:"+shrUrl);
			mShareContent = new ShareContent.Builder().setTitle(mNewsDetail.getNewsTitle()).setDescription(mNewsDetail.getNewsBrief())
					.setWebUrl(shrUrl).setBitmap(shareBitmap).build();
			// Content is built before the popup shows, so any share target picked there gets this
			// news item.
			mSharePopupWindow.showSharPopupWindow();
			break;
		/*评论列表*/
		case R.id.comment_count_layout :
			// mNewsDetail must already be loaded here and in the comment case below, or the
			// getters throw a NullPointerException.
			NewsCommentListActivity.buildIntentAndDirectThis(activity, mNewsId, mNewsDetail.getNewsTitle(), mNewsDetail.getCommentAllowedFlag(),mModulFlag);
			break;
		/*评论*/
		case R.id.comment_news :
			// A logged-out user is sent to the login screen, and the comment screen does not open
			// until they tap again.
			if (!LoginModel.isLogin()) {
				LoginActivity.buildStartThis(activity);
			} else {
				NewsCommentActivity.buildIntentAndStart(activity, mNewsId, mNewsDetail.getCommentAllowedFlag(),mModulFlag);
			}
			break;
		}
	}
	
	/**
	 * 分享返回
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every result is passed to the share popup's SSO handling, and super is not called.
		mSharePopupWindow.onSsoAuthReturn(requestCode, resultCode, data);
	}
	/**
	 * 向页面传递字体大小发生改变信息
	 * */
	@Override
	public void onSizeChanged() {
		// Font size set in the settings popup; redrawing the rows applies it. The null check
		// covers a change made before the adapter exists.
		if (mAdapter!=null) {
			mAdapter.notifyDataSetChanged();
		}
		
	}
	
	/**
	 * Maps the numeric news type to a favourites module flag, e.g. a HandyShoot value gets the
	 * general news flag; an unmatched or empty type leaves mModulFlag as it was, and a non-numeric
	 * type throws NumberFormatException.
	 */
	protected void getModulFlag() {
		
		String newsType = mNewsDetail.getNewsType();
		if (!TextUtils.isEmpty(newsType)) {
			int type = Integer.parseInt(newsType);
			if (type == NewsType.GeneralNews.getValue()) {
				mModulFlag = AddFavouriteModule.MODULE_FLAG_GENERAL_NEWS;
			} else if (type == NewsType.IllustratedNews.getValue()) {
				mModulFlag = AddFavouriteModule.MODULE_FLAG_ILLUSTRATED_NEWS;
			} else if(type==NewsType.TopicsNews.getValue()){
				mModulFlag=AddFavouriteModule.MODULE_FLAG_TOPICS_NEWS;
			} else if (type == NewsType.VideoNews.getValue()) {
				mModulFlag = AddFavouriteModule.MODULE_FLAG_VIDEO_NEWS;
			} else if (type == NewsType.HandyShoot.getValue()) {
				mModulFlag = AddFavouriteModule.MODULE_FLAG_GENERAL_NEWS;
			}
		}
	}
	
	/**
	 * 构建推荐新闻条目
	 * 
	 * @return 拼接后的view
	 */
	protected View wraperRecommendNewsItem(View convertView, final NewsLink recommendNewsLink) {
		
		// A non-empty but unknown mode falls through to wrapItemTime; an empty or null mode leaves
		// the passed-in view unchanged.
		String itemMode = recommendNewsLink.getItemMode();
		if (!TextUtils.isEmpty(itemMode)) {
			if (itemMode.equals(NewsLink.ITEM_MODE_TITLE_SUBTITLE_THUMB)) {
				convertView = wrapper.wrapItemTitleSubTitleThumb(recommendNewsLink);
			} else if (itemMode.equals(NewsLink.ITEM_MODE_TITLE_THUMB)) {
				convertView = wrapper.wrapItemTitleThumb(recommendNewsLink);
			} else if (itemMode.equals(NewsLink.ITEM_MODE_TITLE_SUBTITLE)) {
				convertView = wrapper.wrapItemTitleSubTitle(recommendNewsLink);
			} else if (itemMode.equals(NewsLink.ITEM_MODE_TITLE)) {
				convertView = wrapper.wrapItemTitle(recommendNewsLink);
			} else if (itemMode.equals(NewsLink.ITEM_MODE_IMAGE)) {
				convertView = wrapper.wrapItemImage(recommendNewsLink);
			} else if (itemMode.equals(NewsLink.ITEM_MODE_TITLE_IMAGE_CRUP)) {
				convertView = wrapper.wrapItemTitleImageComment(true,recommendNewsLink);
			}else if (itemMode.equals(NewsLink.ITEM_MODE_TITLE_IMAGE_CRDOWN)) {
				convertView = wrapper.wrapItemTitleImageComment(false,recommendNewsLink);
			}else if (itemMode.equals(NewsLink.ITEM_MODE_IMAGE_MULTI_RUP)) {
				convertView = wrapper.wrapItemImageMulti(true, recommendNewsLink);
			} else if (itemMode.equals(NewsLink.ITEM_MODE_IMAGE_MULTI_RDOWN)) {
				convertView = wrapper.wrapItemImageMulti(false, recommendNewsLink);
			} else if (itemMode.equals(NewsLink.ITEM_MODE_LIVE_VS)) {
				convertView = wrapper.wrapItemLive(recommendNewsLink);
			} else {
				convertView = wrapper.wrapItemTime(recommendNewsLink);
			}
		}
		// A null view (empty mode with no recycled view, or a wrapper returning null) becomes a
		// blank row, so callers always get a non-null view.
		if (null == convertView) {
			convertView = getLayoutInflater().inflate(R.layout.blank_layout, null);
		}
		// Final copy so the click listener can read the view's tag.
		final View conView=convertView;
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// A null or non-numeric type makes parseInt throw when the row is tapped.
				String reconNewsType = recommendNewsLink.getNewsType();
				
			
				// The item is marked read before it is greyed and opened.
				NewsReadUtil.saveNewsRead(recommendNewsLink.getNewsId());
				

				// Illustrated items gray out only the title; all other types also gray out the
				// brief. Both branches read the Wrapper.ViewHolder that the view carries as its
				// tag; the blank layout carries none, and a layout may lack either view.
				if (Integer.parseInt(reconNewsType) == NewsType.IllustratedNews.getValue()) {
					// Both casts need the tag to be a Wrapper.ViewHolder or null.
					Wrapper.ViewHolder holder=(Wrapper.ViewHolder) conView.getTag();
					if (holder != null && holder.newsTitle != null)
						holder.newsTitle.setTextColor(getResources().getColor(R.color.light_gray));
					
				}else {
					Wrapper.ViewHolder holder=(Wrapper.ViewHolder) conView.getTag();
					if (holder != null && holder.newsTitle != null)
						holder.newsTitle.setTextColor(getResources().getColor(R.color.light_gray));
					if (holder != null && holder.newsBrief != null)
						holder.newsBrief.setTextColor(getResources().getColor(R.color.light_gray));
				}
				
				
				// General, illustrated, topic and video types open their own screens; any other
				// value, including HandyShoot, opens NewsDetailActivity. Only the news id is
				// passed.
				Class<?> c = null;
				int type = Integer.parseInt(reconNewsType);
				if (type == NewsType.GeneralNews.getValue()) {
					c = NewsDetailActivity.class;
				} else if (type == NewsType.IllustratedNews.getValue()) {
					c = NewsIllustratedActivity.class;
				} else if (type == NewsType.TopicsNews.getValue()) {
					c = NewsFeatureLinkListActivity.class;
				} else if (type == NewsType.VideoNews.getValue()) {
					c = NewsVideoActivity.class;
				}else {
					c=NewsDetailActivity.class;
				}

				final Intent intent = new Intent(activity, c);
				intent.putExtra(EXTRA_NEWS_ID, recommendNewsLink.getNewsId());
				startActivity(intent);
			}
		});
		return convertView;
	}
	
	/**
	 * 构建评论模块标题
	 * 
	 * @return 拼装后的view
	 */
	protected View wraperCommentTitle(View convertView) {
		
		// convertView is ignored; a new title row is inflated on every call.
		View view = getLayoutInflater().inflate(R.layout.listitem_details_recommed_title, null);
		final TextView recommedTitle = (TextView) view.findViewById(R.id.detail_recommed_title);
		recommedTitle.setText(getString(R.string.news_hot_comment_title));
		return view;
	}
	
	/**
	 * 构建查看更多
	 * 
	 * @return 拼装后的view
	 */
	protected View wraperCommentMore(View convertView) {
		
		// Also ignores convertView and inflates a new row each time.
		View view = getLayoutInflater().inflate(R.layout.base_textview, null);
		final TextView moreCommentView = (TextView) view.findViewById(R.id.itemMoreCommentView);
		moreCommentView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Opens the same full comment list as the comment-count button.
				NewsCommentListActivity.buildIntentAndDirectThis(activity, mNewsId, mNewsDetail.getNewsTitle(), mNewsDetail.getCommentAllowedFlag(),mModulFlag);
			}
		});
		return view;
	}
	
	/**
	 * 构建评论列表item
	 * 
	 * @return 拼装后的评论条目
	 */
	protected View wraperCommentItem(View convertView, NewsComment comment) {
		
		// convertView must be null or a row this method built earlier, since its tag is cast to
		// this class's ViewHolder.
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = getLayoutInflater().inflate(R.layout.fragment_listitem_news_comment, null);
			holder.photoView = (ImageView) convertView.findViewById(R.id.photo_image);
			holder.agrementImage=(ImageView) convertView.findViewById(R.id.agrement_image);
			holder.agrementCount=(TextView) convertView.findViewById(R.id.agrement_count);
			holder.nickName = (TextView) convertView.findViewById(R.id.user_nick_name);
			holder.commentTime = (TextView) convertView.findViewById(R.id.comment_time);
			holder.commentArea = (TextView) convertView.findViewById(R.id.comment_area);
			holder.commentContent = (TextView) convertView.findViewById(R.id.comment_cotent);
			holder.subCommentLL = (LinearLayout) convertView.findViewById(R.id.original_info_layout);
			convertView.setTag(holder);
		}
		// The tag is read back in both paths, so new and recycled rows go through the same binding
		// code below.
		holder = (ViewHolder) convertView.getTag();
		
		final List<NewsSubComment> subCmtList = comment.getSubNewsComList();
		// Each bound field is reset from the current comment, so a recycled row shows nothing from
		// the previous one.
		ImageLoader.getInstance().displayImage(comment.getPhotoUrl(), holder.photoView, Global.getInstance().mRoundDisplayImageOptions);
		holder.nickName.setText(comment.getUserNickName());
		holder.commentArea.setText(CodeUtil.getAreaVaule(activity, comment.getAreaFlag()));
		holder.commentTime.setText(comment.getCreateDate());
		holder.commentContent.setText(comment.getCommentContent());
		holder.agrementCount.setText(comment.getSupportCount());
		// The agree image carries the comment id, and the listener gets the count view so it can
		// update the number shown.
		holder.agrementImage.setTag(comment.getCommentId());
		holder.agrementImage.setOnClickListener(new AgrementClickListener(activity, holder.agrementCount, holder.agrementImage, comment));
		//设置评论条目的点击事件，弹出评论操作窗口
		convertView.setOnClickListener(new CommentItemClickListener(comment, mPopupWindow));
		
		// An empty or null sub-comment list hides the block. This must be done on every bind,
		// because a recycled row may have shown replies before.
		if (null != subCmtList && subCmtList.size() != 0) {
			wraperSubCommentList(subCmtList, holder.subCommentLL);
		} else {
			holder.subCommentLL.setVisibility(View.GONE);
		}
		return convertView;
	}
	
	/**
	 * 拼装子评论列表
	 * 
	 * @param subCmtList 子评论列表
	 * @param subConLinearLayout 子评论列表布局
	 */
	protected void wraperSubCommentList(List<NewsSubComment> subCmtList, LinearLayout subConLinearLayout) {
		
		// Made visible and emptied first, because a recycled block may be hidden or still hold
		// another comment's rows.
		subConLinearLayout.setVisibility(View.VISIBLE);
		subConLinearLayout.removeAllViews();
		for (int i = 0; i < subCmtList.size(); i++) {
			NewsSubComment subComment = subCmtList.get(i);
			final LinearLayout subLinLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.list_item_sub_comment, null);
			TextView subNick = (TextView) subLinLayout.findViewById(R.id.sub_nick_name);
			TextView subContent = (TextView) subLinLayout.findViewById(R.id.sub_cmt_content);
			subNick.setText(subComment.getUserNickName());
			subContent.setText(subComment.getCommentContent());
			// Each reply row gets its own listener for the shared popup; onReply and onCopy later
			// read the clicked object from the popup content view's tag, and they handle both
			// NewsComment and NewsSubComment.
			subLinLayout.setOnClickListener(new CommentItemClickListener(subComment, mPopupWindow));
			subConLinearLayout.addView(subLinLayout);
			
			//如果是最后一条，那么分隔线隐藏
			if (i == (subCmtList.size() - 1)) {
				// With 3 sub-comments, only i == 2 hides its divider, so no divider shows below
				// the last reply.
				subLinLayout.findViewById(R.id.divider_id).setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * 重新刷新评论列表
	 * 
	 * @param newsCommentEvent
	 */
	public void onEvent(NewsCommentEvent newsCommentEvent) {
		
		// Refresh is true, so when the response has comments the old hot comments are cleared and
		// replaced; the page number is left as it is.
		loadHotCommentData(false, true, false);
	}
	
	/**
	 * 分享Popup Window元素选项点击监听
	 */
	class ShareActionListener implements SharePopupWindow.OnSharePopupWindowItemClickListener {

		/**
		 * The four share targets get the same content, news id and module flag, and differ only in
		 * the popup method called.
		 */
		@Override
		public void onQQshare() {
			
			mSharePopupWindow.sharQQContent(mShareContent, mNewsId, mModulFlag);
		}

		@Override
		public void onSinaShare() {
			
			mSharePopupWindow.shareSinaContent(mShareContent, mNewsId, mModulFlag);
		}

		@Override
		public void onWeiXinShare() {
			
			mSharePopupWindow.shareWXContent(mShareContent, mNewsId, mModulFlag);
		}
		
		@Override
		public void onWeiXinFriendShare() {
			
			mSharePopupWindow.shareWXFriendConent(mShareContent, mNewsId, mModulFlag);
		}

		@Override
		public void onAddFavourite() {
			//加入收藏
			mSharePopupWindow.addFavourite(mNewsId, mNewsDetail.getNewsTitle(), mModulFlag);
		}
	}
	
	/**
	 * 评论Popup Window元素选项点击监听
	 */
	class CommentActionItemClickListener implements CommentPopupWindow.CommentPopupWindowItemClick {

		@Override
		public void onAgree() {
		}

		@Override
		public void onReply() {
			
			// If the tag is neither comment type, the nickname and id stay null and the reply
			// screen still opens with them.
			final Object obj = mPopupWindow.getContentView().getTag();
			String nickName = null;
			String origianlId = null;
			if (obj instanceof NewsComment) {
				nickName = ((NewsComment) obj).getUserNickName();
				origianlId = ((NewsComment) obj).getCommentId();
			} else if (obj instanceof NewsSubComment) {
				nickName = ((NewsSubComment) obj).getUserNickName();
				origianlId = ((NewsSubComment) obj).getCommentId();
			}
			// Opens the comment screen in reply mode, passing true plus the target's nickname and
			// id.
			NewsCommentActivity.buildIntentAndStart(activity, mNewsId, mNewsDetail.getCommentAllowedFlag(), mModulFlag, true, nickName, origianlId);
		}

		@Override
		public void onShare() {
			
			// Same as the share button: builds the news's share content, then shows the popup.
			CopyOfAbstractNewsActivity.this.onClick(findViewById(R.id.comment_share));
		}

		@Override
		public void onCopy() {
			
			// Same tag lookup as onReply; if the tag is neither comment type, null is put on the
			// clipboard.
			final Object obj = mPopupWindow.getContentView().getTag();
			String commentContent = null;
			if (obj instanceof NewsComment) {
				commentContent = ((NewsComment) obj).getCommentContent();
			} else if (obj instanceof NewsSubComment) {
				commentContent = ((NewsSubComment) obj).getCommentContent();
			}
			mClipboardManager.setText(commentContent);
		}
	}
	
	/**
	 * Cached child views of a comment row, stored as the row's tag so a recycled row skips
	 * findViewById; it is separate from Wrapper.ViewHolder, which the recommended items use.
	 */
	private class ViewHolder {
		ImageView photoView;
		ImageView agrementImage;
		TextView agrementCount;

		TextView nickName;
		TextView commentTime;
		TextView commentArea;
		TextView commentContent;

		LinearLayout subCommentLL;
	}
}
