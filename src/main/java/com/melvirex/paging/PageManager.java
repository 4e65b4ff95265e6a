/*
 * Builds an on-screen page from a Page model and then makes sure every device the page talks to
 * has a gateway connection. addPageLayout sizes a grid from the usable screen area and layers the
 * background images. It places feedback views, buttons, links, labels and web views into a
 * RelativeLayout. While doing so it gathers recipient device ids into pagedevices and feedback
 * objects into feedBackDevices. checkGatewayConnections reads those two lists, so it must run
 * after addPageLayout; afterwards it runs any entrances flagged by the two setters. The static
 * drawables list is shared by all instances and carries one page's background bitmaps over to the
 * next page build.
 */
package com.melvirex.paging;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.melvirex.activity.InitApplication;
import com.melvirex.activity.R;
import com.melvirex.activity.StartApplicationLaunch;
import com.melvirex.activity.UpdatePageFeedback;
import com.melvirex.data.devices.DataElement;
import com.melvirex.data.devices.Device;
import com.melvirex.data.devices.Devices;
import com.melvirex.data.devices.Path;
import com.melvirex.data.panel.BackgroundImage;
import com.melvirex.data.panel.Command;
import com.melvirex.data.panel.Gesture;
import com.melvirex.data.panel.Motion;
import com.melvirex.data.panel.Page;
import com.melvirex.data.panel.Panel;
import com.melvirex.datamanager.DataManager;
import com.melvirex.datamanager.DeviceDetails;
import com.melvirex.datamanager.ImageManager;
import com.melvirex.feedbacks.FeedBackObjectInterface;
import com.melvirex.feedbacks.FeedbackDispatcher;
import com.melvirex.feedbacks.FeedbackManager;
import com.melvirex.feedbacks.TextFeedback;
import com.melvirex.feedbacks.VolumeFeedback;
import com.melvirex.gatewaytypes.GatewayConnection;
import com.melvirex.utils.ResourceStrings;
import com.melvirex.utils.Utility;
import com.melvirex.view.elements.ElementFactory;
import com.melvirex.view.elements.FeedBackView;
import com.melvirex.view.elements.iButton;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class PageManager {
	private Context appContext;
 
	private LinearLayout layout = null;
	private DataManager dataManager;
	/**
	 * Device ids that this page's buttons, links, labels, gestures and motions send to, with
	 * duplicates skipped by contains checks. Neither this list nor feedBackDevices is cleared
	 * here, so repeated addPageLayout calls on one instance keep adding to them.
	 */
	private ArrayList<Integer> pagedevices;
	/**
	 * Holds one TextFeedback or VolumeFeedback for each feedback name found on the page's feedback
	 * views; checkGatewayConnections registers them with the dispatcher.
	 */
	private ArrayList<FeedBackObjectInterface> feedBackDevices;
	private FeedbackManager fbManager;
	private UpdatePageFeedback feedbackUpdater;
	/**
	 * Pixel width, height and area of the page, recomputed on every addPageLayout call.
	 */
	private int width;
	private int height;
	private int screenSize;
	// Number of cells in the page grid
	private int gridSize;
	/**
	 * Pending-entrance flags; checkGatewayConnections acts on them and then resets them to false.
	 */
	private boolean executeHomeEntrance = false;
	private boolean executePageEntrances = false;
	private String pageEntranceName = "";
	
	/**
	 * Static, so the next page build can recycle the bitmaps of the previous page's backgrounds
	 * when it is reached by back press or link.
	 */
	public static ArrayList<BitmapDrawable> drawables  ;
	public static final String PAGE_PORTRAIT = "portrait";
	public static final String PAGE_LANDSCAPE = "landscape";
	
	/**
	 * The feedback manager comes from a shared getter keyed on the data manager, not a new
	 * instance.
	 */
	public PageManager(Context context, DataManager dataManager,Utility utils,UpdatePageFeedback feedbackUpdater)
	{
		this.appContext = context;
		this.dataManager = dataManager;
		this.feedbackUpdater = feedbackUpdater;
		pagedevices = new ArrayList<Integer>();
		feedBackDevices = new ArrayList<FeedBackObjectInterface>();
		fbManager = FeedbackManager.getFeedbackManager(dataManager);
	}

	/**
	 * Each call replaces the layout field with a fresh full-size horizontal LinearLayout.
	 */
	public LinearLayout getNewScrollLayout()
	{
		layout = new LinearLayout(appContext);
		layout.setLayoutParams(new ViewGroup.LayoutParams(
			ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		layout.setOrientation(LinearLayout.HORIZONTAL);
		return layout;
	}
	
	/**
	 * Returns the live list, so callers see ids added by later addPageLayout calls.
	 */
	public List<Integer> getPageDevices()
	{
		return pagedevices;
	}
	
	

	/**
	 * Only sets a flag; the home entrances run at the end of the next checkGatewayConnections
	 * call.
	 */
	public void setExecuteHomeEntrances()
	{
		executeHomeEntrance = true;
	}
	
	/**
	 * The page name is kept until checkGatewayConnections hands it to executePageEntrance.
	 */
	public void setExecutePageEntrances(String pageName)
	{
		executePageEntrances = true;
		pageEntranceName = pageName; 
	}
	
	/**
	 * This method is used to add the page layout for current page
	 * @param pageType page type
	 * @param page page to lay out
	 * @return layout holding the page elements
	 */
	public RelativeLayout addPageLayout(String pageType,Page page)
	{
		// The parent panel supplies the gesture and motion definitions read at the end of this
		// method.
		Panel parentPanel = page.getParentPanel();
		Rect screenRealEstate = Utility.getDisplayRealEstate(StartApplicationLaunch.activity,StartApplicationLaunch.mainLayout);
		
		String deviceName = android.os.Build.MANUFACTURER;
		String model = android.os.Build.MODEL;
			
		// Starts from the display real-estate rectangle, then replaces the height on specific API
		// levels and on one device whose manufacturer and model match the ResourceStrings values.
		height = screenRealEstate.bottom - screenRealEstate.top;
		
		// On this API level the full display height is used, minus a fixed offset.
		if(Build.VERSION.SDK_INT == android.os.Build.VERSION_CODES.HONEYCOMB_MR1)
		{
			height = Utility.getDisplayHeight();
			height = height - 48;
		}
		
		if(Build.VERSION.SDK_INT == android.os.Build.VERSION_CODES.HONEYCOMB_MR2)
		{
			height = Utility.getDisplayHeight();
		}
		
		// For the matched device, two fixed offsets are taken off the display height.
		if(deviceName.equalsIgnoreCase(ResourceStrings.getDeviceKindleFireName()) && model.equalsIgnoreCase(ResourceStrings.getDeviceKindleFireModel()))
		{
				height = Utility.getDisplayHeight();
				height = height  - 60;
				height = height - 40; // Kindle Fire status bar height in menu bar
		}
		width = screenRealEstate.right - screenRealEstate.left;
		
		
		screenSize = width*height;
		
		// Cell count of the grid, for example 8 columns by 6 rows gives 48.
		gridSize = page.getNumberOfColumns().intValue()*page.getNumberOfRows().intValue();
		
		ImageManager imgManager = ImageManager.getImageManager(appContext);
		Rect[] bounds = null;
		
		// Recycle the previous page's bitmaps when arriving via back press or link
		if(StartApplicationLaunch.isCalledFromBackPressOrLink)
		{
			if(drawables!=null)
			{
				// Bitmaps are recycled only on back press or link navigation; on other paths the
				// old list is dropped without recycling.
				for(int i=0;i<drawables.size();i++)
					drawables.get(i).getBitmap().recycle();
			}
		}
		
		// The flag is consumed here, and drawables is reset so that a page without background
		// images leaves it null.
		StartApplicationLaunch.isCalledFromBackPressOrLink = false;
		drawables = null;
		int rows = page.getNumberOfRows().intValue();
		int cols = page.getNumberOfColumns().intValue();
		// Twenty pixels come off the height before the cell size is derived, so the grid fits
		// inside the reduced area.
		screenSize = screenSize-20;
		height = height - 20;
		
		// Integer division drops remainders. For example, width 1280 with 8 columns gives
		// cellWidth 160, and height 780 with 6 rows gives cellHeight 130.
		int cellWidth = width/cols;
		int cellHeight = height/rows;
		
		int index = 0;Bitmap image;
		
		if(page.getPageImages()!=null && page.getPageImages().getBackgroundImage()!=null)
		{
			drawables = new ArrayList<BitmapDrawable>();
			// bounds is sized to all entries, but index advances only for images that actually
			// load, so bounds[i] stays paired with drawables.get(i).
			bounds = new Rect[page.getPageImages().getBackgroundImage().size()];
			
			for(int i=0;i<page.getPageImages().getBackgroundImage().size();i++)
			{
				BackgroundImage bkImage = page.getPageImages().getBackgroundImage().get(i);
				if(bkImage!=null)
				{
					BigInteger imageId = bkImage.getImageId();
					String imageName = bkImage.getImageName();
					if(imageName!=null && imageName.length()!=0)
					{
						image = imgManager.getImage(imageId);
						if(image!=null)
						{
							BitmapDrawable imageBitmap = new  BitmapDrawable(image);
							drawables.add(imageBitmap);
							// The padding centres the bitmap in its cell span. For example, a
							// 2-column span of 160 px cells with a 200 px bitmap gives (320-200)/2
							// = 60.
							int widthpad = (bkImage.getWidth().intValue()*cellWidth-imageBitmap.getBitmap().getWidth())/2;
							int heightpad = (bkImage.getHeight().intValue()*cellHeight-imageBitmap.getBitmap().getHeight())/2;
							int right,left,bottom,top;
							if(widthpad>=0 && heightpad >= 0)
							{
								// LayerDrawable insets are distances from each edge. With 8
								// columns of 160, column 3 and width 2: right = 1280 - 5*160 + 60
								// = 540 and left = 3*160 + 60 = 540, leaving exactly 200 px for
								// the bitmap.
								right = 	(page.getNumberOfColumns().intValue())*cellWidth-
											(bkImage.getWidth().intValue()+bkImage.getColumn().intValue())*cellWidth+
											widthpad;
								left = bkImage.getColumn().intValue()*cellWidth+widthpad;
								bottom = page.getNumberOfRows().intValue()*cellHeight-
										(bkImage.getHeight().intValue()+bkImage.getRow().intValue())*cellHeight+
										heightpad;
								top = bkImage.getRow().intValue()*cellHeight+heightpad;
							}
							else
							{
								right = 	(page.getNumberOfColumns().intValue())*cellWidth-
											(bkImage.getWidth().intValue()+bkImage.getColumn().intValue())*cellWidth+
											widthpad;
								left = bkImage.getColumn().intValue()*cellWidth+widthpad;
								bottom = page.getNumberOfRows().intValue()*cellHeight-
										(bkImage.getHeight().intValue()+bkImage.getRow().intValue())*cellHeight+
										heightpad;
								
								top = bkImage.getRow().intValue()*cellHeight+heightpad;
								
								// When the bitmap is taller than its cell span, it is top-aligned
								// to its row. The bottom inset is then chosen so the layer height
								// equals the bitmap height, or becomes 0 if the padded inset had
								// already gone negative.
								if(heightpad < 0){
									top = bkImage.getRow().intValue()*cellHeight;
									if(bottom<0){
										bottom = 0;
									}else{
										bottom = page.getNumberOfRows().intValue() * cellHeight - top - imageBitmap.getBitmap().getHeight();
									}
								}
								// The same rule applies horizontally: a bitmap wider than its span
								// is left-aligned to its column, and the right inset keeps its
								// natural width or is clamped to 0.
								if(widthpad < 0){
									left = bkImage.getColumn().intValue()*cellWidth;
									if(right<0){
										right = 0;
									}else{
										right = (page.getNumberOfColumns().intValue()*cellWidth) - left - imageBitmap.getBitmap().getWidth();
									}
								}
							}
							bounds[index++] = new Rect(left, top, right, bottom);
						}
					}
				}
			}
		}
		
		// The factory is given the cell size so it can turn each element's grid position into a
		// pixel Rect. Below, left/top of that Rect are used as margins, and right/bottom as width
		// and height where a fixed size is set.
		ElementFactory viewElementsFactory = new ElementFactory(appContext,imgManager,cellWidth,cellHeight);
		
		RelativeLayout pageLayout = new RelativeLayout(appContext);
		pageLayout.setLayoutParams(new ViewGroup.LayoutParams(width, height));
		
		
		if(drawables != null && drawables.size()!=0)
		{
			Drawable[] layers = new Drawable[drawables.size()];
			drawables.toArray(layers);
			
			LayerDrawable bkDrawables = new LayerDrawable(layers);
			// The layer stack covers the whole page; each layer is then shrunk to its own cell
			// area by the insets computed above.
			bkDrawables.setBounds(new Rect(0,0,width,height));
			
			for(int layerIndex=0;layerIndex<drawables.size();layerIndex++)
			{
				int left = bounds[layerIndex].left;
				int top = bounds[layerIndex].top;
				int right = bounds[layerIndex].right;
				int bottom = bounds[layerIndex].bottom;
				
				bkDrawables.setLayerInset(layerIndex, left, top, right, bottom);
			}
			
			pageLayout.setBackgroundDrawable(bkDrawables);
			
		}
		
		
		if(page.getTextFeedback()!=null)
		{
			// Text feedback views keep their natural size and are only positioned by the Rect's
			// left/top.
			HashMap<FeedBackView,Rect> feedBackViews = viewElementsFactory.getElementViews("textfeedback", page.getTextFeedback());
			
			if(feedBackViews!=null && feedBackViews.size()!=0)
			{
				Set<FeedBackView> keySet = feedBackViews.keySet();
														
				
				for(FeedBackView curView : keySet)
				{
					Rect buttonRect = feedBackViews.get(curView);
					RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
							           android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT,
							           android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT);
					
					params.leftMargin = buttonRect.left;
					params.topMargin = buttonRect.top;
					pageLayout.addView(curView.getObjectView(),params);
					// Names and ids are paired by index, so the ids list must be at least as long
					// as the names list.
					long displayTime = curView.getDisplayTime();
								
					ArrayList<String> feedbackNames = curView.getDeviceFeedbacksName();
					ArrayList<BigInteger> feedbackIds = curView.getDevicewFeedbacksId();
					
					if(feedbackNames!=null && feedbackNames.size()!=0)
					{
						for(int i=0;i<feedbackNames.size();i++)
						{
							String feedbackName = feedbackNames.get(i);
							int feedbackId = feedbackIds.get(i).intValue();
							// Each feedback name gets its own TextFeedback bound to the same view,
							// so one view can show several device feedbacks.
							TextFeedback txtFeedback = new TextFeedback(feedbackId, feedbackName, "", curView.getObjectView(),displayTime);
							feedBackDevices.add(txtFeedback);
						}
						
					}
				}
			}
		}
		
		
		if(page.getVolumeFeedback()!=null)
		{
			HashMap<FeedBackView,Rect> feedBackViews = viewElementsFactory.getElementViews("volumefeedback", page.getVolumeFeedback());

			VolumeFeedback volFeedback;
			page.getVolumeFeedback();
			
			
			if(feedBackViews!=null && feedBackViews.size()!=0)
			{
				Set<FeedBackView> keySet = feedBackViews.keySet();
														
				
				for(FeedBackView curView : keySet)
				{
					Rect buttonRect = feedBackViews.get(curView);
					RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
							           android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT,
							           android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT);	
					params.leftMargin = buttonRect.left;
					params.topMargin = buttonRect.top;
					// Unlike the text views, the volume seek bar takes a fixed width from the
					// Rect's right field while its height wraps.
					params.width = buttonRect.right;
					
					long displayTime = curView.getDisplayTime();
					pageLayout.addView(curView.getVolumeSeekBar(),params);
					
					
					ArrayList<String> feedbackNames = curView.getDeviceFeedbacksName();
					ArrayList<BigInteger> feedbackIds = curView.getDevicewFeedbacksId();
					
					if(feedbackNames!=null && feedbackNames.size()!=0)
					{
						for(int i=0;i<feedbackNames.size();i++)
						{
							String feedbackName = feedbackNames.get(i);
							int feedbackId = feedbackIds.get(i).intValue();
							// Each VolumeFeedback shares the view's seek bar and display time.
							volFeedback = new VolumeFeedback(feedbackId, feedbackName, "", curView.getVolumeSeekBar(),displayTime);
							feedBackDevices.add(volFeedback);
							volFeedback = null;
						}
					}
				}
			}
		}
		
		
		
		
		if(page.getButton()!=null)
		{
			// Buttons, links and labels all add their recipient ids to pagedevices, so their
			// devices get connections in checkGatewayConnections.
			HashMap<iButton,Rect> buttonViews = viewElementsFactory.getElementViews("button", page.getButton());
			
			if(buttonViews!=null && buttonViews.size()!=0)
			{
				Set<iButton> keySet = buttonViews.keySet();
				
				for(iButton curButton : keySet)
				{
					ArrayList<Integer> recepients = curButton.getRecepientIds();
					
					if(recepients!=null && recepients.size()!=0)
					{
						for(int i=0;i<recepients.size();i++)
						{
							if(!pagedevices.contains(recepients.get(i)))
								pagedevices.add(recepients.get(i));
						}
					}
					
					Rect buttonRect = buttonViews.get(curButton);
					
					RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
							           android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT,
							           android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT);
					
					params.leftMargin = buttonRect.left;
					params.topMargin = buttonRect.top;
		            
		            pageLayout.addView(curButton.getButton(),params);		
				}
			}
		}
		
		if(page.getLink()!=null)
		{
			HashMap<iButton,Rect> linkViews = viewElementsFactory.getElementViews("link", page.getLink());
			
			if(linkViews!=null && linkViews.size()!=0)
			{
				Set<iButton> keySet = linkViews.keySet();

				for(iButton curButton : keySet)
				{
					ArrayList<Integer> recepients = curButton.getRecepientIds();
									
					if(recepients!=null && recepients.size()!=0)
					{
						for(int i=0;i<recepients.size();i++)
						{
							if(!pagedevices.contains(recepients.get(i)))
								pagedevices.add(recepients.get(i));
						}
					}
					
					Rect buttonRect = linkViews.get(curButton);
					
					RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
							           android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT,
							           android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT);
					
					params.leftMargin = buttonRect.left;
					params.topMargin = buttonRect.top;
		            
					pageLayout.addView(curButton.getButton(),params);		
				}
			}	
		}
		
		
		
		
		if(page.getLabel()!=null)
		{
			// Labels take extra sizing work so that wrapped text can use more height than one
			// line.
			HashMap<iButton,Rect> lblViews = viewElementsFactory.getElementViews("label", page.getLabel());
			
			if(lblViews!=null && lblViews.size()!=0)
			{
				Set<iButton> keySet = lblViews.keySet();
				
				for(iButton curView : keySet)
				{
					ArrayList<Integer> recepients = curView.getRecepientIds();
								
					if(recepients!=null && recepients.size()!=0)
					{
						for(int i=0;i<recepients.size();i++)
						{
							if(!pagedevices.contains(recepients.get(i)))
								pagedevices.add(recepients.get(i));
						}
					}
					
					Rect buttonRect = lblViews.get(curView);
		
					
					Rect boundText = new Rect();
				
					Paint textPaint = curView.getLabel().getPaint();
					textPaint.getTextBounds(curView.getLabel().getText().toString(), 0, curView.getLabel().getText().length(), boundText);
					
					curView.getLabel().measure(0, 0);
					RelativeLayout.LayoutParams params;
					
					int density = Utility.getDisplayDensity();
					
					
					// Estimate the label height so that wrapped text can span multiple rows
					
					int heightBound = (int) (curView.getLabel().getMeasuredHeight() + curView.getLabel().getMeasuredHeight() * (curView.getLabel().getTextSize()/density));
	
					
					int widthBound = curView.getLabel().getMeasuredWidth();
					
					// For labels, the Rect's right and bottom are the available width and height.
					int totalWidth = buttonRect.right;
					int totalHeight = buttonRect.bottom;

					int actualLabelTextHeight = 0;
					
					// Counts how many widths of totalWidth the overflow spans. For example,
					// widthBound 500 and totalWidth 200 give temp 300, then 100, so rowCount
					// becomes 2. The estimated height is then rounded up to whole cells.
					if(totalWidth < widthBound)
					{
						int temp = widthBound -  totalWidth;
						int rowCount = 1;
						
						while(temp > totalWidth)
						{
							temp = temp - totalWidth;
							rowCount ++;
						}
						
						actualLabelTextHeight = (int) Math.ceil((double) (rowCount*heightBound) / cellHeight);
						actualLabelTextHeight = cellHeight * actualLabelTextHeight;
					}
					else
					{
						actualLabelTextHeight = (int) Math.ceil((double) (1*heightBound) / cellHeight);
						actualLabelTextHeight = cellHeight * actualLabelTextHeight;
					}
					
					// When the text fits the width but the estimate reaches the cell height, the
					// label wraps its content. A centred label is padded on each side by half the
					// spare width; for example, (200-150)/2 = 25.
					if((totalWidth >= widthBound) && (actualLabelTextHeight >= totalHeight))
					{
						params = new RelativeLayout.LayoutParams(
								           android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT,
								           android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT);
						
						int padding = (totalWidth - widthBound)/2;
						
						if(curView.getLabel().getGravity() == Gravity.CENTER)
						{
							curView.getLabel().setPadding(padding, 0,padding, 0);
						}	
					}
					else
					{
						// Otherwise the label gets the fixed cell size if it fits the width, or if
						// the estimated height stays below the cell height. In the remaining case
						// it keeps the cell width and lets its height wrap.
						if(totalWidth >= widthBound)
						{
							params = new RelativeLayout.LayoutParams(buttonRect.right, buttonRect.bottom);
						}		
						else
						{
							if(totalWidth < widthBound && actualLabelTextHeight<totalHeight)
								params = new RelativeLayout.LayoutParams(buttonRect.right,buttonRect.bottom);
							else
								params = new RelativeLayout.LayoutParams(buttonRect.right,android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT);
						}
						
					}
					
					
					params.leftMargin = buttonRect.left;
					params.topMargin = buttonRect.top;
					
					// Multi-line mode lets text that is too wide wrap onto the extra rows
					// estimated above.
					curView.getLabel().setSingleLine(false);
		          
					pageLayout.addView(curView.getLabel(),params);				
				}
			}
		}
		
		if(page.getUrl()!=null)
		{
			HashMap<WebView,Rect> urlViews = viewElementsFactory.getElementViews("webview", page.getUrl());
			
			if(urlViews!=null && urlViews.size()!=0)
			{
				Set<WebView> keySet = urlViews.keySet();
														
				
				for(WebView curView : keySet)
				{
					Rect buttonRect = urlViews.get(curView);
					
					// Web views are sized exactly to their Rect.
					RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
							           buttonRect.right,buttonRect.bottom);
					
					params.leftMargin = buttonRect.left;
					params.topMargin = buttonRect.top;
					pageLayout.addView(curView,params);		
				}
			}
		}
		
		if(page.getEnableGestures())
		{
			// The gesture list holds both commands and delays; only Command entries contribute
			// recipient device ids.
			for(Gesture curgesture :  parentPanel.getGestures().getGesture())
			{
				List<Object> cmdList = curgesture.getCommandOrDelay();
															
				for(Object curGestObj : cmdList)
				{
					if(curGestObj instanceof Command)
					{
						Command ncommandobj = (Command)curGestObj;
																
						int deviceId = ncommandobj.getRecipient().getId().intValue();
						
						if(!pagedevices.contains(deviceId))
							pagedevices.add(deviceId);
					}
				}
			}
		}
	
		
		if(page.getEnableMotions())
		{
			// Motions are scanned the same way as gestures, and only when the page enables them.
			for(Motion curMotion :  parentPanel.getMotions().getMotion())
			{
				List<Object> cmdList = curMotion.getCommandOrDelay();
				
				for(Object curGestObj : cmdList)
				{
					if(curGestObj instanceof Command)
					{
						Command ncommandobj = (Command)curGestObj;
						
						int deviceId = ncommandobj.getRecipient().getId().intValue();
					
						if(!pagedevices.contains(deviceId))
							pagedevices.add(deviceId);
					}
				}
			}
		}
	
		
		return pageLayout;
	}

	
	/**
	 * This call blocks for 200 ms per registered feedback and then waits on every connect thread
	 * it starts. It must follow addPageLayout, whose lists it reads.
	 */
	public void checkGatewayConnections()
	{
		ArrayList<Integer> feedbackDeviceIds = null;
	
		if(feedBackDevices!=null && feedBackDevices.size()!=0 && fbManager!=null)
		{
			FeedbackDispatcher fbDispatcher = fbManager.getFeedbackDispatcher();
			// The dispatcher returns the ids of devices that have feedback; those ids decide
			// isFeedback for each connection below.
			feedbackDeviceIds = fbDispatcher.registerFeedBack(feedBackDevices,feedbackUpdater);
			
			for(int i=0;i<feedBackDevices.size();i++)
			{
				int feedbackId = feedBackDevices.get(i).getFeedbackId();
				String feedbackName = feedBackDevices.get(i).getFeedbackName();
				fbDispatcher.UpdateCurrentFeedbacks(feedbackId, feedbackName);
				
				try 
				{
					// Spaces the feedback updates 200 ms apart, so five feedbacks add at least one
					// second.
					Thread.sleep(200);
				} 
				catch (InterruptedException e) 
				{
					e.printStackTrace();
				}
				
			}
		}
		
		ArrayList<Thread> threadPool = new ArrayList<Thread>();	
		// Toggle elements are cleared before any connections are checked for the new page.
		InitApplication.buttonThreadOperations.clearToggleElements();
		
		if(pagedevices!=null && pagedevices.size()!=0)
		{
			for(Integer deviceId : pagedevices)
			{
				// The device list is looked up again for each page device id; the inner loop stops
				// at the first device with a matching id.
				Devices devices = (Devices) dataManager.getDataObjectModelById(null, appContext.getResources().getString(R.string.irule_devices), null);
				
				for(Device device : devices.getDevice())
				{
					if(device.getId().intValue()==deviceId)
					{
						Path devicePath =  device.getPath();
						
						// A device with a non-empty path gets a connection check. Otherwise a null
						// entry is stored for its id, and a later call treats that entry as
						// needing a new thread.
						if(devicePath!=null && device.getPath().getDataElement().size()>0)
						{
							
							List<DataElement> dataElements =  devicePath.getDataElement();
							DeviceDetails deviceDetails = new DeviceDetails(deviceId,dataElements.get(1).getName(),dataElements.get(2).getName(),dataElements.get(3).getName());
			    	
							// gateway type is held at position 0
							String gatewayType = (devicePath.getDataElement().get(0)).getName();
							String gatewayName = deviceDetails.getDeviceName();
							String protocolType = deviceDetails.getDeviceProtocol();
							int channelNumber = Integer.parseInt(deviceDetails.getDeviceChannel());
			    	
							// The lookup key is the upper-cased gateway type joined to the
							// upper-cased gateway name. If no connection is found under it,
							// nothing starts and the outer break still ends the search.
							GatewayConnection gatewayConnection = InitApplication.gatewayConnectionCollection.get(gatewayType.toUpperCase()+gatewayName.toUpperCase());
							
							if(gatewayConnection!=null)
							{
								String ipAddress = gatewayConnection.getCurrentIP();
								int port = gatewayConnection.getCurrentPort();
							
								boolean isFeedback = false;
								
								if(feedbackDeviceIds!=null && feedbackDeviceIds.size()!=0)
								{
									if(feedbackDeviceIds.contains(deviceId))
										isFeedback = true;
								}
							
								// First visit for this device id: a connect thread is started and
								// recorded, and the search ends.
								if(!InitApplication.gatewayConnections.containsKey(deviceId.intValue()))
								{
								    GatewayConnectThread gatewayConnector = new GatewayConnectThread(gatewayConnection, device.getName(),deviceId, protocolType,channelNumber,ipAddress,port,15000,isFeedback);
							    	Thread gatewayConnectThread = new Thread(gatewayConnector,"GatewayConnector -"+gatewayName.toUpperCase());
							    	threadPool.add(gatewayConnectThread);
							    	InitApplication.gatewayConnections.put(deviceId,gatewayConnector);
							    	gatewayConnectThread.start();
							    	
							    	break;
								}
							
								
								GatewayConnectThread gatewayConnectThread = InitApplication.gatewayConnections.get(deviceId);
							
								// An existing thread whose status is not "noconnect" is kept; it
								// is restarted only when the connection is no longer alive, and
								// feedback is started for feedback devices.
								if(gatewayConnectThread != null && !gatewayConnectThread.getGatewayConnection().getConnectionStatus().equalsIgnoreCase("noconnect"))
								{ 
									// Restart the connection if it has died
									if(!gatewayConnection.isConnectionAlive(String.valueOf(deviceId).toString()))
									{
		    		    	    	GatewayConnectThread gatewayConnector = new GatewayConnectThread(gatewayConnection, device.getName(),deviceId, protocolType,channelNumber,ipAddress,port,15000,isFeedback);
									Thread gatewayThread = new Thread(gatewayConnector,"GatewayConnector -"+gatewayName.toUpperCase());
									threadPool.add(gatewayThread);
									InitApplication.gatewayConnections.put(deviceId,gatewayConnector);
									gatewayThread.start();
									}
	    		    	    
									if(isFeedback)
									{
									    String deviceInfo = String.valueOf(deviceId).toString();
							    	
									    gatewayConnection.startDeviceFeedback(deviceInfo);
									}
									break;
								}
								
								// No usable connection thread: start a new one
								GatewayConnectThread gatewayConnector = new GatewayConnectThread(gatewayConnection, device.getName(),deviceId, protocolType,channelNumber,ipAddress,port,15000,isFeedback);
								Thread gatewayThread = new Thread(gatewayConnector,"GatewayConnector -"+gatewayName.toUpperCase());
								threadPool.add(gatewayThread);
								InitApplication.gatewayConnections.put(deviceId,gatewayConnector);
								gatewayThread.start();
							}
							break;
						}
						else
						{
							InitApplication.gatewayConnections.put(deviceId, null);
							break;
						}
					}
				}//end of for
			}//end of for
		
			try
			{
				// Each started thread is joined so that the method returns only after every
				// connect attempt finishes. An interrupt stops the waiting on the remaining
				// threads.
				for(Thread t : threadPool)
				{
					if(t.isAlive())
						t.join();
		    	}
			}
			catch(InterruptedException e)
			{
				e.printStackTrace();
			}
			
			threadPool.clear();
		}
			
		// Entrances run only after the connect threads are joined, also on a page without
		// devices.
		if(executeHomeEntrance)
		{
			// Each entrance runs once per flag setting, because the flag is reset right after the
			// call.
			StartApplicationLaunch.executeHomeEntrances();
			executeHomeEntrance = false;
		}
		
		if(executePageEntrances)
		{
			StartApplicationLaunch.executePageEntrance(pageEntranceName);
			executePageEntrances = false;
		}

	}
}
