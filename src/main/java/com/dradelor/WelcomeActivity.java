/*
 * Launch screen that shows either a three-page guide pager or a splash image, then opens
 * MainTabActivity. onCreateSetContentView, called from BaseActivity.onCreate, configures
 * StatService, finds both views and picks a path. When Global's isFirstBoot() returns false it
 * calls flagNotFirstBoot and shows the pager; otherwise it shows the splash. The splash path
 * displays the stored boot image URL or the bundled welcome drawable, and requests a new URL that
 * onJsonResoonseDismissLoading stores. It also schedules the switch to MainTabActivity on a
 * Handler that onDestroy clears. The pager path is left only through the button on its last page.
 */
package com.dradelor;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.android.volley.Request;
import com.baidu.mobstat.SendStrategyEnum;
import com.baidu.mobstat.StatService;
import com.dradelor.base.ApiParams;
import com.dradelor.base.SubmitActivity;
import com.dradelor.base.http.GetRequestParmsBuild;
import com.dradelor.base.http.StringRequestParamsForGet;
import com.dradelor.init.Global;
import com.dradelor.init.LoginModel;
import com.dradelor.response.BootImageResponse;
import com.dradelor.tables.ColumnLoadUtil;
import com.dradelor.tables.GroupCodeUtil;
import com.dradelor.util.CheckVersitionUpdate;
import com.dradelor.util.LogUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.Map;

import org.quavenor.json.JSONParse;

/**
 * 软件第一次启动初始化
 */
public class WelcomeActivity extends SubmitActivity implements
		ViewPager.OnPageChangeListener {
	static final String TAG = WelcomeActivity.class.getSimpleName();
	ViewPager mViewPager;
	ImageView welcomeImage;
	/**
	 * Created only on the splash path and stays null on the guide path, which is why onDestroy
	 * checks it.
	 */
	Handler handler;

	@Override
	protected void onCreateSetContentView(Bundle savedInstanceState) {
		setContentView(R.layout.welcome_layout);
		StatService.setAppChannel(this, "wandoujia_market", true);
		StatService.setSessionTimeOut(30);// 设置统计间隔时间
		StatService.setOn(this, 1);// 是否收集异常
		StatService.setLogSenderDelayed(0);// 立即发送
		StatService.setSendLogStrategy(this, SendStrategyEnum.APP_START, 0);// 每次
		// 启动
		// 发送
		StatService.setDebugOn(true);
		ColumnLoadUtil.loadLocalColumn(getApplicationContext());

		welcomeImage = (ImageView) findViewById(R.id.welcome_image);
		mViewPager = (ViewPager) findViewById(R.id.startViewPager);
		Global.getInstance().setBind();

		// The guide is chosen when isFirstBoot() returns false, and flagNotFirstBoot is called at
		// once, before the user reaches the last page.
		if (!Global.getInstance().isFirstBoot()) {
			// 第一次启动 第一次引导页
			Global.getInstance().flagNotFirstBoot();
			doFirstAction();

		} else {

			// 正常登陆页图片
			doNormalAction();

		}
	}

	/**
	 * Splash path: shows the image and moves on to MainTabActivity after 4000 ms, unless the
	 * screen was left before that (onDestroy removes the pending start).
	 */
	private void doNormalAction() {
		mViewPager.setVisibility(View.GONE);
		welcomeImage.setVisibility(View.VISIBLE);

		// Read before the request below is sent, so this launch shows the previously stored URL. A
		// URL saved by onJsonResoonseDismissLoading is only seen the next time this getter is
		// called.
		String bootImageUrl = Global.getInstance().getBootImageUrl();
		LogUtil.D(TAG, "bootImageUrl:" + bootImageUrl);
		// Passes no error listener, and the 4000 ms timer below runs whether or not a response
		// arrives.
		getBootImageUrl();
		if (TextUtils.isEmpty(bootImageUrl)) {
			welcomeImage.setImageResource(R.drawable.welcome);
		} else {
			loadStartImage(bootImageUrl);
		}
		handler = new Handler();
		// The Runnable finishes this screen after starting MainTabActivity, so going back from
		// there does not return here.
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				startActivity(new Intent(WelcomeActivity.this,
						MainTabActivity.class));
				finish();
			}
		}, 4000);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Besides the pending start, super.onDestroy cancels the boot-image request, which
		// executeRequest tagged with this activity.
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
		}
	}

	/**
	 * The welcome drawable is shown while loading, for an empty URI and on failure, and the image
	 * is cached in memory and on disk. Of the listener callbacks, only cancellation does anything:
	 * it resets the view to the welcome drawable.
	 */
	private void loadStartImage(String bootImageUrl) {

		DisplayImageOptions welDisplayImageOptions = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.welcome)
				.showImageOnLoading(R.drawable.welcome)
				.showImageOnFail(R.drawable.welcome).cacheInMemory(true)
				.cacheOnDisk(true).build();
		ImageLoader.getInstance().displayImage(bootImageUrl, welcomeImage,
				welDisplayImageOptions, new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {

					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {

					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {

					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
						welcomeImage.setImageResource(R.drawable.welcome);

					}
				});
	}

	/**
	 * Unlike the splash path, this path sets no timer and requests no boot image.
	 * GroupCodeUtil.loadLocalMasterCode runs only here.
	 */
	private void doFirstAction() {
		welcomeImage.setVisibility(View.GONE);
		mViewPager.setVisibility(View.VISIBLE);
		mViewPager.setAdapter(new StartPageAdapter());
		mViewPager.setOnPageChangeListener(this);
		GroupCodeUtil.loadLocalMasterCode(getApplicationContext());

	}

	private void getBootImageUrl() {
		// A GET to BOOT_IMAGE_URL carrying version, client type "1", client id, user id and
		// session id. stringListener routes the body to the override below.
		executeRequest(new StringRequestParamsForGet(
				Request.Method.GET,
				new GetRequestParmsBuild() {

					@Override
					protected Map<String, String> getRequestParamasForGet() {

						return new ApiParams()
								.with("verNo",
										CheckVersitionUpdate
												.newInstance(
														WelcomeActivity.this
																.getApplicationContext())
												.getCurrentVersions())
								.with("cltType", "1")
								.with("cltId",
										Global.getInstance().getAesClientId())
								.with("userId", LoginModel.getUserId())
								.with("ssnId", LoginModel.getSessionId());
					}
				}.buildGetRequestParamas(ApiUrlConstants.BOOT_IMAGE_URL),
				stringListener(), null));

	}

	@Override
	protected void onJsonResoonseDismissLoading(String stringResponse) {

		// Replaces BaseActivity's handling without calling super. The URL is stored only when the
		// body is non-empty, is not the text "null", parses, and has a non-empty bootImageUrl. In
		// every other case the stored URL stays as it was.
		if (!TextUtils.isEmpty(stringResponse) && !"null".equals(stringResponse)) {
			BootImageResponse resp = JSONParse.parse(stringResponse,
					BootImageResponse.class);
			if (resp != null
					&& !TextUtils.isEmpty(resp.getBootImageUrl()))
				Global.getInstance().saveBootImageUrl(resp.getBootImageUrl());
		}

	}

	/**
	 * Each page is inflated anew in instantiateItem, and the inflated FrameLayout itself serves as
	 * the page key.
	 */
	class StartPageAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return 3;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {

			// Holds because instantiateItem returns the very view it adds to the container.
			return (arg0 == arg1);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {

			FrameLayout fl = (FrameLayout) getLayoutInflater().inflate(
					R.layout.item_pager_welcome, null);
			Button goBtn = (Button) fl.findViewById(R.id.welcome_step_go);
			ImageView image = (ImageView) fl
					.findViewById(R.id.welcome_step_image);
			Drawable startDrawable = null;
			// Positions 0 and 1 hide the go button. Only position 2, the last page, shows it, and
			// it leaves for MainTabActivity. Any other position falls back to the first image.
			if (position == 0) {
				startDrawable = getResources().getDrawable(
						R.drawable.start_step_one);
				goBtn.setVisibility(View.GONE);
			} else if (position == 1) {
				startDrawable = getResources().getDrawable(
						R.drawable.start_step_two);
				goBtn.setVisibility(View.GONE);
			} else if (position == 2) {
				startDrawable = getResources().getDrawable(
						R.drawable.start_step_three);
				goBtn.setVisibility(View.VISIBLE);
				goBtn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						startActivity(new Intent(activity, MainTabActivity.class));
						finish();

					}
				});
			} else {
				startDrawable = getResources().getDrawable(
						R.drawable.start_step_one);
			}

			image.setImageDrawable(startDrawable);
			container.addView(fl);
			return fl;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {

			FrameLayout desImageView = (FrameLayout) object;
			container.removeView(desImageView);
		}

	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int arg0) {

	}

	/**
	 * Overrides SubmitActivity.loadData with an empty body. As a result, the initial call from
	 * BaseActivity.onCreate sets no load type and does not show the loading container.
	 */
	@Override
	protected void loadData(boolean initlizal, boolean refresh, boolean loadMore) {

	}

}
