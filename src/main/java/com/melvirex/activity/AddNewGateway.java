/*
 * Shows an add/edit form for one gateway of the category held in
 * UserDefinedGateways.gatewayCategory, laid out as an expandable list: protocol groups with
 * channel rows (or a single "Devices" row for HTTP and network categories), then a configuration
 * group, an HTTP method group for HTTP, and a Wake-on-LAN group for network and HTTP.
 * fillListContent rebuilds two index-aligned lists, gatewayProtocols (group headers) and child
 * (rows per group), from the data manager and the static draft fields, then installs a fresh
 * adapter. The adapter's text watchers, checkbox and radio buttons write edits back into those
 * static fields. Those fields are what assignDevicetoGateway saves when a channel row is clicked
 * or back is pressed. Because the drafts are static they outlive the activity, so onBackPressed
 * and the delete path clear them before finishing.
 */
package com.melvirex.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.melvirex.datamanager.GWDetails;
import com.melvirex.datamanager.GWMetaData;
import com.melvirex.datamanager.GatewayUIDataManager;
import com.melvirex.utils.ResourceStrings;
import com.melvirex.utils.Utility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * The activity passes itself to OptionsMenuDesign as the listener in onCreate, and
 * MenuItemSelectedEvent handles the single Delete item it offers.
 */
public class AddNewGateway extends Activity implements
		OptionsMenuDesign.OnOptionsMenuInvokedListener {

	ExpandableListAdapter mAdapter;
	/**
	 * Row lists, one per group, kept at the same index as their header in gatewayProtocols; the
	 * adapter reads both, so the two must grow together.
	 */
	ArrayList<ArrayList<String>> child;
	/**
	 * Group headers in display order: protocol or category groups first, then configuration, then
	 * the optional HTTP method and Wake-on-LAN groups.
	 */
	ArrayList<String> gatewayProtocols;
	private OptionsMenuDesign optionMenu;
	ArrayList<OptionsMenuItemDesign> menuItems;
	GatewayUIDataManager gwUIDataManager;
	ExpandableListView listView;
	/**
	 * Name of the gateway being edited, or null when a new one is being added; it is read here but
	 * not assigned in this class.
	 */
	public static String gatewayName;
	/**
	 * Draft name as typed or generated; being static it survives onResume reloads and re-creation
	 * until onBackPressed or goBackToPreviousList clears it.
	 */
	static String loaclGWName = null; // Gateway name
	static String localipAddress = null; // Ip address
	/**
	 * Zero means "not set", so fillListContent falls back to the stored port or the category
	 * default.
	 */
	static int localPort = 0; // port
	private static BitmapDrawable bitmapDrawable;
	GWDetails gwDetails;
	int width, height;
	static String macAddress = null; // macAddress
	/**
	 * Wake-on-LAN delay, restored to 10 whenever the form is closed.
	 */
	static int wolDelay = 10; // delay
	/**
	 * Set by the Wake-on-LAN checkbox so the next fillListContent keeps the user's enableWOL
	 * instead of the stored value; that reload clears it again.
	 */
	boolean isenableWOLChanged = false;

	boolean isPhone = false;
	LinearLayout expandaableViewWrapperLayout;
	static boolean enableWOL = false;
	boolean isNetworkOrHttp = false;
	/**
	 * Names already stored in this category, used to refuse a new gateway whose name is taken.
	 */
	ArrayList<String> listOfGateways;
	/**
	 * True once a channel click has saved the gateway; lookups then use the draft name and the
	 * duplicate-name check no longer applies.
	 */
	boolean gatewaySaved;
	/**
	 * Name the record is stored under, passed as the old name to assignDevicetoGateway and used
	 * for deletion, so a renamed draft still targets its existing record.
	 */
	String oldGatewayName;
	static String httpUserName = null;
	static String httpPassword = null;
	/**
	 * Copies of the credentials prepared for saving, in which an empty string becomes null.
	 */
	static String httpUserNameToBeSaved = null;
	static String httpPasswordToBeSaved = null;
	/**
	 * Stored or default address, used whenever no address has been typed into localipAddress.
	 */
	static String ipAddress;
	/**
	 * HTTP method; shows as "Get" by default and the radio buttons set it to "GET", "POST" or
	 * "PUT".
	 */
	static String protocol;

	private static Bitmap bitmap = null;
	/**
	 * Pixel widths of the label and value columns in each row: 137 and 366 on tablets, fractions
	 * of the screen width on phones.
	 */
	int labelWidth;
	int valueWidth;

	private static String defaultGatewayNameValue;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Android requires this request before setContentView, so it comes first; the result
		// decides whether the custom title is filled in below.
		boolean customTitleSupported = requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);

		Utility.preventLock(this);

		labelWidth = 137;
		valueWidth = 366;

		// For getting device dimensions
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Screen diagonal in inches: 1280 px at 160 dpi is 8 in wide and 800 px at 160 dpi is 5 in
		// high, giving sqrt(64 + 25) ≈ 9.4 in, which is at least 7.5 and picks the tablet layout.
		float screenWidth = dm.widthPixels / dm.xdpi;
		float screenHeight = dm.heightPixels / dm.ydpi;
		double size = Math.sqrt(Math.pow(screenWidth, 2)
				+ Math.pow(screenHeight, 2));
		width = dm.widthPixels;
		height = dm.heightPixels;
		// Tiled background kept in a static field so onConfigurationChanged can reuse the same
		// drawable.
		bitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.settingsbg);
		bitmapDrawable = new BitmapDrawable(bitmap);
		bitmapDrawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
		if (size >= 7.5) {
			setContentView(R.layout.expandablelistviewtablet);
			listView = (ExpandableListView) findViewById(R.id.list);
			expandaableViewWrapperLayout = (LinearLayout) findViewById(R.id.expandableviewwrapperlayout);
			isPhone = false;
			// Centres a 550 px content column: on a 1280 px wide screen each side gets (1280 -
			// 550) / 2 = 365 px of padding.
			int left = (width - 550) / 2;
			int right = (width - 550) / 2;
			expandaableViewWrapperLayout.setPadding(left, 5, right, 5);
			expandaableViewWrapperLayout.setBackgroundDrawable(bitmapDrawable);
		} else {
			setContentView(R.layout.expandablelistviewphone);
			// Phone columns scale with the screen: 720 px wide gives a 240 px label and a 432 px
			// value.
			labelWidth = width / 3;
			valueWidth = width * 6 / 10;
			isPhone = true;
			listView = (ExpandableListView) findViewById(R.id.listphone);
			expandaableViewWrapperLayout = (LinearLayout) findViewById(R.id.expandableviewwrapperlayoutphone);

		}

		if (customTitleSupported) {
			getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
					R.layout.titlebar);
			TextView myTitleText = (TextView) findViewById(R.id.myTitle);
			if (myTitleText != null) {
				myTitleText.setText("Add/Edit Gateway");
				myTitleText.setTextSize(22);
				myTitleText.setPadding(0, 3, 0, 0);
				myTitleText.setGravity(Gravity.CENTER_VERTICAL);
				myTitleText.setTextColor(Color.WHITE);
			}

		}

		// Initializing options menu
		optionMenu = new OptionsMenuDesign(this, this, getLayoutInflater());
		optionMenu.setDismissOnPressed(true);
		loadMenu();

		// fill empty values to list elements
		fillListContent();
	}

	@Override
	protected void onResume() {

		// Also called directly by the Wake-on-LAN checkbox so the list is rebuilt with the delay
		// and MAC rows added or removed.
		super.onResume();

		// fill empty values to list elements
		fillListContent();
	}

	/**
	 * setContentView replaces the whole view tree, so the list view and wrapper are looked up
	 * again and fillListContent attaches a new adapter to them; the draft values live in static
	 * fields and carry over.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		width = Utility.getDisplayWidth();
		height = Utility.getDisplayHeight();
		// For getting device dimensions
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		float screenWidth = dm.widthPixels / dm.xdpi;
		float screenHeight = dm.heightPixels / dm.ydpi;
		double size = Math.sqrt(Math.pow(screenWidth, 2)
				+ Math.pow(screenHeight, 2));
		width = dm.widthPixels;
		if (size >= 7.5) {

			setContentView(R.layout.expandablelistviewtablet);
			listView = (ExpandableListView) findViewById(R.id.list);
			expandaableViewWrapperLayout = (LinearLayout) findViewById(R.id.expandableviewwrapperlayout);
			int left = (width - 550) / 2;
			int right = (width - 550) / 2;
			isPhone = false;
			expandaableViewWrapperLayout.setPadding(left, 5, right, 5);
			expandaableViewWrapperLayout.setBackgroundDrawable(bitmapDrawable);
		} else {
			setContentView(R.layout.expandablelistviewphone);
			isPhone = true;
			labelWidth = width / 3;
			valueWidth = width * 6 / 10;
			listView = (ExpandableListView) findViewById(R.id.listphone);
			expandaableViewWrapperLayout = (LinearLayout) findViewById(R.id.expandableviewwrapperlayoutphone);
		}
		fillListContent();
		super.onConfigurationChanged(newConfig);
	}

	private void fillListContent() {
		// The first load for an existing gateway seeds both the draft name and the stored-under
		// name; later loads see a non-null draft and keep whatever the user typed.
		if (gatewayName != null && loaclGWName == null) {
			loaclGWName = gatewayName;
			oldGatewayName = gatewayName;
		}

		gwUIDataManager = GatewayUIDataManager.getGatewayUIDataManager(
				AddNewGateway.this, InitApplication.dataManager);

		child = new ArrayList<ArrayList<String>>();
		gatewayProtocols = new ArrayList<String>();

		// Fetched on every rebuild so the duplicate-name check sees the current set of stored
		// names.
		listOfGateways = gwUIDataManager
				.getGatewWays(UserDefinedGateways.gatewayCategory);

		// to check if gateway is irule/network/http
		if (UserDefinedGateways.gatewayCategory
				.equalsIgnoreCase(ResourceStrings.getHttpGatewayName())
				|| UserDefinedGateways.gatewayCategory
						.equalsIgnoreCase(ResourceStrings
								.getNetworkGatewayName())) {
			String type = UserDefinedGateways.gatewayCategory;
			gatewayProtocols.add(type);
			ArrayList<String> rows = new ArrayList<String>();
			rows.add("Devices");
			child.add(rows);
		} else {
			// Every protocol becomes a group whose rows are numbered channels; a protocol with 3
			// channels gets "Channel 1", "Channel 2" and "Channel 3".
			GWMetaData gwMetaData = gwUIDataManager
					.getGatewayMetaData(UserDefinedGateways.gatewayCategory); // return
																				// all
																				// protocol

			int i;
			// Adding protocols to gateway group header
			for (i = 0; i < gwMetaData.getProtocols().size(); i++) {
				gatewayProtocols
						.add(gwMetaData.getProtocols().get(i).toString());
			}
			if (gatewayProtocols != null) {
				for (i = 0; i < gatewayProtocols.size(); i++) {
					ArrayList<String> rows = new ArrayList<String>();
					int channelSize = gwMetaData.getChannelsForProtocol(gatewayProtocols.get(i).toString());

					for (int j = 0; j < channelSize; j++) {
						// Adding channels for each protocol
						rows.add("Channel " + (j + 1));
					}

					child.add(rows);
				}
			}
		}

		// Stored details are read when editing or after a save; after a save the draft name is
		// used because that save may have renamed the record.
		if (gatewayName != null || gatewaySaved) {
			String lookupName = null;
			if (!gatewaySaved) {
				lookupName = gatewayName;
			} else
				lookupName = loaclGWName;
			gwDetails = gwUIDataManager.getGatewayDetails(
					UserDefinedGateways.gatewayCategory, lookupName);

			if (gwDetails != null) {
				// Appends assigned devices to channel rows: the map is keyed by 1-based channel
				// number, so row j uses key j + 1, and channel 2 holding devices A and B shows as
				// "Channel 2   A..B..".
				for (int i = 0; i < gatewayProtocols.size(); i++) {

					// checking for devices added to channel
					HashMap<Integer, HashMap<Integer, String>> channelDevices = gwDetails
							.getGatewayChannels(gatewayProtocols.get(i)
									.toString());

					if (channelDevices != null && channelDevices.size() != 0) {
						ArrayList<String> totoalChannelsForThisProtocol = child
								.get(i);

						for (int j = 0; j < totoalChannelsForThisProtocol
								.size(); j++) {

							// adding device to channel for that protocol
							Integer integer = new Integer(j + 1);
							if (channelDevices.get(integer) != null) {

								Iterator<String> iterator = channelDevices
										.get(integer).values().iterator();
								String channelAndDevice = totoalChannelsForThisProtocol
										.get(j);
								String deviceName = "";
								while (iterator.hasNext()) {
									deviceName = deviceName
											+ iterator.next().toString() + "..";
								}
								channelAndDevice = channelAndDevice
										+ "   "
										+ deviceName;
								// Adding channels device for each protocol
								totoalChannelsForThisProtocol.set(j,
										channelAndDevice);
							}
						}
					}
				}

				// Values typed before this reload are kept; the stored ones fill only the unset.
				if (macAddress == null) {
					// The MAC address and delay are loaded together, so a delay already in memory
					// is kept only while the MAC is also already set.
					macAddress = gwDetails.getGatewayMacAddress();
					wolDelay = gwDetails.getWOLDelay();
				}
				if (protocol == null)
					protocol = gwDetails.getGatewayHttpType();
				if (httpUserName == null)
					httpUserName = gwDetails.getGatewayUser();
				if (httpPassword == null)
					httpPassword = gwDetails.getGatewayUserPassword();

				// A pending checkbox change wins once; otherwise every reload takes the stored
				// enableWOL again.
				if (isenableWOLChanged)
					isenableWOLChanged = false;
				else
					enableWOL = gwDetails.isWOLEnabled();

			}

		}

		// The configuration group always follows the protocol groups; getChildView renders its
		// rows by position as 0 name, 1 address, 2 port, 3 user name and 4 password.
		gatewayProtocols.add("Gateway Configuration");
		ArrayList<String> configList = new ArrayList<String>();

		// Name row precedence: the draft name, then the edited gateway's name, then a fresh name
		// generated by the data manager, which also becomes the draft.
		if (gatewayName != null) {
			if (loaclGWName != null) {
				configList.add(loaclGWName);
			} else
				configList.add(gatewayName);

		} else if (loaclGWName != null) {
			configList.add(loaclGWName);
		} else {
			defaultGatewayNameValue = gwUIDataManager.getNewGatewayName();
			loaclGWName = defaultGatewayNameValue;
			// The stored-under name follows the generated name only when it was already set.
			if (oldGatewayName != null)
				oldGatewayName = loaclGWName;
			configList.add(defaultGatewayNameValue);
		}

		// Address precedence: typed, then stored, then the default; with stored details whose
		// address is null, no address row is added.
		if (gwDetails != null) {
			if (localipAddress != null)
				configList.add(localipAddress);
			else if (gwDetails.getGatewayAddress() != null) {
				ipAddress = gwDetails.getGatewayAddress();
				configList.add(gwDetails.getGatewayAddress());
			}
		} else if (localipAddress != null) {
			configList.add(localipAddress);
		} else {
			ipAddress = ResourceStrings.getDefaultGatewayIp();
			configList.add(ipAddress);
		}

		// Port and credential rows exist only for network and HTTP categories, so other categories
		// show just name and address.
		if (UserDefinedGateways.gatewayCategory.contains("Network")
				|| UserDefinedGateways.gatewayCategory.contains("HTTP")) {
			if (gwDetails != null) {
				// A non-zero typed port wins, then a non-zero stored one, else 0 for network or
				// the ResourceStrings default for HTTP; since 0 means unset, a typed 0 falls back
				// to the stored port.
				if (localPort != 0)
					configList.add(localPort + "");
				else if (gwDetails.getGatewayPort() != 0) {
					configList.add(gwDetails.getGatewayPort() + "");
					localPort = gwDetails.getGatewayPort();
				} else {

					if (UserDefinedGateways.gatewayCategory.contains("Network"))
						localPort = 0;
					else
						localPort = Integer.valueOf(ResourceStrings
								.getDefaultGatewayPort());

					configList.add(localPort + "");
				}

			} else if (localPort != 0)
				configList.add(localPort + "");
			else {
				if (UserDefinedGateways.gatewayCategory.contains("Network"))
					localPort = 0;
				else
					localPort = Integer.valueOf(ResourceStrings
							.getDefaultGatewayPort());
				configList.add(localPort + "");
			}

			// Null credentials show as empty rows; saving maps the empty strings back to null.
			if (httpUserName == null)
				httpUserName = "";
			if (httpPassword == null)
				httpPassword = "";

			configList.add(httpUserName);
			configList.add(httpPassword);

		}

		child.add(configList);

		// The HTTP method group has one row, which getChildView renders as three radio buttons.
		if (UserDefinedGateways.gatewayCategory
				.contains(ResourceStrings.getHttpGatewayName())) {

			gatewayProtocols
					.add(ResourceStrings.getAddGatewayLabelHttpMethod());
			ArrayList<String> httpList = new ArrayList<String>();
			if (protocol == null)
				protocol = "Get";
			httpList.add(protocol);
			child.add(httpList);
			isNetworkOrHttp = true;
		}
		// Row 0 is always the enable checkbox; the MAC and delay rows are added only while
		// enableWOL is true, with the MAC defaulting from ResourceStrings.
		if (UserDefinedGateways.gatewayCategory
				.contains(ResourceStrings.getNetworkGatewayName())
				|| UserDefinedGateways.gatewayCategory
						.contains(ResourceStrings.getHttpGatewayName())) {
			gatewayProtocols.add(ResourceStrings.getAddGatewayHeaderWol());
			ArrayList<String> wakeonLanList = new ArrayList<String>();

			wakeonLanList.add(ResourceStrings.getAddGatewayLabelEnableWol());
			if (enableWOL) {
				if (macAddress == null)
					macAddress = ResourceStrings.getDefaultMacAddress();
				wakeonLanList.add(macAddress);
				wakeonLanList.add(wolDelay + "");
			}

			child.add(wakeonLanList);
			isNetworkOrHttp = true;
		}

		// A new adapter is created on every rebuild so its views reflect the lists just built.
		mAdapter = new MyExpandableListAdapter();

		listView.setAdapter(mAdapter);
		listView.setGroupIndicator(null);
		listView.setFastScrollEnabled(true);
		listView.setDividerHeight(1);

		listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				// The stored-under name is the edited gateway's name, or for a new gateway the
				// draft name, so the first save creates the record under that name.
				if (gatewayName == null) {
					oldGatewayName = loaclGWName;
				} else {
					oldGatewayName = gatewayName;
				}

				// A typed address takes precedence over the stored or default one.
				String newIpAddress;
				if (localipAddress != null) {
					newIpAddress = localipAddress;
				} else
					newIpAddress = ipAddress;

				// Only a new, not yet saved gateway is checked: if its name already exists in the
				// category an alert is shown and nothing is saved.
				if (listOfGateways.contains(loaclGWName)
						&& gatewayName == null && (!gatewaySaved)) {
					displayAlert();
				} else {
					// Clicks from the configuration group on are ignored. A channel click first
					// saves the gateway under its current name, then opens the device list for
					// that group and channel.
					if (groupPosition < gatewayProtocols.indexOf(ResourceStrings.getAddGatewayHeaderGatewayConfig())) {

						// Set before saving so later reloads look the record up by the draft name.
						gatewaySaved = true;
						if (httpUserName != null
								&& (httpUserName.equalsIgnoreCase("")))
							httpUserNameToBeSaved = null;
						else
							httpUserNameToBeSaved = httpUserName;

						if (httpPassword != null
								&& (httpPassword.equalsIgnoreCase("")))
							httpPasswordToBeSaved = null;
						else
							httpPasswordToBeSaved = httpPassword;

						gwUIDataManager.assignDevicetoGateway(
								0,
								UserDefinedGateways.gatewayCategory,
								oldGatewayName,
								loaclGWName,
								newIpAddress,
								httpUserNameToBeSaved,
								httpPasswordToBeSaved,
								macAddress,
								protocol,
								localPort,
								0, // just giving values not which saved to diff chan
								enableWOL, wolDelay);
						// After the save the record lives under the draft name, so later renames
						// must pass it as the old name.
						oldGatewayName = loaclGWName;

						// Channel numbers are 1-based, so the first row of a group opens channel
						// 1; both values are set on SelectedDeviceList before it is started.
						SelectedDeviceList.channelNumber = childPosition + 1;
						// Passing the selected protocol name
						SelectedDeviceList.protocolName = gatewayProtocols
								.get(groupPosition);

						Intent intent = new Intent(AddNewGateway.this,
								SelectedDeviceList.class);
						startActivity(intent);
					}
				}

				return true;
			}
		});

		// Expands every group so all rows are visible at once; the expand arrow was removed by
		// setGroupIndicator(null).
		for (int i = 0; i < gatewayProtocols.size(); i++) {
			listView.expandGroup(i);
		}

	}

	// expandable view adapter used to create rows
	public class MyExpandableListAdapter extends BaseExpandableListAdapter {

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return child.get(groupPosition).get(childPosition);
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		/**
		 * Builds a new row view on each call and ignores convertView. The watcher captures this
		 * row's group and child position, stores the text back into child so a rebuild shows it,
		 * and copies it into the matching static field.
		 */
		@Override
		public View getChildView(final int groupPosition,
				final int childPosition, boolean isLastChild, View convertView,
				ViewGroup parent) {

			View view = null;
			TextWatcher watcher = new TextWatcher() {

				public void onTextChanged(CharSequence s, int start,
						int before, int count) {

				}

				public void afterTextChanged(Editable s) {
					// The Wake-on-LAN group maps position 1 to the MAC address and 2 to the delay;
					// any other group is treated as configuration, with 0 name, 1 address, 2 port,
					// 3 user and 4 password.
					child.get(groupPosition).set(childPosition, s.toString());

					if (gatewayProtocols.get(groupPosition).contains(
							ResourceStrings.getAddGatewayHeaderWol())) {
						if (childPosition == 1) {
							macAddress = s.toString();
						} else if (childPosition == 2) {
							// Text longer than 5 characters is ignored and the previous delay
							// stays; empty text sets the delay to 0.
							if (s.length() <= 5) {
								if (s.toString().isEmpty())
									wolDelay = 0;
								else
									wolDelay = Integer.valueOf(s.toString());
							}

						}

					} else {
						if (childPosition == 0) {
							loaclGWName = s.toString();

						} else if (childPosition == 1) {
							localipAddress = s.toString();
						} else if (childPosition == 2) {
							// The port field is limited to 5 characters; empty text resets the
							// port to 0, the unset value, so the next reload shows the stored or
							// default port.
							if (s.length() <= 5) {
								if (s.toString().equalsIgnoreCase(""))
									localPort = 0;
								else
									localPort = Integer.valueOf(s.toString());
							}
						} else if (childPosition == 3)
							httpUserName = s.toString();
						else if (childPosition == 4)
							httpPassword = s.toString();
					}

				}

				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {

				}

			};

			if (gatewayProtocols.get(groupPosition).contains(
					ResourceStrings.getAddGatewayHeaderGatewayConfig())) {
				if (childPosition == 0) {

					// The created views are kept in adapter fields, so each field holds only the
					// most recently built view for its row.
					textView1 = new TextView(AddNewGateway.this);
					editText1 = new EditText(AddNewGateway.this);
					view = getCombinedView(editText1, textView1, "Name",
							getChild(groupPosition, childPosition).toString());
					editText1.addTextChangedListener(watcher);
					editText1.setInputType(InputType.TYPE_CLASS_TEXT
							| InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
				} else if (childPosition == 1) {
					textView2 = new TextView(AddNewGateway.this);
					editText2 = new EditText(AddNewGateway.this);
					view = getCombinedView(editText2, textView2, "IPv4 Address",
							getChild(groupPosition, childPosition).toString());
					editText2.addTextChangedListener(watcher);
					editText2.setInputType(InputType.TYPE_CLASS_TEXT
							| InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
				} else if (childPosition == 2) {
					textView3 = new TextView(AddNewGateway.this);
					editText3 = new EditText(AddNewGateway.this);
					view = getCombinedView(editText3, textView3, "Port",
							getChild(groupPosition, childPosition).toString());
					// Caps typed ports at 5 characters, which matches the length guard in the
					// watcher.
					editText3.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
							5) });
					editText3.addTextChangedListener(watcher);
					editText3.setInputType(InputType.TYPE_CLASS_NUMBER);
				} else if (childPosition == 3) {
					textView3a = new TextView(AddNewGateway.this);
					editText3a = new EditText(AddNewGateway.this);
					view = getCombinedView(editText3a, textView3a, "UserName",
							getChild(groupPosition, childPosition).toString());
					editText3a.addTextChangedListener(watcher);
					editText3a.setInputType(InputType.TYPE_CLASS_TEXT
							| InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
				} else if (childPosition == 4) {
					textView3b = new TextView(AddNewGateway.this);
					editText3b = new EditText(AddNewGateway.this);
					view = getCombinedView(editText3b, textView3b, "Password",
							getChild(groupPosition, childPosition).toString());
					editText3b.addTextChangedListener(watcher);
					editText3b.setInputType(InputType.TYPE_CLASS_TEXT
							| InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
				}

			} else {
				if (gatewayProtocols.get(groupPosition).contains(
						ResourceStrings.getAddGatewayHeaderWol())) {
					if (childPosition == 0) {
						final CheckBox checkBox = new CheckBox(
								AddNewGateway.this);
						view = getCombinedCheckView(
								ResourceStrings.getAddGatewayLabelEnableWol(),
								checkBox);
						// The listener is attached after getCombinedCheckView has set the initial
						// checked state, so building the row does not trigger it. A real toggle
						// records the choice, flags it for the next reload and rebuilds the list
						// so the MAC and delay rows appear or disappear.
						checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

							public void onCheckedChanged(
									CompoundButton buttonView, boolean isChecked) {

								if (isChecked) {
									enableWOL = true;
									isenableWOLChanged = true;

									onResume();

								} else {
									enableWOL = false;
									isenableWOLChanged = true;
									onResume();

								}

							}
						});

					} else if (childPosition == 1) {
						textView4 = new TextView(AddNewGateway.this);
						editText4 = new EditText(AddNewGateway.this);
						view = getCombinedView(
								editText4,
								textView4,
								ResourceStrings.getAddGatewayLabelMacAddress(),
								getChild(groupPosition, childPosition)
										.toString());
						editText4.addTextChangedListener(watcher);
					} else if (childPosition == 2) {
						textView5 = new TextView(AddNewGateway.this);
						editText5 = new EditText(AddNewGateway.this);
						view = getCombinedView(
								editText5,
								textView5,
								ResourceStrings.getAddGatewayLabelDelay(),
								getChild(groupPosition, childPosition)
										.toString());
						editText5.addTextChangedListener(watcher);
						editText5.setInputType(InputType.TYPE_CLASS_NUMBER);
					}

				} else if (gatewayProtocols.get(groupPosition).contains(
						ResourceStrings.getAddGatewayLabelHttpMethod())) {
					LinearLayout radioGroup = getGenericRadioView();
					view = radioGroup;
				} else {
					// Protocol and device rows are plain, single-line text and are cut with an
					// ellipsis when too long.
					TextView textView = getGenericView();
					textView.setText(getChild(groupPosition, childPosition)
							.toString());
					textView.setEllipsize(TextUtils.TruncateAt.END);
					textView.setSingleLine(true);
					view = textView;

				}
			}

			return view;

		}

		/**
		 * Views from the latest build; the radio listeners refer to these fields to uncheck the
		 * other buttons.
		 */
		RadioButton radioButton;
		RadioButton radioButton1;
		RadioButton radioButton2;

		EditText editText1;
		EditText editText2;
		EditText editText3;
		EditText editText3a;
		EditText editText3b;
		EditText editText4;
		EditText editText5;

		TextView textView1;
		TextView textView2;
		TextView textView3;
		TextView textView3a;
		TextView textView3b;
		TextView textView4;
		TextView textView5;

		ToggleButton toggleButton;

		/**
		 * Builds a label and toggle row whose toggle reflects enableWOL, using the same column
		 * widths as the other rows.
		 */
		public LinearLayout getToggleView(String heading, String hint) {
			AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, 64);
			LinearLayout ll = new LinearLayout(AddNewGateway.this);
			ll.setLayoutParams(lp);
			TextView textView = new TextView(AddNewGateway.this);
			textView.setTextSize(15);
			textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
			textView.setPadding(36, 0, 0, 0);

			// creating toggle button
			toggleButton = new ToggleButton(AddNewGateway.this);
			toggleButton.setSingleLine(true);
			toggleButton.setFocusableInTouchMode(true);
			toggleButton.setGravity(Gravity.CENTER_VERTICAL);

			// setting the layout
			textView.setLayoutParams(new ViewGroup.LayoutParams(labelWidth,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			toggleButton.setLayoutParams(new ViewGroup.LayoutParams(valueWidth,
					ViewGroup.LayoutParams.WRAP_CONTENT));

			toggleButton.setChecked(enableWOL);
			toggleButton.setPadding(36, 0, 0, 0);
			textView.setText(heading);
			ll.setPadding(0, 10, 0, 0);
			ll.addView(textView);
			ll.addView(toggleButton);
			return ll;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return child.get(groupPosition).size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			return gatewayProtocols.get(groupPosition);
		}

		@Override
		public int getGroupCount() {
			return gatewayProtocols.size();
		}

		@Override
		public long getGroupId(int groupPosition) {

			return groupPosition;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {

			// Headers are plain text views titled from gatewayProtocols, on a dark grey
			// background.
			TextView textView = getGenericViewForHeader();
			textView.setText(getGroup(groupPosition).toString());
			textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
			textView.setTextColor(Color.BLACK);
			textView.setBackgroundColor(Color.DKGRAY);
			textView.setTextSize(15);

			return textView;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;

		}

		@Override
		public boolean hasStableIds() {
			// Ids are the group and child positions, which stay the same until the next rebuild
			// replaces the adapter.
			return true;
		}

		/**
		 * Plain 64 px row with a 36 px left indent, used for channel and device rows.
		 */
		public TextView getGenericView() {
			AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, 64);
			TextView textView = new TextView(AddNewGateway.this);
			textView.setLayoutParams(lp);
			textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
			textView.setTextSize(15);
			textView.setPadding(36, 0, 0, 0);
			return textView;
		}

		public TextView getGenericViewForHeader() {
			AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, 45);
			TextView textView = new TextView(AddNewGateway.this);
			textView.setLayoutParams(lp);
			textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
			textView.setPadding(36, 3, 0, 3);
			textView.setTypeface(null, Typeface.BOLD);
			return textView;
		}

		/**
		 * Builds a label and edit field side by side at the column widths; the hint argument
		 * becomes the field's initial text, not a hint.
		 */
		public LinearLayout getCombinedView(EditText editText,
				TextView textView, String heading, String hint) {
			AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, 64);
			LinearLayout ll = new LinearLayout(AddNewGateway.this);
			ll.setLayoutParams(lp);

			textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
			textView.setTextSize(15);

			editText.setSingleLine(true);
			editText.setFocusableInTouchMode(true);
			editText.setGravity(Gravity.CENTER_VERTICAL);

			// setting the layout
			textView.setLayoutParams(new ViewGroup.LayoutParams(labelWidth,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			editText.setLayoutParams(new ViewGroup.LayoutParams(valueWidth,
					ViewGroup.LayoutParams.WRAP_CONTENT));

			textView.setText(heading);
			editText.setText(hint);
			ll.setPadding(36, 5, 0, 0);
			ll.addView(textView);
			ll.addView(editText);
			return ll;
		}

		/**
		 * Places the label before the checkbox; the checked state comes from enableWOL so a
		 * rebuilt row matches the current choice.
		 */
		public LinearLayout getCombinedCheckView(String heading,
				CheckBox checkBox) {
			AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, 70);
			LinearLayout ll = new LinearLayout(AddNewGateway.this);
			ll.setLayoutParams(lp);
			TextView textView = new TextView(AddNewGateway.this);
			textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
			textView.setText(heading);
			textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
			checkBox.setLayoutParams(new ViewGroup.LayoutParams(labelWidth,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			textView.setLayoutParams(new ViewGroup.LayoutParams(valueWidth,
					ViewGroup.LayoutParams.WRAP_CONTENT));

			checkBox.setChecked(enableWOL);
			ll.setPadding(36, 10, 0, 0);
			ll.addView(textView);
			ll.addView(checkBox);
			return ll;
		}

		/**
		 * Inflates the radio layout and checks the button whose name matches protocol ignoring
		 * case, so both the "Get" default and the "GET" stored by a click select the first button.
		 */
		public LinearLayout getGenericRadioView() {

			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View layout = inflater.inflate(R.layout.radiobuttonview, null);
			LinearLayout radioLayout = (LinearLayout) layout
					.findViewById(R.id.radiolinlayout);
			RadioGroup radioGroup = (RadioGroup) layout
					.findViewById(R.id.radiogroup);
			radioGroup.setFocusableInTouchMode(true);
			radioGroup.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
			radioGroup.setPadding(-36, 0, 0, 0);

			AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, 64);
			radioButton = (RadioButton) layout.findViewById(R.id.radiobutton1);
			radioButton.setPadding(72, 0, 110, 0);
			if (isPhone)
				radioButton.setPadding(96, 0, 110, 0);
			radioButton.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);

			if (protocol != null && protocol.equalsIgnoreCase("get"))
				radioButton.setChecked(true);
			else
				radioButton.setChecked(false);

			radioButton.setTextSize(15);
			radioButton.setText("Get");
			radioButton.setTextColor(Color.LTGRAY);

			radioButton1 = (RadioButton) layout.findViewById(R.id.radiobutton2);
			radioButton1.setPadding(72, 0, 110, 0);
			radioButton1.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);

			if (protocol != null && protocol.equalsIgnoreCase("post"))
				radioButton1.setChecked(true);
			else
				radioButton1.setChecked(false);

			radioButton1.setText("Post");
			radioButton1.setTextSize(15);
			if (isPhone)
				radioButton1.setPadding(96, 0, 110, 0);
			radioButton1.setTextColor(Color.LTGRAY);

			radioButton2 = (RadioButton) layout.findViewById(R.id.radiobutton3);
			radioButton2.setPadding(72, 0, 110, 0);
			radioButton2.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);

			if (protocol != null && protocol.equalsIgnoreCase("put"))
				radioButton2.setChecked(true);
			else
				radioButton2.setChecked(false);

			radioButton2.setText("Put");
			radioButton2.setTextSize(15);
			if (isPhone)
				radioButton2.setPadding(96, 0, 110, 0);
			radioButton2.setTextColor(Color.LTGRAY);

			radioGroup.setGravity(Gravity.CENTER_HORIZONTAL);
			// Each listener unchecks the other two buttons itself and stores the method in upper
			// case.
			radioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					if (isChecked) {
						radioButton.setChecked(true);
						radioButton1.setChecked(false);
						radioButton2.setChecked(false);
						protocol = "GET";
					}

				}
			});

			radioButton1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					if (isChecked) {
						radioButton1.setChecked(true);
						radioButton.setChecked(false);
						radioButton2.setChecked(false);
						protocol = "POST";
					}

				}
			});

			radioButton2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					if (isChecked) {
						radioButton1.setChecked(false);
						radioButton.setChecked(false);
						radioButton2.setChecked(true);
						protocol = "PUT";
					}

				}
			});

			radioGroup.setPadding(-36, 0, 0, 0);
			// Phones get a larger negative left padding than tablets.
			if (isPhone)
				radioGroup.setPadding(-64, 0, 0, 0);
			radioLayout.setPadding(0, 0, 0, 0);
			return radioLayout;
		}

	}

	private void loadMenu() {
		setMenuItems();

	}

	/*
	 * call back method to set menu items
	 */
	private void setMenuItems() {
		// The menu holds a single Delete item with id 1, which MenuItemSelectedEvent maps to the
		// delete confirmation.
		menuItems = new ArrayList<OptionsMenuItemDesign>();

		// Delete item
		OptionsMenuItemDesign menuItem = new OptionsMenuItemDesign();
		menuItem.setImage(R.drawable.delete);
		menuItem.setItemId(1);
		menuItems.add(menuItem);

		// Items are replaced only while the menu is hidden; any exception is printed and the
		// previous items remain.
		if (!optionMenu.isShowing()) {
			try {
				optionMenu.setMenuItems(menuItems);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/*
	 * call back method for key down.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The menu key toggles the custom options menu and is consumed here; other keys go to the
		// default handling.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			popUpOptionsMenu();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	/*
	 * opens the options menu
	 */
	private void popUpOptionsMenu() {
		if (optionMenu.isShowing())
			optionMenu.removeOptionsMenu();
		else {
			// before displaying move to menu items again
			setMenuItems();
			optionMenu.displayOptionsMenu(listView);
		}

	}

	/*
	 * call back method fro menu item selected.
	 */
	public void MenuItemSelectedEvent(OptionsMenuItemDesign selection) {

		switch (selection.getItemId()) {

		case 1:

			displayAlertForDelete();

			break;
		}
	}

	/*
	 * To go back to previous list while deleting gateway
	 */
	private void goBackToPreviousList() {

		// Writes the devices and gateways data through the data manager, clears the static drafts
		// so the next form starts empty, and finishes.
		InitApplication.dataManager.writeDataObjectModelById(null, getResources()
				.getString(R.string.irule_devices), "devices.xml", null, false);
		InitApplication.dataManager
				.writeDataObjectModelById(null,
						getResources().getString(R.string.irule_gateway),
						"gateways.xml", null, false);

		loaclGWName = null;
		localipAddress = null;
		localPort = 0;
		ipAddress = null;
		wolDelay = 10;
		enableWOL = false;
		macAddress = null;
		httpUserName = null;
		httpPassword = null;
		protocol = null;
		finish();

	}

	@Override
	public void onBackPressed() {

		// Chooses the draft name over the edited one, and the typed address over the stored or
		// default one, for the save below.
		String tempGatewayName = null;
		String tempIpAddressName = null;
		if (loaclGWName != null)
			tempGatewayName = loaclGWName;
		else
			tempGatewayName = gatewayName;

		if (localipAddress != null) {
			tempIpAddressName = localipAddress;
		} else
			tempIpAddressName = ipAddress;

		// A new, unsaved gateway with a taken name shows the alert and stays open with nothing
		// saved or cleared.
		if (listOfGateways.contains(tempGatewayName) && gatewayName == null
				&& (!gatewaySaved)) {
			displayAlert();
		} else {

			// If no gateway name is added
			if (oldGatewayName == null) {
				// Null here means a new gateway that was never saved, so old and new names match
				// and the record is created under that name.
				oldGatewayName = tempGatewayName;
			}

			// Empty credentials are saved as null.
			if (httpUserName != null
					&& (httpUserName.equalsIgnoreCase("")))
				httpUserNameToBeSaved = null;
			else
				httpUserNameToBeSaved = httpUserName;

			if (httpPassword != null
					&& (httpPassword.equalsIgnoreCase("")))
				httpPasswordToBeSaved = null;
			else
				httpPasswordToBeSaved = httpPassword;

			// Saves the form, then writes the devices and gateways data before the drafts are
			// cleared.
			gwUIDataManager.assignDevicetoGateway(0,
					UserDefinedGateways.gatewayCategory, oldGatewayName,
					tempGatewayName, tempIpAddressName,
					httpUserNameToBeSaved, 
					httpPasswordToBeSaved, 
					macAddress,
					protocol, localPort, 0, // just giving values not which saved to diff chan
					enableWOL, wolDelay);
			InitApplication.dataManager.writeDataObjectModelById(null, getResources()
					.getString(R.string.irule_devices), "devices.xml", null,
					false);
			InitApplication.dataManager.writeDataObjectModelById(null, getResources()
					.getString(R.string.irule_gateway), "gateways.xml", null,
					false);


		// The static drafts are cleared only on this save path, so the next opening of the form
		// starts from stored or default values.
		loaclGWName = null;
		oldGatewayName = null;
		localipAddress = null;
		localPort = 0;
		wolDelay = 10;
		enableWOL = false;
		macAddress = null;
		ipAddress = null;
		bitmap = null;
		httpUserName = null;
		httpUserNameToBeSaved = null;
		httpPassword = null;
		httpPasswordToBeSaved = null;
		bitmapDrawable =null;
		protocol = null;
		finish();
	}

	}

	/**
	 * Warns that the name is already in use; OK only dismisses it and leaves every field as it
	 * was.
	 */
	void displayAlert() {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(ResourceStrings.getAddGatewayDuplicateName());
		builder.setIcon(android.R.drawable.ic_dialog_alert);
		builder.setInverseBackgroundForced(true);

		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();

			}
		});

		AlertDialog alert = builder.create();

		alert.show();
	}

	/**
	 * Asks before deleting; "No" only dismisses the dialog.
	 */
	void displayAlertForDelete() {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Delete");
		builder.setIcon(android.R.drawable.ic_dialog_alert);

		builder.setMessage(ResourceStrings.getDeleteGatewayMsg());

		builder.setInverseBackgroundForced(true);

		builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

				// Deletes under the name the record is stored with, not a name typed since.
				gwUIDataManager.deleteGateway(
						UserDefinedGateways.gatewayCategory, oldGatewayName);

				dialog.dismiss();
				// goBackToPreviousList writes the data, clears the drafts and closes the form.
				goBackToPreviousList();

			}
		});
		builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();

			}
		});

		AlertDialog alert = builder.create();
		alert.show();
	}
}
