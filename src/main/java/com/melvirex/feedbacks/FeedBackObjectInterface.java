/*
 * Read-only view of one feedback entry: id, active status, type, name, value, target View and
 * display time.
 */
package com.melvirex.feedbacks;

import android.view.View;

public interface FeedBackObjectInterface {
	
	public int getFeedbackId();
	public boolean getFeedbackStatus();	
	public String getFeedbackType();
	public String getFeedbackName();
	public String getFeedbackvalue();
	public View getFeedbackView();
	public long getFeedbackDisplayTime();
}
