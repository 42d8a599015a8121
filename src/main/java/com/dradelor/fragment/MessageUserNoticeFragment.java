/*
 * Lists the current user's notifications in a pull-to-refresh list. loadData sends a GET carrying
 * the session, page number and client fields. Its listener parses the JSON into userNotifyList,
 * clearing it first when a refresh returns rows, reports both unread counts to the host
 * MessageCenterActivity and notifies the adapter. MessageNoticeAdapter shows each notification's
 * text and creation date from that shared list.
 */
package com.dradelor.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.dradelor.ApiUrlConstants;
import com.dradelor.R;
import com.dradelor.base.ApiParams;
import com.dradelor.base.http.GetRequestParmsBuild;
import com.dradelor.base.http.StringRequestParamsForGet;
import com.dradelor.domain.UserNotification;
import com.dradelor.init.Global;
import com.dradelor.init.LoginModel;
import com.dradelor.response.UserNotificationListResponse;
import com.dradelor.ui.center.MessageCenterActivity;
import com.dradelor.util.CheckVersitionUpdate;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.quavenor.json.JSONParse;

public class MessageUserNoticeFragment extends AbstractRefreshableFragment{

	/**
	 * Backs the adapter; pages are appended, and it is emptied only when a refresh brings at least
	 * one notification.
	 */
	List<UserNotification> userNotifyList = new ArrayList<UserNotification>();
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		mAdapter = new MessageNoticeAdapter();
		mPullRefreshListView.setAdapter(mAdapter);
		return view;
	}

	
	/**
	 * Requests the page in mPageNo; only refresh changes how the result is merged, while initial
	 * and loadMore go to the superclass.
	 */
	@Override
	protected void loadData(final boolean initial, final boolean refresh,
			boolean loadMore) {
		super.loadData(initial, refresh, loadMore);
		String getMessageUserNoticeUrl = ApiUrlConstants.USER_NOTIFICATION_LIST_URL;
		StringRequestParamsForGet request = new StringRequestParamsForGet(
				Request.Method.GET, new GetRequestParmsBuild() {

					@Override
					protected Map<String, String> getRequestParamasForGet() {
						// Built when buildGetRequestParamas runs, so pageNo is the value of
						// mPageNo at that moment; cltType is always "1".
						return new ApiParams().with(
								"userId",
								LoginModel.getUserId())
								.with("ssnId",
										LoginModel.getSessionId())
								.with("pageNo",mPageNo)
								.with("cltId",
										Global.getInstance().getAesClientId())
								.with("verNo",
										CheckVersitionUpdate.newInstance(getActivity()).getCurrentVersions())
								.with("cltType",
										"1");
								
					}
				}.buildGetRequestParamas(getMessageUserNoticeUrl),
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						if (hasErrorOccured(response)){
							return;
						}
						UserNotificationListResponse userNotificationListResponse = JSONParse.parse(response, UserNotificationListResponse.class);
						// A null result, a missing list and an empty list all set the hint and
						// keep the current rows, so an empty page never clears earlier ones.
						if (userNotificationListResponse == null || userNotificationListResponse.getUserNotificationList() == null || userNotificationListResponse.getUserNotificationList().size() == 0){
							mShowTextView.setText(getActivity().getString(R.string.no_notice_message_hit));
							showViewWithinOldData();
						}else{
							// Clearing waits until a non-empty page arrives, so a refresh that
							// returns nothing leaves the old notifications visible.
							if (refresh){
								updateReflashLabel();
								userNotifyList.clear();
								mAdapter.notifyDataSetChanged();
							}
							// Requires MessageCenterActivity as host; another host throws
							// ClassCastException before the rows are added.
							MessageCenterActivity activity = (MessageCenterActivity)getActivity();
							activity.showMessageCount(userNotificationListResponse.getReplyUnreadCount(), userNotificationListResponse.getNoticeUnreadCount());
							// getDataFlag must be a decimal integer string, or
							// NumberFormatException is thrown before the new rows are appended.
							mDataFlag = Integer.parseInt(userNotificationListResponse.getDataFlag());
							List<UserNotification> listHasLoad = userNotificationListResponse.getUserNotificationList();
							userNotifyList.addAll(listHasLoad);
							mAdapter.notifyDataSetChanged();
						}
					}
				}, errorListener());
		executeRequest(request
				.setShouldCache(true));
	}
	
	
	class MessageNoticeAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return userNotifyList.size();
		}

		@Override
		public Object getItem(int position) {
			return userNotifyList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// All rows share id 0; isEnabled is not overridden here, so rows keep BaseAdapter's
			// default of enabled.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflation and view lookup happen only for new rows; recycled rows reuse the tagged
			// holder.
			if (convertView == null){
				MessageNoticeViewHolder messageNoticeViewHolder = new MessageNoticeViewHolder();
				convertView = getActivity().getLayoutInflater().inflate(R.layout.listitem_message_notice, null);
				messageNoticeViewHolder.title = (TextView)convertView.findViewById(R.id.message_notice_title);
				messageNoticeViewHolder.time = (TextView)convertView.findViewById(R.id.message_notice_time);
				convertView.setTag(messageNoticeViewHolder);
			}
			MessageNoticeViewHolder viewHolder = (MessageNoticeViewHolder)convertView.getTag();
			UserNotification userNotification = (UserNotification)getItem(position);
			viewHolder.title.setText(userNotification.getUserNotificationContent());
			viewHolder.time.setText(userNotification.getCreateDate());
			return convertView;
		}

		class MessageNoticeViewHolder{
			TextView title;
			TextView time;
		}
	}

}
