/*
 * Shows a paged, pull-to-refresh list of discount promotions and opens a promotion's detail screen
 * when a row is tapped. loadData sends a cached GET with the current area, type, sort and page
 * values. Its response handler appends the parsed links to discountLinkList, which the inner
 * adapter renders, so every change to that list is followed by notifyDataSetChanged. Changing a
 * spinner choice empties the list and reloads with the initial flag set.
 */
package com.dradelor.ui.convience;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.dradelor.ApiUrlConstants;
import com.dradelor.R;
import com.dradelor.base.ApiParams;
import com.dradelor.base.http.GetRequestParmsBuild;
import com.dradelor.base.http.StringRequestParamsForGet;
import com.dradelor.constant.AdvModule;
import com.dradelor.constant.CategoryId;
import com.dradelor.domain.DiscountLink;
import com.dradelor.init.Global;
import com.dradelor.init.LoginModel;
import com.dradelor.response.DiscountListResponse;
import com.dradelor.tables.CodeUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.quavenor.json.JSONParse;

public class DiscountActiveListActivity extends ConvBaseActivity {
	
	
	 /**
	  * Backing list shared by the response handler and the adapter; rows are only appended here or
	  * cleared by a refresh or a spinner change.
	  */
	 List<DiscountLink> discountLinkList = new ArrayList<DiscountLink>();
	
	 @Override
	protected void onCreateSetContentView(Bundle savedInstanceState) { 
			setContentView(R.layout.convience_city_and_discount_list);
			// Fills base-class fields with the discount module id and the provider category id;
			// this screen only sets them.
			mAdvModuleId = AdvModule.MODULE_DISCOUNT;
			mCategoryId = CategoryId.CATEGORY_PROVIDER;
	 }

	@Override
	protected void initRefreshListView() {
		super.initRefreshListView();
		mbarTitle.setText(R.string.conv_discount_title);
		mAdapter = new DisscountActiveAdapter();
		mPullToRefreshListView.setAdapter(mAdapter);
		// Registers this activity as the item listener, so taps arrive in onItemClick below.
		mPullToRefreshListView.setOnItemClickListener(this);
	}

	@Override
	protected void loadData(final boolean initial, final boolean refresh, final boolean loadMore) {
		super.loadData(initial,refresh,loadMore);
        // The request is skipped entirely if any of the area, type or sort filters is empty,
        // though the base loadData has already run by then.
        if (TextUtils.isEmpty(mAreaFlag) || TextUtils.isEmpty(mConvType) || TextUtils.isEmpty(mSortType)) {
            // 非法参数
            return;
        }
		// The query carries the three filters, the page number, session, client, version and user
		// ids, and a fixed client type of "1"; setShouldCache(true) lets Volley answer from its
		// cache.
		executeRequest(new StringRequestParamsForGet(Method.GET, new GetRequestParmsBuild() {
			@Override
			protected Map<String, String> getRequestParamasForGet() {
				return new ApiParams()
				.with("dstFlg", mAreaFlag)
				.with("svcType", mConvType)
				.with("srtType", mSortType)
				.with("pageNo", mPageNo)
				.with("ssnId", LoginModel.getSessionId())
				.with("cltId", Global.getInstance().getAesClientId())
				.with("verNo", cvUpdate.getCurrentVersion())
                .with("userId", LoginModel.getUserId())
                .with("cltType", "1");
			}
			
		}.buildGetRequestParamas(ApiUrlConstants.DISCOUNT_LIST_URL), new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				// Loading and refresh views are reset before parsing, so they are cleared even
				// when the body holds no links.
				onJsonResoonseDismissLoading(response);
				onJsonResponseResetRefreshView(response);
				DiscountListResponse resp = JSONParse.parse(response,DiscountListResponse.class);
				// A null parse, a missing list or an empty list leaves the current rows and the
				// empty-state container untouched.
				if(resp!=null && resp.getDiscountLinkList() != null && resp.getDiscountLinkList().size()!=0){
					 // On a pull-down refresh the old rows are dropped before the new page is
					 // added; a load-more keeps them and appends.
					 if(refresh){
						 discountLinkList.clear();
						 updateReflashLabel();
						 mAdapter.notifyDataSetChanged();
					 }
					 mShowContainer.setVisibility(View.GONE);
					 // dataFlag arrives as text and must parse as an integer; a non-numeric value
					 // throws NumberFormatException here, before any rows are added.
					 mDataFlag = Integer.parseInt(resp.getDataFlag());
					 List<DiscountLink> list = resp.getDiscountLinkList();
					 discountLinkList.addAll(list);
					 mAdapter.notifyDataSetChanged();
				}
			}
		}, errorListener()).setShouldCache(true));
	}

 

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		DiscountLink  discountLink = (DiscountLink) mAdapter.getItem(position);
		Intent detailIntent = new Intent(activity,DiscountDetailActivity.class);
		// The detail screen receives the promotion id under the key conv_id, which it reads as its
		// promotion id.
		detailIntent.putExtra("conv_id", discountLink.getPromotionId());
		startActivity(detailIntent);
	}
	
 	class DisscountActiveAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return discountLinkList.size();
		}

		@Override
		public Object getItem(int position) {
			return discountLinkList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Views are inflated and looked up once per new row; recycled rows reuse the holder
			// stored in the view's tag.
			if(convertView == null){
				DisscountActiveViewHolder holder = new DisscountActiveViewHolder();
				convertView = getLayoutInflater().inflate(R.layout.listitem_discount_activities, null);
				holder.title = (TextView) convertView.findViewById(R.id.discount_title);
				holder.area = (TextView) convertView.findViewById(R.id.discount_area);
				holder.type = (TextView) convertView.findViewById(R.id.discount_type);
				holder.provider = (TextView) convertView.findViewById(R.id.discount_provider);
				holder.level = (TextView) convertView.findViewById(R.id.discount_level);
				holder.validTime = (TextView) convertView.findViewById(R.id.discount_valid_time);
				holder.publishTime = (TextView) convertView.findViewById(R.id.discount_publish_time);
				holder.clickCount = (TextView) convertView.findViewById(R.id.discount_click_count);
				holder.photoView = (ImageView) convertView.findViewById(R.id.iv_image);
				convertView.setTag(holder);
			}
			DisscountActiveViewHolder holder = (DisscountActiveViewHolder) convertView.getTag();
			DiscountLink  discountLink = (DiscountLink) getItem(position);
			holder.title.setText(discountLink.getPromotionTitle());
			
			String areaKey = discountLink.getAreaFlag();
			// Area and type codes are mapped to text through CodeUtil; an empty result blanks the
			// field instead of showing a bare label.
			String areaValue = CodeUtil.getAreaVaule(activity, areaKey);
			if(TextUtils.isEmpty(areaValue)){
				holder.area.setText("");
			}else{
				holder.area.setText(getString(R.string.conv_area, areaValue));
			}
			
			String typeCodekey = discountLink.getPromotionType();
			String typeValue = CodeUtil.getConvTypeVaule(activity, typeCodekey);
			if(TextUtils.isEmpty(typeValue)){
				holder.type.setText("");
			}else{
				holder.type.setText(getString(R.string.conv_city_list_type, typeValue));;
			}
			
			holder.provider.setText(discountLink.getShopName());
			holder.level.setText(getString(R.string.conv_level, discountLink.getShopLevel()));
			holder.validTime.setText(getString(R.string.promotion_valid_time,discountLink.getBeginDate(),discountLink.getEndDate()));
			holder.publishTime.setText(discountLink.getCreateDate());
			holder.clickCount.setText(getString(R.string.promotion_click_count,discountLink.getBrowseCount()));
			// The thumbnail loads asynchronously into the recycled ImageView, using the shared
			// default display options.
			ImageLoader.getInstance().displayImage(discountLink.getThumbnailUrl(),holder.photoView,Global.getInstance().mDefaultDisplayImageOptions);
			
			return convertView;
		}
		
		class DisscountActiveViewHolder{
			TextView title;
			TextView area;
			TextView type;
			TextView provider;
			TextView publishTime;
			TextView clickCount;
			TextView level;
			TextView validTime;
			ImageView photoView;
		}
		
	}

	@Override
	protected void afterSpinnerItemSelected() {
		// Clearing first empties the screen before the newly filtered request, which is sent as an
		// initial load rather than a refresh.
		clearDataAndNotifyDataChanged();
		loadData(true, false, false);
	}

	private void clearDataAndNotifyDataChanged() {
		discountLinkList.clear();
		// mAdapter stays null until initRefreshListView assigns it, hence the check.
		if(mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
	}
	
}
