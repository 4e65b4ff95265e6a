/*
 * Shows the gateways of the category in the static gatewayCategory, fetched from
 * GatewayUIDataManager and sorted, or a single placeholder entry when there are none. onCreate,
 * onConfigurationChanged and onResume each rebuild the layout: they choose the tablet or phone
 * layout by screen diagonal, then rebind the adapter and click listener. Tapping a gateway hands
 * its name to AddNewGateway through a static field and opens that screen. Tapping the placeholder
 * or the menu's add item opens a discover or add screen, chosen by GatewayListSubType.subType. A
 * long press offers delete, which asks for confirmation, saves both data files and calls onResume
 * to rebuild the list. StartApplicationLaunch.isAppActivity is set to true before each screen
 * change so that onPause keeps gateway connections open.
 */
package com.melvirex.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.melvirex.datamanager.GatewayUIDataManager;
import com.melvirex.utils.ResourceStrings;
import com.melvirex.utils.Utility;

import java.util.ArrayList;
import java.util.Collections;

public class UserDefinedGateways extends Activity implements OptionsMenuDesign.OnOptionsMenuInvokedListener {

	

	/**
	 * Obtained from getGatewayUIDataManager with this activity and InitApplication.dataManager,
	 * and fetched again in onConfigurationChanged.
	 */
	GatewayUIDataManager gwUIDataManager;

	/**
	 * Backs the list adapter. Click and context-menu positions index into it, so each rebuild
	 * replaces it together with the adapter. When empty it holds the no-gateways placeholder text.
	 */
	ArrayList<String> gatewayString;
	/**
	 * Static category key passed to getGatewWays and deleteGateway. This class only reads it, so
	 * it must be set before the activity starts.
	 */
	public static String gatewayCategory;
	ListView listView;
	LinearLayout listViewWrapperLayout;
	
	ArrayList<OptionsMenuItemDesign> menuItems;
	/**
	 * Pixel size of the default display, refreshed on each rebuild. The tablet branch uses it to
	 * centre the list.
	 */
	int width;
	int height; 
	/**
	 * Tiled background decoded once in onCreate and reused by the tablet layouts in the later
	 * rebuilds. onBackPressed clears it.
	 */
	private BitmapDrawable bitmapDrawable;
	private Bitmap bitmap = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// requestWindowFeature must run before setContentView, so the custom title is requested
		// first and filled in only after the layout is set.
		boolean customTitleSupported = requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		gwUIDataManager = GatewayUIDataManager.getGatewayUIDataManager(
				UserDefinedGateways.this, InitApplication.dataManager);
		
		Utility.preventLock(this);
		
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		 
		// widthPixels is an int but xdpi is a float, so this division is floating point. For
		// example, 1280x800 px at 160 dpi gives 8 x 5 inches, a diagonal of sqrt(64+25) ≈ 9.43,
		// which is treated as a tablet.
		float x = dm.widthPixels / dm.xdpi;
		float y = dm.heightPixels / dm.ydpi;
		double screenInches = Math.sqrt(Math.pow(x, 2) + Math.pow(y, 2));
		 
		width = dm.widthPixels;
		height = dm.heightPixels;
		bitmap =  BitmapFactory.decodeResource(getResources(), R.drawable.settingsbg);
		bitmapDrawable = new BitmapDrawable(bitmap);
		bitmapDrawable.setTileModeXY (Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
		
		// Diagonals of 7.5 inches or more get the tablet layout; smaller ones get the phone
		// layout.
		if(screenInches >= 7.5)
		{
			setContentView(R.layout.listviewtablet);
			listView = (ListView)findViewById(R.id.listviewtab);
			listViewWrapperLayout = (LinearLayout) findViewById(R.id.listeviewwrapperlayouttablet);
			
			Log.d("IRULE", "DEVICE IDENTIFIED AS TABLET");
			// Centres a 550 px wide column: a width of 1280 gives (1280-550)/2 = 365 px on each
			// side. Screens narrower than 550 px would give a negative value.
			int leftPadding = (width-550)/2;
			int rightPadding = (width-550)/2;
			int topPadding = (height-550)/2;
			int bottomPadding = (height-550)/2;
			
			// Horizontal padding comes from the centring math; vertical padding is a fixed 5 px.
			listViewWrapperLayout.setPadding(leftPadding, 5, rightPadding, 5);
			listViewWrapperLayout.setBackgroundDrawable(bitmapDrawable);
		}
		else
		{
			setContentView(R.layout.listviewphone);
			listView = (ListView)findViewById(R.id.listviewphone);
			listViewWrapperLayout = (LinearLayout) findViewById(R.id.listviewwrapperlayoutphone);
		}
		
		// setFeatureInt fills the custom title that was requested above, now that the content view
		// exists.
		if (customTitleSupported) {
			getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
					R.layout.titlebar);
			TextView myTitleText = (TextView) findViewById(R.id.myTitle);
			if (myTitleText != null) {
				myTitleText.setText("Gateways");
				myTitleText.setTextSize(22);
				myTitleText.setPadding(0, 3, 0, 0);
				myTitleText.setGravity(Gravity.CENTER_VERTICAL);
				myTitleText.setTextColor(Color.WHITE);
			}
		}
		
		// Must be created before loadMenu, because setMenuItems calls optionMenu.isShowing.
		optionMenu = new OptionsMenuDesign(this,this, getLayoutInflater());
		optionMenu.setDismissOnPressed(true);
		
		loadMenu();
		
		// Makes a long press on a row open the menu built in onCreateContextMenu.
		registerForContextMenu(listView);
		gatewayString = gwUIDataManager.getGatewWays(gatewayCategory);
		// An empty result gets one placeholder row instead of a blank list, and only real lists
		// are sorted.
		if (gatewayString.size() == 0) {
			gatewayString.add(ResourceStrings.getNoGatewaysText());
		} else {
			Collections.sort(gatewayString);
		}

		listView.setAdapter(new GenericListAdapter(this, gatewayString));

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

				// The placeholder is recognised by a case-insensitive text match, so any entry
				// equal to that text takes the add or discover route instead.
				if (!(gatewayString.get(position).toString()
						.equalsIgnoreCase(ResourceStrings.getNoGatewaysText()))) {
					// Static handoff: AddNewGateway reads the selected name from this field.
					AddNewGateway.gatewayName = gatewayString.get(position)
							.toString();
					StartApplicationLaunch.isAppActivity = true;
					Intent intent = new Intent(UserDefinedGateways.this,
							AddNewGateway.class);
					startActivity(intent);
				} else {
					StartApplicationLaunch.isAppActivity = true;
					/** check if gateway subType is Global Cache */
					if (GatewayListSubType.subType != null
							&& GatewayListSubType.subType.equalsIgnoreCase("Global Cache")) {
						InitApplication.utils.startNewActivity(
								UserDefinedGateways.this,
								"Discover Gateway");
					} else {
						// A null name tells the add screen that this is a new gateway rather than
						// an edit.
						AddNewGateway.gatewayName = null;
						InitApplication.utils.startNewActivity(
								UserDefinedGateways.this,
								"Add Gateway");
					}
				}
			}
		});
	}

	/**
	 * Runs only when the activity handles a configuration change itself. It repeats the layout,
	 * adapter and listener setup of onCreate, but does not touch the title or the options menu.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {

		gwUIDataManager = GatewayUIDataManager.getGatewayUIDataManager(
				UserDefinedGateways.this, InitApplication.dataManager);
		
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		 
		float x = dm.widthPixels / dm.xdpi;
		float y = dm.heightPixels / dm.ydpi;
		double screenInches = Math.sqrt(Math.pow(x, 2) + Math.pow(y, 2));
		 
		width = dm.widthPixels;
		height = dm.heightPixels;
		
		if(screenInches >= 7.5)
		{
			setContentView(R.layout.listviewtablet);
			listView = (ListView)findViewById(R.id.listviewtab);
			listViewWrapperLayout = (LinearLayout) findViewById(R.id.listeviewwrapperlayouttablet);	
			Log.d("IRULE", "DEVICE IDENTIFIED AS TABLET");
			int leftPadding = (width-550)/2;
			int rightPadding = (width-550)/2;
			int topPadding = (height-550)/2;
			int bottomPadding = (height-550)/2;
			
			// The vertical values are only logged; the padding call below uses its own vertical
			// values.
			bottomPadding = 0;
			
			Log.d("IRULE","TOP PADDING = "+ topPadding);
			Log.d("IRULE","BOTTOM PADDING = "+ bottomPadding);
			Log.d("IRULE","LEFT\t PADDING = "+ leftPadding);
			Log.d("IRULE","RIGHT PADDING = "+ rightPadding);
			listViewWrapperLayout.setPadding(leftPadding, 5, rightPadding, 5);
			listViewWrapperLayout.setBackgroundDrawable(bitmapDrawable);
		}
		else
		{
			setContentView(R.layout.listviewphone);
			Log.d("IRULE", "DEVICE IDENTIFIED AS PHONE");
			listView = (ListView)findViewById(R.id.listviewphone);
			listViewWrapperLayout = (LinearLayout) findViewById(R.id.listviewwrapperlayoutphone);
		}
		
		registerForContextMenu(listView);

		gatewayString = gwUIDataManager.getGatewWays(gatewayCategory);
		if (gatewayString.size() == 0) {
			gatewayString.add(ResourceStrings.getNoGatewaysText());
		} else {
			Collections.sort(gatewayString);
		}

		listView.setAdapter(new GenericListAdapter(this, gatewayString));

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
					
				if (!(gatewayString.get(position).toString()
						.equalsIgnoreCase(ResourceStrings.getNoGatewaysText()))) {
					AddNewGateway.gatewayName = gatewayString.get(position)
							.toString();
					StartApplicationLaunch.isAppActivity = true;
					Intent intent = new Intent(UserDefinedGateways.this,
							AddNewGateway.class);
					startActivity(intent);
				} else {
					StartApplicationLaunch.isAppActivity = true;
					/** check if gateway subType is Global Cache */
					if (GatewayListSubType.subType != null
							&& GatewayListSubType.subType.equalsIgnoreCase("Global Cache")) {
						InitApplication.utils.startNewActivity(UserDefinedGateways.this,
										"Discover Gateway");
					} else {
						AddNewGateway.gatewayName = null;
						InitApplication.utils.startNewActivity(UserDefinedGateways.this, 
								"Add Gateway");
					}
				}
			}
		});
		
		// The superclass handler runs last, after the view has been rebuilt.
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Runs after onCreate on every start and is also called directly after a delete. Each run
	 * rebuilds the layout and reloads the list, so changes made elsewhere show up here.
	 */
	@Override
	protected void onResume() {

		gatewayString = gwUIDataManager.getGatewWays(gatewayCategory);
		
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		 
		float x = dm.widthPixels / dm.xdpi;
		float y = dm.heightPixels / dm.ydpi;
		double screenInches = Math.sqrt(Math.pow(x, 2) + Math.pow(y, 2));
		 
		width = dm.widthPixels;
		height = dm.heightPixels;
		
		if(screenInches >= 7.5)
		{
			setContentView(R.layout.listviewtablet);
			listView = (ListView)findViewById(R.id.listviewtab);
			listViewWrapperLayout = (LinearLayout) findViewById(R.id.listeviewwrapperlayouttablet);	
			Log.d("IRULE", "DEVICE IDENTIFIED AS TABLET");
			int leftPadding = (width-550)/2;
			int rightPadding = (width-550)/2;
			int topPadding = (height-550)/2;
			int bottomPadding = (height-550)/2;
			
			bottomPadding = 0;
			
			Log.d("IRULE","TOP PADDING = "+ topPadding);
			Log.d("IRULE","BOTTOM PADDING = "+ bottomPadding);
			Log.d("IRULE","LEFT\t PADDING = "+ leftPadding);
			Log.d("IRULE","RIGHT PADDING = "+ rightPadding);
			// Unlike onCreate and onConfigurationChanged, this uses zero vertical padding. Because
			// onResume follows onCreate, zero is what a normal start shows.
			listViewWrapperLayout.setPadding(leftPadding, 0, rightPadding, 0);
			listViewWrapperLayout.setBackgroundDrawable(bitmapDrawable);
		}
		else
		{
			setContentView(R.layout.listviewphone);
			Log.d("IRULE", "DEVICE IDENTIFIED AS PHONE");
			listView = (ListView)findViewById(R.id.listviewphone);
			listViewWrapperLayout = (LinearLayout) findViewById(R.id.listviewwrapperlayoutphone);
		}
		
		registerForContextMenu(listView);

		gatewayString = gwUIDataManager.getGatewWays(gatewayCategory);
		if (gatewayString.size() == 0) {
			gatewayString.add(ResourceStrings.getNoGatewaysText());
		} else {
			Collections.sort(gatewayString);
		}

		listView.setAdapter(new GenericListAdapter(this, gatewayString));

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

				if (!(gatewayString.get(position).toString()
						.equalsIgnoreCase(ResourceStrings.getNoGatewaysText()))) {
					AddNewGateway.gatewayName = gatewayString.get(position)
							.toString();
					StartApplicationLaunch.isAppActivity = true;
					Intent intent = new Intent(UserDefinedGateways.this,
							AddNewGateway.class);
					startActivity(intent);
				} else {
					/** check if gateway subType is Global Cache */
					if (GatewayListSubType.subType != null
							&& GatewayListSubType.subType.equalsIgnoreCase("Global Cache")) {
						// Here the flag is set inside each branch rather than before the check;
						// the result is the same, since both branches set it.
						StartApplicationLaunch.isAppActivity = true;
						InitApplication.utils.startNewActivity(UserDefinedGateways.this,
										"Discover Gateway");
					} else {
						StartApplicationLaunch.isAppActivity = true;
						AddNewGateway.gatewayName = null;
						InitApplication.utils.startNewActivity(UserDefinedGateways.this, 
								"Add Gateway");
					}
				}
			}
		});
		super.onResume();
	}

	/**
	 * Leaving for a screen outside the app, without the flag set, closes all gateway connections.
	 */
	@Override
	protected void onPause() {
		if (!StartApplicationLaunch.isAppActivity) {
			StartApplicationLaunch.CloseGatewayConnections();
		}
		
		super.onPause();
	}
	
	/**
	 * Going back counts as an in-app move, so the following onPause keeps connections open. The
	 * bitmap references are dropped as the screen closes.
	 */
	@Override
	public void onBackPressed() {
		
		StartApplicationLaunch.isAppActivity = true;
		
		bitmap=null;
		bitmapDrawable = null;
		super.onBackPressed();
	}
	
	/**
	 * The delete entry, with id 1, is added only for real gateways, so the placeholder row gets no
	 * menu items.
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
		int index = info.position;

		if (!gatewayString.get(index).toString()
				.equalsIgnoreCase(ResourceStrings.getNoGatewaysText())) {
			menu.setHeaderTitle("Delete");
			menu.setHeaderIcon(android.R.drawable.arrow_down_float);
			menu.add(0, 1, 0, "Delete Gateway");
		}

	}

	/**
	 * index is captured at dialog time and used on confirm to pick the gateway name from the
	 * current gatewayString.
	 */
	void displayAlertForDelete(final int index) {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Delete");
		builder.setIcon(android.R.drawable.ic_dialog_alert);
		builder.setMessage(ResourceStrings.getDeleteGatewayMsg());
		builder.setInverseBackgroundForced(true);
		builder.setPositiveButton("Yes",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						gwUIDataManager.deleteGateway(gatewayCategory,
								gatewayString.get(index).toString());
						// The in-memory delete is persisted by rewriting devices.xml and then
						// gateways.xml through the shared data manager.
						InitApplication.dataManager.writeDataObjectModelById(null,
								getResources().getString(R.string.irule_devices), 
								"devices.xml", null, false);
						InitApplication.dataManager.writeDataObjectModelById(null,
								getResources().getString(R.string.irule_gateway), 
								"gateways.xml", null, false);
						// Calling onResume directly rebuilds the adapter from the updated data.
						onResume();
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

	/**
	 * Item id 1 matches the delete entry added in onCreateContextMenu. The placeholder check
	 * repeats before the dialog is shown, and the method returns false either way.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		case 1:
			AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item
					.getMenuInfo();

			int index = info.position;
			if (!gatewayString.get(index).toString()
					.equalsIgnoreCase(ResourceStrings.getNoGatewaysText())) {
				displayAlertForDelete(index);
			}

			break;
		default:
			break;
		}

		return false;
	}
	
	/**
	 * Custom options menu shown in place of the system menu. It is created in onCreate and toggled
	 * by the menu key.
	 */
	private OptionsMenuDesign optionMenu;
	
	private void loadMenu()
	{
		setMenuItems();
	}
	
	/**
	 * Builds one item, with id 1 and the add icon. The items are not replaced while the menu is on
	 * screen.
	 */
	private void setMenuItems()
	{
		/*Creating the menu items */
		menuItems = new ArrayList<OptionsMenuItemDesign>();
				
		OptionsMenuItemDesign menuItem = new OptionsMenuItemDesign();
		menuItem.setImage(R.drawable.add);
		menuItem.setItemId(1);
		menuItems.add(menuItem);
		if(!optionMenu.isShowing())
		{
			try
			{
				optionMenu.setMenuItems(menuItems);
			}
			catch( Exception e)
			{
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * The menu key is consumed and toggles the custom menu; every other key goes to the default
	 * handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		boolean result = true;
		if(keyCode == KeyEvent.KEYCODE_MENU){
			popUpOptionsMenu();
		}else{
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
	
	/**
	 * A second menu-key press closes an open menu. Otherwise the items are rebuilt and the menu is
	 * anchored to the list view.
	 */
	private void popUpOptionsMenu(){
		if(optionMenu.isShowing()){
			optionMenu.removeOptionsMenu();
		}else{
			setMenuItems();
			optionMenu.displayOptionsMenu(listView);
		}
	}

	/**
	 * Id 1 follows the same route as tapping the placeholder: discover for the Global Cache
	 * subtype, add otherwise, with any selected name cleared first.
	 */
	public void MenuItemSelectedEvent(OptionsMenuItemDesign item) 
	{
		StartApplicationLaunch.isAppActivity = true;
		switch(item.getItemId ()){
		case 1:
			AddNewGateway.gatewayName = null;
			/** check if gateway subType is Global Cache */
			if (GatewayListSubType.subType != null
					&& GatewayListSubType.subType.equalsIgnoreCase("Global Cache")) {
				InitApplication.utils.startNewActivity(UserDefinedGateways.this,
								"Discover Gateway");
			} else {
				InitApplication.utils.startNewActivity(UserDefinedGateways.this, 
						"Add Gateway");
			}
			break;
		}
	}
	
}
