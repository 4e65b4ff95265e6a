/*
 * Shows the pages of one panel as swipeable screens: each page becomes a RelativeLayout from
 * PageManager, and those layouts are added in order to a ViewFlipper. On creation a worker thread
 * only posts a message, so the loading work runs on the main thread: fillData loads the panel XML
 * and builds layouts for the current orientation, fillFlipper adds them, changePageNumber moves to
 * the home, remembered or first page, and createSocketProgressBar starts a gateway check that ends
 * in a coloured status image. Most state is held in static fields that outlive one activity
 * instance and are read by other classes, such as panelId, the linkedPanels and linkedPages stacks
 * used by back navigation, and the handlers that carry feedback and status changes onto the main
 * thread. The options menu and an optional four-field PIN dialog control leaving the panel, and
 * page and home entrances are started and stopped around every page or panel change.
 */
package com.melvirex.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.melvirex.data.panel.AutoEnter;
import com.melvirex.data.panel.Entrances;
import com.melvirex.data.panel.Page;
import com.melvirex.data.panel.Panel;
import com.melvirex.feedbacks.FeedbackDispatcher;
import com.melvirex.feedbacks.FeedbackManager;
import com.melvirex.gatewaytypes.GatewayConnection;
import com.melvirex.paging.GatewayConnectThread;
import com.melvirex.paging.PageManager;
import com.melvirex.settings.Settings;
import com.melvirex.utils.ResourceStrings;
import com.melvirex.utils.Utility;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/** This Activity lists Page according to the Panel that is selected */

public class StartApplicationLaunch extends Activity implements SimpleGestureFilter.SimpleGestureListener,
		OptionsMenuDesign.OnOptionsMenuInvokedListener {
	/**
	 * Set in onCreate and used by the static methods to reach resources, assets and the window, so
	 * none of those methods may run before an instance has been created.
	 */
	public static Context context = null;
	public static Activity activity = null;
	/**
	 * Panel id that fillData last loaded; onPause compares panelId with it to detect a pause on
	 * the same panel.
	 */
	private static String currentPanelId;
	/** Views which are added to the flipper for UI Feedbacks */
	static ArrayList<View> curviewText;
	/**
	 * Display times in seconds, matched by index to curviewText; updateHandler hides a view after
	 * its time only when the time is greater than 0.
	 */
	static ArrayList<Long> curviewTextTime;
	static ArrayList<View> curviewVol;
	static ArrayList<Long> curviewVolTime;
			
	/**
	 * Footer that holds either the loader GIF or the gateway status image; both paths clear it
	 * before they add their own view, so only one of them is shown.
	 */
	public static LinearLayout footerLayout;
	/**
	 * Holds one child per page in panel order, so the index of a child equals the 0-based page
	 * index.
	 */
	public static ViewFlipper flipper;
	/**
	 * Row of dot TextViews, rebuilt by fillPageNumberTextViews on every page change.
	 */
	static LinearLayout pageNumberLinearLayout;
	/**
	 * Loaded by fillData; the entrance and page-number methods all dereference it, so they must
	 * run after the first fillData.
	 */
	static Panel panel;
	public static String panelId;
	public static String panelName;
	static UpdatePageFeedback updatePageFeedback;
	/**
	 * 0-based index of the flipper child on screen; changePageNumber keeps it equal to the flipper
	 * by stepping one child per showNext or showPrevious call.
	 */
	public static int pageNumber = 0;
	/**
	 * Stack of visited panel ids: fillData pushes panelId unless the load comes from a back press,
	 * and onBackPressed pops it.
	 */
	public static ArrayList<String> linkedPanels = null;
	/**
	 * Stack of 0-based page indexes; onBackPressed pops the last entry and returns to that page.
	 */
	public static ArrayList<Integer> linkedPages = null;
	/**
	 * Recreated by every fillData and null before the first one, which is why the runnables check
	 * it before use.
	 */
	private static PageManager pgManager = null;
	static GifMovieView view;
	/**
	 * Both runnables are assigned once in the static block and started on new threads many times.
	 */
	private static Runnable socketProgressThread;
	private static Runnable statucProgressThread;
	/**
	 * Index of the page flagged as home in the current orientation's list. A value of 0 counts as
	 * no home page, and the loaders then fall back to the navigation history.
	 */
	private static int homePage = 0;
	public static boolean linkAccesstoImage = false;
	public static boolean pageAccessedViaBackPressorLink=false;
	
	/**
	 * Page index taken from linkedPages by the last back press.
	 */
	public static int backorLinkTraversedPageNumber=0;
	public static ArrayList<RelativeLayout> relativelayoutlist;
	public static ImageView gatewayStatusImage;
	/**ImageView for status of the Infrared*/
	static ImageView commandSatusImage;
	/**
	 * The handlers are created in onCreate on the main thread; the static methods that post to
	 * them need an instance to have been created first.
	 */
	static Handler updateGatewayImageHandler;
	/**
	 * Code passed from changeCommandImgeUsingThread to changeCommandImage through
	 * updatestatusImageHandler.
	 */
	static int commandImageChangeColor;
	static Handler updatestatusImageHandler;
	static Handler updateHandler;
	static Handler checkGatewayConnectHandler;
	
		
	/**
	 * Last feedback type and text stored by updateUICall for updateHandler.
	 */
	static String fbType;
	static String fbText;
	
	/**
	 * Range and scaled progress stored by updateUICall; progressValue is in 0..100 for an in-range
	 * progress.
	 */
	static int maxValue;
	static int minValue;
	static int progressValue;
	/**
	 * Text shown next to the SeekBar, either the raw value with its units or the scaled
	 * percentage.
	 */
	static String actualProgress;
	/**
	 * Tells fillData that the load comes from a back press, so panelId is not pushed onto
	 * linkedPanels a second time; fillData then clears it.
	 */
	static boolean backPressed = false;
	
	/**
	 * Set when this activity requests the other orientation because the panel has no pages for the
	 * current one; fillData, onPause and onResume handle the following reload differently.
	 */
	static boolean orientationChanged = false;
	
	/**
	 * Either "LANDSCAPE" or "PORTRAIT". It selects the page list used by the entrance methods and
	 * prefixes panelId in the pageNavigationHistory keys, e.g. "PORTRAIT7".
	 */
	static String orientation;
	public static Object flingActionSucceded = new Object();
	/**
	 * Set by onPause when the paused panel is the one last loaded; together with
	 * orientationChanged it stops fillData from pushing the panel again.
	 */
	static boolean onPauseSamePage = false;
	/**
	 * True while the app moves between its own screens, false once onResume has run; onPause and
	 * onResume only close or recheck gateways when it is false.
	 */
	public static boolean isAppActivity=true;

	

	/**
	 * Recomputed by fillData for the loaded panel; onBackPressed resets both flags.
	 */
	static boolean isLandscapePagesPresent = false;
	static boolean isPotraitPagesPresent = false;
	/**
	 * Set by onBackPressed before the previous panel is reloaded.
	 */
	public static boolean isCalledFromBackPressOrLink=false;
	private ProgressDialog loadingpageDialog;
	GestureDetector gestureDetector;
	/**
	 * Only written to the saved state in onSaveInstanceState.
	 */
	boolean waiting;
	
	
	/**
	 * Used by onCreate once the app has already run: the worker thread only posts a message, so
	 * the work below runs on the main thread, where views may be changed.
	 */
	private Runnable loadPageThread=new Runnable(){

		@Override
		public void run() {
			myHandle1.sendMessage(myHandle1.obtainMessage());
			
		}
		
		// This Handler is built while the activity is being constructed, on the main thread, so it
		// is bound to the main looper.
		Handler myHandle1=new Handler(){			
			@Override
			public void handleMessage(Message msg) {
				// Order matters: fillData rebuilds relativelayoutlist, removeFlipperViews drops
				// the old pages, fillFlipper adds the new ones, and changePageNumber can only step
				// through children that are already in the flipper.
				fillData();
	 	    	removeFlipperViews();
				fillFlipper();
				
				
				// If the panel has no pages for the current orientation, the other orientation is
				// chosen and requested, and orientationChanged marks the reload that follows.
				if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE || context.getResources().getConfiguration().orientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
					
					
					orientation = "LANDSCAPE";
					if(panel.getLandscapePages().getPage()==null||panel.getLandscapePages().getPage().size()==0) {
						orientation = "PORTRAIT";
						orientationChanged=true;
						Display getOrient = activity.getWindowManager().getDefaultDisplay();
						getOrient.getRotation();
						activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
	
						}
					

				} else if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT|| context.getResources().getConfiguration().orientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT) {
					orientation = "PORTRAIT";
					if(panel.getPortraitPages().getPage()==null||panel.getPortraitPages().getPage().size()==0) {
						orientation = "LANDSCAPE";
						orientationChanged=true;
						Display getOrient = activity.getWindowManager().getDefaultDisplay();
						getOrient.getRotation();
						activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
						
						
					}
					
					
				}
				
				// changePageNumber takes a 1-based page, hence the + 1. For example, a home page
				// at index 2 gives changePageNumber(3), and a saved history index of 4 gives
				// changePageNumber(5).
				if (homePage != 0) {
					changePageNumber(homePage + 1);
				} else {
					if (InitApplication.pageNavigationHistory.get(orientation + panelId) != null) {
						changePageNumber(InitApplication.pageNavigationHistory.get(orientation + panelId) + 1);
					} else {
					changePageNumber(1);
					}
				}
				
				
				// Shows the loader and starts the gateway check for the pages just loaded.
				createSocketProgressBar();
			
			}
			
		};
		
	};
	
	/**
	 * Only dismissed in onPause when it is showing.
	 */
	private ProgressDialog myPageProgressDialog;
	/**
	 * Runs the same steps as loadPageThread; onCreate uses it on the first run, while
	 * InitApplication.appRunStatus is still false.
	 */
	private Runnable myThread = new Runnable() {

		@Override
		public void run() {
			myHandle.sendMessage(myHandle.obtainMessage());

		}

		Handler myHandle = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				fillData();
				removeFlipperViews();
				fillFlipper();
				
				
				if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE || context.getResources().getConfiguration().orientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
					
					
					orientation = "LANDSCAPE";
					if(panel.getLandscapePages().getPage()==null||panel.getLandscapePages().getPage().size()==0) {
						orientation = "PORTRAIT";
						orientationChanged=true;
						activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
						}

				} else if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT|| context.getResources().getConfiguration().orientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT) {
					orientation = "PORTRAIT";
					if(panel.getPortraitPages().getPage()==null||panel.getPortraitPages().getPage().size()==0) {
						orientation = "LANDSCAPE";
						orientationChanged=true;
						activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
						}
					
					
				}
				
				// A home page wins over the saved history; with neither, the first page (1-based
				// 1) is shown.
				if (homePage != 0) {
					changePageNumber(homePage + 1);
				} else {
					if (InitApplication.pageNavigationHistory.get(orientation + panelId) != null) {
						changePageNumber(InitApplication.pageNavigationHistory.get(orientation + panelId) + 1);
					} else {
					changePageNumber(1);
					}
				}
				
				
				// Runs last, so the gateway check sees the PageManager that fillData has just
				// created.
				createSocketProgressBar();
			}
		};

	};
	
	/**
	 Stores the UI Feedback values and posts them to the update handler while the commands are executing */
	
	
	public static void updateUICall(ArrayList<View> volView,ArrayList<View> textView,ArrayList<Long> txtViewTime,ArrayList<Long> volViewTime,
		String feedbackType, int max, int min, int progress,
		String feedbackTextMessage,String units,double actualValue) {
		
		// The arguments are only stored in static fields; updateHandler reads them later on the
		// main thread. If two calls arrive before it runs, both messages show the later values.
		// A reply with both text and volume comes as a text call and a volume call, so a null
		// view list or text keeps what the other call stored.
		if(textView!=null) curviewText=textView;
		if(volView!=null) curviewVol=volView;
		if(volViewTime!=null) curviewVolTime=volViewTime;
		if(txtViewTime!=null) curviewTextTime=txtViewTime;
		maxValue=max;
		maxValue = max;
		minValue = min;
		 // Shows a whole number without decimals. For 12.0 the int 12 times 100 equals 1200.0, so
		 // "12" plus the units is shown; for 12.5 it is 1200 against 1250.0, so "12.5" plus the
		 // units is shown.
		 int actualValueInteger=(int)actualValue;
		if(units != null) {
			if((actualValueInteger*100)==(actualValue*100)) {
				actualProgress = actualValueInteger+units;	
			}else {
			actualProgress = actualValue+units;
			}
		}else {
			if((actualValueInteger*100)==(actualValue*100)) {
				actualProgress = actualValueInteger+"";
			}else {
			actualProgress = actualValue+"";
			}
		}
		// feedbackType must not be null, because equalsIgnoreCase is called on it straight away.
		fbType = feedbackType;
		if(feedbackTextMessage!=null) fbText = feedbackTextMessage;
		 
		// Non-text feedback is scaled to a percentage, because updateHandler sets every SeekBar
		// maximum to 100. For min -10, max 10 and progress 5, the range is 20 and (10 + 5) / 20 =
		// 0.75 gives 75; for min 20, max 120 and progress 70, (70 - 20) / 100 gives 50.
		if (!fbType.equalsIgnoreCase("TXT_FEEDBACK")) {
			
				// Scale the progress value to a percentage of the range
				int range = max-min;
				double percentage;
				// The division is done in double, so max equal to min raises no exception: it
				// yields NaN (cast to 0) or infinity (cast to Integer.MAX_VALUE).
				if(min<=0){
					percentage = (double)(Math.abs(min)+ progress)/range; 
				}else {
					percentage = (double)(progress- Math.abs(min))/range;
				}
				double scaledValue = percentage * 100;
				progressValue = (int) scaledValue;
				
				// With "%" units the text shows the scaled percentage instead of the raw value.
				if(units!=null&&units.equalsIgnoreCase("%")) {
					actualProgress = progressValue + units;
				}
			
		}
		
				
		// The view changes are left to updateHandler on the main thread, so this method may be
		// called from any thread once onCreate has created the handler.
		updateHandler.sendMessage(updateHandler.obtainMessage());
	}

	public static HorizontalScrollView container;
	public static LinearLayout mainLayout = null;

	/**
	 * Called when the activity is first created.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Every load goes through InitApplication.dataManager, so without it the process is ended
		// instead of showing an empty panel.
		if(InitApplication.dataManager == null){
			android.os.Process.killProcess(android.os.Process.myPid());
		}
		// requestWindowFeature has to come before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main);
		isAppActivity=true;
		context = StartApplicationLaunch.this;
		
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		
		
		// Pixel size of the default display, kept in the static width and height fields.
		Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay(); 
		width = display.getWidth(); 
		height = display.getHeight(); 
		
		Utility.preventLock(this);
		
		// Gets one flag per portrait page from fillData.
		enableGestures=new ArrayList<Boolean>();
		
		// One feedback updater, handed to every PageManager that fillData creates.
		updatePageFeedback = new UpdatePageFeedback();
		commandSatusImage = (ImageView) findViewById(R.id.commandStatusImage);
		// 0 matches none of the codes in changeCommandImage, so the indicator starts invisible
		// with the black image.
		changeCommandImage(0);
		
		pageNumberLinearLayout = (LinearLayout)findViewById(R.id.pageNumber);
		
		// Created in code and hidden; updateGatewayImageHandler shows it after the first gateway
		// check.
		gatewayStatusImage = new ImageView(this);
		gatewayStatusImage.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.FILL_PARENT));
		gatewayStatusImage.setImageResource(R.drawable.status_gateway_black);
		gatewayStatusImage.setVisibility(View.GONE);
		
		footerLayout = (LinearLayout) findViewById(R.id.imageHolder);
		
		footerLayout.addView(gatewayStatusImage);
		
		backPressed = false;
		// Receives every touch through dispatchTouchEvent and calls back onSwipe and onDoubleTap.
		detector = new SimpleGestureFilter(this, StartApplicationLaunch.this);
		flipper = (ViewFlipper) findViewById(R.id.ViewFlipper);
		mainLayout = (LinearLayout) findViewById(R.id.layout);
		activity = this;
		// The static stacks outlive the activity, so they are only created when
		// executeOptionsMenuAction has nulled them or on the first launch.
		if (linkedPages == null) {
			linkedPages = new ArrayList<Integer>();
		}
	
		
		optionMenu = new OptionsMenuDesign(this, this, getLayoutInflater());
		optionMenu.setDismissOnPressed(true);
		loadMenu();
		// A freshly inflated flipper shows its first child, so the counter starts at 0 to match
		// it.
		pageNumber = 0;
		if (linkedPanels == null) {
			linkedPanels = new ArrayList<String>();
		}
		relativelayoutlist = new ArrayList<RelativeLayout>();
		
		// The thread only posts to a main-thread handler, and that message is handled after
		// onCreate returns, so the handlers assigned below already exist when the load needs
		// updateGatewayImageHandler.
		if(!InitApplication.appRunStatus){
		new Thread(myThread).start();
		}else if(InitApplication.appRunStatus){
			new Thread(loadPageThread).start();
		}
		InitApplication.appRunStatus=true;
		
		// Runs on the main thread after each gateway check: it computes the status drawable,
		// replaces the loader GIF with the status image and colours it.
		updateGatewayImageHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				
				int color = checkGatewayStatus();
				gatewayColor=color;
				try{
					// removeAllViews is wrapped in try/catch; an exception is only printed and the
					// image is added anyway.
					footerLayout.removeAllViews();
				}catch(Exception e) {
					e.printStackTrace();
				}
				gatewayStatusImage.setVisibility(View.VISIBLE);
				footerLayout.addView(gatewayStatusImage);
				
				StartApplicationLaunch.changeGatewayImage(color);
				super.handleMessage(msg);
			}
		};
		// Moves changeCommandImage onto the main thread for callers that are not on it.
		updatestatusImageHandler=new Handler(){

			@Override
			public void handleMessage(Message msg) {
				StartApplicationLaunch.changeCommandImage(commandImageChangeColor);
				super.handleMessage(msg);
			}
		};
		
		// Applies the values stored by updateUICall. Each target view is made visible and filled;
		// a volume view must be a LinearLayout with a SeekBar as child 0 and a TextView as child
		// 1.
		updateHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (fbType != null) {

					// The type is compared ignoring case: "FEEDBACK_ALL" fills text and volume
					// views, "VOLUME_FEEDABCK" (only this spelling) fills volume views, and
					// "TXT_FEEDBACK" fills text views. Any other type changes nothing.
					if (fbType.equalsIgnoreCase("FEEDBACK_ALL")) {
						if (curviewText != null && fbText != null) {
							for (int i = 0; i < curviewText.size(); i++) { 
								curviewText.get(i).setVisibility(View.VISIBLE);
								((TextView) curviewText.get(i)).setText(fbText);
								// The time list must be at least as long as the view list, since
								// it is read by the same index.
								if(curviewTextTime.get(i)>0)
								sleepFeedbackView(curviewText.get(i),curviewTextTime.get(i));
							}
						}

						if (curviewVol != null && actualProgress != null) {
							for (int i = 0; i < curviewVol.size(); i++) { 
							
								curviewVol.get(i).setVisibility(View.VISIBLE);
								LinearLayout tempCurviewVol =(LinearLayout) curviewVol.get(i);
								((SeekBar)tempCurviewVol.getChildAt(0)).setMax(100); 
								((SeekBar)tempCurviewVol.getChildAt(0)).setProgress(progressValue); 
								((TextView)tempCurviewVol.getChildAt(1)).setText(actualProgress);
								if(curviewVolTime.get(i)>0)
								sleepFeedbackView(tempCurviewVol,curviewVolTime.get(i));
							}
						}

					} else if (fbType.equalsIgnoreCase("VOLUME_FEEDABCK")) {

						// Same volume update as in the FEEDBACK_ALL branch, without the text
						// views.
						if (curviewVol != null && actualProgress != null) {
							for (int i = 0; i < curviewVol.size(); i++) { 
								curviewVol.get(i).setVisibility(View.VISIBLE);
								LinearLayout tempCurviewVol =(LinearLayout) curviewVol.get(i);
								((SeekBar)tempCurviewVol.getChildAt(0)).setMax(100);
								((SeekBar)tempCurviewVol.getChildAt(0)).setProgress(progressValue);
								((TextView)tempCurviewVol.getChildAt(1)).setText(actualProgress);
								if(curviewVolTime.get(i)>0)
								sleepFeedbackView(tempCurviewVol,curviewVolTime.get(i));
							}
						}
					} else if (fbType.equalsIgnoreCase("TXT_FEEDBACK")) {
						// Same text update as in the FEEDBACK_ALL branch, without the volume
						// views.
						if (curviewText != null && fbText != null) {
							for (int i = 0; i < curviewText.size(); i++) { 
								curviewText.get(i).setVisibility(View.VISIBLE);
								((TextView) curviewText.get(i)).setText(fbText);
								if(curviewTextTime.get(i)>0)
								sleepFeedbackView(curviewText.get(i),curviewTextTime.get(i));
							}
						}

					} 

				}
			}
		};

	}

	

	public void executeOptionsMenuAction(int id) {
		// Sync with no network connected shows its dialog and this panel stays as it is, so
		// nothing below is released then.
		if (id == 5 && !checkConnectionBeforeSynch()) {
			return;
		}
		// The navigation stacks are nulled, so the next onCreate starts with empty ones, and the
		// page bitmaps are recycled because this panel is being left.
		linkedPanels=null;
		linkedPages=null;
		menuPressedFromPanelPage=true;
		Synchronize.authenticationAttempted = false;
		pageNumber = 0;
		isAppActivity=true;
		recycleBitmaps();
		// The bitmaps in PageManager.drawables are recycled and the list is dropped, so the next
		// PageManager starts without them.
		if(PageManager.drawables!=null) {
		for(int j=0;j<PageManager.drawables.size();j++) {
			PageManager.drawables.get(j).getBitmap().recycle();
		}
		}
		PageManager.drawables=null;
		// Ids 1 to 5 match the order in setMenuItems, so menuItems.get(id - 1) is the item that
		// was pressed; each branch from 1 to 4 swaps in that item's "_on" image, starts the screen
		// named by its resource string and finishes this activity.
		switch (id) {
			case 1:{
				menuItems.get(id-1).setImage(R.drawable.panels_on);
				InitApplication.utils.startNewActivity(this, ResourceStrings.getApplicationOptionMenuOptionPanelText());
				finish();
				break;
			 }
			case 2:{
				menuItems.get(id-1).setImage(R.drawable.gateways_on);
			InitApplication.utils.startNewActivity(this, ResourceStrings.getApplicationOptionMenuOptionGatewayText());
			finish();
				break;
			 }
			case 3:{
				menuItems.get(id-1).setImage(R.drawable.devices_on);
			InitApplication.utils.startNewActivity(this, ResourceStrings.getApplicationOptionMenuOptionDeviceText());
			finish();
				break;
			 }
			case 4:{
				menuItems.get(id-1).setImage(R.drawable.settings_on);
			InitApplication.utils.startNewActivity(this, ResourceStrings.getApplicationOptionMenuOptionSettingsText());
			finish();
				break;
			 }
			case 5:{
				menuItems.get(id-1).setImage(R.drawable.sync_on);
	      		// Sync has already left this activity above, as a network is connected.
				break;
			 }
		}
	}
	/**
	 * Returns true only after the Synchronize screen has been started and this activity finished;
	 * otherwise it shows a modal dialog and returns false.
	 */
	private boolean checkConnectionBeforeSynch(){
		 ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
         NetworkInfo wifi = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
         NetworkInfo mobile = connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
         // A dialog is shown unless Wi-Fi or mobile (none on a Wi-Fi-only device) is connected
         // and the active network also reports connected.
         if ((!wifi.isConnected() && (mobile == null || !mobile.isConnected())) || !connMgr.getActiveNetworkInfo().isConnected()) {
      	  AlertDialog.Builder builder = new AlertDialog.Builder(this);
      	  builder.setTitle("No Network Connection");
      	 builder.setMessage("Please Turn on your WIFI or 3G/4G")
      	       .setCancelable(false)
      	       .setPositiveButton("OK", new DialogInterface.OnClickListener() {
      	           @Override
      	           public void onClick(DialogInterface dialog, int id) {
      	        	  dialog.dismiss();
      	           }
      	       });
      	  AlertDialog alert = builder.create();
      	  alert.show();
      	  return false;
         }
         else {
        	 // Records this activity as the caller before the Synchronize screen opens.
        	 Synchronize.pageCalledFrom = "StartApplicationLaunch";
        	 InitApplication.utils.startNewActivity(this, ResourceStrings.getApplicationOptionMenuOptionSyncronizeText());
        	 finish();
        	 return true;
         }
	}

	/**
	 * The menu key toggles the custom options menu and is consumed; all other keys get the default
	 * handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean consume = false;

		if (keyCode == KeyEvent.KEYCODE_MENU) {

			popUpOptionsMenu();

			consume = true;
		} else {

			consume = super.onKeyDown(keyCode, event);
		}

		return consume;
	}
	
	/**
	 * Toggles the menu; before showing it the items are rebuilt, so any "_on" image from an
	 * earlier selection is reset.
	 */
	private void popUpOptionsMenu() {
		if (optionMenu.isShowing()) {
			optionMenu.removeOptionsMenu();
		}

		else {
			setMenuItems();
			optionMenu.displayOptionsMenu(findViewById(R.id.layout));

		}

	}

	
    // --------------- Menu Creation Control region start ------------
		
 ArrayList<OptionsMenuItemDesign>  menuItems;
 MenuItem infoBtn1;
 MenuItem infoBtn2;
 MenuItem infoBtn3;
 MenuItem infoBtn4;
 MenuItem infoBtn5;
 LinearLayout linearLayout;
 int color;





 private OptionsMenuDesign optionMenu;


	    /**
	     * Builds the menu once at creation; popUpOptionsMenu rebuilds it before each display.
	     */
	    private void loadMenu(){  
	       
	         setMenuItems();
	     }

	     /**
	      * Creates five items whose ids equal their position plus 1, the mapping
	      * executeOptionsMenuAction relies on; the list is only handed to optionMenu while the
	      * menu is not showing.
	      */
	     private void setMenuItems(){

			menuItems = new ArrayList<OptionsMenuItemDesign>();
			OptionsMenuItemDesign mi1 = new OptionsMenuItemDesign();
			mi1.setImage(R.drawable.panels);
			mi1.setItemId(1);
			menuItems.add(mi1);

			OptionsMenuItemDesign mi2 = new OptionsMenuItemDesign();
			mi2.setImage(R.drawable.gateways);
			mi2.setItemId(2);
			menuItems.add(mi2);

			OptionsMenuItemDesign mi3 = new OptionsMenuItemDesign();
			mi3.setImage(R.drawable.devices);
			mi3.setItemId(3);
			menuItems.add(mi3);

			OptionsMenuItemDesign mi4 = new OptionsMenuItemDesign();
			mi4.setImage(R.drawable.settings);
			mi4.setItemId(4);
			menuItems.add(mi4);

			OptionsMenuItemDesign mi5 = new OptionsMenuItemDesign();
			mi5.setImage(R.drawable.sync);
			mi5.setItemId(5);
			menuItems.add(mi5);
	  			
		   	if(!optionMenu.isShowing()){
	    	 	try{
	    			optionMenu.setMenuItems(menuItems);
	    		
	    		}
	    	 	catch (Exception e) {
	 				e.printStackTrace();
	 			}

	     	}
		}

		 /**
		  * Before anything else the current page entrance and the home entrances are stopped and
		  * feedbacks are deregistered, so nothing keeps running whether the action goes ahead or
		  * is left waiting for a PIN.
		  */
		 @Override
		 public void MenuItemSelectedEvent(OptionsMenuItemDesign info){
				prepareStopPageEntrance(pageNumber);
				stopHomeEntrances();
				FeedbackManager feedBackManager=FeedbackManager.getFeedbackManager(InitApplication.dataManager);	
				if(feedBackManager!=null){
				FeedbackDispatcher feedbackDispatcher=feedBackManager.getFeedbackDispatcher();
				feedbackDispatcher.deRegisterFeedbacks();
				}
				
				// Stored so that CustomizeDialog can run the same action after a correct PIN.
				menuId=info.getItemId();
				Object object = InitApplication.dataManager.getDataObjectModelById(null,
						getResources().getString(R.string.irule_settings), "settings.xml");
				// With parental lock on, the action is deferred to the PIN dialog; without
				// settings or without a lock it runs at once.
				if(object!=null && object instanceof Settings){
					Settings settings = (Settings) object;
					if(settings.isParentalLock()){
						CustomizeDialog customizeDialog = new CustomizeDialog(context,false);  
						customizeDialog.show();
					}else{
						executeOptionsMenuAction(info.getItemId());
					}
					
				}else{
					executeOptionsMenuAction(info.getItemId());
				}
		 }
		// --------------- Menu Creation Control region end ------------
		 int menuId;
		 /**
		  * Four-field PIN dialog. Each field moves focus to the next one as its text changes, and
		  * a non-empty fourth field triggers validatePin; its backPressed flag chooses between
		  * executeOnBackPressed and the stored menu action.
		  */
		 public class CustomizeDialog extends Dialog implements android.view.View.OnClickListener { 
			 /**
			  * Its own flag, separate from the activity's static backPressed.
			  */
			 boolean backPressed = false;
			 EditText editText1,editText2,editText3,editText4;
			 String pin;
			 Button okButton,cancelButton;
			 public CustomizeDialog(Context context,boolean backPressed) {
			  super(context);
			  this.backPressed = backPressed;
			  setTitle("Please Enter Your PIN");
			  setContentView(R.layout.pinlock);
			  editText1 = (EditText) findViewById(R.id.text1);
			  editText2 = (EditText) findViewById(R.id.text2);
			  editText3 = (EditText) findViewById(R.id.text3);
			  editText4 = (EditText) findViewById(R.id.text4);
			  editText1.requestFocus();
			  editText1.addTextChangedListener(new TextWatcher() {
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,
						int after) {
					
				}
				
				@Override
				public void afterTextChanged(Editable s) {
					// afterTextChanged also fires when a field is cleared, so clearing a field
					// also moves focus to the next one.
					editText2.requestFocus();
				}
			});
			  editText2.addTextChangedListener(new TextWatcher() {
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,
						int after) {
					
				}
				
				@Override
				public void afterTextChanged(Editable s) {
					editText3.requestFocus();
				}
			});
			  editText3.addTextChangedListener(new TextWatcher() {
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,
						int after) {
					
				}
				
				@Override
				public void afterTextChanged(Editable s) {
					editText4.requestFocus();
				}
			});
			  editText4.addTextChangedListener(new TextWatcher() {
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,
						int after) {
					
				}
				
				@Override
				public void afterTextChanged(Editable s) {
					// Clearing the fourth field, as the error dialog does, fires this watcher too;
					// the empty check keeps that from starting a validation.
					if (!s.toString().equalsIgnoreCase("")) {
						validatePin();
					}
				}
			});
			  // The OK and Cancel buttons are hidden, so a PIN is submitted by filling the fourth
			  // field.
			  pin = null;
			  okButton = (Button) findViewById(R.id.OkButton);
			  cancelButton = (Button) findViewById(R.id.cancelButton);
			  okButton.setVisibility(View.GONE);
			  cancelButton.setVisibility(View.GONE);
			 }
			 /**
			  * Delete or back moves focus to the previous field, and the event still goes to
			  * Dialog, so its default handling for those keys also applies.
			  */
			 @Override
			    public boolean onKeyDown(int keyCode, KeyEvent event) {
			        if (keyCode==KeyEvent.KEYCODE_DEL || keyCode == KeyEvent.KEYCODE_BACK) {
			        	if (editText4.hasFocus()) {
			        		  editText3.requestFocus();
			        		}
			        		 else if (editText3.hasFocus()) {
			        			 editText2.requestFocus();
			        		}
			        		 else if (editText2.hasFocus()) {
			        			 editText1.requestFocus();
			        		}
			        }
			        return super.onKeyDown(keyCode, event);
			    }
			 /**
			  * The PIN is the four fields joined, e.g. "1", "2", "3" and "4" give "1234".
			  */
			 private void validatePin() {
				 pin = editText1.getText().toString() + editText2.getText().toString()
					 + editText3.getText().toString() + editText4.getText().toString();

				 Object object = InitApplication.dataManager.getDataObjectModelById(null,
						 context.getResources().getString(R.string.irule_settings), "settings.xml");
				 String pinSettings = ""; 
				 // The settings object comes from the same lookup by settings.xml as in
				 // MenuItemSelectedEvent.
				 if(object!=null){
					 Settings settings = (Settings) object;
					 pinSettings = settings.getPin();
				 }else{
					 pinSettings = ResourceStrings.getPin();
				 }
				 // The entered PIN is accepted, ignoring case, if it equals the PIN from settings
				 // (ResourceStrings.getPin() only when there are no settings). A PIN with fewer than
				 // four characters is simply compared as it is.
				 if (pin != null && pin.equalsIgnoreCase(pinSettings))  {
					 if (backPressed) {
						 executeOnBackPressed();
					 } else {
						 executeOptionsMenuAction(menuId); 
					 }
				 }
				 else {
			       	  // A wrong PIN leaves the dialog open; the error's OK button clears the
			       	  // fields for a new try.
			       	  AlertDialog.Builder builder = new AlertDialog.Builder(StartApplicationLaunch.this);
			       	  builder.setTitle("Error");
			       	 builder.setMessage("Incorrect PIN,Try Again or Press back button to cancel")
			       	       .setCancelable(false)
			       	       .setPositiveButton("OK", new DialogInterface.OnClickListener() {
			       	           @Override
			       	           public void onClick(DialogInterface dialog, int id) {
			       	        	StartApplicationLaunch.CustomizeDialog.this.editText1.setText("");
								StartApplicationLaunch.CustomizeDialog.this.editText2.setText("");
								StartApplicationLaunch.CustomizeDialog.this.editText3.setText("");
								StartApplicationLaunch.CustomizeDialog.this.editText4.setText("");
								// Clearing each field fired its watcher and moved focus along, so
								// focus is put back on the first field last.
								StartApplicationLaunch.CustomizeDialog.this.editText1.requestFocus();
			       	        	
			       	           }
			       	       });
			       	  AlertDialog alert = builder.create();
			       	  alert.show();
		         
			          }
			 }
			 /**
			  * Runs the same PIN check as validatePin when the OK button is the clicked view.
			  */
			 @Override 
			  public void onClick(View v) {
			  if(v == okButton){
				  pin = editText1.getText().toString() + editText2.getText().toString()
				  + editText3.getText().toString() + editText4.getText().toString();
				  
					 Object object = InitApplication.dataManager.getDataObjectModelById(null,
							 context.getResources().getString(R.string.irule_settings), "settings.xml");
					 String pinSettings = ""; 
					 if(object!=null){
						 Settings settings = (Settings) object;
						 pinSettings = settings.getPin();
					 }else{
						 pinSettings = ResourceStrings.getPin();
					 }
				  
				  if( pin != null && pin.equalsIgnoreCase(pinSettings))  {
					  
					   if (backPressed) {
							 executeOnBackPressed();
						 } else {
						executeOptionsMenuAction(menuId);
						 }
				  }
				  else {
			       	  AlertDialog.Builder builder = new AlertDialog.Builder(StartApplicationLaunch.this);
			       	  builder.setTitle("Error");
			       	 builder.setMessage("Incorrect PIN,Try Again or Press back button to cancel")
			       	       .setCancelable(false)
			       	       .setPositiveButton("OK", new DialogInterface.OnClickListener() {
			       	           @Override
			       	           public void onClick(DialogInterface dialog, int id) {
			       	        	StartApplicationLaunch.CustomizeDialog.this.editText1.setText("");
								StartApplicationLaunch.CustomizeDialog.this.editText2.setText("");
								StartApplicationLaunch.CustomizeDialog.this.editText3.setText("");
								StartApplicationLaunch.CustomizeDialog.this.editText4.setText("");
								StartApplicationLaunch.CustomizeDialog.this.editText1.requestFocus();
			       	        	
			       	           }
			       	       });
			       	  AlertDialog alert = builder.create();
			       	  alert.show();
		         
			          }
			  }
			 }
		 }
	/**
	 * Replaces the footer with the loader GIF and starts socketProgressThread. That thread checks
	 * the gateway connections and posts to updateGatewayImageHandler, which swaps the GIF for the
	 * status image.
	 */
	public static void createSocketProgressBar( ) {

		footerLayout.removeAllViews();
		InputStream stream = null;
		try {
			// If loader.gif cannot be opened, the trace is printed and GifMovieView gets a null
			// stream.
			stream = context.getAssets().open("loader.gif");
		} catch (IOException e) {

			e.printStackTrace();
		}
		view = new GifMovieView(context, stream);

		footerLayout.addView(view);

		new Thread(socketProgressThread).start();

	}

	/**
	 * Codes: Color.RED shows the failed image, Color.GREEN the normal one, 10 a repeating blink,
	 * 11 a single flash, and any other value hides the indicator. It changes views, so it must run
	 * on the main thread; changeCommandImgeUsingThread gets it there.
	 */
	public static void changeCommandImage(int i) {
		if (i == Color.RED) {
			commandSatusImage.setVisibility(View.VISIBLE);
			commandSatusImage.setImageResource(R.drawable.status_ir_failed);

		} else if (i == Color.GREEN) {
			commandSatusImage.setVisibility(View.VISIBLE);
			commandSatusImage.setImageResource(R.drawable.status_ir);
	

		} 
		else if (i == 10) {
			// blinking failed indicator
			commandSatusImage.setVisibility(View.VISIBLE);
			// Two 20 ms frames, failed and black, not one-shot, so the blink repeats until another
			// image replaces it.
			AnimationDrawable ad = new AnimationDrawable();
			BitmapDrawable bmd1=(BitmapDrawable) context.getResources().getDrawable(R.drawable.status_ir_failed);
			BitmapDrawable bmd2=(BitmapDrawable) context.getResources().getDrawable(R.drawable.status_ir_black);
			ad.addFrame( bmd1, 20); 
			ad.addFrame( bmd2, 20);   
			commandSatusImage.setImageDrawable(ad);
			// AnimationDrawable is a Runnable; posting it to the view's queue steps its frames on
			// the main thread.
			commandSatusImage.post(ad);
		}else if (i == 11) {
			// single flash of the infrared indicator
			commandSatusImage.setVisibility(View.VISIBLE);
			// Two 50 ms frames played once: the normal image, then black.
			AnimationDrawable ad = new AnimationDrawable();
			BitmapDrawable bmd1=(BitmapDrawable) context.getResources().getDrawable(R.drawable.status_ir);
			BitmapDrawable bmd2=(BitmapDrawable) context.getResources().getDrawable(R.drawable.status_ir_black);
			ad.addFrame( bmd1, 50); 
			ad.addFrame( bmd2, 50);
			ad.setOneShot(true);
			commandSatusImage.setImageDrawable(ad);
			ad.start();
			commandSatusImage.post(ad);
		}else {
			commandSatusImage.setVisibility(View.INVISIBLE);
			commandSatusImage.setImageResource(R.drawable.status_ir_black);
		}
		
	}

	/**
	 * May be called from any thread. The code is stored in a static field and read later by the
	 * handler, so when calls overlap the last stored code is the one shown.
	 */
	public static void changeCommandImgeUsingThread(int i) {
		commandImageChangeColor = i;

		new Thread(statucProgressThread).start();

		
	}
	/**
	 * The shared runnables are defined once, when the class loads, and started on a new thread
	 * each time they are used.
	 */
	static 
	{
	
		socketProgressThread = new Runnable() {

			@Override
			public void run() {

				
				// pgManager is null before the first fillData, and then only the image update is
				// posted.
				if (pgManager != null) {
					pgManager.checkGatewayConnections();

				}

				updateGatewayImageHandler.sendMessage(updateGatewayImageHandler
						.obtainMessage());
				

			}

		};
		statucProgressThread=new Runnable(){

			@Override
			public void run() {

				// Clears SimpleGestureFilter.changeStatusImageToBlack before the indicator update
				// is posted.
				if(SimpleGestureFilter.changeStatusImageToBlack) {
					SimpleGestureFilter.changeStatusImageToBlack=false;
				}
				updatestatusImageHandler.sendMessage(updatestatusImageHandler.obtainMessage());
				
			}
			
		};

	}
	/**
	 * Hides view after sec seconds, e.g. 3 gives a 3000 ms sleep. The Handler is created with the
	 * Runnable on the calling thread, the main thread when updateHandler calls this, so the hiding
	 * also runs there.
	 */
	public static void sleepFeedbackView(final View view,final long sec) {
		Thread thread=new Thread(new Runnable() {

			// Its message is only sent once the sleep ends, so the view stays visible for the
			// whole time.
			Handler feedBackSleep = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					view.setVisibility(View.GONE);
				}
			};
			@Override
			public void run() {
				try {
					Thread.sleep(sec*1000);
				} catch (Exception e) {
					e.printStackTrace();
				}

				feedBackSleep.sendMessage(feedBackSleep.obtainMessage());
			}
		});
        thread.start();
	}
	
	public static void changePageNumber(int page) {
		// page is 1-based. The value passed on is the 0-based index of the target page. The page
		// shown is left, so its entrance stops too.
		prepareStopPageEntrance(pageNumber);
		// The target's entrance is also stopped before prepareStartPageEntrance starts it below.
		prepareStopPageEntrance(page-1);
		page=page-1;
		// Steps one child at a time, counting pageNumber along. For example, from index 0 to page
		// 3 (index 2) there are two showNext calls with right-to-left slides; from index 2 to page
		// 1 there are two showPrevious calls with left-to-right slides.
		while (pageNumber > page) {
			flipper.setInAnimation(inFromLeftAnimation());
			flipper.setOutAnimation(outToRightAnimation());
			flipper.showPrevious();
			pageNumber--;
		}
		
			while (pageNumber < page) {
				flipper.setInAnimation(inFromRightAnimation());
				flipper.setOutAnimation(outToLeftAnimation());
	    		flipper.showNext();
	    		pageNumber++;
			}
			// History is stored 0-based under orientation + panelId; the loaders add 1 when they
			// read it.
			InitApplication.pageNavigationHistory.put(orientation + panelId, pageNumber);
			// The number of dots comes from the page list of the current configuration's
			// orientation.
			if(context.getResources().getConfiguration().orientation==Configuration.ORIENTATION_PORTRAIT||context.getResources().getConfiguration().orientation==ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT) {
				fillPageNumberTextViews(panel.getPortraitPages().getPage().size());
			}
			else if(context.getResources().getConfiguration().orientation==Configuration.ORIENTATION_LANDSCAPE ||context.getResources().getConfiguration().orientation==ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
				fillPageNumberTextViews(panel.getLandscapePages().getPage().size());
			}
			
		// execute the entance for this page 
		prepareStartPageEntrance(pageNumber);
	}
	/**
	 * Shows the gateway image whose drawable id was passed; any other value, including the initial
	 * gatewayColor of 0, shows yellow.
	 */
	public static void changeGatewayImage(int i){
		if(i == R.drawable.status_gateway_green){
			gatewayStatusImage.setImageResource(R.drawable.status_gateway_green);
			}else if(i == R.drawable.status_gateway_red){
			gatewayStatusImage.setImageResource(R.drawable.status_gateway_red);
			
			
		} else if(i == R.drawable.status_gateway_white){
			gatewayStatusImage.setImageResource(R.drawable.status_gateway_white);
			}else if(i == R.drawable.status_gateway_yellow){
			gatewayStatusImage.setImageResource(R.drawable.status_gateway_yellow);
			}else{
				gatewayStatusImage.setImageResource(R.drawable.status_gateway_yellow);
			}
	}
	/**
	 * page is a 0-based index into the current orientation's list. A null entrance or "none" stops
	 * nothing; otherwise the entrance bound to that page's name is stopped.
	 */
	public static void prepareStopPageEntrance(int page) {
		if(orientation.equalsIgnoreCase("LANDSCAPE")) {
			if(page >= panel.getLandscapePages().getPage().size()) {
				
			}
		if (panel.getLandscapePages().getPage().get(page) != null) {
			if ((panel.getLandscapePages().getPage().get(page).getEntrance()) != null) {
				if (!(panel.getLandscapePages().getPage().get(page).getEntrance()).equalsIgnoreCase("none")) {
						stopPageEntrance(panel.getLandscapePages().getPage().get(page).getName());
					
				}
				}	
			
		}}else {
			if(panel.getPortraitPages().getPage().size() <= page) {
				
			}
			if (panel.getPortraitPages().getPage().get(page) != null) {
				if ((panel.getPortraitPages().getPage().get(page).getEntrance()) != null) {
					if (!(panel.getPortraitPages().getPage().get(page).getEntrance()).equalsIgnoreCase("none")) {
							stopPageEntrance(panel.getPortraitPages().getPage().get(page).getName());
						
					}
					}	
				
			}
		}
	}

	/**
	 * The screen diagonal in inches, from pixels divided by dpi, picks the dot size: for 720 by
	 * 1280 px at 320 dpi, sqrt(2.25² + 4²) is about 4.59, so small dots are used.
	 */
	public static void fillPageNumberTextViews(int totalPages) {
				
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		float width = dm.widthPixels / dm.xdpi;
		float height = dm.heightPixels / dm.ydpi;
		double screenSize = Math.sqrt(Math.pow(width, 2) + Math.pow(height, 2));	
		
		removePageNumberTextViews();
		
		// Large screen: with 1280 px and 5 pages, 1280 - 20 - 30 - 150 = 1080, giving 1080 * 20 /
		// 40 = 540 px padding on each side.
		if(screenSize >= 7.5){
			int allPageSize = totalPages * 30;
			int dotSize = 20;
			int remainingSize= dm.widthPixels - dotSize -30 - allPageSize;			
			pageNumberLinearLayout.setPadding((remainingSize * dotSize/40), 0, (remainingSize * dotSize/40), 0);
		}
		else{
			int allPageSize = totalPages * 20;
			int dotSize = 20;
			int remainingSize= dm.widthPixels - dotSize -30-allPageSize;			
			// Small screen: with 720 px and 5 pages, 720 - 20 - 30 - 100 = 570, giving 570 * 45 /
			// 100 = 256 px padding on each side (integer division).
			pageNumberLinearLayout.setPadding((remainingSize * 45/100), 0, (remainingSize * 45/100), 0);
		}
		for(int j =0; j<totalPages;j++){
		TextView dots = new TextView(context);
		
		// The dot whose index equals pageNumber is white and the rest are grey, so pageNumber must
		// be updated before this is called.
		if(j == pageNumber){
			dots.setTextColor(Color.WHITE);	
		}else{
			dots.setTextColor(Color.GRAY);
		}
		dots.setLayoutParams( new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));       
		dots.setText(".");
		if(screenSize >= 7.5){
			dots.setTextSize(30);
		}
		else{
			dots.setTextSize(20);
		}
			
        // The negative top padding below moves the dot upward.
        dots.setTypeface(Typeface.DEFAULT, Typeface.BOLD);      
        
        dots.setPadding(10, -20, 10, 0);
        pageNumberLinearLayout.addView(dots);
	}}
	public static void removePageNumberTextViews(){
		pageNumberLinearLayout.removeAllViews();
	}
	/**
	 * Reads the static pageNumber, which changePageNumber has just set, and asks pgManager to run
	 * the entrance for that page's name unless the entrance is "none".
	 */
	public static void prepareStartPageEntrance(int page) {

		if(orientation.equalsIgnoreCase("LANDSCAPE")) {
		if (panel.getLandscapePages().getPage().get(pageNumber) != null) {
			if (!panel.getLandscapePages().getPage().get(pageNumber).getEntrance().equalsIgnoreCase("none")) {
				if (pgManager != null) {
					pgManager.setExecutePageEntrances(panel.getLandscapePages().getPage().get(pageNumber).getName());
				}
			}
		}}else {
			if (panel.getPortraitPages().getPage().get(pageNumber) != null) {
				if (!panel.getPortraitPages().getPage().get(pageNumber).getEntrance().equalsIgnoreCase("none")) {
					if (pgManager != null) {
						pgManager.setExecutePageEntrances(panel.getPortraitPages().getPage().get(pageNumber).getName());
					}
				}
			
		}}
	}
	/**
	 * Pages are added in list order, which keeps the child index equal to the page index that
	 * pageNumber and the history rely on.
	 */
	public static void fillFlipper(){
		// adds the layouts of all pages to the flipper
		
    	for (int i = 0; i < relativelayoutlist.size(); i++) {
    		flipper.addView(relativelayoutlist.get(i));
    	}
    
			

	}
	/**
	 * Without Wi-Fi or an active connected network, gateway connections are closed. When the
	 * activity returns from outside the app and no orientation switch is pending, the loader is
	 * shown again and the gateways are rechecked.
	 */
	@Override
	protected void onResume() {
		ConnectivityManager connMgr = (ConnectivityManager) getSystemService(
	            Context.CONNECTIVITY_SERVICE);
	   NetworkInfo wifi = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
	   if(!(wifi.isConnected())|| !connMgr.getActiveNetworkInfo().isConnected()) {
		   CloseGatewayConnections();}   
			 
		  if(!orientationChanged) {
			  if(!isAppActivity)
			  createSocketProgressBar();
			  
		  }
		  // From here on, a pause that is not in-app navigation counts as leaving the app.
		  isAppActivity=false;
		  super.onResume();
		
	}

	@Override
	protected void onPause() {
		// Showing dialogs are dismissed so that none stays attached to a window that is going
		// away.
		if(myPageProgressDialog != null && myPageProgressDialog.isShowing()){
			myPageProgressDialog.dismiss();
		}
		if(loadingpageDialog != null && loadingpageDialog.isShowing()){
			loadingpageDialog.dismiss();
		}
		// The displayed child is saved as history, so a later load of this panel and orientation
		// opens the same page.
		int pgNumber = Integer.parseInt(""+flipper.getDisplayedChild());
		InitApplication.pageNavigationHistory.put(orientation + panelId, pgNumber);
		
		
				if(panelId.equalsIgnoreCase(currentPanelId)) {
					onPauseSamePage=true;
				}
		   // Connections are only closed when the app is being left, not on in-app navigation or a
		   // requested orientation switch.
		   if(!orientationChanged) {
			   if(!isAppActivity)
			   {
		   CloseGatewayConnections();
			   }
		  
		   }
			super.onPause();
		
	}
	/**
	 * The flipper is null until onCreate has run.
	 */
	public static void removeFlipperViews() {
		if (flipper != null) {
			flipper.removeAllViews();
		}
	}
	/**
	 * Closes and forgets only the devices of connections whose type is "GC-100-12" or "GC-100-6".
	 * It is synchronized on the class, as CloseGatewayConnections is, so the two never run
	 * together.
	 */
	public synchronized static void CloseGCGatewayConnections() {

		if (InitApplication.gatewayConnectionCollection != null
				&& InitApplication.gatewayConnectionCollection.size() != 0) {
			Set<String> gateways = InitApplication.gatewayConnectionCollection
					.keySet();
			Iterator<String> iterator = gateways.iterator();

			while (iterator.hasNext()) {

				String connectionKey = iterator.next();

				GatewayConnection connection = InitApplication.gatewayConnectionCollection
						.get(connectionKey);
				if (connection != null) {
					if(connection.getGatewayType().equalsIgnoreCase("GC-100-12")||connection.getGatewayType().equalsIgnoreCase("GC-100-6")) {
					List<Integer> gatewayDevices = connection
							.getGetwayDevices();
					if (gatewayDevices != null) {
						for (int j = 0; j < gatewayDevices.size(); j++) {
							String devId = String.valueOf(gatewayDevices.get(j))
									.toString();
							if (devId != null) {
								connection.closeConnection(devId, false);
								// The device id is removed from gatewayConnections, so
								// checkGatewayStatus no longer finds a thread for it.
								InitApplication.gatewayConnections.remove(Integer
										.valueOf(Integer.valueOf(devId)));

							}

						}
						}
					}
				}
			}
		}
	}
	
	/**
	 * Closes every device connection of every gateway in the collection and removes each device id
	 * from gatewayConnections.
	 */
	public synchronized static void CloseGatewayConnections() {

		if (InitApplication.gatewayConnectionCollection != null
				&& InitApplication.gatewayConnectionCollection.size() != 0) {
			Set<String> gateways = InitApplication.gatewayConnectionCollection
					.keySet();
			Iterator<String> iterator = gateways.iterator();

			while (iterator.hasNext()) {

				String connectionKey = iterator.next();

				GatewayConnection connection = InitApplication.gatewayConnectionCollection
						.get(connectionKey);
				if (connection != null) {
					
					List<Integer> gatewayDevices = connection
							.getGetwayDevices();
					if (gatewayDevices != null) {
						for (int j = 0; j < gatewayDevices.size(); j++) {
							String devId = String.valueOf(gatewayDevices.get(j))
									.toString();
							if (devId != null) {
								connection.closeConnection(devId, false);
								InitApplication.gatewayConnections.remove(Integer
										.valueOf(Integer.valueOf(devId)));

							}

						}
					}
				}
			}
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle saveState) {
		super.onSaveInstanceState(saveState);

		saveState.putBoolean("waiting", waiting);

	}

	/**
	 * Loads the panel for panelId and rebuilds the page layouts, the entrance map, homePage and
	 * the orientation lock. It changes views, so callers run it on the main thread and follow it
	 * with removeFlipperViews and fillFlipper.
	 */
	public static void fillData() {
		try {
			Thread.sleep(200);
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}
		Utility.getDisplayRealEstate(activity,mainLayout);
		homePage = 0; 
		String panelFile;
		
		// The entrance map is rebuilt below from the pages of this panel.
		InitApplication.pageEntrances.clear();
		
		 
		if(relativelayoutlist!=null) {	
			relativelayoutlist.clear();
		}
		
		isPotraitPagesPresent = false;		
		isLandscapePagesPresent = false;
	
		// A reload of the same panel after a requested orientation switch must not push panelId
		// again. Otherwise the id is pushed, unless the load comes from a back press: after a link
		// from panel 3 to 8 the stack is [3, 8], and back pops it to [3] without pushing 3 again.
		if(onPauseSamePage && orientationChanged && (!(linkedPanels.size()==0))){
			
			orientationChanged=false;
			onPauseSamePage=false;
		}else {
		if (!backPressed) {
			linkedPanels.add(panelId);
		} else {
			backPressed = false;
		}
		orientationChanged=false;
		onPauseSamePage=false;
		}
		currentPanelId = panelId;
		// For example, panelId "7" gives "panel7.xml".
		panelFile = "panel" + panelId + ".xml";
		
		panel = (Panel) InitApplication.dataManager.getDataObjectModelById(panelId,
				context.getApplicationContext().getResources().getString(R.string.irule_panel), panelFile);
		panelName = panel.getName();
		// A new PageManager for each load, with the shared feedback updater.
		pgManager = new PageManager(context,InitApplication.dataManager, InitApplication.utils,updatePageFeedback);
		if(panel.getPortraitPages().getPage()!=null && panel.getPortraitPages().getPage().size()!=0) {
			isPotraitPagesPresent = true;
		}
		if(panel.getLandscapePages().getPage()!=null && panel.getLandscapePages().getPage().size()!=0) {
			isLandscapePagesPresent = true;
			
		}
		
		// A panel with pages for only one orientation is locked to that orientation when the
		// device is already in it; in every other case the sensor chooses the orientation.
		if(isPotraitPagesPresent && !isLandscapePagesPresent) {
			if(context.getResources().getConfiguration().orientation==Configuration.ORIENTATION_PORTRAIT) {
				activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
				orientation="PORTRAIT";
			}else {
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
			}
		}else if(!isPotraitPagesPresent && isLandscapePagesPresent) {
			if(context.getResources().getConfiguration().orientation==Configuration.ORIENTATION_LANDSCAPE) {
				activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
				orientation="LANDSCAPE";
			}else {
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
			}
		}else {
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		}
		
		boolean isPagesForCurrentOrientation = false;
		
		// A configuration orientation of 0, Configuration.ORIENTATION_UNDEFINED, also takes the
		// portrait branch.
		if(context.getResources().getConfiguration().orientation==Configuration.ORIENTATION_PORTRAIT||context.getResources().getConfiguration().orientation==ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT||context.getResources().getConfiguration().orientation==0) {
			if(panel.getPortraitPages().getPage()!=null && panel.getPortraitPages().getPage().size()!=0) {
				isPagesForCurrentOrientation = true;
				for (Page page : panel.getPortraitPages().getPage()) {
					page.setParentPanel(panel);
					// indexOf gives the position of the first equal page; when several pages are
					// flagged home, the last one checked wins.
					if (page.getIsHome()) {
						homePage = panel.getPortraitPages().getPage().indexOf(page);
					}
					// Maps an entrance name to the names of the pages that use it; the
					// page-entrance methods read it, and the home-entrance methods skip entrance
					// names found in it.
					if (!page.getEntrance().equalsIgnoreCase("none")) {
						if(!InitApplication.pageEntrances.containsKey(page.getEntrance())){
							ArrayList<String> entrancePageList = new ArrayList<String>();
							entrancePageList.add(page.getName());
							InitApplication.pageEntrances.put(page.getEntrance(), entrancePageList);
						}else{
							ArrayList<String> entrancePageList = InitApplication.pageEntrances.get(page.getEntrance());
							entrancePageList.add(page.getName());
						}
					}
					
					// A page whose layout throws is left out of the flipper and its trace is
					// printed.
					try {
						
						relativelayoutlist.add(pgManager.addPageLayout("portrait", page));
						enableGestures.add(Boolean.valueOf(page.getEnableGestures()));
					} catch (Exception e) {

						e.printStackTrace();
					}
				}
				// Called once every page has been registered in the entrance map.
				if (pgManager !=null) {
					pgManager.setExecuteHomeEntrances();
				}
			}
			
			
		}else if(context.getResources().getConfiguration().orientation==Configuration.ORIENTATION_LANDSCAPE ||context.getResources().getConfiguration().orientation==ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
			if(panel.getLandscapePages().getPage()!=null && panel.getLandscapePages().getPage().size()!=0) {
				isPagesForCurrentOrientation = true;
				for (Page page : panel.getLandscapePages().getPage()) {
					page.setParentPanel(panel);
					if (page.getIsHome()) {
						homePage = panel.getLandscapePages().getPage().indexOf(page);
					}
					if (!page.getEntrance().equalsIgnoreCase("none")) {
						if(!InitApplication.pageEntrances.containsKey(page.getEntrance())){
							ArrayList<String> entrancePageList = new ArrayList<String>();
							entrancePageList.add(page.getName());
							InitApplication.pageEntrances.put(page.getEntrance(), entrancePageList);
						}else{
							ArrayList<String> entrancePageList = InitApplication.pageEntrances.get(page.getEntrance());
							entrancePageList.add(page.getName());
						}
					}

					try {
						
						relativelayoutlist.add(pgManager.addPageLayout("landscape", page));
					} catch (Exception e) {

						e.printStackTrace();
					}
				}
				if (pgManager !=null) {
					pgManager.setExecuteHomeEntrances();
				}
			}
		}
		// With no pages for the current orientation, the other orientation is requested, the same
		// way the loader handlers do it.
		if(!isPagesForCurrentOrientation) {
			if(context.getResources().getConfiguration().orientation==Configuration.ORIENTATION_LANDSCAPE ||context.getResources().getConfiguration().orientation==ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE ) {
				orientation = "LANDSCAPE";
				if(panel.getLandscapePages().getPage()==null||panel.getLandscapePages().getPage().size()==0) {
					orientation = "PORTRAIT";
					orientationChanged=true;
					activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
				}
			}else if(context.getResources().getConfiguration().orientation==Configuration.ORIENTATION_PORTRAIT||context.getResources().getConfiguration().orientation==ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT) {
				orientation = "PORTRAIT";
				if(panel.getPortraitPages().getPage()==null||panel.getPortraitPages().getPage().size()==0) {
				orientation = "LANDSCAPE";
				orientationChanged=true;
					activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
					}
			}
		}
		// The gesture filter gets the panel that has just been loaded.
		detector.setPanel(panel);	
	}
	
	/**
	 * For each page, recycles the bitmap in layer 0 of a LayerDrawable background and the bitmap
	 * of every direct ImageButton child, then swaps in an empty list. Recycled bitmaps cannot be
	 * drawn again, so callers replace the pages straight after.
	 */
	static void recycleBitmaps() {

		
		if(relativelayoutlist != null) {
			for(int i=0;i<relativelayoutlist.size();i++) {
				RelativeLayout relLayout = relativelayoutlist.get(i);
				
				Drawable drawableBg =  relLayout.getBackground();
				if(drawableBg != null && drawableBg instanceof LayerDrawable){
					LayerDrawable layerDrawable = (LayerDrawable)drawableBg;
					if(layerDrawable!=null && layerDrawable.getDrawable(0)!=null && layerDrawable.getDrawable(0) instanceof BitmapDrawable){
						BitmapDrawable bmpDrawable = (BitmapDrawable)layerDrawable.getDrawable(0);
						if(bmpDrawable!=null){
							Bitmap bitmapBg = bmpDrawable.getBitmap();
							if(bitmapBg != null){
								bitmapBg.recycle();
							}
						}
					}
				}
				
				
				
				
				for(int j=0;j<relLayout.getChildCount();j++) {
					if(relLayout.getChildAt(j) instanceof ImageButton) {
						ImageButton imgButton=(ImageButton)relLayout.getChildAt(j);
						BitmapDrawable drawable = (BitmapDrawable) imgButton.getDrawable();
						Bitmap bitmap = drawable.getBitmap();
						if(bitmap!=null) {
							bitmap.recycle();
						}
						
					}
				}
				
			}
		}
		
		// A new list is assigned, not the old one cleared, so fillData adds its layouts to an
		// empty list.
		relativelayoutlist=null;
		relativelayoutlist=new ArrayList<RelativeLayout>();
		
	}
	
	/**
	 * Brings the next page in from one parent width to the right over 250 ms, speeding up; used
	 * with outToLeftAnimation for forward steps.
	 */
	static Animation inFromRightAnimation() {

		Animation inFromRight = new TranslateAnimation(

		Animation.RELATIVE_TO_PARENT, +1.0f, Animation.RELATIVE_TO_PARENT,
				0.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f);

		inFromRight.setDuration(250L);  
		
		inFromRight.setInterpolator(new AccelerateInterpolator());

		return inFromRight;

	}

	/**
	 * Moves the old page out by one parent width to the left during a forward step.
	 */
	static Animation outToLeftAnimation() {
		Animation outtoLeft = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, -1.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f);
		outtoLeft.setDuration(250L);
		outtoLeft.setInterpolator(new AccelerateInterpolator());
		return outtoLeft;
	}

	
	/**
	 * Brings the previous page in from one parent width to the left during a backward step.
	 */
	static Animation inFromLeftAnimation() {
		Animation inFromLeft = new TranslateAnimation(
		Animation.RELATIVE_TO_PARENT, -1.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f);
		inFromLeft.setDuration(250L);
		inFromLeft.setInterpolator(new AccelerateInterpolator());
		return inFromLeft;
	}
	/**
	 * Moves the old page out by one parent width to the right during a backward step.
	 */
	static Animation outToRightAnimation() {
		Animation outtoRight = new TranslateAnimation(
		Animation.RELATIVE_TO_PARENT, 0.0f,
		Animation.RELATIVE_TO_PARENT, +1.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f);

		outtoRight.setDuration(250L);
		outtoRight.setInterpolator(new AccelerateInterpolator());

		return outtoRight;

	}

	/**
	 * Display pixels measured in onCreate.
	 */
	public static int height;
	public static int width;
	public static SimpleGestureFilter detector;
	/**
	 * Filled by fillData, one flag for each portrait page it adds.
	 */
	static ArrayList<Boolean> enableGestures;
	
	 /**
	  * The gesture filter sees every touch before the views do, and normal dispatch still follows,
	  * so buttons on the page keep working.
	  */
	 @Override
		public boolean dispatchTouchEvent(MotionEvent me) {
		// Call onTouchEvent of SimpleGestureFilter class
		this.detector.onTouchEvent(me);
		return super.dispatchTouchEvent(me);
		}

	
	
	
	@Override
	public void onSwipe(int direction) {
		
		String str = "";
		
		switch (direction)
		
		{
		
		case SimpleGestureFilter.SWIPE_UP :    str = "Swipe Up";
		break;
		case SimpleGestureFilter.SWIPE_DOWN :    str = "Swipe Down";
		break;
		case SimpleGestureFilter.SWIPE_LEFT :    str = "Swipe Left";
		break;
		case SimpleGestureFilter.SWIPE_RIGHT :    str = "Swipe Right";
		break;
		
		}
		
		// Shows the swipe direction as a toast; any other direction value gives an empty toast.
		Toast.makeText(this, str,Toast.LENGTH_SHORT).show();
		
	}

	 /**
	  * With more than one panel in linkedPanels, pops the current one and reloads the previous
	  * panel, then returns to the last page in linkedPages if any. With one panel only the page is
	  * restored, and with empty stacks nothing happens; the default handling is never called, so
	  * the activity is not finished here.
	  */
	 @Override
	public void onBackPressed() {
			
	 		isLandscapePagesPresent = false;		
	 		isPotraitPagesPresent = false;
			if (linkedPanels.size() > 1) {
			prepareStopPageEntrance(pageNumber);
				stopHomeEntrances();
				// For example, [3, 8] loses index 1 and panelId becomes 3.
				int i = linkedPanels.size() - 1;
				linkedPanels.remove(i);
				panelId = linkedPanels.get(i - 1);
				
				// Tells fillData not to push panel 3 again.
				backPressed = true;
				isCalledFromBackPressOrLink=true;
				recycleBitmaps();
				fillData();
				createSocketProgressBar();
				removeFlipperViews();
	 	    	fillFlipper();
	 	    	if(linkedPages.size()!=0) {
	 	    		// The rebuilt flipper shows its first child, so counting restarts at 0. A
	 	    		// stored index of 2 then gives changePageNumber(3) and two forward steps.
	 	    		pageNumber = 0;
	 	    		changePageNumber(linkedPages.get(linkedPages.size() - 1) + 1);
	 	    		backorLinkTraversedPageNumber=linkedPages.get(linkedPages.size() - 1);
	 	    		linkedPages.remove(linkedPages.size() - 1);
	 	    	}
			} else {
				
				// Same page restore on the current panel; nothing is reloaded.
				if(linkedPages.size()!=0) {
		    		pageNumber = 0;
		    		changePageNumber(linkedPages.get(linkedPages.size() - 1) + 1);
		    		backorLinkTraversedPageNumber=linkedPages.get(linkedPages.size() - 1);
		    		linkedPages.remove(linkedPages.size() - 1);
		    	}
			}
		}
	 	/**
	 	 * Runs after a correct PIN when the dialog was opened with backPressed true: it stops
	 	 * feedbacks and entrances, empties both stacks and opens PanelListView in place of this
	 	 * activity.
	 	 */
	 	private void executeOnBackPressed(){
	 		FeedbackManager feedBackManager=FeedbackManager.getFeedbackManager(InitApplication.dataManager);	
			if(feedBackManager!=null){
			FeedbackDispatcher feedbackDispatcher=feedBackManager.getFeedbackDispatcher();
			feedbackDispatcher.deRegisterFeedbacks();
			}
			
	 		prepareStopPageEntrance(pageNumber);
			stopHomeEntrances();
			
	 		// The stacks are cleared, not nulled, so they stay usable by the next instance.
	 		linkedPanels.clear();
			linkedPages.clear();
			pageNumber = 0;
			backPressed = false;
			isAppActivity=true;
			Intent intent = new Intent(this, PanelListView.class);
			startActivity(intent);
			finish();
	 	}
	/**
	 * Double taps are ignored.
	 */
	@Override
	public void onDoubleTap() {
	}
	
	/**
	 * Starts the panel's auto-enter entrances that no page uses, i.e. whose name is not a key in
	 * pageEntrances; the panel id is passed as an int.
	 */
	public static void executeHomeEntrances(){
		Entrances entrances = panel.getEntrances();
		if(entrances!=null){
			List<AutoEnter> autoEnter = entrances.getAutoEnter();
			for(int i=0;i<autoEnter.size();i++){
				AutoEnter entrance = autoEnter.get(i);
				String entranceID = entrance.getName();
				if(!InitApplication.pageEntrances.containsKey(entranceID)){
					InitApplication.macroThreadOperations.startCommandListner(panel.getId().intValue(), entrance);
				}
			}
			
		}
	}
	/**
	 * Stops the same page-independent entrances that executeHomeEntrances starts.
	 */
	public static void stopHomeEntrances(){
		Entrances entrances = panel.getEntrances();
		if(entrances!=null){
			List<AutoEnter> autoEnter = entrances.getAutoEnter();
			for(int i=0;i<autoEnter.size();i++){
				AutoEnter entrance = autoEnter.get(i);
				String entranceID = entrance.getName();
				if(!InitApplication.pageEntrances.containsKey(entranceID)){
					InitApplication.macroThreadOperations.stopCommandListener(panel.getId().intValue(), entrance);
				}
			}
			
		}
	}
	/**
	 * Starts the first auto-enter entrance whose page list contains pageName, so one call starts
	 * at most one entrance. For example, with {"E1": ["Main", "Lights"]} the name "Lights" starts
	 * E1.
	 */
	public static void executePageEntrance(String pageName){
		Entrances entrances = panel.getEntrances();
		if(entrances!=null){
			List<AutoEnter> autoEnter = entrances.getAutoEnter();
			for(int i=0;i<autoEnter.size();i++){
				AutoEnter entrance = autoEnter.get(i);
				String entranceID = entrance.getName();
				ArrayList<String> entracePages = InitApplication.pageEntrances.get(entranceID);
				if(entracePages!=null){
					if(entracePages.contains(pageName)){
						InitApplication.macroThreadOperations.startCommandListner(panel.getId().intValue(), entrance);
						break;
					} 
				}
			}
			
		}
		
	}
	/**
	 * Reverses executePageEntrance for pageName; at most one entrance is stopped.
	 */
	public static void stopPageEntrance(String pageName){
		// A start still waiting for the gateway check is dropped, since the page is being left.
		if (pgManager != null) {
			pgManager.setExecutePageEntrances("");
		}
		Entrances entrances = panel.getEntrances();
		if(entrances!=null){
			List<AutoEnter> autoEnter = entrances.getAutoEnter();
			for(int i=0;i<autoEnter.size();i++){
				AutoEnter entrance = autoEnter.get(i);
				String entranceID = entrance.getName();
				ArrayList<String> entracePages = InitApplication.pageEntrances.get(entranceID);
				if(entracePages!=null){
					if(entracePages.contains(pageName)){
						InitApplication.macroThreadOperations.stopCommandListener(panel.getId().intValue(), entrance);
						break;
					} 
				}
			}
			
		}
	}
	/**
	 * Returns a status drawable id: white when there are no connections, no page devices, or a
	 * single page device without a connection. Otherwise it is green when every device is
	 * connected, yellow for a mix of connected and not connected, and red otherwise.
	 */
	private static int checkGatewayStatus(){
		int color = R.drawable.status_gateway_white;
		if(InitApplication.gatewayConnections.size() == 0  || (pgManager.getPageDevices() != null && pgManager.getPageDevices().size() == 0)
				|| (InitApplication.gatewayConnections.size() != 0  && pgManager.getPageDevices()!=null && pgManager.getPageDevices().size() == 1 && InitApplication.gatewayConnections.get(pgManager.getPageDevices().get(0))==null)){
			return color;
		}else{
			boolean connected = false;
			boolean notconnected = false;
			// For example, devices [4, 9] where 4 is "connected" and 9 has no thread set both
			// flags, so the result is yellow.
			for(int i=0;i<pgManager.getPageDevices().size();i++){
				GatewayConnectThread gatewayConnectThread = InitApplication.gatewayConnections.get(pgManager.getPageDevices().get(i));
				if(gatewayConnectThread!=null){
					// Returns yellow as soon as a connected device follows one that is not
					// connected, or the other way round.
					if(notconnected){
						if(gatewayConnectThread.getGatewayConnection().getConnectionStatus().equalsIgnoreCase("connected")){
							return R.drawable.status_gateway_yellow;
						}
					}
					
					if(connected){
						if(gatewayConnectThread.getGatewayConnection().getConnectionStatus().equalsIgnoreCase("noconnect")){
							return R.drawable.status_gateway_yellow;
						}
					}
					// Statuses other than "connected" and "noconnect" set neither flag, so if
					// every status is such a value the result is red.
					if(gatewayConnectThread.getGatewayConnection().getConnectionStatus().equalsIgnoreCase("noconnect")){
						notconnected = true;
					}else if(gatewayConnectThread.getGatewayConnection().getConnectionStatus().equalsIgnoreCase("connected")){
						connected = true;
					}
				}else{
					// A device without a connection thread counts as not connected.
					notconnected = true;
				}
				
			}
			if(notconnected && connected){
				color = R.drawable.status_gateway_yellow;
			}else if(connected && !notconnected){
				color = R.drawable.status_gateway_green;
			}else{
				color = R.drawable.status_gateway_red;
			}
		}
		return color;
		
	}
	/**
	 * Asks every connection thread in gatewayConnections to stop connecting; the entries stay in
	 * the map.
	 */
	public static void stopGatewayPolling(){
		
		if(InitApplication.gatewayConnections.size() != 0 ){
			Set<Integer> keySet = InitApplication.gatewayConnections.keySet();
			Iterator<Integer> iterator = keySet.iterator();
			while( iterator.hasNext()){
				Integer deviceId = iterator.next();
				GatewayConnectThread gatewayConnectThread = InitApplication.gatewayConnections.get(deviceId);
				if(gatewayConnectThread!=null){
					gatewayConnectThread.stopConnecting();
				}
				
			}
		}
	}
	/**
	 * Set by executeOptionsMenuAction when the panel is left through the options menu.
	 */
	static boolean menuPressedFromPanelPage=false;
	/**
	 * Drawable id from the last gateway check, or 0 before the first one.
	 */
	public static int gatewayColor = 0;
}
