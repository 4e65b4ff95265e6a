package com.melvirex.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.InflateException;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.melvirex.data.devices.Device;
import com.melvirex.data.devices.Devices;
import com.melvirex.utils.ResourceStrings;
import com.melvirex.utils.Utility;

import java.util.ArrayList;

/**
 * Displays the devices available
 * Allows the user to open the details of each device
 */
public class DevicesPage extends Activity implements OptionsMenuDesign.OnOptionsMenuInvokedListener {
	
	//devices list
	ArrayList<String> deviceList;
	
	//menu items
	ArrayList<OptionsMenuItemDesign> menuItems;
	
	//listview
	ListView listView;
	
	//specifies whether the list is to be displayed with arrow or not
	boolean withoutArrows=false;
	//devices id 
	int deviceId;
	//layout for the listview
	LinearLayout listViewWrapperLayout;
	
	//options menu details
	MenuItem infoBtn1;
	MenuItem infoBtn2;
	MenuItem infoBtn3;
	MenuItem infoBtn4;
	MenuItem infoBtn5;

	// bitmap used to set for background drawable
	private Bitmap bitmap=null;
	
	// BitmapDrawable that holds settingsbg for background
	private BitmapDrawable bitmapDrawable;
	
	// height and width of the device
	int width,height;
	
	//pop up window for option menu options
	private OptionsMenuDesign optionMenu;
	/**
	 * Without the data manager the process is killed instead of building the page.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// request title bar
		boolean customTitleSupported = requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);	
		if(InitApplication.dataManager!=null){
			// prevent user from locking the device
			Utility.preventLock(DevicesPage.this);

			// Read resolution of the device and set the layout and background
			// accordingly
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			float widthDpi = dm.xdpi;
			float heightDpi = dm.ydpi;
			float widthInches = dm.widthPixels / widthDpi;
			float heightInches = dm.heightPixels / heightDpi;
			double diagonalInches = Math.sqrt(Math.pow(widthInches, 2)+ Math.pow(heightInches, 2));
			width = dm.widthPixels;
			height = dm.heightPixels;

			// assign an background image which has to be set for background
			// drawable
			bitmap = BitmapFactory.decodeResource(getResources(),R.drawable.settingsbg);
			bitmapDrawable = new BitmapDrawable(bitmap);
			
			// make this image as tiles ,in case the size of layout is greater
			// than height and width of the screen
			bitmapDrawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
			// Same 7.5 inch tablet threshold and 550 pixel centred column as the device assignment
			// list.
			if (diagonalInches >= 7.5) {
				// display the layout for tablet
				setContentView(R.layout.listviewtablet);
				listView = (ListView) findViewById(R.id.listviewtab);
				listViewWrapperLayout = (LinearLayout) findViewById(R.id.listeviewwrapperlayouttablet);
				// set padding for the layout
				listViewWrapperLayout.setPadding((width - 550) / 2, 5,(width - 550) / 2, 5);
				// set the background drawable for the layout
				listViewWrapperLayout.setBackgroundDrawable(bitmapDrawable);
			} else {
				// display the layout for phone
				setContentView(R.layout.listviewphone);
				listView = (ListView) findViewById(R.id.listviewphone);
				listViewWrapperLayout = (LinearLayout) findViewById(R.id.listviewwrapperlayoutphone);
			}

			// Now give the find the TextView and set the text view using
			// feature int
			if (customTitleSupported) {
				getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,R.layout.titlebar);
				TextView myTitleText = (TextView) findViewById(R.id.myTitle);
				if (myTitleText != null) {
					myTitleText.setText("Devices List");
					myTitleText.setTextSize(22);
					myTitleText.setPadding(0, 3, 0, 0);
					myTitleText.setGravity(Gravity.CENTER_VERTICAL);
					myTitleText.setTextColor(Color.WHITE);
				}
			}
			// The options menu is built before the list. setDismissOnPressed makes it close when
			// an item is pressed.
			optionMenu = new OptionsMenuDesign(this,this,this.getLayoutInflater());
			optionMenu.setDismissOnPressed(true);
			loadMenu();
			populateDeviceList();
			// withoutArrows is set only by populateDeviceList on an empty list and is never
			// cleared. After one empty load the plain adapter stays in use, including after
			// rotation.
			if (withoutArrows) {
				listView.setAdapter(new ListAdapterWithoutArrows(this, deviceList));
			} else {
				listView.setAdapter(new GenericListAdapter(this, deviceList));

			}
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
					// The placeholder text must match the one added in populateDeviceList, so the
					// placeholder never opens details.
					if(!deviceList.get(position).toString().equalsIgnoreCase("***No Devices to Display***")){
						// DeviceDetails reads the chosen name from this static field, so it is set
						// before the activity starts.
						DeviceDetails.deviceName=deviceList.get(position).toString();
						//device details
						StartApplicationLaunch.isAppActivity = true;
						Intent intent = new Intent(DevicesPage.this, DeviceDetails.class);
						startActivity(intent);
					}
				}
			});
		}else{
			//kill the current process i.e. terminating the application
			android.os.Process.killProcess(android.os.Process.myPid());
		}
	}
	/**
	 * Rebuilds layout, options menu and list for the new size. bitmapDrawable from onCreate is
	 * reused.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// code for changing the layout for the rotated image

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		float widthDpi = dm.xdpi;
		float heightDpi = dm.ydpi;
		float widthInches = dm.widthPixels / widthDpi;
		float heightInches = dm.heightPixels / heightDpi;
		double diagonalInches = Math.sqrt(Math.pow(widthInches, 2)+ Math.pow(heightInches, 2));
		width = dm.widthPixels;
		height = dm.heightPixels;
		if (diagonalInches >= 7.5) {
			// display the layout for tablet
			setContentView(R.layout.listviewtablet);
			listView = (ListView) findViewById(R.id.listviewtab);
			listViewWrapperLayout = (LinearLayout) findViewById(R.id.listeviewwrapperlayouttablet);
			// set padding for the layout
			listViewWrapperLayout.setPadding((width - 550) / 2, 5,
					(width - 550) / 2, 5);
			// set the background drawable for the layout
			listViewWrapperLayout.setBackgroundDrawable(bitmapDrawable);
		} else {
			// display the layout for phone
			setContentView(R.layout.listviewphone);
			listView = (ListView) findViewById(R.id.listviewphone);
			listViewWrapperLayout = (LinearLayout) findViewById(R.id.listviewwrapperlayoutphone);
		}
		optionMenu = new OptionsMenuDesign(this,this,this.getLayoutInflater());
		optionMenu.setDismissOnPressed(true);
		loadMenu();

		populateDeviceList();
		if (withoutArrows) {
			listView.setAdapter(new ListAdapterWithoutArrows(this, deviceList));
		} else {
			listView.setAdapter(new GenericListAdapter(this, deviceList));

		}
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				if(!deviceList.get(position).toString().equalsIgnoreCase("***No Devices to Display***")){
					DeviceDetails.deviceName=deviceList.get(position).toString();
					//device details
					StartApplicationLaunch.isAppActivity=true;
					Intent intent = new Intent(DevicesPage.this, DeviceDetails.class);
					startActivity(intent);
				}
			}
		});
		super.onConfigurationChanged(newConfig);	

	}


	/**
	 * Lists device names from devices.xml in file order, replacing any earlier list.
	 */
	private void populateDeviceList() {

		String deviceName;	
		deviceList=new ArrayList<String>();
		
		//Read iRule Devices from the base configuration file
		Devices iRuleDevicesFile=(Devices) InitApplication.dataManager.getDataObjectModelById(null,getResources().getString(R.string.irule_devices),"devices.xml");
		for(int i=0;i<iRuleDevicesFile.getDevice().size();i++){
			Device deviceDetail = iRuleDevicesFile.getDevice().get(i);
			deviceName = deviceDetail.getName();
			//make it as string
			deviceList.add(deviceName);
		}
		
		if(deviceList.size()==0){
			withoutArrows=true;
			deviceList.add("***No Devices to Display***");
		}
		
	}

	/**
	 * super.onBackPressed is never called, so the back key never closes this page.
	 */
	@Override
	public void onBackPressed(){	
		// back navigation is not handled on this page
		StartApplicationLaunch.isAppActivity = true;
		if(StartApplicationLaunch.menuPressedFromPanelPage)
			return;
	}
	@Override
	protected void onPause() {
		// if control moving from this activity , when user
		// navigates to the home screen or call next

		if (!StartApplicationLaunch.isAppActivity) {
			StartApplicationLaunch.CloseGatewayConnections();
		}
		super.onPause();
	}
	
	/**
	 * A LayoutInflater accepts only one factory. Calling this a second time on the same inflater
	 * throws.
	 */
	protected void setMenuBackground() {
		getLayoutInflater().setFactory(new LayoutInflater.Factory() {
			@Override
			public View onCreateView(String name, Context context,
					AttributeSet attrs) {
				// Only icon menu item views are intercepted. Returning null lets every other view
				// inflate normally.
				if (name.equalsIgnoreCase("com.android.internal.view.menu.IconMenuItemView")) {
					try {
						LayoutInflater f = getLayoutInflater();
						final View view = f.createView(name, null, attrs);
						// Posting runs after inflation returns, so the black background is set
						// after the view is fully built. Inflation errors fall through to null.
						new Handler().post(new Runnable() {
							public void run() {
								view.setBackgroundColor(Color.BLACK);
							}
						});
						return view;
					} catch (InflateException e) {
					} catch (ClassNotFoundException e) {
					}
				}
				return null;
			}
		});
	}
	
	/**
	 * The menu key toggles the custom popup and is consumed. Other keys go to the default
	 * handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			popUpOptionsMenu();
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	private void popUpOptionsMenu() {
		if (optionMenu.isShowing()) {
			optionMenu.removeOptionsMenu();
		} else {
			setMenuItems();
			optionMenu.displayOptionsMenu(listView);
		}
	}

	private void loadMenu() {
		// load all the menu items
		setMenuItems();

	}

	/**
	 * Item ids 1 to 5 match list indexes 0 to 4. MenuItemSelectedEvent relies on this when it uses
	 * id-1.
	 */
	private void setMenuItems() {
		menuItems = new ArrayList<OptionsMenuItemDesign>();

		OptionsMenuItemDesign optionMenuItem = new OptionsMenuItemDesign();
		optionMenuItem.setImage(R.drawable.panels);
		optionMenuItem.setItemId(1);
		menuItems.add(optionMenuItem);

		optionMenuItem = new OptionsMenuItemDesign();
		optionMenuItem.setImage(R.drawable.gateways);
		optionMenuItem.setItemId(2);
		menuItems.add(optionMenuItem);

		optionMenuItem = new OptionsMenuItemDesign();
		optionMenuItem.setImage(R.drawable.devices_on);
		optionMenuItem.setItemId(3);
		menuItems.add(optionMenuItem);

		optionMenuItem = new OptionsMenuItemDesign();
		optionMenuItem.setImage(R.drawable.settings);
		optionMenuItem.setItemId(4);
		menuItems.add(optionMenuItem);

		optionMenuItem = new OptionsMenuItemDesign();
		optionMenuItem.setImage(R.drawable.sync);
		optionMenuItem.setItemId(5);
		menuItems.add(optionMenuItem);

		// Items are not replaced while the popup is showing.
		if (!optionMenu.isShowing()) {
			try {
				optionMenu.setMenuItems(menuItems);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	@Override
	public void MenuItemSelectedEvent(OptionsMenuItemDesign optionMenuItem) {
		Synchronize.authenticationAttempted=false;
		boolean sameActivityMenuPressed = false;
		menuItems.get(2).setImage(R.drawable.devices);
		StartApplicationLaunch.isAppActivity = true;
		switch (optionMenuItem.getItemId()) {
		case 1:
			menuItems.get(optionMenuItem.getItemId()-1 ).setImage(R.drawable.panels_on);
			InitApplication.utils.startNewActivity(this,ResourceStrings.getApplicationOptionMenuOptionPanelText());
			break;

		case 2:
			menuItems.get(optionMenuItem.getItemId()-1 ).setImage(R.drawable.gateways_on);
			InitApplication.utils.startNewActivity(this,ResourceStrings.getApplicationOptionMenuOptionGatewayText());
			break;

		case 3:
			// Id 3 is this page, so it stays open.
			sameActivityMenuPressed = true;
			StartApplicationLaunch.isAppActivity = false;
			menuItems.get(optionMenuItem.getItemId()- 1).setImage(R.drawable.devices_on);
			break;

		case 4:
			menuItems.get(optionMenuItem.getItemId()- 1).setImage(R.drawable.settings_on);
			InitApplication.utils.startNewActivity(this,ResourceStrings.getApplicationOptionMenuOptionSettingsText());
			break;

		case 5:
			menuItems.get(optionMenuItem.getItemId()- 1).setImage(R.drawable.sync_on);
			// Records this page as the caller before starting synchronisation.
			Synchronize.pageCalledFrom=ResourceStrings.getApplicationOptionMenuOptionDeviceText();
			InitApplication.utils.startNewActivity(this,ResourceStrings.getApplicationOptionMenuOptionSyncronizeText());
			break;
		}
		// Every other choice has already started its page, so this one finishes and drops its
		// bitmap references.
		if (!sameActivityMenuPressed) {
			bitmap=null;
			bitmapDrawable=null;
			this.finish();
		}
	}
}
