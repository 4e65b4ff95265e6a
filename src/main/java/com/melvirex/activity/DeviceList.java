package com.melvirex.activity;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.melvirex.datamanager.GWDetails;
import com.melvirex.datamanager.GatewayUIDataManager;
import com.melvirex.utils.Utility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Displays the list of unassigned devices for the particular gateway
 * The devices can either be one or more
 * Each of which can be assigned to this gateway
 */
public class DeviceList extends Activity {

	String gatewayName;
	//channel belonging to that gateway
	Integer channel;
	//port number of that gateway
	int port;
	//boolean for withoutArrow
	boolean withoutArrow=false;
	// pointer to ListView	
	ListView listView;

	// List of available device names 
	ArrayList<String> deviceList;
	
	// device ids mapped to device names
	HashMap<Integer, String> deviceDetails;
	
	//Device id
	int deviceId;
	
	//Layout to set for background 
	LinearLayout listViewWrapperLayout;
	
	// bitmap used to set for background drawable
	private Bitmap bitmap=null;
	// BitmapDrawable that holds settingsbg for background
	private BitmapDrawable bitmapDrawable;
	
	//height and width of the screen
	int width,height;
	
	//Gateway details
	GWDetails gwDetails;
	//Gateway UIDataManager
	GatewayUIDataManager gwUIDataManager;
	
	//IP Address of the gateway
	String ipAddress;
	
	//MAC Address of the gateway
	String macAddress;
	
    //Wake On LAN Conn Status of the gateway
	boolean enableWOL;
	
	//Connection delay of the gateway
	int connectionDelay;
	
	//Protocol name to be saved in xml file
	String protocolName;
	
	//Gateway category to be saved in xml file
	String gatewayCategory;
	/**
	 * Everything this screen saves comes from static fields of AddNewGateway, SelectedDeviceList
	 * and UserDefinedGateways. Those screens must set them before this activity starts.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//Request for title bar
		boolean customTitleSupported = requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);	
		
		gwUIDataManager=GatewayUIDataManager.getGatewayUIDataManager(this,InitApplication.dataManager);
		// The lookup is keyed by category and gateway name and may return null. A null result
		// sends the setup below to its second branch.
		gwDetails=gwUIDataManager.getGatewayDetails(UserDefinedGateways.gatewayCategory,SelectedDeviceList.gatewayName);
		//prevent user from locking the device
		Utility.preventLock(DeviceList.this);
		
		//get the screen resolution
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		float widthDpi = dm.xdpi;
		float heightDpi = dm.ydpi;
		// The screen size in inches decides the layout. For example, 800x1280 pixels at 160 dpi is
		// 5 x 8 inches, a diagonal of about 9.43, so the tablet layout is used.
		float widthInches = dm.widthPixels / widthDpi;
		float heightInches = dm.heightPixels / heightDpi;
		double diagonalInches = Math.sqrt(Math.pow(widthInches, 2) + Math.pow(heightInches, 2));
		width=dm.widthPixels;
		height=dm.heightPixels;

		//assign an background image which has to be set for background drawable
		bitmap = BitmapFactory.decodeResource(getResources(),R.drawable.settingsbg);
		bitmapDrawable = new BitmapDrawable(bitmap);
		//make this image as tiles ,in case the size of layout is greater than height and width of the screen
		bitmapDrawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
		//determining screen tablet or not
		if (diagonalInches >= 7.5) {
			//if the device is tablet
			setContentView(R.layout.listviewtablet);
			listView=(ListView)findViewById(R.id.listviewtab);
			// Equal side padding centres a 550 pixel wide column. For example, a width of 1280
			// gives (1280-550)/2 = 365 on each side.
			listViewWrapperLayout=(LinearLayout)findViewById(R.id.listeviewwrapperlayouttablet);
			//set the padding to the layout
			listViewWrapperLayout.setPadding((width-550)/2, 5, (width-550)/2, 5);
			listViewWrapperLayout.setBackgroundDrawable(bitmapDrawable);
		} else {
			//if the device is handset
			setContentView(R.layout.listviewphone);
			listView=(ListView)findViewById(R.id.listviewphone);
			listViewWrapperLayout=(LinearLayout)findViewById(R.id.listviewwrapperlayoutphone);
		}
		// Now give the find the TextView and set the text view using feature int
		if (customTitleSupported) {
			// The custom title layout is applied only after setContentView. The feature itself was
			// requested before any content was set, as Android requires.
			getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.titlebar);
			TextView myTitleText = (TextView) findViewById(R.id.myTitle);
			if (myTitleText != null) {
				myTitleText.setText("Devices List");
				myTitleText.setTextSize(22);
				myTitleText.setPadding(0, 3, 0, 0);
				myTitleText.setGravity(Gravity.CENTER_VERTICAL);
				myTitleText.setTextColor(Color.WHITE);
			}
		}
		
		deviceList=new ArrayList<String>();
		//assigning the default initial values
		macAddress=null;
		enableWOL=false;
		connectionDelay=0;
		// When adding a new gateway whose details are stored, the address, port, name and type
		// come from those details. Otherwise they come from the static fields. Channel and
		// protocol come from SelectedDeviceList in both branches.
		if(AddNewGateway.gatewayName!=null && gwDetails!=null){
			//if the control comes from the screen of adding new gateway and the gateway is in emulator mode
			ipAddress=gwDetails.getGatewayAddress();
			port=gwDetails.getGatewayPort();
			gatewayName=gwDetails.getGatewayName();
			//for emulator mode existing gateway type is persisted
			gatewayCategory=gwDetails.getGatewayType();
			channel=SelectedDeviceList.channelNumber;
			protocolName=SelectedDeviceList.protocolName;
		}else{
			//if the comes from the screen of user defined gateways
			ipAddress=AddNewGateway.ipAddress;
			port=AddNewGateway.localPort;
			gatewayName=SelectedDeviceList.gatewayName;
			//for emulator mode new gateway type is persisted
			gatewayCategory=UserDefinedGateways.gatewayCategory;
			channel=SelectedDeviceList.channelNumber;
			protocolName=SelectedDeviceList.protocolName;
		}
		deviceDetails=new HashMap<Integer, String>();
		// selectDevice looks up ids in this map. It holds whatever the manager returns, including
		// null.
		deviceDetails=gwUIDataManager.getDevices();
		if(gwUIDataManager.getDevices()!=null){
			// Names are added in the map's iteration order. A name held by two ids appears twice.
			Iterator<String> i=gwUIDataManager.getDevices().values().iterator();
			while(i.hasNext()){
				deviceList.add(i.next().toString());
			}
		}
		// The placeholder text must match the checks in the context menu code, which hide the menu
		// for it.
		if(deviceList.size()==0){
			withoutArrow=true;
			deviceList.add("** No Unassigned Device Found**");
		}
		// The flag ends up true on every path, so the arrowless adapter is always used.
		withoutArrow=true;
		listView.setAdapter(new ListAdapterWithoutArrows(this, deviceList));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {				
				selectDevice(position);

			}
		});

		// Long press opens the menu built in onCreateContextMenu.
		registerForContextMenu(listView);
	}

	/**
	 * Connections are closed only when the app itself is leaving the foreground. In-app navigation
	 * sets isAppActivity to true first.
	 */
	@Override
	protected void onPause(){
		//if the application has been brought to background i.e. control is moving to any of the following similar to home screen, call next, show options menu..
		if(StartApplicationLaunch.isAppActivity==false)
			StartApplicationLaunch.CloseGatewayConnections();
		super.onPause();	
	}

	/**
	 * This repeats the onCreate setup for the new screen size. It reuses the bitmapDrawable
	 * decoded in onCreate.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {

		//change the orientation
		gwUIDataManager=GatewayUIDataManager.getGatewayUIDataManager(this,InitApplication.dataManager);
		gwDetails=gwUIDataManager.getGatewayDetails(UserDefinedGateways.gatewayCategory,SelectedDeviceList.gatewayName);

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		float widthDpi = dm.xdpi;
		float heightDpi = dm.ydpi;
		float widthInches = dm.widthPixels / widthDpi;
		float heightInches = dm.heightPixels / heightDpi;
		double diagonalInches = Math.sqrt(Math.pow(widthInches, 2) + Math.pow(heightInches, 2));
		width=dm.widthPixels;
		height=dm.heightPixels;

		if (diagonalInches >= 7.5) {
			//if the device is tablet
			setContentView(R.layout.listviewtablet);
			listView=(ListView)findViewById(R.id.listviewtab);
			listViewWrapperLayout=(LinearLayout)findViewById(R.id.listeviewwrapperlayouttablet);
			listViewWrapperLayout.setPadding((width-550)/2, 5, (width-550)/2, 5);
			listViewWrapperLayout.setBackgroundDrawable(bitmapDrawable);
		} else {
			//if the device is phone
			setContentView(R.layout.listviewphone);
			listView=(ListView)findViewById(R.id.listviewphone);
			listViewWrapperLayout=(LinearLayout)findViewById(R.id.listviewwrapperlayoutphone);
		}
		
		deviceList=new ArrayList<String>();
		//assigning the default initial values
		macAddress=null;
		enableWOL=false;
		connectionDelay=0;
		if(AddNewGateway.gatewayName!=null && gwDetails!=null){
			//if the control comes from the screen of adding new gateway and the gateway is in emulator mode
			ipAddress=gwDetails.getGatewayAddress();
			port=gwDetails.getGatewayPort();
			gatewayName=gwDetails.getGatewayName();
			//for emulator mode existing gateway type is persisted
			gatewayCategory=gwDetails.getGatewayType();
			channel=SelectedDeviceList.channelNumber;
			protocolName=SelectedDeviceList.protocolName;
		}else{
			//if the comes from the screen of user defined gateways
			ipAddress=AddNewGateway.ipAddress;
			port=AddNewGateway.localPort;
			gatewayName=SelectedDeviceList.gatewayName;
			//for emulator mode new gateway type is persisted
			gatewayCategory=UserDefinedGateways.gatewayCategory;
			channel=SelectedDeviceList.channelNumber;
			protocolName=SelectedDeviceList.protocolName;
		}
		
		deviceDetails=new HashMap<Integer, String>();
		deviceDetails=gwUIDataManager.getDevices();
		if(gwUIDataManager.getDevices()!=null){
			Iterator<String> i=gwUIDataManager.getDevices().values().iterator();
			while(i.hasNext()){
				deviceList.add(i.next().toString());
			}
		}
		if(deviceList.size()==0){
			withoutArrow=true;
			deviceList.add("** No Unassigned Device Found**");
		}
		withoutArrow=true;
		listView.setAdapter(new ListAdapterWithoutArrows(this, deviceList));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {				
				selectDevice(position);

			}
		});

		registerForContextMenu(listView);	
		super.onConfigurationChanged(newConfig);

	}
	@Override
	public void onBackPressed() {
		// Marking this as in-app navigation keeps gateway connections open in onPause. Dropping
		// the bitmap references lets them be collected.
		StartApplicationLaunch.isAppActivity=true;
		//make the image as null for background drawable
		bitmap=null;
		bitmapDrawable=null;
		super.onBackPressed();
	}
	/**
	 * Finds the id whose name equals the chosen entry, ignoring case, and stops at the first
	 * match. With an empty map the loop never runs, so tapping the placeholder leaves the id at 0
	 * and nothing happens.
	 */
	void selectDevice(int position){
		if(gwUIDataManager.getDevices()!=null){
			deviceId=0;
			Iterator<Integer> i=deviceDetails.keySet().iterator();
			//finding the id of the particular device from the hashmap
			while(i.hasNext()){
				deviceId=i.next();
				if(deviceDetails.get(deviceId).equalsIgnoreCase(deviceList.get(position).toString())){
					break;
				}
			}
		}
		// An empty user name or password is saved as null. A null one is saved as null too. The
		// gateway name is passed twice to assignDevicetoGateway.
		if(deviceId!=0){
			//empty credentials are saved as null
			if(AddNewGateway.httpUserName!=null && AddNewGateway.httpUserName.equalsIgnoreCase(""))
				AddNewGateway.httpUserNameToBeSaved=null;
			else
				AddNewGateway.httpUserNameToBeSaved=AddNewGateway.httpUserName;
			if(AddNewGateway.httpPassword!=null && AddNewGateway.httpPassword.equalsIgnoreCase(""))
				AddNewGateway.httpPasswordToBeSaved=null;
			else
				AddNewGateway.httpPasswordToBeSaved=AddNewGateway.httpPassword;
			// assign requested device to the requested gateway
			gwUIDataManager.assignDevicetoGateway(deviceId,gatewayCategory,gatewayName,gatewayName,ipAddress,AddNewGateway.httpUserNameToBeSaved,AddNewGateway.httpPasswordToBeSaved,macAddress,protocolName,port,channel,enableWOL,connectionDelay);
			// Set before finishing so that onPause does not close gateway connections.
			StartApplicationLaunch.isAppActivity=true;
			// finish the current activity
			this.finish();
			// move back to gateway list view screen
			onBackPressed();		
		}
	}
	@Override
	public void onCreateContextMenu(ContextMenu menu, View view,ContextMenu.ContextMenuInfo menuInfo) {
		// this is invoked on long click  to display the context menu
		super.onCreateContextMenu(menu, view, menuInfo);

		AdapterView.AdapterContextMenuInfo contextMenuInfo = (AdapterView.AdapterContextMenuInfo) menuInfo;
		int contextMenuItemIndex = contextMenuInfo.position;

		// The placeholder row gets no items, so no menu appears for it.
		if(!deviceList.get(contextMenuItemIndex).equalsIgnoreCase("** No Unassigned Device Found**")){
			menu.setHeaderTitle("Select");
			menu.setHeaderIcon(android.R.drawable.arrow_down_float);
			menu.add(0, 1, 0, "Select Device");

		}
	}
	@Override
	public boolean onContextItemSelected(MenuItem menuItem) {

		//when a menu item has been selected do the following
		switch (menuItem.getItemId())
		{

		// Id 1 is the only item added in onCreateContextMenu.
		case 1:
			AdapterView.AdapterContextMenuInfo contextMenuInfo = (AdapterView.AdapterContextMenuInfo) menuItem.getMenuInfo();
			int contextMenuItemIndex = contextMenuInfo.position;
			if(!deviceList.get(contextMenuItemIndex).equalsIgnoreCase("** No Unassigned Device Found**")){
				selectDevice(contextMenuItemIndex);
			}

			return true;

		}
		return false;


	}
}
