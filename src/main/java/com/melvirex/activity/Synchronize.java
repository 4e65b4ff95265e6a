/*
 * Shows a two-group expandable list and starts network tasks from taps on its rows. The first
 * group lists the handset names held in the static matchingHandsets map, and the second holds a
 * backup row and a restore row for the gateway. Tapping a handset starts a RestAsyncTask sync with
 * the stored session values, and tapping a gateway row starts a BackupRestoreAsyncTask in backup
 * or restore mode. onCreate picks a tablet or phone layout from the screen diagonal, builds the
 * custom options menu and, on a first pass, launches authentication before filling the list. The
 * static flags authenticationAttempted and sessionDisconnected carry state between instances, and
 * every task launch is preceded by a connectivity check that shows a dialog when offline.
 */
package com.melvirex.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Shader.TileMode;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Process;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvirex.utils.ResourceStrings;
import com.melvirex.utils.Utility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public class Synchronize extends Activity implements OptionsMenuDesign.OnOptionsMenuInvokedListener
{
	ExpandableListAdapter mAdapter;
	/**
	 * Child labels per group, index-aligned with headers: index 0 holds handset names, index 1
	 * holds the backup and restore labels.
	 */
	ArrayList<ArrayList<String>> child;
	ArrayList<String> headers;
	LinearLayout expandaableViewWrapperLayout;
	private Bitmap bitmap = null;
	ExpandableListView listView;
	/**
	 * Maps a handset display name to its numeric id; the names become the rows of group 0 and the
	 * id of the tapped row becomes currentHandsetId.
	 */
	static HashMap<String, Integer> matchingHandsets;
	/**
	 * Name of the screen goToPreviousPage opens when authentication cannot start for lack of
	 * network.
	 */
	public static String pageCalledFrom;
	/**
	 * Set from the tapped handset as String.valueOf of an Integer, so a name missing from
	 * matchingHandsets yields the text "null".
	 */
	public static String currentHandsetId;
	public static HashMap<String, String> gmailAuthKeys; 
	int width, height;
	private OptionsMenuDesign optionMenu;
	ArrayList<OptionsMenuItemDesign> menuItems;
	String handsetText;
	public static final int DIALOG_DOWNLOAD_PROGRESS = 0;
	private ProgressDialog mProgressDialog;
	/**
	 * Static session values handed to every background task; deviceType is filled in onCreate once
	 * authentication has been attempted.
	 */
	static String userName,sessionToken=null,auth=null,deviceType;
	/**
	 * Becomes true as soon as the authentication task is launched, not when it finishes; onCreate
	 * fills the list only when it is true, and back press and menu navigation reset it so the next
	 * visit authenticates again.
	 */
	static boolean authenticationAttempted=false;
	/**
	 * When true at creation, onCreate clears it and then calls startSynchProcess, which therefore
	 * takes the sync path rather than re-authenticating; while it stays true, startSynchProcess
	 * re-authenticates instead of syncing.
	 */
	public static boolean sessionDisconnected=false ;
	HashMap<String, String> urlValues;
	String errorMessage;
	MenuItem infoBtn1 ,infoBtn2 ,infoBtn3 ,infoBtn4,infoBtn5;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// Must be requested before setContentView; the returned flag later decides whether the
		// custom title bar is installed.
		boolean customTitleSupported = requestWindowFeature( Window.FEATURE_CUSTOM_TITLE);
		// Without the application data manager the screen cannot work, so the else branch kills
		// the whole process instead of showing anything.
		if(InitApplication.dataManager!=null)
		{
			Utility.preventLock(Synchronize.this);
			width = Utility.getDisplayWidth();
			height = Utility.getDisplayHeight();			
			DisplayMetrics dm = new DisplayMetrics();
		    getWindowManager().getDefaultDisplay().getMetrics(dm);
		       
		    // Pixels divided by dots per inch give physical inches, e.g. 1280 px at 160 dpi is 8
		    // in wide and 800 px at 160 dpi is 5 in tall.
		    float screenWidth = dm.widthPixels / dm.xdpi;  
		    float screenHeight = dm.heightPixels / dm.ydpi; 
		 
		    // Diagonal by Pythagoras: with the numbers above, sqrt(64 + 25) is about 9.43 in,
		    // which is at least 7.5 and so selects the tablet layout.
		    double size = Math.sqrt(Math.pow(screenWidth, 2) + Math.pow(screenHeight, 2)); 
		    Resources res = getResources();
			// Kept in a field so onConfigurationChanged can build a new tiled background from it
			// without decoding the resource again.
			bitmap = BitmapFactory.decodeResource(res, R.drawable.settingsbg);
			BitmapDrawable bmd = new BitmapDrawable(bitmap);
			bmd.setTileModeXY(TileMode.REPEAT, TileMode.REPEAT);
			
		    // screen diagonal in inches decides between tablet and phone layout
		    if(size >= 7.5)
			{ 
				setContentView(R.layout.expandablelistviewtablet);
				listView = (ExpandableListView)findViewById(R.id.list);
				expandaableViewWrapperLayout = (LinearLayout)findViewById(R.id.expandableviewwrapperlayout);
				
				// Left and right padding each take half of what exceeds 550 px, centring the list
				// in a 550 px band; a 1280 px display gives (1280 - 550) / 2 = 365 px per side.
				int screenWidth1 = width - 550;
				int screenWidth2 = width - 550;
				int screenHeight1 = height - 550;
				int screenHeight2 = height - 550;
				
				int newScreenWidth1,newScreenWidth2 ,newScreenHeight1,newScreenHeight2;
				
				newScreenWidth1 = screenWidth1/2  ;
				newScreenWidth2 = screenWidth2/2  ;
				newScreenHeight1 = screenHeight1 /2 ;
				newScreenHeight2 = screenHeight2/2  ;
				
				expandaableViewWrapperLayout.setPadding(newScreenWidth1, 5, newScreenWidth2, 5);
				expandaableViewWrapperLayout.setBackgroundDrawable(bmd);
			}
			else
			{
				setContentView(R.layout.expandablelistviewphone);
				listView = (ExpandableListView)findViewById(R.id.listphone);
				expandaableViewWrapperLayout = (LinearLayout)findViewById(R.id.expandableviewwrapperlayoutphone);

			}
			
			
			// Only when the custom title feature was granted does the title layout exist, and the
			// text view is still null-checked before styling.
			if ( customTitleSupported )
			{
				getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.titlebar);
				TextView myTitleText = (TextView) findViewById(R.id.myTitle);
				if ( myTitleText != null )
				{
					myTitleText.setText("Synchronize");
					myTitleText.setTextSize(22);
					myTitleText.setPadding(0, 3, 0, 0);
					myTitleText.setGravity(Gravity.CENTER_VERTICAL);
					myTitleText.setTextColor(Color.WHITE);
				}
			}
			
			// The menu object must exist before loadMenu, since setMenuItems queries
			// optionMenu.isShowing().
			optionMenu = new OptionsMenuDesign(this,this,getLayoutInflater());
			optionMenu.setDismissOnPressed(true);
		    loadMenu();
		    
		    handsetText = ResourceStrings.getSyncronizePageHandsetDefaultText();
		    mProgressDialog = new ProgressDialog(this);
		    // The order matters: authentication is launched first, the list is filled only if that
		    // launch happened (network was up), and a pending disconnected session then restarts
		    // the sync.
		    if(authenticationAttempted ==false)
		    {
		    	startAuthenticationProcess();
		    }
		    
			    if(authenticationAttempted ==true)
			    {
			    	deviceType=InitApplication.utils.findDeviceType(Synchronize.this);
			    	fillListData();
			    }
			    if(sessionDisconnected == true)
				{
			    	sessionDisconnected = false ;
			    	startSynchProcess();
				}
		}else
		{
			 Process.killProcess(Process.myPid());
		}
	}
	
	/**
	 * Setting new content discards the current views, so layout choice, padding, background, menu
	 * and list are all rebuilt here; authentication is not repeated, and the bitmap decoded in
	 * onCreate is reused.
	 */
	public void onConfigurationChanged(Configuration newConfig) 
	{
		width = Utility.getDisplayWidth();
		height = Utility.getDisplayHeight();			
		DisplayMetrics dm = new DisplayMetrics();
	    getWindowManager().getDefaultDisplay().getMetrics(dm);
	       
	    float screenWidth = dm.widthPixels / dm.xdpi;  
	    float screenHeight = dm.heightPixels / dm.ydpi; 
	 
	    double size = Math.sqrt(Math.pow(screenWidth, 2) + Math.pow(screenHeight, 2)); 
	    
	    BitmapDrawable bmd = new BitmapDrawable(bitmap);
		bmd.setTileModeXY(TileMode.REPEAT, TileMode.REPEAT);
		
	    if(size >= 7.5)
		{ 
			setContentView(R.layout.expandablelistviewtablet);
			listView = (ExpandableListView)findViewById(R.id.list);
			expandaableViewWrapperLayout = (LinearLayout)findViewById(R.id.expandableviewwrapperlayout);
			
			int screenWidth1 = width - 550;
			int screenWidth2 = width - 550;
			int screenHeight1 = height - 550;
			int screenHeight2 = height - 550;
			
			int newScreenWidth1,newScreenWidth2 ,newScreenHeight1,newScreenHeight2;
			
			newScreenWidth1 = screenWidth1/2 ;
			newScreenWidth2 = screenWidth2/2 ;
			newScreenHeight1 = screenHeight1 /2 ;
			newScreenHeight2 = screenHeight2/2 ;
			
			expandaableViewWrapperLayout.setPadding(newScreenWidth1, 5, newScreenWidth2, 5);
			expandaableViewWrapperLayout.setBackgroundDrawable(bmd);
		}
		else
		{
			setContentView(R.layout.expandablelistviewphone);
			listView = (ExpandableListView)findViewById(R.id.listphone);
			expandaableViewWrapperLayout = (LinearLayout)findViewById(R.id.expandableviewwrapperlayoutphone);
		}
		optionMenu = new OptionsMenuDesign(this,this,getLayoutInflater());
		optionMenu.setDismissOnPressed(true);
	    loadMenu();
	    fillListData();
	    
	    super.onConfigurationChanged(newConfig);
	}
	
	/**
	 * Does not call super, so the default back handling that finishes the activity does not run;
	 * it only clears the authentication flag and marks the exit as in-app navigation.
	 */
	@Override
	public void onBackPressed() 
	{
		authenticationAttempted=false;
		StartApplicationLaunch.isAppActivity=true;
		if(StartApplicationLaunch.menuPressedFromPanelPage==true)
		{
		}
	}
	
	/**
	 * Gateway connections are closed only when isAppActivity is false; the back and menu handlers
	 * set it true beforehand, so those exits keep the connections open.
	 */
	protected void onPause() 
	{
		if(StartApplicationLaunch.isAppActivity== false)
		{
			StartApplicationLaunch.CloseGatewayConnections();
		}
		super.onPause();
	}

	/**
	 * Launches a sync for currentHandsetId, or re-authenticates first when the session was marked
	 * disconnected.
	 */
	private void startSynchProcess()
	{
		// check for internet 
		
		final ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Activity.CONNECTIVITY_SERVICE);
		final NetworkInfo wifi = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		final NetworkInfo mobile = connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		
		// The mobile network info is null-checked because a device without a mobile radio can
		// return null for that type; wifi is used without a check.
		if (!(wifi.isConnected() || (mobile != null && mobile.isConnected()))) 
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(Synchronize.this);
			builder.setTitle("No Network Connection");
			builder.setMessage("Please Turn on your WIFI or 3G/4G")
			.setCancelable(false)
			.setPositiveButton("Yes",new DialogInterface.OnClickListener() 
			{
				// The button has no action; pressing it only closes the dialog and leaves the
				// screen as it was.
				public void onClick(DialogInterface dialog, int id) {                                      
				}
			});
				
			AlertDialog alert = builder.create(); 
			alert.show();
		}else
		{
			if(sessionDisconnected == true)
			{
				startAuthenticationProcess();
			}else
			{
				RestAsyncTask controler = new RestAsyncTask(Synchronize.this,userName,deviceType,sessionToken,auth,currentHandsetId,Synchronize.class.getName());
		    	controler.applicationContext = Synchronize.this;
		    	controler.execute();
			}
		}
	}
	
	/**
	 * Runs the gateway backup or restore picked in group 1 after the same connectivity check,
	 * which here also requires the active network to be connected.
	 */
	@SuppressWarnings("deprecation")
	private void startBackupProcess(int child)
	{
		// check for internet 
		
		final ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Activity.CONNECTIVITY_SERVICE);
		final NetworkInfo wifi = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		final NetworkInfo mobile = connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		
		if (!(wifi.isConnected() || (mobile != null && mobile.isConnected())) || !connMgr.getActiveNetworkInfo().isConnected()) 
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(Synchronize.this);
			builder.setTitle("No Network Connection");
			builder.setMessage("Please Turn on your WIFI or 3G/4G")
			.setCancelable(false)
			.setPositiveButton("Yes",new DialogInterface.OnClickListener() 
			{
				public void onClick(DialogInterface dialog, int id) {                                      
				}
			});
				
			AlertDialog alert = builder.create(); 
			alert.show();
		}else
		{
			// Row 0 of group 1 is the backup label (see fillListData), so it passes true; any
			// other row, in practice row 1 for restore, passes false.
			if(child==0)
	 		{
				BackupRestoreAsyncTask backupRestoreTask = new BackupRestoreAsyncTask(Synchronize.this,deviceType,sessionToken,auth,currentHandsetId,Synchronize.class.getName(),true);
		    	backupRestoreTask.applicationContext = Synchronize.this;
		    	backupRestoreTask.execute();
	 		}      				
	 		else    				
	 		{          		
	 			BackupRestoreAsyncTask backupRestoreTask = new BackupRestoreAsyncTask(Synchronize.this,deviceType,sessionToken,auth,currentHandsetId,Synchronize.class.getName(),false);
		    	backupRestoreTask.applicationContext = Synchronize.this;
		    	backupRestoreTask.execute();
	        }        
		}
		
	}
	
	/**
	 * Starts the authentication task, or when offline shows a dialog whose OK returns to the page
	 * this screen was opened from.
	 */
	private void startAuthenticationProcess()
	{
		// check for internet 
		final ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Activity.CONNECTIVITY_SERVICE);
		final NetworkInfo wifi = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		final NetworkInfo mobile = connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		
		if (!(wifi.isConnected() || (mobile != null && mobile.isConnected())) || !connMgr.getActiveNetworkInfo().isConnected()) 
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(Synchronize.this);
			builder.setTitle("No Network Connection");
			builder.setMessage("Please Turn on your WIFI or 3G/4G")
			.setCancelable(false)
			.setPositiveButton("OK",new DialogInterface.OnClickListener() 
			{
				public void onClick(DialogInterface dialog, int id) {
					goToPreviousPage();
				}
			});
				
			AlertDialog alert = builder.create(); 
			alert.show();
		}else
		{
			AuthenticationAsynchTask  controler = new AuthenticationAsynchTask  (Synchronize.this,Synchronize.this,userName,null,Synchronize.class.getName());
		    	controler.applicationContext = Synchronize.this;
		    	controler.execute();
		    	// Set right after execute, not on completion, so the caller in onCreate sees true
		    	// in the same pass and goes on to fill the list.
		    	authenticationAttempted=true;
		}
    	
	}
	
	private void goToPreviousPage()
	{
		InitApplication.utils.startNewActivity(Synchronize.this,pageCalledFrom);
		finish();
	}
	
	/**
	 * Rebuilds headers and child from scratch and attaches a new adapter, so it can be called
	 * again after a configuration change; matchingHandsets must be non-null by then because its
	 * key set is read directly.
	 */
	private void fillListData() 
	{
		headers = new ArrayList<String>();
		headers.add("Handsets");
		headers.add("Gateways");

		child = new ArrayList<ArrayList<String>>();

		ArrayList<String> child1 = new ArrayList<String>();
		
		// Handset rows follow HashMap iteration order, which is unrelated to insertion or
		// alphabetical order.
		Set<String> keys = matchingHandsets.keySet();
		Iterator<String> it = keys.iterator();
		
		while (it.hasNext())
		{
	          String key = it.next();
	          child1.add(key);
	    }
		
		child.add(child1);

		ArrayList<String> child2 = new ArrayList<String>();
		child2.add(ResourceStrings.getSyncronizePageBackupGatewayText());
		child2.add(ResourceStrings.getSyncronizePageRestoreGatewayText());
		child.add(child2);

		mAdapter = new MyExpandableListAdapter();
		listView.setAdapter(mAdapter);
		listView.setGroupIndicator(null);
		listView.setDividerHeight(1);

		listView.setOnChildClickListener(new OnChildClickListener() {
			
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
					int childPosition, long id) 

			{
				// Group 0 resolves the tapped name back to its id and syncs; group 1 passes the
				// row index on as backup (0) or restore (1); returning true marks the click as
				// handled.
				if(groupPosition == 0)
	        	{	
	        		String handsetName = child.get(groupPosition).get(childPosition).toString();
	        		
	        		Integer handsetId = matchingHandsets.get(handsetName);
	        		currentHandsetId = String.valueOf(handsetId);
	        		startSynchProcess();
	        	}
	        	else if(groupPosition == 1)
	        	{	
	        		if(childPosition == 0||childPosition == 1)
	        		{	
	        			startBackupProcess(childPosition);	
	        		}
	        	}
				return true;
			}
		});
		
		// Every group is expanded up front so both sections are visible without the user opening
		// them.
		for(int iCount=0; iCount<headers.size(); iCount++)
        {
        	listView.expandGroup(iCount);
        	
        }
	}

	/**
	 * Builds a fresh view for every row and header and never reuses convertView; rows are looked
	 * up from the outer child and headers lists.
	 */
	public class MyExpandableListAdapter extends BaseExpandableListAdapter {

		public Object getChild(int groupPosition, int childPosition)
		{
			return child.get(groupPosition).get(childPosition);
	

		}

		/**
		 * Ids are child positions, so they are unique only within a group.
		 */
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		public int getChildrenCount(int groupPosition)
		{
			return child.get(groupPosition).size();
		}

		public TextView getGenericView() 
		{
			AbsListView.LayoutParams lp = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 64);
			TextView textView = new TextView(Synchronize.this);
			textView.setLayoutParams(lp);
			textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
			textView.setPadding(36, 0, 0, 0);
			textView.setTextSize(20);
			return textView;
		}

		/**
		 * Lays out a fixed 412 px single-line label, ellipsized at the end, followed by an icon;
		 * isDevice wins over isBackup because its icon is set last.
		 */
		public LinearLayout getCombinedView(ImageView imageView,TextView textView,String textTitle,boolean isBackup,boolean isDevice)
		{ 
			AbsListView.LayoutParams lp = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 64);
			LinearLayout layout = new LinearLayout(Synchronize.this);
			layout.setLayoutParams(lp);
			textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
			textView.setPadding(36, 0, 0, 0);
			textView.setTextSize(20);
			
			if(isBackup==true)
			{
				imageView.setImageResource(R.drawable.backup);
			}else
			{
				imageView.setImageResource(R.drawable.restore);
			}
			
			if(isDevice==true)
			{
				imageView.setImageResource(R.drawable.devicesync);
			}
			
			imageView.setBackgroundColor(Color.TRANSPARENT);
			textView.setLayoutParams(new LayoutParams(412,LayoutParams.WRAP_CONTENT));
			imageView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
			imageView.setPadding(36, 0, 0, 0);
			textView.setText(textTitle);
			textView.setSingleLine(true);
			textView.setEllipsize(TextUtils.TruncateAt.END);
			layout.setPadding(0,0,0,0);
			layout.addView(textView);
			layout.addView(imageView);
			
			layout.setGravity(Gravity.CENTER_VERTICAL);
			return layout;
		}
		
		public TextView getGenericViewForHeader()
		{
			AbsListView.LayoutParams lp = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,46);
			TextView textView = new TextView(Synchronize.this);
			textView.setLayoutParams(lp);
			textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
			textView.setPadding(36, 0, 0, 3);
			textView.setTypeface(null,Typeface.BOLD);
			
			return textView;
		}

		public View getChildView(int groupPosition, int childPosition, boolean isLastChild,View convertView, ViewGroup parent)
		{
			LinearLayout ll;
			// The icon is chosen by comparing the row text case-insensitively with the backup and
			// restore labels, so a handset whose name equals one of them would get a gateway icon.
			if(getChild(groupPosition, childPosition).toString().equalsIgnoreCase(ResourceStrings.getSyncronizePageBackupGatewayText()))
			{
				ImageView imageView = new ImageView(Synchronize.this);
				TextView textView = new TextView(Synchronize.this);
				String textTitle = ResourceStrings.getSyncronizePageBackupGatewayText();
				ll = getCombinedView(imageView,textView,textTitle,true,false);
			}
			else if(getChild(groupPosition, childPosition).toString().equalsIgnoreCase(ResourceStrings.getSyncronizePageRestoreGatewayText()))
			{
				ImageView imageView = new ImageView(Synchronize.this);
				TextView textView = new TextView(Synchronize.this);
				String textTitle = ResourceStrings.getSyncronizePageRestoreGatewayText();
				ll = getCombinedView(imageView,textView,textTitle,false,false);
			}
		
			else
			{
				ImageView imageView = new ImageView(Synchronize.this);
				TextView textView = new TextView(Synchronize.this);
				String textTitle = getChild(groupPosition, childPosition).toString();
				ll = getCombinedView(imageView,textView,textTitle,false,true);
			}
			
			return ll;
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

		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) 
		{
				TextView textView = getGenericViewForHeader();
				textView.setText(getGroup(groupPosition).toString());
				textView.setTextColor(Color.BLACK);
				textView.setBackgroundColor(Color.DKGRAY);
				textView.setTextSize(20);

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
	}
	
	/**
	 * The hardware menu key toggles the custom options menu and is reported as consumed; all other
	 * keys fall through to the default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean retval = true;
		switch (keyCode)
		{
		case KeyEvent.KEYCODE_MENU:
			popUpOptionsMenu();
			break;
		default:
			retval = super.onKeyDown(keyCode, event);
			break;
		}
		return retval;
	}
	
	/**
	 * Toggles: hides the menu if shown, otherwise refreshes the items and anchors the menu to the
	 * list view.
	 */
	private void popUpOptionsMenu()
	{
		if(optionMenu.isShowing())
		{
			optionMenu.removeOptionsMenu();
		}else
		{
			setMenuItems();	
			optionMenu.displayOptionsMenu(listView);
		}
	}
	
	private void loadMenu()
	{
		setMenuItems();
	}
	
	/**
	 * Builds five items with ids 1 to 5; each item sits at list index id - 1, which
	 * MenuItemSelectedEvent relies on, and the sync item carries the highlighted icon because this
	 * screen is the sync page.
	 */
	private void setMenuItems()
	{
		menuItems = new ArrayList<OptionsMenuItemDesign>();
		OptionsMenuItemDesign menuItem = new OptionsMenuItemDesign();
		menuItem.setImage(R.drawable.panels);
		menuItem.setItemId(1);
		menuItems.add(menuItem);
		OptionsMenuItemDesign menuItem1 = new OptionsMenuItemDesign();
		menuItem1.setImage(R.drawable.gateways);
		menuItem1.setItemId(2);
		menuItems.add(menuItem1);
		OptionsMenuItemDesign menuItem2 = new OptionsMenuItemDesign();
		menuItem2.setImage(R.drawable.devices);
		menuItem2.setItemId(3);
		menuItems.add(menuItem2);
		OptionsMenuItemDesign menuItem3 = new OptionsMenuItemDesign();
		menuItem3.setImage(R.drawable.settings);
		menuItem3.setItemId(4);
		menuItems.add(menuItem3);
		
		OptionsMenuItemDesign menuItem4 = new OptionsMenuItemDesign();
		menuItem4.setImage(R.drawable.sync_on);
		menuItem4.setItemId(5);
		menuItems.add(menuItem4);
		
		// Items are pushed to the menu only while it is hidden; failures are printed and otherwise
		// ignored.
		if(optionMenu.isShowing() ==false)
		{
			try
			{
				optionMenu.setMenuItems(menuItems);
			}catch(Exception ex)
			{
				ex.printStackTrace();
			}
		}

	}
	
	/**
	 * Resets the sync icon, highlights the chosen item and, for ids 1 to 4, opens the matching
	 * screen and finishes this one; id 5 is this screen, so it only re-highlights and stays open.
	 */
	public void MenuItemSelectedEvent(OptionsMenuItemDesign selection) 
	{
		authenticationAttempted=false;
		boolean sameActivityMenuPressed = false;
		StartApplicationLaunch.isAppActivity = true;
		menuItems.get(4).setImage(R.drawable.sync);
		switch (selection.getItemId()) {
		case 1:
			menuItems.get(selection.getItemId()-1).setImage(R.drawable.panels_on);
			InitApplication.utils.startNewActivity(Synchronize.this,ResourceStrings.getApplicationOptionMenuOptionPanelText());
			break;
			
		case 2:
			menuItems.get(selection.getItemId()-1).setImage(R.drawable.gateways_on);
			InitApplication.utils.startNewActivity(Synchronize.this,ResourceStrings.getApplicationOptionMenuOptionGatewayText());
			break;
			
		case 3:
			menuItems.get(selection.getItemId()-1).setImage(R.drawable.devices_on);
			InitApplication.utils.startNewActivity(Synchronize.this,ResourceStrings.getApplicationOptionMenuOptionDeviceText());
			break;
			
		case 4:
			menuItems.get(selection.getItemId()-1).setImage(R.drawable.settings_on);
			InitApplication.utils.startNewActivity(Synchronize.this,ResourceStrings.getApplicationOptionMenuOptionSettingsText());
			break;
			
		case 5:
			sameActivityMenuPressed = true;
			menuItems.get(selection.getItemId()-1).setImage(R.drawable.sync_on);
			break;
			
		}
		// Clearing the bitmap before finishing drops this screen's reference to the decoded
		// background.
		if(!sameActivityMenuPressed)
		{
			bitmap = null;
			finish();
		}
	}
}
