/*
 * Shows the top-level list of gateway types and sends the user onward to the next screen for the
 * chosen type. onCreate picks a tablet or phone layout from the screen's diagonal in inches, sets
 * a custom title and builds a five-entry custom options menu. It then fills the list from
 * GatewayUIDataManager. A tap records the choice in static fields of the next screens before
 * starting them. The static flag StartApplicationLaunch.isAppActivity is set before each in-app
 * navigation so that onPause closes gateway connections only when the app itself is being left.
 * Configuration changes rebuild the layout and list in place, and if the shared data manager is
 * missing, the process is killed.
 */
package com.melvirex.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Process;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.melvirex.data.gateways.Gateways;
import com.melvirex.datamanager.GatewayUIDataManager;
import com.melvirex.utils.ResourceStrings;
import com.melvirex.utils.Utility;

import java.util.ArrayList;

public class GatewayListMain extends Activity implements OptionsMenuDesign.OnOptionsMenuInvokedListener{

	private OptionsMenuDesign optionMenu;
	ArrayList<OptionsMenuItemDesign> menuItems;
	
	GatewayUIDataManager gwUIDataManager;
	ArrayList<String> gatewayString;
	Gateways gateways;
	MenuItem infoBtn1;
	MenuItem infoBtn2;
	MenuItem infoBtn3;
	MenuItem infoBtn4;
	MenuItem infoBtn5;
	/**
	 * The tiled settings background used on tablets; both references are cleared when a menu
	 * choice leaves this screen.
	 */
	private Bitmap bitmap = null;
	ListView listView;
	LinearLayout listViewWrapperLayout;
	int width;
	int height;
	private BitmapDrawable bitmapDrawable;
	


	public void onCreate(Bundle savedInstanceState) {
	     super.onCreate(savedInstanceState);
	     // A window feature must be requested before setContentView is called, which is why this
	     // comes first.
	     boolean customTitleSupported = requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);	      
	     // All setup depends on the shared data manager; without it, the process is killed
	     // instead.
	     if(InitApplication.dataManager!=null){
	    	Utility.preventLock(this);
		    DisplayMetrics dm = new DisplayMetrics(); 
		    getWindowManager().getDefaultDisplay().getMetrics(dm);	    
		    // Screen diagonal in inches decides between tablet and phone layout
		    float x = ((float)dm.widthPixels/dm.xdpi); 
		    float y = ((float)dm.heightPixels/dm.ydpi); 
		    // For example, 1280x800 pixels at 160 dpi is 8 by 5 inches, with a diagonal of about
		    // 9.43, which is at least 7.5 and so selects the tablet layout.
		    double screenInches = Math.sqrt(Math.pow(x, 2)+Math.pow(y, 2));
		    width = dm.widthPixels;
		    height = dm.heightPixels;
		    bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.settingsbg);
		    bitmapDrawable = new BitmapDrawable(bitmap);
		    bitmapDrawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
			if(screenInches >= 7.5) {
				setContentView(R.layout.listviewtablet);
				listView = (ListView)findViewById(R.id.listviewtab);
			    listViewWrapperLayout = (LinearLayout) findViewById(R.id.listeviewwrapperlayouttablet);
			    // Pads the sides so the content band is 550 pixels wide and centered; a width of
			    // 1280 gives 365 pixels on each side, and screens narrower than 550 would get
			    // negative values.
			    int left = (width - 550) / 2;
			    int right = (width - 550) / 2;
			    int top = (height - 550) / 2;
			    int bottom = (height - 550) / 2;
			    listViewWrapperLayout.setPadding(left, 5, right, 5);
			    listViewWrapperLayout.setBackgroundDrawable(bitmapDrawable);
			}else {
				setContentView(R.layout.listviewphone);
				listView = (ListView)findViewById(R.id.listviewphone);
			    listViewWrapperLayout = (LinearLayout) findViewById(R.id.listviewwrapperlayoutphone);
			}
			if ( customTitleSupported ) {
		         getWindow().setFeatureInt(
		             Window.FEATURE_CUSTOM_TITLE, R.layout.titlebar);
		         TextView myTitleText = (TextView) findViewById(R.id.myTitle);
		         if ( myTitleText != null ) {
		             myTitleText.setText("Gateway Types");
		             myTitleText.setTextSize(22);
		             myTitleText.setPadding(0, 3, 0, 0);
					 myTitleText.setGravity(Gravity.CENTER_VERTICAL);
		             myTitleText.setTextColor(Color.WHITE);
		         }
		    }
			// This activity passes itself as the listener, so menu taps arrive at
			// MenuItemSelectedEvent.
			optionMenu = new OptionsMenuDesign(GatewayListMain.this, this  , getLayoutInflater());
			optionMenu.setDismissOnPressed(true);
			loadMenu();
		     gwUIDataManager = GatewayUIDataManager.getGatewayUIDataManager(this, InitApplication.dataManager);
		     gatewayString = new ArrayList<String>();
		     // Each gateway type becomes one list row, in the order the data manager returns them.
		     for(int i=0;i<gwUIDataManager.getGatewayTypes().size();i++){
		    	 gatewayString.add(gwUIDataManager.getGatewayTypes().get(i).toString());
		     }
			
			listView.setAdapter(new GenericListAdapter(this,gatewayString));
			
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view, int position,
						long id) {
					// "http" and "network" (any case) skip the subtype screen: the category is
					// stored for UserDefinedGateways and subType is cleared; any other type is
					// stored as subType for GatewayListSubType.
					if(gatewayString.get(position).toString().equalsIgnoreCase("http") || gatewayString.get(position).toString().equalsIgnoreCase("network")){
						GatewayListSubType.subType=null;
						UserDefinedGateways.gatewayCategory = gatewayString.get(position).toString();
						// Set before starting the next activity so that the onPause it triggers
						// does not close gateway connections.
						StartApplicationLaunch.isAppActivity = true;
						Intent intent = new Intent(GatewayListMain.this,UserDefinedGateways.class);
						startActivity(intent);
					}else{
						GatewayListSubType.subType = gatewayString.get(position).toString();
						StartApplicationLaunch.isAppActivity = true;
						Intent intent = new Intent(GatewayListMain.this,GatewayListSubType.class);
						startActivity(intent);
					}
				}
			});	
			
	     } else{
	    	 Process.killProcess(Process.myPid());
	     }
	}
	
	protected void onPause(){
		// Gateway connections are closed only when the pause did not come from navigation that set
		// isAppActivity first.
		if(!StartApplicationLaunch.isAppActivity){
			StartApplicationLaunch.CloseGatewayConnections();
		}
		super.onPause();
	}
	
	public void onConfigurationChanged(Configuration newConfig){
		// Rebuilds the layout, list and click handling the same way onCreate does, but does not
		// reapply the custom title text or rebuild the options menu.
		if(InitApplication.dataManager!=null){

				DisplayMetrics dm = new DisplayMetrics(); 
				getWindowManager().getDefaultDisplay().getMetrics(dm);
				    float x = ((float)dm.widthPixels/dm.xdpi); 
				    float y = ((float)dm.heightPixels/dm.ydpi); 
				    double screenInches = Math.sqrt(Math.pow(x, 2)+Math.pow(y, 2));
				    width = dm.widthPixels;
				    height = dm.heightPixels;
					if(screenInches >= 7.5) {
						setContentView(R.layout.listviewtablet);
						listView = (ListView)findViewById(R.id.listviewtab);
					    listViewWrapperLayout = (LinearLayout) findViewById(R.id.listeviewwrapperlayouttablet);
					    int left = (width - 550) / 2;
					    int right = (width - 550) / 2;
					    int top = (height - 550) / 2;
					    int bottom = (height - 550) / 2;
					    listViewWrapperLayout.setPadding(left, 5, right, 5);
					    listViewWrapperLayout.setBackgroundDrawable(bitmapDrawable);
					}else {
						setContentView(R.layout.listviewphone);
						listView = (ListView)findViewById(R.id.listviewphone);
						listViewWrapperLayout = (LinearLayout) findViewById(R.id.listviewwrapperlayoutphone);
					}
			     gwUIDataManager = GatewayUIDataManager.getGatewayUIDataManager(this, InitApplication.dataManager);
			     gatewayString = new ArrayList<String>();
			     for(int i=0;i<gwUIDataManager.getGatewayTypes().size();i++){
			    	 gatewayString.add(gwUIDataManager.getGatewayTypes().get(i).toString());
			     }
				
				listView.setAdapter(new GenericListAdapter(this,gatewayString));
				
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {
						if(gatewayString.get(position).toString().equalsIgnoreCase("http") || gatewayString.get(position).toString().equalsIgnoreCase("network")){
							GatewayListSubType.subType=null;
							UserDefinedGateways.gatewayCategory = gatewayString.get(position).toString();
							StartApplicationLaunch.isAppActivity = true;
							Intent intent = new Intent(GatewayListMain.this,UserDefinedGateways.class);
							startActivity(intent);
						}else{
							GatewayListSubType.subType = gatewayString.get(position).toString();
							StartApplicationLaunch.isAppActivity = true;
							Intent intent = new Intent(GatewayListMain.this,GatewayListSubType.class);
							startActivity(intent);
						}
					}
				});	
				
		     } else{
		    	 Process.killProcess(Process.myPid());
		     }
		 // The base class is called last, after the views have been rebuilt.
		 super.onConfigurationChanged(newConfig);
	}
	
	@Override
	public void onBackPressed() {
		// Because super is not called, Back does not finish this activity; the only effect is
		// setting isAppActivity.
		StartApplicationLaunch.isAppActivity = true;
		if(StartApplicationLaunch.menuPressedFromPanelPage){
		}
		
	}

	@Override
	public void MenuItemSelectedEvent(OptionsMenuItemDesign selection) {
		Synchronize.authenticationAttempted=false; 
		boolean sameActivityMenuPressed = false;
		StartApplicationLaunch.isAppActivity = true;
		// Index 1 holds the gateways item; its icon is reset before the chosen item is highlighted
		// at getItemId()-1, for example id 3 maps to index 2.
		menuItems.get(1).setImage(R.drawable.gateways);
		switch (selection.getItemId()) {
		case 1:
			menuItems.get(selection.getItemId()-1).setImage(R.drawable.panels_on);
			InitApplication.utils.startNewActivity(this, ResourceStrings.getApplicationOptionMenuOptionPanelText());
			break;
		case 2:
			// Choosing this screen's own entry keeps the activity open and clears isAppActivity,
			// so a later pause will close gateway connections.
			sameActivityMenuPressed = true;
			StartApplicationLaunch.isAppActivity = false;
			menuItems.get(selection.getItemId()-1).setImage(R.drawable.gateways_on);
			break;
		case 3:
			menuItems.get(selection.getItemId()-1).setImage(R.drawable.devices_on);
			InitApplication.utils.startNewActivity(this, ResourceStrings.getApplicationOptionMenuOptionDeviceText());
			break;
		case 4:
			menuItems.get(selection.getItemId()-1).setImage(R.drawable.settings_on);
			InitApplication.utils.startNewActivity(this, ResourceStrings.getApplicationOptionMenuOptionSettingsText());
			break;
		case 5:
			menuItems.get(selection.getItemId()-1).setImage(R.drawable.sync_on);
			// Tells the sync screen which page to return context to before starting it.
			Synchronize.pageCalledFrom = ResourceStrings.getApplicationOptionMenuOptionGatewayText();
			InitApplication.utils.startNewActivity(this, ResourceStrings.getApplicationOptionMenuOptionSyncronizeText());
			break;
		default:
			break;
		}
		// Every other choice has already started another screen, so this one finishes and drops
		// its bitmap references.
		if(!sameActivityMenuPressed){
			bitmap = null;
			bitmapDrawable = null;
			finish();
		}
	}

	
	private void loadMenu() {
		setMenuItems();
	}
	
	

	/**
	 * Rebuilt on each menu display, with ids 1 to 5 matching the cases in MenuItemSelectedEvent
	 * and the gateways item shown as active.
	 */
	private void setMenuItems() {
		menuItems = new ArrayList<OptionsMenuItemDesign>();
		OptionsMenuItemDesign menuItem1 = new OptionsMenuItemDesign();
		menuItem1.setImage(R.drawable.panels);
		menuItem1.setItemId(1);
		menuItems.add(menuItem1);
		OptionsMenuItemDesign menuItem2 = new OptionsMenuItemDesign();
		menuItem2.setImage(R.drawable.gateways_on); 
		menuItem2.setItemId(2);
		menuItems.add(menuItem2);
		OptionsMenuItemDesign menuItem3 = new OptionsMenuItemDesign();
		menuItem3.setImage(R.drawable.devices);
		menuItem3.setItemId(3);
		menuItems.add(menuItem3);
		OptionsMenuItemDesign menuItem4 = new OptionsMenuItemDesign();
		menuItem4.setImage(R.drawable.settings);
		menuItem4.setItemId(4);
		menuItems.add(menuItem4);
		OptionsMenuItemDesign menuItem5 = new OptionsMenuItemDesign();
		menuItem5.setImage(R.drawable.sync);
		menuItem5.setItemId(5);
		menuItems.add(menuItem5);
		// Items are handed to the menu only while it is hidden, and any exception from the update
		// is printed rather than thrown.
		if (!optionMenu.isShowing()) {
			try {
				optionMenu.setMenuItems(menuItems);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	public boolean onKeyDown(int keyCode, KeyEvent event) { 	
		boolean ret = true;
		switch (keyCode) {
		// The Menu key toggles the custom menu and is reported as handled; every other key goes to
		// the default handling.
		case KeyEvent.KEYCODE_MENU:
			popUpOptionsMenu();
			break;
		default:
			ret = super.onKeyDown(keyCode, event);
			break;
		}
		return ret;
	}
	
	private void popUpOptionsMenu() {
		if (optionMenu.isShowing()) {
			optionMenu.removeOptionsMenu();
		} else {
			setMenuItems();
			// The menu is shown anchored to the current list view, which is replaced when the
			// configuration changes.
			optionMenu.displayOptionsMenu(listView);
		}
	}
	
	
}
