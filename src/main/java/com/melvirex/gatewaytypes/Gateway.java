package com.melvirex.gatewaytypes;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.List;

/**
 * This base class gives defaults, a not-connected status and null or zero values, which subclasses
 * override. It also stores the Wake-On-Lan settings and can send the packet.
 */
public class Gateway implements GatewayConnection
{
	
	/** The Gateway Connected */
	public static final String GATEWAY_CONNECTED = "connected";
	
	/** The Gateway Connecting */
	public static final String GATEWAY_CONNECTING = "connecting";
	
	/** The Gateway Not Connect*/
	public static final String GATEWAY_NOTCONNECT = "noconnect";
	
	/**
	 * This is the UDP port the Wake-On-Lan packet is broadcast to.
	 */
	private static final int PORT = 9;
	
	/**
	 * Whether Wake-On-Lan is enabled for the device
	 */
	protected boolean enableWOL = false;
	
	/**
	 * The delay to apply after sending WOL before contacting device
	 */
	protected int wolDelay = 0;
	
	/**
	 * The Mac address of the device
	 */
	protected String macAddress = "";
	
	/**
	 * CHeck Gateway Connection Status
	 */
	public String getConnectionStatus()
	{return GATEWAY_NOTCONNECT;}
	
	/**
	 * Return Gateway Name
	 */
	public String getGatewayName()
	{return null;}
	
	/**
	 *  Returns Gateway Type
	 */
	public String getGatewayType()
	{return null;}
	
	/**
	 * Returns Current IP Address
	 */
	public String getCurrentIP()
	{return null;}
	
	/**
	 * Returns Current port
	 */
	public int getCurrentPort()
	{return 0;}
	
	/**
	 * Returns Gateway channel name
	 */
	public List<String> getChannelNames()
	{return null;}
	
	/***
	 * Return Gateway device List
	 */
	public List<Integer> getGetwayDevices()
	{return null;}
	
	/**
	 * Close Gateway connection for Device
	 */
	public void closeConnection(String deviceId, boolean isDelete) { }
		
	/**
	 * Reconnect the Gateway Device
	 */
	public boolean reconnectDevice(String deviceId)
	{return false;}
	
	/**
	 * Creates the Device connection
	 */
	public boolean createDeviceConnector(String deviceName, String deviceId, String channelType, int channel, String ipAddress, int port, boolean isFeedback)
	{return false;}
	
	/**
	 * Call to Send data to Device
	 */
	public String sendData(String deviceId, byte[] command, int timeout)
	{return null;}
	
	/**
	 * Sets Gateway IP address
	 */
	public void setIPAddress(String IPAddress)
	{ }
	
	/**
	 * Sets Gateway port
	 */
	public void setPort(int currentPort)
	{ }
	
	public GWDeviceDetails getDeviceDetails(String devId) { return null; }
	
	public void removeDeviceFromGateway(String deviceId) { }

	/**
	 * Sets Gateway Devices details
	 */
	public void setGatewayDevice(int deviceId, String deviceName, String deviceProtocol, String deivceChannel) {}
	
	/**
	 * Sets New Gateway Name
	 */
	public void setNewGatewayName(String name){}
	
	/**
	 * Send Feedback message to Device
	 */
	public void startDeviceFeedback(String deviceId) {}
	
	/**
	 * Set Device details
	 */
	public void setDeviceCredentials(String userName, String password){}
	
	/**
	 * Returns Device User
	 */
	public String getDeviceUser() {	return null; }
	
	/**
	 * Returns Device password
	 */
	public String getDevicePassword() {return null; }
	
	public String getCurrentMacAddress()
	{
		return macAddress;
	}
	
	public boolean isWOLEnabled()
	{
		return enableWOL;
	}

	public int getWOLDelay()
	{
		return wolDelay;
	}
	
	public void setCurrentMacAddress(String currentMacAddress)
	{
		macAddress = currentMacAddress;
	}
	
	public void setWOLEnabled(boolean isEnabled)
	{
		enableWOL = isEnabled;
	}

	public void setWOLDelay(int wolDelay)
	{
		this.wolDelay = wolDelay;
	}
	
	/**
	 * Throws IllegalArgumentException when the MAC address has no 12 letters or digits or is not
	 * hex.
	 */
	protected byte[] getMacBytes() throws IllegalArgumentException {
		
		byte[] bytes = new byte[6];
		
		//Strip the macAddress of any possible delimiters (such as :)
        String macAddressNoSeperators = "";
        int i;
        for (i = 0; i < macAddress.length(); i++)
        {
        	char currentCharacter = macAddress.charAt(i);
        	
        	// Only letters and digits are kept, so "AA:BB:CC:DD:EE:FF" and "AA-BB-CC-DD-EE-FF"
        	// both become "AABBCCDDEEFF".
        	if (Character.isLetterOrDigit(currentCharacter))
        	{
        		macAddressNoSeperators += currentCharacter;
        	}
        }
        
        //A Mac address should be 12 chars, if not throw an error
        if (macAddressNoSeperators.length() != 12)
        {
        	throw new IllegalArgumentException("Invalid MAC address");
        }

		for (i = 0; i < 6; i++) {
			
			int start = (i * 2);
			int end = (i * 2) + 2;
			
			try
			{
				// Each pair becomes one byte; for example, "AA" is 170, stored as -86 after the
				// byte cast.
				bytes[i] = (byte) Integer.parseInt(macAddressNoSeperators.substring(start, end), 16);
			}
			catch (NumberFormatException e)
			{
				throw new IllegalArgumentException("Invalid hex digit in MAC address");
			}
		}
		
		return bytes;
	}
	
	protected void sendEnableWOL()
	{
		DatagramSocket socket = null;
		try
		{
			byte[] macBytes = getMacBytes();
			// The packet is 6 + 16 * 6 = 102 bytes long.
			byte[] wolBytes = new byte[6 + (16 * macBytes.length)];
			
			//First 6 bytes are FF FF FF FF FF FF
			int i;
			for (i = 0; i < 6; i++)
			{
				wolBytes[i] = (byte) 0xff;
			}
			
			//Followed by 16 repetitions of the mac address
			for (i = 6; i < wolBytes.length; i += macBytes.length)
			{
				System.arraycopy(macBytes, 0, wolBytes, i, macBytes.length);
			}
			
			// The packet goes to the limited broadcast address (system property wol.address can
			// name another), not to the device's IP.
			InetAddress hostAddr = InetAddress.getByName(System.getProperty("wol.address", "255.255.255.255"));

			if (hostAddr != null)
			{
				DatagramPacket sendPacket = new DatagramPacket(wolBytes, wolBytes.length, hostAddr, PORT);
				socket = new DatagramSocket();
				
				if (socket != null)
				{
					socket.setBroadcast(true);
					socket.send(sendPacket);
				}
			}
		}
		catch (Exception e) { }
		finally
		{
			if (socket != null)
			{
				// The socket is closed on every path once it has been opened.
				socket.close();
			}
		}
		
	}

	@Override
	public boolean isConnectionAlive(String deviceID) {
		// The default reports the device as not alive.
		return false;
	}
	
	
}
