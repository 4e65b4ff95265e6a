/*
 * Carries the parts of one device feedback: the hex string, id, text and volume codes with their
 * values, device type, and the related feedback data objects. Everything is set once in the
 * constructor and read back through getters, with no setters.
 */
package com.melvirex.feedbacks;

import com.melvirex.data.feedback.DeviceTextFeedbackValue;
import com.melvirex.data.feedback.DeviceVolumeFeedbackValue;

public class FeedbackDetails {

	private String feedbackHexString;
	private int feedbackId;
	private String feedbackTextCode;
	private String feedbackTextValue;
	private String feedbackVolCode;
	private String feedbackVolValue;
	private String feedbackDeviceType;
	private boolean feedbackStatus = false;
	/**
	 * Fully qualified because this package has its own DeviceFeedback class with the same simple
	 * name.
	 */
	private com.melvirex.data.feedback.DeviceFeedback devFeedback;
	private DeviceVolumeFeedbackValue devVolumeFeedback;
	private DeviceTextFeedbackValue devTextFeedback;
	
	public FeedbackDetails(String hexValue,int feedbackId,String txtCode,String txtValue,
			String volCode,String volValue,String deviceType,com.melvirex.data.feedback.DeviceFeedback devFeedbacks,
			DeviceTextFeedbackValue devTextFeedbacksValue,DeviceVolumeFeedbackValue devVolumeFeedbackValue,boolean volFeedbackStatus){
		
		this.feedbackHexString = hexValue;
		this.feedbackId = feedbackId;
		this.feedbackTextCode = txtCode;
		this.feedbackTextValue = txtValue;
		this.feedbackVolCode = volCode;
		this.feedbackVolValue = volValue;
		this.feedbackDeviceType = deviceType;
		this.devFeedback = devFeedbacks;
		this.devVolumeFeedback = devVolumeFeedbackValue;
		this.devTextFeedback = devTextFeedbacksValue;
		// The volFeedbackStatus argument is what getFeedbackStatus later returns.
		this.feedbackStatus = volFeedbackStatus;
		
	}
	
	public String getFeedbackTextCode(){
		return this.feedbackTextCode;
	}
	public String getFeedbackTextValue(){
		return this.feedbackTextValue;
	}
	public String getFeedbackVolCode(){
		return this.feedbackVolCode;
	}
	public String getFeedbackVolValue(){
		return this.feedbackVolValue;
	}
	public String getFeedbackHexString(){
		return this.feedbackHexString;
	}
	public int getFeedbackId(){
		return this.feedbackId;
	}
	/**
	 * Returns the deviceType constructor argument.
	 */
	public String getFeedbackType() {
		return this.feedbackDeviceType;
	}
	public com.melvirex.data.feedback.DeviceFeedback getDeviceFeedback(){
		return this.devFeedback;
	}
	public DeviceVolumeFeedbackValue getDeviceVolumeFeedback(){
		return this.devVolumeFeedback;
	}
	public DeviceTextFeedbackValue getDeviceTextFeedback(){
		return this.devTextFeedback;
	}
	public boolean getFeedbackStatus(){
		return this.feedbackStatus;
	}
}
