/*
 * Drives a filtered list screen with three spinners for area, service type and sort order, plus a
 * flipping banner whose images open detail screens. initRefreshListView fills the area and sort
 * spinners from group codes and starts the banner request. The first loadData finds no type key
 * yet and fetches the categories; their arrival fills the third spinner and calls
 * afterSpinnerItemSelected. Each spinner keeps its Code list in its tag and writes the chosen key
 * into one of three shared filter fields, which a subclass reads when it builds its own request.
 */
package com.dradelor.ui.convience;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.ViewFlipper;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.dradelor.ApiUrlConstants;
import com.dradelor.R;
import com.dradelor.base.ApiParams;
import com.dradelor.base.BaseListActivity;
import com.dradelor.base.http.GetRequestParmsBuild;
import com.dradelor.base.http.StringRequestParamsForGet;
import com.dradelor.constant.AdType;
import com.dradelor.constant.CategoryId;
import com.dradelor.domain.AdvertisingImg;
import com.dradelor.domain.Code;
import com.dradelor.domain.CodeGroup;
import com.dradelor.init.Global;
import com.dradelor.init.LoginModel;
import com.dradelor.response.AdvertisingImgResponse;
import com.dradelor.tables.CategoryUtil;
import com.dradelor.tables.GroupCodeUtil;
import com.dradelor.ui.center.IntegralActiveListActivity;
import com.dradelor.ui.news.AdDetailActivity;
import com.dradelor.ui.news.NewsDetailActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.quavenor.json.JSONParse;

/**
 * 都市便民、优惠信息列表的基类：地区、服务类型、排序三个筛选条件和顶部广告条。
 * Subclasses set mAdvModuleId and mCategoryId in onCreateSetContentView and load their list with
 * mAreaFlag, mConvType and mSortType once all three are set. Areas and sort orders come from the
 * master codes, the service types from the server's categories for mCategoryId (cached in the
 * category table, which the rows' type labels read). The banner stands above the list, not in it,
 * so list positions stay the data positions.
 */
public abstract class ConvBaseActivity extends BaseListActivity implements AdapterView.OnItemSelectedListener {
	/** 广告模块ID（AdvModule） */
	protected String mAdvModuleId;
	/** 服务大类ID（CategoryId） */
	protected String mCategoryId;
	/** 筛选条件：地区、服务类型、排序 */
	protected String mAreaFlag, mConvType, mSortType;

	/**
	 * Wraps the banner; it is made visible only after at least one image arrives, and the close
	 * button hides it for good.
	 */
	View mAdvertiseContainer;
	/**
	 * Holds one ImageView per banner image and cycles through them only when there are two or
	 * more.
	 */
	ViewFlipper mViewFlipper;

	/** 筛选条件改变后重新加载列表 */
	protected abstract void afterSpinnerItemSelected();

	@Override
	protected void initRefreshListView() {
		super.initRefreshListView();
		// The area spinner always uses the codes of group_code_key_1, whatever the category.
		initSpinner(R.id.convience_city_area_spinner, GroupCodeUtil.getCodeList(getString(R.string.group_code_key_1)));
		// The convenience category sorts by the group_code_key_13 codes and every other category
		// by group_code_key_14, so mCategoryId must be set before this runs.
		int sortGroup = CategoryId.CATEGORY_CONVIENCE.equals(mCategoryId) ? R.string.group_code_key_13
				: R.string.group_code_key_14;
		initSpinner(R.id.convience_city_level_spinner, GroupCodeUtil.getCodeList(getString(sortGroup)));

		mAdvertiseContainer = findViewById(R.id.advertise_container);
		mViewFlipper = (ViewFlipper) findViewById(R.id.view_flipper);
		findViewById(R.id.advertise_close).setOnClickListener(this);
		// mAdvModuleId is read while the banner URL is built, so it must already be set when this
		// runs.
		loadAdvertisingImg();
	}

	/**
	 * The service types arrive first; until then the subclasses send nothing.
	 */
	@Override
	protected void loadData(boolean initlizal, boolean refresh, boolean loadMore) {
		super.loadData(initlizal, refresh, loadMore);
		// While mConvType is empty (on the first load, or after a category reply with no entries)
		// every load asks for the categories again; once a key is set they are not fetched again.
		if (TextUtils.isEmpty(mConvType)) {
			loadCategoryData();
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.advertise_close) {
			// The flipper is stopped before the banner is hidden so that it does not keep cycling
			// out of sight.
			mViewFlipper.stopFlipping();
			mAdvertiseContainer.setVisibility(View.GONE);
		} else {
			super.onClick(v);
		}
	}

	/**
	 * The spinner's codes ride in its tag; the first code is the filter until the user picks another.
	 */
	private void initSpinner(int spinnerId, List<Code> codeList) {
		List<String> values = new ArrayList<String>();
		for (Code code : codeList) {
			values.add(code.getCodeValue());
		}
		Spinner spinner = (Spinner) findViewById(spinnerId);
		// The tag keeps the Code list aligned by index with the adapter's values, and
		// onItemSelected relies on that alignment.
		spinner.setTag(codeList);
		spinner.setAdapter(new ArrayAdapter<String>(this, R.layout.listitem_spinner, R.id.spinner_item, values));
		spinner.setOnItemSelectedListener(this);
		// Setting the first key here, before Android reports the initial selection of position 0,
		// means that first callback sees an unchanged key and does not reload. An empty list
		// leaves the filter as it was.
		if (!codeList.isEmpty()) {
			setFilter(spinnerId, codeList.get(0).getCodeKey());
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// Looks the key up by position in the tagged list; for example, position 2 on the area
		// spinner reads the third code's key.
		String key = ((List<Code>) parent.getTag()).get(position).getCodeKey();
		// 初始选中和重复选中同一项都不重新加载
		if (!key.equals(getFilter(parent.getId()))) {
			// The field is written before the callback so that the subclass load reads the new
			// key.
			setFilter(parent.getId(), key);
			afterSpinnerItemSelected();
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	/**
	 * Any id other than the area or service-type spinner falls through to the sort field, so the
	 * sort spinner needs no case of its own.
	 */
	private String getFilter(int spinnerId) {
		if (spinnerId == R.id.convience_city_area_spinner) {
			return mAreaFlag;
		} else if (spinnerId == R.id.convience_city_service_type_spinner) {
			return mConvType;
		}
		return mSortType;
	}

	/**
	 * Uses the same mapping as getFilter. The two must stay in step, or onItemSelected would
	 * compare against one field and write to another.
	 */
	private void setFilter(int spinnerId, String key) {
		if (spinnerId == R.id.convience_city_area_spinner) {
			mAreaFlag = key;
		} else if (spinnerId == R.id.convience_city_service_type_spinner) {
			mConvType = key;
		} else {
			mSortType = key;
		}
	}

	/**
	 * 便民信息获取大类：caches the categories, fills the type spinner and loads the first page.
	 */
	private void loadCategoryData() {
		executeRequest(new StringRequestParamsForGet(Method.GET, new GetRequestParmsBuild() {
			@Override
			protected Map<String, String> getRequestParamasForGet() {
				// ctgId chooses which categories come back; the other keys carry the session,
				// client and version values that the banner request also sends.
				return new ApiParams().with("ctgId", mCategoryId)
						.with("ssnId", LoginModel.getSessionId())
						.with("cltId", Global.getInstance().getAesClientId())
						.with("verNo", cvUpdate.getCurrentVersions())
						.with("userId", LoginModel.getUserId())
						.with("cltType", "1");
			}
		}.buildGetRequestParamas(ApiUrlConstants.CATEGORY_DATA_URL), new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				// The loading view is dismissed before the error check, so it also ends on an
				// error reply.
				onJsonResoonseDismissLoading(response);
				if (hasErrorOccured(response)) {
					return;
				}
				CodeGroup resp = JSONParse.parse(response, CodeGroup.class);
				// Only a non-empty list replaces the cached categories. The spinner is then filled
				// from the category table, not from the reply, and afterSpinnerItemSelected is
				// called directly because onItemSelected skips the initial selection.
				if (resp != null && resp.getGroupCodeList() != null && resp.getGroupCodeList().size() != 0) {
					CategoryUtil.insertCategory(resp.getGroupCodeList());
					initSpinner(R.id.convience_city_service_type_spinner, CategoryUtil.getCategoryListConvert2CodeList());
					afterSpinnerItemSelected();
				} else {
					// In this branch mConvType stays empty, so the next loadData asks for the
					// categories again.
					filterOrderOfBusiness(response);
				}
			}
		}, errorListener()));
	}

	private void loadAdvertisingImg() {
		executeRequest(new StringRequestParamsForGet(Method.GET, new GetRequestParmsBuild() {
			@Override
			protected Map<String, String> getRequestParamasForGet() {
				// mdlFlg carries mAdvModuleId; the remaining keys match the category request.
				return new ApiParams().with("mdlFlg", mAdvModuleId)
						.with("ssnId", LoginModel.getSessionId())
						.with("cltId", Global.getInstance().getAesClientId())
						.with("verNo", cvUpdate.getCurrentVersions())
						.with("userId", LoginModel.getUserId())
						.with("cltType", "1");
			}
		}.buildGetRequestParamas(ApiUrlConstants.ADVERTISING_IMG_URL), new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				// Banner failures are silent: no error listener is given, and an empty or
				// unparsable reply leaves the banner as it was.
				AdvertisingImgResponse resp = JSONParse.parse(response, AdvertisingImgResponse.class);
				if (resp == null || resp.getAdvertiseImgList() == null || resp.getAdvertiseImgList().size() == 0) {
					return;
				}
				// Old images are removed first so that a repeated reply does not stack duplicates.
				mViewFlipper.removeAllViews();
				for (AdvertisingImg advImg : resp.getAdvertiseImgList()) {
					ImageView imageView = new ImageView(activity);
					imageView.setScaleType(ImageView.ScaleType.FIT_XY);
					// Each view carries its AdvertisingImg in the tag, and the click listener
					// reads the item back from the clicked view.
					imageView.setTag(advImg);
					imageView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							onAdvertiseClick((AdvertisingImg) v.getTag());
						}
					});
					ImageLoader.getInstance().displayImage(advImg.getLinkImageUrl(), imageView,
							Global.getInstance().mDefaultDisplayImageOptions);
					mViewFlipper.addView(imageView);
				}
				mAdvertiseContainer.setVisibility(View.VISIBLE);
				// A single image stays still; flipping starts only when there are two or more
				// images.
				if (mViewFlipper.getChildCount() > 1) {
					mViewFlipper.startFlipping();
				}
			}
		}, null));
	}

	/**
	 * Opens what the banner links to, by its AdType.
	 */
	private void onAdvertiseClick(AdvertisingImg advImg) {
		String advType = advImg.getAdvType();
		Intent intent;
		// advType arrives as text, so each AdType value is compared as a string. General and Web
		// both open AdDetailActivity with news_id.
		if (String.valueOf(AdType.General.getValue()).equals(advType)
				|| String.valueOf(AdType.Web.getValue()).equals(advType)) {
			intent = new Intent(activity, AdDetailActivity.class).putExtra("news_id", advImg.getOriginalId());
		} else if (String.valueOf(AdType.GeneralNews.getValue()).equals(advType)) {
			intent = new Intent(activity, NewsDetailActivity.class).putExtra("news_id", advImg.getOriginalId());
		} else if (String.valueOf(AdType.Convience.getValue()).equals(advType)) {
			// Convenience and Discount items pass their id as conv_id instead of news_id.
			intent = new Intent(activity, CityConvenienceDetailActivity.class).putExtra("conv_id", advImg.getOriginalId());
		} else if (String.valueOf(AdType.Discount.getValue()).equals(advType)) {
			intent = new Intent(activity, DiscountDetailActivity.class).putExtra("conv_id", advImg.getOriginalId());
		} else if (String.valueOf(AdType.Integral.getValue()).equals(advType)) {
			// Integral opens its list without passing any id.
			intent = new Intent(activity, IntegralActiveListActivity.class);
		} else {
			// An unknown or null type matches no branch and starts nothing.
			return;
		}
		startActivity(intent);
	}
}
