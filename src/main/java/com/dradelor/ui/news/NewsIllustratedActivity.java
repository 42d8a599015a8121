/*
 * Shows a gallery-style news article as one pull-to-refresh list whose rows are laid out by an
 * inner adapter. The rows are a title row, then one row stacking every attachment image with its
 * caption, then an optional block of recommended news, then an optional block of hot comments
 * ending with a more button. The rows come from inherited lists (mAttachList, mRecommedNewsList,
 * mHotNewsCommentList), and each adapter method recomputes section sizes from them, so getCount,
 * getItemViewType and getItem must agree on one order. The image display options are built in
 * onCreateSetContentView and must exist before the list asks for the gallery row. Tapping an image
 * opens ImgListActivity at that image's index.
 */
package com.dradelor.ui.news;

import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.company.individial.sdk.widget.pull.refresh.PullToRefreshBase;
import com.dradelor.R;
import com.dradelor.domain.Attachment;
import com.dradelor.domain.NewsComment;
import com.dradelor.domain.NewsLink;
import com.dradelor.init.Global;
import com.dradelor.util.LogUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

/**
 * 
 * 图集新闻详情界面
 *
 */
public class NewsIllustratedActivity extends AbatractRecommedAndCommentNewsActivity {
	final static String TAG = NewsIllustratedActivity.class.getSimpleName();

	/**
	 * Options shared by every gallery image load; null until onCreateSetContentView has run.
	 */
	DisplayImageOptions mDisplayImageOptions;

	@Override
	protected void onCreateSetContentView(Bundle savedInstanceState) {
		super.onCreateSetContentView(savedInstanceState);
		setContentView(R.layout.news_illustrated_layout);
		// 图片显示配置
		mDisplayImageOptions = new DisplayImageOptions.Builder()// 
		        .resetViewBeforeLoading(true)//
		        .imageScaleType(ImageScaleType.EXACTLY)//
		        .considerExifParams(true)//
		        .showImageForEmptyUri(R.drawable.image_loading_default)//
		        .showImageOnFail(R.drawable.image_loading_default)//
		        .showImageOnLoading(R.drawable.image_loading_default)//
		        .cacheInMemory(true)//
		        .cacheOnDisk(true)//
		        .displayer(new FadeInBitmapDisplayer(300))//
		        .build();
	}

	@Override
	protected void initRefreshListView() {
		super.initRefreshListView();
		// Only pulling up from the end of the list is enabled; the new adapter is stored in
		// mAdapter and then attached.
		mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		mAdapter = new IllustratedNewsAdapter();
		mPullToRefreshListView.setAdapter(mAdapter);
	}

	/**
	 * Maps list positions to seven row types in a fixed order. Example with 3 attachments, 2
	 * recommended items and 4 comments: 0 title, 1 gallery, 2 recommended title, 3–4 recommended
	 * items, 5 comment title, 6–9 comments, 10 more button, for a count of 11.
	 */
	class IllustratedNewsAdapter extends BaseAdapter {
		/** 标题 **/
		final int ITEM_TYPE_TITLE = 0;
		/** 图集内容 **/
		final int ITEM_TYPE_CONTENT = 1;
		/** 推荐新闻标题 **/
		final int ITEM_TYPE_RECOMMED_TITLE = 2;
		/** 推荐新闻内容 **/
		final int ITEM_TYPE_RECOMMED_CONTENT = 3;
		/** 评论标题 **/
		final int ITEM_TYPE_COMMENT_TITLE = 4;
		/** 热门评论 **/
		final int ITEM_TYPE_COMMENT_CONTENT = 5;
		/** 更多评论按钮 **/
		final int ITEM_TYPE_COMMENT_MORE = 6;
		/**
		 * Must equal the number of distinct ITEM_TYPE values (0–6), because getViewTypeCount
		 * returns it and every getItemViewType result has to be below it.
		 */
		final int ITEM_TYPE_COUNT = 7;

		/**
		 * Each header or footer row occupies exactly one position.
		 */
		final int TITLE_COUNT = 1;
		final int RECOMMED_TITLE_COUNT = 1;
		final int COMMENT_TITLE_COUNT = 1;
		final int COMMENT_MORE_COUNT = 1;

		@Override
		public int getCount() {
			final int titleSize = TITLE_COUNT;
			// 图集内容
			int contentSize = mAttachList.size() > 0 ? 1 : 0;
			// 推荐新闻
			int recommdNewSize = mRecommedNewsList.size() > 0 ? RECOMMED_TITLE_COUNT + mRecommedNewsList.size() : 0;
			// 评论
			int commentSize = mHotNewsCommentList.size() > 0 ? COMMENT_TITLE_COUNT + mHotNewsCommentList.size() + COMMENT_MORE_COUNT : 0;

			// The gallery counts as one row however many attachments there are, and each optional
			// section adds nothing when its list is empty, so an article with no attachments,
			// recommendations or comments shows only the title row.
			int count = titleSize + contentSize + recommdNewSize + commentSize;
			return count;
		}

		@Override
		public int getViewTypeCount() {
			return ITEM_TYPE_COUNT;
		}

		@Override
		public int getItemViewType(int position) {
			// 图集内容个数
			int contentSize = mAttachList.size() > 0 ? 1 : 0;
			// 推荐新闻
			int recommdTitleSize = mRecommedNewsList.size() > 0 ? RECOMMED_TITLE_COUNT : 0;
			int recommdSize = recommdTitleSize + mRecommedNewsList.size();
			// 评论
			int commentTitleSize = mHotNewsCommentList.size() > 0 ? COMMENT_TITLE_COUNT : 0;
			int commentSize = commentTitleSize + mHotNewsCommentList.size();
			int commentMoreSize = mHotNewsCommentList.size() > 0 ? COMMENT_MORE_COUNT : 0;

			int type;
			// Boundaries are cumulative: each branch covers the positions after the previous
			// section ends, and a section of size zero leaves an empty range. Positions past the
			// last section throw IllegalArgumentException.
			if (position == 0) {
				type = ITEM_TYPE_TITLE;
			} else if (position > 0 && position <= contentSize) {
				type = ITEM_TYPE_CONTENT;
			} else if (position > contentSize && position <= contentSize + recommdTitleSize) {
				type = ITEM_TYPE_RECOMMED_TITLE;
			} else if (position > contentSize + recommdTitleSize && position <= contentSize + recommdSize) {
				type = ITEM_TYPE_RECOMMED_CONTENT;
			} else if (position > contentSize + recommdSize && position <= contentSize + recommdSize + commentTitleSize) {
				type = ITEM_TYPE_COMMENT_TITLE;
			} else if (position > contentSize + recommdSize + commentTitleSize && position <= contentSize + recommdSize + commentSize) {
				type = ITEM_TYPE_COMMENT_CONTENT;
			} else if (position > contentSize + recommdSize + commentSize && position <= contentSize + recommdSize + commentSize + commentMoreSize) {
				type = ITEM_TYPE_COMMENT_MORE;
			} else {
				throw new IllegalArgumentException();
			}
			return type;
		}

		@Override
		public boolean isEnabled(int position) {
			final int type = getItemViewType(position);
			// The title, gallery and both section headers report disabled so taps on them are
			// ignored; item rows and the more button defer to BaseAdapter, which enables them.
			return getItemViewType(position) == ITEM_TYPE_TITLE || getItemViewType(position) == ITEM_TYPE_CONTENT || getItemViewType(position) == ITEM_TYPE_CONTENT || type == ITEM_TYPE_RECOMMED_TITLE
			        || type == ITEM_TYPE_COMMENT_TITLE ? false : super.isEnabled(position);
		}

		@Override
		public Object getItem(int position) {
			int type = getItemViewType(position);
			if (type == ITEM_TYPE_RECOMMED_CONTENT) {
				// Subtracts the title, gallery and recommended-header rows; in the example above,
				// position 3 becomes index 0.
				position = position - TITLE_COUNT - (mAttachList.size() > 0 ? 1 : 0) - (mRecommedNewsList.size() > 0 ? 1 : 0);
				if (mRecommedNewsList.size() > position) {
					return mRecommedNewsList.get(position);
				}
			} else if (type == ITEM_TYPE_COMMENT_CONTENT) {
				// Also skips every recommended row and the comment header; position 6 in the
				// example gives 6−1−1−1−2−1 = 0. An out-of-range index falls through to null.
				position = position - TITLE_COUNT - (mAttachList.size() > 0 ? 1 : 0) - (mRecommedNewsList.size() > 0 ? RECOMMED_TITLE_COUNT : 0) - mRecommedNewsList.size()
				        - (mHotNewsCommentList.size() > 0 ? COMMENT_TITLE_COUNT : 0);
				if (mHotNewsCommentList.size() > position) {
					return mHotNewsCommentList.get(position);
				}
			}
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			int type = getItemViewType(position);
			if (type == ITEM_TYPE_TITLE) {
				convertView = wraperNewsTitle(convertView);
			} else if (type == ITEM_TYPE_CONTENT) {
				// A new container is inflated on every call and convertView is ignored, because
				// setIllustratedView only appends children and a recycled container would end up
				// with its rows twice.
				LinearLayout layoutContainer = (LinearLayout) getLayoutInflater().inflate(R.layout.illustrated_news_container, null);
				setIllustratedView(position, layoutContainer);
				convertView = layoutContainer;
			} else if (type == ITEM_TYPE_RECOMMED_TITLE) {
				convertView = getLayoutInflater().inflate(R.layout.listitem_details_recommed_title, null);
				TextView recommedTitle = ((TextView) convertView.findViewById(R.id.detail_recommed_title));
				recommedTitle.setText(getString(R.string.news_recommed_title));
			} else if (type == ITEM_TYPE_RECOMMED_CONTENT) {
				final NewsLink newsLink = (NewsLink) getItem(position);
				convertView = wraperRecommendNewsItem(convertView, newsLink);
			} else if (type == ITEM_TYPE_COMMENT_TITLE) {
				convertView = wraperCommentTitle(convertView);
			} else if (type == ITEM_TYPE_COMMENT_CONTENT) {
				// getItem can return null here, in which case convertView stays as it was passed
				// in.
				Object item = getItem(position);
				if (null != item) {
					NewsComment comment = (NewsComment) item;
					convertView = wraperCommentItem(convertView, comment);
				}

			} else if (type == ITEM_TYPE_COMMENT_MORE) {
				convertView = wraperCommentMore(convertView);
			}

			// Falls back to an empty row so getView never returns null, for example for a comment
			// position with no item and no recycled view.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.blank_layout, null);
			}
			return convertView;
		}

		/**
		 * Appends one inflated row per attachment to containerLayout, in list order; the position
		 * argument is not used. Each row gets its caption in the user's chosen text size and an
		 * image that loads asynchronously.
		 */
		private void setIllustratedView(int position, LinearLayout containerLayout) {
			for (int i = 0; i < mAttachList.size(); i++) {
				LinearLayout itemIllusLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.listitem_illustrated_detail, null);
				final ImageView illusImage = (ImageView) itemIllusLayout.findViewById(R.id.illustrated_image);
				final TextView illusText = (TextView) itemIllusLayout.findViewById(R.id.illustrated_text);
				final Attachment attachment = mAttachList.get(i);
				illusText.setText(attachment.getAttachDescription());
				// Maps the global text-size setting to a dimension, and any unrecognized value
				// falls back to the normal size. getDimension returns pixels, which is why the
				// size is applied with COMPLEX_UNIT_PX below.
				int textSize = Global.getInstance().getTextSize();
				float size;
				if (textSize == Global.SaveTextSize.TextSize_SMALL.getValue()) {
					size = getResources().getDimension(R.dimen.text_size_small);
				} else if (textSize == Global.SaveTextSize.TextSize_NORMAL.getValue()) {
					size = getResources().getDimension(R.dimen.text_size_normal);
				} else if (textSize == Global.SaveTextSize.TextSize_LARGE.getValue()) {
					size = getResources().getDimension(R.dimen.text_size_large);
				} else {
					size = getResources().getDimension(R.dimen.text_size_normal);
				}
				illusText.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
				illusText.setTypeface(Typeface.MONOSPACE);
				ImageLoader.getInstance().displayImage(attachment.getAttachUrl(), illusImage, mDisplayImageOptions, new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {
					}

					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					}

					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						// 宽高
						int wth = loadedImage.getWidth();
						int hgh = loadedImage.getHeight();
						// Available width is the screen minus 13 dp of margin on each side. A
						// narrower image gets a taller view so it fills that width at the same
						// aspect ratio: with screenWidth 1080 and dencity 3, limitW is 1002, and a
						// 501×300 image gives aspt 2.0 and a height of 600. Images at least as
						// wide as limitW keep their layout height.
						int limitW = (int) (screenWidth - dencity * 13.0F * 2.0F);
						if (limitW > wth) {
							float aspt = (float) limitW / wth;
							int dstHeight = (int) (hgh * aspt);
							// The cast requires the image's parent in listitem_illustrated_detail
							// to be a RelativeLayout.
							RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
							params.height = dstHeight;
							view.setLayoutParams(params);
							LogUtil.I(wth + " -- " + hgh + "---" + dstHeight);
						}
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
					}
				});
				// Stores the attachment index on the view so the click listener can read which
				// image was tapped.
				illusImage.setTag(R.id.image_tag_id, i);
				// 图片点击监听
				illusImage.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						int clickIndex = (Integer) v.getTag(R.id.image_tag_id);
						// Opens the image viewer at the tapped index with the whole attachment
						// list. The cast requires mAttachList to be an ArrayList at runtime, and
						// mNewsDetail must be non-null by the time of the click.
						ImgListActivity.buildIntentAndStart(activity, (ArrayList<Attachment>) mAttachList, clickIndex, mNewsDetail.getCommentCount(), mNewsId, mNewsDetail.getNewsTitle(),
						        mNewsDetail.getCommentAllowedFlag(), mModulFlag);
					}
				});
				containerLayout.addView(itemIllusLayout);
			}

		}
	}

	class IllusHolder {
		ImageView illusImage;
		TextView illusText;
		TextView illusLoading;
	}

	/**
	 * No HTML body is loaded for gallery news; the content comes from the attachment list.
	 */
	@Override
	protected void loadHtmlData() {
	}

}
