/*
 * Provides the shared behaviour for news screens: a bottom bar (back, text size setting, share,
 * comment count, write comment), a "hot comments" list loaded from the server, recommended news
 * rows and comment rows for a list adapter. onCreateSetContentView reads the news id and screen
 * metrics, builds the Wrapper and comment popup, and registers for NewsCommentEvent.
 * initRefreshListView wires the bar and the share and setting popups. Subclasses supply
 * mNewsDetail and the adapter, and they call the wraper* methods to build rows. Share, comment and
 * favourite actions read the news id, mNewsDetail and mModulFlag, so those must be set before the
 * bar is used.
 */
package com.dradelor.ui.news;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.baidu.mobstat.StatService;
import com.common.share.util.ShareContent;
import com.dradelor.ApiUrlConstants;
import com.dradelor.R;
import com.dradelor.base.ApiParams;
import com.dradelor.base.BaseListActivity;
import com.dradelor.base.Wrapper;
import com.dradelor.constant.AddFavouriteModule;
import com.dradelor.constant.NewsCommentModule;
import com.dradelor.constant.NewsType;
import com.dradelor.constant.StatConf;
import com.dradelor.domain.Attachment;
import com.dradelor.domain.NewsComment;
import com.dradelor.domain.NewsDetail;
import com.dradelor.domain.NewsLink;
import com.dradelor.domain.NewsSubComment;
import com.dradelor.event.NewsCommentEvent;
import com.dradelor.init.Global;
import com.dradelor.init.LoginModel;
import com.dradelor.init.RequestManager;
import com.dradelor.response.NewsCommentListResponse;
import com.dradelor.tables.CodeUtil;
import com.dradelor.tables.NewsReadUtil;
import com.dradelor.ui.center.LoginActivity;
import com.dradelor.util.AgrementClickListener;
import com.dradelor.util.CheckVersitionUpdate;
import com.dradelor.util.CommentPopupWindow;
import com.dradelor.util.LogUtil;
import com.dradelor.util.SettingPopupWindow;
import com.dradelor.util.ShareBitmapDrawableUtil;
import com.dradelor.util.SharePopupWindow;
import com.dradelor.util.WebViewUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.quavenor.json.JSONParse;

@SuppressLint("NewApi")
public abstract class AbstractNewsActivity extends BaseListActivity implements SettingPopupWindow.onSizeChangedListener {

    final static String TAG = AbstractNewsActivity.class.getCanonicalName();

    /**
     * Intent key for the news id; it is read in onCreateSetContentView and written when a
     * recommended item opens another news screen.
     */
    public final static String EXTRA_NEWS_ID = "news_id";
    public final static String EXTRA_NEWS_TITLE = "news_title";
    public final static String EXTRA_NEWS_COMMENT_FLAG = "comment_flag";
    public final static String EXTRA_NEWS_MODULE_FLAG = "module_flag";

    protected CheckVersitionUpdate cvUpdate;

    protected String mNewsId;
    protected NewsDetail mNewsDetail;
    /**
     * List holders that subclasses and their adapter read; only mHotNewsCommentList is filled
     * here, by loadHotCommentData.
     */
    protected List<Attachment> mAttachList = new ArrayList<Attachment>();
    protected List<NewsLink> mRecommedNewsList = new ArrayList<NewsLink>();
    protected List<NewsComment> mHotNewsCommentList = new ArrayList<NewsComment>();
    WebViewUtil mWebViewUtil;

    protected PopupWindow mPopupWindow;
    protected SharePopupWindow mSharePopupWindow;
    protected SettingPopupWindow mSettingPopupWindow;

    /**
     * Module flag derived from the news type by getModulFlag; it stays null until that runs with a
     * matching type, and it is passed to the comment, share and favourite calls.
     */
    protected String mModulFlag;
    /**
     * Screen width in pixels and display density, captured once at creation and handed to the
     * Wrapper for sizing recommended rows.
     */
    protected int screenWidth;
    protected float dencity;

    protected TextView mCommentCountTV;

    @Override
    protected void onCreateSetContentView(Bundle savedInstanceState) {
        // Created first because loadHotCommentData sends its current version as the verNo
        // parameter.
        cvUpdate = new CheckVersitionUpdate(this);
        Intent intent = getIntent();
        // Without an intent, mNewsId stays null and every request and follow-up screen gets a null
        // id.
        if (intent != null) {
            mNewsId = intent.getStringExtra(EXTRA_NEWS_ID);
        }
        mWebViewUtil = new WebViewUtil();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenWidth = displayMetrics.widthPixels;
        dencity = displayMetrics.density;
        wrapper = new Wrapper(this, screenWidth, dencity);
        // One comment action popup is shared by all comment and sub-comment rows; its actions are
        // handled by CommentActionItemClickListener.
        CommentPopupWindow commentPopupWindowUtil = new CommentPopupWindow(activity, new CommentActionItemClickListener());
        mPopupWindow = commentPopupWindowUtil.getPopupWindow();
        // Registration is paired with the unregister call in onDestroy; while registered, onEvent
        // reloads the hot comments.
        RequestManager.mEventBus.register(this, NewsCommentEvent.class, new Class[1]);
        mClipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
    }

    @SuppressWarnings("deprecation")
    ClipboardManager mClipboardManager;

    Wrapper wrapper;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters after super.onDestroy so the bus drops this activity and no further comment
        // events reach it.
        RequestManager.mEventBus.unregister(this);
    }

    @Override
    protected void initRefreshListView() {
        super.initRefreshListView();
        findViewById(R.id.comment_back).setOnClickListener(this);
        findViewById(R.id.comment_setting).setOnClickListener(this);
        findViewById(R.id.comment_share).setOnClickListener(this);
        mCommentCountTV = (TextView) findViewById(R.id.comment_count);
        findViewById(R.id.comment_count_layout).setOnClickListener(this);
        findViewById(R.id.comment_news).setOnClickListener(this);
        mSharePopupWindow = new SharePopupWindow(activity);
        mSharePopupWindow.setPopItemListener(new ShareActionListener());
        mSettingPopupWindow = new SettingPopupWindow(activity, this);
    }


    @Override
    protected void loadData(final boolean initial, final boolean refresh, boolean loadMore) {
        super.loadData(initial, refresh, loadMore);
        loadHotCommentData(initial, refresh, loadMore);
    }

    /**
     * Posts the news id, hot-comment flag, page number, user and session ids, client id, app
     * version and client type, then appends the returned comments to mHotNewsCommentList.
     * mDataFlag is taken from the response's dataFlag string.
     */
    protected void loadHotCommentData(final boolean initial, final boolean refresh, boolean loadMore) {
        StringRequest request = new StringRequest(Request.Method.POST,
                ApiUrlConstants.NEWS_COMMENT_LIST_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                if (hasErrorOccured(s)) {
                    return;
                }
                LogUtil.I(s);
                NewsCommentListResponse resp = JSONParse.parse(s, NewsCommentListResponse.class);
                // An empty or missing list ends here without touching mHotNewsCommentList. So on
                // refresh an empty response leaves the previous hot comments in place, and only
                // mDataFlag is updated.
                if (resp == null || resp.getNewsCommentList() == null || resp.getNewsCommentList().size() == 0) {
                    if (resp != null)
                        mDataFlag = Integer.parseInt(resp.getDataFlag());
                    return;
                }

                // Clearing happens only once a non-empty page has arrived, so the list is never
                // shown empty between the request and its reply.
                if (refresh) {
                    mHotNewsCommentList.clear();
                    updateReflashLabel();
                    mAdapter.notifyDataSetChanged();
                }
                mDataFlag = Integer.parseInt(resp.getDataFlag());
                List<NewsComment> list = resp.getNewsCommentList();
                mHotNewsCommentList.addAll(list);
                mAdapter.notifyDataSetChanged();

            }
        }, refreshErrorListener()) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley calls getParams when it builds the body, so mPageNo and the login values
                // are read at send time, not when the request object is made.
                return new ApiParams().with("newsId", mNewsId).with("cmtFlg", NewsCommentModule.FLAG_COMMENT_HOT)
                        .with("pageNo", mPageNo)
                        .with("userId", LoginModel.getUserId())
                        .with("ssnId", LoginModel.getSessionId())
                        .with("cltId", Global.getInstance().getAesClientId())
                        .with("verNo", cvUpdate.getCurrentVersions())
                        .with("cltType", "1");
            }
        };
        executeRequest(request);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.comment_back) {
            finish();

        } else if (id == R.id.comment_setting) {
            mSettingPopupWindow.showSettingPopupWindow();

        } else if (id == R.id.comment_share) {
            // Records the share in Baidu statistics, then picks the first thumbnail and falls back
            // to the second when the first is empty.
            StatConf.StatEvent se = StatConf.StatEvent.news_share;
            StatService.onEvent(this, se.getId(), se.getLabel());
            String defaultShareBitmapDrawablPath = mNewsDetail.getNewsThumbnailUrl1();
            if (TextUtils.isEmpty(defaultShareBitmapDrawablPath)) {
                defaultShareBitmapDrawablPath = mNewsDetail.getNewsThumbnailUrl2();
            }
            shareBitmap = ShareBitmapDrawableUtil.getShareBitmapDrawable(activity, defaultShareBitmapDrawablPath);
            Log.i("SHAREURL", "url:" + shrUrl);
            // mShareContent is built before the popup opens because every ShareActionListener
            // callback sends this object.
            mShareContent = new ShareContent.Builder()
                    .setTitle(mNewsDetail.getNewsTitle())
                    .setDescription(mNewsDetail.getNewsBrief())
                    .setWebUrl(shrUrl)
                    .setBitmap(shareBitmap).build();
            mSharePopupWindow.showSharPopupWindow();

        } else if (id == R.id.comment_count_layout) {
            NewsCommentListActivity.buildIntentAndDirectThis(activity, mNewsId, mNewsDetail.getNewsTitle(), mNewsDetail.getCommentAllowedFlag(), mModulFlag);

        }  else if (id == R.id.comment_news){
            // Writing a comment needs a login; a logged-out user is sent to LoginActivity and must
            // tap again after signing in.
            if (!LoginModel.isLogin()) {
                LoginActivity.buildStartThis(activity);
            } else {
                NewsCommentActivity.buildIntentAndStart(activity, mNewsId, mNewsDetail.getCommentAllowedFlag(), mModulFlag);
            }
        }
    }

    Bitmap shareBitmap;
    ShareContent mShareContent;
    String shrUrl;

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        // Only the share popup receives results, so its SSO login flow can finish after returning
        // from the sharing app.
        mSharePopupWindow.onSsoAuthReturn(requestCode, resultCode, data);
    }

    @Override
    public void onSizeChanged() {
        if (mAdapter != null)
            mAdapter.notifyDataSetChanged();
    }

    /**
     * Maps the numeric news type to a favourite module flag. HandyShoot shares the general news
     * flag, and an empty or unmatched type leaves mModulFlag unchanged. For example, newsType "3"
     * gives the topics flag only if NewsType.TopicsNews.getValue() is 3. A non-numeric type makes
     * parseInt throw.
     */
    protected void getModulFlag() {
        String newsType = mNewsDetail.getNewsType();
        if (!TextUtils.isEmpty(newsType)) {
            int type = Integer.parseInt(newsType);
            if (type == NewsType.GeneralNews.getValue()) {
                mModulFlag = AddFavouriteModule.MODULE_FLAG_GENERAL_NEWS;
            } else if (type == NewsType.IllustratedNews.getValue()) {
                mModulFlag = AddFavouriteModule.MODULE_FLAG_ILLUSTRATED_NEWS;
            } else if (type == NewsType.TopicsNews.getValue()) {
                mModulFlag = AddFavouriteModule.MODULE_FLAG_TOPICS_NEWS;
            } else if (type == NewsType.VideoNews.getValue()) {
                mModulFlag = AddFavouriteModule.MODULE_FLAG_VIDEO_NEWS;
            } else if (type == NewsType.HandyShoot.getValue()) {
                mModulFlag = AddFavouriteModule.MODULE_FLAG_GENERAL_NEWS;
            }
        }
    }

    /**
     * Builds a recommended news row by item mode and ignores the passed view whenever the mode is
     * non-empty. An unknown mode falls back to wrapItemTime. An empty mode keeps the given view,
     * and a null view becomes the blank layout.
     */
    protected View wraperRecommendNewsItem(View convertView, final NewsLink recommendNewsLink) {
        String itemMode = recommendNewsLink.getItemMode();

        if (!TextUtils.isEmpty(itemMode)) {
            if (itemMode.equals(NewsLink.ITEM_MODE_TITLE_SUBTITLE_THUMB)) {
                convertView = wrapper.wrapItemTitleSubTitleThumb(recommendNewsLink);
            } else if (itemMode.equals(NewsLink.ITEM_MODE_TITLE_THUMB)) {
                convertView = wrapper.wrapItemTitleThumb(recommendNewsLink);
            } else if (itemMode.equals(NewsLink.ITEM_MODE_TITLE_SUBTITLE)) {
                convertView = wrapper.wrapItemTitleSubTitle(recommendNewsLink);
            } else if (itemMode.equals(NewsLink.ITEM_MODE_TITLE)) {
                convertView = wrapper.wrapItemTitle(recommendNewsLink);
            } else if (itemMode.equals(NewsLink.ITEM_MODE_IMAGE)) {
                convertView = wrapper.wrapItemImage(recommendNewsLink);
            } else if (itemMode.equals(NewsLink.ITEM_MODE_TITLE_IMAGE_CRUP)) {
                convertView = wrapper.wrapItemTitleImageComment(true, recommendNewsLink);
            } else if (itemMode.equals(NewsLink.ITEM_MODE_TITLE_IMAGE_CRDOWN)) {
                convertView = wrapper.wrapItemTitleImageComment(false, recommendNewsLink);
            } else if (itemMode.equals(NewsLink.ITEM_MODE_IMAGE_MULTI_RUP)) {
                convertView = wrapper.wrapItemImageMulti(true, recommendNewsLink);
            } else if (itemMode.equals(NewsLink.ITEM_MODE_IMAGE_MULTI_RDOWN)) {
                convertView = wrapper.wrapItemImageMulti(false, recommendNewsLink);
            } else if (itemMode.equals(NewsLink.ITEM_MODE_LIVE_VS)) {
                convertView = wrapper.wrapItemLive(recommendNewsLink);
            } else {
                convertView = wrapper.wrapItemTime(recommendNewsLink);
            }
        }

        if (convertView == null) {
            convertView = getLayoutInflater().inflate(R.layout.blank_layout, null);
        }
        final View conView = convertView;

        // Tapping a row marks the news read, greys its text and opens the matching screen.
        // Date-type rows are marked read but open nothing.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String recomNewsType = recommendNewsLink.getNewsType();
                // The read mark is saved before the type check, so it is stored even for Date
                // rows.
                NewsReadUtil.saveNewsRead(recommendNewsLink.getNewsId());
                if (Integer.parseInt(recomNewsType) != NewsType.Date.getValue()) {
                    if (Integer.parseInt(recomNewsType) == NewsType.IllustratedNews.getValue()) {
                        // The tag is a Wrapper.ViewHolder when the view comes from one of the
                        // wrapper methods. The blank layout fallback carries no tag, so nothing
                        // is greyed.
                        Wrapper.ViewHolder holder = (Wrapper.ViewHolder) conView.getTag();
                        if (holder != null && holder.newsTitle != null) {
                            holder.newsTitle.setTextColor(getResources().getColor(R.color.light_gray));
                        }
                    } else {
                        Wrapper.ViewHolder holder = (Wrapper.ViewHolder) conView.getTag();
                        if (holder != null && holder.newsTitle != null) {
                            holder.newsTitle.setTextColor(getResources().getColor(R.color.light_gray));
                        }
                        if (holder != null && holder.newsBrief != null) {
                            holder.newsBrief.setTextColor(getResources().getColor(R.color.light_gray));
                        }
                    }

                    // GeneralNews opens NewsDetailActivity, IllustratedNews opens
                    // NewsIllustratedActivity, TopicsNews opens NewsFeatureLinkListActivity and
                    // VideoNews opens NewsVideoActivity. Any other type, such as HandyShoot, opens
                    // NewsDetailActivity.
                    Class<?> clazz;
                    int newsType = Integer.parseInt(recomNewsType);
                    if (newsType == NewsType.GeneralNews.getValue()) {
                        clazz = NewsDetailActivity.class;
                    } else if (newsType == NewsType.IllustratedNews.getValue()) {
                        clazz = NewsIllustratedActivity.class;
                    } else if (newsType == NewsType.TopicsNews.getValue()) {
                        clazz = NewsFeatureLinkListActivity.class;
                    } else if (newsType == NewsType.VideoNews.getValue()) {
                        clazz = NewsVideoActivity.class;
                    } else {
                        clazz = NewsDetailActivity.class;
                    }
                    Intent intent = new Intent(activity, clazz);
                    intent.putExtra(EXTRA_NEWS_ID, recommendNewsLink.getNewsId());
                    startActivity(intent);
                }
            }
        });
        return convertView;
    }

    protected View wraperCommentTitle(View convertView) {
        // A new header view is inflated on every call and the passed view is not reused.
        convertView = getLayoutInflater().inflate(R.layout.listitem_details_recommed_title, null);
        TextView recommedTitle = (TextView) convertView.findViewById(R.id.detail_recommed_title);
        recommedTitle.setText(getString(R.string.news_hot_comment_title));
        return convertView;
    }

    /**
     * Inflates a fresh "more comments" footer on each call; its tap opens the full comment list
     * with the same extras as the bottom bar's count button.
     */
    protected View wraperCommentMore(View convertView) {
        convertView = getLayoutInflater().inflate(R.layout.base_textview, null);
        TextView moreCommentView = (TextView) convertView.findViewById(R.id.itemMoreCommentView);
        moreCommentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                NewsCommentListActivity.buildIntentAndDirectThis(activity, mNewsId, mNewsDetail.getNewsTitle(), mNewsDetail.getCommentAllowedFlag(), mModulFlag);
            }
        });
        return convertView;
    }

    /**
     * Fills a comment row using ViewHolder reuse. A recycled convertView must be one this method
     * created, since its tag is cast to this class's ViewHolder.
     */
    protected View wraperCommentItem(View convertView, final NewsComment comment) {

        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = getLayoutInflater().inflate(R.layout.fragment_listitem_news_comment, null);
            holder.photoView = (ImageView) convertView.findViewById(R.id.photo_image);
            holder.agrementImage = (ImageView) convertView.findViewById(R.id.agrement_image);
            holder.agrementCount = (TextView) convertView.findViewById(R.id.agrement_count);
            holder.nickName = (TextView) convertView.findViewById(R.id.user_nick_name);
            holder.commentTime = (TextView) convertView.findViewById(R.id.comment_time);
            holder.commentArea = (TextView) convertView.findViewById(R.id.comment_area);
            holder.commentContent = (TextView) convertView.findViewById(R.id.comment_cotent);
            holder.subCommentLL = (LinearLayout) convertView.findViewById(R.id.original_info_layout);
            convertView.setTag(holder);
        }
        holder = (ViewHolder) convertView.getTag();
        final List<NewsSubComment> subCmtList = comment.getSubNewsComList();
        ImageLoader.getInstance().displayImage(comment.getPhotoUrl(), holder.photoView, Global.getInstance().mRoundDisplayImageOptions);
        holder.nickName.setText(comment.getUserNickName());
        holder.commentArea.setText(CodeUtil.getAreaVaule(activity, comment.getAreaFlag()));
        holder.commentTime.setText(comment.getCreateDate());
        holder.commentContent.setText(comment.getCommentContent());
        holder.agrementCount.setText(comment.getSupportCount());
        // The comment id tag on the agree image and the AgrementClickListener let a tap update
        // this row's count for the right comment.
        holder.agrementImage.setTag(comment.getCommentId());
        holder.agrementImage.setOnClickListener(new AgrementClickListener(activity, holder.agrementCount, holder.agrementImage, comment));
        // A row tap opens the shared comment popup for this comment;
        // CommentActionItemClickListener then reads the tapped object from the popup.
        convertView.setOnClickListener(new CommentItemClickListener(comment, mPopupWindow));

        // Recycled rows may still show another comment's sub-comments, so the container is either
        // rebuilt or hidden each time.
        if (subCmtList != null && subCmtList.size() != 0) {
            wraperSubCommentList(subCmtList, holder.subCommentLL);
        } else {
            holder.subCommentLL.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Rebuilds the sub-comment block from scratch. removeAllViews clears children left by a
     * recycled row, and each entry gets its own popup click listener.
     */
    protected void wraperSubCommentList(List<NewsSubComment> subCmtList, LinearLayout subConLinearLayout) {
        subConLinearLayout.setVisibility(View.VISIBLE);
        subConLinearLayout.removeAllViews();
        for (int i = 0; i < subCmtList.size(); i++) {
            NewsSubComment subComment = subCmtList.get(i);
            LinearLayout subLinLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.list_item_sub_comment, null);
            TextView subNick = (TextView) subLinLayout.findViewById(R.id.sub_nick_name);
            TextView subContent = (TextView) subLinLayout.findViewById(R.id.sub_cmt_content);
            subNick.setText(subComment.getUserNickName());
            subContent.setText(subComment.getCommentContent());
            subLinLayout.setOnClickListener(new CommentItemClickListener(subComment, mPopupWindow));
            subConLinearLayout.addView(subLinLayout);
            // Hides the divider under the last entry only. With three sub-comments, entries 0 and
            // 1 keep their dividers and entry 2 loses it.
            if (i == subCmtList.size() - 1) {
                subLinLayout.findViewById(R.id.divider_id).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Routes share popup choices to SharePopupWindow. The four share targets send mShareContent,
     * so the share button must have been pressed first; the favourite action uses the news id and
     * title instead.
     */
    class ShareActionListener implements SharePopupWindow.OnSharePopupWindowItemClickListener {
        @Override
        public void onQQshare() {
            mSharePopupWindow.sharQQContent(mShareContent, mNewsId, mModulFlag);
        }

        @Override
        public void onSinaShare() {
            mSharePopupWindow.shareSinaContent(mShareContent, mNewsId, mModulFlag);
        }

        @Override
        public void onWeiXinShare() {
            mSharePopupWindow.shareWXContent(mShareContent, mNewsId, mModulFlag);
        }

        @Override
        public void onWeiXinFriendShare() {
            mSharePopupWindow.shareWXFriendConent(mShareContent, mNewsId, mModulFlag);
        }

        @Override
        public void onAddFavourite() {
            mSharePopupWindow.addFavourite(mNewsId, mNewsDetail.getNewsTitle(), mModulFlag);
        }
    }

    /**
     * Handles the comment popup actions. Reply and copy read the tapped NewsComment or
     * NewsSubComment from the tag on the popup's content view.
     */
    class CommentActionItemClickListener implements CommentPopupWindow.CommentPopupWindowItemClick {

        @Override
        public void onAgree() {
        }

        @Override
        public void onReply() {
            // If the tag is neither a comment nor a sub-comment, nickName and the original id stay
            // null and the reply screen opens with nulls.
            Object obj = mPopupWindow.getContentView().getTag();
            String nickName = null;
            String origianlId = null;
            if (obj instanceof NewsComment) {
                nickName = ((NewsComment) obj).getUserNickName();
                origianlId = ((NewsComment) obj).getCommentId();
            } else if (obj instanceof NewsSubComment) {
                nickName = ((NewsSubComment) obj).getUserNickName();
                origianlId = ((NewsSubComment) obj).getCommentId();
            }
            NewsCommentActivity.buildIntentAndStart(activity, mNewsId, mNewsDetail.getCommentAllowedFlag(), mModulFlag, true, nickName, origianlId);
        }

        @Override
        public void onShare() {
            // Same as the share button: builds the news's share content, then shows the popup.
            AbstractNewsActivity.this.onClick(findViewById(R.id.comment_share));
        }

        @Override
        public void onCopy() {
            // Copies the tapped comment's text; an unrecognised tag leaves commentContent null
            // before it is set on the clipboard.
            Object obj = mPopupWindow.getContentView().getTag();
            String commentContent = null;
            if (obj instanceof NewsComment) {
                commentContent = ((NewsComment) obj).getCommentContent();
            } else if (obj instanceof NewsSubComment) {
                commentContent = ((NewsSubComment) obj).getCommentContent();
            }
            mClipboardManager.setText(commentContent);
        }
    }

    /**
     * Caches the row's child views in its tag so wraperCommentItem skips findViewById for recycled
     * rows.
     */
    private class ViewHolder {
        ImageView photoView;
        ImageView agrementImage;
        TextView agrementCount;
        TextView nickName;
        TextView commentTime;
        TextView commentArea;
        TextView commentContent;
        LinearLayout subCommentLL;
    }

    /**
     * Called through the event bus when a NewsCommentEvent is posted; it reloads hot comments as a
     * refresh, which clears and refills the list once a non-empty page arrives.
     */
    public void onEvent(NewsCommentEvent newsCommentEvent) {
        loadHotCommentData(false, true, false);
    }
}
