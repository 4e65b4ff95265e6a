/*
 * Starts the app once with no stored files and once with a handset's panels, panel1 and devices
 * stored, and checks which screen opens and that panel 1 becomes the current panel.
 */
package com.melvirex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;

/** J1: the start opens Settings on a first run, else the home panel. */
public class StartTest extends AppTestBase {

	@Test
	public void firstRunOpensSettings() throws Exception {
		assertTrue(start() instanceof SettingsPage);
	}

	@Test
	public void storedPanelsOpenTheHomePanel() throws Exception {
		store("handset1/panels.xml", "panels.xml");
		store("panel1.xml", "panel1.xml");
		store("handset1/devices.xml", "devices.xml");
		Activity screen = start();
		assertTrue(screen instanceof StartApplicationLaunch);
		assertEquals("1", StartApplicationLaunch.panelId);
	}
}
