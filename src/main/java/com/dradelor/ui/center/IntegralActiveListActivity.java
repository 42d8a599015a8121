/*
 * Shows a pull-to-refresh list of prizes for a points activity, with a header row that describes
 * the activity itself. loadData sends a GET with session and paging parameters. Its callback
 * appends the returned PrizeLink items to prizeLinkList, which IntegralActiveAdapter reads
 * directly, and fills the header views from the returned CreditEvent. The header is inflated once
 * in onCreateSetContentView and served as adapter position 0, so every prize sits one position
 * below its list index. Tapping a prize row opens PrizeDetailActivity for that prize's id.
 */
package com.dradelor.ui.center;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.dradelor.ApiUrlConstants;
import com.dradelor.R;
import com.dradelor.base.ApiParams;
import com.dradelor.base.BaseListActivity;
import com.dradelor.base.http.GetRequestParmsBuild;
import com.dradelor.base.http.StringRequestParamsForGet;
import com.dradelor.domain.CreditEvent;
import com.dradelor.domain.PrizeLink;
import com.dradelor.init.Global;
import com.dradelor.init.LoginModel;
import com.dradelor.response.CreditEventListResponse;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.quavenor.json.JSONParse;

public class IntegralActiveListActivity extends BaseListActivity {

	/**
	 * Inflated once without a parent and returned by the adapter for position 0 on every call, so
	 * its child views keep whatever the latest response wrote into them.
	 */
	LinearLayout headerLayout;
	TextView activeTitle;
	TextView activeContent;
	ImageView activeImage;
	
	/**
	 * Backing data for the adapter, read directly by IntegralActiveAdapter. A refresh clears it
	 * and every response appends to it, so it grows page by page until the next refresh.
	 */
	List<PrizeLink> prizeLinkList = new ArrayList<PrizeLink>();

	@Override
	protected void onCreateSetContentView(Bundle savedInstanceState) {
		setContentView(R.layout.integral_active_layout);
		headerLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.integral_active_header,
						null);
		activeImage = (ImageView) headerLayout.findViewById(R.id.active_image);
		activeContent = (TextView) headerLayout.findViewById(R.id.active_content);
		activeTitle = (TextView) headerLayout.findViewById(R.id.active_title);
	}

	@Override
	protected void initRefreshListView() {
		super.initRefreshListView();

		mbarTitle.setText(getString(R.string.center_integral_activities));
		// The adapter must exist before any response arrives, because the callback calls
		// notifyDataSetChanged on mAdapter.
		mAdapter = new IntegralActiveAdapter();
		mPullToRefreshListView.setAdapter(mAdapter);
		mPullToRefreshListView.setOnItemClickListener(this);
	}

	@Override
	protected void loadData(boolean initlizal, final boolean refresh, boolean loadMore) {
		super.loadData(initlizal, refresh, loadMore);
		StringRequestParamsForGet requestParamsForGet = new StringRequestParamsForGet(
			Request.Method.GET, new GetRequestParmsBuild() {

			@Override
			protected Map<String, String> getRequestParamasForGet() {
				// super.loadData runs before this map is built, so mPageNo is read after the base
				// class has handled the load.
				return new ApiParams().with("userId", LoginModel.getUserId())
							.with("ssnId", LoginModel.getSessionId())
							.with("pageNo", mPageNo)
							.with("cltId", Global.getInstance().getAesClientId())
							.with("verNo", cvUpdate.getCurrentVersion())
							.with("cltType", "1");
			}
		}.buildGetRequestParamas(ApiUrlConstants.CREDIT_EVENT_LIST_URL), new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				// An error response stops here without dismissing loading or touching the list.
				// Otherwise the loading indicator is dismissed before parsing.
				if (hasErrorOccured(response))
					return;

				onJsonResoonseDismissLoading(response);
				CreditEventListResponse creditEventResponse = JSONParse
									.parse(response, CreditEventListResponse.class);
				// A response that does not parse, or that has no prize list, leaves both the list
				// and the header unchanged.
				if (creditEventResponse == null
									|| creditEventResponse.getPrizeLinkList() == null)
					return;
				
				// dataFlag arrives as text and must hold an integer, because Integer.parseInt
				// throws on anything else, including null.
				mDataFlag = Integer.parseInt(creditEventResponse.getDataFlag());
				List<PrizeLink> newPrizeLinkList = creditEventResponse.getPrizeLinkList();
				// On refresh the old rows are dropped before the new page is appended, so only the
				// returned page remains. Without refresh the page is added after the existing
				// rows.
				if(refresh){
					prizeLinkList.clear();
					updateReflashLabel();
					mAdapter.notifyDataSetChanged();
				}
				prizeLinkList.addAll(newPrizeLinkList);
				mAdapter.notifyDataSetChanged();
				CreditEvent creditEvent = creditEventResponse.getCreditEvent();
				if(creditEvent != null){
					activeContent.setText(creditEvent.getIntegrationActivityContent());
					activeTitle.setText(creditEvent.getIntegrationActivityTitle());
					// The header image loads asynchronously, so its height is adjusted only once
					// the bitmap arrives, in onLoadingComplete.
					ImageLoader.getInstance().displayImage(creditEvent.getIntegrationActivityImageUrl(),
							activeImage, Global.getInstance().mDefaultDisplayImageOptions, 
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
									// Scale the header image height up to the available screen width
									int screenWidth = (int) (mScreenWidth - 10 * mDensity * 2);
									// Only narrower images are stretched. A 510 by 200 bitmap
									// gives aspt 1020/510 = 2 and a new height of 400, while an
									// image at least as wide keeps its layout height. The cast
									// requires the image's layout params to be LinearLayout
									// params.
									if(screenWidth > width) {
										float aspt = (float) screenWidth / (float) width;
										int newHeight = (int) (height * aspt);
										LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view
												.getLayoutParams();
										layoutParams.height = newHeight;
										view.setLayoutParams(layoutParams);
									}
									
								}
								
								@Override
								public void onLoadingCancelled(String imageUri, View view) {
									
								}
					});
					// The event is stored as the image's tag so the click handler reads the event
					// from the latest response.
					activeImage.setTag(creditEvent);
					activeImage.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							CreditEvent creditEvent = (CreditEvent) activeImage.getTag();
						}
					});
				}
			}

		}, errorListener());
		executeRequest(requestParamsForGet);
	}

	/**
	 * Two view types keep header and prize rows in separate recycling pools, so a convertView
	 * passed for a prize row is always a prize row carrying its view holder tag.
	 */
	class IntegralActiveAdapter extends BaseAdapter {
		final int ITEM_TYPE_HEADER = 0;
		final int ITEM_TYPE_CONTENT = 1;
		final int ITEM_TYPE_COUNT = 2;

		@Override
		public int getCount() {
			// One extra position holds the header. Three prizes give a count of 4, and an empty
			// list still shows the header.
			return prizeLinkList.size() + 1;
		}

		@Override
		public int getViewTypeCount() {
			return ITEM_TYPE_COUNT;
		}

		@Override
		public int getItemViewType(int position) {
			return position == 0 ? ITEM_TYPE_HEADER : ITEM_TYPE_CONTENT;
		}

		@Override
		public boolean isEnabled(int position) {
			// The header reports itself as disabled, so the list does not treat it as a clickable
			// item.
			int viewType = getItemViewType(position);
			switch (viewType) {
				case ITEM_TYPE_HEADER:
					return false;
			}
			return super.isEnabled(position);
		}

		@Override
		public Object getItem(int position) {
			int viewType = getItemViewType(position);
			switch (viewType) {
				case ITEM_TYPE_HEADER:
					return null;
				case ITEM_TYPE_CONTENT:
					// Content positions map back by one: position 2 returns prizeLinkList.get(1).
					return prizeLinkList.get(position - 1);
			}
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			IntegralActiveViewHolder viewHolder = null;
			int viewType = getItemViewType(position);
			switch (viewType) {
				case ITEM_TYPE_HEADER:
					// The same headerLayout is returned every time, and convertView is ignored for
					// the header.
					convertView = headerLayout;
					break;
				case ITEM_TYPE_CONTENT:
					// A new row is inflated once and its child views are cached in a view holder.
					// A recycled row reuses that holder from its tag.
					if (convertView == null) {
						viewHolder = new IntegralActiveViewHolder();
						convertView = getLayoutInflater().inflate(
							R.layout.listitem_integral_active, null);
						viewHolder.prizeImage = (ImageView) convertView
							.findViewById(R.id.prize_image);
						viewHolder.prizeName = (TextView) convertView
							.findViewById(R.id.prize_name);
						viewHolder.prizeProvider = (TextView) convertView
							.findViewById(R.id.prize_provider);
						viewHolder.prizePrice = (TextView) convertView
							.findViewById(R.id.prize_price);
						viewHolder.prizeIntegral = (TextView) convertView
							.findViewById(R.id.prize_integral);
						viewHolder.totalAndRemind = (TextView) convertView
							.findViewById(R.id.prize_total_remind);
						convertView.setTag(viewHolder);
					}
					
					viewHolder = (IntegralActiveViewHolder) convertView.getTag();
					PrizeLink prizeLink = (PrizeLink) getItem(position);
					viewHolder.prizeName.setText(prizeLink.getPrizeName());
					viewHolder.prizeProvider.setText(prizeLink.getPrizeProvider());
					viewHolder.prizePrice.setText(prizeLink.getPrizeValue());
					// The points cost and the total and remaining counts are formatted through
					// string resources, with the values passed as format arguments.
					viewHolder.prizeIntegral.setText(getString(R.string.integral_exchange, prizeLink.getExchangeIntegralCount()));
					viewHolder.totalAndRemind.setText(getString(R.string.integral_active_total_and_remind, prizeLink.getPrizeCount(), prizeLink.getPrizeRemindCount()));
					ImageLoader.getInstance().displayImage(prizeLink.getPrizeImageUrl(),
							viewHolder.prizeImage,
							Global.getInstance().mDefaultDisplayImageOptions);
					break;
			}

			return convertView;
		}
		
		class IntegralActiveViewHolder {
			ImageView prizeImage;
			TextView prizeName, prizeProvider, prizePrice, prizeIntegral, totalAndRemind;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// getItem subtracts one for the header, so the click position must use the same numbering
		// as the adapter.
		PrizeLink prizeLink = (PrizeLink) mAdapter.getItem(position);
		PrizeDetailActivity.buildIntentAndStart(activity, prizeLink.getPrizeId());
	}
	
}
