/*
 * Plays a video from the URL in the launching intent inside VideoSurfaceView, with custom
 * controls. MediaPlayer callbacks registered in onCreate drive the screen. Preparation starts
 * playback, or seeks to a saved position, then records the duration and starts a handler loop that
 * polls the position once a second into mCurPlayPosition, the seek bar and the time label.
 * Completion stops that loop. mCurPlayPosition is saved and restored with the instance state. The
 * SoundView, the mute button and the hardware volume keys all read or set the system STREAM_MUSIC
 * volume.
 */
package com.dradelor.ui.news;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dradelor.R;
import com.dradelor.util.LogUtil;
import com.dradelor.widget.SoundView;
import com.dradelor.widget.VideoSurfaceView;

public class VideoPlayerActivity extends Activity implements View.OnClickListener {
	
	private final String TAG = VideoPlayerActivity.class.getSimpleName();
	/**
	 * The first two are handler message codes; FLAG_CHANGE_INTERVAL is the delay in milliseconds
	 * between position polls.
	 */
	private final int FLAG_PROGRESS_CHANGE = 0;
	private final int FLAG_PLAY_COMPLETE = 1;
	private final int FLAG_CHANGE_INTERVAL = 1000;
	private final String SAVE_PLAY_POSITION = "play_position";		
	
	
	/**
	 * Extra keys shared by buildIntentStartThis, which writes them, and onCreate, which reads
	 * them.
	 */
	private static final String EXTRA_VIDEO_NAME = "video_name";
	private static final String EXTRA_VIDEO_URL = "video_url";
	private static final String EXTRA_VIDEO_DESCRIPTION = "video_descrip";	
	
	AudioManager audioManager;
	int maxVolumeIndex;
	
	RelativeLayout loadingRL;
	RelativeLayout errorRL;
	TextView errorText;
	ImageView playerImageView;

	private ImageView playPauseButton;
	private ImageButton downloadButton;
	private ImageButton  zoomoutButton;
	private TextView timeCurrent;
	private TextView timeTotal;
	private SeekBar progressBar;
	
	VideoSurfaceView surfaceView;
	
	SoundView soundView;
	
	/**
	 * Duration in milliseconds from onPrepared; it is also the seek bar maximum and the position
	 * shown on completion.
	 */
	private int totalDuation;
	/**
	 * Last polled position in milliseconds. When it is above zero at preparation, the player seeks
	 * there instead of starting.
	 */
	private int mCurPlayPosition;
	
	ImageButton soundBtn;
	
	/**
	 * Mute toggle state, plus the volume index restored when unmuting.
	 */
	private boolean isSlient = false;
	private int oldVolumnIndex; 

	@Override
	protected void onSaveInstanceState(Bundle outState){
		
		// Saves the last polled position so a recreated activity can seek back to it.
		outState.putInt(SAVE_PLAY_POSITION, mCurPlayPosition);
		
		//stop the progress updates.
		if( mCurPlayPosition > 0)
			handler.removeMessages(FLAG_PROGRESS_CHANGE);
		
		LogUtil.I(TAG, "--onSaveInstanceState -- pos :" + mCurPlayPosition);
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState){
			
		// A missing key gives 0, which makes onPrepared start playback from the beginning.
		mCurPlayPosition = savedInstanceState.getInt(SAVE_PLAY_POSITION, 0);
		
		// The loading overlay covers the re-seek; onBufferingUpdate hides it once buffering
		// reaches 100 percent.
		if( loadingRL != null ){
			loadingRL.setVisibility(View.VISIBLE);
		}
		
		if( mCurPlayPosition > 0 ){
			// onRestoreInstanceState runs after onCreate, so surfaceView is already assigned here.
			surfaceView.seekToPosition(mCurPlayPosition);
		}
		LogUtil.I(TAG, "--onRestoreInstanceState-- pos :" + mCurPlayPosition);
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news_video_player);
		
		audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);  
		// The maximum index bounds the SoundView's range.
		maxVolumeIndex = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		
		loadingRL = (RelativeLayout) findViewById(R.id.video_loading_rl);
		loadingRL.setOnClickListener(this);
		errorRL = (RelativeLayout) findViewById(R.id.video_error_rl);
		errorRL.setOnClickListener(this);
		errorText = (TextView) errorRL.findViewById(R.id.error_text);
		
		playPauseButton = (ImageView) findViewById(R.id.pause);
		playPauseButton.setOnClickListener(this);
		downloadButton = (ImageButton) findViewById(R.id.download_icon);
		downloadButton.setVisibility(View.GONE);
		downloadButton.setOnClickListener(this);
		zoomoutButton = (ImageButton) findViewById(R.id.zoomout);
		zoomoutButton.setOnClickListener(this);
		progressBar = (SeekBar) findViewById(R.id.media_controller_progress);
		progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

				// The seek bar maximum is the duration in milliseconds, so the progress value is a
				// position in milliseconds passed straight to the player.
				int progress = seekBar.getProgress();
				surfaceView.seekToPosition(progress);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser) {}
		});
		
		timeTotal = (TextView) findViewById(R.id.time_total);
		timeCurrent = (TextView) findViewById(R.id.time_current);
		playerImageView = (ImageView) findViewById(R.id.video_play_image);
		surfaceView = (VideoSurfaceView) findViewById(R.id.video_suface_view);
		
		Intent comingIntent = getIntent();
		
		if( comingIntent != null ){
			
			// Only the URL drives playback.
			String mediaUrl = comingIntent.getStringExtra(EXTRA_VIDEO_URL);
			Log.d(TAG, "video URL " + mediaUrl );
			surfaceView.setVideoPath(mediaUrl);
			
			String videoName = comingIntent.getStringExtra(EXTRA_VIDEO_NAME);
			String videoDesc = comingIntent.getStringExtra(EXTRA_VIDEO_DESCRIPTION);	
		}		
		
		surfaceView.setmOnBufferingUpdateListener( new MediaPlayer.OnBufferingUpdateListener(){

			@Override
			public void onBufferingUpdate(MediaPlayer mp, int percent) {
				
				LogUtil.I(TAG, "onBufferingUpdate " + percent);
				// The overlay stays visible at any buffering percentage below 100.
				if( percent == 100 ){
					loadingRL.setVisibility(View.GONE);
				}else{
					loadingRL.setVisibility(View.VISIBLE);	
				}
			}
		});
		
		surfaceView.setmOnPreparedListener(new MediaPlayer.OnPreparedListener(){

			@Override
			public void onPrepared(MediaPlayer mp) {
				
				LogUtil.I(TAG, "--onPrepared --");
				
				if( mCurPlayPosition > 0 ){
					//if the last state of the video is stop ,then seek to the position and stopped.
					mp.seekTo(mCurPlayPosition);
				}else{
					mp.start();	
				}			
				
				// The duration sets the seek bar maximum and the total label. The first poll runs
				// one second later, and each poll then schedules the next.
				totalDuation = mp.getDuration();
				formatTotalTime(totalDuation);
				handler.sendEmptyMessageDelayed(FLAG_PROGRESS_CHANGE, FLAG_CHANGE_INTERVAL);	
			}
		});
		
		surfaceView.setmOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer player, int what, int extra) {
				LogUtil.I(TAG, "onError code: " + extra);
				loadingRL.setVisibility(View.GONE);
				errorRL.setVisibility(View.VISIBLE);
				
				String errorInfo = "" ;
				// extra 100 selects the timed-out message; every other code shows the I/O error
				// message.
				switch(extra) {
				case 100: {
					errorInfo = getString(R.string.media_error_timed_out);
					break;
				}
				default:{
					errorInfo = getString(R.string.media_error_io);
				}
				}
				errorText.setText(errorInfo);
				return false;
			}
		});
		
		surfaceView.setmOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener(){

			@Override
			public void onSeekComplete(MediaPlayer mp){
				// An immediate poll updates the label and seek bar to the new position and
				// schedules the next poll.
				handler.sendEmptyMessage(FLAG_PROGRESS_CHANGE);
			}
		});
		
		surfaceView.setmOnCompletionListener(new MediaPlayer.OnCompletionListener(){

			@Override
			public void onCompletion(MediaPlayer mp) {
				
				// Queued at the front so it is handled before any pending poll; the handler then
				// drops the polls and pins the display to the total duration.
				Message msg = Message.obtain();
				msg.what = FLAG_PLAY_COMPLETE;
				handler.sendMessageAtFrontOfQueue(msg);
			}
		});
		
		
		surfaceView.setOnTouchListener(new View.OnTouchListener(){

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The boolean from toggle goes to changePlayPauseDrawable. Returning false leaves
				// the event unconsumed.
				boolean isPause = surfaceView.toggle();
				changePlayPauseDrawable(isPause);
				return false;
			}
			
		});
		
		//VolumnControl
		initVolumnControl();
	}
	
	private void initVolumnControl(){
		soundView = (SoundView) findViewById(R.id.soundView);
		soundView.setMaxVolume(maxVolumeIndex);
		// The slider starts at the current system music volume.
		soundView.setIndex(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
		
		soundBtn = (ImageButton)findViewById(R.id.soundBtn);
		soundView.setOnVolumeChangeListener(new SoundView.OnVolumeChangedListener(){
			@Override
			public void setCurrentVolume(int index) {
				
				// Slider changes are written straight to the system music stream with no flags, so
				// no system volume UI appears.
				audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, index, 0);
				
				if( index > 0 ){
					soundBtn.setBackgroundResource(R.drawable.video_controller_horn_pressed);
				}else{
					soundBtn.setBackgroundResource(R.drawable.video_controller_mute_pressed);	
				}
			}
		});
		
		soundBtn.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
			
				// Muting records the slider index only when it is above zero. For example, at
				// volume 7 muting stores 7 and unmuting restores 7. If the volume is already 0,
				// the earlier stored value (initially 0) is kept.
				if( !isSlient ){
					isSlient = true;
					soundBtn.setBackgroundResource(R.drawable.video_controller_mute_pressed);
					//record the volumn index
					int oldIndex = soundView.getCurrentVolumnIndex();
					if( oldIndex > 0 )
						oldVolumnIndex = oldIndex;
					//set the volumn index to zero.
					soundView.setIndex(0);
				}else{
					isSlient = false;
					soundBtn.setBackgroundResource(R.drawable.video_controller_horn_pressed);
					soundView.setIndex(oldVolumnIndex);
				}
			}
		});
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removing queued polls stops the loop from reading surfaceView after destruction.
		handler.removeMessages(FLAG_PROGRESS_CHANGE);
	}

	/**
	 * The handler runs on the main thread that creates it, so UI updates here are on the UI
	 * thread.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){
		
		public void handleMessage(Message msg) {
			
			switch(msg.what){
				case FLAG_PROGRESS_CHANGE:{
					// Each poll copies the player position into mCurPlayPosition, which
					// onSaveInstanceState saves.
					mCurPlayPosition = surfaceView.getCurrentPosition();
					formatCurrentTime(mCurPlayPosition);
					this.sendEmptyMessageDelayed(FLAG_PROGRESS_CHANGE, FLAG_CHANGE_INTERVAL);
				}
				break;
				case FLAG_PLAY_COMPLETE:{
					handler.removeMessages(FLAG_PROGRESS_CHANGE);
					//Move progress to the end
					formatCurrentTime(totalDuation);
				}
				break;
			}
		};
	};

	/**
	 * Example: 3725000 ms gives 3725 s, minute 62, hour 1, second 5, then minute 2, shown as
	 * "01:02:05".
	 */
	private void formatTotalTime(int millsecond) {
		progressBar.setMax(millsecond);
		int seconds = millsecond / 1000;
		int minute = seconds / 60;
		int hour = minute / 60;
		int second = seconds % 60;
		minute %= 60;
		timeTotal.setText(String.format("%02d:%02d:%02d", hour, minute, second));
	}

	private void formatCurrentTime(int millsecond){
		// Uses the same hour/minute/second split as formatTotalTime, but moves the seek bar thumb
		// instead of setting its maximum.
		progressBar.setProgress(millsecond);
		int seconds = millsecond / 1000;
		int minute = seconds / 60;
		int hour = minute / 60;
		int second = seconds % 60;
		minute %= 60;
		timeCurrent.setText(String.format("%02d:%02d:%02d", hour, minute, second));
	}
	
	@Override
	public void onClick(View view) {

		int viewId = view.getId();
		
		// The zoom-out button closes the player.
		if( viewId == R.id.zoomout){
			finish();
		}else if( viewId == R.id.pause){
			//pause
			boolean isPause = surfaceView.toggle();
			changePlayPauseDrawable(isPause);
		}else if( viewId == R.id.video_error_rl ){
			// Tapping the error panel retries: the loading overlay is shown and the video is
			// reloaded.
			loadingRL.setVisibility(View.VISIBLE);
			errorRL.setVisibility(View.GONE);
			surfaceView.reload();
		}
	}
	
	/**
	 * true shows the overlay image with the pause drawable; false hides it and shows the play
	 * drawable.
	 */
	private void changePlayPauseDrawable(boolean isPause){
		if(isPause){
			playerImageView.setVisibility(View.VISIBLE);
			playPauseButton.setBackgroundResource(R.drawable.btn_video_pause);
		}else{
			playerImageView.setVisibility(View.GONE);
			playPauseButton.setBackgroundResource(R.drawable.icon_video_play);
		}		
	}
	
	/**
	 * Builds the intent with the three extras that onCreate reads, then starts this activity.
	 */
	public static void buildIntentStartThis(Context context, String name, String descrip, String videoUrl){
		Intent playIntent = new Intent(context, VideoPlayerActivity.class);
		playIntent.putExtra(EXTRA_VIDEO_NAME, name);
		playIntent.putExtra(EXTRA_VIDEO_DESCRIPTION, descrip);
		playIntent.putExtra(EXTRA_VIDEO_URL, videoUrl);
		context.startActivity(playIntent);	
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		// The slider and sound button are synced to the stream volume when a volume key is
		// pressed. The key event still goes on to super.onKeyDown. Volume up always shows the horn
		// icon; volume down switches to the mute icon only when the volume is 0 or below.
		switch( keyCode ){
			case KeyEvent.KEYCODE_VOLUME_UP:{
				int upVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
				soundView.setIndex(upVolume);
				soundBtn.setBackgroundResource(R.drawable.video_controller_horn_pressed);
				LogUtil.I(TAG, "up volume" + upVolume);
			}
			break;
			case KeyEvent.KEYCODE_VOLUME_DOWN:{
				int downVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
				LogUtil.I(TAG, "down volume" +  downVolume);
				soundView.setIndex(downVolume);
				if( downVolume <= 0 ){
					soundBtn.setBackgroundResource(R.drawable.video_controller_mute_pressed);
				}
			}
			break;
		}
		
		return super.onKeyDown(keyCode, event);
	}
}
