/*
 * Shows one prize from the points-exchange catalogue and lets a logged-in user redeem it. The
 * prize id arrives as an intent extra, and loadData sends it in a GET request whose response fills
 * every text view, the image and the exchange button's enabled state. The parsed result is kept in
 * mPrizeDetail, which the click handlers and the confirmation dialog read. avalIntegral holds the
 * user's available points: it starts from the cached user info and is refreshed by reload. A
 * successful exchange re-fetches both the prize and the user's points.
 */
package com.dradelor.ui.center;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.dradelor.ApiUrlConstants;
import com.dradelor.R;
import com.dradelor.base.ApiParams;
import com.dradelor.base.SubmitActivity;
import com.dradelor.base.http.GetRequestParmsBuild;
import com.dradelor.base.http.StringRequestParamsForGet;
import com.dradelor.domain.PrizeDetail;
import com.dradelor.domain.UserInfo;
import com.dradelor.init.Global;
import com.dradelor.init.LoginModel;
import com.dradelor.init.UserInfoModel;
import com.dradelor.map.LocationOverlay;
import com.dradelor.response.PersonalCenterInfoResponse;
import com.dradelor.response.PrizeDetailResponse;
import com.dradelor.util.DetailNavUtil;
import com.dradelor.util.GestureDetectorUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.Map;

import org.quavenor.json.JSONParse;

public class PrizeDetailActivity extends SubmitActivity {

	/**
	 * Extra key shared by buildIntentAndStart and onCreateSetContentView, so both sides use the
	 * same name.
	 */
	private static final String EXTRA_PRIZE_ID = "prize_id";
	String prizeId;

	TextView prizeNameTV;
	TextView prizeTypeTV;
	TextView prizeDescTV;
	TextView prizePriceTV;
	TextView prizeIntegralTV;

	TextView prizeExchangeAddressTV;
	TextView prizeExchangeTimeTV;
	TextView prizeContactTelTV;
	TextView prizeTimeTV;
	TextView prizeTotalRemindTV;
	TextView prizeDetailTV;

	TextView providerAddressTV;
	TextView providerTelTV;

	ImageView prizeImage;
	ImageView locationImage;
	ImageView telImage;
	Button exchangeButton;
	/**
	 * User's available points. alterInfo compares it with the prize cost, and reload overwrites it
	 * after each fetch. It stays 0 when no user info is cached.
	 */
	int avalIntegral;

	GestureDetector gestureDetector;

	@Override
	protected void onCreateSetContentView(Bundle savedInstanceState) {
		setContentView(R.layout.prize_detail);
		Intent intent = getIntent();
		if (intent != null) {
			prizeId = intent.getStringExtra(EXTRA_PRIZE_ID);

		}

		initView();
		UserInfo userInfo = UserInfoModel.getUserInfo();
		if (userInfo != null) {

			// The balance is stored as a string, so parseInt requires a plain decimal integer
			// here.
			avalIntegral = Integer.parseInt(userInfo.getAvaliableIngeral());
		}
		gestureDetector = new GestureDetectorUtil()
				.genrateGestureDetector(activity);

		DetailNavUtil.showDetailNav(activity, DetailNavUtil.DetailNavType.DETAIL_PRIZE);

	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// When the gesture detector consumes the event, the action is rewritten to ACTION_CANCEL
		// before normal dispatch. Child views still get the event but abandon the touch instead of
		// treating the gesture as a click.
		if (gestureDetector.onTouchEvent(ev)) {
			ev.setAction(MotionEvent.ACTION_CANCEL);
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void initRefreshListView() {
		super.initRefreshListView();
		mbarTitle.setText(getString(R.string.integral_exchange_title));
	}

	private void initView() {

		prizeNameTV = (TextView) findViewById(R.id.prize_name);
		prizeTypeTV = (TextView) findViewById(R.id.prize_type);
		prizeDescTV = (TextView) findViewById(R.id.prize_desc);

		prizePriceTV = (TextView) findViewById(R.id.prize_price);
		prizeIntegralTV = (TextView) findViewById(R.id.prize_intergral);
		prizeExchangeAddressTV = (TextView) findViewById(R.id.prize_exchange_address);

		prizeExchangeTimeTV = (TextView) findViewById(R.id.prize_exchange_time);

		prizeContactTelTV = (TextView) findViewById(R.id.prize_contact_tel);

		prizeTimeTV = (TextView) findViewById(R.id.prize_time);

		prizeTotalRemindTV = (TextView) findViewById(R.id.prize_total_remind);

		prizeDetailTV = (TextView) findViewById(R.id.prize_details);

		prizeImage = (ImageView) findViewById(R.id.prize_image);

		providerAddressTV = (TextView) findViewById(R.id.provider_address);

		providerTelTV = (TextView) findViewById(R.id.provider_tel);

		locationImage = (ImageView) findViewById(R.id.location_image);
		locationImage.setOnClickListener(this);

		telImage = (ImageView) findViewById(R.id.telephone_image);
		telImage.setOnClickListener(this);

		exchangeButton = (Button) findViewById(R.id.prize_exchange_submit);
		exchangeButton.setOnClickListener(this);

	}

	@Override
	protected void loadData(boolean initlizal, boolean refresh, boolean loadMore) {
		super.loadData(initlizal, refresh, loadMore);
		executeRequest(new StringRequestParamsForGet(
				Request.Method.GET,
				new GetRequestParmsBuild() {

					@Override
					protected Map<String, String> getRequestParamasForGet() {
						return new ApiParams()

								.with("userId", LoginModel.getUserId())
								.with("ssnId", LoginModel.getSessionId())
								.with("przId", prizeId)
								.with("cltId",
										Global.getInstance().getAesClientId())
								.with("verNo",
										cvUpdate.getCurrentVersions())
								.with("cltType",
										"1");

					}
				}.buildGetRequestParamas(ApiUrlConstants.PRIZE_DETAIL_URL),
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						parsePrizeDetail(response);

					}
				}, initialErrorListener()).setShouldCache(true));

	}

	private void parsePrizeDetail(String response) {
		// Error responses are left to hasErrorOccured. Only a non-error body dismisses the loading
		// indicator and is parsed.
		if (!hasErrorOccured(response)) {

			onJsonResoonseDismissLoading(response);
			PrizeDetailResponse resp;
			try {
				resp = JSONParse.parse(response,
						PrizeDetailResponse.class);

			} catch (ClassCastException ee) {
				// A body that does not map onto PrizeDetailResponse is dropped silently, and
				// mPrizeDetail keeps its previous value.
				return;
			}
			if (resp == null || resp.getPrizeDetail() == null) {
				// A parsed body with no prize detail is passed to filterOrderOfBusiness, and the
				// screen is left unchanged.
				filterOrderOfBusiness(response);
				return;
			}

			mPrizeDetail = resp.getPrizeDetail();

			prizeNameTV.setText(mPrizeDetail.getPrizeName());

			prizeIntegralTV.setText(getString(
					R.string.prize_intergal,
					String.valueOf(mPrizeDetail.getExchangeIntegralCount())));

			// The red, larger span covers the first priceLength characters of the formatted
			// string, where priceLength is the length of the raw value. For example, a value "25"
			// styles characters 0–1.
			int priceLength = mPrizeDetail.getPrizeValue().length();
			String priceText = getString(R.string.prize_price,
					String.valueOf(mPrizeDetail.getPrizeValue()));
			SpannableString ss = new SpannableString(priceText);
			ss.setSpan(new ForegroundColorSpan(getResources().getColor(
					R.color.red)), 0, priceLength,
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			ss.setSpan(new AbsoluteSizeSpan((int) getResources().getDimension(
					R.dimen.font_sp_16), true), 0, priceLength,
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

			prizePriceTV.setText(ss);

			prizeExchangeAddressTV.setText(getString(
					R.string.prize_exchange_address,
					mPrizeDetail.getPrizeAddress()));

			prizeExchangeTimeTV.setText(getString(
					R.string.prize_exchange_time,
					mPrizeDetail.getPrizeEndTime()));

			prizeContactTelTV.setText(getString(R.string.prize_contact_tel,
					mPrizeDetail.getPrizeContactTel()));

			prizeTimeTV.setText(mPrizeDetail.getPrizeEndTime());

			prizeTotalRemindTV.setText(getString(
					R.string.integral_active_total_and_remind,
					mPrizeDetail.getPrizeCount(),
					mPrizeDetail.getPrizeRemindCount()));

			prizeDetailTV.setText(mPrizeDetail.getPrizeDetailContent());

			providerAddressTV.setText(getString(
					R.string.prize_provider_address,
					mPrizeDetail.getPrizeProviderAddress()));

			providerTelTV.setText(getString(R.string.prize_provider_tel,
					mPrizeDetail.getPrizeProviderTel()));

			ImageLoader.getInstance().displayImage(
					mPrizeDetail.getPrizeImageUrl(), prizeImage,
					Global.getInstance().mDefaultDisplayImageOptions,
					new ImageLoadingListener() {

						@Override
						public void onLoadingStarted(String imageUri, View view) {

						}

						@Override
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {

						}

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							int width = loadedImage.getWidth();
							int height = loadedImage.getHeight();

							// Target width is the screen width minus 10 dp on each side. Example:
							// mScreenWidth 720 and mDensity 2 give 720 − 40 = 680.
							int expectWidth = (int) (mScreenWidth - 10.0F
									* mDensity * 2.0F);

							// Images are only scaled up, never down. Continuing the example, a
							// 340×200 bitmap gives aspt 2.0 and a view height of 400, while an
							// image 680 px or wider keeps its layout height.
							if (expectWidth > width) {
								float aspt = (float) expectWidth / width;
								int expectHeight = (int) (height * aspt);
								LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view
										.getLayoutParams();
								params.height = expectHeight;
								view.setLayoutParams(params);
							}

						}

						@Override
						public void onLoadingCancelled(String imageUri,
								View view) {

						}
					});


			// When no stock remains, the exchange button is disabled. It is never re-enabled here,
			// even if a later reload shows stock again.
			int reminCount = Integer.parseInt(mPrizeDetail.getPrizeRemindCount());
			if(reminCount<=0)
			{
				exchangeButton.setEnabled(false);
			}

		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);

		int id = v.getId();
		// The exchange button is handled before the null check below, so a logged-out user is sent
		// to login even before the details have loaded.
		if (id == R.id.prize_exchange_submit) {
			if (!LoginModel.isLogin()) {
				LoginActivity.buildStartThis(activity);
			} else if (mPrizeDetail != null) {

				alterInfo();

			}
		} else if (mPrizeDetail == null) {
			return;
		} else if (id == R.id.location_image) {

			// The map screen opens only when both coordinates are non-empty. The raw strings are
			// passed on as the "lat" and "lng" extras.
			if(TextUtils.isEmpty(mPrizeDetail.getLatitude())||TextUtils.isEmpty(mPrizeDetail.getLongitude()))
			{
				showErrorMsg(getString(R.string.valid_location_info));
				return;
			}

			Intent intent = new Intent(activity, LocationOverlay.class);
			intent.putExtra("lat", mPrizeDetail.getLatitude());
			intent.putExtra("lng", mPrizeDetail.getLongitude());
			startActivity(intent);
		} else if (id == R.id.telephone_image) {
			// ACTION_DIAL only pre-fills the dialer with the provider number, so the user still
			// places the call.
			Intent intent = new Intent(Intent.ACTION_DIAL, Uri
					.parse("tel:" + mPrizeDetail.getPrizeProviderTel()));
			startActivity(intent);
		}
	}

	/**
	 * Sends the redemption POST, behind a progress dialog. Success and failure messages are chosen
	 * by showSubmitMessage. A network error closes the dialog and shows the Volley error.
	 */
	private void exchangePrize() {

		mProgressUtil.showProgressDialog(getString(R.string.prize_exchanging));
		executeRequest(new StringRequest(Request.Method.POST,
				ApiUrlConstants.POST_PRIZE_EXCHANGE_URL, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						showSubmitMessage(
								response,
								getString(R.string.prize_exchange_success),
								getString(R.string.prize_exchange_failure));
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						mProgressUtil.dissMissProgressDialog();
						showVolleryErrorMsg(error);
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				return new ApiParams()

						.with("userId", LoginModel.getUserId())
						.with("ssnId", LoginModel.getSessionId())
						.with("przId", prizeId)
						.with("cltId",
								Global.getInstance()
										.getTimestampAesClientId())
						.with("verNo",
								cvUpdate.getCurrentVersions())
						.with("cltType",
								"1");

			}
		});
	}

	public static void buildIntentAndStart(Context context, String prizeId) {
		Intent intent = new Intent(context, PrizeDetailActivity.class);
		intent.putExtra(EXTRA_PRIZE_ID, prizeId);
		context.startActivity(intent);
	}


	/**
	 * Validates the redemption locally, then asks for confirmation. Points are checked before the
	 * per-user limit, so when both fail only the points message appears.
	 */
	private void alterInfo() {


		// Remaining redemptions equal allowed minus used. Example: allowed "3" and used "1" give
		// 2, so the dialog offers 2 more. Allowed "2" and used "2" give 0, which is blocked.
		int remindExchangeCount = Integer.parseInt(mPrizeDetail.getExchangeAllowedCount())
				-Integer.parseInt(mPrizeDetail.getExchangeUsedCount());

		if (avalIntegral < Integer.parseInt(mPrizeDetail.getExchangeIntegralCount())) {

			showErrorMsg(getString(R.string.prize_intergral_not_enough));
			return;

		}
		else if(remindExchangeCount<=0)
		{
			// The message reports the maximum number of redemptions and how many have been used.
			showErrorMsg("最多可兑换 "+mPrizeDetail.getExchangeAllowedCount()+"次，已兑换"+mPrizeDetail.getExchangeUsedCount()+"次");
			return;
		}

		AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
		dialog.setMessage("当前可用积分：" + avalIntegral + "\n本次耗费积分："
				+mPrizeDetail.getExchangeIntegralCount()
				+"\n还可兑换"
				+remindExchangeCount
				+"次");
		dialog.setPositiveButton(getString(R.string.prize_exchange),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// The request is sent only from the positive button. Cancel just closes
						// the dialog.
						exchangePrize();
					}
				});

		dialog.setNegativeButton(getString(R.string.prize_cancel),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		dialog.create().show();

	}

	/**
	 * Null until the first successful parse. The click handlers and alterInfo rely on it being
	 * set.
	 */
	PrizeDetail mPrizeDetail;

	@Override
	protected void onSubmitSuccess(String responString) {
		super.onSubmitSuccess(responString);
		// After a redemption the details are reloaded as a refresh, to pick up the new remaining
		// stock and used count, and then the points balance is fetched again.
		loadData(false, true, false);
		reload();
	}

	/**
	 * 每次回到本页（如登录后）和兑换后，重新取用户的可用积分
	 */
	@Override
	public void reload() {
		// Logged-out users have no balance to fetch, so avalIntegral keeps its current value.
		if (!LoginModel.isLogin())
			return;
		executeRequest(new StringRequest(Request.Method.POST, ApiUrlConstants.PERSONAL_CENTER_INFO_URL,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						PersonalCenterInfoResponse resp = JSONParse.parse(response, PersonalCenterInfoResponse.class);
						if (resp != null && resp.getUserInfo() != null) {
							// The fetched user info is saved to UserInfoModel as well, so other
							// screens see the new balance.
							UserInfoModel.saveUserInfo(resp.getUserInfo());
							avalIntegral = Integer.parseInt(resp.getUserInfo().getAvaliableIngeral());
						}
					}
				}, null) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				return new ApiParams().with("userId", LoginModel.getUserId())
						.with("ssnId", LoginModel.getSessionId())
						.with("cltId", Global.getInstance().getAesClientId())
						.with("verNo", cvUpdate.getCurrentVersions())
						.with("cltType", "1");
			}
		});
	}

}
