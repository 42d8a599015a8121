/*
 * City convenience-service detail screen. On create it sets its layout, inflates the header
 * (before `initView` and the parent's list setup read it) and requests the entry with a cached
 * GET. The response lands in `onJsonResoonseDismissLoading`, which fills the header, the image
 * strip and the location, phone, share and comment fields the parent classes read. `loadData`
 * additionally loads the comment list, so comments follow the list's own load and refresh cycle.
 */
package com.dradelor.ui.convience;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradelor.ApiUrlConstants;
import com.dradelor.R;
import com.dradelor.base.ApiParams;
import com.dradelor.base.http.GetRequestParmsBuild;
import com.dradelor.base.http.StringRequestParamsForGet;
import com.dradelor.constant.AddFavouriteModule;
import com.dradelor.domain.ConvenienceDetail;
import com.dradelor.init.Global;
import com.dradelor.init.LoginModel;
import com.dradelor.response.ConvenienceDetailResponse;
import com.dradelor.tables.CodeUtil;
import com.dradelor.util.DetailNavUtil;

import java.util.Map;

import org.quavenor.json.JSONParse;

/**
 * 同城便民服务详情页面
 */
public class CityConvenienceDetailActivity extends
		AbatractConvienceDetailActivity {
	TextView title, area, level, type;

	@Override
	protected void onCreateSetContentView(Bundle savedInstanceState) {
		// The parent reads `conv_id` first, so `mConvId` is set before the detail request below
		// uses it.
		super.onCreateSetContentView(savedInstanceState);
		setContentView(R.layout.detail_city_convience_layout);
		((TextView) findViewById(R.id.tv_conv_title)).setText(R.string.conv_city_convience);
		// The header is inflated here because the parent's `initRefreshListView` and `initView`
		// both look up views inside it.
		mDetailHeader = (LinearLayout) getLayoutInflater().inflate(
				R.layout.detail_city_convience_header, null);
		initView();
		mModuleFlag = AddFavouriteModule.MODULE_FLAG_READILY_CONVENIENT_INFORMATION;
		// 加载便民服务详情
		loadConviceDetailData(true, false, false);
		DetailNavUtil.showDetailNav(activity, DetailNavUtil.DetailNavType.DETAIL_CONV);
	}

	private void initView() {
		title = (TextView) mDetailHeader.findViewById(R.id.title);
		area = (TextView) mDetailHeader.findViewById(R.id.area);
		level = (TextView) mDetailHeader.findViewById(R.id.level);
		type = (TextView) mDetailHeader.findViewById(R.id.type);
	}

	@Override
	protected void initRefreshListView() {
		super.initRefreshListView();
		// This screen always shows the provider introduction section; the promotion section is
		// left as the layout has it.
		mProviderBriefLayout.setVisibility(View.VISIBLE);
	}

	@Override
	protected void loadData(boolean initial, boolean refresh, boolean loadMore) {
		super.loadData(initial, refresh, loadMore);
		// Each list load or refresh also fetches comments, using the page number managed by the
		// parent list.
		loadCommentListData(initial, refresh, loadMore);
	}

	protected void loadConviceDetailData(final boolean initial,
			final boolean isRefresh, boolean loadMore) {
		// The parameters are appended to the URL as a GET query, and the response may be served
		// from cache.
		executeRequest(new StringRequestParamsForGet(
				com.android.volley.Request.Method.GET,
				new GetRequestParmsBuild() {
					@Override
					protected Map<String, String> getRequestParamasForGet() {
						return new ApiParams()
								.with("userId", LoginModel.getUserId())
								.with("ssnId", LoginModel.getSessionId())
								.with("cvnId", mConvId)
								.with("userName", LoginModel.getAccount())
								.with("cltId", Global.getInstance().getAesClientId())
								.with("verNo", cvUpdate.getCurrentVersions())
								.with("cltType", "1");
					}
				}.buildGetRequestParamas(ApiUrlConstants.CONVENIENCE_DETAIL_URL),
				stringListener(), initialErrorListener()).setShouldCache(true));
	}

	@Override
	protected void onJsonResoonseDismissLoading(String stringResponse) {
		// If the activity has finished, the response is dropped before any views are touched.
		if (!activityHasFinished(stringResponse)) {
			super.onJsonResoonseDismissLoading(stringResponse);
		} else {
			return;
		}
		ConvenienceDetailResponse resp = JSONParse.parse(stringResponse,
				ConvenienceDetailResponse.class);
		if (resp != null && resp.getConvenienceDetail() != null) {
			// Once a detail object is present, `mShowContainer` is hidden before the fields are
			// filled.
			mShowContainer.setVisibility(View.GONE);
			ConvenienceDetail convenienceDetail = resp.getConvenienceDetail();
			shareUrl = resp.getShareUrl();
			// 获取纬度和经度
			mLatitude = convenienceDetail.getLatitude();
			mLongitude = convenienceDetail.getLongitude();

			// The attachments are appended to the shared list that `wrapHorizalScrollView` turns
			// into images.
			if (convenienceDetail.getAttachList().size() != 0) {
				mDetailAttachList.addAll(convenienceDetail.getAttachList());
			}

			// 没有图片时隐藏图片滚动条
			if (mDetailAttachList.size() == 0) {
				mHorizontalScrollView.setVisibility(View.GONE);
			}
			wrapHorizalScrollView(convenienceDetail.getConvenienceTitle(), convenienceDetail.getCommentAllowFlag());

			// 详情标题
			title.setText(convenienceDetail.getConvenienceTitle());
			mOriginalMainPostTitle = convenienceDetail.getConvenienceTitle();
			
			// 便民服务类型
			String typeKey = convenienceDetail.getConvenienceType();
			String typeValue = CodeUtil.getConvTypeVaule(activity, typeKey);
			// An unknown type key gives an empty value, so the view is cleared instead of showing
			// a label with a blank type.
			if (TextUtils.isEmpty(typeValue)) {
				type.setText("");
			} else {
				type.setText(getString(R.string.conv_city_list_type, typeValue));
			}

			// 区域和地区
			String areaKey = convenienceDetail.getAreaFlag();
			String areaValue = CodeUtil.getAreaVaule(activity, areaKey);
			String distKey = convenienceDetail.getDistrictFlag();
			// The district is looked up under its area key, so the same district flag can mean
			// different places in different areas.
			String disValue = CodeUtil.getDistValue(areaKey, distKey);
			area.setText(getResources().getString(
					R.string.detail_city_conv_area, areaValue, disValue));

			// 设置服务提供商地址和电话
			mProviderAddressView.setText(getString(R.string.prize_provider_address, convenienceDetail.getCovnAddress()));
			// The phone text includes its label; the parent's dial button later keeps only the
			// dialable characters.
			mProviderTelView.setText(getString(R.string.prize_provider_tel,convenienceDetail.getCovnTel()));

			// 服务提供商的简介
			mProviderBriefView.setText(convenienceDetail.getConvIntroduction());

			// 等级
			level.setText(getString(R.string.conv_level,convenienceDetail.getCovnLevel()));
			
			// 是否允许评论
			mCmtAllowFlag = convenienceDetail.getCommentAllowFlag();

		} else {
			// A response without a detail object goes to `filterOrderOfBusiness` instead of
			// filling the screen.
			filterOrderOfBusiness(stringResponse);
		}
	}
}
