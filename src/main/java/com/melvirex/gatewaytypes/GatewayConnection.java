package com.melvirex.gatewaytypes;

import java.util.List;

/**
 * This is the contract every gateway type meets. Device ids are passed as strings, GC1006 parses
 * them as integers, and the status strings are the Gateway constants.
 */
public interface GatewayConnection 
{
	/**
	 * GC1006 answers this through isConnected, which also sets the status to not connected when it
	 * returns false.
	 */
	public boolean isConnectionAlive(String deviceID);

	/**
	 * Gets the connection status.
	 */
	public String getConnectionStatus();
	
	/**
	 * Gets Gateway name.
	 */
	public String getGatewayName();
	
	/**
	 * Gets Gateway type.
	 */
	public String getGatewayType();

	/**
	 * Gets Current Gateway IP address.
	 */
	public String getCurrentIP();
	
	/**
	 * Gets Current port number
	 */
	public int getCurrentPort();
	
	/**
	 * Returns all Chanel Names.
	 */
	public List<String> getChannelNames();
	
	/**
	 * Returns Gateway Device List.
	 */
	public List<Integer> getGetwayDevices();
	
	/**
	 * Close Gateway Connection 
	 */
	public void closeConnection(String deviceId, boolean isDelete);
	
	/**
	 * Reconnect Gateway device
	 */
	public boolean reconnectDevice(String deviceId);
	
	/**
	 * Creates device connector
	 */
	public boolean createDeviceConnector(String deviceName, String deviceId, String channelType, int channel, String ipAddress, int port, boolean isFeedback);
	
	/**
	 * Send data to Device.
	 */
	public String sendData(String deviceId, byte[] deviceCommand, int timeout);
	
	/**
	 * Sets Current Gateway IP address.
	 */
	public void setIPAddress(String currentIP);
	
	/**
	 * Sets Current Gateway port number.
	 */
	public void setPort(int currentPort);
	
	/**
	 * Returns Gateway Device detail.
	 */
	public GWDeviceDetails getDeviceDetails(String devId);
	
	/**
	 * Removes device from gateway.
	 */
	public void removeDeviceFromGateway(String deviceId);

	/**
	 * Set Gateway Device and its details.
	 */
	public void setGatewayDevice(int deviceId, String deviceName, String deviceProtocol, String deivceChannel);
	
	/**
	 * Set New Gateway Name.
	 */
	public void setNewGatewayName(String newName);
	
	/**
	 * Send Feedback message to Device
	 */
	public void startDeviceFeedback(String deviceId);
	
	/**
	 * Set User details of Device.
	 */
	public void setDeviceCredentials(String userName, String password);
	
	/**
	 * Returns Device User
	 */
	public String getDeviceUser();
	
	/**
	 * Returns Device Password
	 */
	public String getDevicePassword();
	
	/**
	 * Gateway keeps these settings in fields, while GC1006 returns fixed values and ignores the
	 * setters.
	 */
	public String getCurrentMacAddress();
	
	public boolean isWOLEnabled();
	
	public int getWOLDelay();
	
	public void setCurrentMacAddress(String macAddress);
	
	public void setWOLEnabled(boolean enableWOL);

	public void setWOLDelay(int wolDelay);
}
