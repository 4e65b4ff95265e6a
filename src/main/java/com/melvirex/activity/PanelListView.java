/*
 * Lists the names of the non-hidden panels held by the shared data manager. It picks a tablet or
 * phone layout from the screen's diagonal size, and tapping a name opens StartApplicationLaunch
 * for that panel through its static panelId. onCreate and onConfigurationChanged build the layout,
 * the custom options menu and the list the same way, and kill the process when
 * InitApplication.dataManager is null. The static StartApplicationLaunch.isAppActivity flag is set
 * before leaving this screen, and onPause closes gateway connections only when it is false.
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

import com.melvirex.data.panels.Panel;
import com.melvirex.data.panels.Panels;
import com.melvirex.utils.ResourceStrings;
import com.melvirex.utils.Utility;

import java.util.ArrayList;

public class PanelListView extends Activity implements OptionsMenuDesign.OnOptionsMenuInvokedListener {
	public static boolean appExited = false;
	ListView listView = null;
	private BitmapDrawable bitmapDrawable;
	private Bitmap bitmap = null;
	LinearLayout listViewWrapperLayout;
	private OptionsMenuDesign optionMenu;
	ArrayList<OptionsMenuItemDesign> menuItems;
	MenuItem infoBtn1;
	MenuItem infoBtn2;
	MenuItem infoBtn3;
	MenuItem infoBtn4;
	MenuItem infoBtn5;
	/**
	 * Pixel size of the display, refreshed on every create and configuration change; only width is
	 * used, to centre the tablet list.
	 */
	int width,height;
	
		
	Panels panels;
		
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must run before setContentView; the returned flag decides later whether the titlebar
		// layout is installed.
		boolean customTitleSupported = requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		
		if(InitApplication.dataManager!=null)
		{
			Utility.preventLock(PanelListView.this);
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
	
			// screen diagonal in inches; 7.5 or more gets the tablet layout
			float widthInches = dm.widthPixels/dm.xdpi;
			float heightInches = dm.heightPixels/dm.ydpi;
			// For example, 1280x800 pixels at 160 dpi on both axes gives 8 by 5 inches, a diagonal
			// of about 9.43, so the tablet layout; 480x800 at 240 dpi gives about 3.89, so the
			// phone layout.
			double size = Math.sqrt(Math.pow(widthInches,2) + Math.pow(heightInches,2));
			width = dm.widthPixels;
			height = dm.heightPixels;
			bitmap = BitmapFactory.decodeResource(getResources(),R.drawable.settingsbg);
			// Only the tablet branch uses this tiled background, and onConfigurationChanged reuses
			// it without decoding again.
			bitmapDrawable = new BitmapDrawable(bitmap);
			bitmapDrawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
			if(size>=7.5)
			{
				setContentView(R.layout.listviewtablet);
				listView = (ListView) findViewById(R.id.listviewtab);
				listViewWrapperLayout = (LinearLayout) findViewById(R.id.listeviewwrapperlayouttablet);
				int padding_in_px;
				// Splits the width left over beside a 550-pixel column equally between both sides:
				// width 1280 gives (1280-550)/2 = 365; integer division drops an odd pixel, so
				// 1281 also gives 365.
				padding_in_px = ((width-550)/2);
				int padding_in_px1 = ((width-550)/2);
				listViewWrapperLayout.setPadding(padding_in_px, 5, padding_in_px1, 5);
				listViewWrapperLayout.setBackgroundDrawable(bitmapDrawable);
			}
			else
			{
				setContentView(R.layout.listviewphone);
				listView = (ListView) findViewById(R.id.listviewphone);
				listViewWrapperLayout = (LinearLayout) findViewById(R.id.listviewwrapperlayoutphone);
			}
	
			if(customTitleSupported){
				// Installed after setContentView, and only when the custom title feature was
				// granted.
				getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.titlebar);
			
				TextView myTitleText = (TextView) findViewById(R.id.myTitle);
		        
				if(myTitleText != null){
					myTitleText.setText("Panels List");
					myTitleText.setTextSize(22);
					myTitleText.setPadding(0, 3, 0, 0);
					myTitleText.setGravity(Gravity.CENTER_VERTICAL);
					myTitleText.setTextColor(Color.WHITE);
				}
			}
	
			optionMenu = new OptionsMenuDesign(this,this,getLayoutInflater());
			optionMenu.setDismissOnPressed(true);
			loadMenu();
			
			// The Panels model is looked up by a string resource key; a null result would throw a
			// NullPointerException in the loop below.
			panels = (Panels) InitApplication.dataManager.getDataObjectModelById(null,getResources().getString(R.string.irule_panels), null);
			ArrayList<String> panelString = new ArrayList<String>();
			// Rows keep the order of getPanel(), minus hidden panels, so a row position does not
			// map to a panel index.
			for(Panel p:panels.getPanel()){
				if(!p.isHidden())
					panelString.add(p.getName());
			}
			
			listView.setAdapter(new GenericListAdapter(this, panelString));
			
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// The first visible panel whose name matches wins, so duplicate names always
					// open the earliest one; if none matches, panelId keeps its previous value.
					for(Panel p:panels.getPanel()){
						if(!p.isHidden() && p.getName().equals((String)parent.getAdapter().getItem(position))){
							StartApplicationLaunch.panelId = p.getId().toString();break;
						}
					}
					// Set before startActivity so the onPause caused by leaving keeps gateway
					// connections open.
					StartApplicationLaunch.isAppActivity = true;
					Intent intent = new Intent(PanelListView.this, StartApplicationLaunch.class);		
					startActivity(intent);
				}

			});
		 			
			}
			else
			{
				android.os.Process.killProcess(android.os.Process.myPid());
			}
	}

	@Override
	protected void onPause() {
	    // Leaving the app in any other way (Home, another app) closes gateway connections;
	    // navigation within the app sets the flag first to avoid this.
	    if(!StartApplicationLaunch.isAppActivity)
		  StartApplicationLaunch.CloseGatewayConnections();

	    super.onPause();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig)    
	{
		// Repeats the onCreate setup for the new orientation but skips the custom title and the
		// bitmap decode; super is called last, after the new views exist.
		if(InitApplication.dataManager!=null)
		{
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
	
			float widthInches = dm.widthPixels/dm.xdpi;
			float heightInches = dm.heightPixels/dm.ydpi;
			double size = Math.sqrt(Math.pow(widthInches,2) + Math.pow(heightInches,2));
			width = dm.widthPixels;
			height = dm.heightPixels;
			if(size>=7.5)
			{
				setContentView(R.layout.listviewtablet);
				listView = (ListView) findViewById(R.id.listviewtab);
				listViewWrapperLayout = (LinearLayout) findViewById(R.id.listeviewwrapperlayouttablet);
				int padding_in_px;
				padding_in_px = ((width-550)/2);
				int padding_in_px1 = ((width-550)/2);
				listViewWrapperLayout.setPadding(padding_in_px, 5, padding_in_px1, 5);
				listViewWrapperLayout.setBackgroundDrawable(bitmapDrawable);
			}
			else
			{
				setContentView(R.layout.listviewphone);
				listView = (ListView) findViewById(R.id.listviewphone);
				listViewWrapperLayout = (LinearLayout) findViewById(R.id.listviewwrapperlayoutphone);
			}
			optionMenu = new OptionsMenuDesign(this,this,getLayoutInflater());
			optionMenu.setDismissOnPressed(true);
			loadMenu();
			
			panels = (Panels) InitApplication.dataManager.getDataObjectModelById(null,getResources().getString(R.string.irule_panels), null);
			ArrayList<String> panelString = new ArrayList<String>();
			for(Panel p:panels.getPanel()){
				if(!p.isHidden())
					panelString.add(p.getName());
			}
			
			listView.setAdapter(new GenericListAdapter(this, panelString));
			
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					
					// Setting the flag before or after the lookup is the same here, since both
					// happen before startActivity.
					StartApplicationLaunch.isAppActivity = true;
					// hidden panels are not listed, so match by name instead of position
					for(Panel p:panels.getPanel()){
						if(!p.isHidden() && p.getName().equals((String)parent.getAdapter().getItem(position))){
							StartApplicationLaunch.panelId = p.getId().toString();break;
						}
					}
					Intent intent = new Intent(PanelListView.this, StartApplicationLaunch.class);		
					startActivity(intent);
				}

			});
		}
		else
		{
			android.os.Process.killProcess(android.os.Process.myPid());
		}
		super.onConfigurationChanged(newConfig);
		
	}	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The menu key is consumed (true) after toggling the popup; every other key gets the
		// default handling.
		boolean returnValue = true;
		switch(keyCode)
		{
			case KeyEvent.KEYCODE_MENU:
				popUpOptionsMenu();
				break;
			default:
				returnValue = super.onKeyDown(keyCode, event);
		}
		return returnValue;
	}	

	private void popUpOptionsMenu() 
	{
		if(optionMenu.isShowing())
		{
			optionMenu.removeOptionsMenu();
		}
		else
		{
			// Rebuilds the items so the icons are reset to their off images before showing,
			// anchored on the list view.
			setMenuItems();
			optionMenu.displayOptionsMenu(listView);
		}
	}
	
	@Override
	public void onBackPressed() {
        // Does not call super, so Back never closes this screen; it only sets the flag.
        StartApplicationLaunch.isAppActivity = true;
	}
	
	private void loadMenu()
	{
		setMenuItems();
	}
	
	
	private void setMenuItems() 
	{
		// Item ids 1 to 5 are the list index plus one, which MenuItemSelectedEvent relies on in
		// get(itemId-1).
		menuItems = new ArrayList<OptionsMenuItemDesign>();

		OptionsMenuItemDesign menuItem = new OptionsMenuItemDesign();
		menuItem.setImage(R.drawable.panels_on);
		menuItem.setItemId(1);
		menuItems.add(menuItem);

		menuItem = new OptionsMenuItemDesign();
		menuItem.setImage(R.drawable.gateways);
		menuItem.setItemId(2);
		menuItems.add(menuItem);

		menuItem = new OptionsMenuItemDesign();
		menuItem.setImage(R.drawable.devices);
		menuItem.setItemId(3);
		menuItems.add(menuItem);

		menuItem = new OptionsMenuItemDesign();
		menuItem.setImage(R.drawable.settings);
		menuItem.setItemId(4);
		menuItems.add(menuItem);

		menuItem = new OptionsMenuItemDesign();
		menuItem.setImage(R.drawable.sync);
		menuItem.setItemId(5);
		menuItems.add(menuItem);

		// Items are only handed over while the popup is hidden; an exception there is printed and
		// the old items stay.
		if(!optionMenu.isShowing())
		{
			try
			{
				optionMenu.setMenuItems(menuItems);
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
	}


	@Override
	public void MenuItemSelectedEvent(OptionsMenuItemDesign item) 
	{
		boolean sameActivityMenuPressed = false;
		Synchronize.authenticationAttempted = false;
		// The Panels icon is switched off first, then the chosen case switches its own icon on, so
		// exactly one icon is highlighted.
		menuItems.get(0).setImage(R.drawable.panels);
		StartApplicationLaunch.isAppActivity = true;
		switch(item.getItemId())
		{
		case 1:	
			// Choosing Panels stays on this screen, so the flag is put back to false and a later
			// pause closes connections again.
			sameActivityMenuPressed = true;
			StartApplicationLaunch.isAppActivity = false;
			menuItems.get(item.getItemId()-1).setImage(R.drawable.panels_on);
			break;	
		case 2:
			menuItems.get(item.getItemId()-1).setImage(R.drawable.gateways_on);
			InitApplication.utils.startNewActivity(this, ResourceStrings.getApplicationOptionMenuOptionGatewayText());
			break;	
		case 3:
			menuItems.get(item.getItemId()-1).setImage(R.drawable.devices_on);
			InitApplication.utils.startNewActivity(this, ResourceStrings.getApplicationOptionMenuOptionDeviceText());
			break;
		case 4:
			menuItems.get(item.getItemId()-1).setImage(R.drawable.settings_on);
			InitApplication.utils.startNewActivity(this, ResourceStrings.getApplicationOptionMenuOptionSettingsText());
			break;
		case 5:
			menuItems.get(item.getItemId()-1).setImage(R.drawable.sync_on);
			// The panel option text is stored in Synchronize.pageCalledFrom before the sync screen
			// starts.
			Synchronize.pageCalledFrom = ResourceStrings.getApplicationOptionMenuOptionPanelText();
			InitApplication.utils.startNewActivity(PanelListView.this, ResourceStrings.getApplicationOptionMenuOptionSyncronizeText());
			break;	
		default:
			break;
    	}
		// Every choice other than Panels, including an unknown id, finishes this activity and
		// drops the background bitmap references.
		if(!sameActivityMenuPressed)
		{
			this.finish();
			bitmap = null;
			bitmapDrawable = null;
		}
	}
}
