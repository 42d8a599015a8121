/*
 * Shows a pull-to-refresh list of convenience links fetched page by page from the convenience list
 * endpoint, filtered by the area, service type and sort values held by the base activity. loadData
 * sends a GET request only when all three filters are set, and each non-empty response is appended
 * to convLinkList, which ConvListAdapter reads directly. Tapping a row opens
 * CityConvenienceDetailActivity with that entry's id, and changing a spinner empties the list and
 * reloads from the first call.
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
import com.dradelor.domain.ConvenienceLink;
import com.dradelor.init.Global;
import com.dradelor.init.LoginModel;
import com.dradelor.response.ConvenienceListResponse;
import com.dradelor.tables.CodeUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.quavenor.json.JSONParse;

public class CityConvenienceListActivity extends ConvBaseActivity {
	/**
	 * Backing store for ConvListAdapter. Each non-empty page is appended here, and it is emptied
	 * either when a response arrives with clear set or when a spinner selection changes.
	 */
	List<ConvenienceLink> convLinkList = new ArrayList<ConvenienceLink>();

	@Override
	protected void onCreateSetContentView(Bundle savedInstanceState) {
		setContentView(R.layout.convience_city_and_discount_list);
		mAdvModuleId = AdvModule.MODULE_CONV;// 广告模块ID
		mCategoryId = CategoryId.CATEGORY_CONVIENCE;// 同城便利
	}

	@Override
	protected void initRefreshListView() {
		// The base setup runs before the title, adapter and click listener are applied to the list
		// view.
		super.initRefreshListView();
		mbarTitle.setText(R.string.conv_city_convience);
		mAdapter = new ConvListAdapter();
		mPullToRefreshListView.setAdapter(mAdapter);
		// This activity is the click listener, and onItemClick maps the clicked position straight
		// to an entry of convLinkList.
		mPullToRefreshListView.setOnItemClickListener(this);
	}

	@Override
	protected void loadData(boolean initial, final boolean clear, boolean loadMore) {
		super.loadData(initial, clear, loadMore);
		// No request is sent unless area, service type and sort type are all non-empty. If any is
		// missing, the call does only the base class work.
		if (!TextUtils.isEmpty(mAreaFlag) && !TextUtils.isEmpty(mConvType) && !TextUtils.isEmpty(mSortType)) {
			executeRequest(new StringRequestParamsForGet(
					Method.GET,
					new GetRequestParmsBuild() {
						@Override
						protected Map<String, String> getRequestParamasForGet() {
							// The values are read when the parameters are built, so the current
							// page number and the current filter fields go into this request.
							return new ApiParams().with("dstFlg", mAreaFlag)
									.with("svcType", mConvType)
									.with("srtType", mSortType)
									.with("pageNo", mPageNo)
									.with("ssnId", LoginModel.getSessionId())
									.with("cltId", Global.getInstance().getAesClientId())
									.with("verNo", cvUpdate.getCurrentVersions()).with("userId", LoginModel.getUserId())
									.with("cltType", "1");
						}
					}.buildGetRequestParamas(ApiUrlConstants.CONVENIENCE_LIST_URL),
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							onJsonResoonseDismissLoading(response);
							onJsonResponseResetRefreshView(response);
							// An unparsable body, a null list or an empty list leaves convLinkList
							// and the adapter untouched, so the rows already shown stay visible.
							ConvenienceListResponse resp = JSONParse.parse(response, ConvenienceListResponse.class);
							if (resp != null && resp.getConvenienceLinkList() != null
									&& resp.getConvenienceLinkList().size() != 0) {
								// clear is final so the callback sees this call's value. Old rows
								// are dropped only once new data has arrived, not when the request
								// is sent.
								if (clear) {
									convLinkList.clear();
									updateReflashLabel();
									mAdapter.notifyDataSetChanged();
								}
								mShowContainer.setVisibility(View.GONE);
								// dataFlag must be a decimal integer string, and mDataFlag is
								// replaced on every non-empty page.
								mDataFlag = Integer.parseInt(resp.getDataFlag());
								List<ConvenienceLink> list = resp.getConvenienceLinkList();
								// Pages are appended in arrival order. For example, 10 rows shown
								// plus a 10-row page with clear false leaves 20 rows.
								convLinkList.addAll(list);
								mAdapter.notifyDataSetChanged();
							}
						}
					}, errorListener()).setShouldCache(true));
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position is used as an index into convLinkList through getItem, and the id argument
		// is ignored.
		ConvenienceLink convenienceLink = (ConvenienceLink) mAdapter.getItem(position);
		Intent detailIntent = new Intent(activity, CityConvenienceDetailActivity.class);
		detailIntent.putExtra("conv_id", convenienceLink.getConvenienceId());
		startActivity(detailIntent);
	}

	@Override
	protected void afterSpinnerItemSelected() {
		// The list is already emptied here, so loadData is called with clear false.
		clearDataAndNotifyDataChanged();
		loadData(true, false, false);
	}

	private void clearDataAndNotifyDataChanged() {
		convLinkList.clear();
		// The null check lets this run before initRefreshListView has created the adapter.
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
	}

	class ConvListAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return convLinkList.size();
		}

		@Override
		public Object getItem(int position) {
			return convLinkList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0, and the click handling relies on position instead.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup partent) {
			// A holder is created only when a row is inflated. Recycled rows reuse the holder
			// stored in their tag.
			if (convertView == null) {
				ViewHolder holder = new ViewHolder();
				convertView = getLayoutInflater().inflate(R.layout.listitem_city_convience, null);
				holder.convImage = (ImageView) convertView.findViewById(R.id.conv_image);
				holder.convName = (TextView) convertView.findViewById(R.id.conv_name);
				holder.convType = (TextView) convertView.findViewById(R.id.conv_type);
				holder.convArea = (TextView) convertView.findViewById(R.id.conv_area);
				holder.convDist = (TextView) convertView.findViewById(R.id.conv_dist);
				holder.convLevel = (TextView) convertView.findViewById(R.id.conv_level);
				convertView.setTag(holder);
			}
			ViewHolder holder = (ViewHolder) convertView.getTag();
			ConvenienceLink convenienceLink = (ConvenienceLink) getItem(position);
			holder.convName.setText(convenienceLink.getConvenienceTitle());

			// 服务类型
			String typeCodekey = convenienceLink.getConvenienceType();
			String typeVaule = CodeUtil.getConvTypeVaule(activity, typeCodekey);
			// The type text is set to empty for codes with no value, because a recycled row may
			// still show a previous entry's type.
			if (typeVaule != null && !typeVaule.equals("")) {
				holder.convType.setText(getString(R.string.conv_city_list_type, typeVaule));
			} else {
				holder.convType.setText("");
			}
			
			// 省市级
			String areaKey = convenienceLink.getAreaFlag();
			String areaValue = CodeUtil.getAreaVaule(activity, areaKey);
			// The area view is hidden when the lookup gives nothing and made visible again
			// otherwise, since a recycled row may have been hidden earlier.
			if (TextUtils.isEmpty(areaValue)) {
				holder.convArea.setVisibility(View.GONE);
			} else {
				holder.convArea.setVisibility(View.VISIBLE);
				holder.convArea.setText(getString(R.string.conv_city_list_area, areaValue));
			}
			
			// 区县级
			String distKey = convenienceLink.getDistrictFlag();
			// The district lookup needs the area key as well as the district key. Its result is
			// set as returned, with no empty check.
			String distValue = CodeUtil.getDistValue(areaKey,distKey);
			holder.convDist.setText(distValue);

			// The comment level is turned into a string to fill the format resource.
			holder.convLevel.setText(getString(R.string.conv_level, String.valueOf(convenienceLink.getCommentLevel())));
			// The image loads asynchronously into this row's image view using the shared default
			// display options.
			ImageLoader.getInstance().displayImage(convenienceLink.getThumbnailUrl(), holder.convImage,
					Global.getInstance().mDefaultDisplayImageOptions);
			return convertView;
		}
	}

	/**
	 * Caches the row's child views so getView skips repeated findViewById calls on recycled rows.
	 */
	class ViewHolder {
		ImageView convImage;
		TextView convName;
		TextView convType;
		TextView convDist;
		TextView convArea;
		TextView convLevel;
	}

}
