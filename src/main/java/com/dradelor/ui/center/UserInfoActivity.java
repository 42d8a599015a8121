/*
 * Shows the logged-in user's profile and lets the user change the avatar, nickname, gender or
 * area. Each row opens a bottom popup or another activity, and every accepted edit ends in
 * submitUserInfo. That method sends the nickname, gender and area together, and attaches the
 * cropped avatar file only in picture mode, as a multipart upload on a background thread.
 * UploadUtil reports back through mHandler, which closes the progress dialog, shows a message
 * chosen by currentPopMode and, on success, posts UserInfoChangeEvent. This activity receives that
 * event itself and reloads the profile from the server, caches it and redraws the screen.
 */
package com.dradelor.ui.center;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.dradelor.ApiUrlConstants;
import com.dradelor.R;
import com.dradelor.base.ApiParams;
import com.dradelor.base.http.GetRequestParmsBuild;
import com.dradelor.base.http.StringRequestParamsForGet;
import com.dradelor.constant.Gender;
import com.dradelor.domain.City;
import com.dradelor.domain.UserInfo;
import com.dradelor.event.UserInfoChangeEvent;
import com.dradelor.init.Global;
import com.dradelor.init.LoginModel;
import com.dradelor.init.RequestManager;
import com.dradelor.init.UserInfoModel;
import com.dradelor.response.PersonalCenterInfoResponse;
import com.dradelor.tables.CityUtil;
import com.dradelor.tables.CodeUtil;
import com.dradelor.upload.UploadUtil;
import com.dradelor.util.FormFile;
import com.dradelor.util.LogUtil;
import com.dradelor.util.PictureUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import org.quavenor.json.JSONParse;

public class UserInfoActivity extends BaseCenterInfoActiviry implements View.OnClickListener {
    private final String TAG = UserInfoActivity.class.getSimpleName();
    ImageView photo;
    TextView account;
    TextView nickName;
    TextView gender;
    TextView area;
    TextView intergalLevel;
    TextView avaliableIntergal;
    PopupWindow photoPopupWindow;
    PopupWindow nickNamePopupWindow;
    PopupWindow genderPopupWindow;
    EditText nickNameEdit;

    /**
     * Records which edit flow the user opened last; submitUserInfo and mHandler read it to decide
     * whether to attach the avatar file and which progress or result text to show.
     */
    enum PopMode{
        MODE_PICTURE, MODE_GENDER, MODE_NICKNAME, MODE_ADDRESS
    }
    /**
     * Null until the first row tap, and kept until another row is tapped, so a submit with null
     * mode takes the non-picture branch and sends no file.
     */
    PopMode currentPopMode;

    /**
     * Request codes passed to startActivityForResult; onActivityResult dispatches on them, so they
     * must stay distinct.
     */
    private final int REQUEST_TACK_PICTURE = 101;
    private final int REQUEST_LOCAL_PICTURE = 102;
    private final int RESULT_CUT_FINISHED = 103;
    public static final int REAUEST_CITY_LOCATION = 200;

    /**
     * Camera output file, set by tackPhoto and read again when the camera result arrives, so it
     * must not be reassigned in between.
     */
    private File tackFilePath;

    /**
     * One listener serves the title bar, the four profile rows and every button inside the three
     * popups. Before dispatching, it copies the stored area flag into mAlterArea, so a nickname or
     * gender submit resends the user's current area.
     */
    @Override
    public void onClick(View v) {
        if (userInfo != null) {
            mAlterArea = userInfo.getAreaFlag();
        }
        switch (v.getId()) {
            case R.id.bar_left:
                finish();
                break;
            case R.id.rl_nick:
                nickNamePopupWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
                currentPopMode = PopMode.MODE_NICKNAME;
                break;
            case R.id.nick_pop_view:
                nickNamePopupWindow.dismiss();
                break;
            case R.id.nick_cancel://取消
                nickNamePopupWindow.dismiss();
                break;
            case R.id.nick_ok:
                // The nickname is trimmed before checks: empty fails first, then anything outside
                // 2 to 14 characters; for example " Bob " becomes "Bob" (3 characters) and passes,
                // while "A" fails the length check.
                mAlterNickName = nickNameEdit.getText().toString().trim();
                if(TextUtils.isEmpty(mAlterNickName)){
                    showErrorMsg(getString(R.string.unvalid_nick_name));
                }else if(mAlterNickName.length() < 2|| mAlterNickName.length() > 14){
                    showErrorMsg(getString( R.string.hint_register_nick_name));
                }else{
                    // Gender is re-read from the stored profile so a nickname change resends it
                    // unchanged; parseInt needs the stored gender to be a numeric string.
                    if (userInfo != null)
                        mAltergender = Integer.parseInt(userInfo.getGender());
                    nickNamePopupWindow.dismiss();
                    submitUserInfo();
                }
                break;
            case R.id.rl_gender:
                genderPopupWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
                currentPopMode = PopMode.MODE_GENDER;
                break;
            case R.id.gender_pop_view:
                genderPopupWindow.dismiss();
                break;
            // Choosing a gender submits at once; the Gender constants are strings parsed to int
            // for the userSexy parameter.
            case R.id.gender_male:
                genderPopupWindow.dismiss();
                mAltergender = Integer.parseInt(Gender.MALE);
                submitUserInfo();
                break;
            case R.id.gender_female:
                genderPopupWindow.dismiss();
                mAltergender = Integer.parseInt(Gender.FEMAL);
                submitUserInfo();
                break;
            case R.id.gender_cancel:
                genderPopupWindow.dismiss();
                break;
            case R.id.rl_photo:
                photoPopupWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
                currentPopMode = PopMode.MODE_PICTURE;
                break;
            case R.id.photo_pop_view:
                photoPopupWindow.dismiss();
                break;
            // The popup is dismissed after the capture intent is launched; the result returns
            // through onActivityResult.
            case R.id.tack_photo:
                tackPhoto();
                photoPopupWindow.dismiss();
                break;
            case R.id.local_photo:
                getLocalPic();
                photoPopupWindow.dismiss();
                break;
            case R.id.photo_cancel:
                photoPopupWindow.dismiss();
                break;
            // Area editing leaves this screen for CitySelectedActivity; the chosen city is read
            // back in onActivityResult.
            case R.id.rl_address:
                currentPopMode = PopMode.MODE_ADDRESS;
                Intent cityIntent = new Intent(this, CitySelectedActivity.class);
                startActivityForResult(cityIntent, REAUEST_CITY_LOCATION);
                break;
        }
    }

    PictureUtils pictureUtils ;
    UserInfo userInfo = null;
    Handler mHandler;
    /**
     * Called by the base class to build the screen: it wires the row clicks, fills the views from
     * the cached profile, builds the popups, creates the result handler and subscribes to
     * profile-change events.
     */
    @Override
    protected void onCreateSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.personal_layout);
        pictureUtils = new PictureUtils(activity);
        TextView title = (TextView) findViewById(R.id.bar_title);
        title.setText(getString(R.string.tab_individual_center));
        findViewById(R.id.bar_left).setOnClickListener(this);

        findViewById(R.id.rl_photo).setOnClickListener(this);
        findViewById(R.id.rl_nick).setOnClickListener(this);
        findViewById(R.id.rl_gender).setOnClickListener(this);
        findViewById(R.id.rl_address).setOnClickListener(this);

        initView();
        initPopupWindow(); //初始化弹出窗口
         // The Handler binds to the thread that creates it, so upload results sent from the
         // background thread are handled here.
         mHandler = new Handler(){
             @Override
             public void handleMessage(Message msg) {
                 if(msg.what == UploadUtil.FLAG_UPLOAD_FAILED){
                     mProgressUtil.dissMissProgressDialog();
                   // The message text is chosen from currentPopMode at run time, so it reflects
                   // the mode at the moment the message is handled.
                   mHandler.post(new Runnable() {
                       @Override
                       public void run() {
                           if(PopMode.MODE_PICTURE.equals(currentPopMode)){
                               showSuccessMsg(getString(R.string.uploading_photo_failure));
                           }else{
                               showSuccessMsg(getString(R.string.uploading_info_failure));
                           }
                       }
                   });
                 }else if(msg.what == UploadUtil.FLAG_UPLOAD_SUCCESS){
                     mProgressUtil.dissMissProgressDialog();
                     // Posting the event makes this activity's own onEvent reload the profile, so
                     // the screen shows the server's copy after a successful change.
                     RequestManager.mEventBus.post(new UserInfoChangeEvent());
                     mHandler.post(new Runnable() {
                         @Override
                         public void run() {
                             if(PopMode.MODE_PICTURE.equals(currentPopMode)){
                                 showSuccessMsg(getString(R.string.uploading_photo_success));
                             }else{
                                 showSuccessMsg(getString(R.string.uploading_info_success));
                             }
                         }
                     });
                 }
             }
         };
        // Subscribes to UserInfoChangeEvent; onDestroy unregisters it so the bus stops delivering
        // to a finished activity.
        RequestManager.mEventBus.register(this,UserInfoChangeEvent.class, new Class[1]);
    }

    /**
     * Shows the locally cached profile immediately; a fresh server copy replaces it later through
     * loadData or onEvent.
     */
    private void initView() {
        photo = (ImageView) findViewById(R.id.iv_photo);
        account = (TextView) findViewById(R.id.tv_account);
        nickName = (TextView) findViewById(R.id.tv_nick_name);
        gender = (TextView) findViewById(R.id.tv_gender);
        area = (TextView) findViewById(R.id.tv_address);
        intergalLevel = (TextView) findViewById(R.id.tv_integral_level);
        avaliableIntergal = (TextView) findViewById(R.id.tv_avliable_integral);
        userInfo = UserInfoModel.getUserInfo();
        showUserInfo(userInfo);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RequestManager.mEventBus.unregister(this);
    }

    /**
     * Null input leaves every view unchanged. Besides filling views, it resets mAlterNickName and
     * mAltergender to the stored values, so a later edit of one field resends the others as they
     * are.
     */
    private void showUserInfo(UserInfo userInfo) {
        if (userInfo != null) {
            account.setText(userInfo.getUserName());
            nickName.setText(userInfo.getNickName());
            mAlterNickName = userInfo.getNickName();
            String sex = userInfo.getGender();
            if(Gender.MALE.equals(sex)){
                sex = getString(R.string.gender_male);
                mAltergender = Integer.parseInt(Gender.MALE);
            }else if(Gender.FEMAL.equals(sex)){
                sex = getString(R.string.gender_femal);
                mAltergender = Integer.parseInt(Gender.FEMAL);
            }else{
                sex = "";
            }
            gender.setText(sex);
            String areaKey = userInfo.getAreaFlag();
            String areaValue;
            //初始化化地区
            City curCity = CityUtil.getCurrentCity();
            if (curCity != null) {
                areaValue = CodeUtil.getAreaVaule(activity, curCity.getCityCode());
            } else {
                areaValue = CodeUtil.getAreaVaule(activity, areaKey);
            }

            area.setText(areaValue);
            // Both texts are format resources filled with level and points values from the
            // profile.
            intergalLevel.setText(getString(R.string.personal_account_level_intergral, userInfo.getUserLevel(), userInfo.getAccountIntegral()));
            avaliableIntergal.setText(getString(R.string.personal_avaliable_intergral, userInfo.getAvaliableIngeral()));
            // The avatar loads asynchronously with the shared round display options from Global.
            ImageLoader.getInstance().displayImage(userInfo.getPhotoUrl(),photo, Global.getInstance().mRoundDisplayImageOptions);
        }
    }

    /**
     * Builds three full-width, content-height popups shown at the bottom of the decor view. Each
     * root pop_view gets an alpha of 125 out of 255, roughly half opacity, and a click on it
     * dismisses the popup.
     */
    private void initPopupWindow() {
        //头像的弹出窗口
        View photoView = getLayoutInflater().inflate(R.layout.user_info_photo, null);
        photoView.findViewById(R.id.photo_pop_view).getBackground().setAlpha(125);
        photoView.findViewById(R.id.photo_pop_view).setOnClickListener(this);
        photoView.findViewById(R.id.tack_photo).setOnClickListener(this);
        photoView.findViewById(R.id.local_photo).setOnClickListener(this);
        photoView.findViewById(R.id.photo_cancel).setOnClickListener(this);
        photoPopupWindow = new PopupWindow(photoView);
        photoPopupWindow.setWindowLayoutMode(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        photoPopupWindow.setFocusable(true);
        photoPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        photoPopupWindow.setAnimationStyle(R.style.popupWindowStyle);

        //昵称的弹出窗口
        View nickNameView = getLayoutInflater().inflate(R.layout.user_info_nick_name, null);
        nickNameEdit = (EditText) nickNameView.findViewById(R.id.nick_name_input);
        nickNameView.findViewById(R.id.nick_pop_view).getBackground().setAlpha(125);
        nickNameView.findViewById(R.id.nick_pop_view).setOnClickListener(this);
        nickNameView.findViewById(R.id.nick_ok).setOnClickListener(this);
        nickNameView.findViewById(R.id.nick_cancel).setOnClickListener(this);
        nickNamePopupWindow = new PopupWindow(nickNameView);
        nickNamePopupWindow.setFocusable(true);
        nickNamePopupWindow.setWindowLayoutMode(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        nickNamePopupWindow.setBackgroundDrawable(new BitmapDrawable());
        // The nickname popup holds an EditText, so it asks for the soft keyboard.
        nickNamePopupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        nickNamePopupWindow.setAnimationStyle(R.style.popupWindowStyle);

        //性别的弹出窗口
        View genderView = getLayoutInflater().inflate(R.layout.user_info_gender, null);
        genderView.findViewById(R.id.gender_pop_view).getBackground().setAlpha(125);
        genderView.findViewById(R.id.gender_pop_view).setOnClickListener(this);
        genderView.findViewById(R.id.gender_male).setOnClickListener(this);
        genderView.findViewById(R.id.gender_female).setOnClickListener(this);
        genderView.findViewById(R.id.gender_cancel).setOnClickListener(this);
        genderPopupWindow = new PopupWindow(genderView);
        genderPopupWindow.setWindowLayoutMode(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        genderPopupWindow.setFocusable(true);
        genderPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        genderPopupWindow.setAnimationStyle(R.style.popupWindowStyle);
    }
    /**
     * 拍照
     */
    private void tackPhoto() {
        // The camera writes the full image into tackFilePath via EXTRA_OUTPUT. The file is created
        // first if missing; an IOException is only printed, and the camera is launched anyway.
        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        tackFilePath =  new File(StorageUtils.getOwnCacheDirectory(activity, "kuaibao/cache/tack"),"tack.jpg");
        if(!tackFilePath.exists()){
            try {
                tackFilePath.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tackFilePath));
        startActivityForResult(intent, REQUEST_TACK_PICTURE);
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }
    /**
     * 本地图片
     */
    private void getLocalPic() {
        // Picks from external image storage; the returned intent is turned into a file path by
        // pictureUtils.getImagePath.
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, REQUEST_LOCAL_PICTURE);
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }
    /**
     * Pending values for the next submitUserInfo call; every submit sends all of them, whichever
     * field changed.
     */
    FormFile[] mFormFiles;//当前上传的文件
    int mAltergender;//当前要修改的性别
    String mAlterNickName = "";//当前要修改的昵称
    String mAlterArea = "";//当前要修改的地区
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_TACK_PICTURE) {//拍照
                if(resultCode == Activity.RESULT_OK){
                    startCut(Uri.fromFile(tackFilePath));
                }

            } else if (requestCode == REQUEST_LOCAL_PICTURE) {//本地图片
                if (requestCode == REQUEST_LOCAL_PICTURE && resultCode == Activity.RESULT_OK && data != null) {
                    String filePath = pictureUtils.getImagePath(data);
                    Uri uri = Uri.fromFile(new File(filePath));
                    startCut(uri);


                }
            }else if(requestCode == RESULT_CUT_FINISHED){
                if(data != null){

                   // The cropped image location comes from pictureUtils, not from the returned
                   // intent. The log uses integer division, so 150000 bytes shows as 146kb.
                   Uri cutImageUri =  pictureUtils.getCutPicUri();
                    File file = new File(cutImageUri.getPath());
                    LogUtil.I(TAG,"cutImageUri: "+cutImageUri+"  size:"+(file.length()/1024)+"kb");
                    // The file is sent under the form field name avaImg with a generic binary
                    // content type.
                    FormFile formFile  = new FormFile(file.getName(),file,"avaImg","application/octet-stream");
                    // A single-slot array is created once and its slot overwritten on each crop,
                    // so only the newest avatar is sent.
                    if(mFormFiles == null){
                        mFormFiles = new FormFile[1];
                    }
                    mFormFiles[0] = formFile;
                    submitUserInfo();
                }


            }else if(requestCode == REAUEST_CITY_LOCATION){
                if(data != null){
                    // The intent is only checked for null; the chosen city itself is read from
                    // CityUtil's shared state.
                    City city = CityUtil.getCurrentCity();
                    area.setText(city.getCityName());
                    mAlterArea = city.getCityCode();
                    submitUserInfo();
                }

            }
        }
    }
    /**
     * 开始裁减头像
     * @param uri 原始头像的URI
     */
    private void startCut(Uri uri){
        // pictureUtils builds the crop intent; its output is read back through
        // pictureUtils.getCutPicUri when RESULT_CUT_FINISHED arrives.
        Intent intent = pictureUtils.startCut(uri);
        startActivityForResult(intent, RESULT_CUT_FINISHED);
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }
    /**
     * Stored in fields so the upload thread's Runnable can read them; every submit reassigns both.
     */
    FormFile[] tempFormFiles = null;
   Map<String,String> params =  null;
    /**
     * 提交用户信息
     */
    private void submitUserInfo(){
        // The progress dialog stays up until mHandler gets a success or failure message from
        // UploadUtil.
        if(PopMode.MODE_PICTURE.equals(currentPopMode)){
            mProgressUtil.showProgressDialog(getString(R.string.uploading_photo));
        }else{
            mProgressUtil.showProgressDialog(getString(R.string.uploading_info));
        }

        // The avatar file is attached only in picture mode; nickname, gender and area edits send a
        // null file array.
        if(PopMode.MODE_PICTURE.equals(currentPopMode)){
            tempFormFiles = mFormFiles;
        }else{
            tempFormFiles = null;
        }
          // Sends the full editable set (nickname, gender, area) with session data, so the server
          // receives consistent values for every field on each change.
          params =   new ApiParams().with("userId", LoginModel.getUserId())
                .with("ssnId",LoginModel.getSessionId()).with("userNknm",mAlterNickName)
                .with("userSexy",mAltergender).with("dstFlg",mAlterArea).with("cltId",Global.getInstance().getTimestampAesClientId())
                .with("verNo",cvUpdate.getCurrentVersions()).with("cltType","1");

        // The upload runs on a new thread; its result reaches the UI only through the messages
        // UploadUtil sends to mHandler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                UploadUtil upLoadUtil = new UploadUtil(mHandler);
                upLoadUtil.upLoadMulFile(ApiUrlConstants.POST_USERINFO_MODIFY_URL, params, tempFormFiles);
            }
        }).start();
    }
    /**
     * Builds a GET request with session query parameters. On a response it clears the loading and
     * refresh states, and only when the parsed response carries user info does it replace the
     * cache and redraw; errors go to scrollViewErrorListener.
     */
    private void reloadUserInfo() {
          StringRequestParamsForGet requestParams =   new StringRequestParamsForGet(Request.Method.GET, new GetRequestParmsBuild() {
            @Override
            protected Map<String, String> getRequestParamasForGet() {
                return new ApiParams().with("userId", LoginModel.getUserId())
                        .with("ssnId", LoginModel.getSessionId())
                        .with("cltId", Global.getInstance().getAesClientId()).with("verNo", cvUpdate.getCurrentVersions()).with("cltType", "1");
            }
        }.buildGetRequestParamas(ApiUrlConstants.PERSONAL_CENTER_INFO_URL), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                LogUtil.I(response);
                onJsonResoonseDismissLoading(response);
                onJsonResponseResetRefreshView(response);
                PersonalCenterInfoResponse resp = JSONParse.parse(response, PersonalCenterInfoResponse.class);
                if (resp != null && resp.getUserInfo() != null) {
                    userInfo = resp.getUserInfo();
                    UserInfoModel.saveUserInfo(userInfo);
                    showUserInfo(userInfo);
                }

            }
        }, scrollViewErrorListener());
        executeRequest(requestParams);
    }

    @Override
    protected void loadData(boolean initlizal,boolean refresh, boolean loadMore) {
        reloadUserInfo();
    }
    /**
     * Event-bus callback, also fired by this screen's own successful upload, which re-fetches the
     * profile.
     */
    public void onEvent(UserInfoChangeEvent userInfoChangeEvent){
            reloadUserInfo();
    }
}
