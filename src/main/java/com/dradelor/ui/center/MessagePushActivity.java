/*
 * Shows the message push categories from GroupCodeUtil as checkbox rows, marks the ones the server
 * reports as enabled, and sends the checked set back when the screen is left. The checked state
 * lives in the adapter's ckStatusMap, keyed by row position in mCodeList, so mCodeList must be
 * filled before the adapter is built and must not be reordered afterwards. The select-all box, row
 * taps and per-row checkbox listeners all write into that map, and getView reads it back.
 * postPushSetting runs from the back key and from bar_left, joins the checked keys with "-" and
 * posts them without waiting for the answer.
 */
package com.dradelor.ui.center;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.company.individial.sdk.widget.pull.refresh.PullToRefreshBase;
import com.dradelor.ApiUrlConstants;
import com.dradelor.R;
import com.dradelor.base.ApiParams;
import com.dradelor.base.BaseListActivity;
import com.dradelor.base.http.GetRequestParmsBuild;
import com.dradelor.base.http.StringRequestParamsForGet;
import com.dradelor.domain.Code;
import com.dradelor.init.Global;
import com.dradelor.init.LoginModel;
import com.dradelor.init.RequestManager;
import com.dradelor.response.PushSettingListResponse;
import com.dradelor.tables.GroupCodeUtil;
import com.dradelor.util.CheckVersitionUpdate;
import com.dradelor.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.quavenor.json.JSONParse;

/**
 * 消息推送设置
 * 
 *
 */
@SuppressLint("UseSparseArrays")
public class MessagePushActivity extends BaseListActivity {
	
	private final String TAG = MessagePushActivity.class.getSimpleName();
	
	List<Code> mCodeList = new ArrayList<Code>();      // 推送类型列表

	CheckBox allChoseCK;
	
	@Override
	protected void onCreateSetContentView(Bundle savedInstanceState) {
		setContentView(R.layout.message_push_layout);
		// The codes are loaded here, before the adapter exists, because the adapter's constructor
		// seeds one false entry per code and getView unboxes the map value for every position.
		List<Code> cList = GroupCodeUtil.getMessagePushCodeList(getString(R.string.group_code_key_1));
		mCodeList.addAll(cList);
		allChoseCK = (CheckBox) findViewById(R.id.ck_all);
		// Select-all writes true or false for every position directly into the map rather than
		// toggling each row's checkbox, so rows that are not on screen are covered too.
		allChoseCK.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean checked) {
				if (checked) {
					for (int index = 0; index < mAdapter.getCount(); index++) {
						((MessagePushAdapter)mAdapter).ckStatusMap.put(index, true);
					}
				} else {
					for (int index = 0; index < mAdapter.getCount(); index++) {
						((MessagePushAdapter)mAdapter).ckStatusMap.put(index, false);
					}
				}
				// Visible rows only show the new map values after this rebind, because getView
				// calls setChecked from the map.
				mAdapter.notifyDataSetChanged();
			}
		});
		// Tapping the row around the select-all box toggles the box, which runs the listener above
		// just like a direct tap.
		findViewById(R.id.ck_all_rl).setOnClickListener(this);
	}
	
	@Override
	protected void initRefreshListView() {
		super.initRefreshListView();
		mbarTitle.setText(R.string.setting_message_push);
		mAdapter = new MessagePushAdapter();
		// Pulling is disabled because the settings come back in a single response with no paging.
		mPullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
		mPullToRefreshListView.setAdapter(mAdapter);
		mPullToRefreshListView.setOnItemClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.ck_all_rl) {
			allChoseCK.toggle();
		} else if (id == R.id.bar_left) {
			postPushSetting();
			finish();
		} else if (id == R.id.base_show_container) {
			// Tapping the empty or error container retries the load as an initial load, with
			// neither refresh nor load-more set.
			loadData(true, false, false);
		}
	}

	@Override
	protected void loadData(boolean initial, final boolean refresh, boolean loadMore) {
		super.loadData(initial, refresh, loadMore);
		StringRequestParamsForGet mMessgaePushRequest = new StringRequestParamsForGet(Request.Method.GET, new GetRequestParmsBuild() {
			
			@Override
			protected Map<String, String> getRequestParamasForGet() {
				return new ApiParams()
						.with("ssnId", LoginModel.getSessionId())
						.with("cltId", Global.getInstance().getAesClientId())
						.with("verNo", CheckVersitionUpdate.newInstance(getApplicationContext()).getCurrentVersions())
						.with("userId", LoginModel.getUserId())
						.with("cltType", "1");
			}
		}.buildGetRequestParamas(ApiUrlConstants.PUSH_SETTING_LIST_URL), new Response.Listener<String>() {
			
			@Override
			public void onResponse(String response) {
				// A response that arrives after the screen is gone is dropped before it touches
				// any views.
				if (activity == null || activity.isFinishing()) return;
				onJsonResoonseDismissLoading(response);
				onJsonResponseResetRefreshView(response);
				
				PushSettingListResponse resp;
				try {
					// A response of the wrong shape makes the parse throw ClassCastException, and
					// the screen keeps its current checks.
					resp = JSONParse.parse(response, PushSettingListResponse.class);
				} catch (ClassCastException e) {
					return;
				}
				if (resp == null || resp.getMsgPushSettingList() == null) {
					return;
				}
				
				// On refresh every position is reset to false first, so keys the server no longer
				// reports do not stay checked.
				if (refresh) {
					((MessagePushAdapter)mAdapter).initData();
					mAdapter.notifyDataSetChanged();
				}
				List<String> list = resp.getMsgPushSettingList();
				// Each local code is matched against the server's list of enabled keys by its code
				// key. For example, with codes [A, B, C] and a server list ["C", "A"], positions 0
				// and 2 become true and B is left unchanged. Server keys that match no local code
				// are ignored.
				for (int i=0; i<mCodeList.size(); i++) {
					Code code = mCodeList.get(i);
					String codeKey = code.getCodeKey();
					for (String ck : list) {
						if (ck.equals(codeKey)) {
							((MessagePushAdapter)mAdapter).ckStatusMap.put(i, true);
							break;
						}
					}
				}
				mAdapter.notifyDataSetChanged();
			}
		}, errorListener());
		executeRequest(mMessgaePushRequest);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// A tap anywhere on the row toggles that row's checkbox, whose listener then records the
		// new state in ckStatusMap.
		ViewHolder holder = (ViewHolder)view.getTag();
		holder.checkBox.toggle();
	}

	private void postPushSetting() {
		// The string is rebuilt from empty on every call. It is kept in a field because the
		// request's getParams reads it later, when the request is sent. If nothing is checked, an
		// empty list is posted.
		result = "";
		for (Integer position : ((MessagePushAdapter)mAdapter).ckStatusMap.keySet()) {
			 if (((MessagePushAdapter)mAdapter).ckStatusMap.get(position)) {
				 // A dash goes before every key except the first, so checked keys K1 and K2 give
				 // "K1-K2" in the map's iteration order.
				 result += (result.equals("") ? "" : "-") + mCodeList.get(position).getCodeKey();
			 } 
		}
		LogUtil.I(TAG, result);
		// not tagged with this screen: it finishes right after, and onDestroy cancels its requests
		RequestManager.addRequest(new StringRequest(Request.Method.POST, ApiUrlConstants.POST_PUSH_SETTING_URL, 
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						LogUtil.I("post push :" + response);
					}
			}, null) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				return new ApiParams()
					.with("ssnId", LoginModel.getSessionId())
					.with("cltId", Global.getInstance().getTimestampAesClientId())
					.with("verNo", CheckVersitionUpdate.newInstance(getApplicationContext()).getCurrentVersions())
					.with("cltType", "1")
					.with("userId", LoginModel.getUserId())
					.with("pushCstmztLst", result);
			}
			
		}, null);
	}
	
	String result = "";
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The settings are posted before super handles the back key, so they are sent whenever the
		// user backs out.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			postPushSetting();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	
	class MessagePushAdapter extends BaseAdapter {
		
		/**
		 * Maps a row position to its checked state. initData gives it one entry per code, and a
		 * missing entry would make getView throw when unboxing.
		 */
		Map<Integer, Boolean> ckStatusMap = new HashMap<Integer, Boolean>();
		
		public MessagePushAdapter() {
			initData();
		}
		
		/**
		 * Overwrites every position with false. It is used both for the initial seed and for
		 * resetting before a refresh.
		 */
		public void initData() {
			for (int i=0; i<mCodeList.size(); i++) {
				ckStatusMap.put(i, false);
			}
		}
		
		@Override
		public int getCount() {
			return mCodeList.size();
		}

		@Override
		public Object getItem(int position) {
			return mCodeList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = activity.getLayoutInflater().inflate(R.layout.listitem_message_push, null);
				ViewHolder holder = new ViewHolder();
				holder.areaName = (TextView) convertView.findViewById(R.id.area_name);
				holder.checkBox = (CheckBox) convertView.findViewById(R.id.ck_area);
				convertView.setTag(holder);
			}
			ViewHolder holder = (ViewHolder) convertView.getTag();
			Code code = (Code)getItem(position);
			holder.areaName.setText(code.getCodeValue());
			// The position goes on the checkbox as a tag because recycled rows reuse the same
			// checkbox, so the listener has to read which position the view currently shows.
			holder.checkBox.setTag(R.id.push_tag, position);
			// The listener is replaced before setChecked below. The callback that setChecked fires
			// therefore writes this row's own value back to its own position and cannot change
			// another row.
			holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					final int position = (Integer)buttonView.getTag(R.id.push_tag);
					if (isChecked) {
						ckStatusMap.put(position, true);
					} else {
						ckStatusMap.put(position, false);
					}
				}
			});
			holder.checkBox.setChecked(ckStatusMap.get(position));
			return convertView;
		}
	}
	
	static class ViewHolder {
		TextView areaName;
		ImageView selImage;
		CheckBox checkBox;
	}
}
