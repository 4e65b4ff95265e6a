/*
 * Text kind of DeviceFeedback: its type is fixed to the text constant, and the constructor adds
 * the value string, the View it targets and a display time.
 */
package com.melvirex.feedbacks;

import android.view.View;

public class TextFeedback extends DeviceFeedback
{

	private String feedbackvalue = "";
	private View objectView = null;
	private long displayTime = 0;
	
	public TextFeedback(int feedback_id,String feedback_name,String feedback_value,View curView,long feedBackDisplayTime)
	{
		super(feedback_id,feedback_name,FEEDABCK_TEXT);
		this.feedbackvalue = feedback_value;
		this.objectView = curView;
		this.displayTime = feedBackDisplayTime;
	}
	
	@Override
	public String getFeedbackvalue()
	{
		return feedbackvalue;
	}

	/**
	 * Widens the inherited protected setter to public so code holding a TextFeedback can mark it
	 * active.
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
