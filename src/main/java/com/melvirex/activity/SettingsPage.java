/*
 * Shows and edits the app's stored login and preference settings in an expandable list, and sends
 * the custom options menu to other screens. onCreate picks a tablet or phone layout from the
 * physical screen diagonal. It then loads the Settings object through InitApplication.dataManager
 * into instance and static fields, and builds the list with fillListData. onConfigurationChanged
 * repeats the layout, menu and list steps without reloading. Row widgets write user edits straight
 * back into those fields, and saveSettings copies them into the Settings object and persists it
 * when the page is left through back, the menu or the exit dialog, while onPause closes gateway
 * connections unless isAppActivity was set just before an in-app move.
 */
package com.melvirex.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.PowerManager;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvirex.gatewaytypes.GatewayConnection;
import com.melvirex.settings.Settings;
import com.melvirex.utils.DESCrypter;
import com.melvirex.utils.ResourceStrings;
import com.melvirex.utils.Utility;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

@SuppressWarnings("deprecation")
public class SettingsPage extends Activity implements OptionsMenuDesign.OnOptionsMenuInvokedListener
{

	/**
	 * Set from the loaded or default Settings and used as the first Info row's placeholder string;
	 * the Version row itself displays ResourceStrings.getVersion().
	 */
	public static String VERSION;
	/**
	 * Plaintext credentials edited in the Login group; PASSWORD is decrypted in loadSettings and
	 * encrypted again in saveSettings, and all three are also kept in the instance-state bundle.
	 */
	public String			USERNAME;
	public String			PASSWORD;
	public String			PIN;
	String gatewayName;
	int deviceId;
	int				width;
	int				height;
	/**
	 * These flags are static, so their values outlive this activity instance; loadSettings and the
	 * check boxes assign them, and only saveSettings writes them to disk.
	 */
	public static boolean	VIBRATE							= false;
	public static boolean	SOUND							= false;
	public static boolean	PREVENT_LOCK					= false;
	public static boolean	PARENTAL_LOCK					= false;
	/**
	 * When true at onCreate, a failure dialog showing errorMessage appears, and its OK button
	 * clears the flag so the dialog does not return on the next onCreate.
	 */
	public static boolean	authenticationFailed			= false;
	public static int statusBarHeight;

	static String errorMessage;
	/**
	 * Looked up again after every setContentView, because each layout has its own wrapper with a
	 * different id.
	 */
	static LinearLayout expandaableViewWrapperLayout;
	ExpandableListView listView;
	
	ExpandableListAdapter mAdapter;
	/**
	 * headers and child are parallel: child.get(i) holds one placeholder string per row under
	 * headers.get(i), and the adapter's group and row counts come from these sizes.
	 */
	ArrayList<String> headers;
	ArrayList<ArrayList<String>> child;
	/**
	 * Pixel widths for the two parts of a phone row; 183 and 366 by default, recomputed on phones
	 * as a third and six tenths of the screen width.
	 */
	int labelWidth;
	int valueWidth;
	/**
	 * Written by the layout choice in onCreate and then overwritten by findDeviceType; the row
	 * builders read it to choose between labelWidth and valueWidth and fixed tablet sizes.
	 */
	private boolean isPhone = false;

	/**
	 * Decoded once in onCreate and reused to build the tiled background again in
	 * onConfigurationChanged.
	 */
	private Bitmap bitmap = null;
	/**
	 * Must be set by loadSettings before saveSettings runs, because saveSettings writes into it
	 * without a null check.
	 */
	Settings settings;
	
	MenuItem						infoBtn1;
	MenuItem						infoBtn2;
	MenuItem						infoBtn3;
	MenuItem						infoBtn4;
	MenuItem						infoBtn5;
	private OptionsMenuDesign optionMenu;
	
	static String deviceName;
	/**
	 * Rebuilt by setMenuItems; item ids 1 to 5 sit at list index id - 1, which
	 * MenuItemSelectedEvent relies on when it swaps images.
	 */
	ArrayList<OptionsMenuItemDesign> menuItems;
	/**
	 * Called when the activity is first created.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// Steps run in a fixed order: title request, layout choice, menu, settings load, then list
		// build, because each step uses what the one before set up.
		super.onCreate(savedInstanceState);
		
		// requestWindowFeature has to be called before setContentView, so the custom title is
		// requested first and filled in further down only if the request succeeded.
		boolean customTitleSupported = requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		
		//check if InitApplication.dataManager is null
		if(InitApplication.dataManager == null)
		{
			// loadSettings and saveSettings both dereference dataManager, so the process is ended
			// instead of continuing without it.
			android.os.Process.killProcess(android.os.Process.myPid());
		}
		
		//Prevent smart screen lock
		Utility.preventLock(this);

		// The tiled background is applied only in the tablet layout branch below.
		bitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.settingsbg);
		BitmapDrawable drawBg = new BitmapDrawable(bitmap);
		drawBg.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
		
		
		
		//assume tablet until the screen size is known
		isPhone = false;
		
		//find device screen and size to detect type of device (phone or tablet)
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Diagonal in inches: the int pixel count over the float dpi gives a float. For example,
        // 1080 by 1920 pixels at 440 dpi gives about 2.45 and 4.36 inches; squared and summed that
        // is about 25.1, a diagonal near 5.0, so the phone layout is chosen.
        double x = Math.pow(dm.widthPixels / dm.xdpi, 2);
        double y = Math.pow(dm.heightPixels / dm.ydpi, 2);
        double screenInches = Math.sqrt(x + y);
        width = dm.widthPixels;
        height = dm.heightPixels;

		labelWidth = 183; 
        valueWidth = 366;
	   
        //for screen size calculation
        DisplayMetrics dm1 = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(dm1);

        int dpi = dm.densityDpi;

        int hPx = (dpi / 160) * dm.widthPixels;
        int vPx = (dpi / 160) * dm.heightPixels;

        float physicalhPx = dm.xdpi;
        float physicalvPx = dm.ydpi;

		Display d = getWindowManager().getDefaultDisplay();
		int height1 = d.getHeight();
		int width1 = d.getWidth();	

		
		//check to see if large screen we will use the screen size for future
				WindowManager wm = (WindowManager)this.getSystemService(Context.WINDOW_SERVICE);
				Point point = new Point();
				
		
        // Screens of 7.5 inches or more get the tablet layout and its centred column.
        if (screenInches >= 7.5) 
        { 
        	setContentView(R.layout.expandablelistviewtablet);
        	listView = (ExpandableListView)findViewById(R.id.list);
        	expandaableViewWrapperLayout = (LinearLayout)findViewById(R.id.expandableviewwrapperlayout);
        	// Centres a 550-pixel column: a screen 1280 pixels wide gets (1280 - 550) / 2 = 365
        	// pixels of padding on each side, with 5 pixels top and bottom.
        	int padLeft = (this.width - 550) / 2;
			int padRight = (this.width - 550) / 2;
			int padTop = (this.height - 550) / 2;
			int padBottom = (this.height - 550) / 2;
        	isPhone = false;
    		expandaableViewWrapperLayout.setPadding(padLeft, 5, padRight, 5);
    		expandaableViewWrapperLayout.setBackgroundDrawable(drawBg);

        } 
        else
        {
        	setContentView(R.layout.expandablelistviewphone);
			// For example, a screen 1080 pixels wide gives labelWidth 360 and valueWidth 648.
			labelWidth = this.width / 3;
			valueWidth = (this.width * 6) / 10;
			isPhone = true;
			listView = (ExpandableListView)findViewById(R.id.listphone);
        	expandaableViewWrapperLayout = (LinearLayout)findViewById(R.id.expandableviewwrapperlayoutphone);


        }
		
		//set custom header
		if(customTitleSupported)
		{
			getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.titlebar);
			TextView tv = (TextView)findViewById(R.id.myTitle);
		    if(tv != null) 
		    {
		    	tv.setText("Settings");    
		    	tv.setTextSize(22);
		    	tv.setGravity(Gravity.CENTER_VERTICAL);
		    	tv.setPadding(0, 3, 0, 0);
				tv.setTextColor(Color.WHITE);
		    }
		}
		
		// The menu object must exist before loadMenu, because setMenuItems asks optionMenu whether
		// it is showing.
		optionMenu = new OptionsMenuDesign(SettingsPage.this, this, getLayoutInflater());
		optionMenu.setDismissOnPressed(true);
		
		//load menu
		this.loadMenu();
		
		// loadSettings must run before fillListData, which reads PARENTAL_LOCK to size the
		// Settings group and VERSION for the Info group.
		loadSettings();
		
		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		wakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK,"DoNotDimScreen"); //full wakelock
		
		// width is replaced by Utility's display width only after the layout and phone widths were
		// already computed from the metrics above.
		width = Utility.getDisplayWidth();

		// findDeviceType runs after the layout choice and sets isPhone again with its own 6-inch
		// threshold; that later value is the one the row builders read.
		findDeviceType();
		fillListData();
		
		//check to see if authentication failed
		if(authenticationFailed)
		{
			// The dialog cannot be cancelled, so only its OK button dismisses it and clears
			// authenticationFailed.
			Synchronize.authenticationAttempted = false;

			//display message
			final AlertDialog.Builder builder = new AlertDialog.Builder(this);

			builder.setTitle("Authentication Failed");
			builder.setMessage(errorMessage)
			.setCancelable(false)
			.setPositiveButton("OK", new AlertDialog.OnClickListener() 
			{
				public void onClick(final DialogInterface dlg, final int id)
				{
					authenticationFailed = false;
				}
			});	
			AlertDialog alert;
			alert = builder.create();
			alert.show();
		}

	}

	@Override
	public void onConfigurationChanged(Configuration config) 
	{
		// Rebuilds the layout, menu and list for the new configuration without reloading settings,
		// so the credential fields and static flags carry over unchanged. findDeviceType is not
		// called here, so isPhone comes only from the 7.5-inch test below.
		width = Utility.getDisplayWidth();
		height = Utility.getDisplayHeight();
		labelWidth = 183; 
	    valueWidth = 366;
		
	    //for screen size calculation
        DisplayMetrics dm = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(dm);
        double x = Math.pow(dm.widthPixels / dm.xdpi, 2);
        double y = Math.pow(dm.heightPixels / dm.ydpi, 2);
        width = dm.widthPixels;
        double screenInches = Math.sqrt(x + y);
	    
		BitmapDrawable drawBg = new BitmapDrawable(bitmap);
		drawBg.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);

        if (screenInches >= 7.5) 
        { 
        	setContentView(R.layout.expandablelistviewtablet);
        	listView = (ExpandableListView)findViewById(R.id.list);
        	expandaableViewWrapperLayout = (LinearLayout)findViewById(R.id.expandableviewwrapperlayout);
        	// The same centring as onCreate, now using the width just read from the display
        	// metrics.
        	int padLeft = (width - 550) / 2;
			int padRight = (width - 550) / 2;
			int padTop = (height - 550) / 2;
			int padBottom = (height - 550) / 2;
        	isPhone = false;
    		expandaableViewWrapperLayout.setPadding(padLeft, 5, padRight, 5);
    		expandaableViewWrapperLayout.setBackgroundDrawable(drawBg);

        } 
        else
        {
        	setContentView(R.layout.expandablelistviewphone);
			labelWidth = width / 3;
			valueWidth = (width * 6) / 10;
			listView = (ExpandableListView)findViewById(R.id.listphone);
			isPhone = true;
        	expandaableViewWrapperLayout = (LinearLayout)findViewById(R.id.expandableviewwrapperlayoutphone);


        }

		// A new menu is bound to the freshly inflated layout, and the list is rebuilt because
		// setContentView discarded the old listView.
		optionMenu = new OptionsMenuDesign(SettingsPage.this, this, getLayoutInflater());
		optionMenu.setDismissOnPressed(true);
		
		//load menu
		this.loadMenu();
		fillListData();
		
		super.onConfigurationChanged(config);
	}
	

	public void onSaveInstanceState(Bundle savedInstanceState)
	{
		// Stores the plaintext credentials and PIN under fixed keys. onRestoreInstanceState runs
		// after onCreate has loaded from disk, so these bundle values replace the loaded ones.
		savedInstanceState.putString("USERNAME",USERNAME);
		savedInstanceState.putString("PASSWORD",PASSWORD);			
		savedInstanceState.putString("PIN",PIN);			
		super.onSaveInstanceState(savedInstanceState);
	}

	public void onRestoreInstanceState(Bundle savedInstanceState)
	{
		super.onRestoreInstanceState(savedInstanceState);
		USERNAME = savedInstanceState.getString("USERNAME");
		PASSWORD = savedInstanceState.getString("PASSWORD");
		PIN = savedInstanceState.getString("PIN");
	}

	protected void onPause()
	{
		// isAppActivity is set true by onBackPressed and MenuItemSelectedEvent just before they
		// leave, so connections stay open for in-app moves; any other pause closes them.
		if(!StartApplicationLaunch.isAppActivity)
		{
			
			StartApplicationLaunch.CloseGatewayConnections();
		}
		super.onPause();

	}

	private void findDeviceType()
	{
		// Defaults to tablet and applies the same diagonal formula with a 6-inch threshold; any
		// exception while reading metrics falls back to phone.
		this.isPhone = false;

		try
		{
			DisplayMetrics dm = getResources().getDisplayMetrics();
			double x = Math.pow(dm.widthPixels/dm.xdpi,2);
			double y = Math.pow(dm.heightPixels/dm.ydpi,2);
			double screenInches = Math.sqrt(x+y);

			if (screenInches >= 6.0)
				this.isPhone = false;
			else
				this.isPhone = true;
		}
		catch(Throwable t)
		{
			this.isPhone = true;
		}

	}

	private PowerManager.WakeLock	wakeLock;


	public void onBackPressed()
	{
		// The flag and the save both come before super.onBackPressed, whose onPause would
		// otherwise close gateway connections, and which finishes the activity after the edits are
		// persisted.
		StartApplicationLaunch.isAppActivity = true;
		saveSettings();
		if(InitApplication.loaded && StartApplicationLaunch.menuPressedFromPanelPage)
		{
			
		}
		super.onBackPressed();
	}

	private void preventSleep(boolean prevent)
	{

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{

		boolean result = false;

		// The hardware menu key toggles the custom options menu and returns true to consume the
		// key; all other keys get default handling.
		if (keyCode == KeyEvent.KEYCODE_MENU)
		{
			this.popUpOptionsMenu();

			//Signal to the system that we have dealt with this key.
			result = true;
		}
		else
		{
			result = super.onKeyDown(keyCode, event);
		}

		//Return whatever the default result should be.
		return result;
	}

	/*
	 * Toggle the custom options menu.
	 */

	private void popUpOptionsMenu()
	{
		// When hidden, the items are rebuilt first so their images reset, then the menu is shown
		// anchored to listView.
		if(this.optionMenu.isShowing()){
			optionMenu.removeOptionsMenu();
		}
		else{
			this.setMenuItems();
			this.optionMenu.displayOptionsMenu(listView);
		}
	}
	
	private void loadMenu()
	{
		this.setMenuItems();
	}

	private void setMenuItems()
	{
		// Five new items are created on every call, so image changes made in MenuItemSelectedEvent
		// do not carry over, and the settings item is always the highlighted one.
		menuItems = new ArrayList<OptionsMenuItemDesign>();
		
		OptionsMenuItemDesign item1 = new OptionsMenuItemDesign();
		
		item1.setImage(R.drawable.panels);
		item1.setItemId(1);
		menuItems.add(item1);

		OptionsMenuItemDesign item2 = new OptionsMenuItemDesign();
		
		item2.setImage(R.drawable.gateways);
		item2.setItemId(2);
		menuItems.add(item2);
		
		
		OptionsMenuItemDesign item3 = new OptionsMenuItemDesign();
		
		item3.setImage(R.drawable.devices);
		item3.setItemId(3);
		menuItems.add(item3);
		
		
		OptionsMenuItemDesign item4 = new OptionsMenuItemDesign();
		item4.setImage(R.drawable.settings_on);
		item4.setItemId(4);
		menuItems.add(item4);
		
		OptionsMenuItemDesign item5 = new OptionsMenuItemDesign();
		item5.setImage(R.drawable.sync);
		item5.setItemId(5);
		menuItems.add(item5);
		
		
		// Items are handed to optionMenu only while it is hidden; if setMenuItems throws, the
		// trace is printed and the menu keeps its previous items.
		if(!optionMenu.isShowing())
		{	
			try {
				optionMenu.setMenuItems(menuItems);
			} catch (Exception e) {
				e.printStackTrace();
			}		
		}
	}

	public void MenuItemSelectedEvent(OptionsMenuItemDesign selection)
	{
		// Sets isAppActivity before any startNewActivity so that leaving does not close gateway
		// connections; it is set back to false at the end when no new screen starts.
		StartApplicationLaunch.menuPressedFromPanelPage = false;
		
		boolean sameActivityMenuPressed = false;
		
		StartApplicationLaunch.isAppActivity = true;
		// Index 3 is the settings item (id 4); it is switched to its plain image before the chosen
		// item is highlighted.
		menuItems.get(3).setImage(R.drawable.settings);

		switch (selection.getItemId())
		{
		case 1:
			// Panels, gateways and devices open only once InitApplication.loaded is true;
			// otherwise the press counts as staying on this page.
			if(InitApplication.loaded)
			{
				menuItems.get(selection.getItemId() - 1).setImage(R.drawable.panels_on);
				// Settings are saved before the new screen starts, so that screen reads the
				// current values.
				saveSettings();
				InitApplication.utils.startNewActivity(this, com.melvirex.utils.
								ResourceStrings.getApplicationOptionMenuOptionPanelText());
				break;
			}
			else
			{
				sameActivityMenuPressed = true;
				break;
			}
		case 2:
			if(InitApplication.loaded)
			{
				menuItems.get(selection.getItemId() - 1).setImage(R.drawable.gateways_on);
				saveSettings();
				InitApplication.utils.startNewActivity(this, com.melvirex.utils.
								ResourceStrings.getApplicationOptionMenuOptionGatewayText());
				break;
			}
			else
			{
				sameActivityMenuPressed = true;
				break;
			}
		case 3:
			if(InitApplication.loaded)
			{
				menuItems.get(selection.getItemId() - 1).setImage(R.drawable.devices_on);
				saveSettings();
				InitApplication.utils.startNewActivity(this, com.melvirex.utils.
								ResourceStrings.getApplicationOptionMenuOptionDeviceText());
				break;
			}
			else
			{
				sameActivityMenuPressed = true;
				break;
			}
		case 4: //Settings
			//settings are already loaded so just dismiss menu
			sameActivityMenuPressed = true;
			menuItems.get(selection.getItemId() - 1).setImage(R.drawable.settings_on);
			break;
		case 5:
			// Sync needs both credentials to be non-null. Empty strings typed into the fields pass
			// this test, while a username or password that was never set shows the error dialog.
			if(USERNAME != null && PASSWORD != null)
			{
				menuItems.get(selection.getItemId() - 1).setImage(R.drawable.sync_on);
				saveSettings();
				// Tells the sync screen which page started it before that screen is launched.
				Synchronize.pageCalledFrom = ResourceStrings.getApplicationOptionMenuOptionSettingsText();
				InitApplication.utils.startNewActivity(this, com.melvirex.utils.
								ResourceStrings.getApplicationOptionMenuOptionSyncronizeText());
				
				break;
			}
			else
			{				
				//show alert
				displayError();
				
				sameActivityMenuPressed = true;
				break;
			}

		}
		
		//finish current activity since new activity is launched
		if(sameActivityMenuPressed == false)
		{
			// Once a new screen has started, this one drops its bitmap and finishes; otherwise the
			// flag is cleared so a later pause closes connections.
			bitmap = null;
			finish();
		}
		else
			StartApplicationLaunch.isAppActivity = false;
	}

	private void displayError()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Error");
		builder.setMessage("Please Provide user name and password");
		builder.setInverseBackgroundForced(true);
		
		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() 
		{
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.dismiss();
			}
		});
		
		AlertDialog alert = builder.create();
		alert.show();
	}

	
	
	public void closeGatewayConnections()
	{
		// Nothing happens when the shared map is null or empty. Otherwise every device connection
		// of every gateway is closed, and then both shared collections are emptied.
		if( (InitApplication.gatewayConnectionCollection != null) && (InitApplication.gatewayConnectionCollection.size() != 0) )
		{
			Set<String> keys = InitApplication.gatewayConnectionCollection.keySet();

			for(Iterator<String> i = keys.iterator(); i.hasNext(); )
			{
			    String key = i.next();
			    GatewayConnection gConn = InitApplication.gatewayConnectionCollection.get(key);
			    
			    if(gConn != null)
			    {
			    	List<Integer> devList = gConn.getGetwayDevices();
			    
				    if(devList != null)
				    {
					    for(int x=0; x < devList.size(); x++)
					    {
					    	Integer intVal = devList.get(x);
					    	// Each device id is turned into a string and its connection closed
					    	// with true; String.valueOf never returns null, so every id reaches
					    	// closeConnection.
					    	String devId = String.valueOf(intVal.intValue()).toString();
					    	if(devId != null)
					    		gConn.closeConnection(devId, true);
					    }
				    }
			    }
			}

			InitApplication.gatewayConnectionCollection.clear();
			InitApplication.gatewayConnections.clear();			
		}
	}

	private void saveSettings()
	{
		// If PASSWORD is null or encryption throws, encryptedStr keeps this initial value, and
		// that is what setPassword stores.
		String encryptedStr = "";
		if(this.PASSWORD != null)
		{
			//encrypt password
			DESCrypter encrypter = new DESCrypter();
			// loadSettings sets the same key string; both must match for a saved password to
			// decrypt.
			encrypter.setPublicKey("CHANGEME");
			try
			{
				encryptedStr = encrypter.encrypt(PASSWORD);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}

		settings.setUsername(this.USERNAME);
		// A null or empty PIN does not overwrite the stored one, so clearing the PIN field keeps
		// the previous PIN on disk.
		if(this.PIN != null && !this.PIN.equalsIgnoreCase(""))
			settings.setPin(this.PIN);
		settings.setPassword(encryptedStr);
		settings.setVibrate(VIBRATE);				
		settings.setMakeSound(SOUND);
		settings.setIdleTimerDisable(PREVENT_LOCK);
		settings.setParentalLock(PARENTAL_LOCK);
		// Persists the Settings object through dataManager under the settings category and
		// settings.xml, after all fields above have been copied into it.
		InitApplication.dataManager.writeDataObjectModelById(null,getResources().getString(R.string.irule_settings), "settings.xml", null, true);
	}

	private void loadSettings()
	{
		// The stored object is cast to Settings, and its fields are copied into the static flags
		// and instance fields the rows read.
		Object obj = InitApplication.dataManager.getDataObjectModelById(null,getResources().getString(R.string.irule_settings),"settings.xml");
		if(obj != null)
		{
			settings = (Settings)obj;				
			USERNAME = settings.getUsername();
			VERSION=settings.getVersion();
			VIBRATE = settings.isVibrate();
			SOUND = settings.isMakeSound();
			PREVENT_LOCK = settings.isIdleTimerDisable();
			PARENTAL_LOCK = settings.isParentalLock();
			PIN = settings.getPin();

			//decrypt password
			if(settings.getPassword() != null)
			{
				DESCrypter decrypter = new DESCrypter();
				decrypter.setPublicKey("CHANGEME");

				try
				{
					// If decryption throws, PASSWORD keeps whatever value it had before.
					PASSWORD = decrypter.decrypt(settings.getPassword());
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}					
		}
		else //settings.xml is missing
		{
			// The default object gets server, host and version, is registered under the settings
			// category that saveSettings also writes, and is written once. USERNAME, PASSWORD, PIN
			// and the static flags keep their current values.
			settings = new Settings();
			settings.setServer(ResourceStrings.getSERVER_NAME());
			settings.setHostname(ResourceStrings.getHOST_NAME());
			settings.setVersion(ResourceStrings.getVersion());
			VERSION=ResourceStrings.getVersion();

			//list of categories
			InitApplication.dataManager.setCategoryObjectList(getResources().getString(R.string.irule_settings),settings);

			//save settings
			InitApplication.dataManager.writeDataObjectModelById(null,getResources().getString(R.string.irule_settings), "settings.xml", null, false);	
		}	
	}

	private void fillListData() 
	{
		// The row strings are placeholders; getChildView picks each widget by group and row
		// position, so the order and count of entries decide what is shown.
		headers = new ArrayList<String>();
		headers.add("Login");
		headers.add("Settings");
		headers.add("Info");

		child = new ArrayList<ArrayList<String>>();

		ArrayList<String> gatewayConnectionChild = new ArrayList<String>();
		gatewayConnectionChild.add("Username");
		gatewayConnectionChild.add("Password");


		child.add(gatewayConnectionChild);
		// The Settings group has check boxes in rows 0 to 3 and Exit Application as its last row.
		// With PARENTAL_LOCK false it has 5 rows and row 4 is Exit; with it true it has 6, row 4
		// is the PIN field and row 5 is Exit.
		ArrayList<String> settingconfig = new ArrayList<String>();
		settingconfig.add("");
		settingconfig.add("");
		settingconfig.add("");
		settingconfig.add("");

		settingconfig.add("");
		if(PARENTAL_LOCK)
			settingconfig.add("");
		child.add(settingconfig);
		ArrayList<String> versionChild = new ArrayList<String>();
		// Six Info rows: version, screen width, screen height, top margin, bottom margin and build
		// number.
		versionChild.add(VERSION);
		versionChild.add("");
		versionChild.add("");
		versionChild.add("");
		versionChild.add("");
		versionChild.add("");
		child.add(versionChild);
		// Boolean.parseBoolean returns true only for "true" in any letter case, so any other
		// resource value leaves out the Company Info group and its five rows.
		boolean isWL = Boolean.parseBoolean(getResources().getString(R.string.isWhiteLabel));
		
		if(isWL)
		{
			headers.add("Company Info");
			// one placeholder entry per company info row
			child.add(new ArrayList<String>() {{
				add("");
				add("");
				add("");
				add("");
				add("");
			}});
		}
				
		// A new adapter is installed on every call; the parental lock check box calls this method
		// to add or remove the PIN row.
		mAdapter = new MyExpandableListAdapter();
		listView.setAdapter(mAdapter);
		listView.setGroupIndicator(null);
		listView.setDividerHeight(1);
		// Every child click is consumed by returning true, but only the last Settings row does
		// anything.
		listView.setOnChildClickListener(new OnChildClickListener() 
		{

			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id)
			{
				// last row of the settings group is "Exit Application"
				if(groupPosition==1 && childPosition == child.get(groupPosition).size()-1){		
					displayAlert();
				}
				return true;
			}
		});

		// All groups start expanded, and with the group indicator removed the headers act as plain
		// section titles.
		for (int i = 0; i < headers.size(); i++) {
			listView.expandGroup(i);
		}

	}
	/**
	 * Builds a new view for every request and ignores convertView, so each getChildView call
	 * creates fresh widgets and listeners that read and write the activity's fields directly.
	 */
	public class MyExpandableListAdapter extends BaseExpandableListAdapter 
	{
		/**
		 * These hold the widgets made most recently for their rows; rebuilding a row replaces
		 * them.
		 */
		EditText editText1,editText2,editText3;
		CheckBox vibrateButton,soundButton,preventLock,parentalLock;

		 
		 public Object getChild(int groupPosition, int childPosition) 
		    {
		        return child.get(groupPosition).get(childPosition);
		    }
		 
		 public long getChildId(int groupPosition, int childPosition)
		    {
		        // Ids equal row positions, which matches hasStableIds returning true only while
		        // the row order stays fixed.
		        return childPosition;
		    }
		 public int getChildrenCount(int groupPosition)
		    {
		        return child.get(groupPosition).size();
		    }
		 
		 
		    public TextView getGenericView() 
		    {
		    	
				// Layout parameters for the ExpandableListView
		        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
		                ViewGroup.LayoutParams.MATCH_PARENT, 64);

		        // A plain 64-pixel row with 20-point text, used for the Exit Application row.
		        TextView textView = new TextView(SettingsPage.this);
		        textView.setLayoutParams(lp);
		        // Center the text vertically
		        textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
				textView.setTextSize(20);
		        // Set the text starting position
		        textView.setPadding(36, 0, 0, 0);
		        return textView;
		    }

		    public TextView getGenericViewForHeader() 
		    {
		    	
				// Layout parameters for the ExpandableListView
		        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
		                ViewGroup.LayoutParams.MATCH_PARENT, 45);
		        // A 45-pixel bold header row; getGroupView sets its text, colours and size.
		        TextView textView = new TextView(SettingsPage.this);
		        textView.setLayoutParams(lp);
		        // Center the text vertically
		        textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		        // Set the text starting position
		        textView.setPadding(36, 0, 0, 0);
				textView.setTypeface(null, Typeface.BOLD);

		        return textView;
		    }
		    
		    public LinearLayout getCombinedCheckView(String value,CheckBox cb)
		    {
		    	// A 70-pixel row with the caption at valueWidth on the left and the check box at
		    	// labelWidth after it; the caller sets the box's state and listener.
		    	AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
		    			 ViewGroup.LayoutParams.MATCH_PARENT, 70);
		    	
		    	LinearLayout ll = new LinearLayout(SettingsPage.this);
		    	ll.setLayoutParams(lp);
		        
		        
		        TextView tv1 = new TextView(SettingsPage.this);
		        tv1.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		        tv1.setPadding(0, 0, 0, 0);
		        tv1.setText(value);
		        tv1.setTextSize(20);

		        
		        cb.setLayoutParams(new ViewGroup.LayoutParams(labelWidth,ViewGroup.LayoutParams.WRAP_CONTENT));
		        tv1.setLayoutParams(new ViewGroup.LayoutParams(valueWidth,ViewGroup.LayoutParams.WRAP_CONTENT));
		        
		        ll.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);

		        ll.setPadding(36,0, 0, 0);
		      
		        ll.addView(tv1);
		        ll.addView(cb);
		        
		    	return ll;
		    }

		    public LinearLayout getCombinedView(EditText et,String value,boolean isPassword)
		    {
		    	// A label and an EditText in a 70-pixel row; on phones they take labelWidth and
		    	// valueWidth, and on tablets a fixed 150 and 300 by 50 pixels.
		    	AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
		    			 ViewGroup.LayoutParams.MATCH_PARENT, 70);
		    	
		    	LinearLayout ll = new LinearLayout(SettingsPage.this);
		    	ll.setLayoutParams(lp);
		        
		        
		        TextView tv1 = new TextView(SettingsPage.this);
		        tv1.setTextColor(Color.WHITE);
		        tv1.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		        tv1.setPadding(0, 0, 0, 0);
		        tv1.setTextSize(20);
		    	et.setSingleLine(true);
		        et.setFocusableInTouchMode(true);
		        et.setGravity(Gravity.CENTER_VERTICAL);
				
				//change width according to screen size
		        if(isPhone)
		        {
		        	tv1.setLayoutParams(new ViewGroup.LayoutParams(labelWidth,ViewGroup.LayoutParams.WRAP_CONTENT));
			        et.setLayoutParams(new ViewGroup.LayoutParams(valueWidth,ViewGroup.LayoutParams.WRAP_CONTENT));
		        }
		        else
		        {
		        	tv1.setLayoutParams(new ViewGroup.LayoutParams(150,50));
			        et.setLayoutParams(new ViewGroup.LayoutParams(300,50));
		        }

		        tv1.setText(value);
		        // Every non-password field is prefilled with USERNAME; the PIN row goes through
		        // this path too, and getChildView then replaces its text with PIN.
		        if(!isPassword)
		        {
		        	if(USERNAME != null)
		    			et.setText(USERNAME);	
		        }
		        else
		        {
		        	// Password characters are masked, and the field starts with the decrypted
		        	// PASSWORD when one is loaded.
		        	et.setTransformationMethod(PasswordTransformationMethod.getInstance());
		        	if(PASSWORD != null)
		        		et.setText(PASSWORD);
		        }
		        ll.setPadding(36,0, 0, 0);
		        ll.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		      
		        ll.addView(tv1);
		        ll.addView(et);
		        
		    	return ll;
		    }
		    
		    public LinearLayout getCombinedTextViews(String val1,String val2)
		    {
		    	// Two single-line read-only texts, cut with an ellipsis at the end when too long;
		    	// tablets use a fixed 200 and 250 by 50 pixels, and the value gets 20 pixels of
		    	// left padding.
		    	AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
		    			 ViewGroup.LayoutParams.MATCH_PARENT, 70);
		    	  
		    	LinearLayout ll = new LinearLayout(SettingsPage.this);
		    	ll.setLayoutParams(lp);
		        
		        
		        TextView tv1 = new TextView(SettingsPage.this);
		        tv1.setTextColor(Color.WHITE);
		        tv1.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		        tv1.setPadding(0, 0, 0, 0);
		        tv1.setTextSize(20);
		        TextView tv2 = new TextView(SettingsPage.this);
		        tv1.setSingleLine(true);
		        tv2.setSingleLine(true);
		        tv1.setEllipsize(TextUtils.TruncateAt.END);
		        tv2.setEllipsize(TextUtils.TruncateAt.END);
		        tv2.setFocusableInTouchMode(true);
		        tv2.setGravity(Gravity.CENTER_VERTICAL);
				
				//set text width according to screen size
		        if(isPhone)
		        {
		        	tv1.setLayoutParams(new ViewGroup.LayoutParams(labelWidth,ViewGroup.LayoutParams.WRAP_CONTENT));
			        tv2.setLayoutParams(new ViewGroup.LayoutParams(valueWidth,ViewGroup.LayoutParams.WRAP_CONTENT));
		        }
		        else
		        {
		        	tv1.setLayoutParams(new ViewGroup.LayoutParams(200,50));
			        tv2.setLayoutParams(new ViewGroup.LayoutParams(250,50));
		        }
		       
		        tv2.setPadding(20, 0, 0, 0);
		        tv1.setText(val1);
				tv2.setText(val2);
		
				
		        
		        ll.setPadding(36,0, 0, 0);
		        ll.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		       
		        ll.addView(tv1);
		        ll.addView(tv2);
		        
		    	return ll;
		    }
		    public View getChildView(final int groupPosition, final int childPosition,
		            boolean isLastChild, View convertView, ViewGroup parent) 
		    {
		    	// retval stays null for any position that no branch below matches.
		    	LinearLayout retval=null;
		    	// One watcher per row. It copies the text into child and into USERNAME, PASSWORD
		    	// or PIN, chosen by row index alone, which works because it is attached only to
		    	// Login rows 0 and 1 and Settings row 4.
		    	TextWatcher watcher = new TextWatcher() {
					public void afterTextChanged(Editable s) 
					{
						  ArrayList<String> childVal = child.get(groupPosition);
					      childVal.set(childPosition, s.toString());
	

						if(childPosition == 0)
							USERNAME = s.toString();
						else if(childPosition == 1){
							PASSWORD = s.toString();
						}			
						else if(childPosition == 4){
							PIN = s.toString();
						}			
					}
			
					public void beforeTextChanged(CharSequence s, int start,int count, int after) 
					{
					
						
					}
			
					public void onTextChanged(CharSequence s, int start,int before, int count) 
					{
						
					}
				};
				
		    	// Each watcher is added after getCombinedView has set the initial text, so
		    	// prefilling does not fire it.
		    	if(groupPosition == 0 && childPosition==0)
		    	{
		    		String str = "UserName";
		    		editText1 = new EditText(SettingsPage.this);
		    		retval = getCombinedView(editText1, str, false);
		    		editText1.addTextChangedListener(watcher);
		    		editText1.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
		    	
		    	}
		    	else if(groupPosition == 0 && childPosition==1)
		    	{
		    		String str = "Password  ";
		    		editText2 = new EditText(SettingsPage.this);
		    		retval = getCombinedView(editText2, str, true);
		    		
		    		editText2.addTextChangedListener(watcher);
		    		editText2.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
		    		
		    	}
		    	else if(groupPosition == 1 && childPosition==0)
		    	{
		    		String str = "Make sound on tap";
		    		
		    		soundButton = new CheckBox(SettingsPage.this);
		    		retval = getCombinedCheckView(str, soundButton);
		    		// Each check box gets its state from its static flag before its listener is
		    		// attached, so this setChecked does not write back.
		    		if(SOUND)
		    			soundButton.setChecked(true);
		    		else
		    			soundButton.setChecked(false);
		    		
			    	soundButton.setOnCheckedChangeListener(new OnCheckedChangeListener() {
						
						public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

							if(isChecked){
								SOUND = true;					
							}else{
								SOUND = false;
							}
						}
					});
		    	}
		    	else if(groupPosition == 1 && childPosition==1)
		    	{
		    		String str = "Vibrate on tap";
		    		vibrateButton = new CheckBox(SettingsPage.this);
		    		retval = getCombinedCheckView(str, vibrateButton);
		    		if(VIBRATE)
		    			vibrateButton.setChecked(true);
		    		else
		    			vibrateButton.setChecked(false);
		    			
		    		vibrateButton.setOnCheckedChangeListener(new OnCheckedChangeListener() {

						public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
							if(isChecked){
								VIBRATE = true;
							}else{
								VIBRATE = false;
							}
						}
					});
		    	}
		    	
		    	else if(groupPosition == 1 && childPosition==2)
		    	{
		    		String CAPTION = "Prevent system lock"; 
		    		
		    		preventLock = new CheckBox(SettingsPage.this);
		    		
		    		retval = getCombinedCheckView(CAPTION, preventLock);
		    		if(PREVENT_LOCK)
		    			preventLock.setChecked(true);
		    		else
		    			preventLock.setChecked(false);
		    		
		    		preventLock.setOnCheckedChangeListener(new OnCheckedChangeListener() 
		    		{
						public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) 
						{
							if(isChecked)
							{
								PREVENT_LOCK = true;
							}
							else
							{
								PREVENT_LOCK = false;
							}
							// preventSleep receives the new state after the flag is updated.
							preventSleep(PREVENT_LOCK);
						}
					});
		    	}
		    	else if(groupPosition == 1 && childPosition==3)
		    	{
		    		String CAPTION = "Lock Settings"; 
		    		parentalLock = new CheckBox(SettingsPage.this);
		    		retval = getCombinedCheckView(CAPTION, parentalLock);
		    		
		    		if(PARENTAL_LOCK)
		    		{
		    			parentalLock.setChecked(true);
		    		}
		    		else
		    		{
		    			parentalLock.setChecked(false);
		    		}  		
		    		parentalLock.setOnCheckedChangeListener(new OnCheckedChangeListener() 
		    		{
						public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) 
						{
							// rebuild the list so the PIN row is shown or hidden
							if(isChecked)
							{
								PARENTAL_LOCK = true;
								// fillListData rebuilds child with or without the PIN row and
								// installs a new adapter, so the Settings group grows from 5 to 6
								// rows or shrinks back.
								fillListData();
							}
							else
							{
								PARENTAL_LOCK = false;
								
								fillListData();

							}
						}
					});		    		
		    	}
		    	else if(groupPosition == 1 && childPosition==4 && PARENTAL_LOCK)
		    	{		    		
		    		// Row 4 is the PIN only while parental lock is on; otherwise row 4 is the last
		    		// row and falls through to the Exit branch below.
		    		String str = "PIN :";
					editText3 = new EditText(SettingsPage.this);
			    	retval = getCombinedView(editText3, str, false);
			    	editText3.setText(PIN);
			    	// The PIN is limited to four characters with a numeric keyboard; the watcher
			    	// is added last, so setText(PIN) does not fire it.
			    	InputFilter[] FilterArray = new InputFilter[1];
			    	FilterArray[0] = new InputFilter.LengthFilter(4);
			    	editText3.setFilters(FilterArray);
			    	editText3.setInputType(InputType.TYPE_CLASS_NUMBER);
			    	editText3.addTextChangedListener(watcher);
		    	}
		    	else
		    	{				
		    		// The last Settings row is tested first, so it always becomes Exit Application
		    		// before any Info or Company Info case is checked.
		    		if(!(groupPosition == 1 && childPosition == child.get(groupPosition).size()-1))
		    		{
		    			if(groupPosition == 2 && childPosition == 0) //Version
			    		{
				    		String str = "Version";
				    		
				    			retval = getCombinedTextViews(str, ResourceStrings.getVersion());	 
			    		}
		    			else if(groupPosition == 2 && childPosition == 1) //Screen Width
			    		{
				    		String str = "Screen Width";
				    		// Utility reports 0 until the screen size has been recorded, and in
				    		// that case a prompt to check again is shown instead of a number.
				    		if(Utility.getDeviceScreenWidth() != 0)
				    			retval = getCombinedTextViews(str, Utility.getDeviceScreenWidth()+"");
				    		else
				    			retval = getCombinedTextViews(str, "check again" + " after opening a panel");		    		}
		    			else if(groupPosition == 2 && childPosition == 2) // Screen Height
			    		{
				    		String str = "Screen Height";
				    		if(Utility.getDeviceScreenHeight() != 0)
				    			retval = getCombinedTextViews(str, Utility.getDeviceScreenHeight()+"");
				    		else
				    			retval = getCombinedTextViews(str, "check again" + " after opening a panel");		    		}
		    			else if(groupPosition == 2 && childPosition == 3) //Top Margin
			    		{
				    		// The top margin shown is the title bar height plus 20. Both margin
				    		// rows are shown only once the screen height is known.
				    		String str = "Top Margin";
				    		if(Utility.getDeviceScreenHeight() != 0)
				    			retval = getCombinedTextViews(str, Utility.getTitleBarHeight()+20+"");
				    		else
				    			retval = getCombinedTextViews(str, "check again" + " after opening a panel");		    		}
		    			else if(groupPosition == 2 && childPosition == 4) //Bottom Margin
			    		{
				    		String str = "Bottom Margin";
				    		if(Utility.getDeviceScreenHeight() != 0)
				    			retval = getCombinedTextViews(str, Utility.getStatusbarHeight()+"");
				    		else
				    			retval = getCombinedTextViews(str, "check again" + " after opening a panel");		    		}
		    			else if(groupPosition == 2 && childPosition == 5)
			    		{
				    		String str = "Build Number";
			    			retval = getCombinedTextViews(str, ResourceStrings.getBuild()+"");	 
		    			}
		    			// Company Info rows read company resource strings, and group 3 exists only
		    			// when the same flag was true in fillListData.
		    			boolean isWL = Boolean.parseBoolean(getResources().getString(R.string.isWhiteLabel));
		    			if(isWL)
		    			{
		    			
		    			
			    			if(groupPosition == 3 && childPosition == 0) //Name
				    		{
					    		String str = "Name";
				    			retval = getCombinedTextViews(str, ""+ getResources().getString(R.string.company_name));	 
                                				    		}
			    			else if(groupPosition == 3 && childPosition == 1) // address
				    		{
					    		String str = "Address";
					    			retval = getCombinedTextViews(str, ""+ getResources().getString(R.string.company_address));	    		    }
			    			else if(groupPosition == 3 && childPosition == 2) //phone
				    		{
					    		String str = "Phone";
					    			retval = getCombinedTextViews(str, ""+ getResources().getString(R.string.company_phone));	    		    }
			    			else if(groupPosition == 3 && childPosition == 3) //email
				    		{
					    		String str = "Email";
					    			retval = getCombinedTextViews(str, ""+ getResources().getString(R.string.company_email));	    		    }
			    			else if(groupPosition == 3 && childPosition == 4) //website
				    		{
					    		String str = "Website";
					    			retval = getCombinedTextViews(str, ""+ getResources().getString(R.string.company_website));	    		    }
		    			}
		    			// Info and Company Info rows return here; the Login and check box rows
		    			// return at the end of the method.
		    			return retval;
		    		}
		    		else 
		    		{
		    			// Exit is a plain text row; its click is handled by onChildClick, which
		    			// opens displayAlert.
		    			String str = "Exit Application";
			    		TextView v = getGenericView();
			    		v.setText(str);
			    		return v;
		    		}
		    		
		    		
		    		
		    	}
				return retval;
			}
		    
		    public Object getGroup(int groupPosition) 
		    {
		        return SettingsPage.this.headers.get(groupPosition);
		    }
		 
		    public int getGroupCount() 
		    {
		        return SettingsPage.this.headers.size();
		    }
		 
		    public long getGroupId(int groupPosition)
		    {
		        return groupPosition;
		    }
		 
		    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)
		    {

		         // Header views are created fresh on every call, with black text on dark grey at
		         // 15 points.
		         TextView textView = getGenericViewForHeader();	        
		         textView.setText(getGroup(groupPosition).toString());
		         textView.setTextColor(Color.BLACK);
		         textView.setBackgroundColor(Color.DKGRAY);
		         textView.setTextSize(15);
		         if(groupPosition==0)
		        	 textView.setPadding(36,0, 0, 0);

		        return textView;
		    }

		    public boolean isChildSelectable(int groupPosition, int childPosition)
		    {
		        // Every row is selectable, so clicks reach onChildClick.
		        return true;
		    }

		    public boolean hasStableIds() 
		    {
		        return true;
		    }
		    
	}

	void displayAlert()
	{
		//build alert dialog
		AlertDialog.Builder builder = new AlertDialog.Builder(SettingsPage.this);
		builder.setTitle("Exit Application");
		builder.setIcon(android.R.drawable.ic_dialog_alert);			
		builder.setMessage(ResourceStrings.getExitAppDialogMsg());
		builder.setInverseBackgroundForced(true);
		// Add the buttons
		builder.setPositiveButton("Yes", new DialogInterface.OnClickListener()
		{
			// Runs in order: close all gateway connections, save settings, set
			// PanelListView.appExited, then kill the process. Saving must come before killProcess,
			// which ends the process at once.
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.dismiss();

				closeGatewayConnections();
				//save settings
				saveSettings();
				PanelListView.appExited = true;
				android.os.Process.killProcess(android.os.Process.myPid());
			}
		});
		builder.setNegativeButton("No", new DialogInterface.OnClickListener() 
		{
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.dismiss();
			}
		});

		AlertDialog alert = builder.create();
		alert.show();		
	}

	
}
