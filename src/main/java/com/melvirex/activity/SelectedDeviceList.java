/*
 * Shows the devices assigned to one channel of one gateway and lets the user open a device, delete
 * it from the channel, or go to the Add Device screen. fillDeviceDetail finds the gateway through
 * GatewayUIDataManager, using AddNewGateway.loaclGWName and the static protocolName and
 * channelNumber, and rebuilds the list adapter. It runs on create, on resume, after a
 * configuration change and after a confirmed delete. Before every move to another screen, the code
 * sets StartApplicationLaunch.isAppActivity to true, which keeps onPause from closing gateway
 * connections.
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

import com.melvirex.data.gateways.Gateways;
import com.melvirex.datamanager.GWDetails;
import com.melvirex.datamanager.GatewayUIDataManager;
import com.melvirex.utils.ResourceStrings;
import com.melvirex.utils.Utility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public class SelectedDeviceList extends Activity implements OptionsMenuDesign.OnOptionsMenuInvokedListener{
	
	ListView listView;
	/**
	 * deviceId is a field so the delete dialog's Yes listener can read the id that
	 * deleteDeviceFromGateway found; 0 means no match.
	 */
	int deviceId=0,width,height;
	/**
	 * Maps channel number to a map of device id to device name, as read by fillDeviceDetail and
	 * deleteDeviceFromGateway.
	 */
	HashMap<Integer,HashMap<Integer,String>> channelDevices;
	ArrayList<String> deviceForThisChannel;
	GatewayUIDataManager gwUIDataManager;
	GWDetails gwDetails;
	Gateways gateways;
	/**
	 * protocolName and channelNumber are read but never assigned in this class, so they must hold
	 * the wanted protocol and channel before fillDeviceDetail runs.
	 */
	static String protocolName;
	static String gatewayName;
	static Integer channelNumber;
	LinearLayout listViewWrapperLayout;
	private OptionsMenuDesign optionMenu;
	ArrayList<OptionsMenuItemDesign> menuItems;
	private Bitmap bitmap=null;
	private BitmapDrawable bitmapDrawable;
	
	
	@Override

	public void onCreate(Bundle savedInstanceState) 

	{
		
		super.onCreate(savedInstanceState);	
        // requestWindowFeature has to come before setContentView; its result decides whether the
        // custom title bar is installed further down.
        boolean customTitleSupported = requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        

        Utility.preventLock(this);
        
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        // Pixels divided by dpi gives inches per side, and Pythagoras gives the diagonal: 1280x800
        // at 160 dpi gives 8 and 5 inches, so sqrt(64+25) is about 9.43, and the tablet layout is
        // chosen.
        double x = Math.pow(dm.widthPixels/dm.xdpi,2);
        double y = Math.pow(dm.heightPixels/dm.ydpi,2);
        double screenInches = Math.sqrt(x+y);
        
        width = dm.widthPixels;
        height = dm.heightPixels;
        
        //Load a bitmap with the background image
        bitmap = BitmapFactory.decodeResource(getResources(),
                    R.drawable.settingsbg);
        //Create Drawable with the bitmapimage
        bitmapDrawable = new BitmapDrawable(bitmap);
        //Set the tile mode to repeat at XY axis
        bitmapDrawable.setTileModeXY(Shader.TileMode.REPEAT,Shader.TileMode.REPEAT);
        
        
        if(screenInches >= 7.5){
        	setContentView(R.layout.listviewtablet);
        	listView = (ListView) findViewById(R.id.listviewtab); 
        	listViewWrapperLayout = (LinearLayout)findViewById(R.id.listeviewwrapperlayouttablet);
            // Splits the spare width evenly to centre a 550-pixel column, e.g. (1280-550)/2 = 365
            // on each side.
            int lftPadding = (width - 550)/2;
            int rhtPadding = (width - 550)/2;
            int topPadding = (height - 550)/2;
            int bottomPadding = (height - 550)/2;
            listViewWrapperLayout.setPadding(lftPadding, 5, rhtPadding, 5);
            listViewWrapperLayout.setBackgroundDrawable(bitmapDrawable);

        }else{
        	setContentView(R.layout.listviewphone);
        	listView = (ListView) findViewById(R.id.listviewphone);  
        	listViewWrapperLayout = (LinearLayout)findViewById(R.id.listviewwrapperlayoutphone);

        } 
        
        if (customTitleSupported)
        {
            // setFeatureInt runs after setContentView, so the titlebar layout exists when
            // findViewById looks up myTitle.
            getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.titlebar);
            TextView myTitleText = (TextView) findViewById( R.id.myTitle);
            if ( myTitleText != null)
            {
                myTitleText.setText( "Selected Devices list");
                myTitleText.setTextSize(22);
                myTitleText.setPadding(0, 3, 0, 0);
                myTitleText.setGravity(Gravity.CENTER_VERTICAL);
                myTitleText.setTextColor(Color.WHITE);
            }
        }
        // This activity is passed as the listener, so picks from the custom menu arrive in
        // MenuItemSelectedEvent.
        optionMenu = new OptionsMenuDesign(this, this, getLayoutInflater());
        optionMenu.setDismissOnPressed(true);
        loadMenu();
 
		// Enables long-press on rows, which leads to onCreateContextMenu and then
		// onContextItemSelected.
		registerForContextMenu(listView); 
		fillDeviceDetail();
		
 
	} 
	

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        
        double x = Math.pow(dm.widthPixels/dm.xdpi,2);
        double y = Math.pow(dm.heightPixels/dm.ydpi,2);
        double screenInches = Math.sqrt(x+y);
        
        width = dm.widthPixels;
        height = dm.heightPixels;
         
        if(screenInches >= 7.5){ 

        	setContentView(R.layout.listviewtablet);
        	listView = (ListView) findViewById(R.id.listviewtab);  
        	listViewWrapperLayout = (LinearLayout)findViewById(R.id.listeviewwrapperlayouttablet);
            int lftPadding = (width - 550)/2;
            int rhtPadding = (width - 550)/2;
            int topPadding = (height - 550)/2;
            int bottomPadding = (height - 550)/2;
            listViewWrapperLayout.setPadding(lftPadding, 5, rhtPadding, 5);
            listViewWrapperLayout.setBackgroundDrawable(bitmapDrawable);

        }else{
        	setContentView(R.layout.listviewphone);
        	listView = (ListView) findViewById(R.id.listviewphone);  
        	listViewWrapperLayout = (LinearLayout)findViewById(R.id.listviewwrapperlayoutphone);

        }
        
        fillDeviceDetail();
		registerForContextMenu(listView); 
        super.onConfigurationChanged(newConfig);
	} 
	
	
	@Override
	protected void onPause() { 	
		
		// Gateway connections are closed only when the pause was not caused by a move to another
		// screen of the app, which the navigation code marks by setting isAppActivity.
		if(!StartApplicationLaunch.isAppActivity) 
		{

			StartApplicationLaunch.CloseGatewayConnections();			

		} 
	    super.onPause();  
	}
 
	void fillDeviceDetail(){
		// A new list on each call keeps repeated refreshes from adding the same devices twice.
		deviceForThisChannel= new ArrayList<String>();
		gwUIDataManager = GatewayUIDataManager.getGatewayUIDataManager(this, InitApplication.dataManager);
		Iterator<String> devices;
		gatewayName = AddNewGateway.loaclGWName;
 
		// If any lookup step returns null or empty, the list stays empty and the placeholder row
		// below is shown.
		gwDetails = gwUIDataManager.getGatewayDetails(UserDefinedGateways.gatewayCategory,gatewayName);
		if(gwDetails!=null){
			if(gatewayName!=null){
				 channelDevices = gwDetails.getGatewayChannels(protocolName);
				 if(channelDevices!=null){
					 if(channelDevices.size()!=0){				
							 if(channelDevices.get(channelNumber) !=null){
							 devices= channelDevices.get(channelNumber).values().iterator();
							 while(devices.hasNext()) {
								 deviceForThisChannel.add(devices.next().toString());
							 } 
						 }
					 }
				 }
			}
		}
        // The placeholder text marks an empty channel. The click and context-menu handlers compare
        // each row with this text, ignoring case, to tell the placeholder from a real device.
        if(deviceForThisChannel.size()==0){
			deviceForThisChannel.add( ResourceStrings.getNoDeviceText() );
        }
        listView.setAdapter(new GenericListAdapter(this,deviceForThisChannel));
	listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> parent, View itemClicked,int position,long id) {
                if(!deviceForThisChannel.get(position).toString().equalsIgnoreCase( ResourceStrings.getNoDeviceText() ) ) {
                	// The chosen name is handed to DeviceDetails through its static field, not
                	// through intent extras.
                	DeviceDetails.deviceName = deviceForThisChannel.get(position).toString();
                	StartApplicationLaunch.isAppActivity=true;
					Intent intent  = new Intent(SelectedDeviceList.this, DeviceDetails.class);
                	startActivity(intent);
                	
                }else {
                	// Tapping the placeholder row opens the Add Device screen instead of device
                	// details.
                	StartApplicationLaunch.isAppActivity=true;
                	InitApplication.utils.startNewActivity(SelectedDeviceList.this, "Add Device");
                	
                }
            	}
       		});
	}
	
	
	
	  @Override
	  public void onBackPressed() {
		  // Setting the flag keeps onPause from closing connections on a normal back press; the
		  // bitmap references are dropped at the same time.
		  StartApplicationLaunch.isAppActivity=true;
		   bitmap=null;
		   bitmapDrawable=null;
		      super.onBackPressed(); 
	    }
	  
	  @Override
	  protected void onResume() {
	      super.onResume();
	      // Refreshing on every resume shows devices added or deleted on other screens or by the
	      // delete dialog.
	      fillDeviceDetail();
	  }
	  @Override
	  public void onCreateContextMenu(ContextMenu menu, View v,ContextMenu.ContextMenuInfo menuInfo) {
	     super.onCreateContextMenu(menu, v, menuInfo);
	     AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
	     int index = info.position;
	     // Only real device rows get the Delete item; a long press on the placeholder builds an
	     // empty menu.
	     if(!deviceForThisChannel.get(index).toString().equalsIgnoreCase( ResourceStrings.getNoDeviceText() )){	     
		      menu.add(0, 1, 0, "Delete Device");
		     	     
		     
		     menu.setHeaderTitle("Delete");
		     menu.setHeaderIcon(android.R.drawable.arrow_down_float);
	     }
	  }

	  @Override
	  public boolean onContextItemSelected(MenuItem item) {
	          boolean result=true;
	          switch (item.getItemId()) {
	          // Item id 1 is the id given to "Delete Device" in onCreateContextMenu.
	          case 1:

	   
	         	    AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
	         	    int index = info.position;
	         	    deleteDeviceFromGateway(index);

	                  break;
	      
	 
	          default:
	                  result=false;
	          }


	          return result;

	  }
	  private void deleteDeviceFromGateway(int position){
		     // The data manager is captured in a final local so the dialog's anonymous listener
		     // can use it.
		     final GatewayUIDataManager getGatewayUIDataManager = GatewayUIDataManager.getGatewayUIDataManager(this, InitApplication.dataManager);
		     if(channelDevices!=null){
				   // Finds the id of the selected row by matching names, ignoring case, against
				   // the map loaded by the last fillDeviceDetail. If two devices share a name, the
				   // first in iteration order is taken.
				   Set<Integer> deviceIds=channelDevices.get(channelNumber).keySet(); 
				   Iterator<Integer> it =deviceIds.iterator();
				   while (it.hasNext()){
					   deviceId = it.next();
					   if((channelDevices.get(channelNumber).get(deviceId).toString()).equalsIgnoreCase(deviceForThisChannel.get(position).toString()))
					   {
						   break;
					   }
				    }  
		     }
		      						  // A device whose id is 0 can never be deleted here, because
		      						  // 0 is read as no match.
		      						  if(deviceId!=0){ 		
		      							   AlertDialog.Builder builder = new AlertDialog.Builder(this);
		      							   // With cancelling turned off, the dialog closes only
		      							   // through Yes or No.
		      							   builder.setCancelable(false);

		      							   builder.setTitle("Delete");
		      							   builder.setMessage("Are you sure that you want to remove this device from this channel?");
		      							            							   
		      							   builder.setInverseBackgroundForced(true);
		      							   builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
		      							       public void onClick(DialogInterface dialog, int which) {	    								

		      							    	  // Deletes by id from the gateway's stored data, then
		      							    	  // calls onResume directly to run fillDeviceDetail
		      							    	  // and redraw the list.
		      							    	  getGatewayUIDataManager.deleteDeviceFromGateway(deviceId, UserDefinedGateways.gatewayCategory, gatewayName);
		      										SelectedDeviceList.this.onResume();		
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
	private void loadMenu(){  
 	  setMenuItems();
	}
	
    private void setMenuItems(){
        menuItems=new ArrayList<OptionsMenuItemDesign>();        
     
        // The only menu entry is the add icon with id 1, which MenuItemSelectedEvent maps to the
        // Add Device screen.
        OptionsMenuItemDesign item1 = new OptionsMenuItemDesign();
        item1.setImage(R.drawable.add);
        item1.setItemId(1);
        menuItems.add(item1);
    
	
        // Items are replaced only while the menu is hidden; any exception is printed and the old
        // items stay.
        if(!optionMenu.isShowing()){
	        try {
				optionMenu.setMenuItems(menuItems);
			} catch (Exception e) {
				e.printStackTrace();
			}
        }
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result=true;
        switch(keyCode){
        
	        // The Menu key is consumed (result stays true) to toggle the custom menu; all other
	        // keys go to the default handling.
	        case KeyEvent.KEYCODE_MENU:
	        	popUpOptionsMenu();
	            break;
        
	        default:
	            result=super.onKeyDown(keyCode,event);
        }

        return result;
    }
    
    private void popUpOptionsMenu(){ 	
        // Each Menu key press flips the menu's state; items are rebuilt just before showing, and
        // the menu is anchored to the list.
        if(optionMenu.isShowing()){
            	optionMenu.removeOptionsMenu();
        }
        else{
        	setMenuItems();
        	optionMenu.displayOptionsMenu(listView);
        }
    }
    @Override
    public void MenuItemSelectedEvent(OptionsMenuItemDesign menuItem)

    {
      	// Set before any choice, so the pause caused by starting the next screen keeps gateway
      	// connections open.
      	StartApplicationLaunch.isAppActivity=true;
	
    	switch(menuItem.getItemId())
    	{
    	
    	case 1:
        	InitApplication.utils.startNewActivity(this, "Add Device");
 
    		break;
    	
    	}
  	
    }

}
