package com.melvirex.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;

import com.melvirex.datamanager.FileManager;
import com.melvirex.utils.Utility;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Starts the app as its launcher does, with the statics of an earlier test's run cleared.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public abstract class AppTestBase {

	static final String DATA = "stubs/server/demo/";

	@Before
	public void clearLastRun() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		FileManager.fileMgrInst = null;
		InitApplication.appRunStatus = false;
		StartApplicationLaunch.panelId = null;
	}

	/** Starts the launcher activity and returns the screen that it opens. */
	Activity start() throws Exception {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		return AppLauncher.open(AppLauncher.nextScreen(AppLauncher.open(launch), 15000));
	}

	/** Stores a file of the server replacement's data where the app keeps its downloads. */
	static void store(String path, String name) throws Exception {
		new Utility(RuntimeEnvironment.getApplication(), null);
		FileManager.getFileManger().saveFile(Files.readAllBytes(Paths.get(DATA + path)), name, FileManager.FILE_TYPE_XML);
	}
}
