/*
 * Lists the user's favourites page by page from the server in myFavouriteList, which backs the
 * adapter. Tapping a row opens the activity registered for the item's module flag in clazzMap and
 * passes the original post id. Tapping a row's delete icon shows a confirmation dialog. Confirming
 * posts the deletion, and only a success return code removes the item from the local list.
 */
package com.dradelor.ui.center;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.dradelor.ApiUrlConstants;
import com.dradelor.R;
import com.dradelor.base.ApiParams;
import com.dradelor.base.BaseListActivity;
import com.dradelor.base.http.GetRequestParmsBuild;
import com.dradelor.base.http.StringRequestParamsForGet;
import com.dradelor.constant.AddFavouriteModule;
import com.dradelor.domain.MyFavourite;
import com.dradelor.domain.NewsDetail;
import com.dradelor.init.Global;
import com.dradelor.init.LoginModel;
import com.dradelor.response.DSBResponse;
import com.dradelor.response.UserFavouriteListResponse;
import com.dradelor.ui.active.HandyShootActivity;
import com.dradelor.ui.convience.AbstractDetailActivity;
import com.dradelor.ui.convience.CityConvenienceDetailActivity;
import com.dradelor.ui.convience.DiscountDetailActivity;
import com.dradelor.ui.convience.NoticeDetailActivity;
import com.dradelor.ui.news.AbstractNewsActivity;
import com.dradelor.ui.news.NewsDetailActivity;
import com.dradelor.ui.news.NewsFeatureLinkListActivity;
import com.dradelor.ui.news.NewsIllustratedActivity;
import com.dradelor.ui.news.NewsVideoActivity;
import com.dradelor.util.CheckVersitionUpdate;
import com.dradelor.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.quavenor.json.JSONParse;

/**
 * 我的收藏
 * 
 *
 */
public class MyFavouriteActivity extends BaseListActivity implements View.OnLongClickListener {
	
	List<MyFavourite> myFavouriteList = new ArrayList<MyFavourite>();
	/**
	 * Maps a favourite's module flag to the screen that displays it. The general news and the
	 * readily-beat news flags both open NewsDetailActivity. A flag with no entry makes the row do
	 * nothing when tapped.
	 */
	static Map<String, Class<?>> clazzMap = new HashMap<String, Class<?>>();
	static {
		clazzMap.put(AddFavouriteModule.MODULE_FLAG_GENERAL_NEWS, NewsDetailActivity.class);
		clazzMap.put(AddFavouriteModule.MODULE_FLAG_ILLUSTRATED_NEWS, NewsIllustratedActivity.class);
		clazzMap.put(AddFavouriteModule.MODULE_FLAG_VIDEO_NEWS, NewsVideoActivity.class);
		clazzMap.put(AddFavouriteModule.MODULE_FLAG_TOPICS_NEWS, NewsFeatureLinkListActivity.class);
		clazzMap.put(AddFavouriteModule.MODULE_FLAG_READILY_BEAT_NEWS, NewsDetailActivity.class);
		clazzMap.put(AddFavouriteModule.MODULE_FLAG_READILY_IMPORTANT_NOTICE, NoticeDetailActivity.class);
		clazzMap.put(AddFavouriteModule.MODULE_FLAG_READILY_CONVENIENT_INFORMATION, CityConvenienceDetailActivity.class);
		clazzMap.put(AddFavouriteModule.MODULE_FLAG_READILY_PROMOTIONS, DiscountDetailActivity.class);
		clazzMap.put(AddFavouriteModule.MODULE_FLAG_READILY_SHOOT, HandyShootActivity.class);
		clazzMap.put(AddFavouriteModule.MODULE_FLAG_PERSONAL_INFORMATION, UserInfoActivity.class);
	}
	
	@Override
	protected void onCreateSetContentView(Bundle savedInstanceState) {
		setContentView(R.layout.my_favourite_layout);
	}
	
	@Override
	protected void initRefreshListView() {
		super.initRefreshListView();
		mAdapter = new MyFavouriteAdapter();
		mPullToRefreshListView.setOnItemClickListener(this);
		mPullToRefreshListView.setAdapter(mAdapter);
		mbarTitle.setText(R.string.center_my_collect);
		// This text lives in the show container, which deleteFavourite makes visible when the last
		// item is removed.
		mShowTextView.setText(getString(R.string.no_favourite_message));
	}
	
	@Override
	protected void loadData(boolean initial, final boolean refresh, boolean loadMore) {
		super.loadData(initial, refresh, loadMore);
		StringRequestParamsForGet mFavouriteRequest = new StringRequestParamsForGet(Request.Method.GET, new GetRequestParmsBuild() {
			
			@Override
			protected Map<String, String> getRequestParamasForGet() {
				// pageNo sends the page counter kept by the base list class, so each load-more
				// asks for the next page.
				return new ApiParams()
						.with("userId", LoginModel.getUserId())
						.with("ssnId", LoginModel.getSessionId())
						.with("pageNo", mPageNo)
						.with("cltId", Global.getInstance().getAesClientId())
						.with("verNo", CheckVersitionUpdate.newInstance(getApplicationContext()).getCurrentVersions())
						.with("cltType", "1");
			}
		}.buildGetRequestParamas(ApiUrlConstants.USER_FAVOURITELIST_URL), new Response.Listener<String>() {
						
			@Override
			public void onResponse(String response) {
				// Error responses end the handling here, before loading is dismissed or the list
				// is touched.
				if (hasErrorOccured(response)) return;
				onJsonResoonseDismissLoading(response);
				UserFavouriteListResponse resp;
				try {
					resp = JSONParse.parse(response, UserFavouriteListResponse.class);
				} catch (ClassCastException e) {
					return;
				}
				// A refresh empties the list before the new page is appended, so the first page is
				// not added to stale rows.
				if (refresh) {
					myFavouriteList.clear();
					updateReflashLabel();
					mAdapter.notifyDataSetChanged();
				}
				// The data flag is stored for the base class's paging. A value that is not a
				// decimal integer makes parseInt throw NumberFormatException.
				mDataFlag = Integer.parseInt(resp.getDataFlag());
				List<MyFavourite> list = resp.getUserFavouriteList();
				// A page with no list leaves the current items as they are, but the data flag
				// above has still been updated.
				if (list != null) {
					myFavouriteList.addAll(list);
					mAdapter.notifyDataSetChanged();
				}
			}
		}, errorListener());
		// With caching on, Volley may answer from its cache instead of the network.
		mFavouriteRequest.setShouldCache(true);
		executeRequest(mFavouriteRequest);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		MyFavourite myFavourite = (MyFavourite)((MyFavouriteAdapter)mAdapter).getItem(position);
		String moduleFlag = myFavourite.getModuleFlag();
		if (clazzMap.containsKey(moduleFlag)) {
			Class<?> clazz = clazzMap.get(moduleFlag);
			Intent intent = new Intent(activity, clazz);
			// News screens receive the post id as "news_id" and detail screens receive it as
			// "conv_id". A registered class that extends neither is started with no id extra.
			if (AbstractNewsActivity.class.isAssignableFrom(clazz)) {
				intent.putExtra("news_id", myFavourite.getOriginalMainPostId());
			} else if (AbstractDetailActivity.class.isAssignableFrom(clazz)) {
				intent.putExtra("conv_id", myFavourite.getOriginalMainPostId());
			}
			startActivity(intent);
		}
	}
	
	private void deleteFavourite(final MyFavourite delFav) {
		// The progress dialog is dismissed in both the success and the error listener, except when
		// the success path returns early because the screen has finished.
		mProgressUtil.showProgressDialog(getString(R.string.delete_fauvoriting_text));
		executeRequest(new StringRequest(Request.Method.POST, ApiUrlConstants.POST_FAVOURITE_DELETE_URL,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						LogUtil.I(response);
						if (activityHasFinished(response)) return;
						mProgressUtil.dissMissProgressDialog();
						DSBResponse resp = JSONParse.parse(response, DSBResponse.class);
						if (resp != null && DSBResponse.RETURN_CODE_SUCCESS.equals(resp.getReturnCode())) {
							showSuccessMsg(getString(R.string.delete_favourite_success));
							// The item removed is the same instance the delete icon carried as its
							// tag, so it is found in the list.
							myFavouriteList.remove(delFav);
							// Once the last favourite is gone, the empty message container is
							// shown again.
							if (myFavouriteList.size() == 0) {
								mShowContainer.setVisibility(View.VISIBLE);
							}
							mAdapter.notifyDataSetChanged();
						} else {
							showErrorMsg(getString(R.string.delete_favourite_failed));
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						mProgressUtil.dissMissProgressDialog();
						showErrorMsg(getString(R.string.delete_favourite_failed));
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				return new ApiParams().with("userId", LoginModel.getUserId())
						.with("ssnId", LoginModel.getSessionId())
						.with("orgnThrdId", delFav.getOriginalMainPostId())
						.with("cltId", Global.getInstance().getTimestampAesClientId())
						.with("verNo", CheckVersitionUpdate.newInstance(getApplicationContext()).getCurrentVersions())
						.with("cltType", "1");
			}
		});
	}

	@Override
	public boolean onLongClick(View v) {
		// Returning false leaves long presses unconsumed.
		return false;
	}
	
	private void deleteTip(final MyFavourite delFav) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(getString(R.string.delete_favourite_tip));
		builder.setMessage(getString(R.string.delete_favourite_message));
		builder.setPositiveButton(getString(R.string.delete_favourite), new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				deleteFavourite(delFav);
			}

		});
		builder.setNegativeButton(getResources().getString(R.string.cancel), null);
		AlertDialog dialog = builder.create();
		// A touch outside the dialog does not close it. Only the cancel button, whose listener is
		// null and so just closes the dialog, or the delete button does.
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}
	
	class MyFavouriteAdapter extends BaseAdapter {
		
		@Override
		public int getCount() {
			return myFavouriteList.size();
		}

		@Override
		public Object getItem(int pos) {
			return myFavouriteList.get(pos);
		}

		@Override
		public long getItemId(int arg0) {
			// Every row reports the same id, 0.
			return 0;
		}
		
		class FavouriteViewHolder {
			TextView title;
			TextView time;
			LinearLayout leftLayout;
			ImageView deleteImage;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				FavouriteViewHolder holder = new FavouriteViewHolder();
				convertView = getLayoutInflater().inflate(R.layout.listitem_my_favourite, null);
				holder.title = (TextView)convertView.findViewById(R.id.title);
				holder.time = (TextView) convertView.findViewById(R.id.time);
				holder.leftLayout = (LinearLayout) convertView.findViewById(R.id.left_layout);
				holder.deleteImage = (ImageView) convertView.findViewById(R.id.delete_view);
				convertView.setTag(holder);
			}
			FavouriteViewHolder holder = (FavouriteViewHolder)convertView.getTag();
			MyFavourite myFavourite = (MyFavourite)getItem(position);
			holder.title.setText(myFavourite.getOriginalMainPostTitle());
			holder.time.setText(myFavourite.getFavouriteDate());
			// The icon carries the item it currently shows, so a recycled row's click deletes the
			// item bound to it now rather than the one it was created for.
			holder.deleteImage.setTag(myFavourite);
			holder.deleteImage.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					MyFavourite delFav = (MyFavourite)v.getTag();
					deleteTip(delFav);
				}
			});
			return convertView;
		}
	}
}
