/*
 * Shows the gateway categories for the static subType, fetched from GatewayUIDataManager, in a
 * ListView whose layout is chosen by the screen's diagonal size. Tapping a row stores its category
 * in UserDefinedGateways.gatewayCategory and opens UserDefinedGateways. Long-pressing a row offers
 * "Add Gateway", which opens gateway discovery for "Global Cache" or AddNewGateway otherwise.
 * subType must be set before the activity starts. StartApplicationLaunch.isAppActivity is set to
 * true before each move to another screen so that onPause leaves gateway connections open.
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
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.melvirex.datamanager.GatewayUIDataManager;
import com.melvirex.utils.Utility;

import java.util.ArrayList;

/**
 * This class displays the list of gateway categories for a particular
 * sub type. When a category is selected the user will be
 * re-directed to UserDefinedGateways.
 *
 */
public class GatewayListSubType extends Activity {
	ListView listView; 
	ArrayList<String> gatewayString;
	LinearLayout listViewWrapperLayout;
	GatewayUIDataManager gwUIDataManager;
	/**
	 * Read for the category query, the title text and the context-menu branch.
	 */
	public static String subType;
	int width, height;

	/**
	 * Decoded once in onCreate and tiled as the tablet wrapper's background;
	 * onConfigurationChanged reuses it without decoding again.
	 */
	private Bitmap bitmap = null;
	private BitmapDrawable bitmapDrawable= null;

	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		boolean custom_title = false;
		// Must run before setContentView; its result decides whether the custom title bar is set
		// up further down.
		custom_title=requestWindowFeature(Window.FEATURE_CUSTOM_TITLE); 

		gwUIDataManager = GatewayUIDataManager.getGatewayUIDataManager(GatewayListSubType.this, InitApplication.dataManager);
		gatewayString = gwUIDataManager.getGatewayCategory(subType);
		Utility.preventLock(GatewayListSubType.this); // Prevent from turning off the screen. 

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		// The diagonal in inches comes from pixels over dots per inch, e.g. 1280x800 px at 160 dpi
		// gives 8 x 5 in and sqrt(64+25) ≈ 9.43, which is at least 7.5 and so picks the tablet
		// layout.
		float widthInch = dm.widthPixels / dm.xdpi;
		float heightInch = dm.heightPixels / dm.ydpi;
		double screenInches = Math.sqrt(Math.pow(widthInch, 2)
				+ Math.pow(heightInch, 2));
		width = dm.widthPixels;
		height = dm.heightPixels;
		bitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.settingsbg);
		bitmapDrawable = new BitmapDrawable(bitmap);
		bitmapDrawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);

		if(screenInches >= 7.5){
			setContentView(R.layout.listviewtablet);
			listView=(ListView)findViewById(R.id.listviewtab);
			listViewWrapperLayout = (LinearLayout) findViewById(R.id.listeviewwrapperlayouttablet);
			int dialer_width = 550;
			// Centres a 550 px wide column, e.g. (1280 - 550) / 2 = 365 px on each side; top and
			// bottom padding stay at 5.
			int paddingLeft = ((width - dialer_width) / 2);
			int paddingRight = ((width - dialer_width) / 2);
			int paddingTop = ((height - dialer_width) / 2);
			int paddingBottom = ((height - dialer_width) / 2);
			listViewWrapperLayout.setPadding(paddingLeft, 5, paddingRight, 5);
			listViewWrapperLayout.setBackgroundDrawable(bitmapDrawable);
		}
		else{
			setContentView(R.layout.listviewphone);
			listView=(ListView)findViewById(R.id.listviewphone);
			listViewWrapperLayout = (LinearLayout) findViewById(R.id.listviewwrapperlayoutphone);
		}

		if ( custom_title ) 
		{
			// Called after setContentView so the title layout is in place before myTitle is looked
			// up.
			getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,R.layout.titlebar);
			TextView myTitleText = (TextView)findViewById(R.id.myTitle);
			if(myTitleText!=null){
				myTitleText.setText(subType);
				myTitleText.setTextSize(22);
				myTitleText.setPadding(0, 3, 0, 0);
				myTitleText.setGravity(Gravity.CENTER_VERTICAL);
				myTitleText.setTextColor(Color.WHITE);
			}

		}

		listView.setAdapter(new GenericListAdapter(GatewayListSubType.this, gatewayString));
		listView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener(){
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes the same list given to the adapter, so each row maps to one
				// category.
				UserDefinedGateways.gatewayCategory = gatewayString.get(position).toString();
				StartApplicationLaunch.isAppActivity= true;
				Intent addGateway = new Intent(GatewayListSubType.this,UserDefinedGateways.class);
				startActivity(addGateway);
			}
		});
		// Required for onCreateContextMenu to fire on a long press of a row.
		registerForContextMenu(listView);  

	}


	@Override
	public void onConfigurationChanged(Configuration newConfig){
		// Redoes all of onCreate's view work except the title, because setContentView replaces the
		// views; the adapter, click listener and context-menu registration must be reapplied to
		// the new ListView or rows would stop responding.
		gwUIDataManager = GatewayUIDataManager.getGatewayUIDataManager(GatewayListSubType.this, InitApplication.dataManager);
		gatewayString = gwUIDataManager.getGatewayCategory(subType);

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		float widthInch = dm.widthPixels / dm.xdpi;
		float heightInch = dm.heightPixels / dm.ydpi;
		double screenInches = Math.sqrt(Math.pow(widthInch, 2)
				+ Math.pow(heightInch, 2));
		width = dm.widthPixels;
		height = dm.heightPixels;

		if(screenInches >= 7.5){
			setContentView(R.layout.listviewtablet);
			listView=(ListView)findViewById(R.id.listviewtab);
			listViewWrapperLayout = (LinearLayout) findViewById(R.id.listeviewwrapperlayouttablet);
			int dialer_width = 550;
			int paddingLeft = ((width - dialer_width) / 2);
			int paddingRight = ((width - dialer_width) / 2);
			int paddingTop = ((height - dialer_width) / 2);
			int paddingBottom = ((height - dialer_width) / 2);
			listViewWrapperLayout.setPadding(paddingLeft, 5, paddingRight, 5);
			listViewWrapperLayout.setBackgroundDrawable(bitmapDrawable);
		}
		else{
			setContentView(R.layout.listviewphone);
			listView=(ListView)findViewById(R.id.listviewphone);
			listViewWrapperLayout = (LinearLayout) findViewById(R.id.listviewwrapperlayoutphone);
		}

		listView.setAdapter(new GenericListAdapter(GatewayListSubType.this, gatewayString));
		listView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener(){
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				UserDefinedGateways.gatewayCategory = gatewayString.get(position).toString();
				StartApplicationLaunch.isAppActivity= true;
				Intent addGateway = new Intent(GatewayListSubType.this,UserDefinedGateways.class);
				startActivity(addGateway);

			}
		});
		registerForContextMenu(listView);  

		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onPause() {
		// Connections are closed only when the pause did not come from moving to another of the
		// app's screens.
		if(!StartApplicationLaunch.isAppActivity){
			StartApplicationLaunch.CloseGatewayConnections();
		}
		super.onPause();
	}

	public void onBackPressed() {
		// Marks the return as in-app navigation so onPause keeps connections open, and drops the
		// bitmap references.
		StartApplicationLaunch.isAppActivity= true;	
		bitmap=null;
		bitmapDrawable = null;
		super.onBackPressed();
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		// Group 0, item id 1, order 0; id 1 is the case handled in onContextItemSelected.
		menu.add(0, 1,0,"Add Gateway");
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// The cast holds because the menu is registered only on the ListView; position is the
		// long-pressed row.
		AdapterContextMenuInfo info = (AdapterContextMenuInfo) item.getMenuInfo();
		int menuPosition = info.position;
		StartApplicationLaunch.isAppActivity= true;
		switch (item.getItemId()) {
		case 1:
			UserDefinedGateways.gatewayCategory = gatewayString.get(menuPosition).toString();
			// Categories of the "Global Cache" sub type, in any letter case, go to the screen
			// started under the name "Discover Gateway"; all others go to AddNewGateway.
			if(subType.equalsIgnoreCase("Global Cache")) {
				InitApplication.utils.startNewActivity(GatewayListSubType.this, "Discover Gateway");
			} else {
				// Resets AddNewGateway's static name before that screen opens.
				AddNewGateway.gatewayName = null;
				Intent addGateway = new Intent(GatewayListSubType.this,AddNewGateway.class);
				startActivity(addGateway);
			}
			return true;
		default:
			// Returning false leaves any other item ids to further handlers.
			return false;
		}
	}
}
