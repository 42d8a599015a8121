/*
 * Sets up app-wide helpers when the process starts and registers the device with the backend and
 * the push service. onCreate first initialises the request, network, global, database, login and
 * user-info helpers with the application context and installs the crash handler. It then gets a
 * client id from UUIDSystem, stores it in Global and starts the map manager. The id is posted to
 * POST_CLIENT_INTO_URL only while Global reports it has not been uploaded, and a success return
 * code marks it uploaded so later launches skip the post. Push registration with that same id
 * happens only when shouldInit confirms this is the main process.
 */
package com.dradelor;

import android.app.ActivityManager;
import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.baidu.frontia.FrontiaApplication;
import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.MKGeneralListener;
import com.dradelor.base.ApiParams;
import com.dradelor.base.crash.CrashHandler;
import com.dradelor.init.DSBaoDBHelper;
import com.dradelor.init.Global;
import com.dradelor.init.LoginModel;
import com.dradelor.init.RequestManager;
import com.dradelor.init.UserInfoModel;
import com.dradelor.response.DSBResponse;
import com.dradelor.util.CheckVersitionUpdate;
import com.dradelor.util.DateUtils;
import com.dradelor.util.LogUtil;
import com.dradelor.util.NetworkState;
import com.dradelor.util.UUIDSystem;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.List;
import java.util.Map;

import org.quavenor.json.JSONParse;

public class DSBApplication extends FrontiaApplication {
	static final String TAG = DSBApplication.class.getSimpleName();

	@Override
	public void onCreate() {
		super.onCreate();

		LogUtil.D(TAG, "开始初始化" + DateUtils.getNow("yyyyMMddHHmmss"));
		
		// These initialisations must run first, because uploadClientId below reads Global,
		// LoginModel and RequestManager.
		RequestManager.init(getApplicationContext());
		NetworkState.init(getApplicationContext());
		Global.init(getApplicationContext());
		DSBaoDBHelper.init(getApplicationContext());
		LoginModel.init(getApplicationContext());
		UserInfoModel.init(getApplicationContext());

		CrashHandler crashHandler = CrashHandler.getInstance();
		crashHandler.init(getApplicationContext());

		// The same id is used for the upload, the push user account and the push alias.
		String clienId = UUIDSystem.getUUID(getApplicationContext());
		Global.getInstance().saveClientId(clienId);
		// 注册百度 MapAPI 的管理类
		initEngineManager(getApplicationContext());

		// Only the success branch in uploadClientId's listener sets the uploaded flag. A post
		// without a success code is therefore retried on the next process start.
		if (!Global.getInstance().hasUploadClientId()) {
			uploadClientId();
		}
		
		/**
         * PUSH部分
         */
        if (shouldInit()) {
            MiPushClient.registerPush(this, APP_ID, APP_KEY);
            MiPushClient.setUserAccount(this, clienId, null);
    		MiPushClient.setAlias(this, clienId, null);
        }
    	LogUtil.D(TAG, "结束初始化" + DateUtils.getNow("yyyyMMddHHmmss"));

	}

	/**
     * PUSH
     * 小米推送，只在主进程中初始化
     */
    private boolean shouldInit() {
        // Application.onCreate runs in every process the app starts. This method matches the
        // current pid against the running processes and returns true only when that process is
        // named after the package, which is the default main process.
        ActivityManager am = ((ActivityManager) getSystemService(ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        String mainProcessName = getPackageName();
        int myPid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processInfos) {
            if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                return true;
            }
        }
        return false;
    }
    
    
	// 百度地图
	public BMapManager mBMapManager = null;
	public static final String APP_ID = "YOUR_MIPUSH_APP_ID";
	public static final String APP_KEY = "YOUR_MIPUSH_APP_KEY";
    public static boolean m_bKeyRight = true;// 授权验证是否通过

	/**
	 * 上传clientId接口
	 */
	private void uploadClientId() {
		String uploadClientId = Global.getInstance().getTimestampAesClientId();
		LogUtil.D(TAG, "uploadClientId=" + uploadClientId);
		
		Response.Listener<String> listener = new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				LogUtil.D(TAG, response);

				DSBResponse dsbResponse = JSONParse.parse(response, DSBResponse.class);
				// A null parse result, or any return code other than success, leaves the flag
				// unset.
				if (dsbResponse != null && DSBResponse.RETURN_CODE_SUCCESS.equals(dsbResponse.getReturnCode())) {
					Global.getInstance().saveUploadClientId();
				}
			}
		};

		StringRequest request = new StringRequest(Request.Method.POST, ApiUrlConstants.POST_CLIENT_INTO_URL, listener, null) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				// cltType is fixed at "1". The session and user id are read from LoginModel when
				// the request body is built, not when the request object is created.
				return new ApiParams().with("cltId", uploadClientId) //
						.with("ssnId", LoginModel.getSessionId()) //
						.with("verNo", //
								CheckVersitionUpdate.newInstance(getApplicationContext()).getCurrentVersions()) //
						.with("cltType", "1") //
						.with("userId", LoginModel.getUserId()) //
						.with("srcType", ApiUrlConstants.SRC_TYPE);
			}
		};
		
		RequestManager.addRequest(request, getApplicationContext());
	}

	// 地图引擎事件监听，记录授权验证结果
	public static class MyGeneralListener implements MKGeneralListener {

        @Override
        public void onGetNetworkState(int iError) {
        }

        @Override
        public void onGetPermissionState(int iError) {
            // Any non-zero permission state marks the map key as rejected. m_bKeyRight starts
            // true, and a later zero result sets it back to true.
            if (iError != 0) {
            	m_bKeyRight = false;
            } else {
            	m_bKeyRight = true;
            }
        }
    }
    public void initEngineManager(Context context) {
        // An existing manager is reused, but init is called again on every invocation.
        if (mBMapManager == null) {
            mBMapManager = new BMapManager(context);
        }

        mBMapManager.init(new MyGeneralListener());
    }

}
