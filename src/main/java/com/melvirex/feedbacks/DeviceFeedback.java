/*
 * Base for one device feedback entry: it stores the id, name, type string and an active flag, and
 * subclasses supply the value, view and display time. The constants name the text, volume and
 * combined kinds.
 */
package com.melvirex.feedbacks;

public abstract class DeviceFeedback implements FeedBackObjectInterface
{

	public static final String FEEDBACK_VOLUME = "VOLUME_FEEDABCK";
	public static final String FEEDABCK_TEXT = "TXT_FEEDBACK";
	public static final String FEEDBACK_BOTH = "FEEDBACK_ALL";
	
	private int feedback_id = 0;
	private String feedback_type = FEEDABCK_TEXT;
	private String feedback_name = null;
	/**
	 * Starts false; only subclasses can change it, through setFeedbackStatus.
	 */
	private boolean feedback_active = false;
	
	public DeviceFeedback(int feedback_id,String feedback_name,String feedback_type)
	{
		this.feedback_id = feedback_id;
		this.feedback_name = feedback_name;
		this.feedback_type = feedback_type;
	}

	@Override
	public int getFeedbackId() {
		
		return feedback_id;
	}

	@Override
	public String getFeedbackType() {
		return feedback_type;
	}
	@Override
	public boolean getFeedbackStatus(){
		return feedback_active;
	}
	@Override
	public String getFeedbackName(){
		return feedback_name;
	}
	protected void setFeedbackStatus(boolean value){
		feedback_active = value;
	}
}
