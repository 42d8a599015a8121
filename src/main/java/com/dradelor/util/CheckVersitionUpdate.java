/*
 * Checks the server for a newer app version, offers it in a dialog, downloads the package and
 * hands it to the system installer. checkVersion posts the installed version name with client and
 * session fields, and parseVersionInfo turns the reply into a toast, an optional dialog or a
 * forced dialog. Accepting starts DownloadApkSyncTask, which streams into one fixed file; on
 * success installAPK checks that the package name and signing certificates match the running app
 * before launching it. needProgress switches between a manual check, with a spinner and error
 * toasts, and a silent one that prompts only when the server asks. The dialog and progress-bar
 * fields are shared between startDownLoadAPK and the task's UI callbacks.
 */
package com.dradelor.util;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.dradelor.ApiUrlConstants;
import com.dradelor.R;
import com.dradelor.base.ApiParams;
import com.dradelor.domain.VersionInfo;
import com.dradelor.init.Global;
import com.dradelor.init.LoginModel;
import com.dradelor.init.RequestManager;
import com.dradelor.response.VersionInfoResponse;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;

import org.quavenor.json.JSONParse;

/**
 * 版本检测检测
 * 
 *
 */
public class CheckVersitionUpdate {
	
	private final String TAG = CheckVersitionUpdate.class.getSimpleName();
    Context mContext ;
    ProgressDialog progressDialog;
    AlertDialog downloadProgressDialog ;
    ProgressBar versionprogress ;
    /**
     * False by default, which gives the silent check; it is read when the request starts and again
     * inside its callbacks.
     */
    boolean needProgress = false ;
    
    /**
     * Resolved once in the constructor; installAPK rebuilds the same path from it and
     * downLoadApkName.
     */
    private File apkDownLoadDic = null ;
    /**
     * Fixed name, so each download replaces the previous file.
     */
    private String downLoadApkName = "update.apk" ;
    
	/**
	 * 
	 * @param needProgress 是否需要进度条，和错误提示
	 */
    public void setNeedProgress(boolean needProgress) {
		this.needProgress = needProgress;
	}

	public CheckVersitionUpdate(Context context) {
        mContext = context ;
        apkDownLoadDic = StorageUtils.getOwnCacheDirectory(context, "kuaibao/cache");
    }
    
    public static CheckVersitionUpdate newInstance(Context context){
        return new CheckVersitionUpdate(context);
    }
    
    /**
    * 获取当前版本
    */
    public String getCurrentVersion(){
        // Stays null if the package lookup fails; a null versionName becomes the string "null"
        // through the concatenation.
        String version = null;
    	try {
            PackageManager pm = mContext.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(mContext.getPackageName(), 0);
            version = pi.versionName + "";
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    	return version;
    }
    
    /**
    * 获取当前版本
    */
    public String getCurrentVersions(){
        // Same lookup as getCurrentVersion; this is the value checkVersion sends as verNo.
        String version = null;
    	try {
            PackageManager pm = mContext.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(mContext.getPackageName(), 0);
            version = pi.versionName + "";
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    	return version;
    }
    
    /**
     * 版本号
     * @return
     */
    public Integer getCurrentVersionNo(){
        // Falls back to 0 when the package lookup fails.
        Integer versionCode = 0;
    	try {
            PackageManager pm = mContext.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(mContext.getPackageName(), 0);
            versionCode = pi.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    	return versionCode;
    }
    
    // =========================================
    // methods
    // =========================================
    public void checkVersion(){
        if (needProgress) {
        	showProgressDialog();
		}
        
        // Volley delivers both listeners on the main thread, so they can show dialogs and toasts
        // directly.
        StringRequest request = new StringRequest(Request.Method.POST, ApiUrlConstants.VERSION_INFO_URL, 
        		new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						parseVersionInfo(response);
					}
				}, 
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Dismissed in either mode; dissmissProgressDialog does nothing if the
						// spinner never appeared.
						dissmissProgressDialog();
						if (needProgress) {
							ToastUtil.showToastMessage(mContext, mContext.getString(R.string.version_failure));
						}
					}
				}){
        			@Override
        			protected Map<String, String> getParams() throws AuthFailureError {
		                // Built when Volley encodes the POST body, so login state is read at send
		                // time, not when checkVersion was called.
		                ApiParams params = new ApiParams();
		                params.with("cltId", Global.getInstance().getAesClientId())
		                	.with("ssnId", LoginModel.getSessionId())
		                	.with("verNo", getCurrentVersions())
		                	.with("userId", LoginModel.getUserId())
		                	.with("cltType", "1");
						return params;
        			}
        		};
        
        RequestManager.addRequest(request,mContext);
    }
    
    private void parseVersionInfo(String response){
    	if (needProgress) {
    		dissmissProgressDialog();
		}
    	// A null parse, a missing version object or any return code other than "0" all fall to the
    	// failure branch.
    	VersionInfoResponse resp = JSONParse.parse(response, VersionInfoResponse.class);
    	if(resp != null && resp.getVersionInfo() != null && "0".equals(resp.getReturnCode())){
    		VersionInfo vInfo = resp.getVersionInfo();
    		// Manual check: an empty version number shows the server's message instead of a
    		// dialog; any other value offers the optional update whatever updateType says.
    		if (needProgress) {
    				//手动更新
    				if (TextUtils.isEmpty(vInfo.getVersNomber())) {
						ToastUtil.showToastMessage(mContext, resp.getReturnMessage());
					}
    				else{
    					updateVersionDialog(vInfo);
    				}
			} else {
    				// Silent check: prompts only with a version number and an updateType other
    				// than "0"; "1" gives the optional dialog, "2" the forced one, and any other
    				// value shows nothing.
    				if (!TextUtils.isEmpty(vInfo.getVersNomber()) && (!"0".equals(vInfo.getUpdateType()))) {
    					if ("1".equals(vInfo.getUpdateType())) {
							updateVersionDialog(vInfo);
						}
    					else if ("2".equals(vInfo.getUpdateType())) {
							updateVersionDialog(vInfo,true);
						}
					}
    			}
		}else{
			// Failures are reported only in manual mode, preferring the server's message over the
			// generic text.
			if (needProgress) {
				if (resp != null && !TextUtils.isEmpty(resp.getReturnMessage())) {
					ToastUtil.showToastMessage(mContext, resp.getReturnMessage());
				}
				else {
					ToastUtil.showToastMessage(mContext, mContext.getString(R.string.version_failure));
				}
			}
		}
    }
    
    /**
     * In forced mode the negative button is relabelled and leaves the app instead of just closing,
     * and Back exits the process.
     */
    private void updateVersionDialog(final VersionInfo vInfo,final boolean force){
        String update_left = mContext.getString(R.string.version_update);
        String update_right = mContext.getString(R.string.version_cancel);
        if (force) update_right = mContext.getString(R.string.version_exist);
        AlertDialog dialog = new AlertDialog.Builder(mContext)
                .setTitle(vInfo.getUpdateTitle())
                .setMessage(vInfo.getUpdateContent())
                .setNegativeButton(update_right, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if(force){
                            // Brings up the home screen first, then kills this process, so
                            // declining a forced update ends the app.
                            Intent home = new Intent(Intent.ACTION_MAIN);  
                            home.addCategory(Intent.CATEGORY_HOME);  
                            home.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);  
           		         	mContext.startActivity(home);  
           		         	android.os.Process.killProcess(android.os.Process.myPid()); 
                        }
                    }
                })
                .setPositiveButton(update_left, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // 下载新版本安装包
                    	startDownLoadAPK(vInfo);
                        // Dismissed only after the download dialog is already showing.
                        dialog.dismiss();
                    }
                }).create();
        if(force){
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
					 // Only the first Back event, not key repeats, exits the process; other keys
					 // return false so the dialog handles them normally.
					 if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			                System.exit(0);
			            }
					 return false;
				}
			});
        }
        // Outside taps never close either variant; only the buttons, or Back in the optional one,
        // do.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }
    
    private void updateVersionDialog(VersionInfo vInfo){
    	updateVersionDialog(vInfo, false) ;
    }
    
    private void startDownLoadAPK(VersionInfo vInfo){
    	// Created before the dialog so the Cancel listener can hold a reference to flag it.
    	final DownloadApkSyncTask downTask = new DownloadApkSyncTask() ;

    	View view = LayoutInflater.from(mContext).inflate(R.layout.version_update_layout, null) ;
    	// Kept in a field because onProgressUpdate reads it; each download replaces the reference.
    	versionprogress = (ProgressBar) view.findViewById(R.id.version_progress) ;
    	AlertDialog.Builder builder = new AlertDialog.Builder(mContext) ;
    	builder.setTitle(mContext.getString(R.string.version_downloading)) ;
    	builder.setNegativeButton(mContext.getString(R.string.cancel), new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Only raises the flag; the download loop stops at its next chunk, and the
				// AlertDialog button closes the dialog by itself.
				downTask.setInterrupt(true);
			}
		}) ;
    	
    	builder.setView(view) ;
    	downloadProgressDialog = builder.create() ;
    	downloadProgressDialog.setCanceledOnTouchOutside(false) ;
    	downloadProgressDialog.show();
    	
    	// The version URL is the task's only parameter, read back as params[0].
    	downTask.execute(vInfo.getVersionUrl()) ;
    }
    
    
    class DownloadApkSyncTask extends AsyncTask<String, Integer, Boolean>{
		/**
		 * Set from the UI thread by the Cancel button, checked once per chunk in doInBackground
		 * and again in onPostExecute.
		 */
		private boolean interrupt ;

		public void setInterrupt(boolean interrupt) {
			this.interrupt = interrupt;
		}
    	
		@Override
		protected Boolean doInBackground(String... params) {
			String urlPath = params[0] ;
			Log.d(TAG, urlPath) ;
			boolean success = false ;
			InputStream ins = null ;
			FileOutputStream fos = null ;
			try {
				URL url = new URL(urlPath);
				HttpURLConnection urlConn = (HttpURLConnection) url.openConnection();
				urlConn.setDoInput(true);
				// Ten-second limit on establishing the connection.
				urlConn.setConnectTimeout(10000) ;
				urlConn.connect() ;
				// 下载文件总字节数
				int total = urlConn.getContentLength() ;

				ins = urlConn.getInputStream();
				File apkFile = new File(apkDownLoadDic, downLoadApkName);
				String parenPath = apkFile.getParent();
				// Creates the cache directory if missing and deletes any earlier file so the new
				// download starts empty.
				if (!new File(parenPath).exists()) {
					new File(parenPath).mkdirs();
				}
				if (apkFile.exists()) {
					apkFile.delete();
				}
				apkFile.createNewFile();
				fos = new FileOutputStream(apkFile);
				byte[] buffer = new byte[1024] ;
				int sum = 0, length ;
				// Reads in 1024-byte chunks; a cancel breaks out before writing the chunk just
				// read.
				while ((length = ins.read(buffer)) != -1) {
					if (interrupt) {
						break ;
					}
					sum += length ;
					fos.write(buffer, 0, length);
					// Percentage of the reported content length: 512,000 of 1,024,000 bytes gives
					// round(50.0) = 50.
					publishProgress(Math.round(100f * sum / total));
				}
				// Reached after a normal end and after a cancel alike; onPostExecute separates the
				// two by checking interrupt.
				success = true ;
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				// Each stream is closed in its own try, so a failure closing one still lets the
				// other close.
				if (ins != null) {
					try {
						ins.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}

				if (fos != null) {
					try {
						fos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			return success;
		}
		
		@Override
		protected void onProgressUpdate(Integer... values) {
			if (versionprogress != null) {
				versionprogress.setProgress(values[0]) ;
			}
		}
		
		@Override
		protected void onPostExecute(Boolean result) {
			// The progress dialog closes either way; installation runs only for a finished,
			// uncancelled download, and a cancel also shows the failure toast.
			if (downloadProgressDialog != null) {
				downloadProgressDialog.dismiss() ;
			}
			if (result && !interrupt) {
				installAPK() ;
			} else {
				ToastUtil.showToastMessage(mContext, mContext.getString(R.string.version_download_failed)) ;
			}
		}
	}
    
    /**
     * Does nothing if the file is missing; a package failing the signature check is deleted and
     * reported as a failed download.
     */
    private void installAPK(){
    	File file = new File(apkDownLoadDic, downLoadApkName) ;
    	if (file.exists()) {
    		if (!hasInstalledAppSignature(file)) {
    			file.delete();
    			ToastUtil.showToastMessage(mContext, mContext.getString(R.string.version_download_failed)) ;
    			return ;
    		}
    		Intent intent = new Intent() ;
    		// NEW_TASK is needed because mContext may not be an Activity.
    		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK) ;
			intent.setAction(android.content.Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
			mContext.startActivity(intent);
		}
    }
    
    /**
     * Returns true only when the downloaded archive is signed, names this app's package and
     * carries exactly the same set of certificates as the installed app; comparing HashSets makes
     * order irrelevant, so [A, B] matches [B, A].
     */
    private boolean hasInstalledAppSignature(File apk) {
    	PackageManager pm = mContext.getPackageManager();
    	PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
    	if (archive == null || archive.signatures == null || archive.signatures.length == 0
    			|| !mContext.getPackageName().equals(archive.packageName)) {
    		return false;
    	}
    	try {
    		PackageInfo installed = pm.getPackageInfo(mContext.getPackageName(), PackageManager.GET_SIGNATURES);
    		return installed.signatures != null
    				&& new HashSet<Signature>(Arrays.asList(installed.signatures))
    					.equals(new HashSet<Signature>(Arrays.asList(archive.signatures)));
    	} catch (PackageManager.NameNotFoundException e) {
    		e.printStackTrace();
    		return false;
    	}
    }
    
    private void showProgressDialog() {
		// Created on first use and reused by later checks.
		if (progressDialog == null){
			progressDialog = new ProgressDialog(mContext) ;
			progressDialog.setMessage(mContext.getString(R.string.version_checking)) ;
		}
		progressDialog.show() ;
	}
    
    private void dissmissProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss() ;
		}
	}
}
