/*
 * Holds fixed texts and settings for the application as static members, each with a static getter,
 * so the class is used without making instances. Every field is a string literal. Only the host
 * and server names are read at call time, from Android string resources through the context held
 * by InitApplication. Public constants can be read directly or through their getters; private ones
 * only through getters. Apart from those two resource reads, no getter touches shared state or
 * depends on call order.
 */
package com.melvirex.utils;

import com.melvirex.activity.InitApplication;
import com.melvirex.activity.R;

/**
 * 
 * Class Name: ResourceStrings.java
 * 
 * Description: This class contains all the constants and string literals which
 * are required for the application.
 * 
 */
public class ResourceStrings {

	/**
	 * A public static final String literal is a compile-time constant, so Java copies its value
	 * into each caller when that caller is compiled; after changing this or any other public
	 * constant here, rebuild the callers too or they keep the old text.
	 */
	public static final String LOG_TAG = "IRULE";

	/**
	 * Version and build are private, so getVersion and getBuild are the only readers. Editing
	 * these literals takes effect without rebuilding callers, unlike the public constants.
	 */
	private static final String VERSION = "1.0.1";
	private static final String BUILD = "134";

	public static String getBuild() {
		return BUILD;
	}

	// Android tablet device name and model.
	private static final String DEVICE_KINDLE_FIRE_NAME = "Amazon";
	/**
	 * Manufacturer and model are kept as a pair and returned exactly as written, including case
	 * and the space inside the model text.
	 */
	private static final String DEVICE_KINDLE_FIRE_MODEL = "Kindle Fire";

	public static String getDeviceKindleFireName() {
		return DEVICE_KINDLE_FIRE_NAME;
	}
	public static String getDeviceKindleFireModel() {
		return DEVICE_KINDLE_FIRE_MODEL;
	}

	/**
	 * Private constant reached only through getPin; it is fixed in the class, not read from
	 * settings or resources.
	 */
	private static final String PIN = "1597";

	public static String getPin() {
		return PIN;
	}

	// Download feedbacks URL.
	private static final String APPLICATION_DOWNLOAD_FEEDBACKS_NAME = "feedbacks";
	/**
	 * Each download entry pairs a short name with a relative path under the same prefix. The path
	 * has no scheme, host or leading slash, so the base address has to come from the caller.
	 */
	private static final String APPLICATION_DOWNLOAD_FEEDBACKS_VALUE = "iruleweb/downloadFeedbacks";

	public static String getApplicationDownloadFeedbacksName() {
		return APPLICATION_DOWNLOAD_FEEDBACKS_NAME;
	}
	public static String getApplicationDownloadFeedbacksValue() {
		return APPLICATION_DOWNLOAD_FEEDBACKS_VALUE;
	}

	// Default user name and password strings.
	private static final String DEFAULT_USER_NAME = "template.user@company.example";
	/**
	 * Private, so the two getters below are the only way to read the default credentials.
	 */
	private static final String DEFAULT_PASSWORD = "YOUR_DEFAULT_PASSWORD";

	public static String getDefaultUserName() {
		return DEFAULT_USER_NAME;
	}
	public static String getDefaultPassword() {
		return DEFAULT_PASSWORD;
	}

	// Http gateway name.
	public static final String HTTP_GATEWAY_NAME = "HTTP";

	/**
	 * Returns the same text as the public field, so code may use either one; both give the gateway
	 * type text, distinct from NETWORK_GATEWAY_NAME below.
	 */
	public static String getHttpGatewayName() {
		return HTTP_GATEWAY_NAME;
	}

	// Default Gateway details for http gateway type.
	public static final String DEFAULT_GATEWAY_IP = "192.168.7.1";

	/**
	 * Default address, port and hardware address are all kept as text, so a caller that needs the
	 * port as a number must parse it, and nothing here checks their format.
	 */
	public static String getDefaultGatewayIp() {
		return DEFAULT_GATEWAY_IP;
	}
	public static final String DEFAULT_GATEWAY_PORT = "8080";

	public static String getDefaultGatewayPort() {
		return DEFAULT_GATEWAY_PORT;
	}
	/**
	 * Hardware address written with hyphen separators and upper-case hex digits; the getter
	 * returns it unchanged.
	 */
	public static final String DEFAULT_MAC_ADDRESS = "87-90-98-22-2F-5C";

	public static String getDefaultMacAddress() {
		return DEFAULT_MAC_ADDRESS;
	}

	// Add Gateway page wake on lan header strings.
	public static final String ADD_GATEWAY_HEADER_WOL = "Wake-on-LAN";
	/**
	 * Labels for the wake-on-LAN section are public constants, so the rebuild note on LOG_TAG
	 * applies to edits here.
	 */
	public static final String ADD_GATEWAY_LABEL_ENABLE_WOL = "Enable WOL";
	public static final String ADD_GATEWAY_LABEL_HTTP_METHOD = "HTTP Method";

	public static String getAddGatewayHeaderWol() {
		return ADD_GATEWAY_HEADER_WOL;
	}
	public static String getAddGatewayLabelEnableWol() {
		return ADD_GATEWAY_LABEL_ENABLE_WOL;
	}
	public static String getAddGatewayLabelHttpMethod() {
		return ADD_GATEWAY_LABEL_HTTP_METHOD;
	}

	// Strings for duplicate gateway name error.
	public static final String ADD_GATEWAY_DUPLICATE_NAME = "Error: The gateway name you entered already exists,Please rename";

	/**
	 * One fixed message with no slot for the name the user typed, so callers show it as is.
	 */
	public static String getAddGatewayDuplicateName() {
		return ADD_GATEWAY_DUPLICATE_NAME;
	}

	// Strings for http adn Network gateway type.
	public static final String ADD_GATEWAY_HEADER_GATEWAY_CONFIG = "Gateway Configuration";
	public static final String ADD_GATEWAY_DEFAULT_GATEWAY_NAME = "New Gateway";
	/**
	 * Both labels end in a space that belongs to the value, so joining a label directly to its
	 * field text leaves a gap without adding one.
	 */
	public static final String ADD_GATEWAY_LABEL_MAC_ADDRESS = "MAC Address ";
	public static final String ADD_GATEWAY_LABEL_DELAY = "Delay (sec) ";

	public static String getAddGatewayHeaderGatewayConfig() {
		return ADD_GATEWAY_HEADER_GATEWAY_CONFIG;
	}
	public static String getAddGatewayDefaultGatewayName() {
		return ADD_GATEWAY_DEFAULT_GATEWAY_NAME;
	}
	public static String getAddGatewayLabelMacAddress() {
		return ADD_GATEWAY_LABEL_MAC_ADDRESS;
	}
	public static String getAddGatewayLabelDelay() {
		return ADD_GATEWAY_LABEL_DELAY;
	}
	/**
	 * Text for the second gateway type, next to HTTP_GATEWAY_NAME; the two must stay distinct for
	 * code to tell the types apart.
	 */
	public static final String NETWORK_GATEWAY_NAME = "Network";

	public static String getNetworkGatewayName() {
		return NETWORK_GATEWAY_NAME;
	}

	// Rest response strings.
	public static final String SESSION_TOKEN_WRONG_PASSWORD = "wrong password";
	/**
	 * These two short lower-case texts differ in style from the sentence-style messages that
	 * follow; nothing in this class links any of them.
	 */
	public static final String SESSION_TOKEN_ERROR_MESSAGE = "user doesn't exist";
	public static final String REST_AUTHENTICATION_FAILED_MSG = "Incorrect Username or Password , Authentication Failed";
	public static final String SERVER_ERROR_MSG = "Unable to Communicate to Server";
	public static final String NO_WIFI_MSG = "Please Turn on your WIFI or 3G/4G";
	/**
	 * Coded errors share the ERROR:[n] prefix. SERVER_ERROR holds the code alone, while codes 601
	 * to 603 each add a description after a space.
	 */
	public static final String SERVER_ERROR = "ERROR:[600]";
	public static final String USER_NOT_LOGGED_IN = "ERROR:[601] User is not logged in.";
	public static final String NO_GATEWAYS_BACKUP = "ERROR:[602] Gateways backup is not available";
	public static final String NO_HANDSET = "ERROR:[603] Handset is not available";

	public static String getSessionTokenWrongPassword() {
		return SESSION_TOKEN_WRONG_PASSWORD;
	}
	public static String getSessionTokenErrorMessage() {
		return SESSION_TOKEN_ERROR_MESSAGE;
	}
	public static String getRestAuthenticationFailedMsg() {
		return REST_AUTHENTICATION_FAILED_MSG;
	}
	public static String getServerErrorMsg() {
		return SERVER_ERROR_MSG;
	}
	public static String getNoWifiMsg() {
		return NO_WIFI_MSG;
	}
	public static String getServerError() {
		return SERVER_ERROR;
	}
	public static String getUserNotLoggedIn() {
		return USER_NOT_LOGGED_IN;
	}
	public static String getNoGatewaysBackup() {
		return NO_GATEWAYS_BACKUP;
	}
	public static String getNoHandset() {
		return NO_HANDSET;
	}

	// Strings for gesture mapping.
	private static final String GESTURE_SINGLE_TAP_ONE_FINGER = "Single tap with one finger";
	/**
	 * Twelve gesture texts: single tap and double tap, then swipe left, right, up and down, each
	 * with one or two fingers. They are private, so each is read through its matching getter
	 * below.
	 */
	private static final String GESTURE_SINGLE_TAP_TWO_FINGER = "Single tap with two fingers";
	private static final String GESTURE_DOUBLE_TAP_ONE_FINGER = "Double tap with one finger";
	private static final String GESTURE_DOUBLE_TAP_TWO_FINGER = "Double tap with two fingers";
	private static final String GESTURE_SWIPE_LEFT_ONE_FINGER = "Swipe left with one finger";
	private static final String GESTURE_SWIPE_LEFT_TWO_FINGER = "Swipe left with two fingers";
	private static final String GESTURE_SWIPE_RIGHT_ONE_FINGER = "Swipe right with one finger";
	private static final String GESTURE_SWIPE_RIGHT_TWO_FINGER = "Swipe right with two fingers";
	private static final String GESTURE_SWIPE_UP_ONE_FINGER = "Swipe up with one finger";
	private static final String GESTURE_SWIPE_UP_TWO_FINGER = "Swipe up with two fingers";
	private static final String GESTURE_SWIPE_DOWN_ONE_FINGER = "Swipe down with one finger";
	private static final String GESTURE_SWIPE_DOWN_TWO_FINGER = "Swipe down with two fingers";

	public static String getGestureSingleTapOneFinger() {
		return GESTURE_SINGLE_TAP_ONE_FINGER;
	}
	public static String getGestureSingleTapTwoFinger() {
		return GESTURE_SINGLE_TAP_TWO_FINGER;
	}
	public static String getGestureDoubleTapOneFinger() {
		return GESTURE_DOUBLE_TAP_ONE_FINGER;
	}
	public static String getGestureDoubleTapTwoFinger() {
		return GESTURE_DOUBLE_TAP_TWO_FINGER;
	}
	public static String getGestureSwipeLeftOneFinger() {
		return GESTURE_SWIPE_LEFT_ONE_FINGER;
	}
	public static String getGestureSwipeLeftTwoFinger() {
		return GESTURE_SWIPE_LEFT_TWO_FINGER;
	}
	public static String getGestureSwipeRightOneFinger() {
		return GESTURE_SWIPE_RIGHT_ONE_FINGER;
	}
	public static String getGestureSwipeRightTwoFinger() {
		return GESTURE_SWIPE_RIGHT_TWO_FINGER;
	}
	public static String getGestureSwipeUpOneFinger() {
		return GESTURE_SWIPE_UP_ONE_FINGER;
	}
	public static String getGestureSwipeUpTwoFinger() {
		return GESTURE_SWIPE_UP_TWO_FINGER;
	}
	public static String getGestureSwipeDownOneFinger() {
		return GESTURE_SWIPE_DOWN_ONE_FINGER;
	}
	public static String getGestureSwipeDownTwoFinger() {
		return GESTURE_SWIPE_DOWN_TWO_FINGER;
	}

	// Download urls and option menu texts.
	private static final String APPLICATION_DOWNLOAD_HANDSET_NAME = "handset";
	/**
	 * Names and paths follow one pattern: the path is the prefix, then download, then the name
	 * with its first letter capitalised. For example, the name panels pairs with the path ending
	 * in downloadPanels, and the name panel with downloadPanel.
	 */
	private static final String APPLICATION_DOWNLOAD_HANDSET_VALUE = "iruleweb/downloadHandset";
	private static final String APPLICATION_DOWNLOAD_HANDSETS_NAME = "handsets";
	private static final String APPLICATION_DOWNLOAD_HANDSETS_VALUE = "iruleweb/downloadHandsets";
	private static final String APPLICATION_DOWNLOAD_DEVICES_NAME = "devices";
	private static final String APPLICATION_DOWNLOAD_DEVICES_VALUE = "iruleweb/downloadDevices";
	private static final String APPLICATION_DOWNLOAD_DEVICE_NAME = "device";
	private static final String APPLICATION_DOWNLOAD_DEVICE_VALUE = "iruleweb/downloadDevice";
	private static final String APPLICATION_DOWNLOAD_PANELS_NAME = "panels";
	private static final String APPLICATION_DOWNLOAD_PANELS_VALUE = "iruleweb/downloadPanels";
	private static final String APPLICATION_DOWNLOAD_PANEL_NAME = "panel";
	private static final String APPLICATION_DOWNLOAD_PANEL_VALUE = "iruleweb/downloadPanel";
	private static final String APPLICATION_DOWNLOAD_IMAGES_NAME = "images";
	private static final String APPLICATION_DOWNLOAD_IMAGES_VALUE = "iruleweb/downloadImages";
	/**
	 * Option menu labels are plain text, so the menu shows them exactly as written here.
	 */
	private static final String APPLICATION_OPTION_MENU_OPTION_PANEL_TEXT = "Panels";
	private static final String APPLICATION_OPTION_MENU_OPTION_GATEWAY_TEXT = "Gateways";
	private static final String APPLICATION_OPTION_MENU_OPTION_DEVICE_TEXT = "Devices";
	private static final String APPLICATION_OPTION_MENU_OPTION_SETTINGS_TEXT = "Settings";
	private static final String APPLICATION_OPTION_MENU_OPTION_SYNCRONIZE_TEXT = "Sync";

	public static String getApplicationDownloadHandsetName() {
		return APPLICATION_DOWNLOAD_HANDSET_NAME;
	}
	public static String getApplicationDownloadHandsetValue() {
		return APPLICATION_DOWNLOAD_HANDSET_VALUE;
	}
	public static String getApplicationDownloadDevicesName() {
		return APPLICATION_DOWNLOAD_DEVICES_NAME;
	}
	public static String getApplicationDownloadDevicesValue() {
		return APPLICATION_DOWNLOAD_DEVICES_VALUE;
	}
	public static String getApplicationDownloadDeviceName() {
		return APPLICATION_DOWNLOAD_DEVICE_NAME;
	}
	public static String getApplicationDownloadDeviceValue() {
		return APPLICATION_DOWNLOAD_DEVICE_VALUE;
	}
	public static String getApplicationDownloadPanelsName() {
		return APPLICATION_DOWNLOAD_PANELS_NAME;
	}
	public static String getApplicationDownloadPanelsValue() {
		return APPLICATION_DOWNLOAD_PANELS_VALUE;
	}
	public static String getApplicationDownloadPanelName() {
		return APPLICATION_DOWNLOAD_PANEL_NAME;
	}
	public static String getApplicationDownloadPanelValue() {
		return APPLICATION_DOWNLOAD_PANEL_VALUE;
	}
	public static String getApplicationDownloadImagesName() {
		return APPLICATION_DOWNLOAD_IMAGES_NAME;
	}
	public static String getApplicationDownloadImagesValue() {
		return APPLICATION_DOWNLOAD_IMAGES_VALUE;
	}
	/**
	 * Its matching path getter, getApplicationDownloadHandsetsValue, sits further down, next to
	 * getVersion.
	 */
	public static String getApplicationDownloadHandsetsName() {
		return APPLICATION_DOWNLOAD_HANDSETS_NAME;
	}
	public static String getApplicationOptionMenuOptionPanelText() {
		return APPLICATION_OPTION_MENU_OPTION_PANEL_TEXT;
	}
	public static String getApplicationOptionMenuOptionGatewayText() {
		return APPLICATION_OPTION_MENU_OPTION_GATEWAY_TEXT;
	}
	public static String getApplicationOptionMenuOptionDeviceText() {
		return APPLICATION_OPTION_MENU_OPTION_DEVICE_TEXT;
	}
	public static String getApplicationOptionMenuOptionSettingsText() {
		return APPLICATION_OPTION_MENU_OPTION_SETTINGS_TEXT;
	}
	public static String getApplicationOptionMenuOptionSyncronizeText() {
		return APPLICATION_OPTION_MENU_OPTION_SYNCRONIZE_TEXT;
	}

	// Strings for synchronize page.
	private static final String SYNCRONIZE_PAGE_HANDSET_DEFAULT_TEXT = "Update Handsets";
	/**
	 * Five labels for the synchronize page, private and read only through the getters below.
	 */
	private static final String SYNCRONIZE_PAGE_HANDSET_PHONE_TEXT = "Android Phone";
	private static final String SYNCRONIZE_PAGE_HANDSET_TABLET_TEXT = "Android Tablet";
	private static final String SYNCRONIZE_PAGE_BACKUP_GATEWAY_TEXT = "Backup Gateway";
	private static final String SYNCRONIZE_PAGE_RESTORE_GATEWAY_TEXT = "Restore Gateway";

	public static String getSyncronizePageHandsetDefaultText() {
		return SYNCRONIZE_PAGE_HANDSET_DEFAULT_TEXT;
	}
	public static String getSyncronizePageHandsetPhoneText() {
		return SYNCRONIZE_PAGE_HANDSET_PHONE_TEXT;
	}
	public static String getSyncronizePageHandsetTabletText() {
		return SYNCRONIZE_PAGE_HANDSET_TABLET_TEXT;
	}
	public static String getSyncronizePageBackupGatewayText() {
		return SYNCRONIZE_PAGE_BACKUP_GATEWAY_TEXT;
	}
	public static String getSyncronizePageRestoreGatewayText() {
		return SYNCRONIZE_PAGE_RESTORE_GATEWAY_TEXT;
	}

	// Host and Server names, read from the application resources.
	public static String getHOST_NAME() {
		// Looks up the resource on every call and keeps no cache, so InitApplication.context must
		// be set first; if it is null, the call throws NullPointerException. Because the value
		// comes through Android Resources, it can vary with resource qualifiers such as locale.
		return InitApplication.context.getResources().getString(R.string.host_name);
	}
	public static String getSERVER_NAME() {
		// Same lookup as getHOST_NAME for the server name resource, with the same need for the
		// context to be set.
		return InitApplication.context.getResources().getString(R.string.server_name);
	}

	public static String getVersion() {
		return VERSION;
	}
	/**
	 * Pairs with getApplicationDownloadHandsetsName above; like the other paths it is relative and
	 * has no host.
	 */
	public static String getApplicationDownloadHandsetsValue() {
		return APPLICATION_DOWNLOAD_HANDSETS_VALUE;
	}

	// Strings for Devices list item , if no devices added.
	private static final String NO_DEVICE_TEXT = "** No Devices Added **";

	/**
	 * The asterisks and spaces are part of the returned text, so a list showing it needs no extra
	 * formatting.
	 */
	public static String getNoDeviceText() {
		return NO_DEVICE_TEXT;
	}

	// Strings for Gateways list item , if no gateways added.
	private static final String NO_GATEWAYS_TEXT = "** No Gateways Present **";

	/**
	 * Uses the same asterisk format as the no-device text, so the two empty-list entries look
	 * alike.
	 */
	public static String getNoGatewaysText() {
		return NO_GATEWAYS_TEXT;
	}

	// Gmail authentication host name.
	private static final String GMAIL_AUTH_HOST = "www.google.com/accounts/ClientLogin";

	/**
	 * The value holds a host followed by a path and no scheme, so a caller building a request must
	 * add the scheme itself.
	 */
	public static String getGmailAuthHost() {
		return GMAIL_AUTH_HOST;
	}

	// Progress bar messages.
	private static final String PROGRESS_BAR_SYNCH_MSG = "Synchronizing...";
	/**
	 * Message and title for the synchronizing progress display.
	 */
	private static final String PROGRESS_BAR_TITLE_SYNCH_MSG = "Please Wait";

	public static String getProgressBarSynchMsg() {
		return PROGRESS_BAR_SYNCH_MSG;
	}
	public static String getProgressBarTitleSynchMsg() {
		return PROGRESS_BAR_TITLE_SYNCH_MSG;
	}

	// Message to show while Application Exits
	private static final String EXIT_APP_DIALOG_MSG = "Are you sure you want to exit the Application ?";

	/**
	 * Fixed confirmation text; it holds no application name or other data filled in at run time.
	 */
	public static String getExitAppDialogMsg() {
		return EXIT_APP_DIALOG_MSG;
	}

	// Message to show while Application Loads
	private static final String PROGRESS_BAR_LOAD_MSG = "Initializing Application...";

	/**
	 * Shown while the application loads, separate from the synchronizing message above.
	 */
	public static String getProgressBarLoadMsg() {
		return PROGRESS_BAR_LOAD_MSG;
	}

	// Barnes &Noble devie name.
	private static final String DEVICE_BARNES_NOBLE_NAME = "Barnes&Noble";

	/**
	 * Manufacturer text with no spaces around the ampersand, returned exactly as written.
	 */
	public static String getDeviceBarnesNobleName() {
		return DEVICE_BARNES_NOBLE_NAME;
	}

	// Message to show when user wants to delete the gateway.
	private static final String DELETE_GATEWAY_MSG = "Are you sure you want to delete the Gateway ?";

	/**
	 * Confirmation text that does not name which gateway is being deleted.
	 */
	public static String getDeleteGatewayMsg() {
		return DELETE_GATEWAY_MSG;
	}

	// Date time error text and the message shown for it.
	private static final String DATE_TIME_ERROR = "No peer certificate";

	/**
	 * The two date-time constants pair a low-level error text with a message for the user. Nothing
	 * here connects them, so any matching of the first and showing of the second is done by
	 * callers.
	 */
	public static String getDateTimeError() {
		return DATE_TIME_ERROR;
	}
	private static final String DATE_TIME_ERROR_MSG = "Please check your date and time";

	public static String getDateTimeErrorMsg() {
		return DATE_TIME_ERROR_MSG;
	}
}
