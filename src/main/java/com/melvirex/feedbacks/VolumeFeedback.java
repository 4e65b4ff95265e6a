/*
 * Volume kind of DeviceFeedback, built like TextFeedback but with its type fixed to the volume
 * constant; it carries a value string, a target View and a display time.
 */
package com.melvirex.feedbacks;

import android.view.View;

public class VolumeFeedback extends DeviceFeedback
{

	private String feedbackvalue = "";
	private View objectView = null;
	private long displayTime = 0;
	
	public VolumeFeedback(int feedback_id,String feedback_name,String feedback_value,View curView,long displayTime)
	{
		super(feedback_id,feedback_name,FEEDBACK_VOLUME);
		this.feedbackvalue = feedback_value;
		this.objectView = curView;
		this.displayTime = displayTime; 
 	}
	
	@Override
	public String getFeedbackvalue()
	{
		return feedbackvalue;
	}

	/**
	 * Public so code holding a VolumeFeedback can set the active flag kept in the base class.
	 */
	@Override
	public void setFeedbackStatus(boolean status){
		super.setFeedbackStatus(status);
	}
	@Override
	public View getFeedbackView(){
		return this.objectView;
	}
	
	@Override
	public String getFeedbackName(){
		return super.getFeedbackName();
	}
	@Override
	public int getFeedbackId(){
		return super.getFeedbackId();
	}
	@Override
	public long getFeedbackDisplayTime(){
		return this.displayTime;
	}

}
