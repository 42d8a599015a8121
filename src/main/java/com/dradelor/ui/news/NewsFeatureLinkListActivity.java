/*
 * Shows a topic news page as one list: a header with the lead text and a banner image, then each
 * feature column as a title row followed by its news links, then, when hot comments exist, a
 * comment title row, the comments and a final "more" row. onCreateSetContentView inflates the
 * header and starts loadFeatureNewsList. That method's response handler fills the header views,
 * appends columns to featureNewsList and notifies the adapter. FeatureNewsAdapter maps each flat
 * list position back onto featureNewsList and mHotNewsCommentList through sparseArray, which
 * getItemViewType fills with the starting position of each column title before getItem and getView
 * read it.
 */
package com.dradelor.ui.news;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.dradelor.ApiUrlConstants;
import com.dradelor.R;
import com.dradelor.base.ApiParams;
import com.dradelor.base.http.GetRequestParmsBuild;
import com.dradelor.base.http.StringRequestParamsForGet;
import com.dradelor.domain.FeatrueColumn;
import com.dradelor.domain.NewsComment;
import com.dradelor.domain.NewsLink;
import com.dradelor.init.Global;
import com.dradelor.init.LoginModel;
import com.dradelor.response.FeatureLinkListResponse;
import com.dradelor.util.LogUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.quavenor.json.JSONParse;

/**
 * 专题新闻详情
 */
public class NewsFeatureLinkListActivity extends AbstractNewsActivity {
	/**
	 * Inflated once and returned by the adapter as the row at position 0, so the brief text and
	 * image set on it by the response handler appear in the list.
	 */
	LinearLayout mpHeaderLayoutView;
	ImageView mpHeadImage;
	TextView mpNewsBreif;
	
	/**
	 * Backing data for FeatureNewsAdapter; each column adds one title row plus one row per news
	 * link.
	 */
	List<FeatrueColumn> featureNewsList = new ArrayList<FeatrueColumn>();
	
	
	@Override
	protected void onCreateSetContentView(Bundle savedInstanceState) {
		super.onCreateSetContentView(savedInstanceState);
		setContentView(R.layout.news_feature_list);
		
		// Inflated without a parent because the adapter hands it to the list as a row instead of
		// attaching it here.
		mpHeaderLayoutView = (LinearLayout) getLayoutInflater().inflate(R.layout.news_feature_header, null);
		mpNewsBreif = (TextView) mpHeaderLayoutView.findViewById(R.id.news_breif);
		mpHeadImage = (ImageView) mpHeaderLayoutView.findViewById(R.id.feature_header_image);
		
		// Both flags are false, so the response appends its columns without clearing
		// featureNewsList first.
		loadFeatureNewsList(false, false);
	}

	@Override
	protected void initRefreshListView() {
		super.initRefreshListView();
		
		// The adapter reads featureNewsList and mHotNewsCommentList directly, so until they are
		// filled it shows only the header row.
		mAdapter = new FeatureNewsAdapter();
		mPullToRefreshListView.setAdapter(mAdapter);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}
	
	class TitleViewHolder {
		TextView featureColumnTitle;
	}
	
	class ViewHolder {
		TextView newsTitle;
		TextView newsSource;
		TextView newsBrief;
		TextView newsArea;
		TextView newsCommentCount;
	}

	/**
	 * Flattens the page into positions. With two columns of 3 and 2 links and 2 hot comments: 0
	 * header, 1 title, 2-4 links, 5 title, 6-7 links, 8 comment title, 9-10 comments, 11 more row,
	 * so getCount returns 12.
	 */
	class FeatureNewsAdapter extends BaseAdapter {
		public int ITEM_TYPE_HEADER = 0;
		public int ITEM_TYPE_TITLE = 1;
		public int ITEM_TYPE_CONTENT = 2;
		public int ITEM_TYPE_COMMENT_TITLE = 3;
		public int ITEM_TYPE_COMMENT_CONTENT = 4;
		public int ITEM_TYPE_COMMENT_MORE = 5;
		public int ITEM_TYPE_TOTAL_COUNT = 6;
		
		/**
		 * Extra rows each section adds besides its items; the comment title and more rows are
		 * counted only when at least one hot comment exists.
		 */
		private final int ITEM_HEADER_COUNT = 1;
		private final int TITLE_COUNT = 1;
		private final int ITEM_RECOMMENT_TITLE_COUNT = 1;
		private final int COMMENT_MORE_COUNT = 1;
		
		
		
		/**
		 * Outer key is a column title's list position; its value holds a single entry whose key is
		 * that column's link count and whose value is the column. For the example above: {1 -> {3
		 * -> first column}, 5 -> {2 -> second column}}.
		 */
		SparseArray<SparseArray<FeatrueColumn>> sparseArray = new SparseArray<SparseArray<FeatrueColumn>>();
		
		@Override
		public int getCount() {
			int count = 0;
			for (FeatrueColumn featrueColumn : featureNewsList) {
				count += featrueColumn.getNewsLinkList().size() + TITLE_COUNT;
			}
			int recommendCount = 0;
			
			// 推荐的评论数
			if (mHotNewsCommentList.size() > 0) {
				// With no hot comments the comment section adds no rows, not even its title or
				// more row.
				recommendCount = mHotNewsCommentList.size() + ITEM_RECOMMENT_TITLE_COUNT + COMMENT_MORE_COUNT;
			}
			
			// 加上Header
			count += (recommendCount + ITEM_HEADER_COUNT);
			return count;
		}
		
		@Override
		public int getViewTypeCount() {
			// The types returned by getItemViewType are 0 to 5, and each must stay below this
			// count for ListView recycling.
			return ITEM_TYPE_TOTAL_COUNT;
		}
		
		@Override
		public int getItemViewType(int position) {
			int itemType = 0;
			if (position == 0) {
				itemType = ITEM_TYPE_HEADER;
			}
			
			
			// 保存一个标题索引
			for (int i = 0; i < featureNewsList.size(); i++) {
				FeatrueColumn featrueColumn = featureNewsList.get(i);
				int columnChildSize = featrueColumn.getNewsLinkList().size();
				SparseArray<FeatrueColumn> childSA = new SparseArray<FeatrueColumn>();
				// Storing the link count as the key lets later code read it with keyAt(0) without
				// going back to the column.
				childSA.put(columnChildSize, featrueColumn);
				
				// 存放每组新闻的一条以ssFeatureLink的Index，ssFeatureLink的尺寸
				if (i == 0) {
					// 1为0位置为Header
					sparseArray.put(1, childSA);
				} else {
					// Keys are put in increasing order and SparseArray keeps keys sorted, so
					// keyAt(i - 1) is the previous column's title position.
					int lastTitleIndex = sparseArray.keyAt(i - 1);		// 获取上个组的标题索引
					int lastTitleChildCount = sparseArray.get(lastTitleIndex).keyAt(0);	// 上个组标题组内内容的数量
					
					// 计算出新的值
					int curTitleIndex = lastTitleIndex + 1 + lastTitleChildCount;
					
					LogUtil.I(lastTitleIndex + ": " + lastTitleIndex + " : " + curTitleIndex);
					// Example: previous title at 1 with 3 links puts this title at 1 + 1 + 3 = 5.
					sparseArray.put(curTitleIndex, childSA);
				}
			}
			
			int lastFeatureIndex = 0;			
			int lastIndex = sparseArray.size() - 1;
			
			if (lastIndex >= 0) {
				// Position of the last column's last link, 5 + 2 = 7 in the example; with no
				// columns it stays 0, so only the header falls into the column branch.
				lastFeatureIndex = sparseArray.keyAt(lastIndex) + sparseArray.get(sparseArray.keyAt(lastIndex)).keyAt(0);
			}
			
			// Position 0 matches no title or content range in this loop, so it keeps the header
			// type set above.
			if (position <= lastFeatureIndex) {
				// 此处为专题的布局
				for (int k = 0; k < sparseArray.size(); k++) {
					int titleIndex = sparseArray.keyAt(k);
					int titleChildSize = sparseArray.get(titleIndex).keyAt(0);
					if (position == titleIndex) {
						itemType = ITEM_TYPE_TITLE;
					} else if (position > titleIndex && position <= titleIndex + titleChildSize) {
						itemType = ITEM_TYPE_CONTENT;
					}
				}
			} else {
				// 此处为评论布局
				if (position == (lastFeatureIndex + 1)) {
					itemType = ITEM_TYPE_COMMENT_TITLE;
				} else if (position == getCount() - 1) {
					// getCount() - 1 is the more row, so every position between the comment title
					// and it is a comment.
					itemType = ITEM_TYPE_COMMENT_MORE;
				} else {
					itemType = ITEM_TYPE_COMMENT_CONTENT;
				}
			}
			
			return itemType;
		}
		
		@Override
		public Object getItem(int position) {
			int itemType = getItemViewType(position);
			if (itemType == ITEM_TYPE_TITLE) {
				FeatrueColumn featrueColumn = null;
				for (int i = 0; i < sparseArray.size(); i++) {
					int titleIndex = sparseArray.keyAt(i);
					if (titleIndex == position) {
						SparseArray<FeatrueColumn> childSpArray = sparseArray.get(titleIndex);
						featrueColumn = childSpArray.get(childSpArray.keyAt(0));
					}
				}
				
				// A title row's item is the column title string, which getView casts to String.
				return featrueColumn.getFeatureColumnTitle();
			} else if (itemType == ITEM_TYPE_CONTENT) {
				Object o = null;
				
				for (int i = 0; i < sparseArray.size(); i++) {
					FeatrueColumn featrueColumn = null;
					int titleIndex = sparseArray.keyAt(i);
					SparseArray<FeatrueColumn> childSArray = sparseArray.get(titleIndex);
					int childSize = childSArray.keyAt(0);
					featrueColumn = childSArray.get(childSize);
					// Groups are scanned in ascending position order and the first with diff >= 0
					// contains the position; childSize - diff - 1 equals position - titleIndex -
					// 1. For position 6: the group at 1 gives 1 + 3 - 6 = -2 and is skipped, the
					// group at 5 gives 5 + 2 - 6 = 1, so index 2 - 1 - 1 = 0, the second column's
					// first link.
					int diff = titleIndex + childSize - position;
					if (diff >= 0) {
						return featrueColumn.getNewsLinkList().get(childSize - diff - 1);
					}
				}
				return o;
				
			} else if (itemType == ITEM_TYPE_COMMENT_CONTENT) {
				int featureSize = 0;
				for (FeatrueColumn featrueColumn : featureNewsList) {
					featureSize += (featrueColumn.getNewsLinkList().size() + 1);
				}
				// Subtracts the header, every column row and the comment title: position 9 with 7
				// column rows gives 9 - 1 - 7 - 1 = 0, the first hot comment.
				int commentIndex = position - ITEM_HEADER_COUNT - featureSize - ITEM_RECOMMENT_TITLE_COUNT;
				return mHotNewsCommentList.get(commentIndex);
			}
			
			return null;
		}
		
		@Override
		public long getItemId(int position) {
			return 0;
		}
		
		@Override
		public boolean isEnabled(int position) {
			int type = getItemViewType(position);
			// Header and title rows cannot be clicked or selected; link, comment and more rows
			// fall back to the default.
			return (type == ITEM_TYPE_HEADER || type == ITEM_TYPE_TITLE || type == ITEM_TYPE_COMMENT_TITLE) ? false: super.isEnabled(position);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			int itemType = getItemViewType(position);
			if (itemType == ITEM_TYPE_HEADER) {
				// The same header instance is returned each time and convertView is ignored,
				// because its views are filled once by the response handler.
				convertView = mpHeaderLayoutView;
			} else if (itemType == ITEM_TYPE_TITLE) {
				// A recycled view reaching here comes from the title type's pool, so its tag is a
				// TitleViewHolder and findViewById is skipped on reuse.
				if (convertView == null) {
					TitleViewHolder titleHolder = new TitleViewHolder();
					convertView = getLayoutInflater().inflate(R.layout.listitem_feature_news, null);
					titleHolder.featureColumnTitle = (TextView) convertView.findViewById(R.id.feature_title);
					convertView.setTag(titleHolder);
				}
				
				TitleViewHolder titleHolder = (TitleViewHolder) convertView.getTag();
				
				String title = (String) getItem(position);
				
				titleHolder.featureColumnTitle.setText(title);
			} else if (itemType == ITEM_TYPE_CONTENT) {
				NewsLink newsLink = (NewsLink) getItem(position);
				
				convertView = wraperRecommendNewsItem(convertView, newsLink);
			} else if (itemType == ITEM_TYPE_COMMENT_TITLE) {
				// 评论
				convertView = wraperCommentTitle(convertView);
			} else if (itemType == ITEM_TYPE_COMMENT_CONTENT) {
				NewsComment comment =  (NewsComment) getItem(position);
				convertView = wraperCommentItem(convertView, comment);
			} else if (itemType == ITEM_TYPE_COMMENT_MORE) {
				convertView = wraperCommentMore(convertView);
			}
			return convertView;
		}
	}

	

	private void loadFeatureNewsList(final boolean refresh, final boolean loadMore) {
		StringRequestParamsForGet request = new StringRequestParamsForGet(
				Method.GET, new GetRequestParmsBuild() {

					@Override
					protected Map<String, String> getRequestParamasForGet() {
						// Sends the current news id, the session and user ids from LoginModel, the
						// client id and app version, with client type fixed at "1".
						return new ApiParams()
								.with("newsId", mNewsId)
								.with("ssnId", LoginModel.getSessionId())
								.with("cltId",
										Global.getInstance()
												.getAesClientId())
								.with("verNo",
										cvUpdate.getCurrentVersions())
								.with("userId", LoginModel.getUserId())
								.with("cltType", "1");
					}
				}.buildGetRequestParamas(ApiUrlConstants.FEATURE_LINK_LIST_URL),
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						// Stops before touching any view when activityHasFinished returns true.
						if (activityHasFinished(response)) {
							return;
						}
						onJsonResoonseDismissLoading(response);

						FeatureLinkListResponse resp = JSONParse.parse(response, FeatureLinkListResponse.class);
						
						// When the parsed response or its news detail is null, the raw response
						// goes to filterOrderOfBusiness and the list stays as it was.
						if (resp != null && resp.getNewsDetail() != null) {
							mNewsDetail = resp.getNewsDetail();
							
							
							shrUrl = resp.getShareUrl();
							getModulFlag();
							mShowContainer.setVisibility(View.GONE);
							
							// 设置导语
							mpNewsBreif.setText(mNewsDetail.getNewsBrief());
							
							ImageLoader.getInstance().displayImage(
									mNewsDetail.getNewsThumbnailUrl2(),
									mpHeadImage,
									Global.getInstance().mDefaultDisplayImageOptions,
									new ImageLoadingListener() {
										
										@Override
										public void onLoadingStarted(String imageUri, View view) {
										}
										
										@Override
										public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
										}
										
										@Override
										public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
											int bw = loadedImage.getWidth();
											int bh = loadedImage.getHeight();
											// Only widens the banner: a 540x300 image on a
											// 1080-wide screen gives a factor of 2.0 and a height
											// of 600; images at least as wide as the screen keep
											// their layout height. The cast requires the image's
											// parent in the header layout to be a LinearLayout.
											if (screenWidth > bw){
												//如果jpg的原始宽度小于屏幕宽度，则放大至屏幕宽度，同时按比例放大高度
												float sale = (float) screenWidth / bw;
												int iv_height=(int) (bh * sale);
												LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
												params.height=iv_height;
												view.setLayoutParams(params);
											}
											
										}
										
										@Override
										public void onLoadingCancelled(String imageUri, View view) {
										}
									});
							
							mCommentCountTV.setText(String.valueOf(mNewsDetail.getCommentCount()));
							
							List<FeatrueColumn> featureColumnList = resp.getFeatureColumnList();
							
							// On refresh the old columns are dropped before the new ones are
							// added; otherwise the response columns are appended to those already
							// shown.
							if (refresh) {
								featureNewsList.clear();
								mAdapter.notifyDataSetChanged();
							} 
							
							featureNewsList.addAll(featureColumnList);
							
							// Makes the list call getCount and getItemViewType again, so the
							// position map is rebuilt from the new columns.
							mAdapter.notifyDataSetChanged();

						} else {
							filterOrderOfBusiness(response);
						}
					}
				}, initialErrorListener());
		executeRequest(request);
	}

}
