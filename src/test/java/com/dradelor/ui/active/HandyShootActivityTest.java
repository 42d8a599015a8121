/*
 * Drives HandyShootActivity end to end under Robolectric. setUp resets the API server, registers
 * the Gallery provider under MediaStore's authority, mounts writable external storage, seeds the
 * area codes and logs off. Tests log in through the real login API, open the activity, and add
 * pictures through a real AlbumActivity built from the picker intent, or through the camera
 * intent, where the test writes a PNG at the URI the intent names. They then fill in the title and
 * content and submit. Afterwards they read the server's news list and detail to see what was
 * posted, and download each attachment to compare its bytes or size.
 */
package com.dradelor.ui.active;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.Media;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Spinner;

import com.dradelor.ApiTestSupport;
import com.dradelor.ApiUrlConstants;
import com.dradelor.R;
import com.dradelor.domain.Code;
import com.dradelor.init.LoginModel;
import com.dradelor.response.LoginResponse;
import com.dradelor.tables.GroupCodeUtil;
import com.dradelor.ui.center.LoginActivity;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.quavenor.json.JSONParse;
import org.quavenor.transfer.client.ClientConfig;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.tellerel.AlbumActivity;

/**
 * Handy shoot (随手拍): pictures from the gallery (through the album picker) and the camera are
 * downscaled, sent over TCP to the project's transfer server that the API replacement runs, and the
 * report is posted with their URLs. The phone's gallery is Robolectric's content resolver with the
 * media provider below; the camera is the test writing the picture where the camera intent asks.
 */
public class HandyShootActivityTest extends ApiTestSupport {

	/**
	 * The column the reports are listed under; posted reads only this column's first page.
	 */
	private static final String HANDY_SHOOT_COLUMN = "PKCL3001";

	/**
	 * Set by open, so each test calls open before touching any view.
	 */
	private HandyShootActivity activity;

	@Before
	public void setUp() {
		resetApiServer();
		// Under MediaStore.AUTHORITY every MediaStore query, insert and call made by the activity
		// or the album reaches Gallery.
		Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
		// the phone's storage, writable by an app that targets SDK 19 (granted at install)
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		// the area codes the app seeds at start (WelcomeActivity)
		GroupCodeUtil.loadLocalMasterCode(RuntimeEnvironment.getApplication());
		// Every test starts logged out; the tests that submit call login themselves.
		LoginModel.logOff();
	}

	@After
	public void logOff() {
		// Logging off again after the test keeps this login from reaching tests that run later in
		// the same process.
		LoginModel.logOff();
	}

	@Test
	public void picturesFromAlbumAndCameraAreUploadedAndPostedWithTheReport() throws Exception {
		login();
		// The 1080 by 720 picture sits in DCIM/Camera, so Gallery files it under the bucket Camera
		// and the album shows one group.
		File gallery = picture(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
				"Camera/IMG_0001.png"), 1080, 720);
		insertIntoGallery(gallery);
		open();

		// the album: one group (the Camera folder) with one picture; pick it and confirm
		activity.findViewById(R.id.handy_shoot_image_local).performClick();
		Intent albumIntent = shadowOf(activity).getNextStartedActivityForResult().intent;
		// The picker is asked to allow at most nine pictures.
		assertEquals(9, albumIntent.getIntExtra(AlbumActivity.PIC_MAX_TOTAL_PARAM_NAME, 0));
		ActivityController<AlbumActivity> albumController = Robolectric.buildActivity(AlbumActivity.class, albumIntent);
		// The caller is set before setup, so AlbumActivity has one from onCreate on, and its
		// result can be handed back below.
		shadowOf(albumController.get()).setCallingActivity(new ComponentName(activity, HandyShootActivity.class));
		AlbumActivity album = albumController.setup().get();
		GridView groups = (GridView) ((ViewGroup) album.findViewById(R.id.groupsView)).getChildAt(0);
		// The group list fills from queued main-thread work, so the looper runs before the count
		// is read; the same applies to the picture grid.
		idle();
		assertEquals(1, groups.getCount());
		groups.getChildAt(0).findViewById(R.id.coverView).performClick();
		GridView pictures = (GridView) ((ViewGroup) album.findViewById(R.id.picturesView)).getChildAt(0);
		idle();
		pictures.performItemClick(pictures.getChildAt(0), 0, 0);
		album.findViewById(R.id.okButton).performClick();
		assertTrue(album.isFinishing());
		// Activities built separately are not linked, so the album's result code and intent are
		// handed to the activity by hand.
		shadowOf(activity).receiveResult(albumIntent, shadowOf(album).getResultCode(), shadowOf(album).getResultIntent());

		// the camera writes its picture where the intent says
		activity.findViewById(R.id.handy_shoot_real).performClick();
		Intent cameraIntent = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, cameraIntent.getAction());
		// At 400 by 300 the camera picture is small enough to be sent unchanged, which the last
		// assertion checks byte for byte.
		File shot = takePicture(cameraIntent, 400, 300);
		assertEquals("tack", shot.getParentFile().getName());
		shadowOf(activity).receiveResult(cameraIntent, Activity.RESULT_OK, new Intent());
		// The first child of hsView holds one thumbnail per picture: one from the album and one
		// from the camera.
		assertEquals(2, ((ViewGroup) ((ViewGroup) activity.findViewById(R.id.hsView)).getChildAt(0)).getChildCount());

		Spinner area = (Spinner) activity.findViewById(R.id.handy_shoot_area_spinner);
		// The spinner lists the seeded area codes; the key of the chosen entry must come back as
		// the report's dst_flg.
		area.setSelection(2);
		idle();
		String areaKey = ((Code) area.getSelectedItem()).getCodeKey();
		type("路灯坏了", "中华路口的路灯一直不亮");
		activity.findViewById(R.id.handy_shoot_submit).performClick();
		// The upload and the post finish off the test thread, so this polls until the activity
		// finishes, which happens on success.
		waitFor("the report", () -> activity.isFinishing());
		assertEquals(activity.getString(R.string.uploading_success), ShadowToast.getTextOfLatestToast());

		JSONObject news = posted("路灯坏了");
		assertNotNull("the report reaches the server", news);
		assertEquals(areaKey, news.getString("dst_flg"));
		JSONArray images = news.getJSONArray("attm_lst");
		assertEquals(2, images.length());
		BufferedImage first = ImageIO.read(new java.io.ByteArrayInputStream(get(images.getJSONObject(0).getString("attm_url"))));
		// 1080 by 720 becomes 540 by 360, keeping the 3:2 ratio.
		assertEquals("the gallery picture is downscaled to 540 px", 540, first.getWidth());
		assertEquals(360, first.getHeight());
		assertTrue("the small camera picture goes as it is", java.util.Arrays.equals(Files.readAllBytes(shot.toPath()),
				get(images.getJSONObject(1).getString("attm_url"))));
	}

	@Test
	public void cancellingTheUploadPostsNothing() throws Exception {
		login();
		open();
		addCameraPicture();
		type("井盖丢了", "请尽快处理");
		// a client that holds the transfer server's handshake, so that the cancel comes first
		try (Socket holder = new Socket("127.0.0.1", ClientConfig.getServerPort())) {
			// The socket stays open for the whole block, so the submit, the back key and the
			// confirmation all happen while the transfer waits; closing it lets the transfer go
			// on.
			activity.findViewById(R.id.handy_shoot_submit).performClick();
			assertTrue(activity.progressUtil.getProgressDialog().isShowing());
			// Back on the progress dialog brings up a confirmation instead of closing the upload.
			activity.progressUtil.getProgressDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
			AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("图片正在上传，是否取消", shadowOf(confirm).getMessage());
			confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			idle();
			assertFalse(activity.progressUtil.getProgressDialog().isShowing());
		}
		// Once cancelled, the transfer ends by logging a message that starts with "urls is null";
		// waiting for it ensures nothing can still be posted when the server is read.
		waitFor("the end of the transfer", () -> ShadowLog.getLogsForTag("HandyShootActivity").stream()
				.anyMatch(l -> l.msg.startsWith("urls is null")));
		assertFalse(activity.isFinishing());
		assertNull(posted("井盖丢了"));
	}

	@Test
	public void aPictureThatIsGoneFailsTheUpload() throws Exception {
		login();
		open();
		File shot = addCameraPicture();
		// The file is deleted after the activity has recorded it, so the failure comes from the
		// upload itself, shown as a toast, with no post.
		assertTrue(shot.delete());
		type("积水", "下雨后路面积水");
		activity.findViewById(R.id.handy_shoot_submit).performClick();
		waitFor("the failure", () -> "文件上传失败".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(activity.progressUtil.getProgressDialog().isShowing());
		assertFalse(activity.isFinishing());
		assertNull(posted("积水"));
	}

	@Test
	public void submitNeedsLoginTitleAndContent() throws Exception {
		open();
		activity.findViewById(R.id.handy_shoot_submit).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		login();
		// A title of one space counts as empty, as does content of two spaces, so input is trimmed
		// before the check.
		type(" ", "内容");
		activity.findViewById(R.id.handy_shoot_submit).performClick();
		assertEquals(activity.getString(R.string.title_invalid), ShadowToast.getTextOfLatestToast());
		type("标题", "  ");
		activity.findViewById(R.id.handy_shoot_submit).performClick();
		assertEquals(activity.getString(R.string.content_invalid), ShadowToast.getTextOfLatestToast());
		// Neither rejected submit opened the progress dialog.
		assertFalse(activity.progressUtil.getProgressDialog().isShowing());
	}

	private void open() {
		activity = Robolectric.buildActivity(HandyShootActivity.class).setup().get();
		idle();
	}

	private File addCameraPicture() throws Exception {
		activity.findViewById(R.id.handy_shoot_real).performClick();
		Intent cameraIntent = shadowOf(activity).getNextStartedActivityForResult().intent;
		// 300 by 200, below the size that gets downscaled.
		File shot = takePicture(cameraIntent, 300, 200);
		shadowOf(activity).receiveResult(cameraIntent, Activity.RESULT_OK, new Intent());
		return shot;
	}

	private void type(String title, String content) {
		((EditText) activity.findViewById(R.id.handy_shoot_title_input)).setText(title);
		((EditText) activity.findViewById(R.id.handy_shoot_content_input)).setText(content);
	}

	private static void idle() {
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	/** A real picture file (PNG) of the given size. */
	private static File picture(File file, int width, int height) throws Exception {
		file.getParentFile().mkdirs();
		ImageIO.write(image(width, height), "png", file);
		return file;
	}

	private static BufferedImage image(int width, int height) {
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		// A filled centre rectangle makes the picture more than one plain colour.
		image.getGraphics().fillRect(width / 4, height / 4, width / 2, height / 2);
		return image;
	}

	/** The camera app: writes its picture to the output the intent names (the gallery's entry for the app's file). */
	private static File takePicture(Intent cameraIntent, int width, int height) throws Exception {
		// EXTRA_OUTPUT is a Gallery content URI; its _data column gives the file path the picture
		// must be written to.
		Uri output = cameraIntent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(output,
				new String[] { Media.DATA }, null, null, null)) {
			assertTrue(c.moveToFirst());
			// The row exists before the file is written, so its _size keeps the length the file
			// had when it was scanned.
			return picture(new File(c.getString(0)), width, height);
		}
	}

	/** As the camera app or the media scanner puts a picture into the phone's gallery. */
	private static void insertIntoGallery(File file) {
		ContentValues values = new ContentValues();
		// The file must exist before the insert, because Gallery.insert reads the folder name and
		// the size from it.
		values.put(Media.DATA, file.getAbsolutePath());
		values.put(Media.MIME_TYPE, "image/png");
		RuntimeEnvironment.getApplication().getContentResolver().insert(Media.EXTERNAL_CONTENT_URI, values);
	}

	/** Logs in as U0001 (password 123456, stubs/server/data.json) as LoginActivity does. */
	static void login() throws Exception {
		// The password is sent as its MD5 digest, with cltType 1, in the form body LoginActivity
		// uses.
		String body = "userName=13800000001&userPswd=" + org.quavenor.util.MD5.md5("123456") + "&cltType=1";
		LoginResponse response = (LoginResponse) JSONParse.parse(new String(post(ApiUrlConstants.POST_LOGIN_URL, body),
				StandardCharsets.UTF_8), LoginResponse.class);
		// The parsed response and the account number are stored, so LoginModel reports the test
		// user as logged in.
		LoginModel.saveLogin(response, "13800000001");
	}

	/** The handy shoot news with this title in its column on the server, or null. */
	private static JSONObject posted(String title) throws Exception {
		// The id of the first report with this title is used to fetch the full detail, whose
		// news_dtl object is returned.
		JSONArray list = new JSONObject(new String(get(ApiUrlConstants.NEWS_LIST_URL + "?pageNo=1&clmId=" + HANDY_SHOOT_COLUMN),
				StandardCharsets.UTF_8)).getJSONArray("news_lnk_lst");
		for (int i = 0; i < list.length(); i++) {
			if (title.equals(list.getJSONObject(i).getString("news_ttl"))) {
				String id = list.getJSONObject(i).getString("news_id");
				return new JSONObject(new String(get(ApiUrlConstants.BASE_URL + "getNewsDetail.action?newsId=" + id),
						StandardCharsets.UTF_8)).getJSONObject("news_dtl");
			}
		}
		return null;
	}

	/**
	 * A plain GET that reads the whole body into memory, used for the API and for the attachment
	 * URLs.
	 */
	private static byte[] get(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			in.transferTo(out);
			return out.toByteArray();
		}
	}

	private static byte[] post(String url, String form) throws Exception {
		// A form-encoded POST: the body is written and closed before the response is read.
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		try (OutputStream out = c.getOutputStream()) {
			out.write(form.getBytes(StandardCharsets.UTF_8));
		}
		try (InputStream in = c.getInputStream()) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			in.transferTo(out);
			return out.toByteArray();
		}
	}

	/**
	 * The phone's gallery for the tests (a stand-in for the system's media provider, authority "media"):
	 * its images table, filled as the media scanner fills it from the file (name, folder, size), the
	 * thumbnails table that the album's query joins, and the scan that turns a camera intent's file output
	 * into a content URI (MediaStore.scanFile).
	 */
	public static class Gallery extends ContentProvider {
		/**
		 * An in-memory database, since create is given no path, so each provider instance starts
		 * with empty tables.
		 */
		private SQLiteDatabase db;

		@Override
		public boolean onCreate() {
			db = SQLiteDatabase.create(null);
			db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, _display_name TEXT,"
					+ " bucket_display_name TEXT, _size INTEGER, mime_type TEXT)");
			// The thumbnails table stays empty; the album's query joins it, so it must exist.
			db.execSQL("CREATE TABLE thumbnails (_id INTEGER PRIMARY KEY AUTOINCREMENT, image_id INTEGER, _data TEXT)");
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			// A URI ending in an id, such as one returned by insert, selects that row and replaces
			// any selection passed in; other URIs use the caller's selection.
			if (isItem(uri))
				selection = "_id=" + ContentUris.parseId(uri);
			return db.query("images", projection, selection, args, null, null, sortOrder);
		}

		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			// Only scan_file is handled: the path is inserted like a scanned file and the new item
			// URI is returned under EXTRA_STREAM. Any other method returns an empty bundle.
			if ("scan_file".equals(method)) {
				ContentValues values = new ContentValues();
				values.put(Media.DATA, arg);
				out.putParcelable(Intent.EXTRA_STREAM, insert(Media.EXTERNAL_CONTENT_URI, values));
			}
			return out;
		}

		private static boolean isItem(Uri uri) {
			// For example, a URI ending in /media/3 is an item, while one ending in /media is the
			// table.
			return uri.getLastPathSegment().matches("\\d+");
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			// The _data path must be set; for DCIM/Camera/IMG_0001.png this stores the display
			// name IMG_0001.png, the bucket Camera and the file's length, which is 0 if the file
			// is not yet written.
			File file = new File(values.getAsString(Media.DATA));
			values.put(Media.DISPLAY_NAME, file.getName());
			values.put(Media.BUCKET_DISPLAY_NAME, file.getParentFile().getName());
			values.put(Media.SIZE, file.length());
			// The returned URI is the given URI plus the new row id, which query later turns into
			// an _id selection.
			return ContentUris.withAppendedId(uri, db.insert("images", null, values));
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
