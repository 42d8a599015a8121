/*
 * Runs one live-event page from two sources: pulled requests for the event info, this device's
 * vote state and two pages of messages, and a broadcast receiver fed by LiveBroadcastService.
 * loadData fires the info and vote requests and reloads both pages from the first page. The
 * receiver merges pushed messages, info and the online count into the same state. liveInfo,
 * clientTotal and each page's message list are shared by both paths, and MessagePage.add drops
 * repeated ids so that a message seen both ways shows once. The receiver and the service are set
 * up in onCreateSetContentView and both are undone in onDestroy.
 */
package com.dradelor.ui.live;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.company.individial.sdk.widget.pull.refresh.PullToRefreshBase;
import com.company.individial.sdk.widget.pull.refresh.PullToRefreshBase.Mode;
import com.company.individial.sdk.widget.pull.refresh.PullToRefreshBase.OnRefreshListener2;
import com.company.individial.sdk.widget.pull.refresh.PullToRefreshListView;
import com.dradelor.ApiUrlConstants;
import com.dradelor.R;
import com.dradelor.base.ApiParams;
import com.dradelor.base.BaseActivity;
import com.dradelor.base.Wrapper;
import com.dradelor.base.http.GetRequestParmsBuild;
import com.dradelor.base.http.StringRequestParamsForGet;
import com.dradelor.domain.live.LiveInfo;
import com.dradelor.domain.live.LiveMessage;
import com.dradelor.domain.live.LiveUser;
import com.dradelor.domain.live.LiveVs;
import com.dradelor.domain.live.tcp.Body;
import com.dradelor.domain.live.tcp.TcpMessage;
import com.dradelor.init.Global;
import com.dradelor.init.LiveGlobal;
import com.dradelor.init.LoginModel;
import com.dradelor.response.live.ApiResponse;
import com.dradelor.response.live.IsGoodResponse;
import com.dradelor.response.live.LiveInfoResponse;
import com.dradelor.response.live.LiveMessageListResponse;
import com.dradelor.response.live.SetGoodResponse;
import com.dradelor.ui.center.LoginActivity;
import com.dradelor.ui.live.service.LiveBroadcastService;
import com.dradelor.util.LogUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.quavenor.json.JSONParse;

/**
 * 直播详情。资讯列表中的直播条目打开本页，extra "news_id" 即直播 id。
 * 顶部是直播信息（普通直播，或对阵双方的比分和顶数），下面是"直播"、"聊天"两页消息（下拉刷新、上拉翻页），
 * 底部发送聊天消息。新消息、比分和在线人数由 LiveBroadcastService 推送过来。
 * 直播接口以 error/success 表示结果（ApiResponse），没有 rtn_cd。
 */
public class LiveInfoActivity extends BaseActivity {

	static final String TAG = LiveInfoActivity.class.getSimpleName();

	/** LiveBroadcastService 广播推送的 action */
	public static final String ACTION_RECEIVE = "com.gzdsb.liveservice.action.RECEIVE";

	/** 消息的 tag：主持人的直播内容 */
	public static final String MSG_TAG_LIVE = "1";
	/** 消息的 tag：网友聊天 */
	public static final String MSG_TAG_CHAT = "2";

	/** LiveInfo.liveStatus 0/1/2 */
	static final String[] LIVE_STATUS = { "未开始", "直播中", "已结束" };

	/**
	 * Read from the intent once. Every request carries it, and pushed messages and info are
	 * matched against it.
	 */
	String liveId;
	/**
	 * Set by showLiveInfo; postGood reuses it to redraw the header with new vote counts.
	 */
	LiveInfo liveInfo;
	/**
	 * Online count from the info reply or from a push. It stays null until one arrives, and
	 * showClientTotal writes nothing while it is null.
	 */
	Integer clientTotal;
	/** 本机是否已顶过 */
	boolean isGood;

	/**
	 * Inflated from the first info shown. Its layout (vs or normal) is kept afterwards, even if
	 * later info has another type.
	 */
	View topView;
	TextView liveTabView, chatTabView;
	ViewPager mViewPager;
	EditText textMsgEdit;
	/** 0 直播，1 聊天 */
	MessagePage[] pages;
	Wrapper wrapper;

	@Override
	protected void onCreateSetContentView(Bundle savedInstanceState) {
		setContentView(R.layout.live_info);
		liveId = getIntent().getStringExtra("news_id");
		wrapper = new Wrapper(this, mScreenWidth, mDensity);

		liveTabView = (TextView) findViewById(R.id.liveTabView);
		chatTabView = (TextView) findViewById(R.id.chatTabView);
		liveTabView.setOnClickListener(this);
		chatTabView.setOnClickListener(this);
		// Both pages live as long as the activity; the pager only attaches and detaches their
		// views.
		pages = new MessagePage[] { new MessagePage(MSG_TAG_LIVE), new MessagePage(MSG_TAG_CHAT) };
		mViewPager = (ViewPager) findViewById(R.id.liveViewPager);
		mViewPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return pages.length;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// Attaches the page's own persistent view, so its list keeps its state when paged
				// away; destroyItem only detaches it.
				container.addView(pages[position].view);
				return pages[position].view;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}
		});
		// Keeps the tab highlight in step with swipes; tab clicks go the other way, through
		// setCurrentItem.
		mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				selectTab(position);
			}
		});
		// The pager starts on page 0 without calling onPageSelected, so the first tab is
		// highlighted here.
		selectTab(0);

		textMsgEdit = (EditText) findViewById(R.id.textMsgEdit);
		findViewById(R.id.sendButton).setOnClickListener(this);

		// 推送：服务连接直播服务器，收到的消息以广播转过来
		registerReceiver(liveReceiver, new IntentFilter(ACTION_RECEIVE));
		// The receiver is registered before the service starts, so pushes sent right after start
		// are received.
		startService(new Intent(this, LiveBroadcastService.class).putExtra(LiveBroadcastService.PARAM_LIVE_ID, liveId));
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(liveReceiver);
		// Stops the service with a plain intent, which ends it whatever live id it was given.
		stopService(new Intent(this, LiveBroadcastService.class));
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.liveTabView:
			mViewPager.setCurrentItem(0);
			break;
		case R.id.chatTabView:
			mViewPager.setCurrentItem(1);
			break;
		// These buttons exist only in the vs header, where showLiveInfo attaches the clicks.
		case R.id.agoodView:
			postGood("a");
			break;
		case R.id.bgoodView:
			postGood("b");
			break;
		case R.id.sendButton:
			sendMessage();
			break;
		default:
			super.onClick(v);
			break;
		}
	}

	void selectTab(int position) {
		// Exactly one tab is selected for position 0 or 1.
		liveTabView.setSelected(position == 0);
		chatTabView.setSelected(position == 1);
	}

	/** 直播接口的公共参数 */
	ApiParams params(String clientId) {
		// Callers pass the client id: GET reads use getAesClientId and the two POSTs use
		// getTimestampAesClientId. Callers then add their own keys to the returned set.
		return new ApiParams().with("liveId", liveId)
				.with("ssnId", LoginModel.getSessionId())
				.with("cltId", clientId)
				.with("verNo", cvUpdate.getCurrentVersion())
				.with("userId", LoginModel.getUserId())
				.with("cltType", "1");
	}

	String getUrl(String url, final ApiParams params) {
		// The override returns the given params as they are, so they are appended to url.
		return new GetRequestParmsBuild() {
			@Override
			protected Map<String, String> getRequestParamasForGet() {
				return params;
			}
		}.buildGetRequestParamas(url);
	}

	/** 接口返回的错误信息，没有时为 defaultMsg */
	static String errorMsg(ApiResponse resp, String defaultMsg) {
		// A null reply, a missing error object or an empty msg all fall back to defaultMsg.
		if (resp != null && resp.getError() != null && !TextUtils.isEmpty(resp.getError().getMsg())) {
			return resp.getError().getMsg();
		}
		return defaultMsg;
	}

	@Override
	protected void loadData(boolean initlizal, boolean refresh, boolean loadMore) {
		// Anything but an initial load counts as a refresh. The header has no load-more; paging
		// belongs to each MessagePage.
		mLoadType = initlizal ? LoadType.LOAD_INITINAL : LoadType.LOAD_REFRESH;
		// Both views are null-checked before use.
		if (mShowContainer != null) {
			mShowContainer.setVisibility(View.GONE);
		}
		if (mLoadingContainer != null) {
			mLoadingContainer.setVisibility(View.VISIBLE);
		}
		// Caching is off, so a refresh always fetches current status and score.
		executeRequest(new StringRequestParamsForGet(Method.GET, getUrl(ApiUrlConstants.LIVE_INFO_URL,
				params(Global.getInstance().getAesClientId())), new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				onJsonResponseResetRefreshView(response);
			}
		}, errorListener()).setShouldCache(false));
		// isGood changes only on a reply without an error; a failure keeps the previous value.
		executeRequest(new StringRequestParamsForGet(Method.GET, getUrl(ApiUrlConstants.LIVE_IS_GOOD_URL,
				params(Global.getInstance().getAesClientId())), new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				IsGoodResponse resp = JSONParse.parse(response, IsGoodResponse.class);
				if (resp != null && resp.getError() == null) {
					isGood = resp.isGood();
				}
			}
		}, refreshErrorListener()).setShouldCache(false));
		// Both pages reload from DEFAULT_PAGE_NO, and their lists are cleared when the reply
		// comes.
		for (MessagePage page : pages) {
			page.load(DEFAULT_PAGE_NO);
		}
	}

	/** 直播信息 */
	@Override
	protected void onJsonResponseResetRefreshView(String stringResponse) {
		if (activityHasFinished(stringResponse)) {
			return;
		}
		onJsonResoonseDismissLoading(stringResponse);
		LiveInfoResponse resp = JSONParse.parse(stringResponse, LiveInfoResponse.class);
		// Success needs both no error object and a LiveInfo. Otherwise the error text is shown in
		// the message container.
		if (resp != null && resp.getError() == null && resp.getLiveInfo() != null) {
			clientTotal = resp.getTotal();
			showLiveInfo(resp.getLiveInfo());
		} else {
			mShowTextView.setText(errorMsg(resp, getString(R.string.get_data_error)));
			mShowContainer.setVisibility(View.VISIBLE);
		}
	}

	/** 顶部：普通直播或对阵，按直播类型选布局 */
	void showLiveInfo(LiveInfo info) {
		liveInfo = info;
		if (mbarTitle != null) {
			mbarTitle.setText(info.getTitle());
		}
		// vs is used only when the live type equals LIVE_TYPE_VS and a LiveVs is present;
		// otherwise the normal layout is chosen.
		LiveVs vs = LiveGlobal.LIVE_TYPE_VS.equals(info.getLiveType()) ? info.getLiveVs() : null;
		// The header is inflated only the first time, and the vote clicks are wired only for the
		// vs layout.
		if (topView == null) {
			topView = getLayoutInflater().inflate(vs != null ? R.layout.live_info_top_vs : R.layout.live_info_top_normal, null);
			((ViewGroup) findViewById(R.id.topLayout)).addView(topView);
			if (vs != null) {
				topView.findViewById(R.id.agoodView).setOnClickListener(this);
				topView.findViewById(R.id.bgoodView).setOnClickListener(this);
			}
		}
		int status = info.getLiveStatus();
		// The status indexes LIVE_STATUS; for example, 1 picks the second label, and any value
		// outside 0 to 2 shows empty.
		setText(R.id.statusView, status >= 0 && status < LIVE_STATUS.length ? LIVE_STATUS[status] : "");
		setText(R.id.startTimeView, info.getLiveTime());
		showClientTotal();
		// Team fields are filled only when the header actually contains teamsLay, so an already
		// inflated normal header ignores later vs data.
		if (vs != null && topView.findViewById(R.id.teamsLay) != null) {
			setText(R.id.anameView, vs.getAname());
			setText(R.id.bnameView, vs.getBname());
			// For example, scores 2 and 1 show as "2 : 1".
			setText(R.id.scoreView, vs.getAscore() + " : " + vs.getBscore());
			setText(R.id.agoodView, "顶 " + vs.getAgood());
			setText(R.id.bgoodView, "顶 " + vs.getBgood());
			ImageLoader.getInstance().displayImage(vs.getAlogo(), (ImageView) topView.findViewById(R.id.alogoView),
					Global.getInstance().mRoundDisplayImageOptions);
			ImageLoader.getInstance().displayImage(vs.getBlogo(), (ImageView) topView.findViewById(R.id.blogoView),
					Global.getInstance().mRoundDisplayImageOptions);
		}
	}

	void showClientTotal() {
		// Writes only when both the header and a count exist; for example, 35 shows as "35人在线".
		if (topView != null && clientTotal != null) {
			setText(R.id.clientTotalView, clientTotal + "人在线");
		}
	}

	private void setText(int id, String text) {
		// Looks views up in topView, so it must run after the header is inflated; ids missing from
		// the current layout are skipped.
		TextView view = (TextView) topView.findViewById(id);
		if (view != null) {
			view.setText(text);
		}
	}

	/** 顶对阵的一方(side 为 "a" 或 "b")，每台设备一次 */
	void postGood(final String side) {
		// isGood comes from the vote-state request or from an earlier successful vote, so a second
		// tap is refused without a request.
		if (isGood) {
			showErrorMsg("您已经顶过了");
			return;
		}
		executeRequest(new StringRequest(Method.POST, ApiUrlConstants.POST_LIVE_GOOD_URL, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				SetGoodResponse resp = JSONParse.parse(response, SetGoodResponse.class);
				// On success the reply's LiveVs replaces the old one, and the header is redrawn
				// with the new counts.
				if (resp != null && resp.getError() == null && resp.getLiveVs() != null) {
					isGood = true;
					liveInfo.setLiveVs(resp.getLiveVs());
					showLiveInfo(liveInfo);
				} else {
					showErrorMsg(errorMsg(resp, "顶失败"));
				}
			}
		}, refreshErrorListener()) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				// goodFlg carries "a" or "b" from the clicked button, and the timestamped client
				// id replaces the plain one.
				return params(Global.getInstance().getTimestampAesClientId()).with("goodFlg", side);
			}
		});
	}

	/** 发送聊天消息，需登录；发出的消息和别人的一样由推送显示 */
	void sendMessage() {
		// Leading and trailing spaces are trimmed, so text made only of spaces counts as empty.
		final String text = textMsgEdit.getText().toString().trim();
		if (TextUtils.isEmpty(text)) {
			showErrorMsg("请输入内容");
			return;
		}
		if (!LoginModel.isLogin()) {
			// A logged-out user is sent to log in, and the typed text stays in the box.
			LoginActivity.buildStartThis(activity);
			return;
		}
		mProgressUtil.showProgressDialog("正在发送...");
		executeRequest(new StringRequest(Method.POST, ApiUrlConstants.POST_LIVE_MESSAGE_URL, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				mProgressUtil.dissMissProgressDialog();
				ApiResponse resp = JSONParse.parse(response, ApiResponse.class);
				if (resp != null && resp.getError() == null) {
					textMsgEdit.setText("");
					// The message is not added locally. The view switches to the chat page, where
					// the pushed copy will appear.
					mViewPager.setCurrentItem(1);
				} else {
					showErrorMsg(errorMsg(resp, "发送失败"));
				}
			}
		}, refreshErrorListener()) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				return params(Global.getInstance().getTimestampAesClientId()).with("msgText", text);
			}
		});
	}

	/** LiveBroadcastService 转来的推送：rsp 为 TcpMessage 的 JSON，error 为连接错误 */
	private final BroadcastReceiver liveReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String rsp = intent.getStringExtra("rsp");
			// A missing rsp means the service reported an error; it is only logged and nothing is
			// shown.
			if (rsp == null) {
				LogUtil.D(TAG, "live error: " + intent.getStringExtra("error"));
				return;
			}
			// One push can carry a message, an info update and an online count together; each part
			// is handled on its own.
			TcpMessage message = JSONParse.parse(rsp, TcpMessage.class);
			Body body = message == null ? null : message.getBody();
			if (body == null) {
				return;
			}
			LiveMessage liveMessage = body.getLiveMessage();
			// Messages for another live id are dropped. Any tag other than the chat tag goes to
			// the live page.
			if (liveMessage != null && liveId.equals(liveMessage.getLiveId())) {
				MessagePage page = MSG_TAG_CHAT.equals(liveMessage.getTag()) ? pages[1] : pages[0];
				// atTop puts the push above older messages; add skips it if a list load has
				// already brought the same id.
				page.add(liveMessage, true);
				page.adapter.notifyDataSetChanged();
			}
			if (body.getLiveInfo() != null && liveId.equals(body.getLiveInfo().getId())) {
				showLiveInfo(body.getLiveInfo());
			}
			// The online count is applied whenever present, independent of the message and info
			// parts.
			if (body.getClientTotal() != null) {
				clientTotal = body.getClientTotal();
				showClientTotal();
			}
		}
	};

	/** 一页消息（直播或聊天），最新的在上；下拉刷新，上拉加载下一页 */
	class MessagePage implements OnRefreshListener2<ListView> {
		/**
		 * Sent as the tag parameter to choose live or chat messages.
		 */
		final String tag;
		final List<LiveMessage> messages = new ArrayList<LiveMessage>();
		final MessageAdapter adapter = new MessageAdapter(messages);
		final View view;
		final PullToRefreshListView listView;
		/**
		 * The last page loaded successfully; it changes only in a successful reply, so a failed
		 * request never skips a page.
		 */
		int pageNo = DEFAULT_PAGE_NO;
		boolean hasNext;

		MessagePage(String tag) {
			this.tag = tag;
			view = getLayoutInflater().inflate(R.layout.live_message_list, null);
			listView = (PullToRefreshListView) view.findViewById(R.id.pullToRefreshListView);
			// Mode.BOTH gives pull-down refresh and pull-up paging through this page's listener
			// methods.
			listView.setMode(Mode.BOTH);
			listView.setAdapter(adapter);
			listView.setOnRefreshListener(this);
		}

		void load(final int page) {
			executeRequest(new StringRequestParamsForGet(Method.GET, getUrl(ApiUrlConstants.LIVE_MESSAGE_LIST_URL,
					params(Global.getInstance().getAesClientId()).with("tag", tag).with("pageNo", page)),
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							// The refresh indicator is reset before any check, so it also stops on
							// error replies.
							listView.onRefreshComplete();
							LiveMessageListResponse resp = JSONParse.parse(response, LiveMessageListResponse.class);
							if (resp == null || resp.getError() != null) {
								showErrorMsg(errorMsg(resp, getString(R.string.get_data_error)));
								return;
							}
							// For example, a successful load of page 2 sets pageNo to 2, and the
							// next pull-up asks for page 3.
							pageNo = page;
							hasNext = resp.isHasNext();
							// The first page replaces the list; later pages append below it
							// through add, which filters out duplicates.
							if (page == DEFAULT_PAGE_NO) {
								messages.clear();
							}
							if (resp.getLiveMessageList() != null) {
								for (LiveMessage message : resp.getLiveMessageList()) {
									add(message, false);
								}
							}
							adapter.notifyDataSetChanged();
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							listView.onRefreshComplete();
							showVolleryErrorMsg(error);
						}
					}).setShouldCache(false));
		}

		/** 加入一条消息，已有同 id 的不再加；推送来的新消息放在最上面 */
		void add(LiveMessage message, boolean atTop) {
			// A linear scan per message. A null id never matches, so messages without an id are
			// always added.
			for (LiveMessage m : messages) {
				if (m.getId() != null && m.getId().equals(message.getId())) {
					return;
				}
			}
			if (atTop) {
				messages.add(0, message);
			} else {
				messages.add(message);
			}
		}

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			load(DEFAULT_PAGE_NO);
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			// Without a next page the pull-up ends at once with a notice and sends no request.
			if (hasNext) {
				load(pageNo + 1);
			} else {
				showErrorMsg(getString(R.string.no_more_data));
				listView.onRefreshComplete();
			}
		}
	}

	class MessageAdapter extends BaseAdapter {
		/**
		 * This is the same list object the page fills, so notifyDataSetChanged alone shows its
		 * changes.
		 */
		final List<LiveMessage> messages;

		MessageAdapter(List<LiveMessage> messages) {
			this.messages = messages;
		}

		@Override
		public int getCount() {
			return messages.size();
		}

		@Override
		public Object getItem(int position) {
			return messages.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Rows are recycled, with their views found once and kept in a ViewHolder in the tag.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.live_message_listitem, null);
				holder = new ViewHolder();
				holder.userContainer = convertView.findViewById(R.id.userContainer);
				holder.headImageView = (ImageView) convertView.findViewById(R.id.headImageView);
				holder.userRoleView = (TextView) convertView.findViewById(R.id.userRoleView);
				holder.userNameView = (TextView) convertView.findViewById(R.id.userNameView);
				holder.createTimeView = (TextView) convertView.findViewById(R.id.createTimeView);
				holder.msgImageContainer = convertView.findViewById(R.id.msgImageContainer);
				holder.msgImageView = (ImageView) convertView.findViewById(R.id.msgImageView);
				holder.msgTextView = (TextView) convertView.findViewById(R.id.msgTextView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			LiveMessage message = messages.get(position);
			LiveUser user = message.getUser();
			// INVISIBLE keeps the user area's space in a row whose message has no user.
			holder.userContainer.setVisibility(user == null ? View.INVISIBLE : View.VISIBLE);
			holder.userNameView.setText(user == null ? "" : user.getNickname());
			holder.userRoleView.setText(user == null ? "" : user.getRole());
			if (user != null) {
				ImageLoader.getInstance().displayImage(user.getHeadUrl(), holder.headImageView,
						Global.getInstance().mRoundDisplayImageOptions);
			}
			// Cleared first so that a recycled row does not start with the previous row's time.
			holder.createTimeView.setText("");
			wrapper.setTimeView(holder.createTimeView, message.getCreateTime());
			// The image box is shown only for a non-empty image URL.
			if (TextUtils.isEmpty(message.getMsgImage())) {
				holder.msgImageContainer.setVisibility(View.GONE);
			} else {
				holder.msgImageContainer.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(message.getMsgImage(), holder.msgImageView,
						Global.getInstance().mDefaultDisplayImageOptions);
			}
			holder.msgTextView.setText(message.getMsgText());
			return convertView;
		}

		class ViewHolder {
			View userContainer, msgImageContainer;
			ImageView headImageView, msgImageView;
			TextView userRoleView, userNameView, createTimeView, msgTextView;
		}
	}
}
