/*
 * Coordinates the camera on the main thread with decoding on a HandlerThread. The camera opens
 * only when the activity is resumed and the surface exists, and delivers one preview frame per
 * request; each frame goes to the decode thread, is decoded with the shared MultiFormatReader, and
 * the result is posted back to the main thread, which either handles it or requests the next
 * frame. Album pictures use the same decode thread after being downscaled, and closeCamera drops
 * pending frame requests along with the camera.
 */
package com.galtevik.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.galtevik.R;
import com.galtevik.result.ResultFactory;

import java.io.InputStream;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * 扫一扫 activity：相机预览帧（或相册里的图片）交给 zxing 识别，识别结果保存后打开 ScanResultActivity。
 * 每次只取一帧（setOneShotPreviewCallback），在识别线程里解码，未识别出再取下一帧。
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback,
		Camera.PreviewCallback, OnClickListener {

	static final String TAG = CaptureActivity.class.getSimpleName();

	static final int REQUEST_ALBUM = 1;
	/** 相册图片解码前缩到的最大边长 */
	static final int MAX_PICTURE_SIZE = 1024;

	Camera camera;
	/** 竖屏时预览旋转了 90 度，帧数据也要同样旋转后再识别 */
	boolean rotateFrame;
	/**
	 * The camera opens only when both hasSurface and resumed are true; whichever of onResume and
	 * surfaceCreated comes second opens it.
	 */
	boolean hasSurface;
	boolean resumed;
	/**
	 * Reset in closeCamera, so after reopening the next switchLight requests torch mode.
	 */
	boolean lightOn;

	SurfaceHolder surfaceHolder;
	TextView lightLabelView;

	HandlerThread decodeThread;
	Handler decodeHandler;
	/**
	 * Main-thread handler, used only to post and cancel requestFrame.
	 */
	Handler handler = new Handler(Looper.getMainLooper());
	/** 只在识别线程里使用 */
	final MultiFormatReader reader = new MultiFormatReader();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qrcode_capture);

		findViewById(R.id.backView).setOnClickListener(this);
		findViewById(R.id.albumView).setOnClickListener(this);
		findViewById(R.id.lightView).setOnClickListener(this);
		lightLabelView = (TextView) findViewById(R.id.lightLabelView);

		surfaceHolder = ((SurfaceView) findViewById(R.id.preview_view)).getHolder();
		surfaceHolder.addCallback(this);

		// Every decode task runs in order on this one looper, which is why reader is never used by
		// two decodes at once.
		decodeThread = new HandlerThread("decode");
		decodeThread.start();
		decodeHandler = new Handler(decodeThread.getLooper());
	}

	@Override
	protected void onResume() {
		super.onResume();
		resumed = true;
		if (hasSurface) {
			openCamera(surfaceHolder);
		}
	}

	@Override
	protected void onPause() {
		resumed = false;
		closeCamera();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// quit drops decode tasks not yet started; one already running still posts its result,
		// which handleDecode ignores once the activity is finishing.
		decodeThread.quit();
		super.onDestroy();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		hasSurface = true;
		if (resumed) {
			openCamera(holder);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;
	}

	private void openCamera(SurfaceHolder holder) {
		// Guards against opening a second camera when both onResume and surfaceCreated reach here.
		if (camera != null) {
			return;
		}
		try {
			camera = Camera.open();
			// In portrait the preview is shown turned 90 degrees; rotateFrame tells decodeFrame to
			// turn the frame data the same way.
			rotateFrame = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
			camera.setDisplayOrientation(rotateFrame ? 90 : 0);
			Camera.Parameters parameters = camera.getParameters();
			List<String> focusModes = parameters.getSupportedFocusModes();
			// Continuous-picture focus is used when supported; otherwise a single autofocus pass
			// is started after preview begins, if auto mode is available.
			boolean continuous = focusModes != null
					&& focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
			if (continuous) {
				parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
				camera.setParameters(parameters);
			}
			camera.setPreviewDisplay(holder);
			camera.startPreview();
			if (!continuous && focusModes != null
					&& focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
				// The callback is empty; only the focusing itself matters.
				camera.autoFocus(new Camera.AutoFocusCallback() {
					@Override
					public void onAutoFocus(boolean success, Camera camera) {
					}
				});
			}
			// Only one frame is delivered; each failed decode requests the next through
			// restartPreviewAfterDelay.
			camera.setOneShotPreviewCallback(this);
		} catch (Exception e) {
			// 没有相机、没有权限或相机被占用
			Log.w(TAG, "open camera failed: " + e);
			// Releases a camera that opened before a later step failed, then leaves the screen.
			closeCamera();
			Toast.makeText(this, R.string.msg_camera_framework_bug, Toast.LENGTH_LONG).show();
			finish();
		}
	}

	private void closeCamera() {
		// Pending frame requests are dropped along with the camera, so none fires after it closes.
		handler.removeCallbacks(requestFrame);
		if (camera != null) {
			camera.setOneShotPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
			lightOn = false;
		}
	}

	private final Runnable requestFrame = new Runnable() {
		@Override
		public void run() {
			if (camera != null) {
				camera.setOneShotPreviewCallback(CaptureActivity.this);
			}
		}
	};

	/** 过 delayMS 毫秒后再取一帧识别 */
	public void restartPreviewAfterDelay(long delayMS) {
		// Removing first keeps at most one request queued; a repeated call only changes when it
		// fires.
		handler.removeCallbacks(requestFrame);
		handler.postDelayed(requestFrame, delayMS);
	}

	/** 预览帧（NV21，前 width*height 字节为亮度）送去识别 */
	@Override
	public void onPreviewFrame(final byte[] data, Camera camera) {
		// Size is read here on the main thread while the camera is open, because the decode task
		// may run after it has been released.
		Camera.Size size = camera.getParameters().getPreviewSize();
		final int width = size.width;
		final int height = size.height;
		// Captured with the frame, so the decode uses the orientation in effect when this frame
		// arrived.
		final boolean rotate = rotateFrame;
		decodeHandler.post(new Runnable() {
			@Override
			public void run() {
				final Result result = decodeFrame(data, width, height, rotate);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (result != null) {
							handleDecode(result);
						} else {
							// A failed decode at once asks for the next frame, so scanning loops
							// one frame at a time.
							restartPreviewAfterDelay(0L);
						}
					}
				});
			}
		});
	}

	Result decodeFrame(byte[] data, int width, int height, boolean rotate) {
		if (rotate) {
			// 顺时针旋转 90 度，与屏幕上看到的方向一致（条形码要横向才能识别）
			byte[] rotated = new byte[width * height];
			// Only the luminance plane is rotated; the chroma bytes after width*height are
			// dropped, since PlanarYUVLuminanceSource reads luminance only.
			for (int y = 0; y < height; y++) {
				for (int x = 0; x < width; x++) {
					// Source (x, y) lands at row x, column height - 1 - y of an image whose width
					// is the old height: in a 4x2 frame, (0,0) goes to index 1 and (3,1) to index
					// 6.
					rotated[x * height + height - y - 1] = data[x + y * width];
				}
			}
			data = rotated;
			int tmp = width;
			width = height;
			height = tmp;
		}
		// Camera frames are decoded without TRY_HARDER, since a failure is followed at once by
		// another frame.
		return decode(new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false), false);
	}

	/** 识别图片中的二维码或条码，未识别出返回 null */
	Result decodeBitmap(Bitmap bitmap) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int[] pixels = new int[width * height];
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
		// Album pictures use TRY_HARDER because there is only this one image to try.
		return decode(new RGBLuminanceSource(width, height, pixels), true);
	}

	private Result decode(LuminanceSource source, boolean tryHarder) {
		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		if (tryHarder) {
			hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
		}
		try {
			return reader.decode(new BinaryBitmap(new HybridBinarizer(source)), hints);
		} catch (ReaderException e) {
			return null;
		} finally {
			// The reader is reset after every attempt, whether or not it succeeded; any
			// ReaderException, such as no code found or a bad checksum, returns null.
			reader.reset();
		}
	}

	/** 保存识别结果并打开结果页；保存失败时提示原文并继续扫描 */
	void handleDecode(Result rawResult) {
		// A result arriving after the activity has started finishing, after a successful scan or a
		// back press, is dropped.
		if (isFinishing()) {
			return;
		}
		String id = ResultFactory.makeResult(this, rawResult);
		if (TextUtils.isEmpty(id)) {
			Toast.makeText(this, rawResult.getText(), Toast.LENGTH_LONG).show();
			restartPreviewAfterDelay(2000L);
			return;
		}
		Intent intent = new Intent(this, ScanResultActivity.class);
		intent.putExtra("id", id);
		startActivity(intent);
		// Finishing closes the camera through onPause and stops any further scanning.
		finish();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.backView) {
			finish();
		} else if (id == R.id.albumView) {
			startActivityForResult(new Intent(Intent.ACTION_PICK,
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI), REQUEST_ALBUM);
		} else if (id == R.id.lightView) {
			switchLight();
		}
	}

	/** 开关闪光灯（常亮） */
	private void switchLight() {
		if (camera == null) {
			return;
		}
		Camera.Parameters parameters = camera.getParameters();
		List<String> flashModes = parameters.getSupportedFlashModes();
		// Without torch support, both the light and its label stay unchanged.
		if (flashModes == null || !flashModes.contains(Camera.Parameters.FLASH_MODE_TORCH)) {
			return;
		}
		lightOn = !lightOn;
		parameters.setFlashMode(lightOn ? Camera.Parameters.FLASH_MODE_TORCH
				: Camera.Parameters.FLASH_MODE_OFF);
		camera.setParameters(parameters);
		lightLabelView.setText(lightOn ? "关灯" : "开灯");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A pick that was cancelled or carries no Uri is ignored.
		if (requestCode == REQUEST_ALBUM && resultCode == RESULT_OK && data != null
				&& data.getData() != null) {
			final Uri uri = data.getData();
			// The picture is decoded on the decode thread as well, queued behind any frame tasks,
			// so reader is never used concurrently.
			decodeHandler.post(new Runnable() {
				@Override
				public void run() {
					Bitmap bitmap = loadPicture(uri);
					final Result result = bitmap == null ? null : decodeBitmap(bitmap);
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (result != null) {
								handleDecode(result);
							} else {
								Toast.makeText(CaptureActivity.this, "图片中没有识别到二维码或条码",
										Toast.LENGTH_SHORT).show();
							}
						}
					});
				}
			});
		}
	}

	/** 读入相册图片，边长超过 MAX_PICTURE_SIZE 时按 2 的倍数缩小 */
	private Bitmap loadPicture(Uri uri) {
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			InputStream in = getContentResolver().openInputStream(uri);
			// With inJustDecodeBounds only the size is read into outWidth and outHeight; no pixels
			// are allocated.
			BitmapFactory.decodeStream(in, null, options);
			in.close();
			int sample = 1;
			// Doubles until the longer side fits: a 3000x2000 picture gives 3000 / 2 = 1500, then
			// 3000 / 4 = 750, so sample 4. If the size could not be read, the loop is skipped and
			// sample stays 1.
			while (Math.max(options.outWidth, options.outHeight) / sample > MAX_PICTURE_SIZE) {
				sample *= 2;
			}
			// New options clear inJustDecodeBounds, and the stream is reopened because the first
			// pass consumed it.
			options = new BitmapFactory.Options();
			options.inSampleSize = sample;
			in = getContentResolver().openInputStream(uri);
			Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
			in.close();
			return bitmap;
		} catch (Exception e) {
			// Any failure, including a Uri that cannot be opened, yields null, which the caller
			// reports as no code found.
			Log.w(TAG, "load picture failed: " + uri, e);
			return null;
		}
	}
}
