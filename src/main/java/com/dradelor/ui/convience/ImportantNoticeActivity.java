/*
 * Lists important notices page by page and keeps track of which ones are read. loadData sends a
 * GET for the current page; when the reply has no business error it posts a NotificationReadEvent
 * on the shared event bus and appends the parsed links to notificationList, which the inner
 * adapter renders. A tap opens NoticeDetailActivity for result and remembers the tapped id and
 * read flag. When that screen returns OK with the same id for a notice that was unread,
 * onActivityResult marks the matching rows as read.
 */
package com.dradelor.ui.convience;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.dradelor.ApiUrlConstants;
import com.dradelor.R;
import com.dradelor.base.ApiParams;
import com.dradelor.base.BaseListActivity;
import com.dradelor.base.http.GetRequestParmsBuild;
import com.dradelor.base.http.StringRequestParamsForGet;
import com.dradelor.constant.ImportantNoticeModule;
import com.dradelor.domain.NotificationLink;
import com.dradelor.event.NotificationReadEvent;
import com.dradelor.init.Global;
import com.dradelor.init.LoginModel;
import com.dradelor.init.RequestManager;
import com.dradelor.response.NotificationListResponse;
import com.dradelor.tables.CodeUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.quavenor.json.JSONParse;

public class ImportantNoticeActivity extends BaseListActivity {
	/**
	 * Intent extra key under which the tapped notice's read flag is passed to the detail screen.
	 */
	public final static String READ_FALG = "read_flag";
	/**
	 * EXTRA_NOTICE_ID and NOTICE_ID hold the same key string; NOTICE_ID is the one read back from
	 * the returned intent.
	 */
	public final static String EXTRA_NOTICE_ID = "notice_id";
	public final static String NOTICE_ID = "notice_id";
	/**
	 * Tells results from the notice detail screen apart in onActivityResult.
	 */
	private final int REQUEST_CODE = 101;
	List<NotificationLink> notificationList = new ArrayList<NotificationLink>();
	/**
	 * The read flag and id of the last tapped notice, set in onItemClick and compared with the
	 * returned result.
	 */
	private String curReadFlag;
	private String curClickNoticeId;


	@Override
	protected void onCreateSetContentView(Bundle savedInstanceState) {
		setContentView(R.layout.convience_import_notice_layout);
	}

	@Override
	protected void initRefreshListView() {
		super.initRefreshListView();
		mbarTitle.setText(R.string.conv_important_notice);
		mAdapter = new ImportantNoticeAdapter(activity);
		mPullToRefreshListView.setAdapter(mAdapter);
		mPullToRefreshListView.setOnItemClickListener(this);
	}

	@Override
	protected void loadData(final boolean initial,final boolean refresh,final boolean loadMore) {
		super.loadData(initial,refresh, loadMore);
		executeRequest(new StringRequestParamsForGet(Method.GET, new GetRequestParmsBuild() {
			@Override
			protected Map<String, String> getRequestParamasForGet() {
				return new ApiParams().with("pageNo", mPageNo)
							.with("ssnId", LoginModel.getSessionId())
							.with("cltId", Global.getInstance().getAesClientId())
							.with("verNo", cvUpdate.getCurrentVersion())
		                    .with("userId", LoginModel.getUserId())
		                    .with("cltType", "1");

 			}
		}.buildGetRequestParamas(ApiUrlConstants.NOTIFICATION_LIST_URL), new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				// A reply flagged with a business error skips everything below: no event, no
				// loading dismissal and no list change.
				if (!hasErrorOccured(response)) {// 无业务错误发生
					// The read event is posted for every successful page, whether initial, refresh
					// or load-more, before the body is parsed.
					RequestManager.mEventBus.post(new NotificationReadEvent());
					onJsonResoonseDismissLoading(response);
					NotificationListResponse resp = JSONParse.parse(response,NotificationListResponse.class);
					// An empty or unparsable page keeps the existing rows unchanged.
					if (resp != null && resp.getNotificationLinkList() != null && resp.getNotificationLinkList().size() != 0) {
						// A refresh replaces the rows, while load-more appends to them.
						if (refresh) {
							notificationList.clear();
							updateReflashLabel();
							mAdapter.notifyDataSetChanged();
						}
						// dataFlag must be numeric text, because Integer.parseInt throws on
						// anything else.
						mDataFlag = Integer.parseInt(resp.getDataFlag());
						List<NotificationLink> list = resp.getNotificationLinkList();
						notificationList.addAll(list);
						mAdapter.notifyDataSetChanged();
					}else{// 无数据情况下业务码检查，
						 filterOrderOfBusiness(response);
					}
				}
			}
		}, errorListener()).setShouldCache(true));
	}

	class ImportantNoticeAdapter extends BaseAdapter {
		Activity context;

		public ImportantNoticeAdapter(Activity context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			return notificationList.size();
		}

		@Override
		public Object getItem(int position) {
			return notificationList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if(convertView == null){
				ImportantNoticeViewHolder holder = new ImportantNoticeViewHolder();
				convertView = context.getLayoutInflater().inflate(R.layout.listitem_important_notice_layout, null);
				holder.noticeTitle = (TextView) convertView.findViewById(R.id.notice_title);
				holder.noticeArea = (TextView) convertView.findViewById(R.id.notice_area);
				holder.noticebrief = (TextView) convertView.findViewById(R.id.notice_brief);
				holder.noticeTime = (TextView) convertView.findViewById(R.id.notice_time);
				holder.noticeSource = (TextView) convertView.findViewById(R.id.notice_source);
				convertView.setTag(holder);
			}
			ImportantNoticeViewHolder holder = (ImportantNoticeViewHolder) convertView.getTag();
			NotificationLink notificationLink = (NotificationLink) getItem(position);
			String areaKey = notificationLink.getAreaFlag();
			String areaValue = CodeUtil.getAreaVaule(activity, areaKey);
			if(TextUtils.isEmpty(areaValue)){
				holder.noticeArea.setText("");
			}else{
				holder.noticeArea.setText(getString(R.string.conv_area, areaValue));
			}
			
			// Caps the title width at the screen width minus the area label's width minus 85
			// density-scaled pixels, e.g. 1080 - 200 - 85*3 = 625 px; the area width is 0 until
			// the row has been laid out.
			holder.noticeTitle.setMaxWidth((int)(mScreenWidth-holder.noticeArea.getWidth()-85*mDensity));
			holder.noticeTitle.setText(notificationLink.getNotificationTitle());
			holder.noticebrief.setText(notificationLink.getNotificationBrief());
			holder.noticeTime.setText(notificationLink.getCreateDate());
			holder.noticeSource.setText(notificationLink.getNotificationSource1());
			return convertView;
		}

		class ImportantNoticeViewHolder {
			TextView noticeTitle;
			TextView noticeArea;
			TextView noticebrief;
			TextView noticeSource;
			TextView noticeTime;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {		
		// The position indexes notificationList directly, the same list the adapter renders.
		NotificationLink notificationLink = notificationList.get(position);	
		this.curClickNoticeId = notificationLink.getNotificationId();
		Intent noticeIntent = new Intent(this, NoticeDetailActivity.class);
		noticeIntent.putExtra("conv_id", curClickNoticeId);
		curReadFlag = notificationLink.getReadFlag();
		noticeIntent.putExtra(READ_FALG, curReadFlag);
		// Launched for a result so the row's read state can be updated when the detail screen
		// closes.
		startActivityForResult(noticeIntent, REQUEST_CODE);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// All of these must hold: an OK result, this request code, non-null data and an unread
		// tapped notice; otherwise nothing changes.
		if(resultCode == RESULT_OK  && requestCode==REQUEST_CODE && data!=null && ImportantNoticeModule.FLAG_UNREAD.equals(curReadFlag)){
			String noticeId = data.getStringExtra(NOTICE_ID);
			// The returned id must equal the tapped one, so a result for a different notice is
			// ignored.
			if(curClickNoticeId.equals(noticeId)){
				// Every row with that id is set to read, including duplicates across pages; the
				// flag changes in the same objects the adapter renders.
				for(NotificationLink notice : notificationList){
					if(!TextUtils.isEmpty(curClickNoticeId) && curClickNoticeId.equals(notice.getNotificationId())){
						notice.setReadFlag(ImportantNoticeModule.FLAG_READ);
					}
				}	
			}
		 }
	}

}
