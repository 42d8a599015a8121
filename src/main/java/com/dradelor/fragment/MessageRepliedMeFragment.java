/*
 * Shows, in a pull-to-refresh list, the replies other users made to the current user's comments.
 * loadData sends a GET carrying the session, page number and client fields. Its listener parses
 * the JSON page into repliedMsgList, first clearing that list when a refresh returns rows. It then
 * passes both unread counts to the host MessageCenterActivity and notifies the adapter.
 * MessageRepliedAdapter draws each reply from that shared list, colouring the current user's
 * nickname, and its reply button opens NewsCommentActivity on the replied comment.
 */
package com.dradelor.fragment;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.dradelor.ApiUrlConstants;
import com.dradelor.R;
import com.dradelor.base.ApiParams;
import com.dradelor.base.http.GetRequestParmsBuild;
import com.dradelor.base.http.StringRequestParamsForGet;
import com.dradelor.domain.RepliedMsg;
import com.dradelor.domain.UserInfo;
import com.dradelor.init.Global;
import com.dradelor.init.LoginModel;
import com.dradelor.init.UserInfoModel;
import com.dradelor.response.RepliedMsgListResponse;
import com.dradelor.tables.CodeUtil;
import com.dradelor.ui.center.MessageCenterActivity;
import com.dradelor.ui.news.NewsCommentActivity;
import com.dradelor.util.CheckVersitionUpdate;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.quavenor.json.JSONParse;

public class MessageRepliedMeFragment extends AbstractRefreshableFragment {

	/**
	 * Rows backing the adapter; each page is appended, and the list is emptied only when a refresh
	 * returns at least one reply.
	 */
	List<RepliedMsg> repliedMsgList = new ArrayList<RepliedMsg>();
	/**
	 * Current user's profile, read once in onCreateView; getView uses its nickname in both
	 * coloured spans.
	 */
	UserInfo mUserInfo;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		mAdapter = new MessageRepliedAdapter();
		mPullRefreshListView.setAdapter(mAdapter);
		mUserInfo = UserInfoModel.getUserInfo();
		return view;
	}
	
	/**
	 * Requests the page in mPageNo and merges it into repliedMsgList; initial and loadMore only go
	 * to the superclass, while refresh decides whether old rows are dropped.
	 */
	@Override
	protected void loadData(final boolean initial, final boolean refresh,
			boolean loadMore) {
		super.loadData(initial, refresh, loadMore);
		String getRepliedMessageListUrl = ApiUrlConstants.REPLIED_MSG_LIST_URL;
		StringRequestParamsForGet request = new StringRequestParamsForGet(
				Request.Method.GET, new GetRequestParmsBuild() {

					@Override
					protected Map<String, String> getRequestParamasForGet() {
						// The parameters are built when buildGetRequestParamas runs, so pageNo
						// carries the value mPageNo has at that moment; cltType is always sent as
						// "1".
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
				}.buildGetRequestParamas(getRepliedMessageListUrl),
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						// When hasErrorOccured treats the body as an error, the list and counts
						// stay untouched.
						if (hasErrorOccured(response)){
							return;
						}
						RepliedMsgListResponse repliedMsgListResponse = JSONParse.parse(response, RepliedMsgListResponse.class);
						// A null parse result, a missing list and an empty list are handled alike:
						// the hint text is set and existing rows are kept, so an empty later page
						// does not wipe earlier pages.
						if (repliedMsgListResponse == null || repliedMsgListResponse.getRepliedMsgList() == null || repliedMsgListResponse.getRepliedMsgList().size() == 0){
							mShowTextView.setText(getActivity().getString(R.string.no_reply_message_hit));
							showViewWithinOldData();
						}else{
							// Old rows are cleared only here, after a non-empty page arrived, so
							// an empty or failed refresh leaves the previous list on screen.
							if (refresh){
								updateReflashLabel();
								repliedMsgList.clear();
								mAdapter.notifyDataSetChanged();
							}
							// The cast requires the host to be MessageCenterActivity; any other
							// host throws ClassCastException here, before the rows are added.
							MessageCenterActivity activity = (MessageCenterActivity)getActivity();
							activity.showMessageCount(repliedMsgListResponse.getReplyUnreadCount(), repliedMsgListResponse.getNoticeUnreadCount());
							// getDataFlag must hold a decimal integer string, or parseInt throws
							// NumberFormatException before the new rows reach the list.
							mDataFlag = Integer.parseInt(repliedMsgListResponse.getDataFlag());
							List<RepliedMsg> listHasLoad = repliedMsgListResponse.getRepliedMsgList();
							repliedMsgList.addAll(listHasLoad);
							mAdapter.notifyDataSetChanged();
						}
					}
				}, errorListener());
		executeRequest(request
				.setShouldCache(true));
	}

	class MessageRepliedAdapter extends BaseAdapter{
		
		
		@Override
		public int getCount() {
			return repliedMsgList.size();
		}

		@Override
		public Object getItem(int position) {
			return repliedMsgList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0, so ids cannot tell rows apart.
			return 0;
		}
		@Override
		public boolean isEnabled(int position) {
			// Rows are never selectable, so onItemClick is not reached by row taps; only the reply
			// button inside a row reacts.
			return false;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Child views are looked up only for a freshly inflated row; a recycled row reuses the
			// holder stored as its tag.
			if (convertView == null){
				RepliedMessageViewHolder repliedMessageViewHolder = new RepliedMessageViewHolder();
				convertView = getActivity().getLayoutInflater().inflate(R.layout.listitem_message_replied, null);
				repliedMessageViewHolder.photo = (ImageView)convertView.findViewById(R.id.message_photo);
				repliedMessageViewHolder.reply = (ImageView)convertView.findViewById(R.id.message_reply);
				repliedMessageViewHolder.nickName = (TextView)convertView.findViewById(R.id.nick_name);
				repliedMessageViewHolder.replyTime = (TextView)convertView.findViewById(R.id.reply_time);
				repliedMessageViewHolder.address = (TextView)convertView.findViewById(R.id.reply_address);
				repliedMessageViewHolder.replayOtherContent = (TextView)convertView.findViewById(R.id.reply_other);
				repliedMessageViewHolder.replyLayout = (LinearLayout)convertView.findViewById(R.id.reply_layout);
				repliedMessageViewHolder.replyContent = (TextView)convertView.findViewById(R.id.replay_content);
				convertView.setTag(repliedMessageViewHolder);
			}
			RepliedMessageViewHolder viewHolder =  (RepliedMessageViewHolder)convertView.getTag();
			RepliedMsg repliedMsg = (RepliedMsg)getItem(position);
			viewHolder.nickName.setText(repliedMsg.getUserNickName());
			viewHolder.replyTime.setText(repliedMsg.getCreateDate());
			viewHolder.address.setText(CodeUtil.getAreaVaule(getActivity(), repliedMsg.getAreaFlag()));
			// The button carries the message it was bound to, and the listener reads it back from
			// the view, so a recycled row opens its current message.
			viewHolder.reply.setTag(repliedMsg);
			viewHolder.reply.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					RepliedMsg tagMsg = (RepliedMsg)v.getTag();
					// Opens the comment screen for the replied post with an empty string in the
					// third position, true, and the replier's nickname and comment id.
					NewsCommentActivity.buildIntentAndStart(getActivity(), tagMsg.getOriginalMainPostId(), "", tagMsg.getModuleFlag(), true, tagMsg.getUserNickName(),tagMsg.getCommentId());
				}
			});
			ImageLoader.getInstance().displayImage(repliedMsg.getPhotoUrl(), viewHolder.photo,Global.getInstance().mRoundDisplayImageOptions);
			String content = getString(R.string.reply_message, mUserInfo.getNickName(), repliedMsg.getCommentContent());
			SpannableString ss = new SpannableString(content);
			// The span assumes the formatted reply_message text puts the current user's nickname
			// at index 2; with nickname "Ann" it colours characters 2 to 5. Text shorter than the
			// nickname length plus 2 makes setSpan throw.
			ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.reply_message_nick_name_color)), 2, mUserInfo.getNickName().length()+2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			viewHolder.replayOtherContent.setText(ss);
			// The quoted original comment appears only when the reply has a non-empty user id;
			// both branches set visibility because a recycled row may still carry the other state.
			if (!TextUtils.isEmpty(repliedMsg.getUserId())){
				String replyContent = getString(R.string.original_message, mUserInfo.getNickName(), repliedMsg.getOriginalCommentContent());
				SpannableString replySS = new SpannableString(replyContent);
				// This span starts at 0, so the formatted original_message text must begin with
				// the nickname.
				replySS.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.reply_message_nick_name_color)), 0, mUserInfo.getNickName().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				viewHolder.replyLayout.setVisibility(View.VISIBLE);
				viewHolder.replyContent.setText(replySS);
			}else{
				viewHolder.replyLayout.setVisibility(View.GONE);
			}
			return convertView;
		}
		
		/**
		 * Holds a row's child views so findViewById runs once per inflated row.
		 */
		class RepliedMessageViewHolder{
			ImageView photo;
			ImageView reply;
			TextView nickName;
			TextView replyTime;
			TextView address;
			TextView replayOtherContent;
			TextView replyContent;
			LinearLayout replyLayout;
		}
	}

	/**
	 * Left empty; isEnabled returns false for every row.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
	}
}
