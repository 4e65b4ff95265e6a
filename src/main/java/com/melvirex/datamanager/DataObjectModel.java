package com.melvirex.datamanager;

/**
 * Subclasses whose getCategoryId returns null share one cache slot per class in DataManager.
 */
public abstract class DataObjectModel {

	// This method should return the ID attribute of the respective view
	public abstract String getCategoryId();
	// This method should return the TYpe of the respective view
	public abstract String getCategoryName();
	// This method should return the ishome attribute of the respective view
	public abstract boolean isHome();
	// This method should return the ishide attribute of the respective view
	public abstract boolean isHidden();
}
