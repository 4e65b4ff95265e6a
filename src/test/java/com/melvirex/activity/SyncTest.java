/*
 * Runs ConfigServer as a separate process for each test and drives the app's sync screens, tasks
 * and service against it. Results arrive from background work, so the tests idle the main looper
 * in polling loops or step through screens with next(). They check the server's side by reading
 * its log, whose lines name http or https. Static app state such as
 * Synchronize.authenticationAttempted is set by hand before each login.
 */
package com.melvirex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ExpandableListView;

import com.melvirex.data.devices.Devices;
import com.melvirex.datamanager.FileManager;
import com.melvirex.datamanager.GatewayUIDataManager;
import com.melvirex.settings.Settings;
import com.melvirex.utils.DESCrypter;
import com.melvirex.utils.ResourceStrings;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

/** J4-J7: log in, download a handset, back up and restore gateways against the server's replacement. */
public class SyncTest extends AppTestBase {

	static Process server;

	@Before
	public void startServer() throws Exception {
		server = startStub("ConfigServer", 80);
	}

	@After
	public void stopServer() throws Exception {
		// waitFor after destroy lets the process end before the next test starts another on port
		// 80.
		server.destroy();
		server.waitFor();
	}

	/** Types the login on the first-run Settings screen and chooses Sync from the menu. */
	Activity login(String password) throws Exception {
		return login("demo@example.com", password);
	}

	Activity login(String user, String password) throws Exception {
		// Reset before every login so the value left by an earlier test or login does not carry
		// over.
		Synchronize.authenticationAttempted = false;
		Activity settings = start();
		// The first two EditTexts on the Settings screen take the user name and the password, in
		// that order.
		views(settings.getWindow().getDecorView(), EditText.class).get(0).setText(user);
		views(settings.getWindow().getDecorView(), EditText.class).get(1).setText(password);
		// Menu item 4 is Sync; next() from AppTestBase is applied twice to reach the screen the
		// sync ends on: the handsets list, or Settings when the login fails.
		menu(settings, 4);
		return next(next(settings));
	}

	/** What the server's replacement logged: one line per request, "http" or "https" first. */
	static String serverLog() {
		try {
			// The relative path is resolved against the working folder, and the whole log is read
			// on each call.
			return new String(Files.readAllBytes(Paths.get("target/ConfigServer.log")));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	static String dialogTitle() {
		// Fails when no alert dialog has been shown.
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString();
	}

	@Test
	public void logInListsTheHandsets() throws Exception {
		Activity handsets = login("demo1234");
		assertTrue(handsets instanceof Synchronize);
		assertTrue(Synchronize.matchingHandsets.containsKey("Living Room Phone"));
	}

	@Test
	public void wrongPasswordFailsAuthentication() throws Exception {
		Activity settings = login("wrong");
		assertTrue(settings instanceof SettingsPage);
		assertEquals("Authentication Failed", dialogTitle());
	}

	@Test
	public void downloadingAHandsetOpensItsHomePanel() throws Exception {
		Activity handsets = login("demo1234");
		ExpandableListView list = views(handsets.getWindow().getDecorView(), ExpandableListView.class).get(0);
		// Flat position 1 is the first row under group 0's header, which the test takes as the
		// handset to download; no row view is passed.
		list.performItemClick(null, 1, 0);
		Activity panel = next(handsets);
		assertTrue(panel instanceof StartApplicationLaunch);
		assertEquals("1", StartApplicationLaunch.panelId);
		assertTrue(FileManager.getFileManger().isFileExist("device1.xml", FileManager.FILE_TYPE_XML));
		assertTrue(FileManager.getFileManger().isFileExist("feedbacks.xml", FileManager.FILE_TYPE_XML));
		// No request may go over plain http: every line in the log must be an https one.
		assertFalse(serverLog(), serverLog().contains("config-server: http "));
	}

	/** Taps a row of the Gateways group (0: Backup, 1: Restore) and returns the dialog's title. */
	static String gateways(Activity handsets, int row) throws Exception {
		ExpandableListView list = views(handsets.getWindow().getDecorView(), ExpandableListView.class).get(0);
		list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(1, row)), 0);
		// Polls up to 200 times with 50 ms sleeps, about 10 seconds, idling the main looper so
		// background results reach the screen, until a shown dialog that is not a progress dialog
		// is on top.
		for (int i = 0; i < 200 && (ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog
				|| !ShadowAlertDialog.getLatestAlertDialog().isShowing()); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		return dialogTitle();
	}

	@Test
	public void backedUpGatewaysAreRestored() throws Exception {
		store("handset1/devices.xml", "devices.xml");
		Activity handsets = login("demo1234");
		GatewayUIDataManager gateways = GatewayUIDataManager.getGatewayUIDataManager(handsets, InitApplication.dataManager);
		// Assigns device 0 to a gateway named Media under HTTP, so the backup has something to
		// restore.
		gateways.assignDevicetoGateway(0, "HTTP", null, "Media", "127.0.0.1", null, null, null, "GET", 8080, 0, false, 0);
		assertEquals("Backup Gateway", gateways(handsets, 0));
		// Deleting it after the backup means the saved gateways checked below show what the
		// restore brought back.
		gateways.deleteGateway("HTTP", "Media");
		// the TV is renamed after the backup: the restore keeps it
		((Devices) InitApplication.dataManager.getDataObjectModelById(null, handsets.getString(R.string.irule_devices), "devices.xml"))
				.getDevice().get(0).setName("Kitchen TV");
		assertEquals("Restore Gateway", gateways(handsets, 1));
		// The restored gateways are read from the app's cache folder in external storage.
		String saved = new String(Files.readAllBytes(Paths.get(Environment.getExternalStorageDirectory().getPath(),
				"Android/data/com.melvirex.activity/cache/gateways.xml")));
		assertTrue(saved, saved.contains("name=\"Media\""));
		assertFalse(serverLog(), serverLog().contains("config-server: http "));
		String devices = FileManager.getFileManger().getFileStreamasString("devices.xml", FileManager.FILE_TYPE_XML);
		assertTrue(devices, devices.contains("name=\"Kitchen TV\""));
	}

	/** RestAsyncTask's restore: each backup device's gateway path reaches its device. */
	@Test
	public void restoreGivesEveryBackupDeviceItsPath() throws Exception {
		storeHandset();
		String path = "<Path><DataElement id=\"0\" name=\"HTTP\"/><DataElement id=\"0\" name=\"Media\"/>"
				+ "<DataElement id=\"0\" name=\"IR\"/><DataElement id=\"0\" name=\"1\"/></Path>";
		String backup = "<GatewaysBackup><Gateways><GatewayType name=\"HTTP\" fixed=\"true\"/></Gateways><Devices>"
				+ "<Device id=\"1\" name=\"TV\">" + path + "</Device><Device id=\"2\" name=\"Projector\">" + path
				+ "</Device></Devices></GatewaysBackup>";
		Context app = RuntimeEnvironment.getApplication();
		assertTrue(new RestAsyncTask(app, "demo@example.com", "iPod", null, null, "1", "").restoreGatewaysFromBackup(backup));
		String devices = FileManager.getFileManger().getFileStreamasString("devices.xml", FileManager.FILE_TYPE_XML);
		// split gives one more piece than there are Path tags when text follows the last one, so 3
		// means both backup devices got their path.
		assertEquals(devices, 3, devices.split("<Path>").length);
	}

	@Test
	public void restoreWithNoBackupFails() throws Exception {
		// No backup was uploaded to this test's fresh server, so the download fails and the dialog
		// shows the no-backup text.
		assertEquals("Restore Failed", gateways(login("demo1234"), 1));
		assertEquals(ResourceStrings.getNoGatewaysBackup(),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	/** A Wi-Fi-only device with Wi-Fi off: each sync step shows the no-network dialog. */
	@Test
	public void noNetworkIsShown() throws Exception {
		Activity handsets = login("demo1234");
		ConnectivityManager net = (ConnectivityManager) handsets.getSystemService(Context.CONNECTIVITY_SERVICE);
		// No active network, no mobile network and Wi-Fi disconnected, so every connectivity check
		// sees no network.
		shadowOf(net).setActiveNetworkInfo(null);
		shadowOf(net).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		shadowOf(net).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
		views(handsets.getWindow().getDecorView(), ExpandableListView.class).get(0).performItemClick(null, 1, 0);
		assertEquals("No Network Connection", dialogTitle());
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		assertEquals("No Network Connection", gateways(handsets, 0));
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		// Reset as in login() before the handsets screen is opened again.
		Synchronize.authenticationAttempted = false;
		AppLauncher.open(new Intent(handsets, Synchronize.class));
		assertEquals("No Network Connection", dialogTitle());
	}

	/** J8: the service logs in with the stored settings (a password with & and +) and downloads the handset again. */
	@Test
	public void serviceDownloadsTheCurrentHandset() throws Exception {
		// The & and + in the password only survive if they are form-encoded: unencoded, & would
		// end the field and + would decode as a space.
		login("ann@example.com", "ann&1+2");
		assertFalse(FileManager.getFileManger().isFileExist("panel3.xml", FileManager.FILE_TYPE_XML));
		Robolectric.buildService(RESTService.class).create().startCommand(0, 1);
		// Polls for device5.xml for about 10 seconds, idling the main looper between 50 ms sleeps.
		for (int i = 0; i < 200 && !FileManager.getFileManger().isFileExist("device5.xml", FileManager.FILE_TYPE_XML); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		assertTrue(FileManager.getFileManger().isFileExist("panel3.xml", FileManager.FILE_TYPE_XML));
		assertTrue(FileManager.getFileManger().isFileExist("device5.xml", FileManager.FILE_TYPE_XML));
	}

	/** A service whose login fails asks the server for nothing more. */
	@Test
	public void serviceStopsWhenItsLoginFails() throws Exception {
		Activity handsets = login("demo1234");
		DESCrypter des = new DESCrypter();
		// Encrypts a wrong password with the key the tests use and puts it in the stored settings,
		// so the service's login fails.
		des.setPublicKey("CHANGEME");
		((Settings) InitApplication.dataManager.getDataObjectModelById(null, handsets.getString(R.string.irule_settings), "settings.xml"))
				.setPassword(des.encrypt("wrong"));
		Robolectric.buildService(RESTService.class).create().startCommand(0, 1);
		// The wait is meant to run out: the assertion below needs the wrong-password answer and no
		// ERROR:[601], so no further request reached the server without a session.
		waitFor(() -> serverLog().contains("ERROR:[601]"), 5000);
		assertTrue(serverLog(), serverLog().contains("wrong password") && !serverLog().contains("ERROR:[601]"));
	}
}
