/*
 * Uses a single instance; init records the current default handler and installs this one in its
 * place. When a thread dies, uncaughtException builds a text report with the time, device, thread
 * name and stack trace, logs it and writes it under the app's files directory. Only then does it
 * pass the exception to the recorded handler, so the file is written before that handler runs.
 */
package com.dradelor.base.crash;

import android.content.Context;
import android.os.Build;

import com.dradelor.util.DateUtils;
import com.dradelor.util.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * 程序崩溃处理
 * Installed as the default uncaught-exception handler by init. It logs the crash, writes it to
 * files/crash/crash-yyyyMMddHHmmss.log and then hands the exception on to the handler that was the
 * default before it (the system one, which ends the process).
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
	static final String TAG = CrashHandler.class.getSimpleName();

	private static final CrashHandler INSTANCE = new CrashHandler();

	private Context mContext;
	private Thread.UncaughtExceptionHandler mDefaultHandler;

	private CrashHandler() {
	}

	public static CrashHandler getInstance() {
		return INSTANCE;
	}

	public void init(Context context) {
		// The application context is kept, so this long-lived singleton holds no Activity.
		mContext = context.getApplicationContext();
		Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
		// a second init must not make this handler its own successor
		if (current != this) {
			// This may be null when there was no default handler; nothing then runs after the
			// report is saved.
			mDefaultHandler = current;
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		String report = buildReport(thread, ex);
		LogUtil.E(TAG, report);
		saveReport(report);
		if (mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		}
	}

	private String buildReport(Thread thread, Throwable ex) {
		StringWriter writer = new StringWriter();
		PrintWriter printer = new PrintWriter(writer);
		printer.println("time=" + DateUtils.getNow("yyyy-MM-dd HH:mm:ss"));
		printer.println("device=" + Build.MANUFACTURER + " " + Build.MODEL + " sdk=" + Build.VERSION.SDK_INT);
		printer.println("thread=" + thread.getName());
		ex.printStackTrace(printer);
		printer.flush();
		return writer.toString();
	}

	private void saveReport(String report) {
		if (mContext == null) {
			return;
		}
		File dir = new File(mContext.getFilesDir(), "crash");
		dir.mkdirs();
		// Names are precise to the second, so two crashes in the same second write the same file,
		// and the later one replaces the earlier.
		File file = new File(dir, "crash-" + DateUtils.getNow("yyyyMMddHHmmss") + ".log");
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			out.write(report.getBytes("UTF-8"));
		} catch (Exception e) {
			LogUtil.E(TAG, "save crash report failed: " + e.getMessage());
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (Exception ignored) {
				}
			}
		}
	}
}
