/*
 * Base screen for one convenience-service entry, shown as a pull-to-refresh list whose first row
 * is a header view (`mDetailHeader`) and whose following rows are user comments. A subclass must
 * inflate `mDetailHeader` before `initRefreshListView` runs, because every view lookup there and
 * the adapter's first row go through it. `loadCommentListData` posts a paged request, appends the
 * returned comments to `mCommentList` and refreshes the three rating counters.
 * `wrapHorizalScrollView` fills the image strip from `mDetailAttachList`, which the subclass fills
 * first. `onClick` handles the comment, map and phone icons in the header after the parent has
 * handled the title bar icons.
 */
package com.dradelor.ui.convience;

import android.content.Intent;
import android.net.Uri;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.dradelor.ApiUrlConstants;
import com.dradelor.R;
import com.dradelor.base.ApiParams;
import com.dradelor.constant.ConvCommentModule;
import com.dradelor.constant.CommentType;
import com.dradelor.domain.Attachment;
import com.dradelor.domain.Comment;
import com.dradelor.init.Global;
import com.dradelor.init.LoginModel;
import com.dradelor.map.LocationOverlay;
import com.dradelor.response.CommentListResponse;
import com.dradelor.ui.center.LoginActivity;
import com.dradelor.ui.news.ImgListActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.quavenor.json.JSONParse;

public abstract class AbatractConvienceDetailActivity extends AbstractDetailActivity{

	/**
	 * 详情的头部布局
	 */
	protected LinearLayout mDetailHeader;

	/**
	 * 用户评论内容
	 */
	protected List<Comment> mCommentList = new ArrayList<Comment>();
	
	/**
	 * 详情图片的滚动条
	 */
	protected HorizontalScrollView mHorizontalScrollView;
	
	/**
	 * 详情图片滚动条内的水平布局，用于动态添加图片
	 */
	protected LinearLayout mHorizeLayout;
	
	/**
	 * 详情图片附件对象
	 */
	protected List<Attachment> mDetailAttachList = new ArrayList<Attachment>();
	
	/**
	 * 本详情界面的纬度和经度
	 */
	protected String mLatitude, mLongitude;

	/**
	 * 评论里的好评，中评，差评的次数
	 */
	protected TextView mGoodCommentView, mNormalCommentView, mBadCommentView;

	/**
	 * 评论总数（好评、中评、差评之和），图片浏览界面显示
	 */
	protected int mCommentCount;

	/**
	 * 服务提供商的地址和电话
	 */
	protected TextView mProviderAddressView, mProviderTelView;

	/**
	 * 优惠简介布局
	 */
	protected LinearLayout mPromotionBriefLayout;

	/**
	 * 优惠简介的内容
	 */
	protected TextView mPromotionBriefView;

	/**
	 * 服务提供商简介布局
	 */
	protected LinearLayout mProviderBriefLayout;

	/**
	 * 服务提供商简介的内容
	 */
	protected TextView mProviderBriefView;

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}
	
	@Override
	protected void initRefreshListView() {
		// The parent sets up the title bar buttons and share popup first; only then are the
		// header's own views looked up.
		super.initRefreshListView();
		mHorizontalScrollView = (HorizontalScrollView) mDetailHeader
				.findViewById(R.id.horizal_scroll_view);
		mHorizeLayout = (LinearLayout) mDetailHeader
				.findViewById(R.id.horize_layout);
		mGoodCommentView = (TextView) mDetailHeader
				.findViewById(R.id.good_comment);
		mNormalCommentView = (TextView) mDetailHeader
				.findViewById(R.id.normal_comment);
		mBadCommentView = (TextView) mDetailHeader
				.findViewById(R.id.bad_comment);
		// The header icons route to this activity's `onClick`, next to the title bar icons wired
		// by the parent.
		mDetailHeader.findViewById(R.id.comment_image).setOnClickListener(this);
		mDetailHeader.findViewById(R.id.location_image).setOnClickListener(this);
		mDetailHeader.findViewById(R.id.telephone_image).setOnClickListener(this);
		mProviderAddressView = (TextView) mDetailHeader
				.findViewById(R.id.provider_address);
		mProviderTelView = (TextView) mDetailHeader
				.findViewById(R.id.provider_tel);
		mPromotionBriefLayout = (LinearLayout) mDetailHeader
				.findViewById(R.id.promotion_brief_layout);
		mPromotionBriefView = (TextView) mDetailHeader
				.findViewById(R.id.promotion_brief);
		mProviderBriefLayout = (LinearLayout) mDetailHeader
				.findViewById(R.id.provider_brief_layout);
		mProviderBriefView = (TextView) mDetailHeader
				.findViewById(R.id.provider_brief);
		// The adapter is created only after the header fields are found, since row 0 returns
		// `mDetailHeader` itself.
		mAdapter = new DetailAdpter();
		mPullToRefreshListView.setAdapter(mAdapter);
	}

	/**
	 * 加载评论数据
	 * 
	 * @param initial
	 * @param reflesh
	 * @param loadMore
	 */
	protected void loadCommentListData(final boolean initial,
			final boolean reflesh, boolean loadMore) {		
		// Posts the request for page `mPageNo` and routes failures to `refreshErrorListener`;
		// which module's comments come back depends on `cmtFlg` below.
		executeRequest(new StringRequest(com.android.volley.Request.Method.POST, ApiUrlConstants.CONVENIENCE_COMMENT_LIST_URL,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						if (!hasErrorOccured(response)) {
							CommentListResponse resp = JSONParse.parse(response,
									CommentListResponse.class);
							// A missing or empty list leaves the shown comments and counters as
							// they are; `mDataFlag` is updated only when a response object was
							// parsed.
							if (resp == null || resp.getCommentList() == null
									|| resp.getCommentList().size() == 0) {
								if(resp != null){
									mDataFlag = Integer.parseInt(resp.getDataFlag());
								}
								return;
							}
							// On refresh the old rows are cleared before appending, so page one
							// replaces the list instead of being added twice.
							if (reflesh) {
								mCommentList.clear();
								updateReflashLabel();
								mAdapter.notifyDataSetChanged();
							}
							List<Comment> list = resp.getCommentList();
							mCommentList.addAll(list);
							mAdapter.notifyDataSetChanged();
							mDataFlag = Integer.parseInt(resp.getDataFlag());

							// 处理好评，中评，差评次数
							mGoodCommentView.setText(String.valueOf(resp.getGoodCommentCount()));
							mNormalCommentView.setText(String.valueOf(resp.getNormalCommentCount()));
							mBadCommentView.setText(String.valueOf(resp.getBadCommentCount()));
							// The counts arrive as strings and are summed as ints, e.g. "5", "2"
							// and "1" give 8; the total is passed to the image viewer.
							mCommentCount = Integer.parseInt(resp.getGoodCommentCount())
									+ Integer.parseInt(resp.getNormalCommentCount()) + Integer.parseInt(resp.getBadCommentCount());
						}
					}
				}, refreshErrorListener()) {
			@Override
			protected Map<String, String> getParams()
					throws AuthFailureError {
				// The flag is picked by runtime type: a `DiscountDetailActivity` instance sends
				// `FLAG_DISCOUNT`, every other subclass sends `FLAG_CONV`.
				return new ApiParams().with("orgnThrdId", mConvId)
						.with("cmtFlg", AbatractConvienceDetailActivity.this instanceof DiscountDetailActivity
								? ConvCommentModule.FLAG_DISCOUNT : ConvCommentModule.FLAG_CONV)
						.with("pageNo", mPageNo)
						.with("ssnId", LoginModel.getSessionId())
						.with("cltId", Global.getInstance().getAesClientId())
						.with("verNo", cvUpdate.getCurrentVersions())
						.with("userId", LoginModel.getUserId())
						.with("cltType", "1");
			}
		});
	}

	/**
	 * 点击事件监听
	 */
	@Override
	public void onClick(View v) {
		// The parent handles the shared title bar icons; the switch below covers only the header
		// icons.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.comment_image:
			// Users who are not logged in are sent to the login screen instead of the comment
			// screen.
			if (!LoginModel.isLogin())
				LoginActivity.buildStartThis(activity);
			else
				CommentActivity.buildAndStartThis(activity, mConvId, mCmtAllowFlag, mModuleFlag);
			break;
		case R.id.location_image:
			// Both coordinates must be non-empty before the map screen opens; otherwise only an
			// error message is shown.
			if (!TextUtils.isEmpty(mLatitude) && !TextUtils.isEmpty(mLongitude)) {
				Intent intent = new Intent(activity, LocationOverlay.class);
				intent.putExtra("lat", mLatitude);
				intent.putExtra("lng", mLongitude);
				startActivity(intent);
			} else {
				showErrorMsg(getString(R.string.valid_location_info));
			}
			break;
		case R.id.telephone_image:
			// The phone view shows a formatted label, so only the dialable characters are kept;
			// `ACTION_DIAL` opens the dialer without placing the call.
			Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
					+ PhoneNumberUtils.extractNetworkPortion(mProviderTelView.getText().toString())));
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * 把详情图片添加到水平滚动条中
	 * @param title 服务标题
	 * @param cmtFlag 是否可评论
	 */
	protected void wrapHorizalScrollView(final String title, final String cmtFlag) {
		// Existing images are removed first so a repeated call does not show each attachment
		// twice.
		mHorizeLayout.removeAllViews();
		for (int i = 0; i < mDetailAttachList.size(); i++) {
			Attachment attachment = mDetailAttachList.get(i);
			ImageView imageView = new ImageView(activity);
			LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(
					getResources().getDimensionPixelSize(R.dimen.scroll_image_width),
					getResources().getDimensionPixelSize(R.dimen.scroll_image_height));
			// These margins are raw pixels, unlike the width and height, which come from dimension
			// resources.
			linearParams.leftMargin = 10;
			linearParams.rightMargin = 10;
			imageView.setLayoutParams(linearParams);
			// Each image carries its list index, so the click handler knows which picture to open
			// first.
			imageView.setTag(R.id.image_tag_id, i);
			imageView.setOnClickListener(new View.OnClickListener() {
				@SuppressWarnings("unchecked")
				@Override
				public void onClick(View v) {
					Log.d("AbatractConvienceDetailActivity", v.getTag()+"");
					// 跳转到图片浏览界面
					int position = (Integer) v.getTag(R.id.image_tag_id);
					// The viewer gets the whole attachment list plus the start position; the cast
					// holds while the field is still the `ArrayList` it was initialised with.
					ImgListActivity.buildIntentAndStart(activity,
							(ArrayList<Attachment>) mDetailAttachList, position,
							String.valueOf(mCommentCount), mConvId, title, cmtFlag, mModuleFlag);
				}
			});
			ImageLoader.getInstance().displayImage(attachment.getAttachUrl(),
					imageView, Global.getInstance().mDefaultDisplayImageOptions);
			mHorizeLayout.addView(imageView);
		}
	}

	/**
	 * Row 0 is the detail header and row n (n ≥ 1) is `mCommentList.get(n - 1)`. With 3 comments,
	 * for example, `getCount` is 4 and row 2 shows the second comment.
	 */
	class DetailAdpter extends BaseAdapter {
		private final int ITEM_TYPE_DETAIL_HEADER = 0;
		private final int ITEM_TYPE_COMMENT_DATA = 1;
		private final int ITEM_TYPE_COUNT = 2;

		@Override
		public int getCount() {
			return mCommentList.size() + 1;
		}

		@Override
		public int getViewTypeCount() {
			return ITEM_TYPE_COUNT;
		}

		@Override
		public boolean areAllItemsEnabled() {
			return false;
		}

		@Override
		public int getItemViewType(int position) {
			return position == 0 ? ITEM_TYPE_DETAIL_HEADER : ITEM_TYPE_COMMENT_DATA;
		}

		@Override
		public Object getItem(int position) {
			int viewType = getItemViewType(position);
			if (viewType == ITEM_TYPE_DETAIL_HEADER) {
				return null;
			} else if (viewType == ITEM_TYPE_COMMENT_DATA) {
				return mCommentList.get(position - 1);
			} else {
				return null;
			}
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			int viewType = getItemViewType(position);
			if (viewType == ITEM_TYPE_DETAIL_HEADER) {
				// The header row always returns the same view and ignores `convertView`. The two
				// view types keep that header from being recycled into a comment row.
				convertView = mDetailHeader;
			} else if (viewType == ITEM_TYPE_COMMENT_DATA) {
				// A comment row is inflated only when no recycled view is given; its child views
				// are cached in a holder stored as the row's tag.
				if (convertView == null) {
					ViewHolder holder = new ViewHolder();
					convertView = getLayoutInflater().inflate(R.layout.listitem_convience_detail_layout, null);
					holder.nickName = (TextView) convertView.findViewById(R.id.nick_name);
					holder.commentTime = (TextView) convertView.findViewById(R.id.comment_time);
					holder.commentType = (TextView) convertView.findViewById(R.id.comment_type);
					holder.commentContent = (TextView) convertView.findViewById(R.id.user_comment_content);
					holder.commentLevel = (ImageView) convertView.findViewById(R.id.comment_level);
					convertView.setTag(holder);
				}
				ViewHolder holder = (ViewHolder) convertView.getTag();
				Comment comment = (Comment) getItem(position);
				holder.nickName.setText(comment.getUserNickName());
				holder.commentTime.setText(comment.getCreateDate());
				holder.commentContent.setText(comment.getCommentContent());
				String commentType = comment.getCommetnType();
				String cType = null;
				// Each known type sets its own label, image level (1 good, 2 normal, 3 bad) and
				// text colour. An unmatched type clears the label but keeps the level and colour
				// the recycled row already had.
				if (CommentType.GOOD_COMMENT.equals(commentType)) {
					cType = getString(R.string.comment_good);
					holder.commentLevel.setImageLevel(Integer.parseInt("1"));
					holder.commentType.setTextColor(getResources().getColor(
							R.color.red));
				} else if (CommentType.NORMAL_COMMENT.equals(commentType)) {
					cType = getString(R.string.comment_normal);
					holder.commentLevel.setImageLevel(Integer.parseInt("2"));
					holder.commentType.setTextColor(getResources().getColor(
							R.color.reply_message_nick_name_color));
				} else if (CommentType.BAD_COMMENT.equals(commentType)) {
					cType = getString(R.string.comment_bad);
					holder.commentLevel.setImageLevel(Integer.parseInt("3"));
					holder.commentType.setTextColor(getResources().getColor(
							R.color.black));
				}
				holder.commentType.setText(cType);
			}
			return convertView;
		}
	}

	class ViewHolder {
		TextView nickName, commentTime, commentType, commentContent;
		ImageView commentLevel;
	}
}
