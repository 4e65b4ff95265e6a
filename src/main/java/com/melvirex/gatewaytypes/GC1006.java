package com.melvirex.gatewaytypes;

import com.melvirex.activity.StartApplicationLaunch;
import com.melvirex.protocols.TCPConnection;
import com.melvirex.protocols.TCPConnectionManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * This class implements the Gateway connection for the Global Cache 6 port gateway.
 * It supports the GC-100-6 device gateway connection over IR and RS232 channels.
 */
public class GC1006 extends Gateway
{
	/** Gateway Type */
	private static final String gatewayType = "GC-100-6";
	
	/** The instance of messageId */
	private static int messageId = 0;
	
	/** List of Channels available in the gateway */
	private List<String> gatewayChannel = new ArrayList<String>();
	
	/** Gateway Name  */
	private String gatewayName = "";
	
	/** IP Address */
	private String IP = "";
	
	/** Current port */
	private int curPort = 0;
	
	/** irport number */
	private int irport = 4998;
	
	/** RS232 port */
	private int rsport = 4999;
	
	/** Stores connected Index and type of the device */
	private HashMap<String, String> deviceMap = new HashMap<String, String>();
	
	/** Holds device details */
	private HashMap<String, GWDeviceDetails> deviceDetail = new HashMap<String, GWDeviceDetails>();
	
	/** Holds the list of device connection */
	private HashMap<String, TCPConnection> irDevices = new HashMap<String, TCPConnection>();
	
	/** T C P connection Manager */
	private TCPConnectionManager tcpManager = null;
	
	/** Connection Status */
	private String connectionStatus = GATEWAY_NOTCONNECT;
	
	/** Device Feedback */
	private HashMap<String, Boolean> deviceFeedbacks = null;
	
	/** Array containing the assigned device id */
	private ArrayList<Integer> gatewayAssignedDevice = null;
	
	/**
	 * Constructor of GC1006 class
	 * @param gatewayName name of the Gateway
	 * @param Ip IP address 
	 * @param port number
	 */
	public GC1006(String gatewayName, String Ip, int port)
	{
		// The name, channel list, address and manager are set here; the port argument is not used,
		// since IR and RS232 connections always use irport and rsport.
		this.gatewayName = gatewayName;
		// These two entries are the only channel types that createDeviceConnector maps to a port.
		gatewayChannel.add("IR");
		gatewayChannel.add("RS232");
		this.IP = Ip;
		this.tcpManager = TCPConnectionManager.getTCPConnectionManager();
		deviceFeedbacks = new HashMap<String, Boolean>();
		gatewayAssignedDevice = new ArrayList<Integer>();
	}
	
	/**
	 * Gets Gateway Name.
	 */
	public String getGatewayName()
	{
		return gatewayName;
	}
	
	/**
	 * Sets Gateway Name.
	 */
	public void setNewGatewayName(String name)
	{
		this.gatewayName = name;
	}
	
	/**
	 * Returns the Current Gateway type
	 */
	public String getGatewayType()
	{
		return gatewayType;
	}
	
	/**
	 * Returns the current IP address
	 */
	public String getCurrentIP()
	{
		return IP;
	}
	
	/**
	 * Gets the Current port number.
	 */
	public int getCurrentPort()
	{
		// This always returns 0; the port actually in use is kept in curPort.
		return 0;
	}
	
	/**
	 * Sets the IP address
	 */
	public void setIPAddress(String IPAddress)
	{
		IP = IPAddress;
	}
	
	/**
	 * Sets the Device credentials
	 */
	public void setDeviceCredentials(String userName, String password) {	}
	
	/**
	 * Gets the Device User Name
	 */
	public String getDeviceUser(){return null;}
	
	/**
	 * Gets device password
	 */
	public String getDevicePassword(){return null;}
	
	/**
	 * Set Port
	 */
	public void setPort(int currentPort)
	{ }

	/**
	 * Returns Connection Status
	 */
	public synchronized String getConnectionStatus()
	{
		// One status covers the whole gateway, so the last device to connect, fail or close sets
		// it for all of them.
		return connectionStatus;
	}
	
	/**
	 * Returns the channel names of the gateway
	 */
	public List<String> getChannelNames()
	{
		return gatewayChannel;
	}
	
	/**
	 * List of all device indexes assigned to the gateway
	 */
	public List<Integer> getGetwayDevices()
	{
		// Sorts the live list in place and returns it, so callers see later additions and
		// removals.
		Collections.sort(gatewayAssignedDevice);
		return gatewayAssignedDevice;
	}
	
	
	/**
	 * Sets Gateway device.
	 */
	public void setGatewayDevice(int deviceId, String deviceName, String deviceProtocol, String deivceChannel) {
	
		// The id is added only once, however often a device is registered.
		if(!gatewayAssignedDevice.contains(deviceId))
		{
			gatewayAssignedDevice.add(deviceId);
		}
			// This records details only, with feedback off; no connection or deviceMap entry is
			// made, so isConnected stays false until createDeviceConnector runs.
			GWDeviceDetails devDetails = new GWDeviceDetails(deviceId, deviceName, deviceProtocol,
					deivceChannel, false);
			deviceDetail.put(String.valueOf(deviceId), devDetails);
	}
	/**
	 * Returns Device detail.
	 */
	public GWDeviceDetails getDeviceDetails(String devId) {
		if (deviceDetail.containsKey(devId)) {
			return deviceDetail.get(devId);
		}
		return null;
	}
	
	
	/**
	 * Removes device from a gateway.
	 */
	public void removeDeviceFromGateway(String deviceId) {
		// deviceMap maps an id to "type_channel" and irDevices uses "id_type_channel"; for
		// example, device "7" on IR channel 2 is "IR_2" and "7_IR_2".
		if (deviceMap.containsKey(deviceId)) {
			String key=deviceId + "_" + deviceMap.get(deviceId);
			deviceDetail.remove(deviceId);
			irDevices.remove(key);
			deviceFeedbacks.remove(deviceId);
			deviceMap.remove(deviceId);
		}
		if (gatewayAssignedDevice != null) {
			for (int index = 0; index < gatewayAssignedDevice.size(); index++) {
				int id = gatewayAssignedDevice.get(index);
				// A deviceId that is not numeric throws NumberFormatException here.
				if (id == Integer.valueOf(deviceId).intValue()) {
					gatewayAssignedDevice.remove(index);
				}
			}
		}
	}
	/**
	 * Check Gateway Connection
	 */
	public boolean isConnected(String deviceId)
	{
		// For a missing or dead connection this also sets the gateway-wide status to not
		// connected, even if other devices are still up.
		if(deviceMap.containsKey(deviceId)){
		String key = deviceId + "_" + deviceMap.get(deviceId);
		TCPConnection	tcpConnection = irDevices.get(key);
		if (tcpConnection != null && tcpConnection.isConnectionAlive()) {
		return true;
		}
		}
		connectionStatus = GATEWAY_NOTCONNECT;
		return false;
	}
	
	/**
	 * Close Gateway connection
	 */
	public void closeConnection(String deviceId, boolean isDelete)
	{
		if (deviceMap.containsKey(deviceId)) {

			boolean isConnected = isConnected(deviceId);
			String key = deviceId + "_" + deviceMap.get(deviceId);
			if (isConnected) {
				// The close uses this device's own connection's address and port.
				tcpManager.closeConnection(irDevices.get(key).getIPAddress(), irDevices.get(key).getPort());
				connectionStatus=GATEWAY_NOTCONNECT;
			}
			if (isDelete) {
				deviceDetail.remove(deviceId);
				irDevices.remove(key);
				deviceFeedbacks.remove(deviceId);
				deviceMap.remove(deviceId);
			}
		}
		if (isDelete) {
			if (gatewayAssignedDevice != null) {
				for (int index = 0; index < gatewayAssignedDevice.size(); index++) {
					int id = gatewayAssignedDevice.get(index);
					// A deviceId that is not numeric throws NumberFormatException when isDelete is
					// true.
					if (id == Integer.valueOf(deviceId).intValue()) {
						gatewayAssignedDevice.remove(index);
					}
				}
			}
		}
	}
	
	
	public boolean isConnectionAlive(String deviceId)
	{
		return isConnected(deviceId);
	}
	
	/**
	 * Function to create device connector
	 */
	public boolean createDeviceConnector(String deviceName, String deviceId, String channelType, int channel, String ipAddress, int port, boolean isFeedback)
	{
		int soport = 0;
		String oldIp = ipAddress;
		// An empty gateway address takes the caller's address; after a successful connect, IP is
		// overwritten with ipAddress in any case.
		if(IP.equalsIgnoreCase(""))
		{
			IP = ipAddress;
		}
		boolean created = false;
		// A null channel type returns false and leaves the status unchanged.
		if(channelType != null)
		{
			if(channelType.equalsIgnoreCase("IR"))
			{
				soport = irport;
			}
			else if(channelType.equalsIgnoreCase("RS232"))
			{
				soport = rsport;
			}
			
			curPort = soport;
			
			// For a device already mapped, the address of its current connection is passed as the
			// old address so the manager gets both old and new endpoints.
			if(deviceMap.containsKey(deviceId))
			{
				String key = deviceId + "_" + deviceMap.get(deviceId);
				TCPConnection	curTCPConnection = irDevices.get(key);
				oldIp = curTCPConnection.getIPAddress();
			}
			connectionStatus=GATEWAY_CONNECTING;
			// deviceId must be numeric, or Integer.valueOf throws NumberFormatException; the
			// timeout given to the manager is 2000.
			TCPConnection tcpConnection = tcpManager.getTCPConnection(Integer.valueOf(deviceId), oldIp, soport, ipAddress, soport, 2000, isFeedback);
			if(tcpConnection != null)
			{
				IP = ipAddress;
				String key = deviceId + "_" + channelType + "_" + channel;
				
				// The previous entry for this device is dropped first, so moving to another
				// channel leaves exactly one entry.
				if(deviceMap.containsKey(deviceId))
				{
					key = deviceId + "_" + deviceMap.get(deviceId);
					deviceMap.remove(deviceId);
				}
				
				if(irDevices.containsKey(key))
				{
					irDevices.remove(key);
				}
				
				// The feedback flag is cleared and then set again only when isFeedback is true.
				if(deviceFeedbacks.size() != 0)
				{
					if(deviceFeedbacks.containsKey(deviceId))
						deviceFeedbacks.remove(deviceId);
				}
				key = deviceId + "_" + channelType + "_" + channel;
				deviceMap.put(deviceId, channelType + "_" + channel);
				if(!gatewayAssignedDevice.contains(Integer.valueOf(deviceId).intValue()))
				{
					gatewayAssignedDevice.add(Integer.valueOf(deviceId).intValue());
				}
				GWDeviceDetails devDetails = new GWDeviceDetails(Integer.valueOf(deviceId), deviceName, channelType, String.valueOf(channel), isFeedback);
				deviceDetail.put(deviceId, devDetails);
				irDevices.put(key, tcpConnection);
				if(isFeedback)
				{deviceFeedbacks.put(deviceId, true);}
				
				connectionStatus=GATEWAY_CONNECTED;
				created = true;
			}
			else {
				connectionStatus=GATEWAY_NOTCONNECT;
			}
		}
		return created;
	}
	
	/**
	 * Start Device feedback
	 */
	public void startDeviceFeedback(String deviceId)
	{
		// This does nothing for a device that already has feedback enabled.
		if(deviceFeedbacks != null)
		{
			if(!deviceFeedbacks.containsKey(deviceId))
			{
				deviceFeedbacks.put(deviceId, true);
				reconnectDevice(deviceId);
			}
		}
	}
	
	/**
	 * Calls to send data to Device
	 */
	public String sendData(String deviceId, byte[] command, int timeout)
	{
		ByteArrayOutputStream dataToSend = new ByteArrayOutputStream();
		String response = null;
		try
		{
			if(deviceMap.containsKey(deviceId))
			{
				String key = deviceId + "_" + deviceMap.get(deviceId);
				// The key begins with the device id, so a match is never at index 0 and "> 0"
				// means the type is present.
				if(key.indexOf("IR") > 0)
				{
					// The counter is shared by all instances and runs 1 to 65534, then wraps to 0;
					// for example, 65534 becomes 65535 % 65535 = 0.
					messageId = ++messageId%65535;
					String channel = deviceMap.get(deviceId);
					
					// For example, "IR_3" gives channel "3".
					channel = channel.substring(channel.lastIndexOf('_') + 1);
					
					dataToSend.write(("sendir,2:"+channel+","+messageId+",").getBytes("UTF8"));
					dataToSend.write(command);
					// Each IR command ends with CR LF.
					dataToSend.write(new byte[]{13,10});
					
				}
				
				if (key.indexOf("RS232") > 0) {
					dataToSend.write(command);
				}
				
				TCPConnection tcpConnection = irDevices.get(key);
				if (tcpConnection != null && tcpConnection.isConnectionAlive()) {
					

					// Devices registered with feedback always send with a timeout of 0, whatever
					// the caller passed.
					if (deviceFeedbacks.size() != 0) {
						Boolean devFeedback = deviceFeedbacks.get(deviceId);
						if (devFeedback != null) {
							boolean isFeedback = devFeedback.booleanValue();
							if (isFeedback) {
								timeout = 0;
							}
						}
					}

					response = tcpConnection.sendData(dataToSend.toByteArray(), timeout, false);
					
				}
				// A null response or one starting with "Error" triggers a single reconnect and
				// resend; a second failure calls createSocketProgressBar.
				if (response == null || response.startsWith("Error")) {
					connectionStatus=GATEWAY_NOTCONNECT;
					boolean isReconnect = reconnectDevice(deviceId);

					if (isReconnect) {
						TCPConnection retryConnection = irDevices.get(key);

						if (deviceFeedbacks.size() != 0) {
							Boolean devFeedback = deviceFeedbacks.get(deviceId);
							if (devFeedback != null) {
								boolean isFeedback = devFeedback
										.booleanValue();
								if (isFeedback) {
									timeout = 0;
								}
							}
						}

						response = retryConnection.sendData(dataToSend.toByteArray(), 
								timeout, false);
					}
					if (response == null || response.startsWith("Error")) {
						connectionStatus=GATEWAY_NOTCONNECT;
						StartApplicationLaunch.createSocketProgressBar();
					}
				}
			}
		}catch (UnsupportedEncodingException e){
		}catch (IOException e){	}
		// This returns the connection's result for the send; it is null for an unknown device or
		// if a write failed.
		return response;
	}
	
	/**
	 * Calls to Reconnect the Device.
	 */
	public boolean reconnectDevice(String deviceId)
	{
		connectionStatus=GATEWAY_CONNECTING;
		if(deviceMap.containsKey(deviceId))
		{
			String key = deviceId + "_" + deviceMap.get(deviceId);
			TCPConnection	tcpConnection = irDevices.get(key);
			// The reconnect targets the current gateway IP, which is the address from the last
			// successful createDeviceConnector.
			String newIPAddress = IP;
			String oldIPAddress = tcpConnection.getIPAddress();
			int newPort = 0;
			int oldPort = 0;
			
			if(key.indexOf("IR") > 0)
			{
				newPort = irport;
				oldPort = newPort;
			}
			else if(key.indexOf("RS232") > 0)
			{
				newPort = rsport;
				oldPort = newPort;
			}
			boolean isFeedback = false;
			
			if(deviceFeedbacks.size() != 0)
			{
				Boolean devFeedback = deviceFeedbacks.get(deviceId);
				if(devFeedback != null)
					isFeedback = devFeedback.booleanValue();
			}
			tcpConnection = tcpManager.getTCPConnection(Integer.valueOf(deviceId), oldIPAddress, oldPort, newIPAddress, newPort, 2000, isFeedback);
			
			if(tcpConnection != null)	
			{
				irDevices.remove(key);
				irDevices.put(key, tcpConnection);
				connectionStatus=GATEWAY_CONNECTED;
				return true;
			}
			// If the reconnect fails, the device's map, details, feedback and connection entries
			// are dropped, but its id stays in gatewayAssignedDevice.
			deviceDetail.remove(deviceId);
			deviceMap.remove(deviceId);
			deviceFeedbacks.remove(deviceId);
			irDevices.remove(key);
		}
		connectionStatus=GATEWAY_NOTCONNECT;
		return false;
	}
	
	/**
	 * These overrides ignore the base WOL fields, so setCurrentMacAddress never stores a MAC here,
	 * and sendEnableWOL would find an empty one.
	 */
	public String getCurrentMacAddress(){return null;}//not implemented for Global Cache Gateway
	
	public boolean isWOLEnabled(){return false;}//not implemented for Global Cache Gateway
	
	public int getWOLDelay(){return 0;}//not implemented for Global Cache Gateway
	
	public void setCurrentMacAddress(String macAddress){}//not implemented for Global Cache Gateway
	
	public void setWOLEnabled(boolean isEnabled){}//not implemented for Global Cache Gateway
	
	public void setWOLDelay(int delay){}//not implemented for Global Cache Gateway
	
}
