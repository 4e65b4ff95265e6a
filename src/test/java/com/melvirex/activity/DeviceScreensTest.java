/*
 * Each test starts from the stored demo handset and a launched app, then drives the devices list
 * and device details, or opens the gateway detail and splash screens directly. Gateways are set up
 * through GatewayScreensTest.addGateway or GatewayUIDataManager, the same data manager the app
 * reads.
 */
package com.melvirex.activity;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.EditText;

import com.melvirex.datamanager.GatewayUIDataManager;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;

/** J24 devices page and device details, J25 the screens only the manifest names. */
public class DeviceScreensTest extends ScreenTestBase {

	@Before
	public void startWithDemoData() throws Exception {
		storeHandset();
		launch();
	}

	@Test
	public void deviceDetailsShowAndRemoveTheDevicesGateway() throws Exception {
		GatewayScreensTest.addGateway("Network", "Den", 4006, 4);
		UserDefinedGateways.gatewayCategory = null; // no gateway screen visited since the start
		menu(2);
		assertEquals(Arrays.asList("Devices List", "TV", "Projector", "Screen", "Receiver", "Media Player"), texts());
		// Receiver is the fourth row, device 4, which addGateway put on channel 1 of the Network
		// gateway Den; its status reads name, type and channel.
		tap(3);
		assertEquals(Arrays.asList("Receiver", "Gateway Connection", "Status", "DEN..Network..1", "Device Configuration", "Name", "Receiver",
				"Vendor", "Acme", "Model", "AVR-400", "Feedbacks", "Receiver"), texts());
		menu(0);
		// Confirming clears the status, removes the DEN path from devices.xml and drops device 4
		// from the connection kept under NETWORKDEN.
		answer(BUTTON_POSITIVE);
		assertTrue(texts().contains(DeviceDetails.NOT_CONNECTED));
		assertFalse(file("devices.xml").contains("DEN"));
		assertFalse(InitApplication.gatewayConnectionCollection.get("NETWORKDEN").getGetwayDevices().contains(4));
	}

	@Test
	public void aDeviceWithNoGatewayHasNothingToRemove() throws Exception {
		menu(2);
		// TV, the first device, has no gateway in the demo data, so the remove item only shows an
		// alert.
		tap(0);
		assertTrue(texts().containsAll(Arrays.asList(DeviceDetails.NOT_CONNECTED, "TV", "No feedbacks attached")));
		menu(0);
		assertEquals("Alert: No gateway connection found to delete", dialogText());
	}

	@Test
	public void gatewayDetailAndSplashScreenOpen() throws Exception {
		GatewayScreensTest.addGateway("Network", "Den", 4006, 4);
		// GatewayDetail is opened directly, so the category and name statics are set first.
		UserDefinedGateways.gatewayCategory = "Network";
		GatewayDetail.gatewayName = "Den";
		open(GatewayDetail.class);
		assertEquals(Arrays.asList("Melvirex Remote", "Network", "Devices", "Gateway Configuration", "Name", "IPv4 Address", "Port"), texts());
		EditText name = find(top().getWindow().getDecorView(), EditText.class);
		assertEquals("Den", name.getHint().toString());
		assertFalse(open(SplashScreen.class).isFinishing());
		assertEquals(0, ((ViewGroup) top().findViewById(android.R.id.content)).getChildCount());
	}

	@Test
	public void gatewayDetailShowsEachChannelsDeviceAndKeepsAClearedField() throws Exception {
		GatewayUIDataManager gateways = GatewayUIDataManager.getGatewayUIDataManager(InitApplication.context, InitApplication.dataManager);
		// Device 0 on channel 0 creates the GC-100-6 gateway Hall; device 4 then goes on channel 2
		// of type IR, listed as Channel 2 with Receiver.
		gateways.assignDevicetoGateway(0, "GC-100-6", "Hall", "Hall", "127.0.0.6", null, null, null, null, 4998, 0, false, 10);
		gateways.assignDevicetoGateway(4, "GC-100-6", "Hall", "Hall", "127.0.0.6", null, null, null, "IR", 4998, 2, false, 10);
		UserDefinedGateways.gatewayCategory = "GC-100-6";
		GatewayDetail.gatewayName = "Hall";
		GatewayDetail detail = (GatewayDetail) open(GatewayDetail.class);
		assertTrue(texts().containsAll(Arrays.asList("IR", "Channel 1", "Channel 2   Receiver", "Channel 3")));
		EditText name = (EditText) detail.getListAdapter().getView(detail.gatewayNameIndex, null, detail.getListView());
		// Typing and then clearing the name must still leave the row an EditText to type into.
		name.setText("Hal");
		name.setText("");
		assertTrue(detail.getListAdapter().getView(detail.gatewayNameIndex, null, detail.getListView()) instanceof EditText);
	}
}
