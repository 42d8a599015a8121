/*
 * Shows one news column as a pull-to-refresh list whose first row can be an auto-advancing
 * carousel of headline items, and, for the column "PKCL3000" when ad images exist, a row of
 * flipping ad images. loadData sends a GET request for the current news page and, when the
 * inherited mDefault_page_no is 1, a second one for carousel items. The responses fill newsList
 * and rotationNewsList, rebuild newsTypeMap and notify LocalNewsAdapter and RotationNewsAdapter.
 * The carousel pager gets one extra page at each end so that SlideListener can jump back and forth
 * and seem endless. A background thread posts ticks to slideHandler, which moves the pager on the
 * UI thread, and paused and tempSleep are shared between that thread, the handler and the scroll
 * listener. Clicks on news, carousel and ad views go to a detail activity chosen from the item's
 * numeric type, with the item's id passed as an extra.
 */
package com.dradelor.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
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
import com.dradelor.base.http.GetRequestParmsBuild;
import com.dradelor.base.http.StringRequestParamsForGet;
import com.dradelor.constant.AdType;
import com.dradelor.constant.AdvModule;
import com.dradelor.constant.NewsType;
import com.dradelor.domain.AdvertisingImg;
import com.dradelor.domain.NewsLink;
import com.dradelor.domain.NewsLiveInfo;
import com.dradelor.domain.RotationNews;
import com.dradelor.init.Global;
import com.dradelor.init.LiveGlobal;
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
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.quavenor.json.JSONParse;

public class CopyOfLocalNewsFragment extends AbstractRefreshableFragment {
	static final String TAG = CopyOfLocalNewsFragment.class.getSimpleName();
	/**
	 * Bundle key used to keep columnId across instance state saves; onSaveInstanceState writes it
	 * only when columnId is not empty.
	 */
	private final String INSTANCE_KEY_COLUMN_ID = "state_column_id";
	private String columnId;
	/**
	 * Argument key callers use to pass the column id; onCreate reads it after any saved value, so
	 * a supplied argument always replaces the restored one.
	 */
	public static final String BUNDEL_COLUMN_ID = "bundel_column_id";
	/**
	 * Feed items in server order; a load-more response appends to this list, and any other
	 * non-empty response clears it first.
	 */
	List<NewsLink> newsList = new ArrayList<NewsLink>();
	/**
	 * Carousel items, replaced as a whole by each non-empty carousel response; its size decides
	 * whether the list has a carousel row and how many pager pages exist.
	 */
	List<RotationNews> rotationNewsList = new ArrayList<RotationNews>();
	LinearLayout rotationLayout;
	ViewPager viewPager;
	LinearLayout indictorContainer;
	RotationNewsAdapter rotationNewsAdapter;
	/**
	 * Cache of inflated carousel page views, keyed by pager page number rather than data index; it
	 * is cleared only when new carousel data arrives, so pages are inflated once per data set.
	 */
	Hashtable<Integer, View> views = new Hashtable<Integer, View>();
	/**
	 * The slide thread's loop reads this field, so setting it to null makes the loop stop the next
	 * time it checks its condition.
	 */
	Thread slideTask;

	/**
	 * Maps each newsList index to its numeric news type, parsed once in caculateRelation so that
	 * getItemViewType does not parse strings on every call.
	 */
	private Map<Integer, Integer> newsTypeMap = new HashMap<Integer, Integer>();

	RelativeLayout advertiseLayout;
	/**
	 * Set while the user drags the carousel; the slide thread's loop and slideHandler both stop
	 * advancing while it is true.
	 */
	boolean paused = false;
	/**
	 * Static, so it is shared by every instance of this fragment; a positive value makes the slide
	 * thread's next sleep use it instead of SWITCH_INTERNAL, and the thread then resets it to 0.
	 */
	static int tempSleep = 0;
	/**
	 * Ad images shown in the ViewFlipper row; the ad row exists only when this list is non-empty
	 * and the column is "PKCL3000".
	 */
	List<AdvertisingImg> mAdverImgList = new ArrayList<AdvertisingImg>();
	private int screenWidth;
	private float dencity;
	ViewFlipper mViewFlipper;

	/**
	 * Default wait in milliseconds between automatic carousel moves.
	 */
	private final int SWITCH_INTERNAL = 4000;

	public String getColumnId() {
		return columnId;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		if (savedInstanceState != null && columnId != null && !columnId.equals("")) {
			columnId = savedInstanceState.getString(INSTANCE_KEY_COLUMN_ID);
		}
		Bundle bundel = getArguments();
		if (bundel != null) {
			columnId = bundel.getString(BUNDEL_COLUMN_ID);
		}
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (savedInstanceState != null && !columnId.equals("")) {
			columnId = savedInstanceState.getString(INSTANCE_KEY_COLUMN_ID);
		}
		View view = super.onCreateView(inflater, container, savedInstanceState);
		mAdapter = new LocalNewsAdapter();
		mPullRefreshListView.setAdapter(mAdapter);
		/**
		 * 新闻标题图
		 */
		rotationLayout = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.rotation_news_layout, null);
		/**
		 * 广告图滚动图
		 */
		advertiseLayout = (RelativeLayout) getActivity().getLayoutInflater().inflate(R.layout.common_advertise_img_layout, null);
		// Both header layouts are inflated once here, and the adapter returns these same instances
		// as the row view for the carousel and ad rows, so their pager and flipper state survives
		// list scrolling.
		mViewFlipper = (ViewFlipper) advertiseLayout.findViewById(R.id.view_flipper);
		viewPager = (ViewPager) rotationLayout.findViewById(R.id.viewPager);
		viewPager.refreshDrawableState();
		rotationNewsAdapter = new RotationNewsAdapter();
		viewPager.setAdapter(rotationNewsAdapter);
		// SlideListener handles the wrap-around jumps, the indicator dots and pausing the
		// auto-slide while the user drags.
		viewPager.setOnPageChangeListener(new SlideListener());

		indictorContainer = (LinearLayout) rotationLayout.findViewById(R.id.indictor_container);

		// Screen width and density are kept for sizing images: ad and banner heights are scaled to
		// full width, and illustrated-news thumbnails are sized to a third of the width.
		DisplayMetrics displayMetrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		screenWidth = displayMetrics.widthPixels;
		dencity = displayMetrics.density;
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		if (savedInstanceState != null && !columnId.equals("")) {
			columnId = savedInstanceState.getString(INSTANCE_KEY_COLUMN_ID);
		}
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// Only a non-empty column id is saved; with an empty one the bundle simply has no entry
		// for the key.
		if (!columnId.equals("")) {
			outState.putString(INSTANCE_KEY_COLUMN_ID, columnId);
		}
	}

	@Override
	protected void loadData(boolean initial, boolean refresh, boolean loadMore) {
		super.loadData(initial, refresh, loadMore);
		Log.i("TestTag", "开始加载" + DateUtils.getNow("yyyyMMddHHmmss"));
		loadNewsListData(initial, refresh, loadMore);
		// The carousel is fetched only when the inherited page counter is 1, so load-more requests
		// do not reload or reset it.
		if (mDefault_page_no == 1) {
			loadRotationNewsList();
		}
		Log.i("TestTag", "结束加载" + DateUtils.getNow("yyyyMMddHHmmss"));
	}

	/**
	 * 加载轮播图数据
	 */
	private void loadRotationNewsList() {
		Log.i("TestTag", "开始执行轮播数据" + DateUtils.getNow("yyyyMMddHHmmss"));
		// Builds a GET URL from the user id, session id, column id, client id, app version and
		// client type 1; the params are built when the request is created, so they reflect the
		// login state at that moment.
		Request<?> mReq = new StringRequestParamsForGet(Request.Method.GET, new GetRequestParmsBuild() {
			@Override
			protected Map<String, String> getRequestParamasForGet() {
				return new ApiParams().with("userId", LoginModel.getUserId()).with("ssnId", LoginModel.getSessionId()).with("clmId", columnId)
						.with("cltId", Global.getInstance().getAesClientId())
						.with("verNo", CheckVersitionUpdate.newInstance(getActivity()).getCurrentVersions()).with("cltType", "1");
			}
		}.buildGetRequestParamas(ApiUrlConstants.ROTATION_NEWS_LIST_URL), new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				// The response can arrive after the host activity is gone, and the later steps
				// need getActivity() to inflate indicator views, so the handler returns early in
				// that case.
				if (getActivity() == null || getActivity().isFinishing()) {
					return;
				}
				LogUtil.I(response);
				RotationNewsListResponse resp = null;
				// A response of an unexpected shape that makes JSONParse throw ClassCastException
				// is ignored, and the carousel keeps its old data.
				try {
					resp = JSONParse.parse(response, RotationNewsListResponse.class);
				} catch (ClassCastException e) {
					return;
				}
				if (resp != null) {
					if (resp.getRotationNewsList() != null) {
						// An empty carousel list also leaves the old data and views as they are,
						// so a failing refresh never blanks an existing carousel.
						if (resp.getRotationNewsList().size() == 0) {
							return;
						}
						// The cache is keyed by page number, so it must be emptied before the new
						// list is set, or pages would still show the previous items' views.
						views.clear();
						rotationNewsList = resp.getRotationNewsList();
						rotationNewsList = rotationNewsList != null ? rotationNewsList : new ArrayList<RotationNews>();
						rotationNewsAdapter.notifyDataSetChanged();
						prepareIndectorView(rotationNewsList.size());
						// With more than one item, page 1 is the first real item, because page 0
						// is the copy of the last item; for example with 3 items the pages are 0
						// to 4 and the pager starts at 1.
						if (rotationNewsList.size() > 1) {
							viewPager.setCurrentItem(1);
							changeIndictorPos(1);
							// A new slide thread is started only when none exists or the old one
							// has stopped running, so repeated responses never leave two threads
							// ticking at once.
							if (slideTask == null) {
								initTask();
								slideTask.start();
							} else if (slideTask != null && !slideTask.isInterrupted() && !slideTask.isAlive()) {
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

				}

			}

		}, null);
		// Volley's response cache is allowed for this request, so a cached copy may be returned
		// for the same URL.
		executeRequest(mReq.setShouldCache(true));
		Log.i("TestTag", "结束执行轮播数据" + DateUtils.getNow("yyyyMMddHHmmss"));
	}

	private void loadNewsListData(boolean initial, boolean refresh, final boolean loadMore) {
		Log.i("TestTag", "开始执行新闻列表数据" + DateUtils.getNow("yyyyMMddHHmmss"));
		Request<?> mReq = new StringRequestParamsForGet(Request.Method.GET, new GetRequestParmsBuild() {
			@Override
			protected Map<String, String> getRequestParamasForGet() {
				return new ApiParams().with("clmId", columnId).with("pageNo", mPageNo).with("userId", LoginModel.getUserId())
						.with("ssnId", LoginModel.getSessionId()).with("cltId", Global.getInstance().getAesClientId())
						.with("verNo", CheckVersitionUpdate.newInstance(getActivity()).getCurrentVersions()).with("cltType", "1");
			}
		}.buildGetRequestParamas(ApiUrlConstants.NEWS_LIST_URL), new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				// Error responses are handled by the inherited hasErrorOccured and end processing
				// here.
				if (hasErrorOccured(response)) {
					return;
				} else {
					NewsListResponse resp = JSONParse.parse(response, NewsListResponse.class);
					if (resp != null && resp.getNewsLinkList() != null && resp.getNewsLinkList().size() != 0) {
						// Any initial load or refresh replaces the list, so the list and the type
						// map are cleared together and the adapter is told before the new items
						// are added.
						if (!loadMore) {
							updateReflashLabel();
							newsList.clear();
							newsTypeMap.clear();
							mAdapter.notifyDataSetChanged();
						}
						mShowContainer.setVisibility(View.GONE);
						// The server's dataFlag string is stored in the inherited mDataFlag; a
						// non-numeric value throws NumberFormatException.
						mDataFlag = Integer.parseInt(resp.getDataFlag());
						List<NewsLink> newsLinkList = resp.getNewsLinkList();
						newsList.addAll(newsLinkList);
						// The type map must be rebuilt after every change to newsList, because
						// getItemViewType and getItem depend on it matching the list index for
						// index.
						caculateRelation();
						mAdapter.notifyDataSetChanged();
						// The ad flipper is rebuilt after each successful news load, so the ad row
						// appears alongside the current data.
						loadAdvertisementData();
					} else {
						// An empty or missing list leaves the current items on screen and hands
						// the empty case to the inherited showViewWithinOldData.
						showViewWithinOldData();
					}
				}
			}
		}, errorListener());
		executeRequest(mReq.setShouldCache(true));
		Log.i("TestTag", "结束执行新闻列表数据" + DateUtils.getNow("yyyyMMddHHmmss"));
	}

	private void loadAdvertisementData() {
		Log.i("TestTag", "开始执行广告数据" + DateUtils.getNow("yyyyMMddHHmmss"));
		// Old ad views are removed first, so repeated loads do not pile up duplicate flipper
		// children.
		mViewFlipper.removeAllViews();
		for (final AdvertisingImg advImg : mAdverImgList) {
			ImageView imageView = new ImageView(getActivity());
			imageView.setLayoutParams(new FrameLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
					android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			// The ad object is stored on the view, so the shared-looking click listener reads the
			// ad that was clicked rather than capturing the loop variable.
			imageView.setTag(advImg);
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AdvertisingImg aImg = (AdvertisingImg) v.getTag();
					// Ads without an original id do nothing when tapped.
					if (!TextUtils.isEmpty(aImg.getOriginalId())) {
						if (AdvModule.ADV_TYPE_NEWS.equals(aImg.getAdvType())) {
							Class<?> clazz = null;
							// The ad's news type must be a numeric string, or parseInt throws;
							// unknown numbers fall back to NewsDetailActivity.
							int newsType = Integer.parseInt(aImg.getNewsType());
							if (newsType == NewsType.GeneralNews.getValue()) {
								clazz = NewsDetailActivity.class;
							} else if (newsType == NewsType.IllustratedNews.getValue()) { // 图文新闻
								clazz = NewsIllustratedActivity.class;
							} else if (newsType == NewsType.TopicsNews.getValue()) {
								clazz = NewsFeatureLinkListActivity.class;
							} else if (newsType == NewsType.VideoNews.getValue()) {
								clazz = NewsVideoActivity.class;
							} else if (newsType == NewsType.LiveNews.getValue()) { // 直播新闻
								clazz = LiveInfoActivity.class;
							} else if (newsType == NewsType.WebNews.getValue()) {
								clazz = NewsWebDetailActivity.class;
							} else {
								clazz = NewsDetailActivity.class;
							}
							Intent intent = new Intent(getActivity(), clazz);
							intent.putExtra("news_id", aImg.getOriginalId());
							startActivity(intent);
						}
						// This is a separate if from the news check above, so discount and
						// convenience ads are matched only on advType and both open with the
						// "conv_id" extra.
						if (AdvModule.ADV_TYPE_DISCOUNT.equals(aImg.getAdvType())) {
							Intent detailIntent = new Intent(getActivity(), DiscountDetailActivity.class);
							detailIntent.putExtra("conv_id", aImg.getOriginalId());
							startActivity(detailIntent);
						} else if (AdvModule.ADV_TYPE_CONV.equals(aImg.getAdvType())) {
							Intent detailIntent = new Intent(getActivity(), CityConvenienceDetailActivity.class);
							detailIntent.putExtra("conv_id", aImg.getOriginalId());
							startActivity(detailIntent);
						}
					}
				}
			});
			ImageLoader.getInstance().displayImage(advImg.getLinkImageUrl(), imageView, Global.getInstance().mDefaultDisplayImageOptions,
					new ImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {

						}

						@Override
						public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

						}

						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
							// Scales the height so that the image fills the screen width at its
							// own aspect ratio; for example a 600x300 image on a 1080 px screen
							// gives aspt 1.8 and a height of 540.
							int width = loadedImage.getWidth();
							int height = loadedImage.getHeight();
							int maxWidth = screenWidth;
							float aspt = (float) maxWidth / (float) width;
							int newHeight = (int) (height * aspt);
							FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
							params.height = newHeight;
							view.setLayoutParams(params);
							LogUtil.I(width + " -- " + height + "---" + newHeight);
						}

						@Override
						public void onLoadingCancelled(String imageUri, View view) {

						}
					});
			mViewFlipper.addView(imageView);
		}
		// Flipping starts after all children are added; with an empty ad list the flipper simply
		// has no children.
		mViewFlipper.startFlipping();
		mAdapter.notifyDataSetChanged();
		Log.i("TestTag", "结束执行广告数据" + DateUtils.getNow("yyyyMMddHHmmss"));
	}

	@Override
	public void onStop() {
		// Stopping the fragment interrupts the sleeping slide thread and clears the field, which
		// ends its loop; a later idle scroll or carousel response starts a new thread.
		if (slideTask != null) {
			slideTask.interrupt();
			slideTask = null;
		}
		super.onStop();
	}

	class LocalNewsAdapter extends BaseAdapter {

		/**
		 * View type ids must lie between 0 and getViewTypeCount() - 1 for the ListView recycler; 3
		 * is used only when the ad row can exist, and then the count is 4.
		 */
		final int ITEM_TYPE_ROTATION_NEWS = 0;
		final int ITEM_TYPE_ILLUSTRATED_NEWS = 1;
		final int ITEM_TYPE_OTHERS = 2;

		final int ITEM_TYPE_ADVERTISE = 3;

		final int ROTATION_NEWS_COUNT = 1;
		final int ADVERTISE_COUNT = 1;
		final int ITEM_TYPE_COUNT = 3;

		@Override
		public int getCount() {
			int size = newsList.size();
			// One row per news item, plus one carousel row and one ad row when they apply; for
			// example 10 news items, 3 carousel items and ads in column "PKCL3000" give 12 rows.
			int count = size + (rotationNewsList.size() > 0 ? 1 : 0) + (columnId.equals("PKCL3000") && mAdverImgList.size() > 0 ? 1 : 0) ;
			return count;
		}

		@Override
		public int getViewTypeCount() {
			int itemTypeCount = ITEM_TYPE_COUNT;
			// Only the "PKCL3000" column can contain an ad row, so only it declares the fourth
			// view type.
			if (columnId.equals("PKCL3000") ) {
				itemTypeCount += 1;
			}
			return itemTypeCount;
		}

		@Override
		public int getItemViewType(int position) {
			// The default 0 is also returned for any news row whose index has no entry in
			// newsTypeMap.
			int type = ITEM_TYPE_ROTATION_NEWS;
			if (rotationNewsList.size() > 0) {
				if (position == 0) {
					type = ITEM_TYPE_ROTATION_NEWS;
				} else {
					// Shifts past the carousel row, so list position 1 is news index 0.
					int index = position - 1;
					if (columnId.equals("PKCL3000") && mAdverImgList.size() > 0) {
						// With a carousel, rows 1 to 3 are news 0 to 2, row 4 is the ad row, and
						// from row 5 on the news index is position minus 2.
						if (index < 3) {
							if (newsTypeMap.containsKey(index)) {
								int newsType = newsTypeMap.get(index);
								if (newsType == NewsType.IllustratedNews.getValue()) {
									type = ITEM_TYPE_ILLUSTRATED_NEWS;
								} else {
									type = ITEM_TYPE_OTHERS;
								}
							}
						} else if (index == 3) {
							type = ITEM_TYPE_ADVERTISE;
						} else if (index > 3) {
							// Skips the ad row: news index is one less than the index after the
							// carousel row, for example position 6 gives index 5 and news item 4.
							int lIndex = index - 1;
							if (newsTypeMap.containsKey(lIndex)) {
								int newsType = newsTypeMap.get(lIndex);
								if (newsType == NewsType.IllustratedNews.getValue()) {
									type = ITEM_TYPE_ILLUSTRATED_NEWS;
								} else {
									type = ITEM_TYPE_OTHERS;
								}
							}
						}
					} else {
						if (newsTypeMap.containsKey(index)) {
							int newsType = newsTypeMap.get(index);
							if (newsType == NewsType.IllustratedNews.getValue()) {
								type = ITEM_TYPE_ILLUSTRATED_NEWS;
							} else {
								type = ITEM_TYPE_OTHERS;
							}
						}
					}
				}
			} else {
				int index = position;
				if (columnId.equals("PKCL3000") && mAdverImgList.size() > 0) {
					// Without a carousel the ad row sits at position 2 after two news items, and
					// later positions map to news index position minus 1.
					if (index < 2) {
						if (newsTypeMap.containsKey(index)) {
							int newsType = newsTypeMap.get(index);
							if (newsType == NewsType.IllustratedNews.getValue()) {
								type = ITEM_TYPE_ILLUSTRATED_NEWS;
							} else {
								type = ITEM_TYPE_OTHERS;
							}
						}
					} else if (index == 2) {
						type = ITEM_TYPE_ADVERTISE;
					} else if (index > 2) {
						int lIndex = index - 1;
						if (newsTypeMap.containsKey(lIndex)) {
							int newsType = newsTypeMap.get(lIndex);
							if (newsType == NewsType.IllustratedNews.getValue()) {
								type = ITEM_TYPE_ILLUSTRATED_NEWS;
							} else {
								type = ITEM_TYPE_OTHERS;
							}
						}
					}
				} else {
					if (newsTypeMap.containsKey(index)) {
						int newsType = newsTypeMap.get(index);
						if (newsType == NewsType.IllustratedNews.getValue()) {
							type = ITEM_TYPE_ILLUSTRATED_NEWS;
						} else {
							type = ITEM_TYPE_OTHERS;
						}
					}
				}
			}
			return type;
		}

		@Override
		public boolean isEnabled(int position) {
			int itemType = getItemViewType(position);
			// Carousel and ad rows cannot be selected, so ListView never sends item clicks for
			// them and onItemClick only ever receives news rows.
			return itemType == ITEM_TYPE_ROTATION_NEWS || itemType == ITEM_TYPE_ADVERTISE ? false : super.isEnabled(position);
		}

		@Override
		public Object getItem(int position) {
			Object item = null;
			int itemType = getItemViewType(position);
			// getItem returns null for carousel and ad rows; for news rows it subtracts the
			// carousel row and, past the ad position, the ad row, which is the same mapping as
			// getItemViewType.
			if (itemType != ITEM_TYPE_ROTATION_NEWS && itemType != ITEM_TYPE_ADVERTISE) {
				int index = 0;
				if (columnId.equals("PKCL3000") && mAdverImgList.size() > 0) {
					if (rotationNewsList.size() > 0) {
						if (position > 3) {
							index = 1;
						}
					} else {
						if (position > 2) {
							index = 1;
						}
					}
				}
				// For example with a carousel and ads, position 5 gives 5 - 1 - 1 = news index 3,
				// matching the type lookup for that row.
				item = newsList.get(position - (rotationNewsList.size() > 0 ? 1 : 0) - index);
			}
			return item;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			int itemType = getItemViewType(position);
			// The prebuilt header layouts are returned whatever convertView was passed in, since
			// they are single shared instances.
			if (itemType == ITEM_TYPE_ROTATION_NEWS) {
				convertView = rotationLayout;
			} else if (itemType == ITEM_TYPE_ADVERTISE) {
				convertView = advertiseLayout;
			} else if (itemType == ITEM_TYPE_ILLUSTRATED_NEWS) {
				// Three thumbnails share the width after 30 dp of spacing; for example 1080 px at
				// density 3 gives (1080 - 90) / 3 = 330 px wide and 330 * 1.42 = 468 px high.
				int defaultWidth = (int) ((screenWidth - 30 * dencity) / 3);
				int defaultHeight = (int) (defaultWidth * 1.42);
				if (convertView == null) {
					IllustratedHolder iHolder = new IllustratedHolder();
					convertView = getActivity().getLayoutInflater().inflate(R.layout.listitem_illustrated_news, null);
					iHolder.illusTitle = (TextView) convertView.findViewById(R.id.illus_title);
					iHolder.imageOne = (ImageView) convertView.findViewById(R.id.illus_image_one);
					iHolder.imageTwo = (ImageView) convertView.findViewById(R.id.illus_image_two);
					iHolder.imageThree = (ImageView) convertView.findViewById(R.id.illus_image_three);
					iHolder.illusCommCount = (TextView) convertView.findViewById(R.id.illus_comment_count);
					iHolder.illusNewsTag = (TextView) convertView.findViewById(R.id.illus_news_tag);
					convertView.setTag(iHolder);
				}
				IllustratedHolder iHolder = (IllustratedHolder) convertView.getTag();
				NewsLink newsLink = (NewsLink) getItem(position);
				iHolder.illusTitle.setText(newsLink.getNewsTitle());

				FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(defaultWidth, defaultHeight);
				iHolder.imageOne.setLayoutParams(params);
				iHolder.imageTwo.setLayoutParams(params);
				iHolder.imageThree.setLayoutParams(params);

				ImageLoader.getInstance().displayImage(newsLink.getNewsThumbnailUrl1(), iHolder.imageOne,
						Global.getInstance().mDefaultDisplayImageOptions);
				ImageLoader.getInstance().displayImage(newsLink.getNewsThumbnailUrl2(), iHolder.imageTwo,
						Global.getInstance().mDefaultDisplayImageOptions);
				ImageLoader.getInstance().displayImage(newsLink.getNewsThumbnailUrl3(), iHolder.imageThree,
						Global.getInstance().mDefaultDisplayImageOptions);
				// A count of "0" is not written, so the row keeps whatever text its layout or an
				// earlier use of the view left there.
				if (!"0".equals(newsLink.getCommentCount())) {
					iHolder.illusCommCount.setText(newsLink.getCommentCount());
				}

				boolean isRead = NewsReadUtil.isNewsHasBeenRead(newsLink.getNewsId());
				if (isRead) {
					iHolder.illusTitle.setTextColor(getResources().getColor(R.color.light_gray));
				} else {
					iHolder.illusTitle.setTextColor(getResources().getColor(R.color.black));
				}

				String tagTxt = newsLink.getTagTxt();
				String colorString = newsLink.getTagColor();
				// The tag is hidden for null, empty or the literal string "null" from the server.
				if (tagTxt == null || "".equals(tagTxt) || "null".equalsIgnoreCase(tagTxt)) {
					iHolder.illusNewsTag.setVisibility(View.GONE);
				} else {
					iHolder.illusNewsTag.setVisibility(View.VISIBLE);
					iHolder.illusNewsTag.setText(tagTxt);
					// Only "#" followed by exactly six hex digits is passed to Color.parseColor,
					// which throws on bad input; any other value gives a light-gray tag
					// background.
					String regex = "[#]([a-fA-F0-9]{6})";
					int color = Color.LTGRAY;
					if (colorString != null && colorString.matches(regex)) {
						color = Color.parseColor(colorString);
					}
					iHolder.illusNewsTag.setPadding(6, 0, 6, 2);
					iHolder.illusNewsTag.setBackgroundColor(color);
				}
			} else if (itemType == ITEM_TYPE_OTHERS) {
				NewsLink newsLink = (NewsLink) getItem(position);
				String newsType = newsLink.getNewsType();
				// Ad items in the list use their own banner layout, whose image height is scaled
				// to the screen width by loadImageView.
				if (Integer.parseInt(newsType) == NewsType.AdNews.getValue()) {
					ViewHolder holder = null;
					if (convertView == null || holder == null) {
						holder = new ViewHolder();
						convertView = getActivity().getLayoutInflater().inflate(R.layout.base_ad_image, null);
						holder.adImage = (ImageView) convertView.findViewById(R.id.imageView);
						holder.newsTitle = (TextView) convertView.findViewById(R.id.news_title);
						holder.newsTag = (TextView) convertView.findViewById(R.id.news_tag);
						convertView.setTag(holder);
					}
					// The banner image's height is set when loading finishes, from the screen
					// width and the bitmap's aspect ratio.
					loadImageView(holder.adImage, newsLink.getLnkdImgUrl());
					String title = newsLink.getNewsTitle();
					if (title == null || title.trim().equals("")) {
						holder.newsTitle.setVisibility(View.GONE);
					} else {
						holder.newsTitle.setText(newsLink.getNewsTitle());
						holder.newsTitle.setVisibility(View.VISIBLE);
					}

					String tagTxt = newsLink.getTagTxt();
					String colorString = newsLink.getTagColor();
					if (tagTxt == null || "".equals(tagTxt) || "null".equalsIgnoreCase(tagTxt)) {
						holder.newsTag.setVisibility(View.GONE);
					} else {
						holder.newsTag.setVisibility(View.VISIBLE);
						holder.newsTag.setText(tagTxt);
						String regex = "[#]([a-fA-F0-9]{6})";
						int color = Color.LTGRAY;
						if (colorString != null && colorString.matches(regex)) {
							color = Color.parseColor(colorString);
						}
						holder.newsTag.setPadding(6, 0, 6, 2);
						holder.newsTag.setBackgroundColor(color);
					}
				} else if (newsType.equals(String.valueOf(NewsType.Date.getValue()))) {
					ViewHolder holder = null;
					if (convertView == null || holder == null) {
						holder = new ViewHolder();
						convertView = getActivity().getLayoutInflater().inflate(R.layout.base_simple_textview, null);
						holder.dateTextView = (TextView) convertView.findViewById(R.id.mTextView);
						convertView.setTag(holder);
					}
					holder.dateTextView.setText(newsLink.getNewsTitle());
				} else {
					ViewHolder holder = null;
					if (convertView == null || holder == null) {
						holder = new ViewHolder();
						convertView = getActivity().getLayoutInflater().inflate(R.layout.fragment_listitem_local_news, null);
						holder.newsTitle = (TextView) convertView.findViewById(R.id.news_title);
						holder.newsBrief = (TextView) convertView.findViewById(R.id.news_breif);
						holder.newsCommentCount = (TextView) convertView.findViewById(R.id.news_comment_count);
						holder.newsImage = (ImageView) convertView.findViewById(R.id.news_image);
						holder.newsSpecialTopic = (ImageView) convertView.findViewById(R.id.news_special_topic);
						holder.newsVideo = (ImageView) convertView.findViewById(R.id.video_image);
						holder.newsTag = (TextView) convertView.findViewById(R.id.news_tag);
						holder.clientTotalView = (TextView) convertView.findViewById(R.id.live_client_total);
						holder.newsTip = convertView.findViewById(R.id.newsTip);
						
						convertView.setTag(holder);
					}
					// The holder is re-read from the view's tag, so the fields set below always
					// belong to the view that is returned.
					holder = (ViewHolder) convertView.getTag();
					LogUtil.D(TAG,"holder:"+holder+";newsLink:"+newsLink);
					
					holder.newsTitle.setText(newsLink.getNewsTitle());
					holder.newsBrief.setText(newsLink.getNewsSummary());
					holder.newsCommentCount.setText(newsLink.getCommentCount());

					// newsType was already parsed at the start of this branch, so a non-numeric
					// type would have thrown there.
					if (Integer.parseInt(newsType) == NewsType.TopicsNews.getValue()) {
						holder.newsSpecialTopic.setVisibility(View.GONE);
						holder.newsVideo.setVisibility(View.GONE);
					} else if (Integer.parseInt(newsType) == NewsType.VideoNews.getValue()) {
						holder.newsVideo.setVisibility(View.VISIBLE);
						holder.newsSpecialTopic.setVisibility(View.GONE);
					} else if (Integer.parseInt(newsType) == NewsType.LiveNews.getValue()) { // 直播新闻
						// Live items show the client total in place of the comment count; the live
						// type decides whether the brief is centred.
						NewsLiveInfo liveInfo = newsLink.getLiveInfo();
						if (liveInfo == null) {
							// Without live info the row is returned at once, with title, brief and
							// count set but the thumbnail, read colour and tag left as the view
							// already had them.
							return convertView;
						}
						if (liveInfo.getLiveType().equals(LiveGlobal.LIVE_TYPE_VS.toString())) {
							holder.newsBrief.setGravity(Gravity.CENTER_HORIZONTAL);
						} else {
							holder.newsBrief.setGravity(Gravity.LEFT);
						}
						holder.newsCommentCount.setVisibility(View.GONE);
						holder.clientTotalView.setVisibility(View.VISIBLE);
						holder.clientTotalView.setText(newsLink.getCommentCount());
					} else if (Integer.parseInt(newsType) == NewsType.AdNews.getValue()) {
						holder.newsSpecialTopic.setVisibility(View.GONE);
						holder.newsVideo.setVisibility(View.GONE);
					} else {
						holder.newsSpecialTopic.setVisibility(View.GONE);
						holder.newsVideo.setVisibility(View.GONE);
					}

					ImageLoader.getInstance().displayImage(newsLink.getNewsThumbnailUrl1(), holder.newsImage,
							Global.getInstance().mDefaultDisplayImageOptions);

					// Read state comes from NewsReadUtil by news id, so titles opened in
					// onItemClick stay grey when rows are rebound.
					boolean isRead = NewsReadUtil.isNewsHasBeenRead(newsLink.getNewsId());
					if (isRead) {
						holder.newsTitle.setTextColor(getResources().getColor(R.color.light_gray));
						holder.newsBrief.setTextColor(getResources().getColor(R.color.light_gray));
					} else {
						holder.newsTitle.setTextColor(getResources().getColor(R.color.black));
					}

					String tagTxt = newsLink.getTagTxt();
					String colorString = newsLink.getTagColor();
					if (tagTxt == null || "".equals(tagTxt) || "null".equalsIgnoreCase(tagTxt)) {
						holder.newsTag.setVisibility(View.GONE);
					} else {
						holder.newsTag.setVisibility(View.VISIBLE);
						holder.newsTag.setText(tagTxt);

						String regex = "[#]([a-fA-F0-9]{6})";
						int color = Color.LTGRAY;
						if (colorString != null && colorString.matches(regex)) {
							color = Color.parseColor(colorString);
						}
						holder.newsTag.setPadding(6, 0, 6, 2);
						holder.newsTag.setBackgroundColor(color);
					}
				}
			}
			return convertView;
		}
	}

	class IllustratedHolder {
		TextView illusTitle;
		ImageView imageOne;
		ImageView imageTwo;
		ImageView imageThree;
		TextView illusCommCount;
		TextView illusNewsTag;
	}

	class ViewHolder {
		TextView newsTitle;
		TextView newsBrief;
		TextView newsCommentCount;
		ImageView newsImage;
		ImageView newsSpecialTopic;
		ImageView newsVideo;
		TextView newsTag;
		ImageView adImage;
		TextView dateTextView;
		TextView clientTotalView; //直播观看人数
		View newsTip;
	}

	class RotationNewsAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			// With more than one item, two padding pages are added: the first page copies the last
			// item and the final page copies the first; for example 3 items give 5 pages.
			return rotationNewsList.size() > 1 ? rotationNewsList.size() + 2 : rotationNewsList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			int total = rotationNewsList.size();
			// location[0] is the cache key (the page number, or 0 for the leading copy) and
			// location[1] is the index into rotationNewsList.
			int[] location = getPosition(position, total);
			View view = null;
			// The cache is consulted only when it holds more entries than the key's value;
			// otherwise a new page view is inflated and stored below.
			if (views.size() > location[0]) {
				view = views.get(location[0]);
			}
			if (view != null) {

			} else {
				if (total > 0) {
					view = getActivity().getLayoutInflater().inflate(R.layout.listitem_rotation_news, null);
					RotationNews rotationNews = rotationNewsList.get(location[1]);
					ImageView rotaImage = (ImageView) view.findViewById(R.id.rotation_image);
					ImageLoader.getInstance().displayImage(rotationNews.getLinkImageUrl(), rotaImage,
							Global.getInstance().mDefaultDisplayImageOptions);
					ImageView rotationFeature = (ImageView) view.findViewById(R.id.rotation_feature);
					// The rotation type must be numeric, or parseInt throws while the page is
					// built; type TopicsNews shows the feature badge.
					int newsType = Integer.parseInt(rotationNews.getRotationType());

					if (NewsType.TopicsNews.getValue() == newsType) {
						rotationFeature.setVisibility(View.VISIBLE);
					} else {
						rotationFeature.setVisibility(View.GONE);
					}
					TextView rotaTitle = (TextView) view.findViewById(R.id.rotation_title);
					rotaTitle.setText(rotationNews.getRotationTitle());
					view.setTag(rotationNews);
					TextView newsTagView = (TextView) view.findViewById(R.id.news_tagview);
					String tagTxt = rotationNews.getTagTxt();
					String colorString = rotationNews.getTagColor();
					if (tagTxt == null || "".equals(tagTxt) || "null".equalsIgnoreCase(tagTxt)) {
						newsTagView.setVisibility(View.GONE);
					} else {
						newsTagView.setVisibility(View.VISIBLE);
						newsTagView.setText(tagTxt);
						String regex = "[#]([a-fA-F0-9]{6})";
						int color = Color.LTGRAY;
						if (colorString != null && colorString.matches(regex)) {
							color = Color.parseColor(colorString);
						}
						newsTagView.setPadding(6, 0, 6, 2);
						newsTagView.setBackgroundColor(color);
					}
					// The item is stored as the view's tag so that one shared listener can find
					// out which item was tapped.
					view.setOnClickListener(rotationViewListener);
					// The view is stored under the page key, so the two copies of the same item at
					// each end are separate cache entries.
					views.put(location[0], view);
				}
			}

			if (view != null) {
				// A View can have only one parent, and a cached view may still be attached after
				// an earlier instantiation, so it is detached before being added again.
				if (view.getParent() != null) {
					((ViewGroup) view.getParent()).removeView(view);
				}
				container.addView(view);
			}

			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			int total = rotationNewsList.size();
			int[] location = getPosition(position, total);
			View destroyedView = null;
			// Removes the cached view for the page when the lookup succeeds, otherwise the object
			// instantiateItem returned; views stay in the cache for reuse.
			if (views.size() > location[0]) {
				destroyedView = views.get(location[0]);
			} else {
				destroyedView = (View) object;
			}
			if (destroyedView != null) {
				container.removeView(destroyedView);
			}
		}
	}

	/**
	 * Carousel clicks route by rotation type: ad items go by their numeric advType to ad, news,
	 * convenience, discount or points screens, and other items go to the news screen for their
	 * type with the linked news id.
	 */
	View.OnClickListener rotationViewListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			RotationNews rotationNews = (RotationNews) v.getTag();
			int newsType = Integer.parseInt(rotationNews.getRotationType());
			if (newsType == NewsType.AdNews.getValue()) {
				Integer advType = Integer.parseInt(rotationNews.getAdvType());
				String orgnId = rotationNews.getAdOrgnId();
				// advType must be a numeric string; unknown ad types do nothing.
				if (advType == AdType.General.getValue() || advType == AdType.Web.getValue()) {
					Intent intent = new Intent(getActivity(), AdDetailActivity.class);
					intent.putExtra("news_id", orgnId);
					startActivity(intent);
				} else if (advType == AdType.GeneralNews.getValue()) {
					Intent intent = new Intent(getActivity(), NewsDetailActivity.class);
					intent.putExtra("news_id", orgnId);
					startActivity(intent);
				} else if (advType == AdType.Convience.getValue()) {
					Intent intent = new Intent(getActivity(), CityConvenienceDetailActivity.class);
					intent.putExtra("conv_id", orgnId);
					startActivity(intent);
				} else if (advType == AdType.Discount.getValue()) {
					Intent intent = new Intent(getActivity(), DiscountDetailActivity.class);
					intent.putExtra("conv_id", orgnId);
					startActivity(intent);
				} else if (advType == AdType.Integral.getValue()) {
					Intent intent = new Intent(getActivity(), IntegralActiveListActivity.class);
					startActivity(intent);
				}
			} else {
				Class<?> clazz = null;
				if (newsType == NewsType.GeneralNews.getValue()) {
					clazz = NewsDetailActivity.class;
				} else if (newsType == NewsType.IllustratedNews.getValue()) {
					clazz = NewsIllustratedActivity.class;
				} else if (newsType == NewsType.TopicsNews.getValue()) {
					clazz = NewsFeatureLinkListActivity.class;
				} else if (newsType == NewsType.VideoNews.getValue()) {
					clazz = NewsVideoActivity.class;
				} else if (newsType == NewsType.HandyShoot.getValue()) {
					clazz = NewsDetailActivity.class;
				} else if (newsType == NewsType.LiveNews.getValue()) { // 直播新闻
					clazz = LiveInfoActivity.class;
				} else if (newsType == NewsType.WebNews.getValue()) {
					clazz = NewsWebDetailActivity.class;
				} else {
					clazz = NewsDetailActivity.class;
				}
				Intent intent = new Intent(getActivity(), clazz);
				intent.putExtra("news_id", rotationNews.getLinkNewsId());
				startActivity(intent);
			}
		}
	};

	/**
	 * Runs on the Looper of the thread that constructs the fragment, so the pager is moved there
	 * rather than on the slide thread.
	 */
	Handler slideHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (!paused) {
				int pos = msg.what;
				// The slide task only sends what = 0, which means advance one page from the
				// current page; for example page 3 of 5 goes to 4, and SlideListener then wraps
				// it.
				if (pos == 0) {
					pos = viewPager.getCurrentItem() + 1;
				}
				viewPager.setCurrentItem(pos, true);
				super.handleMessage(msg);
			}
		}
	};

	private final class SlideListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int status) {

			// Scroll state changes are ignored while there is no carousel data, so no slide thread
			// is started for an empty pager.
			if (rotationNewsList.size() != 0) {
				switch (status) {
				case ViewPager.SCROLL_STATE_IDLE:
					// After the user lets go, the next automatic move waits 8000 ms instead of
					// 4000; a thread that has already ended (for example because paused stopped
					// its loop) is replaced with a new one.
					tempSleep = 8000;
					paused = false;
					if ((slideTask != null && !slideTask.isInterrupted() && !slideTask.isAlive())) {
						slideTask.interrupt();
						slideTask = null;
						initTask();
						slideTask.start();
					} else if (slideTask == null) {
						initTask();
						slideTask.start();
					}
					break;
				// Dragging sets paused, which stops slideHandler from moving the page and ends the
				// thread's loop when it next checks, and the idle state later restarts it.
				case ViewPager.SCROLL_STATE_DRAGGING:
					tempSleep = 8000;
					paused = true;
					break;
				}
			}
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			LogUtil.E(TAG, "views.size()#" + views.size() + ";list.size()#" + rotationNewsList.size());
			// Once scrolling settles on a padding page, the pager jumps without animation to the
			// real page for the same item: page 0 goes to page size, and page size + 1 goes to
			// page 1; for example with 3 items, page 0 goes to 3 and page 4 goes to 1.
			if (views.size() > 1) {
				if (position == 0 && positionOffsetPixels == 0) {
					viewPager.setCurrentItem(rotationNewsList.size(), false);
				} else if (position > rotationNewsList.size() && positionOffsetPixels == 0) {
					viewPager.setCurrentItem(1, false);
				}
			}
		}

		@Override
		public void onPageSelected(int position) {
			// Pager pages are converted to data indexes by changeIndictorPos, so padding pages
			// light up the dot of the item they copy.
			changeIndictorPos(position);
		}
	}

	/**
	 * Only creates the thread; callers must call start() and must assign it before the loop runs,
	 * since the loop reads slideTask to decide whether to continue.
	 */
	private void initTask() {
		slideTask = new Thread(new Runnable() {
			@Override
			public void run() {
				while (slideTask != null && !paused) {
					try {
						// Exceptions, including the InterruptedException caused by onStop's
						// interrupt, are swallowed here; the loop ends only when slideTask is null
						// or paused is true at the top of an iteration.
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
	 * Builds one dot per real carousel item, not per pager page, so padding pages have no dot of
	 * their own.
	 */
	private void prepareIndectorView(int viewCount) {
		indictorContainer.removeAllViews();
		if (viewCount > 0) {
			for (int i = 0; i < viewCount; i++) {
				ImageView iv = new ImageView(getActivity());
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				params.leftMargin = 5;
				params.rightMargin = 5;
				iv.setLayoutParams(params);
				iv.setBackgroundResource(R.drawable.rotation_default);
				indictorContainer.addView(iv);
			}
		}
	}

	/**
	 * 点指示切换
	 */
	private void changeIndictorPos(int position) {
		int total = indictorContainer.getChildCount();
		// The dot count stands in for the item count; for example with 3 dots, page 4 maps to dot
		// 0 and page 0 maps to dot 2.
		int dataPosition = getPosition(position, total)[1];
		for (int childIndex = 0; childIndex < total; childIndex++) {
			ImageView indictorView = (ImageView) indictorContainer.getChildAt(childIndex);
			if (childIndex == dataPosition) {
				indictorView.setBackgroundResource(R.drawable.canvas_focus);
			} else {

				indictorView.setBackgroundResource(R.drawable.canvas_default);
			}
		}
	}

	/**
	 * 坐标转换
	 */
	private int[] getPosition(int position, int total) {
		// Maps a pager page to {cache key, data index}; for example with 3 items, page 0 gives {0,
		// 2}, pages 1 to 3 give {1..3, 0..2} and page 4 gives {4, 0}; with one item or none every
		// page gives {0, 0}.
		int[] result;
		if (total > 1) {
			if (position <= 0) {
				result = new int[2];
				result[1] = total - 1;
			} else if (position >= total + 1) {
				result = new int[2];
				result[0] = position;
			} else {
				result = new int[] { position, position - 1 };
			}
		} else {
			result = new int[2];
		}
		return result;
	}

	/**
	 * Rebuilds the whole map from index 0, so entries for indexes past the current list size stay
	 * in the map until a refresh clears it; a non-numeric type throws NumberFormatException.
	 */
	private void caculateRelation() {
		for (int i = 0; i < newsList.size(); i++) {
			NewsLink newsLink = newsList.get(i);
			newsTypeMap.put(i, Integer.parseInt(newsLink.getNewsType()));
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position is passed straight to the adapter; only news rows reach here because
		// isEnabled turns off the carousel and ad rows.
		NewsLink newsLink = (NewsLink) mAdapter.getItem(position);
		int newsType = Integer.parseInt(newsLink.getNewsType());
		// Date separator rows are not clickable in effect: tapping one does nothing.
		if (newsType == NewsType.Date.getValue())
			return;
		if (newsType == NewsType.IllustratedNews.getValue()) {
			NewsReadUtil.saveNewsRead(newsLink.getNewsId());
			// The clicked row is greyed at once through its holder, and the saved read state keeps
			// it grey when the row is rebound later.
			IllustratedHolder holder = (IllustratedHolder) view.getTag();
			holder.illusTitle.setTextColor(getResources().getColor(R.color.light_gray));

			Intent intent = new Intent(getActivity(), NewsIllustratedActivity.class);
			intent.putExtra("news_id", newsLink.getNewsId());
			startActivity(intent);
		} else if (newsType == NewsType.AdNews.getValue()) {
			// Ad items are routed by their numeric advType and are not recorded as read.
			Integer advType = Integer.parseInt(newsLink.getAdvType());
			String orgnId = newsLink.getAdOrgnId();
			if (advType == AdType.General.getValue() || advType == AdType.Web.getValue()) {
				Intent intent = new Intent(getActivity(), AdDetailActivity.class);
				intent.putExtra("news_id", orgnId);
				startActivity(intent);
			} else if (advType == AdType.GeneralNews.getValue()) {
				Intent intent = new Intent(getActivity(), NewsDetailActivity.class);
				intent.putExtra("news_id", orgnId);
				startActivity(intent);
			} else if (advType == AdType.Convience.getValue()) {
				Intent intent = new Intent(getActivity(), CityConvenienceDetailActivity.class);
				intent.putExtra("conv_id", orgnId);
				startActivity(intent);
			} else if (advType == AdType.Discount.getValue()) {
				Intent intent = new Intent(getActivity(), DiscountDetailActivity.class);
				intent.putExtra("conv_id", orgnId);
				startActivity(intent);
			} else if (advType == AdType.Integral.getValue()) {
				Intent intent = new Intent(getActivity(), IntegralActiveListActivity.class);
				startActivity(intent);
			}
		} else {
			NewsReadUtil.saveNewsRead(newsLink.getNewsId());
			// Title and brief are both greyed, which matches the colours getView uses for rows
			// that have been read.
			ViewHolder vHolder = (ViewHolder) view.getTag();
			vHolder.newsTitle.setTextColor(getResources().getColor(R.color.light_gray));
			vHolder.newsBrief.setTextColor(getResources().getColor(R.color.light_gray));
			Class<?> clazz = null;
			if (newsType == NewsType.GeneralNews.getValue()) {
				clazz = NewsDetailActivity.class;
			} else if (newsType == NewsType.IllustratedNews.getValue()) {
			} else if (newsType == NewsType.TopicsNews.getValue()) {
				clazz = NewsFeatureLinkListActivity.class;
			} else if (newsType == NewsType.VideoNews.getValue()) {
				clazz = NewsVideoActivity.class;
			} else if (newsType == NewsType.LiveNews.getValue()) { // 直播新闻
				clazz = LiveInfoActivity.class;
			} else if (newsType == NewsType.WebNews.getValue()) {
				clazz = NewsWebDetailActivity.class;
			} else {
				clazz = NewsDetailActivity.class;
			}
			Intent intent = new Intent(getActivity(), clazz);
			intent.putExtra("news_id", newsLink.getNewsId());
			startActivity(intent);
		}
	}

	/**
	 * Shows only the time when the parsed date is today and month plus time otherwise; a null time
	 * or a ParseException leaves the view's text unchanged.
	 */
	void setTimeView(TextView view, String time) {
		if (time != null) {
			try {
				String today = LiveGlobal.DATE_FORMAT.format(new Date());
				Date date = LiveGlobal.DATE_FORMAT.parse(time);// 将字符串转为时间日期
				Date dateTime = LiveGlobal.DATE_TIME_FORMAT.parse(time);
				String d = LiveGlobal.DATE_FORMAT.format(date);
				// Days are compared as strings formatted with the same DATE_FORMAT, so only the
				// date part counts and not the time of day.
				if (!d.equals(today)) {
					view.setText(LiveGlobal.MONTH_TIME_FORMAT.format(dateTime));
				} else {
					view.setText(LiveGlobal.TIME_FORMAT.format(dateTime));
				}

			} catch (ParseException e) {
				LogUtil.E(TAG, e.getMessage());
			}
		}
	}

	/**
	 * Loads the image into the view and, when loading finishes, sets the view's height so that the
	 * image fills the screen width at its own aspect ratio, the same calculation as for the ad
	 * flipper images.
	 */
	private void loadImageView(final ImageView imageView, String url) {
		ImageLoader.getInstance().displayImage(url, imageView, Global.getInstance().mDefaultDisplayImageOptions,
				new ImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {

					}

					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

					}

					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						int width = loadedImage.getWidth();
						int height = loadedImage.getHeight();
						int maxWidth = screenWidth;
						float aspt = (float) maxWidth / (float) width;
						int newHeight = (int) (height * aspt);
						// The cast requires the ImageView to sit inside a RelativeLayout, as it
						// does in the ad item layout this method is used for.
						android.widget.RelativeLayout.LayoutParams params = (android.widget.RelativeLayout.LayoutParams) view.getLayoutParams();
						params.height = newHeight;
						view.setLayoutParams(params);
						LogUtil.I(width + " -- " + height + "---" + newHeight);
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {

					}
				});
	}

}
