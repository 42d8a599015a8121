/*
 * Shows one important notice in detail, fetched from the server by its id, and lets the user
 * change the body text size and open the notice's position on a map. Creation logs a statistics
 * event, reads the read flag from the launching intent, binds the views and applies the stored
 * text size; the base class then triggers loadData. That request's string response comes back
 * through onJsonResoonseDismissLoading, which fills the views, stores the parsed detail for the
 * map click and returns the notice id to the caller. The settings popup calls onSizeChanged, which
 * re-applies the text size to the body view.
 */
package com.dradelor.ui.convience;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.baidu.mobstat.StatService;
import com.dradelor.ApiUrlConstants;
import com.dradelor.R;
import com.dradelor.base.ApiParams;
import com.dradelor.base.http.GetRequestParmsBuild;
import com.dradelor.base.http.StringRequestParamsForGet;
import com.dradelor.constant.AddFavouriteModule;
import com.dradelor.constant.ImportantNoticeModule;
import com.dradelor.constant.StatConf;
import com.dradelor.domain.NotificationDetail;
import com.dradelor.init.Global;
import com.dradelor.init.LoginModel;
import com.dradelor.map.LocationOverlay;
import com.dradelor.response.NotificationDetailResponse;
import com.dradelor.tables.CodeUtil;
import com.dradelor.util.DetailNavUtil;
import com.dradelor.util.SettingPopupWindow;

import java.util.Map;

import org.quavenor.json.JSONParse;

/**
 * 通知详情
 * 
 */
public class NoticeDetailActivity extends AbstractDetailActivity implements SettingPopupWindow.onSizeChangedListener {
    TextView addressDetail;
    ImageView locationImage;
    RelativeLayout locationLayout;

    TextView mNoticeDetailTV;
    private SettingPopupWindow mSettingPopupWindow;

    TextView noticeArea, noticeTime, noticeSource, noticeTitle;

    NotificationDetail notificationDetail;
    /**
     * Comes from the "read_flag" intent extra and is sent as "readFlg" in the detail request; a
     * missing or empty extra becomes ImportantNoticeModule.FLAG_READ.
     */
    String readFlag;

    @Override
    protected void onCreateSetContentView(Bundle savedInstanceState) {
        super.onCreateSetContentView(savedInstanceState);
        // Logged on every creation of the screen, before the layout is set, so recreated instances
        // count again.
        StatConf.StatEvent se = StatConf.StatEvent.cv_noticeDetail;
        StatService.onEvent(this, se.getId(), se.getLabel());
        setContentView(R.layout.detail_notice_convience);
        Intent intent = getIntent();
        if (intent != null) {
            readFlag = intent.getStringExtra("read_flag");
        }
        if (TextUtils.isEmpty(readFlag)) {
            readFlag = ImportantNoticeModule.FLAG_READ;
        }

        ((TextView) findViewById(R.id.tv_conv_title)).setText(R.string.conv_important_notice);

        noticeTitle = (TextView) findViewById(R.id.detail_notice_title);
        noticeArea = (TextView) findViewById(R.id.detail_notice_area);
        noticeTime = (TextView) findViewById(R.id.detail_notice_time);
        noticeSource = (TextView) findViewById(R.id.detail_notice_source);
        mNoticeDetailTV = (TextView) findViewById(R.id.detail_notice_content_detail);
        addressDetail = (TextView) findViewById(R.id.detail_address);
        locationImage = (ImageView) findViewById(R.id.location_image);
        // The activity itself is the listener, so taps on this image and on the settings icon both
        // arrive in onClick.
        locationImage.setOnClickListener(this);
        locationLayout = (RelativeLayout) findViewById(R.id.location_layout);

        mModuleFlag = AddFavouriteModule.MODULE_FLAG_READILY_IMPORTANT_NOTICE;

        mSettingPopupWindow = new SettingPopupWindow(activity, this);
        ImageView settingImage = (ImageView) findViewById(R.id.iv_conv_setting);
        settingImage.setOnClickListener(this);

        // Applied once at creation so the body view already has the stored size when the response
        // text is set into it later.
        changeDetailTextSize();

        DetailNavUtil.showDetailNav(activity, DetailNavUtil.DetailNavType.DETAIL_NOTICE);
    }

    /**
     * Maps the size saved in Global to a dimension resource; any value other than small, normal or
     * large falls back to normal. getDimension returns pixels, so the size is applied with
     * COMPLEX_UNIT_PX to avoid scaling it a second time.
     */
    private void changeDetailTextSize() {
        int size = Global.getInstance().getTextSize();

        if (size == Global.SaveTextSize.TextSize_SMALL.getValue()) {
            mTextSize = getResources().getDimension(R.dimen.text_size_small);
        } else if (size == Global.SaveTextSize.TextSize_NORMAL.getValue()) {
            mTextSize = getResources().getDimension(R.dimen.text_size_normal);
        } else if (size == Global.SaveTextSize.TextSize_LARGE.getValue()) {
            mTextSize = getResources().getDimension(R.dimen.text_size_large);
        } else {
            mTextSize = getResources().getDimension(R.dimen.text_size_normal);
        }
        // Guards calls made before the body view has been found.
        if (mNoticeDetailTV != null) {
            mNoticeDetailTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
        }
    }

    @Override
    public void onClick(View v) {
        // The base class handles its own clicks first; the switch below only adds the settings and
        // location cases.
        super.onClick(v);

        switch (v.getId()) {
            case R.id.iv_conv_setting:
                mSettingPopupWindow.showSettingPopupWindow();
                break;
            case R.id.location_image:
                Intent intent = new Intent(activity, LocationOverlay.class);
                // Latitude and longitude are passed as they came from the server, read from the
                // detail stored by the last successful response.
                intent.putExtra("lat", notificationDetail.getLatitude());
                intent.putExtra("lng", notificationDetail.getLongitude());
                startActivity(intent);
                break;
        }
    }

    /**
     * Called by SettingPopupWindow after the user picks a new size, so the visible body text is
     * resized at once.
     */
    @Override
    public void onSizeChanged() {
        changeDetailTextSize();
    }

    @Override
    protected void loadData(boolean initlizal, boolean refresh, boolean loadMore) {
        super.loadData(initlizal, refresh, loadMore);
        // mConvId is the notice id held by the base class; the session, account, client and
        // version values are read fresh on each call. setShouldCache(true) lets Volley keep and
        // reuse this GET response.
        executeRequest(
                new StringRequestParamsForGet(Method.GET, new GetRequestParmsBuild() {
                    @Override
                    protected Map<String, String> getRequestParamasForGet() {
                        return new ApiParams().with("userId", LoginModel.getUserId())
                                .with("ssnId", LoginModel.getSessionId()).with("ntfId", mConvId)
                                .with("readFlg", readFlag).with("userName", LoginModel.getAccount())
                                .with("cltId", Global.getInstance().getAesClientId())
                                .with("verNo", cvUpdate.getCurrentVersion())
                                .with("cltType", "1");
                    }
                }.buildGetRequestParamas(ApiUrlConstants.NOTIFICATION_DETAIL_URL), stringListener(),
                        errorListener()).setShouldCache(true));
    }

    @Override
    protected void onJsonResoonseDismissLoading(String stringResponse) {
        super.onJsonResoonseDismissLoading(stringResponse);
        NotificationDetailResponse resp =
                JSONParse.parse(stringResponse, NotificationDetailResponse.class);
        // A response that fails to parse or lacks a detail is passed to filterOrderOfBusiness
        // instead of touching the views.
        if (resp != null && resp.getNotificationDetail() != null) {
            notificationDetail = resp.getNotificationDetail();

            shareUrl = resp.getShareUrl();
            String areaKey = notificationDetail.getAreaFlag();
            String areaValue = CodeUtil.getAreaVaule(activity, areaKey);
            // Clears the area text so an unknown area code leaves no stale or empty label.
            if (TextUtils.isEmpty(areaValue)) {
                noticeArea.setText("");
            } else {
                noticeArea.setText(getString(R.string.conv_area, areaValue));
            }
            noticeTitle.setText(notificationDetail.getNotificationTitle());
            // Leaves room for the area label and 85 dp of margin: with a 1080 px screen, a 200 px
            // area label and density 3, the title may use 1080 - 200 - 255 = 625 px.
            noticeTitle.setMaxWidth((int) (mScreenWidth - noticeArea.getWidth() - 85 * mDensity));
            noticeTime.setText(notificationDetail.getUpdateDate());
            noticeSource.setText(notificationDetail.getNotificationSource1());
            mNoticeDetailTV.setText(notificationDetail.getNotificationContent());
            mOriginalMainPostTitle = notificationDetail.getNotificationTitle();

            // Returns the notice id with RESULT_OK so the calling screen can tell which notice was
            // opened.
            Intent dataIntent = new Intent();
            dataIntent.putExtra("notice_id", notificationDetail.getNotificationId());
            setResult(Activity.RESULT_OK, dataIntent);

            // The address row and map icon are shown only when both coordinates are non-empty;
            // otherwise the whole row is hidden.
            if (!TextUtils.isEmpty(notificationDetail.getLatitude())
                    && !TextUtils.isEmpty(notificationDetail.getLongitude())) {
                addressDetail.setText(getString(R.string.prize_provider_address,
                        notificationDetail.getAddress()));
                locationLayout.setVisibility(View.VISIBLE);
            } else {
                locationLayout.setVisibility(View.GONE);
            }
        } else {
            filterOrderOfBusiness(stringResponse);
        }
    }
}
