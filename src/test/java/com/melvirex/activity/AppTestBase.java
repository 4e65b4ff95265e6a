/*
 * Shared setup for the screen tests: clearLastRun resets statics before each test, store and
 * storeHandset put the demo data into the app's storage, and start, next, menu and waitFor drive
 * the app by pumping the paused main looper. Screens are always opened through AppLauncher.open
 * and AppLauncher.nextScreen, so each is set up the same way. startStub runs a helper from stubs/
 * as its own process and returns once its port accepts connections.
 */
package com.melvirex.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.melvirex.data.device.Code;
import com.melvirex.data.device.CodesType;
import com.melvirex.data.device.Device;
import com.melvirex.datamanager.DataManager;
import com.melvirex.datamanager.FileManager;
import com.melvirex.datamanager.GatewayUIDataManager;
import com.melvirex.datamanager.ImageManager;
import com.melvirex.feedbacks.FeedbackManager;
import com.melvirex.gatewaytypes.GatewayConnection;
import com.melvirex.protocols.IPConnectionManager;
import com.melvirex.utils.DESCrypter;
import com.melvirex.view.elements.FontManager;
import com.melvirex.utils.Utility;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.Socket;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.nio.file.Paths;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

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

	/**
	 * Relative to the working directory, where store and storeHandset read the demo files.
	 */
	static final String DATA = "stubs/server/demo/";

	/** The app's statics and singletons still hold an earlier test's run and storage. */
	@Before
	public void clearLastRun() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// In each listed class, every field whose type is that class itself is set to null, so the
		// singleton held there from the last test is dropped.
		for (Class<?> c : new Class<?>[] {FileManager.class, GatewayUIDataManager.class, ImageManager.class,
				IPConnectionManager.class, FeedbackManager.class, FontManager.class}) {
			for (Field f : c.getDeclaredFields()) {
				if (f.getType() == c) {
					f.setAccessible(true);
					f.set(null, null);
				}
			}
		}
		InitApplication.appRunStatus = false;
		InitApplication.pageNavigationHistory = null;
		StartApplicationLaunch.panelId = null;
		StartApplicationLaunch.gatewayColor = 0;
		StartApplicationLaunch.linkedPanels = null;
		StartApplicationLaunch.linkedPages = null;
	}

	/** Starts the launcher activity and returns the screen that it opens. */
	Activity start() throws Exception {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		// The launcher activity is opened only for the intent it starts within 15 seconds; the
		// activity returned is that second screen.
		return AppLauncher.open(AppLauncher.nextScreen(AppLauncher.open(launch), 15000));
	}

	/** Opens the screen that the given screen starts next, within the time. */
	static Activity next(Activity screen) throws Exception {
		Intent intent = AppLauncher.nextScreen(screen, 20000);
		// Fails with the name of the screen that opened nothing, rather than with a null intent
		// inside open.
		assertNotNull("no screen opened from " + screen.getClass().getSimpleName(), intent);
		return AppLauncher.open(intent);
	}

	/** Presses MENU and taps the options menu's item at the given place (0: Panels ... 4: Sync). */
	static void menu(Activity screen, int item) {
		// The key press makes the screen show its options menu as a popup; the items are the
		// children of the first child of options_menu_holder, and performClick runs the handler at
		// once on this thread.
		screen.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		ViewGroup holder = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
				.getContentView().findViewById(R.id.options_menu_holder);
		((ViewGroup) holder.getChildAt(0)).getChildAt(item).performClick();
	}

	/** The views of a type in the screen, in layout order. */
	static <T> List<T> views(View root, Class<T> type) {
		List<T> found = new ArrayList<T>();
		if (type.isInstance(root)) {
			found.add(type.cast(root));
		}
		// Pre-order walk: the root comes before its children, which are visited in child order.
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			found.addAll(views(((ViewGroup) root).getChildAt(i), type));
		}
		return found;
	}

	/**
	 * Starts a stand-in of stubs/ in its own JVM (the JDK's TLS server does not run inside
	 * Robolectric's), logging to target/NAME.log, and waits until it answers on the port.
	 */
	static Process startStub(String name, int port, String... args) throws Exception {
		List<String> command = new ArrayList<String>(Arrays.asList(
				Paths.get(System.getProperty("java.home"), "bin", "java").toString(), "stubs/" + name + ".java"));
		command.addAll(Arrays.asList(args));
		Process stub = new ProcessBuilder(command).redirectErrorStream(true)
				.redirectOutput(new File("target/" + name + ".log")).start();
		// Polls every 100 ms for up to 201 attempts, about 20 seconds, then rethrows the last
		// connection error; the process is left running for the caller to stop.
		for (int tries = 0;; tries++) {
			try (Socket socket = new Socket("localhost", port)) {
				return stub;
			} catch (IOException e) {
				if (tries == 200) {
					throw e;
				}
				Thread.sleep(100);
			}
		}
	}

	/**
	 * Stores handset 1 as a download leaves it: its lists, panels, devices (the TV's Database Codes
	 * encrypted, as RestAsyncTask.encryptDeviceCodes leaves them) and images, and the default
	 * gateways.xml. Returns the data manager that the gateways are then set up through.
	 */
	static DataManager storeHandset() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		for (String f : new String[] {"panels", "devices", "feedbacks", "images"}) {
			store("handset1/" + f + ".xml", f + ".xml");
		}
		for (int i = 1; i <= 5; i++) {
			store("device" + i + ".xml", "device" + i + ".xml");
		}
		for (int i = 1; i <= 4; i++) {
			store("panel" + i + ".xml", "panel" + i + ".xml");
			FileManager.getFileManger().saveFile(Files.readAllBytes(Paths.get(DATA + "images/" + i + ".png")), i + ".png", FileManager.FILE_TYPE_IMAGE);
		}
		// The DataManager is created after the files are stored and is set as
		// InitApplication.dataManager, so the app and the rest of this method work on the same
		// data.
		DataManager data = InitApplication.dataManager = new DataManager();
		DESCrypter des = new DESCrypter();
		des.setPublicKey("CHANGEME");
		Device tv = (Device) data.getDataObjectModelById("1", app.getString(R.string.irule_device), "device1.xml");
		// Only codes under the type named Database Codes are encrypted; device1.xml is then
		// overwritten so the stored file holds the encrypted contents.
		for (CodesType type : tv.getCodesType()) {
			if (type.getName().equals("Database Codes")) {
				for (Code code : type.getCode()) {
					code.setContent(des.encrypt(code.getContent()));
				}
			}
		}
		data.overWriteDataObjectModelStream(tv, "device1.xml");
		// gateways.xml comes from the app's raw gateways resource, and the connection map starts
		// empty, so no gateway of an earlier test is connected.
		data.writeDataObjectModelById(null, app.getString(R.string.irule_gateway), "gateways.xml",
				Utility.getBytes(app.getResources().openRawResource(R.raw.gateways)), false);
		InitApplication.gatewayConnectionCollection = new HashMap<String, GatewayConnection>();
		return data;
	}

	/** Runs the main looper until the condition holds or the time is out. */
	static void waitFor(BooleanSupplier done, long millis) throws InterruptedException {
		// Checks the condition before each idle, with 50 ms sleeps between rounds; a timeout
		// returns silently, so callers assert the result themselves.
		for (long end = System.currentTimeMillis() + millis; !done.getAsBoolean() && System.currentTimeMillis() < end; Thread.sleep(50)) {
			shadowOf(Looper.getMainLooper()).idle();
		}
		// One more idle runs whatever the last round posted, also when the condition held at once.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Stores a file of the server replacement's data where the app keeps its downloads. */
	static void store(String path, String name) throws Exception {
		new Utility(RuntimeEnvironment.getApplication(), null);
		FileManager.getFileManger().saveFile(Files.readAllBytes(Paths.get(DATA + path)), name, FileManager.FILE_TYPE_XML);
	}
}
