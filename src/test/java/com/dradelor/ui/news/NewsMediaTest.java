/*
 * Drives the news media screens under Robolectric against the API server: a picture news opens its
 * gallery at the tapped picture, and the gallery zooms, changes its font size, saves and shares
 * pictures. A video news hands its file's URL to the player, which plays, pauses, seeks and mutes
 * it. Every test opens a screen with NewsTestSupport's helpers, polls with waitFor until the
 * asynchronous loads land, and then follows each started intent into the next screen. pinch and
 * touch build the multi-touch gesture, and scale reads its effect from the image matrix.
 * MediaStore is registered under the media authority so that the gallery's save ends up in it and
 * can be read back.
 */
package com.dradelor.ui.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Matrix;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dradelor.R;
import com.dradelor.domain.Attachment;
import com.dradelor.widget.TouchImageView;
import com.dradelor.widget.VideoSurfaceView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/**
 * Picture news N0002 (3 pictures) with its gallery, and video news N0003 with the player on the video file
 * that the API replacement serves (stubs/server/files/video.mp4, 3 s); Robolectric's media player is the
 * device that plays it.
 */
public class NewsMediaTest extends NewsTestSupport {

	/**
	 * The address the news screen must hand to the player, and also the key under which the shadow
	 * media player is given the video's length, so the two must stay equal.
	 */
	static final String VIDEO = "http://api.newsportal.example/files/video.mp4";

	@Before
	public void reset() {
		// Runs before every test, so each test starts from whatever server state the reset
		// establishes.
		resetApiServer();
	}

	@Test
	public void pictureNewsShowsItsPicturesAndOpensTheGalleryAtTheTappedOne() {
		NewsIllustratedActivity news = open(NewsIllustratedActivity.class, "news_id", "N0002");
		View root = news.findViewById(android.R.id.content);
		// The list fills asynchronously and count reports 0 while there is no adapter, so rows are
		// read only once all 6 are there; row 1 is the row of pictures.
		waitFor("the pictures and recommended news", () -> count(root) == 6);
		// row builds the view through the adapter and measures it, so it works without the list
		// being laid out or scrolled.
		LinearLayout pictures = (LinearLayout) row((ListView) list(root), 1);
		assertEquals(3, pictures.getChildCount());
		TextView caption = (TextView) pictures.getChildAt(0).findViewById(R.id.illustrated_text);
		assertEquals("花溪湿地公园一角（1）", caption.getText().toString());
		// getDimension returns pixels as a float, hence the small tolerance.
		assertEquals(news.getResources().getDimension(R.dimen.text_size_small), caption.getTextSize(), 0.01); // the saved size

		// Tapping the second picture (index 1) must open the gallery at it, which the counter
		// shows 1-based as "2/3".
		pictures.getChildAt(1).findViewById(R.id.illustrated_image).performClick();
		ImgListActivity gallery = follow(news, ImgListActivity.class);
		View g = gallery.findViewById(android.R.id.content);
		assertEquals("2/3", text(g, R.id.text_serial));
		assertEquals("花溪湿地公园一角（2）", text(g, R.id.text_abs));
		// Index 2 is the last of the three pictures, so the counter reads "3/3".
		gallery.viewPager.setCurrentItem(2);
		assertEquals("3/3", text(g, R.id.text_serial));
		assertEquals("图集：春到花溪湿地公园", text(g, R.id.text_title));
		// The picture loads asynchronously, and a width of 0 would put the pinch's centre at the
		// view's corner, so the wait also requires layout.
		waitFor("the picture", () -> gallery.viewPager.mCurrentView != null && gallery.viewPager.mCurrentView.getDrawable() != null
				&& gallery.viewPager.mCurrentView.getWidth() > 0);
		TouchImageView picture = gallery.viewPager.mCurrentView;
		// The fitted scale is taken before the gesture; pinch doubles the fingers' distance (200
		// dp to 400 dp), and the check asks for more than 1.5 times that scale.
		float fitted = scale(picture);
		pinch(picture);
		assertTrue(scale(picture) > fitted * 1.5f); // zoomed in
		assertTrue(picture.canScrollHorizontally(1)); // so a drag moves the picture, not the page

		// The comment counter opens the comment list, passing the module flag along with it.
		gallery.findViewById(R.id.comment_count_layout).performClick();
		Intent comments = shadowOf(gallery).getNextStartedActivity();
		assertEquals(NewsCommentListActivity.class.getName(), comments.getComponent().getClassName());
		assertEquals("12", comments.getStringExtra("module_flag"));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // decodes the files as they are: a picture not loaded decodes to null
	public void galleryFontSizeSaveAndShare() {
		// The third picture, "missing", is the one whose save must fail, as the loop near the end
		// checks.
		ArrayList<Attachment> pictures = new ArrayList<Attachment>();
		for (String name : new String[] { "photo", "banner", "missing" }) {
			Attachment a = new Attachment();
			a.setAttachUrl("http://api.newsportal.example/files/" + name + ".png");
			a.setAttachDescription(name);
			pictures.add(a);
		}
		// The intent the helper builds is read back from the application and used to build the
		// gallery, so the gallery gets exactly the extras the helper packs.
		ImgListActivity.buildIntentAndStart(Robolectric.setupActivity(android.app.Activity.class), pictures, 0, "2",
				"N0002", "图集", "1", "12");
		Intent intent = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
		ImgListActivity gallery = Robolectric.buildActivity(ImgListActivity.class, intent).setup().get();
		TextView description = (TextView) gallery.findViewById(R.id.text_abs);

		gallery.findViewById(R.id.comment_setting).performClick();
		// The settings popup wraps a PopupWindow in a private field, so reflection is the only way
		// to reach its buttons.
		PopupWindow sizes = ReflectionHelpers.getField(gallery.mSettingPopupWindow, "mPopupWindow");
		assertTrue(sizes.isShowing());
		sizes.getContentView().findViewById(R.id.size_large).performClick();
		// The large size maps to font_sp_10 on the description.
		assertEquals(gallery.getResources().getDimension(R.dimen.font_sp_10), description.getTextSize(), 0.01);

		// Registered under the media authority before any save, so the gallery's insert lands here
		// and inserted can be read.
		MediaStore media = Robolectric.buildContentProvider(MediaStore.class).create(android.provider.MediaStore.AUTHORITY).get();
		String url = pictures.get(0).getAttachUrl();
		// The save is only tried once the image loader has written the first picture to its disk
		// cache.
		waitFor("the picture in the disk cache", () -> ImageLoader.getInstance().getDiskCache().get(url).exists());
		gallery.findViewById(R.id.download_icon).performClick();
		assertEquals(gallery.getString(R.string.save_image_to_local_success), ShadowToast.getTextOfLatestToast());
		// The _data value is the path of the written file, which must be a non-empty .jpg.
		File saved = new File(media.inserted.getAsString("_data"));
		assertTrue(saved.getPath().endsWith(".jpg") && saved.length() > 0);
		// Saving the same picture a second time reports that it already exists rather than saving
		// it again.
		gallery.findViewById(R.id.download_icon).performClick();
		assertEquals(gallery.getString(R.string.save_image_to_local_exist), ShadowToast.getTextOfLatestToast());
		gallery.viewPager.setCurrentItem(2);
		// Tried twice to show that a failed save keeps failing and is not later reported as
		// already existing.
		for (int tap = 0; tap < 2; tap++) {
			gallery.findViewById(R.id.download_icon).performClick();
			assertEquals(gallery.getString(R.string.save_image_to_local_failure), ShadowToast.getTextOfLatestToast());
		}

		gallery.findViewById(R.id.comment_share).performClick();
		// Two levels of reflection: the gallery's private share window, then the PopupWindow
		// inside it.
		PopupWindow share = ReflectionHelpers.getField(ReflectionHelpers.getField(gallery, "mSharePopupWindow"), "mPopupWindow");
		share.getContentView().findViewById(R.id.share_sina).performClick();
		// The Sina share starts an activity whose data carries the app's download page in its
		// "url" query parameter.
		assertEquals("http://m.newsapp.example/down.html",
				shadowOf(gallery).getNextStartedActivity().getData().getQueryParameter("url"));
	}

	/**
	 * Reads the horizontal scale entry of the view's 3x3 image matrix, which the pinch changes.
	 */
	private static float scale(TouchImageView picture) {
		float[] m = new float[9];
		picture.getImageMatrix().getValues(m);
		return m[Matrix.MSCALE_X];
	}

	/** Two fingers moving apart across the view's middle, from 200 dp apart to 400 dp (at any density). */
	private static void pinch(View view) {
		// Distances are in dp so the gesture has the same physical size at any density; second
		// encodes pointer index 1 into the action, so ACTION_POINTER_DOWN | second marks the
		// second finger going down.
		float dp = view.getResources().getDisplayMetrics().density, x = view.getWidth() / 2f, y = view.getHeight() / 2f;
		int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
		// The first finger must go down alone before the second joins, as in a real event stream.
		view.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, x - 100 * dp, y));
		view.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | second, x - 100 * dp, y, x + 100 * dp, y));
		// Each step moves both fingers out by 20 dp; at i = 5 each is 200 dp from the centre, so
		// the fingers end 400 dp apart.
		for (int i = 1; i <= 5; i++)
			view.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, x - (100 + 20 * i) * dp, y, x + (100 + 20 * i) * dp, y));
		// The second finger lifts before the first, closing the gesture in the order MotionEvent
		// expects.
		view.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_UP | second, x - 200 * dp, y, x + 200 * dp, y));
		view.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, x - 200 * dp, y));
	}

	/**
	 * xy holds x, y pairs, one per finger, so n is half its length; pointer ids 0..n-1 match the
	 * indices the actions refer to.
	 */
	private static MotionEvent touch(int action, float... xy) {
		int n = xy.length / 2;
		MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[n];
		MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[n];
		for (int i = 0; i < n; i++) {
			ids[i] = new MotionEvent.PointerProperties();
			ids[i].id = i;
			ids[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
			at[i] = new MotionEvent.PointerCoords();
			at[i].x = xy[2 * i];
			at[i].y = xy[2 * i + 1];
			at[i].pressure = 1;
			at[i].size = 1;
		}
		long now = SystemClock.uptimeMillis();
		// Down time and event time are both now; meta state, button state, device, edge flags,
		// source and flags are 0, and x and y precision are 1.
		return MotionEvent.obtain(now, now, action, n, ids, at, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	/** The media store of the platform the app targets (API 19), which takes the saved picture's path as it is. */
	public static class MediaStore extends ContentProvider {
		/**
		 * The values of the last insert, or null until a picture has been saved.
		 */
		ContentValues inserted;

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			inserted = values;
			// Returning the URI with "1" appended gives the caller a row URI, so the insert
			// appears to succeed.
			return Uri.withAppendedPath(uri, "1");
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		/**
		 * All other operations do nothing: query and getType return null, and delete and update
		 * report zero rows.
		 */
		@Override
		public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
			return null;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public int delete(Uri uri, String s, String[] a) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues v, String s, String[] a) {
			return 0;
		}
	}

	@Test
	public void videoNewsOpensThePlayerThatPlaysPausesSeeksAndMutes() throws Exception {
		NewsVideoActivity news = open(NewsVideoActivity.class, "news_id", "N0003");
		View root = news.findViewById(android.R.id.content);
		// Waits until the list's 7 rows are loaded; row 1 holds the video.
		waitFor("the video and recommended news", () -> count(root) == 7);
		View video = row((ListView) list(root), 1);
		assertEquals("地铁一号线试运行现场", text(video, R.id.video_title));
		// Tapping the video area starts the player, and its intent carries the file's URL as
		// video_url.
		video.findViewById(R.id.video_layout).performClick();
		Intent play = shadowOf(news).getNextStartedActivity();
		assertEquals(VIDEO, play.getStringExtra("video_url"));
		// Bytes 4 to 8 of an MP4 file hold the box type "ftyp", so this shows the server really
		// serves the video; ISO-8859-1 maps each byte to one character.
		try (InputStream served = new URL(VIDEO).openStream()) {
			assertEquals("ftyp", new String(served.readNBytes(8), "ISO-8859-1").substring(4));
		}

		// Gives the shadow player a 3000 ms duration and no preparation delay for this source;
		// this must happen before the player sets its data source, or the shadow has no info for
		// it.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(VIDEO), new ShadowMediaPlayer.MediaInfo(3000, 0));
		ActivityController<VideoPlayerActivity> playing = Robolectric.buildActivity(VideoPlayerActivity.class, play).setup();
		VideoPlayerActivity player = playing.get();
		View p = player.findViewById(android.R.id.content);
		VideoSurfaceView surface = (VideoSurfaceView) player.findViewById(R.id.video_suface_view);
		// Robolectric never creates the surface itself, so surfaceCreated is called on every
		// registered callback to let the player start on it.
		ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) Shadow.extract(surface)).getFakeSurfaceHolder();
		for (SurfaceHolder.Callback callback : holder.getCallbacks())
			callback.surfaceCreated(holder);
		// A 3000 ms duration is shown as "00:00:03", so this text means the player has started.
		waitFor("the player to start", () -> "00:00:03".equals(text(p, R.id.time_total)));
		MediaPlayer media = ReflectionHelpers.getField(surface, "mPlayer");
		assertTrue(media.isPlaying());

		// The pause button toggles: the first click pauses and shows the play image, the second
		// resumes.
		player.findViewById(R.id.pause).performClick();
		assertTrue(!media.isPlaying());
		assertEquals(View.VISIBLE, player.findViewById(R.id.video_play_image).getVisibility());
		player.findViewById(R.id.pause).performClick();
		assertTrue(media.isPlaying());

		SeekBar progress = (SeekBar) player.findViewById(R.id.media_controller_progress);
		// setProgress alone does not seek; calling the listener's onStopTrackingTouch acts as the
		// thumb being released, and 2000 is then shown as "00:00:02".
		progress.setProgress(2000);
		ReflectionHelpers.<SeekBar.OnSeekBarChangeListener>getField(progress, "mOnSeekBarChangeListener").onStopTrackingTouch(progress);
		waitFor("the seek", () -> "00:00:02".equals(text(p, R.id.time_current)));

		AudioManager audio = (AudioManager) player.getSystemService(Context.AUDIO_SERVICE);
		int loudest = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		// A press at y = 0 on the volume slider must set the loudest music volume.
		player.findViewById(R.id.soundView).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0)); // the top of the slider
		assertEquals(loudest, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		player.findViewById(R.id.soundBtn).performClick(); // mute
		assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		player.findViewById(R.id.soundBtn).performClick(); // back to the volume before
		assertEquals(loudest, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

		// closed mid-play: the progress updates stop with the screen
		player.findViewById(R.id.zoomout).performClick();
		// Pausing, stopping and destroying the screen must leave no pending progress message on
		// its handler, read through reflection along with the message code.
		playing.pause().stop().destroy();
		Handler updates = ReflectionHelpers.getField(player, "handler");
		assertFalse(updates.hasMessages(ReflectionHelpers.<Integer>getField(player, "FLAG_PROGRESS_CHANGE")));
	}
}
