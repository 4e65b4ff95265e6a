package com.melvirex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ExpandableListView;

import com.melvirex.datamanager.FileManager;
import com.melvirex.datamanager.GatewayUIDataManager;
import com.melvirex.utils.ResourceStrings;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/** J4-J7: log in, download a handset, back up and restore gateways against the server's replacement. */
public class SyncTest extends AppTestBase {

	static Process server;

	@Before
	public void startServer() throws Exception {
		server = startStub("ConfigServer", 80);
	}

	@After
	public void stopServer() throws Exception {
		server.destroy();
		server.waitFor();
	}

	/** Types the login on the first-run Settings screen and chooses Sync from the menu. */
	Activity login(String password) throws Exception {
		Synchronize.authenticationAttempted = false;
		Activity settings = start();
		views(settings.getWindow().getDecorView(), EditText.class).get(0).setText("demo@example.com");
		views(settings.getWindow().getDecorView(), EditText.class).get(1).setText(password);
		menu(settings, 4);
		return next(next(settings));
	}

	static String dialogTitle() {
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
		list.performItemClick(null, 1, 0);
		Activity panel = next(handsets);
		assertTrue(panel instanceof StartApplicationLaunch);
		assertEquals("1", StartApplicationLaunch.panelId);
		assertTrue(FileManager.getFileManger().isFileExist("device1.xml", FileManager.FILE_TYPE_XML));
		assertTrue(FileManager.getFileManger().isFileExist("feedbacks.xml", FileManager.FILE_TYPE_XML));
	}

	/** Taps a row of the Gateways group (0: Backup, 1: Restore) and returns the dialog's title. */
	static String gateways(Activity handsets, int row) throws Exception {
		ExpandableListView list = views(handsets.getWindow().getDecorView(), ExpandableListView.class).get(0);
		list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(1, row)), 0);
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
		gateways.assignDevicetoGateway(0, "HTTP", null, "Media", "127.0.0.1", null, null, null, "GET", 8080, 0, false, 0);
		assertEquals("Backup Gateway", gateways(handsets, 0));
		gateways.deleteGateway("HTTP", "Media");
		assertEquals("Restore Gateway", gateways(handsets, 1));
		String saved = new String(Files.readAllBytes(Paths.get(Environment.getExternalStorageDirectory().getPath(),
				"Android/data/com.melvirex.activity/cache/gateways.xml")));
		assertTrue(saved, saved.contains("name=\"Media\""));
	}

	@Test
	public void restoreWithNoBackupFails() throws Exception {
		assertEquals("Restore Failed", gateways(login("demo1234"), 1));
		assertEquals(ResourceStrings.getNoGatewaysBackup(),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	/** J8: the service logs in with the stored settings and downloads the handset again. */
	@Test
	public void serviceDownloadsTheCurrentHandset() throws Exception {
		login("demo1234");
		assertFalse(FileManager.getFileManger().isFileExist("panel3.xml", FileManager.FILE_TYPE_XML));
		Robolectric.buildService(RESTService.class).create().startCommand(0, 1);
		for (int i = 0; i < 200 && !FileManager.getFileManger().isFileExist("device5.xml", FileManager.FILE_TYPE_XML); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		assertTrue(FileManager.getFileManger().isFileExist("panel3.xml", FileManager.FILE_TYPE_XML));
		assertTrue(FileManager.getFileManger().isFileExist("device5.xml", FileManager.FILE_TYPE_XML));
	}
}
