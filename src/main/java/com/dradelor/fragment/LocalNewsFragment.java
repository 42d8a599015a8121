/*
 * Shows the news list for one column, with a swipeable carousel of rotation news as the first list
 * row. loadData starts two independent GET requests, and their responses fill newsList and
 * rotationNewsList, which both adapters read directly. When there are two or more rotation items,
 * the ViewPager gets one padding page at each end so it can wrap around. A background thread
 * sleeps and then posts messages to slideHandler, which moves the pager forward one page.
 * SlideListener pauses and restarts that thread around user drags and keeps the indicator dots in
 * step.
 */
package com.dradelor.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.android.volley.Request;
import com.android.volley.Response;
import com.dradelor.ApiUrlConstants;
import com.dradelor.R;
import com.dradelor.base.ApiParams;
import com.dradelor.base.Wrapper;
import com.dradelor.base.http.GetRequestParmsBuild;
import com.dradelor.base.http.StringRequestParamsForGet;
import com.dradelor.constant.AdType;
import com.dradelor.constant.NewsType;
import com.dradelor.domain.NewsLink;
import com.dradelor.domain.RotationNews;
import com.dradelor.init.Global;
import com.dradelor.init.LoginModel;
import com.dradelor.response.NewsListResponse;
import com.dradelor.response.RotationNewsListResponse;
import com.dradelor.tables.NewsReadUtil;
import com.dradelor.ui.center.IntegralActiveListActivity;
import com.dradelor.ui.convience.CityConvenienceDetailActivity;
import com.dradelor.ui.convience.DiscountDetailActivity;
import com.dradelor.ui.live.LiveInfoActivity;
import com.dradelor.ui.news.AdDetailActivity;
import com.dradelor.ui.news.NewsDetailActivity;
import com.dradelor.ui.news.NewsFeatureLinkListActivity;
import com.dradelor.ui.news.NewsIllustratedActivity;
import com.dradelor.ui.news.NewsVideoActivity;
import com.dradelor.ui.news.NewsWebDetailActivity;
import com.dradelor.util.CheckVersitionUpdate;
import com.dradelor.util.DateUtils;
import com.dradelor.util.LogUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.quavenor.json.JSONParse;

/**
 * 本地资讯列表，带轮播新闻
 *
 */
public class LocalNewsFragment extends AbstractRefreshableFragment {
	static final String TAG = LocalNewsFragment.class.getSimpleName();
	private String columnId;

	/**
	 * Key under which columnId is kept across instance-state saves.
	 */
	private final String INSTANCE_KEY_COLUMN_ID = "state_column_id";

	/**
	 * Argument key the creator must set. onCreate reads it after any saved value, so the argument
	 * always wins when a Bundle is supplied.
	 */
	public static final String BUNDEL_COLUMN_ID = "bundel_column_id";

	Wrapper wrapper;
	List<NewsLink> newsList = new ArrayList<NewsLink>();
	/**
	 * views caches carousel page views keyed by page cache position, so each page is inflated once
	 * per data load; it is cleared whenever new rotation data arrives.
	 */
	List<RotationNews> rotationNewsList = new ArrayList<RotationNews>();Hashtable<Integer, View> views = new Hashtable<Integer, View>();

	LinearLayout rotationLayout;
	RelativeLayout advertiseLayout;
	ViewPager viewPager;
	LinearLayout indictorContainer;
	ViewFlipper mViewFlipper;//广告信息
	/**
	 * Display density and width in pixels, captured in onCreateView and passed to Wrapper for
	 * sizing list items.
	 */
	private float dencity;
	private int screenWidth;

	RotationNewsAdapter rotationNewsAdapter;
	//=============轮播参数========================
	boolean paused = false;
	/**
	 * Auto-advance interval in milliseconds; after a drag or settle the first wait is doubled to
	 * 8000 ms through tempSleep.
	 */
	private final int SWITCH_INTERNAL = 4000;
	Thread slideTask;
	/**
	 * One-shot override for the next sleep, shared by all instances because it is static; the
	 * slide thread resets it to 0 after using it.
	 */
	static int tempSleep = 0;

	public String getColumnId() {
		return columnId;
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {

		// Restores the saved column only when columnId is already non-empty; the argument lookup
		// below then overwrites it whenever arguments exist.
		if (savedInstanceState != null && columnId != null && !columnId.equals(""))
			columnId = savedInstanceState.getString(INSTANCE_KEY_COLUMN_ID);

		final Bundle bundel = getArguments();
		if(bundel!=null)
			columnId = bundel.getString(BUNDEL_COLUMN_ID);

		super.onCreate(savedInstanceState);
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Dereferences columnId, so it expects onCreate to have set a non-null value from the
		// arguments.
		if (savedInstanceState != null && !columnId.equals(""))
			columnId = savedInstanceState.getString(INSTANCE_KEY_COLUMN_ID);

		// The real screen width and density are measured here, before Wrapper is built, because
		// list item layouts depend on them.
		final DisplayMetrics displayMetrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		screenWidth = displayMetrics.widthPixels;
		dencity = displayMetrics.density;
		wrapper = new Wrapper(getActivity(), screenWidth, dencity);

		// The parent inflates the pull-to-refresh list and its containers; mPullRefreshListView is
		// only usable after this call.
		final View view = super.onCreateView(inflater, container,savedInstanceState);

		mAdapter = new LocalNewsAdapter();
		mPullRefreshListView.setAdapter(mAdapter);

		// The carousel layout is inflated once and handed back as the list's first row by
		// LocalNewsAdapter, so it must exist before any rotation data arrives.
		this.rotationLayout = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.rotation_news_layout, null);
		//广告条
		advertiseLayout = (RelativeLayout) getActivity().getLayoutInflater().inflate(R.layout.common_advertise_img_layout, null);
		mViewFlipper = (ViewFlipper) advertiseLayout.findViewById(R.id.view_flipper);
		//轮播条
		viewPager = (ViewPager) rotationLayout.findViewById(R.id.viewPager);
		viewPager.refreshDrawableState();
		this.rotationNewsAdapter = new RotationNewsAdapter();
		viewPager.setAdapter(rotationNewsAdapter);
		// SlideListener handles the wrap-around jumps, indicator updates and pausing of
		// auto-advance.
		viewPager.setOnPageChangeListener(new SlideListener());

		this.indictorContainer = (LinearLayout) rotationLayout.findViewById(R.id.indictor_container);

		return view;
	}


	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		if (savedInstanceState != null && !columnId.equals(""))
			columnId = savedInstanceState.getString(INSTANCE_KEY_COLUMN_ID);

		super.onActivityCreated(savedInstanceState);
	}


	@Override
	public void onSaveInstanceState(Bundle outState) {

		super.onSaveInstanceState(outState);
		// An empty column id is not saved, so a restore leaves columnId as the arguments set it.
		if (!columnId.equals(""))
			outState.putString(INSTANCE_KEY_COLUMN_ID, columnId);

	}



	@Override
	protected void loadData(boolean initial, boolean refresh, boolean loadMore) {
		// The parent runs first; it is expected to set mPageNo for this load before the requests
		// below read it.
		super.loadData(initial, refresh, loadMore);
		Log.i("TestTag", "开始加载" + DateUtils.getNow("yyyyMMddHHmmss"));
		loadNewsListData(initial, refresh, loadMore);

		// The carousel is reloaded only for the first page, so paging further down never resets
		// it.
		if (mPageNo == mDefault_page_no) {
			loadRotationNewsList();//刷新第一页时加载轮播新闻
		}

		Log.i("TestTag", "结束加载" + DateUtils.getNow("yyyyMMddHHmmss"));
	}


	private void loadRotationNewsList(){
		Log.i("TestTag", "开始执行轮播数据" + DateUtils.getNow("yyyyMMddHHmmss"));
		// Request parameters are built lazily, so columnId and login values are read when the URL
		// is built.
		GetRequestParmsBuild requestParams = new GetRequestParmsBuild() {
			@Override
			protected Map<String, String> getRequestParamasForGet() {
				return new ApiParams()
						.with("userId", LoginModel.getUserId())
						.with("ssnId", LoginModel.getSessionId())
						.with("clmId", columnId)
						.with("cltId", Global.getInstance().getAesClientId())
						.with("verNo", CheckVersitionUpdate.newInstance(getActivity()).getCurrentVersions())
						.with("cltType", "1");
			}
		};
		String url = requestParams
				.buildGetRequestParamas(ApiUrlConstants.ROTATION_NEWS_LIST_URL);
		
		// No error listener is passed, so a failed carousel request leaves the existing carousel
		// as it was.
		final Request<String> request = new StringRequestParamsForGet(Request.Method.GET, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						/**Activity已关闭时不处理回调*/
                        if(getActivity()==null || getActivity().isFinishing())
                            return;
						LogUtil.I(response);
						RotationNewsListResponse resp;
						try {
							resp = JSONParse.parse(response, RotationNewsListResponse.class);
						} catch (ClassCastException ce) {
							// A payload that cannot be mapped is ignored and the previous carousel
							// is kept.
							return;
						}

						// An empty or missing list also keeps the previous carousel, so a blank
						// response never empties it.
						if (resp == null || resp.getRotationNewsList() == null || resp.getRotationNewsList().size() == 0)
							return;

						// Cached pages hold old data, so they are dropped before the adapter is
						// told to rebuild.
						views.clear();

						rotationNewsList = resp.getRotationNewsList();
						rotationNewsList = (rotationNewsList != null ? rotationNewsList : new ArrayList<RotationNews>());
						rotationNewsAdapter.notifyDataSetChanged(); //刷新轮播适配器
						// The outer list changes too, because getCount adds the carousel row once
						// rotationNewsList is non-empty.
						mAdapter.notifyDataSetChanged(); //列表多出轮播一行

						prepareIndectorView(rotationNewsList.size());

						//准备任务
						if (rotationNewsList.size() > 1) {

							viewPager.setCurrentItem(1);
							changeIndictorPos(1);

							// A thread is started when none exists, or replaced when the previous
							// one has exited its loop (for example after a pause); a thread that
							// is still running is left alone.
							if (slideTask == null) {
								initTask();
								slideTask.start();
							} else if (slideTask != null
									&& !slideTask.isInterrupted()
									&& !slideTask.isAlive()) {
								slideTask.interrupt();
								slideTask = null;
								initTask();
								slideTask.start();
							}
						} else if (rotationNewsList.size() > 0) {
							viewPager.setCurrentItem(0);
							changeIndictorPos(0);
						}
					}
				}, null);
		request.setShouldCache(true);
		executeRequest(request);
		Log.i("TestTag", "结束执行轮播数据" + DateUtils.getNow("yyyyMMddHHmmss"));
	}

	/**
	 * 获取资讯列表数据
	 */
	private void loadNewsListData(final boolean initial,final  boolean refresh,final  boolean loadMore){
		Log.i("TestTag", "开始执行新闻列表数据" + DateUtils.getNow("yyyyMMddHHmmss"));
		GetRequestParmsBuild requestParams = new GetRequestParmsBuild() {
			@Override
			protected Map<String, String> getRequestParamasForGet() {
				return new ApiParams()
						.with("clmId", columnId)
						.with("pageNo", mPageNo)
						.with("userId", LoginModel.getUserId())
						.with("ssnId", LoginModel.getSessionId())
						.with("cltId", Global.getInstance().getAesClientId())
						.with("verNo", CheckVersitionUpdate.newInstance(getActivity()).getCurrentVersions())
						.with("cltType", "1");
			}
		};
		String url = requestParams
				.buildGetRequestParamas(ApiUrlConstants.NEWS_LIST_URL);

		final Request<String> request = new StringRequestParamsForGet(
				Request.Method.GET,
				url,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						// Responses flagged as errors by the parent are not processed any further
						// here.
						if (!hasErrorOccured(response)){
							NewsListResponse resp=JSONParse.parse(response,NewsListResponse.class);
							// An empty page keeps what is already shown and lets the parent
							// restore its view state instead of clearing the list.
							if (resp == null || resp.getNewsLinkList() == null || resp.getNewsLinkList().size() == 0){
								showViewWithinOldData();
								return ;
							}
							// A first load or a refresh replaces the list; only load-more appends
							// to it.
							if (!loadMore) {
								updateReflashLabel();
								newsList.clear();
								mAdapter.notifyDataSetChanged();
							}

							mShowContainer.setVisibility(View.GONE);

							// The server returns dataFlag as a string, and the parent's paging
							// logic reads it as an int; a non-numeric value throws here.
							mDataFlag = Integer.parseInt(resp.getDataFlag());

							List<NewsLink> newsLinkList = resp.getNewsLinkList();
							newsList.addAll(newsLinkList);
							mAdapter.notifyDataSetChanged();
						}

					}
				}, errorListener()
		);
		request.setShouldCache(true);
		executeRequest(request);
		Log.i("TestTag", "结束执行新闻列表数据" + DateUtils.getNow("yyyyMMddHHmmss"));
	}




	@Override
	public void onStop() {

		// Interrupting wakes the thread from its sleep, and nulling slideTask makes its loop
		// condition fail, so the thread exits instead of posting to a stopped view.
		if (slideTask != null) {
			slideTask.interrupt();
			slideTask = null;
		}

		super.onStop();
	}

	/**
	 * 资讯列表子条目点击事件
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// getItem already subtracts the carousel row from the position; the carousel row itself is
		// disabled, so it never reaches this method.
		final NewsLink nl = (NewsLink) mAdapter.getItem(position);
		int newsType = Integer.parseInt(nl.getNewsType());
		// Date separator rows are not clickable targets and open nothing.
		if (newsType == NewsType.Date.getValue())
			return;
		else if (newsType == NewsType.IllustratedNews.getValue()) {//图集
			// The item is recorded as read and its title greyed at once, without waiting for the
			// list to rebind.
			NewsReadUtil.saveNewsRead(nl.getNewsId());
			final Wrapper.ViewHolder viewHolder = (Wrapper.ViewHolder) view.getTag();
			viewHolder.newsTitle.setTextColor(getResources().getColor(R.color.light_gray));
			Intent intent = new Intent(getActivity(), NewsIllustratedActivity.class);
			intent.putExtra("news_id", nl.getNewsId());
			startActivity(intent);
		}else if(newsType==NewsType.AdNews.getValue()) {//广告
			// For ads the target id is the ad's organisation id, not the news id; an ad type
			// matching none of the branches opens nothing.
			Integer adType =  Integer.parseInt(nl.getAdvType());
			String orgnaId = nl.getAdOrgnId();
			if(adType==AdType.General.getValue() || adType==AdType.Web.getValue()){//网页或者图文
				Intent intent = new Intent(getActivity(), AdDetailActivity.class);
				intent.putExtra("news_id", orgnaId);
				startActivity(intent);
			}else if(adType==AdType.GeneralNews.getValue()){//资讯
				Intent intent = new Intent(getActivity(), NewsDetailActivity.class);
				intent.putExtra("news_id", orgnaId);
				startActivity(intent);
			}else if(adType==AdType.Convience.getValue()){//便民优惠详情
				// Convenience and discount screens take their id under "conv_id", while the others
				// use "news_id".
				Intent intent = new Intent(getActivity(), CityConvenienceDetailActivity.class);
				intent.putExtra("conv_id", orgnaId);
				startActivity(intent);
			}else if(adType==AdType.Discount.getValue()){//优惠券详情
				Intent intent = new Intent(getActivity(), DiscountDetailActivity.class);
				intent.putExtra("conv_id", orgnaId);
				startActivity(intent);
			}else if(adType==AdType.Integral.getValue()){//积分兑
				// The points-exchange list needs no id.
				Intent intent = new Intent(getActivity(), IntegralActiveListActivity.class);
				startActivity(intent);
			}
		}else {
			NewsReadUtil.saveNewsRead(nl.getNewsId());
			final Wrapper.ViewHolder viewHolder = (Wrapper.ViewHolder) view.getTag();
			// Some item layouts lack a title or brief view, so each is null-checked before it is
			// recoloured.
			if (viewHolder.newsTitle != null) {
				viewHolder.newsTitle.setTextColor(getResources().getColor(R.color.light_gray));
			}
			if (viewHolder.newsBrief != null) {
				viewHolder.newsBrief.setTextColor(getResources().getColor(R.color.light_gray));
			}

			// Type codes are matched against NewsType values; unknown codes fall back to the plain
			// detail screen.
			Class<?> clazz = null;

			if (newsType == NewsType.GeneralNews.getValue()) {//普通资讯
				clazz = NewsDetailActivity.class;
			} else if (newsType == NewsType.IllustratedNews.getValue()) {//图集
				clazz = null;
			} else if (newsType == NewsType.TopicsNews.getValue()) {//专题
				clazz = NewsFeatureLinkListActivity.class;
			} else if (newsType == NewsType.VideoNews.getValue()) {//视频
				clazz = NewsVideoActivity.class;
			} else if (newsType == NewsType.LiveNews.getValue()) {//直播
				clazz = LiveInfoActivity.class;
			} else if (newsType == NewsType.WebNews.getValue()) {//WEB
				clazz = NewsWebDetailActivity.class;
			}else{//其它
				clazz = NewsDetailActivity.class;
			}

			Intent intent = new Intent(getActivity(), clazz);
			intent.putExtra("news_id", nl.getNewsId());
			startActivity(intent);
		}
	}




	//==============================轮播资讯Start=======================================
	private void initTask() {
		// Each loop sleeps (8000 ms once after a drag or settle, otherwise 4000 ms), then posts
		// what=0 so the handler advances one page; the loop ends when paused is set or slideTask
		// is nulled.
		slideTask = new Thread(new Runnable() {
			@Override
			public void run() {
				while (slideTask != null && !paused) {
					try {
						// An InterruptedException from this sleep is swallowed by the empty catch,
						// and the while condition then decides whether to continue.
						Thread.sleep(tempSleep > 0 ? tempSleep : SWITCH_INTERNAL);
						tempSleep = 0;
						slideHandler.sendEmptyMessage(0);
					} catch (Exception e) {
					}
				}
			}
		});
	}

	/**
	 * 初始化轮播资讯指示器
	 * @param viewCount 指示器个数
	 */
	private void prepareIndectorView(int viewCount) {
		// Old dots are removed first, so a reload with fewer items leaves no stale dots behind.
		indictorContainer.removeAllViews();
		if (viewCount > 0) {
			for (int i = 0; i < viewCount; i++) {
				ImageView iv = new ImageView(getActivity());
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				// Margins are raw pixels, not scaled by density.
				params.leftMargin = 5;
				params.rightMargin = 5;
				iv.setLayoutParams(params);
				iv.setBackgroundResource(R.drawable.rotation_default);
				indictorContainer.addView(iv);
			}
		}
	}

	/**
	 * 切换轮播指示器
	 * @param position 轮播页位置
	 */
	private void changeIndictorPos(int position) {
		// The page position is converted to a data index, so the padding pages light the same dot
		// as the item they copy; with 3 items page 4 lights dot 0 and page 0 lights dot 2.
		int count = indictorContainer.getChildCount();
		int tempPosition = getPosition(position, count)[1];
		for (int i = 0; i < count; i++) {
			ImageView v = (ImageView) indictorContainer.getChildAt(i);
			if (i == tempPosition)
				v.setBackgroundResource(R.drawable.canvas_focus);
			else
				v.setBackgroundResource(R.drawable.canvas_default);
		}
	}

	/**
	 * 获取轮播页的缓存位置和对应数据的位置
	 * @param position 轮播页位置
	 * @param viewCount 数据个数
	 * @return {缓存位置, 数据位置}
	 */
	private int[] getPosition(int position, int viewCount) {
		// Maps a pager page to {cache key, data index}. With n > 1 there are n+2 pages: page 0
		// mirrors the last item and page n+1 the first. For n=3, page 0 gives {0,2}, page 2 gives
		// {2,1}, and page 4 gives {4,0}. With n of 0 or 1 both values are 0.
		int                         rotationPosition = position;
		final int                 dataPosition;
		if (viewCount > 1) {
			if (position <= 0) {
				rotationPosition = 0;
				dataPosition = viewCount - 1;
			} else if (position >= viewCount + 1) {
				// The cache key keeps the page number here, so the trailing padding page is cached
				// separately from page 1 even though both show data item 0.
				dataPosition = 0;
			} else {
				dataPosition = position - 1;
			}
		} else {
			rotationPosition = 0;
			dataPosition = 0;
		}
		return new int[] { rotationPosition, dataPosition };
	}

	//===================Adapter Start===============================

	/**
	 * 资讯列表适配器
	 */


	class LocalNewsAdapter extends BaseAdapter {

		/**
		 * The carousel is a single list row of type 0; every news row is type 1. ListView needs
		 * both counts from getViewTypeCount.
		 */
		final int ITEM_TYPE_ROTATION = 0;
		final int ITEM_TYPE_NEWS = 1;
		final int ROTATION_COUNT = 1;// 轮播其它新闻同时存在时
		final int ITEM_TYPE_COUNT = 2;

		public int getCount() {
			// One extra row is added for the carousel only while rotation data exists; with no
			// news and no rotation items the list is empty.
			int count = newsList.size() + (rotationNewsList.size() > 0 ? 1 : 0);
			return count;
		}


		public int getViewTypeCount() {
			return ITEM_TYPE_COUNT;
		}


		public int getItemViewType(int position) {
			int type = ITEM_TYPE_NEWS;
			if (rotationNewsList.size() > 0 && position == 0)
				type = ITEM_TYPE_ROTATION;
			return type;
		}


		/**
		 * The carousel row is disabled so the list's item click never fires for it; taps there go
		 * to each page's own listener.
		 */
		public boolean isEnabled(int position) {
			final int type = getItemViewType(position);
			if (type == ITEM_TYPE_ROTATION)
				return false;
			return super.isEnabled(position);
		}



		public Object getItem(int position) {
			final int type = getItemViewType(position);
			if (type == ITEM_TYPE_ROTATION)
				return null;
			return newsList.get(position
					- (rotationNewsList.size() > 0 ? ROTATION_COUNT : 0));
		}

		public long getItemId(int position) {
			return position;
		}


		/**
		 * News rows are built fresh by Wrapper for each call according to the item's mode, so
		 * recycled views are not reused for them.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			final int viewType = getItemViewType(position);
			if (viewType == ITEM_TYPE_ROTATION) {
				convertView = rotationLayout;
			} else {
				final NewsLink info = (NewsLink) getItem(position);
				final String mode = info.getItemMode();
				if (!TextUtils.isEmpty(mode)) {
					if (mode.equals(NewsLink.ITEM_MODE_TITLE_SUBTITLE_THUMB)) {
						convertView = wrapper.wrapItemTitleSubTitleThumb(info);
					} else if (mode.equals(NewsLink.ITEM_MODE_TITLE_THUMB)) {
						convertView = wrapper.wrapItemTitleThumb(info);
					} else if (mode.equals(NewsLink.ITEM_MODE_TITLE_SUBTITLE)) {
						convertView = wrapper.wrapItemTitleSubTitle(info);
					} else if (mode.equals(NewsLink.ITEM_MODE_TITLE)) {
						convertView = wrapper.wrapItemTitle(info);
					} else if (mode.equals(NewsLink.ITEM_MODE_IMAGE)) {
						convertView = wrapper.wrapItemImage(info);
					} else if (mode.equals(NewsLink.ITEM_MODE_TITLE_IMAGE_CRUP)) {
						convertView = wrapper.wrapItemTitleImageComment(true, info);
					} else if (mode.equals(NewsLink.ITEM_MODE_TITLE_IMAGE_CRDOWN)) {
						convertView = wrapper.wrapItemTitleImageComment(false, info);
					} else if (mode.equals(NewsLink.ITEM_MODE_IMAGE_MULTI_RUP)) {
						convertView = wrapper.wrapItemImageMulti(true, info);
					} else if (mode.equals(NewsLink.ITEM_MODE_IMAGE_MULTI_RDOWN)) {
						convertView = wrapper.wrapItemImageMulti(false, info);
					} else if (mode.equals(NewsLink.ITEM_MODE_LIVE_VS)) {
						convertView = wrapper.wrapItemLive(info);
					} else {
						convertView = wrapper.wrapItemTime(info);
					}
				}

				// When mode is empty, the recycled view passed in is returned unchanged; only when
				// there is none is a blank layout inflated.
				if (convertView == null) {
					convertView = getActivity().getLayoutInflater().inflate(
							R.layout.blank_layout, null);
				}
			}
			return convertView;
		}

	}

	//==========================轮播资讯Start===================================

	/**
	 * 轮播新闻适配器
	 */


	class RotationNewsAdapter extends PagerAdapter {

		public int getCount() {
			// The two extra padding pages exist only with at least two items; a single item shows
			// one page and no wrap-around.
			return rotationNewsList.size() > 1 ? rotationNewsList.size() + 2 : rotationNewsList.size();
		}


		public boolean isViewFromObject(View view, Object o) {
			return view == o;
		}


		public Object instantiateItem(ViewGroup container, int position) {

			final int viewCount = rotationNewsList.size();
			final int[] positions = getPosition(position, viewCount);
			View v = null; //未初始化
			// The cache is checked only when its size exceeds the page key; otherwise a new page
			// is inflated and cached below.
			if (views.size() > positions[0])
				v = views.get(positions[0]);

			// With no rotation data nothing is inflated and null is returned, and a null view is
			// never added to the container.
			if (v == null && viewCount > 0) {
				v = getActivity().getLayoutInflater().inflate(R.layout.listitem_rotation_news, null);
				final RotationNews rNews = rotationNewsList.get(positions[1]);
				final ImageView iv = (ImageView) v.findViewById(R.id.rotation_image);

				ImageLoader.getInstance().displayImage(rNews.getLinkImageUrl(),
						iv, Global.getInstance().mDefaultDisplayImageOptions);

				ImageView rotationFeature = (ImageView) v.findViewById(R.id.rotation_feature);
				// The rotation type must be numeric; the topic badge is shown only for topic news.
				int type = Integer.parseInt(rNews.getRotationType());
				if (NewsType.TopicsNews.getValue() == type) {
					rotationFeature.setVisibility(View.VISIBLE);
				} else {
					rotationFeature.setVisibility(View.GONE);
				}

				final TextView tv = (TextView) v
						.findViewById(R.id.rotation_title);
				tv.setText(rNews.getRotationTitle());

				// The click listener reads the RotationNews back from this tag.
				v.setTag(rNews);
				
				/**标签*/
	            TextView newsTagView = (TextView) v.findViewById(R.id.news_tagview);
	            String tagTxt = rNews.getTagTxt();
	            String colorString = rNews.getTagColor();
	            // The server may send the literal text "null", so it is treated like a missing
	            // tag.
	            if(tagTxt!=null&&!"".equals(tagTxt)&&!"null".equalsIgnoreCase(tagTxt)){
	                newsTagView.setVisibility(View.VISIBLE);
	                newsTagView.setText(tagTxt);
	                // Only #RRGGBB colours are used; any other format, such as #AARRGGBB or a
	                // colour name, falls back to light grey, so Color.parseColor never sees an
	                // unexpected string.
	                String pattern = "[#]([a-fA-F0-9]{6})";
	                int color = Color.LTGRAY;
	                if(colorString!=null&&colorString.matches(pattern)){
	                    color = Color.parseColor(colorString);
	                }
	                newsTagView.setPadding(6, 0, 6, 2);
	                newsTagView.setBackgroundColor(color);
	            }else{
	                newsTagView.setVisibility(View.GONE);
	            }
				
				v.setOnClickListener(rotationViewListener);
				views.put(positions[0], v);
			}

			if (v != null) {
				// A cached view may still belong to a container from an earlier attach; it must be
				// detached first, or addView would throw.
				if (v.getParent() != null) {
					ViewGroup vg = (ViewGroup) v.getParent();
					vg.removeView(v);
				}
				container.addView(v);
			}

			return v;
		}

		public void destroyItem(ViewGroup container, int position, Object object) {
			final int                 viewCount = rotationNewsList.size();
			final                 int[] positions = getPosition(position, viewCount);
			final View v;
			// The cached view is preferred when the cache is large enough, so the view removed is
			// the same one that instantiateItem added.
			if (views.size() > positions[0])
				v = views.get(positions[0]);
			else
				v = (View) object;
			if (v != null)
				container.removeView(v);
		}
	}

	View.OnClickListener rotationViewListener = new View.OnClickListener() {
		public void onClick(View v) {
			// The tag holds the RotationNews set in instantiateItem; routing mirrors onItemClick,
			// but uses the linked news id and also covers illustrated and casual-shot types.
			final RotationNews rn = (RotationNews) v.getTag();
			int newsType = Integer.parseInt(rn.getRotationType());
			if (newsType == NewsType.AdNews.getValue()) {
				Integer adType =  Integer.parseInt(rn.getAdvType());
				String orgnaId = rn.getAdOrgnId();
				if(adType==AdType.General.getValue() || adType==AdType.Web.getValue()){//网页或者图文
					Intent intent = new Intent(getActivity(), AdDetailActivity.class);
					intent.putExtra("news_id", orgnaId);
					startActivity(intent);
				}else if(adType==AdType.GeneralNews.getValue()){//资讯
					Intent intent = new Intent(getActivity(), NewsDetailActivity.class);
					intent.putExtra("news_id", orgnaId);
					startActivity(intent);
				}else if(adType==AdType.Convience.getValue()){//便民优惠详情
					Intent intent = new Intent(getActivity(), CityConvenienceDetailActivity.class);
					intent.putExtra("conv_id", orgnaId);
					startActivity(intent);
				}else if(adType==AdType.Discount.getValue()){//优惠券详情
					Intent intent = new Intent(getActivity(), DiscountDetailActivity.class);
					intent.putExtra("conv_id", orgnaId);
					startActivity(intent);
				}else if(adType==AdType.Integral.getValue()){//积分兑
					Intent intent = new Intent(getActivity(), IntegralActiveListActivity.class);
					startActivity(intent);
				}

			} else {

				Class<?> clazz = null;
				if (newsType == NewsType.GeneralNews.getValue()) {
					// 普通新闻
					clazz = NewsDetailActivity.class;
				} else if (newsType == NewsType.IllustratedNews.getValue()) {
					// 多图
					clazz = NewsIllustratedActivity.class;
				} else if (newsType == NewsType.TopicsNews.getValue()) {
					// 专题
					clazz = NewsFeatureLinkListActivity.class;
				} else if (newsType == NewsType.VideoNews.getValue()) {
					// 视频
					clazz = NewsVideoActivity.class;
				} else if (newsType == NewsType.HandyShoot.getValue()) {
					// 随手拍
					clazz = NewsDetailActivity.class;
				} else if (newsType == NewsType.LiveNews.getValue()) {
					// 直播
					clazz = LiveInfoActivity.class;
				} else if (newsType == NewsType.WebNews.getValue()) {
					// 外部链接
					clazz = NewsWebDetailActivity.class;
				} else {
					// 其它
					clazz = NewsDetailActivity.class;
				}

				Intent intent = new Intent(getActivity(), clazz);
				intent.putExtra("news_id", rn.getLinkNewsId());
				startActivity(intent);
			}

		}
	};

	private final class SlideListener implements ViewPager.OnPageChangeListener {

		public void onPageScrollStateChanged(int state) {

			// With no rotation data, drags neither start nor pause the slide thread.
			if (rotationNewsList.size() == 0)
				return;

			switch (state) {
			case ViewPager.SCROLL_STATE_IDLE: {
				//滑动_闲置 再下一次开始轮播
				tempSleep = SWITCH_INTERNAL * 2;
				paused = false;

				// paused may have ended the old thread's loop, so a dead thread is replaced; a
				// thread that is still alive resumes on its own now that paused is false.
				if (slideTask != null
						&& !slideTask.isInterrupted()
						&& !slideTask.isAlive()) {
					slideTask.interrupt();
					slideTask = null;
					initTask();
					slideTask.start();
				} else if (slideTask == null) {
					initTask();
					slideTask.start();
				}

				break;
			}
			case ViewPager.SCROLL_STATE_DRAGGING: {
				tempSleep = SWITCH_INTERNAL * 2;
				// Setting paused makes the thread leave its loop after the current sleep and makes
				// the handler ignore any message already posted.
				paused = true;
				break;
			}
			}
		}


		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {

			// Only with more than one cached page: landing fully on padding page 0 jumps silently
			// to page n (the real last item), and landing past n jumps to page 1, which gives a
			// seamless loop.
			if (views.size() > 1) {
				//滑动
				if (position == 0 && positionOffsetPixels == 0) {
					viewPager.setCurrentItem(rotationNewsList.size(), false);
				} else if (position > rotationNewsList.size()
						&& positionOffsetPixels == 0) {
					viewPager.setCurrentItem(1, false);
				}
			}
		}

		public void onPageSelected(int position) {
			// Padding pages are mapped to their real data index inside changeIndictorPos.
			changeIndictorPos(position);
		}

	}


	//===================轮播资讯Handler Start=============================

	Handler slideHandler = new Handler() {

		// Runs on the main thread, so the pager is changed here rather than in the slide thread;
		// posts that arrive while paused are dropped.
		public void handleMessage(Message msg) {

			if (!paused) {
				// what为0时切换到下一页，否则切换到指定位置
				int nextPosition = (msg.what == 0 ? viewPager
						.getCurrentItem() + 1 : msg.what);
				viewPager.setCurrentItem(nextPosition, true);
				super.handleMessage(msg);
			}
		}

	};

	//==================轮播资讯End===============================

}
