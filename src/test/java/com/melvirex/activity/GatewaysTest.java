package com.melvirex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.melvirex.data.device.Code;
import com.melvirex.datamanager.DataManager;
import com.melvirex.datamanager.FileManager;
import com.melvirex.datamanager.GatewayUIDataManager;
import com.melvirex.gatewaytypes.GatewayConnection;
import com.melvirex.gatewaytypes.NetworkGateway;
import com.melvirex.protocols.HTTPConnection;
import com.melvirex.protocols.ReceiveTCPResponse;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;
import java.time.LocalTime;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import stubs.GatewayStandIn;

/**
 * J11, J12, J16, J18, J21: a pressed panel button's codes reach the gateway stand-in through each
 * gateway type; holds repeat, Delays wait; device replies show as feedback; Wake-on-LAN; discovery.
 */
public class GatewaysTest extends AppTestBase {

	/**
	 * Every gateway placement and every directly opened connection in these tests targets this
	 * address.
	 */
	static final String GW = "127.0.0.4";
	/**
	 * startWith gives HTTP placements the first port and Network placements the second; every
	 * other gateway type gets port 0.
	 */
	static final int HTTP = 8084, NET = 4004;
	/** The TV's Mute Hex Code as the GC sendir form: frequency, repeat, offset, then the timings. */
	static final String MUTE = "38000,1,69,343,172,21,22,21,22,21,65,(21,(22|65),)+21,1517,343,86,21,3655";

	@BeforeClass
	public static void startStandIn() throws Exception {
		// Started once for the whole class; discoveredGatewayIsAddedThroughTheDiscoverScreen
		// depends on the beacon option given here.
		GatewayStandIn.start("--addr", GW, "--http", "" + HTTP, "--net", "" + NET, "--beacon", "1");
	}

	@AfterClass
	public static void stopStandIn() {
		GatewayStandIn.stop();
	}

	@Before
	public void clearGateways() throws Exception {
		// After this, waitFor counts and log().get(0) see only the current test's traffic.
		GatewayStandIn.clearLog();
	}

	@After
	public void closeGateways() {
		// Closing here means the next startWith opens fresh connections instead of reusing the
		// last test's.
		StartApplicationLaunch.CloseGatewayConnections();
	}

	@Test
	public void gc100_6SendsIrAndSerialCodes() throws Exception {
		Activity screen = startWith("GC-100-6/1/IR/2", "GC-100-6/2/RS232/1");
		tap(screen, 1, 2);
		// The field before MUTE is matched by \d+, so any number there passes; MUTE is itself a
		// regex, so its groups match the repeated timing pairs.
		assertTrue(waitFor(4998, 1).get(0).matches("sendir,2:2,\\d+," + MUTE));
		tap(screen, 1, 0);
		// The expected text holds the four characters backslash, x, 0, d and not a carriage
		// return.
		assertEquals("PWR ON\\x0d", waitFor(4999, 1).get(0));
		closeEach("GC-100-6", "1", "2");
	}

	@Test
	public void gc100_12SendsIrSerialAndRelayCodes() throws Exception {
		Activity screen = startWith("GC-100-12/1/IR/5", "GC-100-12/2/RS232/2", "GC-100-12/3/Relay/1");
		tap(screen, 1, 2);
		assertTrue(waitFor(4998, 1).get(0).matches("sendir,5:2,\\d+," + MUTE));
		tap(screen, 1, 0);
		assertEquals("PWR ON\\x0d", waitFor(5000, 1).get(0));
		tap(screen, 0, 3);
		// The relay command is index 1 on this port, because the first tap's IR command is already
		// entry 0 there.
		assertEquals("setstate,3:1,1", waitFor(4998, 2).get(1));
		closeEach("GC-100-12", "2", "1");
	}

	@Test
	public void iTachGatewaysSendIrSerialAndRelayCodes() throws Exception {
		Activity screen = startWith("iTach IR/1/IR/3", "iTach RS232/2/RS232/1", "iTach Relay/3/Relay/1");
		tap(screen, 1, 2);
		assertTrue(waitFor(4998, 1).get(0).matches("sendir,1:3,\\d+," + MUTE));
		tap(screen, 1, 0);
		assertEquals("PWR ON\\x0d", waitFor(4999, 1).get(0));
		tap(screen, 0, 3);
		assertEquals("setstate,3:1,1", waitFor(4998, 2).get(1));
	}

	/** J18: the Network gateway's device is woken before it is connected. */
	@Test
	public void networkGatewayIsWokenAndHttpGatewayGetsTheRequest() throws Exception {
		Activity screen = startWith("Network/2/Network/1", "HTTP/5/HTTP/1");
		// Log entries are a timestamp, a space, then the text; the split with a limit of 2 keeps
		// only the text. Entry 0 exists before any tap, so the wake was sent during startWith.
		assertEquals("wol 9 00:11:22:33:44:55", GatewayStandIn.log().get(0).split(" ", 2)[1]);
		tap(screen, 1, 0);
		assertEquals("PWR ON\\x0d", waitFor(NET, 1).get(0));
		tap(screen, 1, 1);
		assertEquals("GET /player/play?speed=1", waitFor(HTTP, 1).get(0));
	}

	/** J12: Volume Up repeats while held and stops when let go; TV Power waits its Delay of 1.5 s. */
	@Test
	public void holdingRepeatsAndADelayWaitsBetweenCommands() throws Exception {
		Activity screen = startWith("iTach IR/1/IR/1");
		// Held for 1200 ms; with held >= 3, at least three sends must land during the hold.
		touch(screen, 0, 1, 1200);
		int held = GatewayStandIn.texts(4998).size();
		assertTrue("repeats while held: " + held, held >= 3);
		sleep(600);
		// A further 600 ms with no new entries shows that the repeating stopped on release.
		assertEquals(held, GatewayStandIn.texts(4998).size());
		tap(screen, 0, 0);
		// The tap sends two commands. log() indexes line up with texts(4998) only because this
		// test sends nothing to any other port.
		waitFor(4998, held + 2);
		List<String> log = GatewayStandIn.log();
		LocalTime power = LocalTime.parse(log.get(held).split(" ")[0]), input = LocalTime.parse(log.get(held + 1).split(" ")[0]);
		// Times come from each entry's timestamp. The bound of 1400 ms is 100 ms under the 1.5 s
		// Delay.
		assertTrue(Duration.between(power, input).toMillis() >= 1400);
		assertTrue(log.get(held + 1).endsWith(",38000,1,69,343,172,21,22,21,22,21,65,21,22,21,22,21,22,21,22,21,22,21,65,21,65,21,22,21,65,21,65,21,65,21,65,21,65,21,22,21,65,21,22,21,65,21,65,21,22,21,65,21,22,21,65,21,22,21,65,21,22,21,22,21,65,21,22,21,65,21,1517,343,86,21,3655"));
	}

	/** J16: the Receiver's echoed replies show as text and as volume through its formula x*2. */
	@Test
	public void receiverRepliesShowTextAndVolumeWithItsFormula() throws Exception {
		Activity screen = startWith("Network/4/Network/1");
		// This command arrives with no tap, so it comes from starting the panel.
		assertEquals("PWON\\x0d", waitFor(NET, 1).get(0));
		// waitShown idles the main looper between checks so that queued UI updates can show the
		// reply.
		waitShown("Power On", (TextView) at(4, 0));
		tap(screen, 1, 3);
		// waitChecked reset gatewayColor to 0, so this waits for the tap at (1,3) to lead to a
		// fresh gateway check.
		waitChecked();
		tap(screen, 1, 1);
		// This is the third command on the network port, after the startup one and the one from
		// the tap at (1,3).
		assertEquals("MV45\\x0d", waitFor(NET, 3).get(2));
		LinearLayout volume = (LinearLayout) at(3, 0);
		// The formula x*2 applied to 45 gives 90, shown both as label text and as bar progress.
		waitShown("90%", (TextView) volume.getChildAt(1));
		assertEquals(90, ((SeekBar) volume.getChildAt(0)).getProgress());
		// cells gets the volume element's on-screen origin; at gets each child's origin in turn.
		int[] cells = new int[2], at = new int[2];
		volume.getLocationOnScreen(cells);
		View page = StartApplicationLaunch.flipper.getCurrentView();
		for (int i = 0; i < 2; i++) { // the bar, then the label, in the element's 4 x 1 cells
			View part = volume.getChildAt(i);
			part.getLocationOnScreen(at);
			String where = part + " at " + at[0] + "," + at[1] + " in " + cells[0] + "," + cells[1];
			assertTrue(where, part.getWidth() > 8 && part.getHeight() > 8);
			// Each part must be larger than 8 px each way. It must also fit within the page width
			// from the element's left edge and within one row (page height / 6) from its top.
			assertTrue(where, at[0] >= cells[0] && at[0] + part.getWidth() <= cells[0] + page.getWidth());
			assertTrue(where, at[1] >= cells[1] && at[1] + part.getHeight() <= cells[1] + page.getHeight() / 6);
		}
		assertEquals("Power On", ((TextView) at(2, 0)).getText().toString());
	}

	/** J16: feedback can be started for a gateway's first device: a reader starts on its connection. */
	@Test
	public void feedbackStartsForAGatewaysFirstDevice() throws Exception {
		startWith("GC-100-12/1/IR/5", "iTach RS232/2/RS232/1", "HTTP/5/HTTP/1");
		for (String[] g : new String[][] {{"GC-100-12", "1", "4998"}, {"iTach RS232", "2", "4999"}, {"HTTP", "5", "" + HTTP}}) {
			// The collection is keyed by the gateway name written twice. Upper-casing matters here
			// only for names that contain lower-case letters.
			InitApplication.gatewayConnectionCollection.get(g[0].toUpperCase() + g[0].toUpperCase()).startDeviceFeedback(g[1]);
			// Each reader thread is expected to be named after the address and port of its
			// device's connection.
			String reader = "FeedbackThread-" + GW + "-" + g[2];
			assertTrue(reader, Thread.getAllStackTraces().keySet().stream().anyMatch(t -> t.getName().equals(reader)));
		}
	}

	/** J16: a feedback reader ends when its device closes the connection. */
	@Test
	public void feedbackReaderEndsWhenTheDeviceCloses() throws Exception {
		// This is a server with a backlog of 1 on an ephemeral port at GW. The client connects
		// before accept is called.
		try (ServerSocket device = new ServerSocket(0, 1, InetAddress.getByName(GW)); Socket socket = new Socket(GW, device.getLocalPort())) {
			// Accepting and closing at once leaves the reader with only an end of stream to read.
			device.accept().close();
			Thread reader = new Thread(new ReceiveTCPResponse(new CopyOnWriteArrayList<Integer>(), socket));
			reader.start();
			// Waits at most 3 s; if the thread is still alive after that, the reader did not end.
			reader.join(3000);
			assertFalse(reader.isAlive());
		}
	}

	/** A Network device's send returns the connection's result, and closing it closes its own connection. */
	@Test
	public void networkDeviceSendsAndClosesAtItsOwnAddress() throws Exception {
		NetworkGateway net = new NetworkGateway("Network", GW, NET, null, false, 0);
		assertTrue(net.createDeviceConnector("Receiver", "4", "Network", 1, GW, NET, false));
		assertTrue(net.createDeviceConnector("TV", "1", "Network", 1, GW, 4999, false));
		assertEquals("", net.sendData("4", "PWON\r".getBytes(), 100));
		// Closing device 4 must leave device 1's connection alive.
		net.closeConnection("4", false);
		assertFalse(net.isConnectionAlive("4"));
		assertTrue(net.isConnectionAlive("1"));
		net.closeConnection("1", true);
	}

	/** An HTTP request with a user and password goes out; a plain connection isn't held by another's feedback sync object. */
	@Test
	public void httpRequestsGoOutWithALoginAndBesideAFeedbackConnection() throws Exception {
		// A login is given, and the send returns an empty string.
		assertEquals("", HTTPConnection.getHTTPConnection("GET", GW, HTTP, false, "admin", "secret", null).sendData("status", 2000, false));
		HTTPConnection plain = HTTPConnection.getHTTPConnection("GET", GW, HTTP, false, null, null, null);
		// This third connection holds a sync object and is never used again. plain's send runs on
		// its own thread and must finish within 5 s, which shows it does not wait on that object.
		HTTPConnection.getHTTPConnection("GET", GW, HTTP, false, null, null, new Object());
		Thread send = new Thread(() -> plain.sendData("power", 2000, false));
		send.start();
		send.join(5000);
		assertFalse(send.isAlive());
		assertEquals("[GET /status, GET /power]", GatewayStandIn.texts(HTTP).toString());
	}

	/** Closes the gateway's devices in turn: each closes its own connection and leaves the next one's open. */
	static void closeEach(String gateway, String... ids) {
		GatewayConnection connection = InitApplication.gatewayConnectionCollection.get(gateway + gateway);
		for (int i = 0; i < ids.length; i++) {
			connection.closeConnection(ids[i], false);
			assertFalse(ids[i], connection.isConnectionAlive(ids[i]));
			// When i + 1 == ids.length the check short-circuits, because the last id has no next
			// one.
			assertTrue(i + 1 == ids.length || connection.isConnectionAlive(ids[i + 1]));
		}
	}

	/** J21: the stand-in's beacon is found on the Discover screen, and the gateway is saved. */
	@Test
	public void discoveredGatewayIsAddedThroughTheDiscoverScreen() throws Exception {
		start();
		// These static fields are set before the gateways screen opens, so that screen reads them.
		GatewayListSubType.subType = "Global Cache";
		UserDefinedGateways.gatewayCategory = "iTach IR";
		Activity gateways = AppLauncher.open(new Intent(RuntimeEnvironment.getApplication(), UserDefinedGateways.class));
		shadowOf((ListView) gateways.findViewById(R.id.listviewphone)).performItemClick(0);
		Activity discover = AppLauncher.open(AppLauncher.nextScreen(gateways, 5000));
		ListView found = discover.findViewById(R.id.listviewphone);
		// Idles the main looper for up to 10 s while the first item still starts with "**".
		for (long end = System.currentTimeMillis() + 10000; found.getItemAtPosition(0).toString().startsWith("**") && System.currentTimeMillis() < end; sleep(50)) {
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(GW, found.getItemAtPosition(0));
		shadowOf(found).performItemClick(0);
		Activity add = AppLauncher.open(AppLauncher.nextScreen(discover, 5000));
		// Pressing back on the add screen is what leads to gateways.xml being saved, which is read
		// next.
		add.onBackPressed();
		String saved = FileManager.getFileManger().getFileStreamasString("gateways.xml", "xml");
		// (?s) lets .* span lines, so the Gateway element may sit on a line after its GatewayType.
		assertTrue(saved, saved.matches("(?s).*<GatewayType name=\"iTach IR\"[^/]*>\\s*<Gateway [^>]*ipAddress=\"127.0.0.4\".*"));
	}

	static void waitShown(String text, TextView view) {
		// Polls every 50 ms for up to 5 s, running queued main-looper work each time.
		for (long end = System.currentTimeMillis() + 5000; !view.getText().toString().equals(text) && System.currentTimeMillis() < end;) {
			shadowOf(Looper.getMainLooper()).idle();
			sleep(50);
		}
		assertEquals(text, view.getText().toString());
	}

	/**
	 * Stores the demo handset (the TV's Database Codes encrypted as a download leaves them), adds a
	 * gateway of each type named at the stand-in's address and puts the devices on its channels as
	 * the Gateways screens do ("type/device/protocol/channel"), then starts the app on its home
	 * panel once the gateways are connected. The Network gateway wakes its device first.
	 */
	Activity startWith(String... placements) throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		DataManager data = storeHandset();
		GatewayUIDataManager gateways = GatewayUIDataManager.getGatewayUIDataManager(app, data);
		for (String placement : placements) {
			String[] p = placement.split("/");
			// HTTP placements get the HTTP port, Network placements the network port, and every
			// other type 0.
			int port = p[0].equals("HTTP") ? HTTP : p[0].equals("Network") ? NET : 0;
			boolean wol = p[0].equals("Network");
			// Each placement is preceded by a call with device 0 and channel 0. Only that call
			// carries the wake flag and the hardware address, and only for Network.
			gateways.assignDevicetoGateway(0, p[0], p[0], p[0], GW, null, null, wol ? "00:11:22:33:44:55" : null, "GET", port, 0, wol, 1);
			// The placement string "iTach IR/1/IR/3" gives device 1, protocol "IR" and channel 3.
			gateways.assignDevicetoGateway(Integer.parseInt(p[1]), p[0], p[0], p[0], GW, null, null, null, p[2], port, Integer.parseInt(p[3]), false, 0);
		}
		// Both files are written before start(), so the app loads these placements.
		data.writeDataObjectModelById(null, app.getString(R.string.irule_devices), "devices.xml", null, false);
		data.writeDataObjectModelById(null, app.getString(R.string.irule_gateway), "gateways.xml", null, false);
		Activity screen = start();
		// Returning only after the check means taps never race the gateway connections.
		waitChecked();
		return screen;
	}

	/** Waits until the panel screen has checked its gateways and shows their status. */
	static void waitChecked() {
		// A gatewayColor of 0 means the gateways are not yet checked. The assert inside the loop
		// fails once 20 s have passed.
		for (long end = System.currentTimeMillis() + 20000; StartApplicationLaunch.gatewayColor == 0; sleep(50)) {
			assertTrue("gateways checked", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Reset so that the next waitChecked waits for a new check.
		StartApplicationLaunch.gatewayColor = 0;
	}

	/** Taps the element at a cell of the page shown. */
	void tap(Activity screen, int row, int column) {
		touch(screen, row, column, 0);
	}

	/** The element at a cell of the 4 x 6 page shown. */
	static View at(int row, int column) {
		RelativeLayout page = (RelativeLayout) StartApplicationLaunch.flipper.getCurrentView();
		// Cells are a quarter of the page width and a sixth of its height. For example, at 480 px
		// wide, column 2 sits at leftMargin 240.
		int width = page.getLayoutParams().width / 4, height = page.getLayoutParams().height / 6;
		View element = null;
		for (int i = 0; i < page.getChildCount(); i++) {
			RelativeLayout.LayoutParams at = (RelativeLayout.LayoutParams) page.getChildAt(i).getLayoutParams();
			// The margins must match exactly. The last matching child wins, and the result is null
			// if none matches.
			if (at.leftMargin == column * width && at.topMargin == row * height) {
				element = page.getChildAt(i);
			}
		}
		return element;
	}

	/** Touches the element at a cell of the page shown, holding it down for the given time. */
	void touch(Activity screen, int row, int column, long holdMillis) {
		// Runs 1 s of main-looper time before looking up the element, so pending layout work is
		// done.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		View element = at(row, column);
		int[] xy = new int[2];
		element.getLocationInWindow(xy);
		// The touch lands 5 px inside the element's top-left corner.
		float x = xy[0] + 5, y = xy[1] + 5;
		long down = SystemClock.uptimeMillis();
		screen.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		if (holdMillis > 0) {
			// Advances the looper clock so work scheduled there runs, then sleeps in real time for
			// the hold, so the app's sending continues.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
			sleep(holdMillis);
		}
		// The up event keeps the down time, so it pairs with the down event as one gesture.
		screen.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits until the stand-in has got at least the given number of commands on a port, and returns them. */
	static List<String> waitFor(int port, int count) {
		for (long end = System.currentTimeMillis() + 10000; GatewayStandIn.texts(port).size() < count && System.currentTimeMillis() < end;) {
			sleep(50);
		}
		// The failure message is the whole log, which shows what did arrive.
		assertTrue(GatewayStandIn.log().toString(), GatewayStandIn.texts(port).size() >= count);
		return GatewayStandIn.texts(port);
	}

	static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			// The InterruptedException is rethrown unchecked so that callers need no throws
			// clause.
			throw new RuntimeException(e);
		}
	}
}
