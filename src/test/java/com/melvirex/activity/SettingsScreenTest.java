/*
 * Checks that the MENU moves between screens, that settings are written to settings.xml on Back
 * and on exit and read back after a relaunch, that sync refuses without a login, and that
 * DESCrypter ciphertext made under one key fails under another.
 */
package com.melvirex.activity;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Process;
import android.widget.CheckBox;
import android.widget.EditText;

import com.melvirex.utils.DESCrypter;
import com.melvirex.utils.ResourceStrings;

import java.util.Arrays;

import javax.crypto.BadPaddingException;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowProcess;

/** J2 the options menu between screens, J3 the settings screen. */
public class SettingsScreenTest extends ScreenTestBase {

	static final String[] BOXES = {"Make sound on tap", "Vibrate on tap", "Prevent system lock", "Lock Settings"};

	@Before
	public void firstRunSettings() {
		// These flags are static, so they are cleared before every test; otherwise one test's
		// ticks would carry into the next.
		SettingsPage.SOUND = SettingsPage.VIBRATE = SettingsPage.PREVENT_LOCK = SettingsPage.PARENTAL_LOCK = false;
	}

	@Test
	public void menuMovesBetweenScreens() throws Exception {
		storeHandset();
		assertTrue(launch() instanceof StartApplicationLaunch);
		assertTrue(menu(1) instanceof GatewayListMain);
		assertTrue(menu(2) instanceof DevicesPage);
		assertTrue(menu(3) instanceof SettingsPage);
		assertTrue(menu(1) instanceof GatewayListMain);
		assertTrue(menu(3) instanceof SettingsPage);
		assertTrue(menu(0) instanceof PanelListView);
		assertEquals(Arrays.asList("Panels List", "Living Room", "Receiver"), texts());
	}

	@Test
	public void settingsAreSavedAndShownAfterARestart() throws Exception {
		assertTrue(launch() instanceof SettingsPage);
		type("UserName", "ann@example.com");
		type("Password", "secret");
		for (String box : BOXES) {
			check(box);
		}
		type("PIN :", "1234");
		Activity settings = top();
		back();
		assertTrue(settings.isFinishing());
		String xml = file("settings.xml");
		assertTrue(xml, xml.contains("<Username>ann@example.com</Username>") && xml.contains("<Pin>1234</Pin>"));
		// The password must be stored, but not as plain text.
		assertFalse(xml, xml.contains("secret") || xml.contains("<Password></Password>"));

		// launch() resets static state, so the values checked below must survive that reset.
		launch();
		assertEquals("ann@example.com", field("UserName", EditText.class).getText().toString());
		assertEquals("secret", field("Password", EditText.class).getText().toString());
		for (String box : BOXES) {
			assertTrue(box, field(box, CheckBox.class).isChecked());
		}
		assertEquals("1234", field("PIN :", EditText.class).getText().toString());
		assertTrue(texts().containsAll(Arrays.asList("Version", ResourceStrings.getVersion(), "Build Number", ResourceStrings.getBuild())));

		type("UserName", "bob@example.com");
		tap(1, 5); // Exit Application
		assertEquals("Exit Application: " + ResourceStrings.getExitAppDialogMsg(), dialogText());
		answer(BUTTON_POSITIVE);
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
		// The username typed just before exit is saved, though Back was never pressed.
		assertTrue(file("settings.xml").contains("<Username>bob@example.com</Username>"));
	}

	@Test
	public void syncAndOtherScreensNeedWhatTheyRestOn() throws Exception {
		launch();
		assertTrue(menu(1) instanceof SettingsPage); // no download yet: no gateways screen
		type("UserName", "ann@example.com");
		back();
		launch();
		// Menu item 4 is sync; with only a username typed it stays on Settings and shows the
		// error.
		assertTrue(menu(4) instanceof SettingsPage);
		assertEquals("Error: Please Provide user name and password", dialogText());
	}

	/** A password stored under an earlier key fails to decrypt, instead of giving the last one decrypted. */
	@Test
	public void aPasswordStoredUnderAnotherKeyFailsToDecrypt() throws Exception {
		DESCrypter des = new DESCrypter();
		des.setPublicKey("DES_KEY_PLACEHOLDER");
		String stored = des.encrypt("secret");
		des.setPublicKey("CHANGEME");
		// A fresh round trip under the second key works, so the failure below comes from the key
		// change, not the cipher.
		assertEquals("1234", des.decrypt(des.encrypt("1234")));
		assertThrows(BadPaddingException.class, () -> des.decrypt(stored));
	}
}
