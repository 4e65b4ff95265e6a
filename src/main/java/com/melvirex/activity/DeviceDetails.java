/*
 * Shows one device's details in an expandable list with three groups: its gateway connection, its
 * name, vendor and model, and its attached feedbacks, and lets the user remove it from its
 * gateway. onCreate and onConfigurationChanged pick a tablet or phone layout from the screen
 * diagonal and then call fillListData. fillListData looks the device up by the static deviceName,
 * records deviceId and the gateway path names, and builds the headers and child lists that the
 * inner adapter reads by position. The menu key toggles a custom options menu whose single delete
 * item asks for confirmation, deletes through GatewayUIDataManager, saves devices.xml and refills
 * the list.
 */
package com.melvirex.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvirex.data.devices.DataElement;
import com.melvirex.data.devices.Device;
import com.melvirex.data.devices.Devices;
import com.melvirex.data.feedback.DeviceFeedback;
import com.melvirex.data.feedbacks.Feedbacks;
import com.melvirex.datamanager.GatewayUIDataManager;
import com.melvirex.utils.Utility;

import java.util.ArrayList;

/**
 * This Class provides the specific information about a device.  
 */

public class DeviceDetails extends Activity implements OptionsMenuDesign.OnOptionsMenuInvokedListener 
{
	
	/**
	 * Tiled background for the tablet wrapper layout; both references are dropped in
	 * onBackPressed.
	 */
	private Bitmap bitmap = null;
	private BitmapDrawable bitmapDrawable;
	
	/**
	 * Shown as the connection status when the device has no path elements or no device name is
	 * set.
	 */
	final static String NOT_CONNECTED = "Not Connected";

	/** Child rows for each list group */  
	ArrayList<ArrayList<String>> child;

	/**  ListView header */ 
	ArrayList<String> headers;  
	/**
	 * Filled by fillListData from the device model record, or set to placeholders when deviceName
	 * is empty.
	 */
	String vendor;
	String model;
	/**
	 * Static, so its value is shared by all instances of this activity; the title bar shows it,
	 * fillListData reads it to find the device, and the empty-name branch resets it to "".
	 */
	static String deviceName;
	/**
	 * Set as a side effect of getDeviceDetailByName; deleteDeviceFromGateway treats 0 as no device
	 * to delete.
	 */
	int deviceId;
	/**
	 * Screen size in pixels, used for the row column widths and the tablet padding.
	 */
	int width;
	int height;
	ArrayList<OptionsMenuItemDesign> menuItems;
	/**
	 * Custom options menu; this activity is its listener and receives MenuItemSelectedEvent.
	 */
	private OptionsMenuDesign optionMenu;

	/** 
	 * Sets up the layout for the screen size, the title bar, the options menu and the list data.
	 */

	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// requestWindowFeature must come before setContentView; its result decides below whether
		// the custom title layout is installed.
		boolean customTitleSupported = requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		width = Utility.getDisplayHeight();

		Utility.preventLock(this);
		// Starts as an empty list so feedback is not null before fillListData fills it.
		feedback = new ArrayList<String>();
		DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Diagonal in inches is pixels over dots per inch on each axis; e.g. 1280x800 pixels at
		// 160 dpi gives 8 by 5 inches, about 9.43, which selects the tablet layout.
		float x = dm.widthPixels/dm.xdpi;
		float y = dm.heightPixels/dm.ydpi;
		double screenInches = Math.sqrt(Math.pow(x, 2) + Math.pow(y, 2));
		width = dm.widthPixels;
		height = dm.heightPixels;
		// Column widths for the label and value in each child row; e.g. width 1280 gives 320 and
		// 768, since width*6 is taken before dividing by 10.
		labelWidth = width / 4;
		valueWidth = width * 6/10;

		bitmap = BitmapFactory.decodeResource(getResources(),R.drawable.settingsbg);
		bitmapDrawable = new BitmapDrawable(bitmap);
		bitmapDrawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);

		if(screenInches>=7.5)
		{
			setContentView(R.layout.expandablelistviewtablet);
			listView = (ExpandableListView) findViewById(R.id.list);
			expandaableViewWrapperLayout = (LinearLayout) findViewById(R.id.expandableviewwrapperlayout);
			// Centers a 550-pixel-wide column: width 1280 gives 365 on each side. Only the
			// horizontal padding is applied; top and bottom stay 5.
			int leftPadding = (width-550)/2;
			int rightPadding = (width-550)/2;
			int topPadding = (height-550)/2;
			int bottomPadding =(height-550)/2;
			expandaableViewWrapperLayout.setPadding(leftPadding,5,rightPadding,5);
			expandaableViewWrapperLayout.setBackgroundDrawable(bitmapDrawable);
		}
		else
		{
			setContentView(R.layout.expandablelistviewphone);
			listView = (ExpandableListView) findViewById(R.id.listphone);
			expandaableViewWrapperLayout = (LinearLayout) findViewById(R.id.expandableviewwrapperlayoutphone);
		}

		if(customTitleSupported)
		{
			// Installs the title bar layout and shows the device name in white, ellipsized at the
			// end.
			getWindow().setFeatureInt( Window.FEATURE_CUSTOM_TITLE,R.layout.titlebar);
			TextView myTitleText= (TextView)findViewById(R.id.myTitle);
			if(null!=myTitleText)
			{
				myTitleText.setText(deviceName);
				myTitleText.setTextSize(22); 
				myTitleText.setEllipsize(TextUtils.TruncateAt.END);
				myTitleText.setGravity(android.view.Gravity.CENTER_VERTICAL);
				myTitleText.setPadding(0, 3, 0, 0);
				myTitleText.setTextColor(Color.WHITE);
			}    		        	
		}
		// The menu must exist before loadMenu, because setMenuItems queries
		// optionMenu.isShowing().
		optionMenu = new OptionsMenuDesign(this, this, getLayoutInflater());
		optionMenu.setDismissOnPressed(true);
		loadMenu();
		// fillListData binds to listView, which the setContentView branch above has just assigned.
		fillListData();
		registerForContextMenu(listView);
	}

	public void onBackPressed()
	{
		// The flag is set before calling super so that onPause, which runs as the activity
		// finishes, does not call CloseGatewayConnections.
		StartApplicationLaunch.isAppActivity = true;
		super.onBackPressed() ;
		bitmap = null;
		bitmapDrawable = null;
		finish();
	}

	protected void onPause() 
	{
		// When the flag is false, pausing this screen calls CloseGatewayConnections.
		if (!StartApplicationLaunch.isAppActivity)

			StartApplicationLaunch.CloseGatewayConnections();
		super.onPause();
	}

	public void onConfigurationChanged(Configuration newConfig)
	{
		// Repeats the layout choice of onCreate for the new configuration; setContentView replaces
		// every view, so listView and the wrapper are looked up again and fillListData binds a new
		// adapter to them. The title bar and menu are not rebuilt here.
		width = Utility.getDisplayWidth();
		height = Utility.getDisplayHeight();
		DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		float x = dm.widthPixels/dm.xdpi;
		float y = dm.heightPixels/dm.ydpi;
		double screenInches = Math.sqrt(Math.pow(x, 2) + Math.pow(y, 2));
		labelWidth = width / 4;
		valueWidth = width * 6/10;
		if(screenInches>=7.5)
		{
			setContentView(R.layout.expandablelistviewtablet);
			listView = (ExpandableListView) findViewById(R.id.list);
			expandaableViewWrapperLayout = (LinearLayout) findViewById(R.id.expandableviewwrapperlayout);
			int leftPadding = (width-550)/2;
			int rightPadding = (width-550)/2;
			int topPadding = (height-550)/2;
			int bottomPadding =(height-550)/2;
			expandaableViewWrapperLayout.setPadding(leftPadding,5,rightPadding,5);
			expandaableViewWrapperLayout.setBackgroundDrawable(bitmapDrawable);
		}
		else
		{
			setContentView(R.layout.expandablelistviewphone);
			listView = (ExpandableListView) findViewById(R.id.listphone);
			expandaableViewWrapperLayout = (LinearLayout) findViewById(R.id.expandableviewwrapperlayoutphone);
		}
		fillListData();
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * @param name
	 * @return Device
	 */
	private Device getDeviceDetailByName(String name)
	{
		// Loads the device list from devices.xml.
		Devices devices = (Devices) InitApplication.dataManager.getDataObjectModelById(null, getResources().getString(R.string.irule_devices), "devices.xml");
		Device deviceDetail = null;
		
		// Scans in list order, matching the name ignoring case; the first match wins and its id is
		// copied into deviceId. With no match the result is null and deviceId keeps its previous
		// value.
		for(int i=0; i < devices.getDevice().size(); i++)
		{
			String deviceName = devices.getDevice().get(i).getName();
			if(deviceName.equalsIgnoreCase(name))
			{
				deviceDetail = devices.getDevice().get(i);
				deviceId = devices.getDevice().get(i).getId().intValue();
				break;
			}
		}
		return deviceDetail;
	}

	/**
	 * @param id
	 * @return Device
	 */
	private com.melvirex.data.device.Device getDeviceForModel(String id)
	{
		// Fetches the model record for a device id given as a string; fillListData reads vendor
		// and model from it.
		com.melvirex.data.device.Device deviceModeDetail = (com.melvirex.data.device.Device) InitApplication.dataManager.getDataObjectModelById(id, getResources().getString(R.string.irule_device), null);
		return deviceModeDetail;
	}

	/**
	 * @param deviceId
	 * @return ArrayList<String>
	 */
	private ArrayList<String> getFeedbackList(String deviceId)
	{
		ArrayList<String> feedBackListNames = new ArrayList<String>();
		// Collects, in list order, the names of every device feedback whose device field as text
		// equals deviceId ignoring case; an absent store or list gives an empty result.
		Feedbacks feedbacks = (Feedbacks) InitApplication.dataManager.getDataObjectModelById(null, getResources().getString(R.string.irule_feedbacks), null);
		if(feedbacks != null && feedbacks.getDeviceFeedback() != null)
		{
			for(int i=0; i<feedbacks.getDeviceFeedback().size();i++)
			{
				if(feedbacks.getDeviceFeedback().get(i).getDevice().toString().equalsIgnoreCase(deviceId))
				{
					feedBackListNames.add(feedbacks.getDeviceFeedback().get(i).getName());
				}
			}

		}
		return feedBackListNames;
	}

	ExpandableListView listView;  
	ExpandableListAdapter mAdapter;  
	String gatewayName;
	String gatewayType;
	String gatewayConnectionName;
	LinearLayout expandaableViewWrapperLayout;
	ArrayList<String> feedback;

	int labelWidth;
	int valueWidth;


	/**
	 * This Method is used add the list items name and value
	 */
	private void fillListData() 
	{  
		// Group order is fixed: the adapter maps group 0 to the status row, group 1 to name,
		// vendor and model, and group 2 to feedback rows, and child is built in the same order.
		headers = new ArrayList<String>();
		headers.add("Gateway Connection");
		headers.add("Device Configuration");
		headers.add("Feedbacks");

		// With a name, the device's stored records supply the rows; with an empty name,
		// placeholders are used below.
		if(!deviceName.equalsIgnoreCase(""))
		{	

			// Must run before getDeviceForModel and getFeedbackList, because it sets the deviceId
			// they are passed.
			Device deviceDetail = getDeviceDetailByName(deviceName);
			if(deviceDetail != null)
			{
				if(deviceDetail.getPath()!= null&&!deviceDetail.getPath().getDataElement().isEmpty())
				{
					// Path elements 1, 2 and 3 form the connection label joined by "..", and
					// elements 0 and 1 are kept as gatewayType and gatewayName for deletion. The path must hold at
					// least four elements; e.g. names A, B and C give "A..B..C".
					gatewayType = deviceDetail.getPath().getDataElement().get(0).getName();
					gatewayName = deviceDetail.getPath().getDataElement().get(1).getName();
					gatewayConnectionName = deviceDetail.getPath().getDataElement().get(1).getName() + ".." +
					deviceDetail.getPath().getDataElement().get(2).getName() + ".." +
					deviceDetail.getPath().getDataElement().get(3).getName();
				}
				else
				{
					gatewayConnectionName = NOT_CONNECTED;
				}

				com.melvirex.data.device.Device deviceModelDetails = getDeviceForModel(String.valueOf(deviceId));
				vendor = deviceModelDetails.getVendor();
				model = deviceModelDetails.getModel();
				feedback = getFeedbackList(String.valueOf(deviceId));
				// A placeholder row keeps the Feedbacks group from being empty.
				if(feedback.size()==0)
					feedback.add("No feedbacks attached");
			}
		}
		else
		{
			vendor = "Unknown";
			model = "All Models";
			feedback = new ArrayList<String>();
			feedback.add("No feedbacks attached");
			deviceName = "";
			gatewayConnectionName = NOT_CONNECTED;
		}

		child = new ArrayList<ArrayList<String>>();

		ArrayList<String> child1 = new ArrayList<String>();
		child1.add(gatewayConnectionName);
		child.add(child1);

		// Exactly three rows in this order, matching childPosition 0, 1 and 2 in getChildView.
		ArrayList<String> child2 = new ArrayList<String>();
		child2.add(deviceName);
		child2.add(vendor);
		child2.add(model);
		child.add(child2);

		ArrayList<String> child3 = new ArrayList<String>();
		for(int i=0;i<feedback.size();i++)
		{
			child3.add(feedback.get(i));
		}
		child.add(child3);

		// A new adapter is bound on every call, which is how the list refreshes after a
		// configuration change or a deletion.
		mAdapter = new MyExpandableListAdapter();

		listView.setAdapter(mAdapter);
		listView.setGroupIndicator(null);
		listView.setDividerHeight(1);   //size of 1 pixel

		// All three groups start expanded.
		for(int i=0;i<headers.size();i++)
			listView.expandGroup(i);

	}  

	/**
	 * This Class contains all the methods and custom work for implementing an expandable list view. 
	 */
	public class MyExpandableListAdapter extends BaseExpandableListAdapter 
	{  

		public Object getChild(int groupPosition, int childPosition) 
		{  
			// Reads straight from child, so positions must stay within the lists built by
			// fillListData.
			return child.get(groupPosition).get(childPosition);  
		}  

		public long getChildId(int groupPosition, int childPosition) 
		{  
			// Positions serve as ids, matching hasStableIds, since each refill binds a new adapter
			// rather than changing this one.
			return childPosition;  
		}  

		public int getChildrenCount(int groupPosition) 
		{  
			return child.get(groupPosition).size();  
		}  

		/**
		 * This Method is used to create text view 
		 */
		public TextView getGenericView() 
		{  
			// A 64-pixel-high row with a 36-pixel left indent, used for feedback rows.
			AbsListView.LayoutParams lp = new AbsListView.LayoutParams  
			(ViewGroup.LayoutParams.MATCH_PARENT, 64);  
			TextView textView = new TextView(DeviceDetails.this);
			textView.setLayoutParams(lp);    
			textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);  
			textView.setPadding(36, 0, 0, 0);  
			return textView;  
		}

		/**
		 * This Method is used to create header view 
		 */
		public TextView getGenericViewForHeader() 
		{  
			// A 45-pixel-high bold header with the same indent as the rows.
			AbsListView.LayoutParams lp = new AbsListView.LayoutParams  
			(ViewGroup.LayoutParams.MATCH_PARENT, 45);  
			TextView textView = new TextView(DeviceDetails.this);
			textView.setLayoutParams(lp);
			textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);  
			textView.setPadding(36, 0, 0, 0);  
			textView.setTypeface(null,Typeface.BOLD);
			return textView;  
		}  


		public LinearLayout getCombinedView(String label,String value) 
		{  
			// Builds a 64-pixel row of two TextViews: the label at labelWidth and the value at
			// valueWidth, single-line and ellipsized at the end so long values fit.
			AbsListView.LayoutParams lp = new AbsListView.LayoutParams  
			(ViewGroup.LayoutParams.MATCH_PARENT, 64);  

			LinearLayout layout = new LinearLayout(DeviceDetails.this);

			layout.setLayoutParams(lp);

			TextView textLabel = new TextView(DeviceDetails.this);   
			textLabel.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);  
			textLabel.setPadding(0, 0, 0, 0);  

			TextView textValue = new TextView(DeviceDetails.this);
			textValue.setSingleLine(true);
			textValue.setEllipsize(TextUtils.TruncateAt.END);
			textValue.setFocusableInTouchMode(true);
			textValue.setGravity(Gravity.CENTER_VERTICAL);   

			textLabel.setLayoutParams(new ViewGroup.LayoutParams(labelWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
			textValue.setLayoutParams(new ViewGroup.LayoutParams(valueWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
			textValue.setPadding(0, 0, 0, 0); 

			textLabel.setText(label);
			textValue.setText(value);
			layout.setPadding(36, 0, 0, 0);
			layout.addView(textLabel);
			layout.addView(textValue);
			layout.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT); 
			return layout;  
		}  

		/**
		 * This Method is used to get details of the device 
		 */
		public View getChildView(int groupPosition, int childPosition,  
				boolean isLastChild, View convertView, ViewGroup parent)  
		{  
			// Builds a new view on each call without reusing convertView; group 0 and the three
			// group 1 rows get a label and value, group 2 rows get plain text, and any other group
			// 1 position leaves the view null.
			View view = null;
			LinearLayout layout = null;
			if(groupPosition==0)
			{
				String header = "Status";
				String value = getChild(groupPosition, childPosition).toString();
				layout = getCombinedView(header, value);
				view = layout;
			}
			else if(groupPosition == 1 && childPosition == 0)
			{
				String header = "Name";
				String value = getChild(groupPosition, childPosition).toString();
				layout = getCombinedView(header, value);
				view = layout;
			}
			else if(groupPosition == 1 && childPosition == 1)
			{
				String header = "Vendor";
				String value = getChild(groupPosition, childPosition).toString();
				layout = getCombinedView(header, value);
				view = layout;
			}
			else if(groupPosition == 1 && childPosition == 2)
			{
				String header = "Model";
				String value = getChild(groupPosition, childPosition).toString();
				layout = getCombinedView(header, value);
				view = layout;
			}
			else if(groupPosition == 2)
			{
				TextView textView = getGenericView();  
				textView.setText(getChild(groupPosition, childPosition).toString());
				view = textView; 
			}
			return view;
		}  

		public Object getGroup(int groupPosition) 
		{  
			return headers.get(groupPosition);  
		}  

		public int getGroupCount() 
		{  
			return headers.size();  
		}  

		public long getGroupId(int groupPosition) 
		{  
			return groupPosition;  
		}  

		public View getGroupView(int groupPosition, boolean isExpanded,  
				View convertView, ViewGroup parent)  
		{  
			TextView textView = getGenericViewForHeader();  
			textView.setText(getGroup(groupPosition).toString());  
			textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);  
			// Headers are black text on dark gray at size 15.
			textView.setTextColor(Color.BLACK);
			textView.setBackgroundColor(Color.DKGRAY);
			textView.setTextSize(15);
			return textView;  
		}  

		public boolean isChildSelectable(int groupPosition, int childPosition)
		{  
			return true;
		}  

		public boolean hasStableIds() 
		{  
			return true;  
		}  

	}   // end class definition for MyExpandableListAdapter  

	/**
	 * This Method is used to load the menu for this page. 
	 */
	private void loadMenu() 
	{
		// Only delegates to setMenuItems.
		setMenuItems();
	}


	private void setMenuItems()
	{
		// A single delete item with id 1, the id MenuItemSelectedEvent switches on; items are
		// handed to the menu only while it is hidden.
		menuItems = new ArrayList<OptionsMenuItemDesign>();
		OptionsMenuItemDesign item = new OptionsMenuItemDesign();
		item.setImage(R.drawable.delete);
		item.setItemId(1);
		menuItems.add(item);

		if(!optionMenu.isShowing())
		{
			try 
			{
				optionMenu.setMenuItems(menuItems);
			} catch (Exception e)
			{
				// A failure here is printed and ignored, leaving the menu's items as they were.
				e.printStackTrace();
			}
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean consume = false;
		// The menu key is consumed and toggles the custom menu; every other key goes to the
		// default handling.
		if(keyCode == KeyEvent.KEYCODE_MENU)
		{
			popUpOptionsMenu();
			consume = true;
		}
		else
		{
			consume =  super.onKeyDown(keyCode, event);
		}
		return consume;
	}

	private void popUpOptionsMenu() 
	{
		// A showing menu is removed; otherwise the items are rebuilt and the menu is shown
		// anchored to the list.
		if(optionMenu.isShowing())
		{
			optionMenu.removeOptionsMenu();
		}
		else
		{
			setMenuItems();
			optionMenu.displayOptionsMenu(listView);
		}
	}

	public void MenuItemSelectedEvent(OptionsMenuItemDesign menuItem) 
	{
		// Only id 1, delete, has an action; other ids are ignored.
		switch (menuItem.getItemId()) 
		{
		case 1: 

			deleteDeviceFromGateway();
			break;

		default:
			break;	
		}
	}	

	/**
	 * It deletes a particular device from a gateway connection
	 */

	private void deleteDeviceFromGateway()
	{
		final GatewayUIDataManager getGatewayUIDataManager = GatewayUIDataManager.getGatewayUIDataManager(this,InitApplication.dataManager);

		// deviceId stays 0 until a device is found, and gatewayName is set only when the device's
		// path has elements, so either condition leads to an alert instead of a deletion.
		if(deviceId==0||null==gatewayName)
		{
			AlertDialog.Builder builder =new AlertDialog.Builder(this);
			builder.setCancelable(false);
			builder.setTitle("Alert");
			builder.setIcon(android.R.drawable.ic_dialog_alert);
			builder.setMessage("No gateway connection found to delete");
			builder.setInverseBackgroundForced(true);

			builder.setPositiveButton("OK", new DialogInterface.OnClickListener() 
			{  
				public void onClick(DialogInterface dialog, int id) 
				{  
					dialog.dismiss();   
				}  
			}); 

			AlertDialog alert = builder.create();
			alert.show();
		}
		else
		{
			AlertDialog.Builder builder =new AlertDialog.Builder(this);
			builder.setCancelable(false);
			builder.setTitle("Delete");
			builder.setIcon(android.R.drawable.ic_dialog_alert);
			builder.setMessage("Are you sure that you want to remove this device from this channel?");
			builder.setInverseBackgroundForced(true);

			builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() 
			{  
				public void onClick(DialogInterface dialog, int id) 
				{
					// Deletes the device from the gateway given by type and name, writes the
					// device list back to devices.xml, then calls fillListData to rebuild the
					// rows.
					getGatewayUIDataManager.deleteDeviceFromGateway(deviceId,gatewayType,gatewayName);
					InitApplication.dataManager.writeDataObjectModelById(null, getResources().getString(R.string.irule_devices), "devices.xml", null, false);
					fillListData();
				}  
			}); 

			builder.setNegativeButton("No", new DialogInterface.OnClickListener() 
			{  
				public void onClick(DialogInterface dialog, int id) 
				{  
					dialog.dismiss();   
				}  
			}); 

			AlertDialog alert = builder.create();
			alert.show();
		}
	}

}
