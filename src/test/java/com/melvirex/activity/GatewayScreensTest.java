package com.melvirex.activity;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.melvirex.data.devices.Devices;
import com.melvirex.data.gateways.Gateways;
import com.melvirex.datamanager.GatewayUIDataManager;
import com.melvirex.gatewaytypes.GatewayConnection;
import com.melvirex.paging.GatewayConnectThread;
import com.melvirex.utils.ResourceStrings;

import java.util.Arrays;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import stubs.GatewayStandIn;

/** J19 gateway lists, J20 add/edit a gateway, J22 delete one, J23 assign devices to a channel. */
public class GatewayScreensTest extends ScreenTestBase {

	@BeforeClass
	public static void startGateways() throws Exception {
		GatewayStandIn.start("--addr", "127.0.0.6", "--http", "8086", "--net", "4006", "--wol", "9006", "--beacon", "0");
	}

	@AfterClass
	public static void stopGateways() {
		GatewayStandIn.stop();
	}

	@Before
	public void startWithDemoData() throws Exception {
		storeHandset();
		launch();
	}

	/** Adds a gateway, assigns a device to its channel 1 and saves both, as the gateway screens do. */
	static void addGateway(String type, String name, int port, int device) {
		GatewayUIDataManager gateways = GatewayUIDataManager.getGatewayUIDataManager(InitApplication.context, InitApplication.dataManager);
		// The first call, device 0 on channel 0, stores the gateway itself; the second puts the
		// device on channel 1 with the type as channel type.
		gateways.assignDevicetoGateway(0, type, name, name, "127.0.0.6", null, null, null, null, port, 0, false, 10);
		gateways.assignDevicetoGateway(device, type, name, name, "127.0.0.6", null, null, null, type, port, 1, false, 10);
		InitApplication.dataManager.writeDataObjectModelById(null, Devices.class.getName(), "devices.xml", null, false);
		InitApplication.dataManager.writeDataObjectModelById(null, Gateways.class.getName(), "gateways.xml", null, false);
	}

	/** Stores an HTTP gateway Alpha with user ann, password pw and method POST, as its screen saves it. */
	static void addAlpha() {
		GatewayUIDataManager.getGatewayUIDataManager(InitApplication.context, InitApplication.dataManager)
				.assignDevicetoGateway(0, "HTTP", "Alpha", "Alpha", "127.0.0.6", "ann", "pw", null, "POST", 8086, 0, false, 10);
		// Only gateways.xml is written, since no device is assigned.
		InitApplication.dataManager.writeDataObjectModelById(null, Gateways.class.getName(), "gateways.xml", null, false);
	}

	@Test
	public void editsMadeBeforeTickingWolAreSaved() throws Exception {
		addAlpha();
		menu(1);
		// HTTP is the second category and Alpha its only gateway; the edits come before the WOL
		// box is ticked and back saves them, so all four must reach the file.
		tap(1);
		tap(0);
		type("UserName", "bob");
		type("Password", "secret");
		click("Put");
		check("Enable WOL");
		back();
		String xml = file("gateways.xml");
		for (String saved : new String[] {"httpUserName=\"bob\"", "httpPassword=\"secret\"", "method=\"PUT\"", "enableWOL=\"true\""}) {
			assertTrue(saved + " in " + xml, xml.contains(saved));
		}
	}

	@Test
	public void deleteTakesTheStoredGatewayEvenRenamedAndTheNextNewOneStartsEmpty() throws Exception {
		addAlpha();
		menu(1);
		tap(1);
		tap(0);
		// The new name is typed but not saved; deleting must still remove the stored Alpha.
		type("Name", "Gamma");
		menu(0);
		answer(BUTTON_POSITIVE);
		assertEquals(Arrays.asList("Gateways", "** No Gateways Present **"), texts());
		assertFalse(file("gateways.xml").contains("Alpha"));
		menu(0); // the list's add item
		assertEquals("", field("UserName", EditText.class).getText().toString());
		assertEquals("", field("Password", EditText.class).getText().toString());
		// Whatever back saves for the new gateway must not carry Alpha's POST method.
		back();
		assertFalse(file("gateways.xml").contains("method=\"POST\""));
	}

	@Test
	public void categoriesLeadToModelsAndTheUsersGateways() throws Exception {
		addGateway("Network", "Den", 4006, 4);
		menu(1);
		// Den of type Network shows only under Network, and the HTTP list shows its placeholder
		// row.
		assertEquals(Arrays.asList("Gateway Types", "Global Cache", "HTTP", "Network"), texts());
		tap(0);
		assertEquals(Arrays.asList("Global Cache", "GC-100-6", "GC-100-12", "iTach IR", "iTach RS232", "iTach Relay"), texts());
		back();
		tap(1);
		assertEquals(Arrays.asList("Gateways", "** No Gateways Present **"), texts());
		back();
		tap(2);
		assertEquals(Arrays.asList("Gateways", "Den"), texts());
	}

	@Test
	public void addAndEditAnHttpGatewaySavesAndConnectsIt() throws Exception {
		menu(1);
		tap(1);
		assertTrue(tap(0) instanceof AddNewGateway);
		type("Name", "Player");
		type("IPv4 Address", "127.0.0.6");
		type("Port", "8086");
		type("UserName", "ann");
		type("Password", "pw");
		click("Post");
		check("Enable WOL");
		type("MAC Address", "00-11-22-33-44-55");
		type("Delay (sec)", "2");
		assertTrue(tap(1, 0) instanceof AddNewGateway); // a configuration row opens no channel
		assertTrue(tap(0, 0) instanceof SelectedDeviceList); // the channel row saves and opens the channel
		// Two backs return through the add screen, which saves the gateway, to the HTTP list.
		back();
		back();
		assertEquals(Arrays.asList("Gateways", "Player"), texts());
		String xml = file("gateways.xml");
		for (String saved : new String[] {"name=\"Player\"", "method=\"POST\"", "connectionDelay=\"2\"", "ipAddress=\"127.0.0.6\"",
				"ipPort=\"8086\"", "macAddress=\"00-11-22-33-44-55\"", "httpUserName=\"ann\"", "httpPassword=\"pw\"", "enableWOL=\"true\""}) {
			assertTrue(saved + " in " + xml, xml.contains(saved));
		}
		// Edit: the screen shows what was saved; a new port is saved and the connection follows it.
		tap(0);
		assertTrue(texts().containsAll(Arrays.asList("Player", "127.0.0.6", "8086", "ann", "00-11-22-33-44-55", "2")));
		type("Port", "8087");
		back();
		assertTrue(file("gateways.xml").contains("ipPort=\"8087\""));
		GatewayConnection player = InitApplication.gatewayConnectionCollection.get("HTTPPLAYER");
		// The connection under HTTPPLAYER now uses the new port without the app being relaunched.
		assertEquals("127.0.0.6:8087", player.getCurrentIP() + ":" + player.getCurrentPort());
	}

	@Test
	public void deletingAGatewayRemovesItAndItsDevices() throws Exception {
		addGateway("HTTP", "Alpha", 8086, 5);
		addGateway("HTTP", "Beta", 8086, 1);
		menu(1);
		tap(1);
		// Alpha, the first row, is deleted with device 5, whose path in devices.xml uses ALPHA;
		// Beta and its path stay.
		longPress(0, "Delete Gateway");
		answer(BUTTON_POSITIVE);
		assertEquals(Arrays.asList("Gateways", "Beta"), texts());
		assertFalse(file("gateways.xml").contains("Alpha"));
		assertFalse(file("devices.xml").contains("ALPHA"));
		assertTrue(file("devices.xml").contains("BETA"));
		tap(0);
		menu(0); // AddNewGateway's delete item
		answer(BUTTON_POSITIVE);
		assertEquals(Arrays.asList("Gateways", "** No Gateways Present **"), texts());
		assertFalse(file("gateways.xml").contains("Beta"));
		assertFalse(file("devices.xml").contains("BETA"));
	}

	@Test
	public void addingAndRemovingADeviceOnAChannel() throws Exception {
		menu(1);
		tap(2);
		tap(0);
		type("Name", "Den");
		type("IPv4 Address", "127.0.0.6");
		type("Port", "4006");
		// The channel row saves the new gateway before the selected devices list opens, empty at
		// first.
		tap(0, 0);
		assertEquals(Arrays.asList("Selected Devices list", "** No Devices Added **"), texts());
		menu(0);
		assertEquals(Arrays.asList("Devices List", "TV", "Projector", "Screen", "Receiver", "Media Player"), texts());
		tap(3);
		assertEquals(Arrays.asList("Selected Devices list", "Receiver"), texts());
		back();
		back();
		// Whitespace is stripped so the check does not depend on indentation; the path holds the
		// upper-cased type and name, then the channel type and channel 1.
		assertTrue(file("devices.xml").replaceAll("\\s", "").contains("name=\"Receiver\"><Path><DataElementid=\"0\"name=\"NETWORK\"/>"
				+ "<DataElementid=\"0\"name=\"DEN\"/><DataElementid=\"0\"name=\"Network\"/><DataElementid=\"0\"name=\"1\"/></Path>"));
		// The gateway's connection now has the device and reaches it at the address typed.
		GatewayConnection den = InitApplication.gatewayConnectionCollection.get("NETWORKDEN");
		// run is called on the test thread rather than started, so the connection to port 4006 is
		// made before the assertion checks device 4.
		new GatewayConnectThread(den, "Receiver", 4, "Network", 1, "127.0.0.6", 4006, 5000, false).run();
		assertTrue(den.isConnectionAlive("4"));
		// Delete Device
		tap(0);
		tap(0, 0);
		// Removal starts from the gateway again: its first row, its channel, then a long press on
		// the Receiver row.
		longPress(0, "Delete Device");
		answer(BUTTON_POSITIVE);
		assertEquals(Arrays.asList("Selected Devices list", "** No Devices Added **"), texts());
		back();
		back();
		assertFalse(file("devices.xml").contains("DEN"));
	}

	@Test
	public void aNewGatewayCannotTakeAnExistingName() throws Exception {
		addGateway("HTTP", "Alpha", 8086, 5);
		menu(1);
		tap(1);
		menu(0); // the list's add item
		type("Name", "Alpha");
		// With a duplicate name back stays on the screen and a dialog explains; once dismissed,
		// the name can be changed and saved.
		assertTrue(back() instanceof AddNewGateway);
		assertTrue(dialogText().startsWith(ResourceStrings.getAddGatewayDuplicateName()));
		answer(BUTTON_POSITIVE);
		type("Name", "Beta");
		back();
		assertEquals(Arrays.asList("Gateways", "Alpha", "Beta"), texts());
	}

	@Test
	public void aNewGatewaysNameFollowsTheHighestNumberedDefaultName() throws Exception {
		// With New Gateway and New Gateway(1) stored, the next default takes the number after the
		// highest, 2.
		addGateway("HTTP", "New Gateway(1)", 8086, 5);
		addGateway("HTTP", "New Gateway", 8086, 1);
		menu(1);
		tap(1);
		menu(0); // the list's add item
		assertTrue(texts().toString(), texts().contains("New Gateway(2)"));
		back();
	}

	/** Devices on channels 1, 2, 1 of one gateway; an edit without an address keeps the gateway's address. */
	@Test
	public void aChannelMetAgainKeepsItsDevicesAndAnEditWithoutAddressKeepsIt() throws Exception {
		GatewayUIDataManager gateways = GatewayUIDataManager.getGatewayUIDataManager(InitApplication.context, InitApplication.dataManager);
		gateways.assignDevicetoGateway(0, "GC-100-6", "Den", "Den", "127.0.0.6", null, null, null, null, 0, 0, false, 0);
		for (int[] device : new int[][] {{1, 1}, {2, 2}, {3, 1}}) {
			// Channels 1, 2 and 1 leave two devices, 1 and 3, under channel 1 of type IR.
			gateways.assignDevicetoGateway(device[0], "GC-100-6", "Den", "Den", "127.0.0.6", null, null, null, "IR", 0, device[1], false, 0);
		}
		assertEquals(2, gateways.getGatewayDetails("GC-100-6", "Den").getGatewayChannels("IR").get(1).size());
		gateways.assignDevicetoGateway(0, "GC-100-6", "Den", "Den", null, null, null, null, null, 4998, 0, false, 0);
		assertEquals("127.0.0.6", InitApplication.gatewayConnectionCollection.get("GC-100-6DEN").getCurrentIP());
	}

	@Test
	public void aChannelWithNoUnassignedDeviceLeft() throws Exception {
		// handset2's devices.xml replaces handset1's and the app is launched again to read it;
		// once addGateway assigns device 1, the list finds no unassigned device.
		store("handset2/devices.xml", "devices.xml");
		launch();
		addGateway("Network", "Den", 4006, 1);
		menu(1);
		tap(2);
		tap(0);
		tap(0, 0);
		menu(0);
		assertEquals(Arrays.asList("Devices List", "** No Unassigned Device Found**"), texts());
		// Tapping the placeholder row keeps the list open.
		assertTrue(tap(0) instanceof DeviceList);
	}
}
