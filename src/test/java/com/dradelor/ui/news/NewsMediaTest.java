package com.dradelor.ui.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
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
import com.dradelor.widget.VideoSurfaceView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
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

	static final String VIDEO = "http://api.newsportal.example/files/video.mp4";

	@Before
	public void reset() {
		resetApiServer();
	}

	@Test
	public void pictureNewsShowsItsPicturesAndOpensTheGalleryAtTheTappedOne() {
		NewsIllustratedActivity news = open(NewsIllustratedActivity.class, "news_id", "N0002");
		View root = news.findViewById(android.R.id.content);
		waitFor("the pictures and recommended news", () -> count(root) == 6);
		LinearLayout pictures = (LinearLayout) row((ListView) list(root), 1);
		assertEquals(3, pictures.getChildCount());
		assertEquals("花溪湿地公园一角（1）", text(pictures.getChildAt(0), R.id.illustrated_text));

		pictures.getChildAt(1).findViewById(R.id.illustrated_image).performClick();
		ImgListActivity gallery = follow(news, ImgListActivity.class);
		View g = gallery.findViewById(android.R.id.content);
		assertEquals("2/3", text(g, R.id.text_serial));
		assertEquals("花溪湿地公园一角（2）", text(g, R.id.text_abs));
		gallery.viewPager.setCurrentItem(2);
		assertEquals("3/3", text(g, R.id.text_serial));
		assertEquals("图集：春到花溪湿地公园", text(g, R.id.text_title));

		gallery.findViewById(R.id.comment_count_layout).performClick();
		Intent comments = shadowOf(gallery).getNextStartedActivity();
		assertEquals(NewsCommentListActivity.class.getName(), comments.getComponent().getClassName());
		assertEquals("12", comments.getStringExtra("module_flag"));
	}

	@Test
	public void galleryFontSizeSaveAndShare() {
		ArrayList<Attachment> pictures = new ArrayList<Attachment>();
		for (String name : new String[] { "photo", "banner" }) {
			Attachment a = new Attachment();
			a.setAttachUrl("http://api.newsportal.example/files/" + name + ".png");
			a.setAttachDescription(name);
			pictures.add(a);
		}
		ImgListActivity.buildIntentAndStart(Robolectric.setupActivity(android.app.Activity.class), pictures, 0, "2",
				"N0002", "图集", "1", "12");
		Intent intent = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
		ImgListActivity gallery = Robolectric.buildActivity(ImgListActivity.class, intent).setup().get();
		TextView description = (TextView) gallery.findViewById(R.id.text_abs);

		gallery.findViewById(R.id.comment_setting).performClick();
		PopupWindow sizes = ReflectionHelpers.getField(gallery.mSettingPopupWindow, "mPopupWindow");
		assertTrue(sizes.isShowing());
		sizes.getContentView().findViewById(R.id.size_large).performClick();
		assertEquals(gallery.getResources().getDimension(R.dimen.font_sp_10), description.getTextSize(), 0.01);

		String url = pictures.get(0).getAttachUrl();
		waitFor("the picture in the disk cache", () -> ImageLoader.getInstance().getDiskCache().get(url).exists());
		gallery.findViewById(R.id.download_icon).performClick();
		assertEquals(gallery.getString(R.string.save_image_to_local_success), ShadowToast.getTextOfLatestToast());
		gallery.findViewById(R.id.download_icon).performClick();
		assertEquals(gallery.getString(R.string.save_image_to_local_exist), ShadowToast.getTextOfLatestToast());

		gallery.findViewById(R.id.comment_share).performClick();
		PopupWindow share = ReflectionHelpers.getField(ReflectionHelpers.getField(gallery, "mSharePopupWindow"), "mPopupWindow");
		share.getContentView().findViewById(R.id.share_sina).performClick();
		assertEquals("http://m.newsapp.example/down.html",
				shadowOf(gallery).getNextStartedActivity().getData().getQueryParameter("url"));
	}

	@Test
	public void videoNewsOpensThePlayerThatPlaysPausesSeeksAndMutes() throws Exception {
		NewsVideoActivity news = open(NewsVideoActivity.class, "news_id", "N0003");
		View root = news.findViewById(android.R.id.content);
		waitFor("the video and recommended news", () -> count(root) == 7);
		View video = row((ListView) list(root), 1);
		assertEquals("地铁一号线试运行现场", text(video, R.id.video_title));
		video.findViewById(R.id.video_layout).performClick();
		Intent play = shadowOf(news).getNextStartedActivity();
		assertEquals(VIDEO, play.getStringExtra("video_url"));
		try (InputStream served = new URL(VIDEO).openStream()) {
			assertEquals("ftyp", new String(served.readNBytes(8), "ISO-8859-1").substring(4));
		}

		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(VIDEO), new ShadowMediaPlayer.MediaInfo(3000, 0));
		VideoPlayerActivity player = Robolectric.buildActivity(VideoPlayerActivity.class, play).setup().get();
		View p = player.findViewById(android.R.id.content);
		VideoSurfaceView surface = (VideoSurfaceView) player.findViewById(R.id.video_suface_view);
		ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) Shadow.extract(surface)).getFakeSurfaceHolder();
		for (SurfaceHolder.Callback callback : holder.getCallbacks())
			callback.surfaceCreated(holder);
		waitFor("the player to start", () -> "00:00:03".equals(text(p, R.id.time_total)));
		MediaPlayer media = ReflectionHelpers.getField(surface, "mPlayer");
		assertTrue(media.isPlaying());

		player.findViewById(R.id.pause).performClick();
		assertTrue(!media.isPlaying());
		assertEquals(View.VISIBLE, player.findViewById(R.id.video_play_image).getVisibility());
		player.findViewById(R.id.pause).performClick();
		assertTrue(media.isPlaying());

		SeekBar progress = (SeekBar) player.findViewById(R.id.media_controller_progress);
		progress.setProgress(2000);
		ReflectionHelpers.<SeekBar.OnSeekBarChangeListener>getField(progress, "mOnSeekBarChangeListener").onStopTrackingTouch(progress);
		waitFor("the seek", () -> "00:00:02".equals(text(p, R.id.time_current)));

		AudioManager audio = (AudioManager) player.getSystemService(Context.AUDIO_SERVICE);
		int loudest = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		player.findViewById(R.id.soundView).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0)); // the top of the slider
		assertEquals(loudest, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		player.findViewById(R.id.soundBtn).performClick(); // mute
		assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		player.findViewById(R.id.soundBtn).performClick(); // back to the volume before
		assertEquals(loudest, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
	}
}
