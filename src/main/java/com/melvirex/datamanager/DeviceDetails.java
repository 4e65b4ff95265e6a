/*
 * DeviceDetails is an immutable holder of a device's id, name, protocol and channel, defaulting
 * the channel when none is given.
 */
package com.melvirex.datamanager;

/**
 * This class is used to store Device's name, channel, protocol and device id.
 */
public class DeviceDetails {

	private String deviceName;
	private String deviceProtocol;
	private String deviceChannel;
	private int deviceId;
	
	public DeviceDetails(int devId,String devName, String devProtocol, String devChannel) {
		deviceName = devName;
		deviceProtocol = devProtocol;
		// A null or empty channel is stored as "1", so getDeviceChannel never returns null or "".
		if (devChannel == null || devChannel.equals("")) {
			devChannel = "1";
		}
		deviceChannel = devChannel;
		deviceId =devId;
	}
	public String getDeviceName()
	{
		return deviceName;
	}
	public String getDeviceProtocol()
	{
		return deviceProtocol;
	}
	public String getDeviceChannel()
	{
		return deviceChannel;
	}
	public int getDeviceId()
	{
		return deviceId;
	}
}
