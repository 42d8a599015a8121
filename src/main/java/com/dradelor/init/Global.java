/*
 * Wraps the app's settings in one SharedPreferences file, with a singleton set by init, and builds
 * the two display option sets for the image loader. Every setter writes through commit, so the
 * value is on disk before the call returns, and every getter reads the file with a fixed default.
 * The client id is stored as plain text and encrypted only when it is read out, so an id saved
 * with saveClientId changes both encrypted forms from the next call on.
 */
package com.dradelor.init;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.dradelor.R;
import com.dradelor.util.CheckVersitionUpdate;
import com.dradelor.util.DateUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 全局设置
 * Settings kept in the SharedPreferences file "dsb_global"; every instance reads and writes the
 * same file, so new Global(context) sees what the singleton saved. init also initialises the
 * image loader, whose disk cache the cache settings use.
 *
 * Client id sent to the server (cltId), agreed with the API server, which decrypts it to tell
 * clients apart:
 *   AES/ECB/PKCS5Padding with the 16-byte key AES_KEY (UTF-8), the cipher text in standard Base64
 *   without line breaks.
 *   getAesClientId():          AES(clientId) - the same for every call, as GET urls are cache keys
 *   getTimestampAesClientId(): AES(clientId + "|" + yyyyMMddHHmmss) - the time of the call
 */
public class Global {
	private static final String PREFS_NAME = "dsb_global";
	private static final String AES_KEY = "dsoDwhaegSbRvo43";
	private static final String AES_TRANSFORMATION = "AES/ECB/PKCS5Padding";
	private static final Charset UTF_8 = Charset.forName("UTF-8");

	private static final String KEY_CLIENT_ID = "client_id";
	private static final String KEY_UPLOAD_CLIENT_ID = "upload_client_id";
	private static final String KEY_BOOTED = "booted";
	private static final String KEY_BOOT_IMAGE_URL = "boot_image_url";
	private static final String KEY_TEXT_SIZE = "text_size";
	private static final String KEY_BEFORE_VERSION = "before_version";
	private static final String KEY_BIND = "bind";
	/**
	 * Prefixed to a push tag, so tag_news is stored under push_tag_news.
	 */
	private static final String KEY_PUSH_PREFIX = "push_";
	private static final String KEY_NAV_NEWS = "nav_detail_news";
	private static final String KEY_NAV_NOTICE = "nav_detail_notice";
	private static final String KEY_NAV_CONV = "nav_detail_conv";
	private static final String KEY_NAV_DISCOUNT = "nav_detail_discount";
	private static final String KEY_NAV_PRIZE = "nav_detail_prize";

	/**
	 * Set by init; getInstance returns null until init has run.
	 */
	private static Global mInstance;

	private final Context mContext;
	private final SharedPreferences mPrefs;

	/** 列表、详情图片的默认显示配置 */
	public DisplayImageOptions mDefaultDisplayImageOptions;
	/** 头像（圆形）显示配置 */
	public DisplayImageOptions mRoundDisplayImageOptions;

	/**
	 * 字体大小
	 */
	public enum SaveTextSize {
		TextSize_SMALL(0), TextSize_NORMAL(1), TextSize_LARGE(2);

		private final int value;

		SaveTextSize(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}
	}

	public Global(Context context) {
		mContext = context.getApplicationContext();
		mPrefs = mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		// Loading, empty-uri and failure cases all show the same placeholder, and images are
		// cached both in memory and on disk.
		mDefaultDisplayImageOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.image_loading_default)
				.showImageForEmptyUri(R.drawable.image_loading_default)
				.showImageOnFail(R.drawable.image_loading_default)
				.cacheInMemory(true).cacheOnDisk(true).build();
		// Same as the default options, but with the user photo placeholder and a circular
		// displayer for avatars.
		mRoundDisplayImageOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.user_photo_default)
				.showImageForEmptyUri(R.drawable.user_photo_default)
				.showImageOnFail(R.drawable.user_photo_default)
				.cacheInMemory(true).cacheOnDisk(true)
				.displayer(new CircleBitmapDisplayer()).build();
	}

	public static void init(Context context) {
		mInstance = new Global(context);
		// The image loader is configured only here, so init must run before any image is displayed
		// with these options.
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
	}

	public static Global getInstance() {
		return mInstance;
	}

	/* ---------------- 客户端标识 ---------------- */

	public void saveClientId(String clientId) {
		mPrefs.edit().putString(KEY_CLIENT_ID, clientId).commit();
	}

	/**
	 * 加密后的客户端标识（固定值）
	 */
	public String getAesClientId() {
		// An unsaved id encrypts the empty string, so the result is never null. Equal ids always
		// give equal output, because ECB with a fixed key uses no IV.
		return aesEncrypt(mPrefs.getString(KEY_CLIENT_ID, ""));
	}

	/**
	 * 加密后的客户端标识 + 时间戳
	 */
	public String getTimestampAesClientId() {
		// Example: id abc becomes abc| followed by the current time as 14 digits, so the output
		// changes from one second to the next.
		return aesEncrypt(mPrefs.getString(KEY_CLIENT_ID, "") + "|" + DateUtils.getNow("yyyyMMddHHmmss"));
	}

	/**
	 * Builds a new cipher on every call, so no cipher state is shared between calls. Any provider
	 * or key failure becomes an unchecked IllegalStateException instead of a null result.
	 */
	private static String aesEncrypt(String text) {
		try {
			Cipher cipher = Cipher.getInstance(AES_TRANSFORMATION);
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(AES_KEY.getBytes(UTF_8), "AES"));
			// PKCS5 padding rounds the input up to whole 16-byte blocks: a 5-byte id gives 16
			// bytes and 24 Base64 characters, while a 16-byte id gets an extra block, giving 32
			// bytes and 44 characters.
			return Base64.encodeToString(cipher.doFinal(text.getBytes(UTF_8)), Base64.NO_WRAP);
		} catch (Exception e) {
			throw new IllegalStateException("AES encrypt failed", e);
		}
	}

	/**
	 * 客户端信息是否已上传
	 */
	public boolean hasUploadClientId() {
		// False until saveUploadClientId runs; nothing in this class sets it back, so it stays
		// true after that.
		return mPrefs.getBoolean(KEY_UPLOAD_CLIENT_ID, false);
	}

	public void saveUploadClientId() {
		mPrefs.edit().putBoolean(KEY_UPLOAD_CLIENT_ID, true).commit();
	}

	/**
	 * Records that the client id is bound to push (DSBApplication sets it as the push account
	 * and alias on every start).
	 */
	public void setBind() {
		mPrefs.edit().putBoolean(KEY_BIND, true).commit();
	}

	/* ---------------- 启动 ---------------- */

	/**
	 * True once the app has booted before: WelcomeActivity shows the guide while this is false
	 * and then calls flagNotFirstBoot().
	 */
	public boolean isFirstBoot() {
		return mPrefs.getBoolean(KEY_BOOTED, false);
	}

	public void flagNotFirstBoot() {
		mPrefs.edit().putBoolean(KEY_BOOTED, true).commit();
	}

	/**
	 * 启动页图片地址，没有时为 ""
	 */
	public String getBootImageUrl() {
		return mPrefs.getString(KEY_BOOT_IMAGE_URL, "");
	}

	public void saveBootImageUrl(String url) {
		// Passing null also removes the entry, because SharedPreferences treats a null string put
		// as a remove.
		mPrefs.edit().putString(KEY_BOOT_IMAGE_URL, url).commit();
	}

	public void clearBootImageUrl() {
		// Once the key is removed, getBootImageUrl falls back to its empty default.
		mPrefs.edit().remove(KEY_BOOT_IMAGE_URL).commit();
	}

	/**
	 * 上次记录的版本号（versionCode），没有时为 0
	 */
	public int getBeforeVersion() {
		return mPrefs.getInt(KEY_BEFORE_VERSION, 0);
	}

	/**
	 * 记录当前版本号
	 */
	public void setBeforeVersion() {
		// Stores the versionCode reported by CheckVersitionUpdate. Until this runs,
		// getBeforeVersion returns 0, which is below any real versionCode.
		mPrefs.edit().putInt(KEY_BEFORE_VERSION,
				CheckVersitionUpdate.newInstance(mContext).getCurrentVersionNo()).commit();
	}

	/* ---------------- 字体大小 ---------------- */

	public int getTextSize() {
		// Stored as the SaveTextSize value 0, 1 or 2, with 0 (small) as the default; saveTextSize
		// writes any int without checking that range.
		return mPrefs.getInt(KEY_TEXT_SIZE, SaveTextSize.TextSize_SMALL.getValue());
	}

	public void saveTextSize(int textSize) {
		mPrefs.edit().putInt(KEY_TEXT_SIZE, textSize).commit();
	}

	/* ---------------- 详情指引（只显示一次） ---------------- */

	public boolean isNeedDetailNewsNav() {
		// Each detail guide has its own key defaulting to true. The matching valid call stores
		// false, and nothing here sets it back, so the guide is then reported as not needed for
		// good.
		return mPrefs.getBoolean(KEY_NAV_NEWS, true);
	}

	public void validDetailNewsNav() {
		mPrefs.edit().putBoolean(KEY_NAV_NEWS, false).commit();
	}

	public boolean isNeedDetailNoticeNav() {
		return mPrefs.getBoolean(KEY_NAV_NOTICE, true);
	}

	public void validDetialNoticeNav() {
		mPrefs.edit().putBoolean(KEY_NAV_NOTICE, false).commit();
	}

	public boolean isNeedDetailConvNav() {
		return mPrefs.getBoolean(KEY_NAV_CONV, true);
	}

	public void validDetailConvNav() {
		mPrefs.edit().putBoolean(KEY_NAV_CONV, false).commit();
	}

	public boolean isNeedDetailDiscountNav() {
		return mPrefs.getBoolean(KEY_NAV_DISCOUNT, true);
	}

	public void validDetailDiscountNav() {
		mPrefs.edit().putBoolean(KEY_NAV_DISCOUNT, false).commit();
	}

	public boolean isNeedDetailPrizeNav() {
		return mPrefs.getBoolean(KEY_NAV_PRIZE, true);
	}

	public void validDetailPrizeNav() {
		mPrefs.edit().putBoolean(KEY_NAV_PRIZE, false).commit();
	}

	/* ---------------- 推送设置 ---------------- */

	/**
	 * 是否接收该标签（tag_news, tag_ntf, tag_cvn, tag_dscnt, tag_crdt）的推送，默认接收
	 */
	public boolean isPushReceive(String tag) {
		// Example: isPushReceive("tag_news") reads push_tag_news, which is true until
		// setPushReceive stores false; unknown tags also default to true.
		return mPrefs.getBoolean(KEY_PUSH_PREFIX + tag, true);
	}

	public void setPushReceive(String tag, boolean receive) {
		mPrefs.edit().putBoolean(KEY_PUSH_PREFIX + tag, receive).commit();
	}
}
