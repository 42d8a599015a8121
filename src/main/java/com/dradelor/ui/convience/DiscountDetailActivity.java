/*
 * Shows one discount promotion: a header with its title, area, type, shop, level, dates and view
 * count, plus provider contact lines, attached images and a comment list. onCreateSetContentView
 * inflates the header, binds its views and sends the detail request once. The detail JSON is
 * parsed in the onJsonResoonseDismissLoading override, which fills the screen from it. Comment
 * pages load separately through loadData, and mConvId is sent as the request's event id.
 */
package com.dradelor.ui.convience;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.baidu.mobstat.StatService;
import com.dradelor.ApiUrlConstants;
import com.dradelor.R;
import com.dradelor.base.ApiParams;
import com.dradelor.base.http.GetRequestParmsBuild;
import com.dradelor.base.http.StringRequestParamsForGet;
import com.dradelor.constant.AddFavouriteModule;
import com.dradelor.constant.StatConf;
import com.dradelor.domain.DiscountDetail;
import com.dradelor.init.Global;
import com.dradelor.init.LoginModel;
import com.dradelor.response.DiscountDetailResponse;
import com.dradelor.tables.CodeUtil;
import com.dradelor.util.DetailNavUtil;

import java.util.Map;

import org.quavenor.json.JSONParse;

public class DiscountDetailActivity extends AbatractConvienceDetailActivity {
   
	TextView discountTitle;
	TextView discountArea;
	TextView discountType;
	TextView shopName;
	TextView discountLevel;
	TextView discountTime;
	TextView createTime;
	TextView browseCount;
	
	@Override
	protected void onCreateSetContentView(Bundle savedInstanceState) {
		super.onCreateSetContentView(savedInstanceState);
		setContentView(R.layout.detail_discount_layout);
		StatConf.StatEvent se = StatConf.StatEvent.cv_discountDetail;
		// Records a statistics event with the id and label of cv_discountDetail each time the
		// screen is created.
		StatService.onEvent(this, se.getId(),se.getLabel());
		// 初始化头部view
		mDetailHeader = (LinearLayout) getLayoutInflater().inflate(R.layout.detail_discount_header, null);
		// initView has to run after mDetailHeader is inflated, because every view except the bar
		// title is looked up inside that header.
		initView();
		// Sets the base-class module flag to the promotions value from AddFavouriteModule.
		mModuleFlag = AddFavouriteModule.MODULE_FLAG_READILY_PROMOTIONS;
		// The detail request is sent only here; loadData fetches comments only.
		loadPromotionDetailData(true,false,false);
		DetailNavUtil.showDetailNav(activity,DetailNavUtil.DetailNavType.DETAIL_DISCOUNT);
	}

	private void initView() {
		((TextView) findViewById(R.id.tv_conv_title)).setText(R.string.conv_discount_title);
		 discountTitle = (TextView) mDetailHeader.findViewById(R.id.detail_title);;
		 discountArea = (TextView)  mDetailHeader.findViewById(R.id.detail_area);
		 discountType = (TextView)  mDetailHeader.findViewById(R.id.discount_type);
		 shopName = (TextView)  mDetailHeader.findViewById(R.id.discount_shop_name);
		 discountLevel = (TextView)  mDetailHeader.findViewById(R.id.discount_level);
		 discountTime = (TextView)  mDetailHeader.findViewById(R.id.discount_time);
		 createTime = (TextView)  mDetailHeader.findViewById(R.id.create_time);
		 browseCount = (TextView)  mDetailHeader.findViewById(R.id.browse_count);
	}
	
	@Override
	protected void initRefreshListView() {
		super.initRefreshListView();
		// Makes the brief section visible for this detail type; its text is filled once the detail
		// arrives.
		mPromotionBriefLayout.setVisibility(View.VISIBLE);
	}

	@Override
	protected void loadData(final boolean initial,final boolean isRefresh,final boolean loadMore) {
		// Paging and refresh flags for the comment list pass straight through to
		// loadCommentListData.
		super.loadData(initial, isRefresh, loadMore);
		// 加载Comment
		loadCommentListData(initial,isRefresh,loadMore);
	}
   
	private void loadPromotionDetailData(final boolean initial,final boolean isRefresh,final boolean loadMore){
		executeRequest(new StringRequestParamsForGet(Method.GET, new GetRequestParmsBuild() {
			@Override
			protected Map<String, String> getRequestParamasForGet() {
				// The request is keyed by mConvId; with caching on, a repeat visit may be answered
				// from the cache.
				return new ApiParams().with("userId", LoginModel.getUserId())
						.with("ssnId",LoginModel.getSessionId())// 会话ID
						.with("evntId",mConvId)// 优惠活动ID
						.with("userName", LoginModel.getAccount())
						.with("cltId", Global.getInstance().getAesClientId())
						.with("verNo", cvUpdate.getCurrentVersion())
						.with("cltType", "1");
			}
		}.buildGetRequestParamas(ApiUrlConstants.DISCOUNT_DETAIL_URL), stringListener(),initialErrorListener()).setShouldCache(true));
	}

	@Override
	protected void onJsonResoonseDismissLoading(String stringResponse) {
		// Base handling runs first, then the same string is parsed again as a detail response.
		super.onJsonResoonseDismissLoading(stringResponse);
		DiscountDetailResponse resp = JSONParse.parse(stringResponse,DiscountDetailResponse.class);
		// A reply with no detail object goes to filterOrderOfBusiness for business status handling
		// instead.
		if(resp!=null && resp.getDiscountDetail()!=null){
			 mShowContainer.setVisibility(View.GONE);
			 DiscountDetail detail = resp.getDiscountDetail();
			 
			 shareUrl = resp.getShareUrl();
			 mLatitude = detail.getLatitude();
			 mLongitude = detail.getLongitude();
			 
			 // Attachments are appended to the existing list, not replaced; if the list is still
			 // empty afterwards, the horizontal image strip is hidden.
			 mDetailAttachList.addAll(detail.getAttachList());
			
			 if(mDetailAttachList.size()==0){
					mHorizontalScrollView.setVisibility(View.GONE);
			 }
			 // The title and comment flag go to the image-strip wrapper, and the title is also
			 // kept in mOriginalMainPostTitle.
			 wrapHorizalScrollView(detail.getPromotionTitle(), detail.getCommentAllowFlag()); 
			 mOriginalMainPostTitle = detail.getPromotionTitle();
			 
			 mProviderAddressView.setText(getString(R.string.prize_provider_address,detail.getDisscountAddress()));
			 mProviderTelView.setText(getString(R.string.prize_provider_tel,detail.getDisscountTel()));
			 mPromotionBriefView.setText(detail.getDisscountIntroduction());
			 
			 discountTitle.setText(detail.getPromotionTitle());
			 String areaKey = detail.getAreaFlag();
			 String areaValue = CodeUtil.getAreaVaule(activity, areaKey);
			 if(TextUtils.isEmpty(areaValue)){
					discountArea.setText("");
			 }else{
				 discountArea.setText(getString(R.string.conv_area, areaValue));
			 }
			 
			 String typeKey = detail.getPromotionType();
			 String typeValue = CodeUtil.getConvTypeVaule(activity, typeKey);
			 // Unlike the list row, an unknown type hides this view instead of leaving it blank.
			 if(TextUtils.isEmpty(typeValue)){
				 discountType.setVisibility(View.GONE);
			 }else{
				 discountType.setVisibility(View.VISIBLE);
				 discountType.setText(getString(R.string.conv_city_list_type, typeValue));
			 }
			 shopName.setText(detail.getShopName());
			 discountLevel.setText(getString(R.string.conv_level, detail.getShopLevel()));
			 discountTime.setText(getString(R.string.promotion_valid_time,detail.getBeginTime(),detail.getEndTime()));
			 createTime.setText(detail.getCreateTime());
			 browseCount.setText(getString(R.string.promotion_click_count,detail.getBrowseCount()));
			 
			 // Stores the comment permission in the base-class field mCmtAllowFlag.
			 mCmtAllowFlag = detail.getCommentAllowFlag();
		}else{// 业务状态码处理
			filterOrderOfBusiness(stringResponse);
		}
	}
	
}
