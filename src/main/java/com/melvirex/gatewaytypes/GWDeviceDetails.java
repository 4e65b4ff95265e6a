package com.melvirex.gatewaytypes;

/**
 * The Class stores the details of the device
 */
public class GWDeviceDetails
{
	
	/** The Device Id */
	private int devid;
	
	/** The Device Name */
	private String devName;
	
	/** The Device Protocol */
	private String devProtocol;
	
	/** The Device Channel */
	private String devChannel;
	
	/** The Device to send Feedback */
	private boolean isFeedback;
	
	/**
	 * GWDeviceDetails contsructor
	 * @param deviceId Device Id
	 * @param deviceName Device Name
	 * @param deviceProtocol Device Protocol
	 * @param deivceChannel Device Channel
	 * @param feed Device Feedback
	 */
	public GWDeviceDetails(int deviceId, String deviceName, String deviceProtocol, String deivceChannel, boolean feed)
	{
		// All fields are set only here, and the class has no setters. GC1006 passes the channel
		// type as the protocol and the channel number as text. setGatewayDevice always stores
		// feedback as false.
		this.devid = deviceId;
		this.devName = deviceName;
		this.devProtocol = deviceProtocol;
		this.devChannel = deivceChannel;
		this.isFeedback = feed;
	}
	
	/**
	 * Returns Device Id
	 * @return int
	 */
	public int getDeviceId()
	{
		return devid;
	}
	
	/**
	 *  Returns Device Name
	 * @return String
	 */
	public String getDeviceName()
	{
		return devName;
	}
	
	/**
	 *   Returns Device protocol
	 * @return String
	 */
	public String getDeviceProtocol()
	{
		return devProtocol;
	}
	
	/**
	 * Returns Device Channel
	 * @return String
	 */
	public String getDeviceChannel()
	{
		return devChannel;
	}
	
	/**
	 * Return is Feedback Device
	 * @return boolean
	 */
	public boolean isFeeedbackDevcie()
	{
		return isFeedback;
	}
}
