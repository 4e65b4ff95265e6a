package com.melvirex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.LayerDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.melvirex.datamanager.DataManager;
import com.melvirex.datamanager.FileManager;
import com.melvirex.datamanager.GatewayUIDataManager;
import com.melvirex.settings.Settings;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.function.UnaryOperator;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import stubs.GatewayStandIn;

/** The panel screen and the panel list as a user drives them (J9, J10, J12-J15, J17). */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PanelScreenTest extends AppTestBase {

	static final int NET = 4000, HTTP = 8080, DOWN = 4001;
	/**
	 * This is set by open or by a test; leave skips its cleanup while it is null.
	 */
	Activity screen;

	@BeforeClass
	public static void standIn() throws Exception {
		GatewayStandIn.start("--addr", "127.0.0.5", "--net", "" + NET, "--http", "" + HTTP, "--beacon", "0", "--wol", "0");
	}

	@AfterClass
	public static void stopStandIn() {
		GatewayStandIn.stop();
	}

	@After
	public void leave() {
		if (screen != null) {
			// Stops the shown page's entrance, so a repeating entrance keeps no commands going
			// after the test.
			StartApplicationLaunch.prepareStopPageEntrance(StartApplicationLaunch.pageNumber);
			StartApplicationLaunch.isAppActivity = false;
			StartApplicationLaunch.CloseGatewayConnections();
		}
	}

	/** Starts the app on handset 1 and waits until the panel screen has connected its gateways. */
	Activity open(boolean up, boolean lock) throws Exception {
		handset(up, lock);
		screen = start();
		awaitGateways();
		// Waiting for the entrance's command here keeps it from landing after a test's own
		// clearLog.
		if (up) waitFor(() -> net().equals("PWON\\x0d"), 3000); // the panel's entrance
		return screen;
	}

	/**
	 * Stores handset 1 as a download would and assigns devices 1-4 to a Network gateway (the
	 * stand-in's, or a port where nothing listens) and device 5 to an HTTP gateway, through the data
	 * manager of the gateway screens; with lock, Lock Settings is on with PIN 1234.
	 */
	static void handset(boolean up, boolean lock) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		DataManager data = storeHandset();
		GatewayUIDataManager gw = GatewayUIDataManager.getGatewayUIDataManager(app, data);
		// A call with device 0 and channel 0 comes first. Devices 1-4 then go on channel 1 with
		// the "Network" protocol.
		gw.assignDevicetoGateway(0, "Network", "Net", "Net", "127.0.0.5", null, null, null, null, up ? NET : DOWN, 0, false, 0);
		for (int d = 1; d <= 4; d++) gw.assignDevicetoGateway(d, "Network", "Net", "Net", "127.0.0.5", null, null, null, "Network", up ? NET : DOWN, 1, false, 0);
		// When up is false, device 5 gets no gateway and no HTTP gateway is stored.
		if (up) {
			gw.assignDevicetoGateway(0, "HTTP", "Player", "Player", "127.0.0.5", null, null, null, "GET", HTTP, 0, false, 0);
			gw.assignDevicetoGateway(5, "HTTP", "Player", "Player", "127.0.0.5", null, null, null, "HTTP", HTTP, 1, false, 0);
		}
		data.writeDataObjectModelById(null, app.getString(R.string.irule_devices), "devices.xml", null, false);
		data.writeDataObjectModelById(null, app.getString(R.string.irule_gateway), "gateways.xml", null, false);
		if (lock) {
			Settings settings = new Settings();
			settings.setServer("s");
			settings.setHostname("h");
			// These settings are saved as settings.xml, so the app starts with the lock already
			// on.
			settings.setParentalLock(true);
			settings.setPin("1234");
			data.setCategoryObjectList(app.getString(R.string.irule_settings), settings);
			data.writeDataObjectModelById(null, app.getString(R.string.irule_settings), "settings.xml", null, false);
		}
		// Clearing last means the log holds only what the app sends after it starts.
		GatewayStandIn.clearLog();
	}

	/** Stores panel 1 with each match of the pattern replaced (after handset, before the start). */
	static void panel1(String pattern, String replacement) throws Exception {
		String xml = new String(Files.readAllBytes(Paths.get(DATA + "panel1.xml")), "UTF-8");
		// The pattern is a regex applied with replaceAll, so the replacement may use group
		// references.
		FileManager.getFileManger().saveFile(xml.replaceAll(pattern, replacement).getBytes("UTF-8"), "panel1.xml", FileManager.FILE_TYPE_XML);
	}

	/** Waits until the loader in the footer has given way to the gateway status icon. */
	static void awaitGateways() throws InterruptedException {
		// Polls for up to 40 s until the first footer child is the status image and that image is
		// visible.
		waitFor(() -> StartApplicationLaunch.footerLayout.getChildAt(0) == StartApplicationLaunch.gatewayStatusImage
				&& StartApplicationLaunch.gatewayStatusImage.getVisibility() == View.VISIBLE, 40000);
	}

	static int icon(ImageView image) {
		// Returns the resource id the drawable was made from, which is compared with R.drawable
		// ids.
		return shadowOf(image.getDrawable()).getCreatedFromResId();
	}

	static void idle(long millis) throws InterruptedException {
		// The condition is never true, so this just waits out the whole time.
		waitFor(() -> false, millis);
	}

	/** The element in the cell (col, row) of the page shown, in its 4 x 6 grid. */
	static View cell(int col, int row) {
		ViewGroup page = (ViewGroup) StartApplicationLaunch.flipper.getCurrentView();
		// This aims at the centre of the cell. For example, at 480 px wide, column 1 gives x = 3 *
		// 480 / 8 = 180, which lies between 120 and 240.
		int x = (col * 2 + 1) * page.getLayoutParams().width / 8, y = (row * 2 + 1) * page.getLayoutParams().height / 12;
		for (int i = 0; i < page.getChildCount(); i++) {
			View v = page.getChildAt(i);
			// Unlike GatewaysTest.at, this matches laid-out bounds and not margins, and the first
			// child that contains the point wins.
			if (v.getLeft() <= x && x < v.getRight() && v.getTop() <= y && y < v.getBottom()) return v;
		}
		throw new AssertionError("nothing at " + col + "," + row);
	}

	static TextView text(View root, String text) {
		// Depth-first search that returns the first TextView, itself or a descendant, whose text
		// equals the target; otherwise null.
		if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) return (TextView) root;
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			TextView found = text(((ViewGroup) root).getChildAt(i), text);
			if (found != null) return found;
		}
		return null;
	}

	long downTime;

	/** One touch event of one or two fingers at window points (x, y [, x2, y2]), t ms after the touch began. */
	void touch(int action, long t, float... xy) {
		// Coordinates come in x,y pairs; an odd trailing value is ignored.
		int n = xy.length / 2;
		MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
		for (int i = 0; i < n; i++) {
			props[i] = new MotionEvent.PointerProperties();
			props[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		// Only ACTION_DOWN sets downTime. Later events reuse it and add t for their event time.
		if (action == MotionEvent.ACTION_DOWN) downTime = SystemClock.uptimeMillis();
		// The zeros and ones are meta state, button state, x and y precision, device id, edge
		// flags, source and flags.
		screen.dispatchTouchEvent(MotionEvent.obtain(downTime, downTime + t, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
	}

	static float[] middle(View v) {
		int[] at = new int[2];
		v.getLocationInWindow(at);
		// Returns the view's centre in window coordinates, which are the coordinates the screen's
		// dispatchTouchEvent takes.
		return new float[] {at[0] + v.getWidth() / 2f, at[1] + v.getHeight() / 2f};
	}

	void tap(View v) {
		touch(MotionEvent.ACTION_DOWN, 0, middle(v));
		// The up event follows 50 ms after the down event at the same point.
		touch(MotionEvent.ACTION_UP, 50, middle(v));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A one-finger fling from x1 to x2 at the height of the page's middle. */
	void fling(float x1, float x2) {
		float y = StartApplicationLaunch.flipper.getHeight() / 2f;
		touch(MotionEvent.ACTION_DOWN, 0, x1, y);
		// Moves half way at 20 ms and to the end at 40 ms; the up event comes at the same 40 ms.
		touch(MotionEvent.ACTION_MOVE, 20, (x1 + x2) / 2, y);
		touch(MotionEvent.ACTION_MOVE, 40, x2, y);
		touch(MotionEvent.ACTION_UP, 40, x2, y);
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String net() {
		// With no separator, "PWON\\x0d" followed by "PWSTANDBY\\x0d" reads as one string.
		return String.join("", GatewayStandIn.texts(NET));
	}

	void key(int code) throws InterruptedException {
		screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
		screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Presses MENU and taps the menu's item (0 Panels ... 4 Sync). */
	void menu(int item) {
		menu(screen, item);
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void type(Dialog dialog, String keys) {
		for (char c : keys.toCharArray()) {
			// Only digits map correctly: '4' gives KEYCODE_0 + 4.
			int code = KeyEvent.KEYCODE_0 + c - '0';
			dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
			dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void panelListShowsPanelsNotHiddenAndOpensTheOneTapped() throws Exception {
		open(true, false);
		menu(0);
		Activity list = AppLauncher.open(shadowOf(screen).getNextStartedActivity());
		ListView panels = (ListView) list.findViewById(R.id.listviewphone);
		shadowOf(Looper.getMainLooper()).idle();
		// Two entries are expected: handset 1's panels that are not hidden.
		assertEquals(2, panels.getCount());
		assertEquals("Living Room", panels.getItemAtPosition(0));
		assertEquals("Receiver", panels.getItemAtPosition(1));
		panels.performItemClick(panels.getChildAt(1), 1, 1);
		screen = AppLauncher.open(shadowOf(list).getNextStartedActivity());
		awaitGateways();
		assertEquals("Receiver", StartApplicationLaunch.panelName);
		assertEquals(0, StartApplicationLaunch.flipper.getDisplayedChild());
		assertTrue(text(screen.getWindow().getDecorView(), "Power On") != null);
	}

	@Test
	public void panelScreenShowsThePageOfItsOrientationAndTheGatewayStatus() throws Exception {
		handset(true, false);
		screen = start();
		// The GifMovieView loader must show while the gateways are still connecting.
		waitFor(() -> StartApplicationLaunch.footerLayout.getChildAt(0) instanceof GifMovieView, 5000);
		assertTrue("loader while gateways connect", StartApplicationLaunch.footerLayout.getChildAt(0) instanceof GifMovieView);
		awaitGateways();
		assertEquals(R.drawable.status_gateway_green, icon(StartApplicationLaunch.gatewayStatusImage));
		assertEquals(2, StartApplicationLaunch.flipper.getChildCount());
		ViewGroup page = (ViewGroup) StartApplicationLaunch.flipper.getCurrentView();
		assertTrue(page.getBackground() instanceof LayerDrawable);
		int images = 0;
		for (int i = 0; i < page.getChildCount(); i++) {
			if (page.getChildAt(i) instanceof ImageButton) {
				// Every ImageButton's bitmap must be 64 px wide.
				assertEquals(64, ((BitmapDrawable) ((ImageButton) page.getChildAt(i)).getDrawable()).getBitmap().getWidth());
				images++;
			} else if (page.getChildAt(i) instanceof WebView) {
				assertEquals("http://localhost/", shadowOf((WebView) page.getChildAt(i)).getLastLoadedUrl());
			}
		}
		assertEquals("7 buttons and 2 links", 9, images);
		TextView title = text(page, "Living Room"), label = text(page, "Volume Down");
		assertEquals(0xFFFFFFFF, title.getCurrentTextColor());
		assertEquals(0xFFFFFF00, label.getCurrentTextColor());
		// The title must be bold, and the title and label must have different typefaces.
		assertTrue(title.getTypeface().isBold() && title.getTypeface() != label.getTypeface());
		waitFor(() -> text(page, "Power On") != null, 3000);
		assertTrue("text feedback of the entrance's reply", text(page, "Power On").isShown());
		ViewGroup dots = (ViewGroup) screen.findViewById(R.id.pageNumber);
		assertEquals(2, dots.getChildCount());
		// Page 0's dot is white.
		assertEquals(Color.WHITE, ((TextView) dots.getChildAt(0)).getCurrentTextColor());
	}

	@Test
	public void buttonsRepeatToggleAndPushReleaseLabelsSendAndDelaysWait() throws Exception {
		open(true, false);
		GatewayStandIn.clearLog();
		tap(cell(0, 0)); // TV Power: Database code, Delay 1.5 s, Global Cache code
		// The tap sends two commands, one each side of the Delay.
		waitFor(() -> GatewayStandIn.texts(NET).size() == 2, 3000);
		List<String> log = GatewayStandIn.log();
		assertTrue(log.get(1).endsWith(" 38000,1,69,343,172,21,22,21,22,21,65,21,22,21,22,21,22,21,22,21,22,21,65,21,65,21,22,21,65,21,65,21,65,21,65,21,65,21,22,21,65,21,22,21,65,21,65,21,22,21,65,21,22,21,65,21,22,21,65,21,22,21,22,21,65,21,22,21,65,21,1517,343,86,21,3655"));
		// Timestamps come from each log entry's first field; the gap must be at least the 1.5 s
		// Delay.
		assertTrue(Duration.between(LocalTime.parse(log.get(0).split(" ")[0]), LocalTime.parse(log.get(1).split(" ")[0])).toMillis() >= 1500);
		GatewayStandIn.clearLog();
		View volumeUp = cell(1, 0); // repeatable, every 0.3 s
		touch(MotionEvent.ACTION_DOWN, 0, middle(volumeUp));
		// Runs 600 ms of looper time so repeats scheduled there start, then lets 1200 ms pass
		// before the up event at 1800 ms.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		idle(1200);
		touch(MotionEvent.ACTION_UP, 1800, middle(volumeUp));
		idle(800);
		int held = GatewayStandIn.texts(NET).size();
		// At least three sends, all identical, because the same code repeats.
		assertTrue("repeated while held: " + held, held >= 3 && new HashSet<>(GatewayStandIn.texts(NET)).size() == 1);
		idle(700);
		assertEquals("stopped on release", held, GatewayStandIn.texts(NET).size());
		GatewayStandIn.clearLog();
		tap(cell(2, 0)); // Receiver Power, toggle
		idle(400);
		// The second tap of the toggle sends the other command, so "PWON" is followed by
		// "PWSTANDBY".
		tap(cell(2, 0));
		View screenHold = cell(3, 0); // push-release
		touch(MotionEvent.ACTION_DOWN, 0, middle(screenHold));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		idle(1000);
		// While it is still held, the push-release element has sent only its press command, "1,1".
		assertEquals("PWON\\x0dPWSTANDBY\\x0d1,1\\x0d", net());
		touch(MotionEvent.ACTION_UP, 1600, middle(screenHold));
		idle(500);
		tap(text(screen.getWindow().getDecorView(), "Volume Down")); // label with a Hex code
		waitFor(() -> GatewayStandIn.texts(NET).size() == 5, 1000);
		// Releasing sends "1,0", and then the label sends its code.
		assertTrue(net().startsWith("PWON\\x0dPWSTANDBY\\x0d1,1\\x0d1,0\\x0d38000,1,69,"));
	}

	@Test
	public void linksOpenTheirPanelRunTheirCommandsAndBackReturnsTheWayTaken() throws Exception {
		open(true, false);
		GatewayStandIn.clearLog();
		tap(cell(3, 1)); // Receiver Panel link, with Receiver On
		awaitGateways();
		assertEquals("Receiver", StartApplicationLaunch.panelName);
		waitFor(() -> net().equals("PWON\\x0d"), 2000);
		assertEquals("PWON\\x0d", net());
		tap(cell(0, 5)); // Home link back to Living Room
		awaitGateways();
		assertEquals("Living Room", StartApplicationLaunch.panelName);
		// Back retraces the panels in the order taken: Living Room, Receiver, then Living Room
		// again.
		key(KeyEvent.KEYCODE_BACK);
		awaitGateways();
		assertEquals("Receiver", StartApplicationLaunch.panelName);
		key(KeyEvent.KEYCODE_BACK);
		awaitGateways();
		assertEquals("Living Room", StartApplicationLaunch.panelName);
		assertEquals(0, StartApplicationLaunch.flipper.getDisplayedChild());
	}

	@Test
	public void swipesTurnPagesAndPanelGesturesRunTheirMacros() throws Exception {
		open(true, false);
		// Flinging from 280 to 40 turns to page 1, and that page's dot turns white.
		fling(280, 40);
		assertEquals(1, StartApplicationLaunch.flipper.getDisplayedChild());
		assertEquals(Color.WHITE, ((TextView) ((ViewGroup) screen.findViewById(R.id.pageNumber)).getChildAt(1)).getCurrentTextColor());
		fling(40, 280);
		assertEquals(0, StartApplicationLaunch.flipper.getDisplayedChild());
		idle(500);
		GatewayStandIn.clearLog();
		touch(MotionEvent.ACTION_DOWN, 0, 300, 400); // double tap with one finger: Receiver On (toggle)
		touch(MotionEvent.ACTION_UP, 50, 300, 400);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		touch(MotionEvent.ACTION_DOWN, 0, 300, 400);
		touch(MotionEvent.ACTION_UP, 50, 300, 400);
		idle(500);
		int second = MotionEvent.ACTION_POINTER_INDEX_SHIFT;
		touch(MotionEvent.ACTION_DOWN, 0, 280, 350); // swipe left with two fingers: Volume 45
		// OR-ing the action with 1 shifted by ACTION_POINTER_INDEX_SHIFT marks pointer index 1 as
		// the finger going down.
		touch(MotionEvent.ACTION_POINTER_DOWN | 1 << second, 5, 280, 350, 280, 400);
		touch(MotionEvent.ACTION_MOVE, 20, 160, 350, 160, 400);
		touch(MotionEvent.ACTION_MOVE, 40, 40, 350, 40, 400);
		touch(MotionEvent.ACTION_POINTER_UP | 1 << second, 40, 40, 350, 40, 400);
		touch(MotionEvent.ACTION_UP, 45, 40, 350);
		idle(500);
		// The swipe moves left by 240 px with two fingers, yet the page must stay at 0.
		assertEquals("two fingers do not turn the page", 0, StartApplicationLaunch.flipper.getDisplayedChild());
		touch(MotionEvent.ACTION_DOWN, 0, 280, 350); // single tap with two fingers: TV Mute
		touch(MotionEvent.ACTION_POINTER_DOWN | 1 << second, 5, 280, 350, 280, 400);
		touch(MotionEvent.ACTION_POINTER_UP | 1 << second, 40, 280, 350, 280, 400);
		touch(MotionEvent.ACTION_UP, 45, 280, 350);
		waitFor(() -> GatewayStandIn.texts(NET).size() == 3, 1000);
		// The double tap sends "PWON" first, then the two-finger swipe sends "MV45", then the
		// two-finger tap sends its code.
		assertTrue(net().startsWith("PWON\\x0dMV45\\x0d38000,1,69,"));
	}

	@Test
	public void entrancesRunWhenShownRepeatAndStopWhenLeft() throws Exception {
		open(true, false);
		idle(1000);
		assertEquals("Panel Enter, once", "PWON\\x0d", net());
		GatewayStandIn.clearLog();
		fling(280, 40); // to page More, whose entrance polls every 5 s
		// Two polls must arrive within 7 s, given the 5 s interval.
		waitFor(() -> net().equals("PW?\\x0dPW?\\x0d"), 7000);
		assertEquals("PW?\\x0dPW?\\x0d", net());
		tap(cell(0, 5)); // Back link to page Main
		assertEquals(0, StartApplicationLaunch.flipper.getDisplayedChild());
		idle(6000);
		// After 6 s on page Main, no further poll has been added.
		assertEquals("PW?\\x0dPW?\\x0d", net());
	}

	/** A toggle gesture whose list ends with a Delay starts over; a panel whose elements send nothing runs its entrance. */
	@Test
	public void toggleGestureEndingInADelayAndEntranceOfAPanelWithoutDevices() throws Exception {
		handset(true, false);
		// Inserts a 0.1 s Delay just before the closing tag of the double-tap gesture in panel 1.
		store("panel1.xml", xml -> xml.replaceAll("(?s)(<Gesture name=\"Double tap with one finger\".*?)(</Gesture>)", "$1<Delay value=\"0.1\"/>$2"));
		// Removes every Command from panel 3 and puts an AutoEnter that sends Standby into its
		// empty Entrances.
		store("panel3.xml", xml -> xml.replaceAll("(?s)<Command .*?</Command>", "").replace("<Entrances/>", "<Entrances><AutoEnter name=\"Receiver Enter\" "
				+ "repeatable=\"false\" repeatEvery=\"0\"><Command name=\"Receiver Standby\"><Code name=\"Standby\" type=\"Network Codes\"/>"
				+ "<Recipient id=\"4\" name=\"Receiver\"/></Command></AutoEnter></Entrances>"));
		screen = start();
		awaitGateways();
		idle(1000);
		GatewayStandIn.clearLog();
		for (int i = 0; i < 3; i++) { // double taps with one finger: Receiver On, Standby, On again
			touch(MotionEvent.ACTION_DOWN, 0, 300, 400);
			touch(MotionEvent.ACTION_UP, 50, 300, 400);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			touch(MotionEvent.ACTION_DOWN, 0, 300, 400);
			touch(MotionEvent.ACTION_UP, 50, 300, 400);
			idle(700);
		}
		// The third double tap sends On again, so the toggle cycle restarted after the trailing
		// Delay.
		assertEquals("PWON\\x0dPWSTANDBY\\x0dPWON\\x0d", net());
		GatewayStandIn.clearLog();
		tap(cell(3, 1)); // Receiver Panel link, with Receiver On; the panel's entrance sends Standby
		awaitGateways();
		waitFor(() -> net().equals("PWON\\x0dPWSTANDBY\\x0d"), 3000);
		assertEquals("PWON\\x0dPWSTANDBY\\x0d", net());
	}

	/** Stores a panel of the demo handset as changed by the test. */
	static void store(String panel, UnaryOperator<String> change) throws Exception {
		String xml = new String(Files.readAllBytes(Paths.get(DATA + panel)), StandardCharsets.UTF_8);
		FileManager.getFileManger().saveFile(change.apply(xml).getBytes(StandardCharsets.UTF_8), panel, FileManager.FILE_TYPE_XML);
	}

	@Test
	public void lockedMenuRunsTheChosenItemAfterTheRightPin() throws Exception {
		open(true, true);
		menu(3); // Settings
		Dialog pin = ShadowDialog.getLatestDialog();
		assertTrue(pin.isShowing());
		// Nothing starts before the PIN is entered.
		assertEquals(null, shadowOf(screen).getNextStartedActivity());
		type(pin, "1234");
		assertEquals(SettingsPage.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void wrongPinSaysSoAndClearsTheFields() throws Exception {
		open(true, true);
		menu(3);
		Dialog pin = ShadowDialog.getLatestDialog();
		type(pin, "1235");
		AlertDialog error = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("Incorrect PIN,Try Again or Press back button to cancel", shadowOf(error).getMessage().toString());
		error.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// All four PIN fields are empty after the error is dismissed.
		for (int id : new int[] {R.id.text1, R.id.text2, R.id.text3, R.id.text4}) assertEquals("", ((TextView) pin.findViewById(id)).getText().toString());
		// Focus goes back to the first field, so typing starts over from there.
		assertTrue(pin.findViewById(R.id.text1).hasFocus());
		assertEquals(null, shadowOf(screen).getNextStartedActivity());
		type(pin, "1597"); // the app's built-in PIN is no PIN of this user's
		// A new error dialog replaces the first one, and still nothing starts.
		assertTrue(ShadowDialog.getLatestDialog() != error && ShadowDialog.getLatestDialog() instanceof AlertDialog);
		assertEquals(null, shadowOf(screen).getNextStartedActivity());
	}

	@Test
	public void syncWithNoNetworkSaysSoAndThePanelStaysWhole() throws Exception {
		open(true, false);
		ConnectivityManager network = (ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, Wi-Fi disconnected and no mobile network, the sync has no
		// network to use.
		shadowOf(network).setActiveNetworkInfo(null);
		shadowOf(network).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
		shadowOf(network).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null); // a Wi-Fi-only tablet
		menu(4);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("Please Turn on your WIFI or 3G/4G", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		key(KeyEvent.KEYCODE_BACK);
		ViewGroup page = (ViewGroup) StartApplicationLaunch.flipper.getCurrentView();
		// The page's background bitmap must still be usable after the dialog and the back press.
		assertTrue(!((BitmapDrawable) ((LayerDrawable) page.getBackground()).getDrawable(0)).getBitmap().isRecycled());
		assertEquals(null, shadowOf(screen).getNextStartedActivity());
	}

	@Test
	public void upwardSwipesRunNoSwipeDownGesture() throws Exception {
		handset(true, false);
		String down = "<Gesture name=\"Swipe down with %s\" toggle=\"false\"><Command name=\"Receiver Volume 30\">"
				+ "<Code name=\"Volume 30\" type=\"Network Codes\"/><Recipient id=\"4\" name=\"Receiver\"/></Command></Gesture>";
		// Puts Swipe down gestures for one and two fingers at the start of panel 1's Gestures.
		panel1("<Gestures>", "<Gestures>" + String.format(down, "one finger") + String.format(down, "two fingers"));
		screen = start();
		awaitGateways();
		waitFor(() -> net().equals("PWON\\x0d"), 3000);
		GatewayStandIn.clearLog();
		// With a height of 600, low is 480 and high is 120, so moving from low to high is an
		// upward swipe.
		float h = StartApplicationLaunch.flipper.getHeight(), low = h * 0.8f, high = h * 0.2f;
		touch(MotionEvent.ACTION_DOWN, 0, 200, low); // up with one finger
		touch(MotionEvent.ACTION_MOVE, 20, 200, h / 2);
		touch(MotionEvent.ACTION_MOVE, 40, 200, high);
		touch(MotionEvent.ACTION_UP, 40, 200, high);
		idle(500);
		swipeTwoFingers(low, high);
		// Only this downward two-finger swipe may send anything, and what it sends is "MV30".
		swipeTwoFingers(high, low); // down with two fingers: Volume 30
		waitFor(() -> GatewayStandIn.texts(NET).size() == 2, 1000);
		assertEquals("MV30\\x0d", net());
	}

	void swipeTwoFingers(float from, float to) throws InterruptedException {
		int second = MotionEvent.ACTION_POINTER_INDEX_SHIFT;
		touch(MotionEvent.ACTION_DOWN, 0, 200, from);
		// Both fingers move together, 50 px apart across, from the same starting height to the
		// same ending height.
		touch(MotionEvent.ACTION_POINTER_DOWN | 1 << second, 5, 200, from, 250, from);
		touch(MotionEvent.ACTION_MOVE, 20, 200, (from + to) / 2, 250, (from + to) / 2);
		touch(MotionEvent.ACTION_MOVE, 40, 200, to, 250, to);
		touch(MotionEvent.ACTION_POINTER_UP | 1 << second, 40, 200, to, 250, to);
		touch(MotionEvent.ACTION_UP, 45, 200, to);
		idle(500);
	}

	@Test
	public void gatewayThatIsDownTurnsTheStatusRedAndSendsNothing() throws Exception {
		open(false, false);
		// Nothing listens on DOWN, so the status icon is red.
		assertEquals(R.drawable.status_gateway_red, icon(StartApplicationLaunch.gatewayStatusImage));
		tap(cell(0, 1)); // Projector On
		idle(500);
		// The command status animation's first frame shows that the send failed.
		assertEquals(R.drawable.status_ir_failed, shadowOf(((AnimationDrawable) StartApplicationLaunch.commandSatusImage.getDrawable()).getFrame(0)).getCreatedFromResId());
		assertEquals(new ArrayList<String>(), GatewayStandIn.log());
	}
}
