/*
 * Pairs a drawable resource id, which OptionsMenuDesign shows in the item's ImageView, with an
 * item id that the listener can tell items apart by.
 */
package com.melvirex.activity;

/**
 * The class provides a menu item that is used to define menu option objects. The purpose of this class
 * is to provide a definition resolution between the owning activity and the item quality.
 * 
 *
 */
public class OptionsMenuItemDesign {
    /**
     * The image that will be used with the specific menu item
     */
    private int imageId = -1;
    /**
     * The menu item identification
     */
    private int menuItemId = -1;
   
    /**
     * Sets image for the menu item
     * @param imgId The resource id of the graphical item
     */
    public void setImage(int imgId) {
        imageId = imgId;
    }
    
    /**
     * Retrieves the resource id of the graphical item
     * @return The resource id of the image 
     */
    public int getImage() {
        return imageId;
    }
    
    /**
     * Sets the menu item identifier
     * @param itemId The resource id of the menu item
     */
    public void setItemId(int itemId) {
    	// Both ids start at -1, so an item whose ids were never set reports -1 from its getters.
    	menuItemId = itemId;
    }
    
    /**
     * Retrieves the resource id of the menu item
     * @return The resource id of the menu item
     */
    public int getItemId() {
    	// Returns -1 when setItemId was never called.
    	return menuItemId;
    }
     
}
