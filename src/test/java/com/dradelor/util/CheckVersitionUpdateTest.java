/*
 * Tests the update check that MainTabActivity runs on start, with Robolectric's package manager
 * standing in for the system's view of packages. Before each test the installed package is set to
 * version 0.9 signed with OURS, and the path of the downloaded file is fixed. Each test declares
 * with downloadedArchive what the package manager will report for that file; acceptOffer starts
 * the main screen, waits for the offer and accepts it, and waitForInstall polls for the
 * installer's view intent. Outcomes are read from started intents, toasts, the file on disk and
 * the process shadow.
 */
package com.dradelor.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;
import android.os.Process;
import android.widget.ProgressBar;

import com.dradelor.ApiTestSupport;
import com.dradelor.MainTabActivity;
import com.dradelor.R;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

/**
 * Version update at start (MainTabActivity): an installed 0.9 is offered the replacement's 1.0 (below its
 * minimum, 0.5, the update is forced); the package is downloaded from the replacement and handed to the
 * installer only if it is this app, signed as this app.
 * Robolectric's package manager cannot read a package, so each test registers what the downloaded archive
 * holds.
 */
public class CheckVersitionUpdateTest extends ApiTestSupport {

	/**
	 * The signature shared by the installed app and an archive that may be installed; the tests
	 * compare it only by value.
	 */
	private static final Signature OURS = new Signature("3082019e30820107a0030201020204");

	private final Application app = RuntimeEnvironment.getApplication();
	private ShadowPackageManager packages;
	private File apk;

	@Before
	public void installOlderVersion() {
		packages = shadowOf(app.getPackageManager());
		// The mutable package info lets the test edit the installed version and signatures in
		// place.
		PackageInfo installed = packages.getInternalMutablePackageInfo(app.getPackageName());
		installed.versionName = "0.9";
		installed.signatures = new Signature[] { OURS };
		// The archive info is keyed by this absolute path, so it must be where the app saves the
		// download.
		apk = new File(StorageUtils.getOwnCacheDirectory(app, "kuaibao/cache"), "update.apk");
	}

	@Test
	public void offeredUpdateIsDownloadedAndInstalled() throws Exception {
		// Same package and same signature as the installed app, the only case that reaches the
		// installer.
		downloadedArchive(app.getPackageName(), OURS);
		AlertDialog download = acceptOffer();
		Intent install = waitForInstall();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(apk.getAbsolutePath(), install.getData().getPath());
		// The saved file must equal, byte for byte, the file the server serves from its files
		// directory.
		assertArrayEquals(Files.readAllBytes(new File("stubs/server/files/update.apk").toPath()), Files.readAllBytes(apk.toPath()));
		assertEquals(100, ((ProgressBar) download.findViewById(R.id.version_progress)).getProgress());
	}

	@Test
	public void downloadSignedByOthersIsNotInstalled() {
		// An archive with a different signature gives the failure toast, starts nothing and leaves
		// no file behind.
		downloadedArchive(app.getPackageName(), new Signature("308201a13082010aa003020102"));
		acceptOffer();
		waitFor("the download", () -> app.getString(R.string.version_download_failed).equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(app).getNextStartedActivity());
		assertFalse(apk.exists());

		// nor is another app's package signed as this one
		downloadedArchive("com.example.other", OURS);
		// Clearing the toasts makes the wait below see only a toast from this second download.
		ShadowToast.reset();
		acceptOffer();
		waitFor("the download", () -> ShadowToast.getTextOfLatestToast() != null);
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void tooOldVersionMustUpdateOrLeave() {
		// 0.4 is below the minimum of 0.5, so the offer is forced and its negative button leaves
		// the app.
		packages.getInternalMutablePackageInfo(app.getPackageName()).versionName = "0.4";
		Robolectric.buildActivity(MainTabActivity.class).setup();
		waitFor("the offer", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.version_exist), offer.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());

		offer.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Runs the work posted to the main looper before checking the home intent and the killed
		// process.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(shadowOf(app).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	/** What the package manager reads from the downloaded file. */
	private void downloadedArchive(String packageName, Signature signature) {
		PackageInfo archive = new PackageInfo();
		archive.packageName = packageName;
		archive.versionName = "1.0";
		archive.signatures = new Signature[] { signature };
		// Keyed by the download path set in installOlderVersion.
		packages.setPackageArchiveInfo(apk.getAbsolutePath(), archive);
	}

	/** Starts the app's main screen, waits for the offer and accepts it; returns the download dialog. */
	private AlertDialog acceptOffer() {
		// Clearing the shadow's dialogs ensures the dialog found next is this round's offer, not
		// an earlier one.
		ShadowAlertDialog.reset();
		Robolectric.buildActivity(MainTabActivity.class).setup();
		waitFor("the offer", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("发现新版本", shadowOf(offer).getTitle().toString());
		offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The download dialog replaces the offer as the latest dialog; waiting for any other
		// dialog finds it.
		waitFor("the download dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != offer);
		AlertDialog download = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(download.findViewById(R.id.version_progress));
		return download;
	}

	/**
	 * Each poll takes one started intent off the queue, so intents that are not views are dropped
	 * until the install's arrives; the array lets the lambda hand it out.
	 */
	private Intent waitForInstall() {
		Intent[] started = new Intent[1];
		waitFor("the install", () -> (started[0] = shadowOf(app).getNextStartedActivity()) != null
				&& Intent.ACTION_VIEW.equals(started[0].getAction()));
		return started[0];
	}
}
