/*
 * Lets a logged-in user compose a report with a title, content, an area picked from a spinner and
 * up to nine pictures from the album or camera, then uploads it in two stages. First the picture
 * paths go to a TcpUploadClient on a worker thread. Its finished callback passes the returned URLs
 * to upLoadOther, which posts them with the form fields through UploadUtil on a second thread.
 * UploadUtil reports back through mHandler, which shows the result and closes the screen on
 * success. A dismissed progress dialog, a lost network or a summed elapsed time over DEAD_TIME all
 * go through interuptTranster to flag the TCP client interrupted.
 */
package com.dradelor.ui.active;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.dradelor.ApiUrlConstants;
import com.dradelor.R;
import com.dradelor.base.ApiParams;
import com.dradelor.base.SubmitActivity;
import com.dradelor.constant.StatConf;
import com.dradelor.domain.Code;
import com.dradelor.init.Global;
import com.dradelor.init.LoginModel;
import com.dradelor.tables.GroupCodeUtil;
import com.dradelor.ui.center.LoginActivity;
import com.dradelor.upload.TcpUploadClient;
import com.dradelor.upload.UploadHandler;
import com.dradelor.upload.UploadUtil;
import com.dradelor.util.CheckVersitionUpdate;
import com.dradelor.util.LogUtil;
import com.dradelor.util.ProgressUtil;
import com.dradelor.widget.ImageHorizonalScroll;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.tellerel.AlbumActivity;

import simple.Transfer;

public class HandyShootActivity extends SubmitActivity implements View.OnClickListener,AdapterView.OnItemSelectedListener{

	private final String TAG = HandyShootActivity.class.getSimpleName();

	private ImageHorizonalScroll pictureScrollEdit;
	private final int REQUEST_GET_PICTURE = 1;
	private final int REQUEST_TACK_PICTURE = 2;
	/**
	 * Cap on pictures for one submission; it is checked in onClick and also passed to the album as
	 * pic_max_total.
	 */
	private final int MAX_PICTURE_NUMBER = 9;
	/**
	 * Set just before the camera is launched and read back in onActivityResult, because the camera
	 * writes to this file instead of returning data.
	 */
	private String currentTackPicPath;

	EditText titleInput;
	EditText contentInput;
	Spinner areaSpinner;

	List<Code> areaList = new ArrayList<Code>();

	AreaAdapter adpter;

	ProgressUtil progressUtil;
	UploadTcpClient uploadTcpClient;
	/**
	 * Latest elapsed time per transfer message id, summed by caculateTime; it is cleared at each
	 * submission so an earlier attempt's times are not counted.
	 */
	Map<String, Long> timeMap=new HashMap<String, Long>();

	long transferSumTime;
	/**
	 * Two minutes in milliseconds: 2 * 60 * 1000 = 120000.
	 */
	private final long DEAD_TIME = 2*60*1000;

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// The count is read once here, so both picture buttons reject a tenth picture before
		// anything is launched.
		int picSize = pictureScrollEdit.getImagePathList().size();
		if (id == R.id.bar_left) {
			finish();

		} else if (id == R.id.handy_shoot_image_local) {
			if (picSize >= MAX_PICTURE_NUMBER) {
                showErrorMsg("最多只能上传9张");
			} else {
                Intent i = new Intent(HandyShootActivity.this, AlbumActivity.class);
                //设置能选的图片最大数量
                i.putExtra("pic_max_total",MAX_PICTURE_NUMBER);
                //已经上传过图片数量,在原来的基础上再次选取图片 计算出总的已经选中，不能超过这个数量
                i.putExtra("pic_total", pictureScrollEdit.getImagePathList().size());
                HandyShootActivity.this.startActivityForResult(i,REQUEST_GET_PICTURE);
                overridePendingTransition(R.anim.in_from_right,R.anim.out_to_left);
			}
		} else if (id == R.id.handy_shoot_real) {
			if (picSize >= MAX_PICTURE_NUMBER) {
                showErrorMsg("最多只能上传9张");
			} else {
				// 请求系统相机
				Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
				// A millisecond timestamp names each photo, so successive shots get separate files
				// in the tack cache directory.
				currentTackPicPath = StorageUtils.getOwnCacheDirectory(activity, "kuaibao/cache/tack").getAbsolutePath() + File.separator + System.currentTimeMillis() + ".jpg";
				intent.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(new File(currentTackPicPath)));
				startActivityForResult(intent, REQUEST_TACK_PICTURE);
				overridePendingTransition(R.anim.in_from_right,R.anim.out_to_left);
			}
		}else if( id == R.id.handy_shoot_submit){
    		// Not logged in: the login screen opens and nothing is submitted.
    		if(!LoginModel.isLogin()){
				LoginActivity.buildStartThis(activity);
    			return ;
    		}
    		
    		// The fields are read here and validated in submitHandhShoot; handyAreaId is set
    		// separately by spinner selection.
    		handyContent = contentInput.getText().toString();
			handyTitle = titleInput.getText().toString();
			
			submitHandhShoot();
		}
	}

	@Override
	protected void onCreateSetContentView(Bundle savedInstanceState) {
		setContentView(R.layout.interactive_handy_shoot_layout);
		
		((TextView)findViewById(R.id.bar_title)).setText(R.string.handy_shoot);
		findViewById(R.id.bar_left).setOnClickListener(this);

		initView();

		// A null list from GroupCodeUtil leaves areaList empty, so the spinner shows no entries
		// and handyAreaId stays null.
		List<Code> aList = GroupCodeUtil.getCodeList(getString(R.string.group_code_key_1));
		if (aList != null) {
			areaList.addAll(aList);
		}
		adpter = new AreaAdapter();
		areaSpinner.setOnItemSelectedListener(this);
		areaSpinner.setAdapter(adpter);

		progressUtil = new ProgressUtil(activity);
		// Every dismissal of the progress dialog goes through this listener, so closing it stops
		// the TCP transfer too.
		progressUtil.getProgressDialog().setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				interuptTranster();
			}
		});

		networkReceiver = new NetworkReceiver() ;
		IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
		// Registered here and unregistered in onDestroy; the two calls have to stay paired or the
		// receiver leaks.
		registerReceiver(networkReceiver, filter);

		// 文件上传结果 处理
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				progressUtil.dissMissProgressDialog();
				if (msg.what == UploadUtil.FLAG_UPLOAD_SUCCESS) {
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							progressUtil.dissMissProgressDialog();
							showSuccessMsg(getString(R.string.uploading_success));
							// Success closes the screen; on failure it stays open so the user can
							// submit again.
							HandyShootActivity.this.finish();
						}
					});

				} else if (msg.what == UploadUtil.FLAG_UPLOAD_FAILED) {
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							progressUtil.dissMissProgressDialog();
							showErrorMsg(getString(R.string.uploading_failed));
						}
					});
				}
			}

		};
	}
	Handler mHandler = null;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(networkReceiver);
	}

	private void initView() {
		titleInput = (EditText) findViewById(R.id.handy_shoot_title_input);
		contentInput = (EditText) findViewById(R.id.handy_shoot_content_input);
		areaSpinner = (Spinner) findViewById(R.id.handy_shoot_area_spinner);

		Button localButton = (Button) findViewById(R.id.handy_shoot_image_local);
		localButton.setOnClickListener(this);

		Button tackButton = (Button) findViewById(R.id.handy_shoot_real);
		tackButton.setOnClickListener(this);

		findViewById(R.id.handy_shoot_video_local).setOnClickListener(this);

		findViewById(R.id.handy_shoot_submit).setOnClickListener(this);

		initPictureGallary();

	}

	private void initPictureGallary() {
		HorizontalScrollView pictureHorsView = (HorizontalScrollView) findViewById(R.id.hsView);
		LinearLayout PicLinearContainer = (LinearLayout) findViewById(R.id.galleryContainer);
		pictureScrollEdit = new ImageHorizonalScroll(this,PicLinearContainer, pictureHorsView);
		pictureScrollEdit.notifyDataSetChanged();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// REQUEST_GET_PICTURE is the album. Each element of
		// result_data is turned into a path with toString. The camera branch ignores data because
		// the image is written to currentTackPicPath.
		if (resultCode == RESULT_OK){
			// Album results are appended without trimming to MAX_PICTURE_NUMBER here.
			if(requestCode==REQUEST_GET_PICTURE && data != null){
				
				 if (resultCode == Activity.RESULT_OK && data != null){
					 Object[] resultData = (Object[])data.getExtras().get("result_data");
				    for(int i=0;i<resultData.length;i++)  {       
				        String filePath = resultData[i].toString();    
				        pictureScrollEdit.getImagePathList().add(filePath);   
				    }
					pictureScrollEdit.notifyDataSetChanged();
				 }
			}else if (requestCode == REQUEST_TACK_PICTURE) {
				pictureScrollEdit.getImagePathList().add(currentTackPicPath);
				pictureScrollEdit.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		Code code = areaList.get(position);
		// The code key, not the shown value, is what upLoadOther sends as dstFlg.
		handyAreaId = code.getCodeKey();
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	@Override
	protected void onJsonResoonseDismissLoading(String stringResponse) {

	}

	String handyTitle;
	String handyContent;
	String handyAreaId;
	Map<String, String> params;
	Map<String, String[]> urlMaps;

	private void submitHandhShoot() {
		final StatConf.StatEvent se = StatConf.StatEvent.active_handyShoot;
		// The statistics event is recorded before validation, so rejected submissions are counted
		// as well.
		StatService.onEvent(this, se.getId(), se.getLabel());

		// isEmpty covers null and "", and the trim check rejects whitespace-only input such as "
		// ".
		if (TextUtils.isEmpty(handyTitle) || handyTitle.trim().equals("")) {
            showErrorMsg(getString(R.string.title_invalid));
            titleInput.requestFocus();
		} else if (TextUtils.isEmpty(handyContent) || handyContent.trim().equals("")) {
            showErrorMsg(getString(R.string.content_invalid));
            contentInput.requestFocus();
		} else {

			final String[] urls = new String[pictureScrollEdit.getImagePathList().size()];
			pictureScrollEdit.getImagePathList().toArray(urls);

			progressUtil.showProgressDialog(getString(R.string.uploading_data));
			// Back is consumed only on its release (ACTION_UP), so the progress dialog cannot be
			// cancelled by back directly and the user must confirm in tipAlertDialog; every other
			// key is passed on.
			progressUtil.getProgressDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {

				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					boolean handled = true;

					if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
						tipAlertDialog();
					} else {
						handled = false;
					}

					return handled;
				}
			});

			timeMap.clear();
			// The callbacks drive the second stage: progress feeds the timeout check, interrupted
			// aborts, and finished hands the returned URLs to upLoadOther.
			uploadTcpClient = new UploadTcpClient(urls, new UploadHandler() {

				@Override
				public void ready(org.quavenor.transfer.entity.Message transferMessage) {
				}

				@Override
				public void progress(org.quavenor.transfer.entity.Message transferMessage) {
					Transfer.printProgress(transferMessage.getFileInfo());
					caculateTime(transferMessage);
				}

				@Override
				public void interrupted(String msg) {
					interuptTranster();
					showErrorMsg("文件上传失败");
				}

				@Override
				public void finished(ArrayList<String> urls) {

					if (urls != null) {
						LogUtil.I(TAG, "urls size : " + urls.size());
						for (int i = 0; i < urls.size(); i++) {
							LogUtil.I(TAG, "return url :" + urls.get(i));
						}

						String[] rUrls = new String[urls.size()];
						urls.toArray(rUrls);
						// Only when URLs come back does the form post start; a null list is just
						// logged.
						upLoadOther(rUrls);
					} else {
						LogUtil.E(TAG, "urls is null . ");
					}
				}

				@Override
				public void elemfinished(org.quavenor.transfer.entity.Message transferMessage) {
					LogUtil.E(TAG, "elemfinished . "
					+ (null != transferMessage ? transferMessage.getContent() : "transferMessage is null.")
					);
				}
			}, StorageUtils.getOwnCacheDirectory(activity, "kuaibao/cache/compress"));

			// The transfer runs off the UI thread; the activity controls it only through the
			// interrupt flag.
			new Thread(uploadTcpClient).start();
		}
	}

	private void caculateTime(org.quavenor.transfer.entity.Message transferMessage) {
		long time = transferMessage.getFileInfo().getElapsedTime();
		String msgId = transferMessage.getId();
		// Keying by message id means repeated progress for one file replaces its time instead of
		// adding to it.
		timeMap.put(msgId, time);
		
		long sumTime = 0;
		for(String key : timeMap.keySet()){
			sumTime = sumTime+timeMap.get(key);
		}
		
		// The limit applies to the sum across files: e.g. 70000 ms and 55000 ms give 125000 >
		// 120000, so the upload is aborted even though neither file reached two minutes.
		if (sumTime > DEAD_TIME) {
			interuptTranster();
			showErrorMsg("图片上传超时，请重试");
		}
		
		
	}
	
	private void upLoadOther(String[] urls) {
		String userId = LoginModel.getUserId();
		String sessionId = LoginModel.getSessionId();

		// Form fields for the post: session identity, title, area code key, content, client id,
		// app version and a fixed client type of "1".
		params = new ApiParams().with("userId", userId).with("ssnId",sessionId).with("hdstTtl", handyTitle)
				.with("dstFlg",handyAreaId).with("hdstCtt", handyContent)
				.with("cltId", Global.getInstance().getTimestampAesClientId())
				.with("verNo", CheckVersitionUpdate.newInstance(getApplicationContext()).getCurrentVersions())
				.with("cltType", "1");

		urlMaps = new HashMap<String, String[]>();
		// The image URLs returned by the TCP stage are sent under the single key "images".
		urlMaps.put("images", urls);

		new Thread(new Runnable() {
			@Override
			public void run() {
				// mHandler receives FLAG_UPLOAD_SUCCESS or FLAG_UPLOAD_FAILED from this upload.
				UploadUtil uu = new UploadUtil(mHandler);
				uu.upload(ApiUrlConstants.POST_HANDYSHOOT_URL, params, urlMaps);
			}
		}).start();

	}

	/**
	 * 中断传输
	 */
	private void interuptTranster() {
		// The null check covers calls made before any submission, such as a network drop or a
		// dialog dismissal with no transfer started.
		if (uploadTcpClient != null) {
			LogUtil.I(TAG, "time out  interrupt "+uploadTcpClient.isInterrupte());
			uploadTcpClient.setInterrupte(true);
		}
		progressUtil.dissMissProgressDialog();
	}

	/**
	 * Asks before aborting an upload; only the positive button acts, by closing the progress
	 * dialog, while the negative button only closes this alert.
	 */
	private void tipAlertDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setMessage("图片正在上传，是否取消");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				progressUtil.dissMissProgressDialog();
			}
		});

		builder.setNegativeButton("取消", null);

		builder.create().show();
	}
	
	/*------------------------------Inner Class------------------------*/
	
	class AreaAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return areaList.size();
		}

		@Override
		public Object getItem(int position) {
			return areaList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0; selection is resolved by position in onItemSelected.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A row view is inflated once with its holder stored in the tag; recycled views reuse
			// the holder so findViewById is not repeated.
			if (convertView == null) {
				SpinnerHolder holder = new SpinnerHolder();
				convertView = getLayoutInflater().inflate(R.layout.listitem_spinner,null);
				holder.nameView = (TextView) convertView.findViewById(R.id.spinner_item);
				convertView.setTag(holder);
			}
			SpinnerHolder holder = (SpinnerHolder) convertView.getTag();
			Code code = (Code) getItem(position);
			holder.nameView.setText(code.getCodeValue());

			return convertView;
		}

	}
	
	class SpinnerHolder{
		TextView nameView;
	}
	
	NetworkReceiver networkReceiver;
	class NetworkReceiver extends BroadcastReceiver{

		private static final String TAG = "NetworkReceiver";
		@Override
		public void onReceive(Context context, Intent intent) {
			LogUtil.I(TAG,"联网状态:"+network(context));
			
			if(!network(context)){
                showErrorMsg("网络已断开");
				interuptTranster();
			}
		}

		/**
		 * False for a null context, for no active network, or for one reported as not available.
		 */
		public boolean network(Context context){
			if(context != null){
				ConnectivityManager manager = (ConnectivityManager) context
						.getSystemService(Context.CONNECTIVITY_SERVICE);

				NetworkInfo ni = manager.getActiveNetworkInfo();
				if(ni!=null && ni.isAvailable()){
					return true;
				}
			}
			return false;
		}
	}
	
	/**
	 * Adds nothing to TcpUploadClient; it only forwards the file paths, handler and cache
	 * directory to its constructor.
	 */
	class UploadTcpClient extends TcpUploadClient{

		public UploadTcpClient(String[] files, UploadHandler handler, File cacheFile) {
			super(files, handler, cacheFile);
		}
	}
}
