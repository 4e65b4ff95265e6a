/*
 * Shows a popup menu of image-only items at the bottom of a given view and reports taps through
 * OnOptionsMenuInvokedListener. The item list starts empty and is replaced through setMenuItems
 * while the menu is hidden. displayOptionsMenu builds the PopupWindow once and fills one TableRow
 * with an inflated view per item. removeOptionsMenu dismisses the window and drops it, so the next
 * display rebuilds it from the current list. menuShowing tracks visibility and blocks list changes
 * while the menu is up.
 */
package com.melvirex.activity;

import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.melvirex.utils.ResourceStrings;
import com.melvirex.utils.Utility;

import java.util.ArrayList;

/**
 * The OptionsMenu is an implementation of a pop-up style menu when the option menu key
 * is pressed on the Android device. The purpose of this class is to be able to provides 
 * icon type options for screens where the option flavor is needed but graphics based
 * options are provided. 
 * 
 * The interface will provide feedback to the owning application through a call back function.
 * The caller will provide both the OnOptionsMenuInvokedListener through the constructor.
 * 
 *
 */
public class OptionsMenuDesign {
    
    /**
     * The interface provides a means to pass data back to the owning application. The user
     * will need to implement this listener to provide for action handling.
     *
     */
	public interface OnOptionsMenuInvokedListener {
	    /**
	     * Receives the tapped item before any dismissal happens.
	     */
	    public void MenuItemSelectedEvent(OptionsMenuItemDesign selection); 
	}  
	
	Context menuContext = null;
	boolean menuShowing = false;
	/**
	 * Defaults to closing the menu after a tap; setDismissOnPressed(false) keeps it open.
	 */
	boolean hideWhenSelected = true;
	int numberOfRows = 0;
	LayoutInflater inflater = null;
	/**
	 * Non-null while a popup exists; displayOptionsMenu builds nothing while it is set, so
	 * repeated calls do not stack windows.
	 */
	PopupWindow menuWindow = null;
    ArrayList<OptionsMenuItemDesign> menuItemsList;
    OnOptionsMenuInvokedListener menuListner = null;
    
    
    /**
     * Creates an options menu object. It requires both the menu context parent and the invoke listener to
     * be passed in.
     * @param context Parent context
     * @param menuistener InvocationListener for callbacks
     * @param inflater 
     */
    public OptionsMenuDesign(Context context, OnOptionsMenuInvokedListener menuistener,LayoutInflater inflater) {
    	menuListner = menuistener;
    	menuContext = context;
    	this.inflater = inflater;
    	 menuItemsList = new ArrayList<OptionsMenuItemDesign>();
    	}
    
    /**
     * Returns the visibly state of the menu.
     * @return True menu is visible else false
     */
    public boolean isShowing()
    {
    	return menuShowing;
    }
    
    /**
     * Allows the retention of the menu dialog even after a selection is made.
     * @param dismiss Boolean dismiss when selected
     */
    public void setDismissOnPressed(boolean dismiss)
    {
    	hideWhenSelected = dismiss;
    }
    
    /**
     * The method is provided to allow the setting of menu objects after the
     * construction of the menu. 
     * @param menuItems ArrayList menu items
     */
    public synchronized void setMenuItems(ArrayList<OptionsMenuItemDesign> menuItems)
    {
    	// Changes are ignored while the menu is showing, so the visible row keeps matching the
    	// list.
    	if (menuShowing == false) {
    		this.menuItemsList = menuItems;
    	}
    }
    
    /**
     * Removes the menu from the display.
     */
    public synchronized void removeOptionsMenu()
    {
    	// mark the menu as non-showing
    	menuShowing = false;
    	// seems redundant but it guarantees that it is not null, there shouldn't be any issues for removing
    	// an null object reference
    	if (menuWindow != null)
    	{
    		// ask the window to remove itself
    		menuWindow.dismiss();
    		// essentially, dump the object
    		menuWindow = null;
    	}
    }
    
    /**
     * Gives access to the internal widow display to display the option menu.
     * @param v View parent that displays in the popup options menu
     */
    public synchronized void displayOptionsMenu(View v)
    {
    	// mark the menu as showing
    	menuShowing = true;
    	    	
    	// get the number of items to display
        int noOfItems = menuItemsList.size();
        
        // A second call while a window exists only sets menuShowing again; the window and its row
        // are built once per display.
        if (menuWindow == null)
        {
            View menuView = inflater.inflate(R.layout.optionmenu, null); 
            
            // The popup is created non-focusable, so it does not take key focus from the activity.
            menuWindow = new PopupWindow(menuView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
             menuWindow.setAnimationStyle(android.R.style.Animation_Dialog);

            final String deviceName = android.os.Build.MANUFACTURER ;
            final String deviceModel = android.os.Build.MODEL;
            // Uses the height SettingsPage recorded once loading finished, otherwise asks Utility;
            // one manufacturer, matched by a name from ResourceStrings, gets a fixed 40.
            int statusBarHeight = (InitApplication.loaded)? SettingsPage.statusBarHeight:Utility.getStatusbarHeight();     

            if (deviceName.equalsIgnoreCase(ResourceStrings.getDeviceBarnesNobleName())) {
                statusBarHeight = 40;
            }

            double size = InitApplication.size;
            // Only diagonals from 7.0 up to, but not including, 7.5 inches get the status bar
            // height as a vertical offset, e.g. 7.2 is shifted while 6.9 and 8.0 sit flush at the
            // bottom.
            if (size >= 7.5) {
                 menuWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
              }
            else if (size < 7.0) {
                menuWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
            }
            else {
                 menuWindow.showAtLocation(v, Gravity.BOTTOM, 0, statusBarHeight);
               }
            
            
        	// The window is already shown at this point; the row added at the end fills the popup
        	// on screen.
        	TableLayout headLayout = (TableLayout) menuView.findViewById(R.id.options_menu_holder);
        	// clear the table so that it contains only the incoming items
        	headLayout.removeAllViews(); 
        	// All items go into a single row, so they lie side by side.
        	TableRow row = new TableRow(menuContext);
            row.setLayoutParams(new WindowManager.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            
            for(int i = 0; i < noOfItems; i++) { 
                final OptionsMenuItemDesign menuItem = menuItemsList.get(i); 
                View itemView = inflater.inflate(R.layout.optionitem, null); 
                ImageView img=(ImageView)itemView.findViewById(R.id.icon); 
                img.setImageResource(menuItem.getImage()); 
            
                // Each listener captures its own final menuItem, so a tap reports the item
                // belonging to that view.
                itemView.setOnClickListener(new View.OnClickListener() {  
                    @Override public void onClick(View v) {  
                        // record which item was selected
                    	menuListner.MenuItemSelectedEvent(menuItem);
                    	// if true then dismiss the menu
                    	if (hideWhenSelected) {
                    		removeOptionsMenu();
                    	}
                    }  
                }); 
                 
                row.addView(itemView); 
           
                } 
            
             headLayout.addView(row);           
        }
        
     }
}
