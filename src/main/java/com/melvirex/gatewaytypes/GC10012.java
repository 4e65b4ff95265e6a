/*
 * Drives a GC-100-12 gateway that carries IR, RS232 and Relay devices over TCP connections taken
 * from the TCPConnectionManager. createDeviceConnector picks a socket port from the channel type,
 * opens a connection and records the device in several maps keyed by device id; deviceMap keeps
 * each device's "type_id" suffix so other methods can rebuild the connection key. sendData builds
 * a command for the channel type, sends it, and on a null or "Error" reply calls reconnectDevice
 * and retries once. connectionStatus is one shared string that most methods move between
 * "noconnect", "connecting" and "connected". sendData, reconnectDevice and closeConnection only
 * act on devices that createDeviceConnector has already connected.
 */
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

/***
 * 
 *Class for GC-10012 device. Focus of this code is for IR. 
 *
 */
public class GC10012 extends Gateway{
	private static final String gatewayType = "GC-100-12";
	/**
	 * Static, so every GC10012 instance shares one counter; sendData increments it modulo 65535,
	 * keeping it within 0 to 65534.
	 */
	private static int messageId = 0;                               
	/**
	 * getChannelNames returns this list itself, not a copy.
	 */
	private List<String> gatewayChannel = new ArrayList<String>(); 
	private String gatewayName = "";
	/**
	 * Starts empty; createDeviceConnector takes the first device URL while it is empty, then the
	 * URL of each successful connection, and reconnectDevice uses it as the target address.
	 */
	private String IP = ""; 
	private int curPort = 0; 
	
	/**
	 * Socket port used for both IR and Relay channels.
	 */
	private int irport = 4998;    
	/**
	 * Used for RS232 channel id 1; any other RS232 id uses rs2port.
	 */
	private int rs1port = 4999;    
	private int rs2port = 5000;    
	
	/**
	 * Device id to channel suffix such as "IR_2"; prefixing the id and "_" gives the irDevices
	 * key, and an entry here means the device has connection records.
	 */
	private HashMap<String,String> deviceMap = new HashMap<String,String>(); 
	private HashMap<String,GWDeviceDetails> deviceDetail = new HashMap<String,GWDeviceDetails>(); // holds the information for device
	/**
	 * Keyed by "devId_type_id", for example "7_IR_2".
	 */
	private HashMap<String,TCPConnection> irDevices = new HashMap<String,TCPConnection>();
	private TCPConnectionManager tcpManager = null;
	private String connectionStatus = "noconnect"; // sets initial state to no connection
	/**
	 * Holds true for devices with feedback; such devices send with timeout 0 and reconnect with
	 * feedback requested.
	 */
	private HashMap<String,Boolean> deviceFeedbacks = null;
	/**
	 * Device ids, kept free of duplicates when added and sorted in place when read.
	 */
	private ArrayList<Integer> gatewayAssignedDevice = null;
	
	/**
	 * Initializes the GC:10012 by creating 3 gateway channels and 
	 * setting correct name and IP.
	 * @param gatewayName
	 * @param Ip
	 * @param port
	 */
	public GC10012(String gatewayName, String Ip, int port) {
		this.gatewayName = gatewayName;
		// These names match the deviceType strings that createDeviceConnector compares without
		// regard to case.
		gatewayChannel.add("IR");
		gatewayChannel.add("RS232");
		gatewayChannel.add("Relay");
		this.IP = Ip;
		tcpManager = TCPConnectionManager.getTCPConnectionManager();
		deviceFeedbacks = new HashMap<String,Boolean>();
		gatewayAssignedDevice = new ArrayList<Integer>();
	}
	
	/* (non-Javadoc)
	 * @see com.melvirex.gatewaytypes.Gateway#getGatewayName()
	 */
	@Override
	public String getGatewayName() {
		return this.gatewayName;
	}
	
	/* 
	 * 
	 * (non-Javadoc)
	 * @see com.melvirex.gatewaytypes.Gateway#setNewGatewayName(java.lang.String)
	 */
	
	@Override
	public void setNewGatewayName(String gatewayname) {
		this.gatewayName = gatewayname;
		
	}


	@Override
	public void setDeviceCredentials(String username, String password) {
			//Not needed.
		
	}


	@Override
	public String getDeviceUser() {
		// Not needed
		return null;
	}


	@Override
	public String getDevicePassword() {
		// Not needed
		return null;
	}


	/* (non-Javadoc)
	 * @see com.melvirex.gatewaytypes.Gateway#getGatewayType()
	 */
	@Override
	public String getGatewayType() {
		return gatewayType;
	}
	
	/* (non-Javadoc)
	 * @see com.melvirex.gatewaytypes.Gateway#getCurrentIP()
	 */
	@Override
	public String getCurrentIP() {
		return this.IP;
	}
	
	/* (non-Javadoc)
	 * @see com.melvirex.gatewaytypes.Gateway#getCurrentPort()
	 */
	@Override
	public int getCurrentPort() {
		return 0;
	}

	/*
	 *  (non-Javadoc)
	 * @see com.melvirex.gatewaytypes.Gateway#setIPAddress(java.lang.String)
	 */
	@Override
	public void setIPAddress(String IPAddress) {
		this.IP = IPAddress;
		
	}

	/**
	 *  Mutator
	 * @see com.melvirex.gatewaytypes.Gateway#setPort(int)
	 */
	@Override
	public void setPort(int port) {
		
		
	}

	/*
	 *  (non-Javadoc)
	 * @see com.melvirex.gatewaytypes.Gateway#getChannelNames()
	 */
	@Override
	public List<String> getChannelNames() {
		return gatewayChannel;	
	}
	
	/**
	 *  Accesor
	 * @see com.melvirex.gatewaytypes.Gateway#getConnectionStatus()
	 */
	@Override
	public synchronized String getConnectionStatus() {
		return this.connectionStatus;
	}
	
	/**
	 *  Accesor
	 */

	@Override
	public List<Integer> getGetwayDevices() {
		// Sorts the stored list in place, so callers get the live list.
		Collections.sort(gatewayAssignedDevice);
		return gatewayAssignedDevice;
	}


	@Override
	public void setGatewayDevice(int deviceId, String deviceName,
			String deviceType, String deviceAdditionalDetails) {
		if(!gatewayAssignedDevice.contains(deviceId)){
			gatewayAssignedDevice.add(deviceId);
		}
		// Stores feedback as false and replaces any earlier details for the same id.
		GWDeviceDetails devDetails = new GWDeviceDetails(deviceId, deviceName, deviceType, deviceAdditionalDetails, false);
		deviceDetail.put(String.valueOf(deviceId), devDetails);	
	}


	@Override
	public GWDeviceDetails getDeviceDetails(String deviceIdentification) {
		return deviceDetail.containsKey(deviceIdentification) ? deviceDetail.get(deviceIdentification) : null;
	}


	@Override
	public void removeDeviceFromGateway(String deviceId) {
		if (deviceMap.containsKey(deviceId)){
			// Must be built before deviceMap loses the entry, since the suffix comes from it.
			String key = deviceId + "_" + deviceMap.get(deviceId);  
			deviceDetail.remove(deviceId);
			irDevices.remove(key);
			deviceFeedbacks.remove(deviceId);
			deviceMap.remove(deviceId); // Remove the device's channel mapping
		}
		if(gatewayAssignedDevice!=null){
			// Run through the gateway associated device to unassign the device from the gateway
			for(int index =0; index < gatewayAssignedDevice.size(); index++){
				int id = gatewayAssignedDevice.get(index);
				// Integer.valueOf throws NumberFormatException for a non-numeric id.
				if (id == Integer.valueOf(deviceId)){
					gatewayAssignedDevice.remove(index);
				}
			}
		}
		
	}
	
	/**
	 * Checks to see if the connection is still there. 
	 */
	@Override
	public boolean isConnectionAlive(String deviceId) {
		return isConnected(deviceId);
	}


	/**
	 * Checks to see if the IR connection is still alive. 
	 * @param deviceId
	 * @return true if the connection is still alive, false otherwise.
	 */
	private boolean isConnected(String deviceId) {
		
		// Reports false when the device has no mapping, no connection entry or a dead connection.
		if (deviceMap.containsKey(deviceId)){
			String key = deviceId + "_" + deviceMap.get(deviceId);  
			TCPConnection tcpConnection = irDevices.get(key);
			if (tcpConnection!=null && tcpConnection.isConnectionAlive())
				return true;
		}
		// Every false result also sets the shared status to "noconnect", so a liveness check can
		// change what getConnectionStatus reports.
		connectionStatus = "noconnect";
		return false;
	}


	/**
	 * Closes the connection to the gateway. If it is for delete, delete the device information. 
	 * @param isDelete determines whether you want to delete the device information. 
	 */
	@Override
	public void closeConnection(String deviceId, boolean isDelete) {
		if(deviceMap.containsKey(deviceId)){
			// Only a live connection is closed, through the manager by its address and port.
			boolean isConnected = isConnected(deviceId);
			String key = deviceId + "_" + deviceMap.get(deviceId);
			if (isConnected){
				tcpManager.closeConnection(irDevices.get(key).getIPAddress(), irDevices.get(key).getPort());
				connectionStatus = "noconnect";
			}
			// With isDelete every per-device record is dropped, whether or not a connection was
			// open.
			if (isDelete){
				deviceDetail.remove(deviceId);
				irDevices.remove(key);
				deviceFeedbacks.remove(deviceId);
				deviceMap.remove(deviceId);
			}	
		}
		// Runs even when the device had no channel mapping.
		if(isDelete && gatewayAssignedDevice!=null){
			for(int index =0; index < gatewayAssignedDevice.size(); index++){
				int id = gatewayAssignedDevice.get(index);
				if (id == Integer.valueOf(deviceId)){
					gatewayAssignedDevice.remove(index);
				}
			}
		}
	}
	

	@Override
	public boolean createDeviceConnector(String deviceName, String devId, String deviceType, int id,
			String deviceURL, int devicePort, boolean hasFeedback) {
		// Stays 0 when deviceType is none of IR, RS232 or Relay, and a connection is still
		// attempted on it.
		int soport = 0;
		
		if (IP.equalsIgnoreCase(""))
			IP = deviceURL;
		// Defaults to the new URL; for a device already mapped it becomes the address of its
		// existing connection.
		String oldIp = deviceURL;
		TCPConnection tcpConnection = null;
		if (deviceType!=null){
			if(deviceType.equalsIgnoreCase("IR")){	
				soport = irport;
			}
			else if(deviceType.equalsIgnoreCase("RS232")){	
				if (id == 1)
					soport = rs1port;
				else
					soport = rs2port;
			}
			else if(deviceType.equalsIgnoreCase("Relay")){	
				soport = irport;
			}
			this.curPort = soport;
			
			if (deviceMap.containsKey(devId)){
				String key = devId + "_" + deviceMap.get(devId);
				TCPConnection curTCPConnection = irDevices.get(key);
				oldIp = curTCPConnection.getIPAddress();
			}
			connectionStatus = "connecting";
			// Passes the old address and port, the new URL and port, 2000 and the feedback flag;
			// Integer.valueOf throws for a non-numeric devId.
			tcpConnection = tcpManager.getTCPConnection(Integer.valueOf(devId), oldIp, soport, deviceURL, soport, 2000, hasFeedback);
			if (tcpConnection != null){
				IP = deviceURL;
				String key = devId + "_" + deviceType + "_" + id;
				// Any earlier mapping, connection and feedback entry is cleared before the new
				// ones go in, so a device keeps a single channel.
				if (deviceMap.containsKey(devId)){
					key = devId + "_" + deviceMap.get(devId);
					deviceMap.remove(devId);
				}
				if (irDevices.containsKey(key))
					irDevices.remove(key);
				
				if (deviceFeedbacks.size()!=0){
					if (deviceFeedbacks.containsKey(devId))
						deviceFeedbacks.remove(devId);
				}

				// Rebuilt because the old mapping may have replaced it; devId "7", type "IR", id 2
				// gives deviceMap "7" to "IR_2" and irDevices key "7_IR_2".
				key = devId + "_" + deviceType + "_" + id;
				deviceMap.put(devId,deviceType + "_" + id); // Associate the device to the channel
				if(!gatewayAssignedDevice.contains(Integer.valueOf(devId))){
					gatewayAssignedDevice.add(Integer.valueOf(devId));
				}
				// The additional details field here holds the channel id as a string.
				GWDeviceDetails devDetails = new GWDeviceDetails(Integer.valueOf(devId), deviceName, deviceType, String.valueOf(id), hasFeedback);
				deviceDetail.put(devId, devDetails);
				irDevices.put(key, tcpConnection);

				if(hasFeedback){
					deviceFeedbacks.put(devId, true);
				}
				connectionStatus = "connected";
				return true;
			}
			else {
				connectionStatus = "noconnect";
				return false;
			}

		}
		// A null deviceType returns false without touching the status.
		return false;
	}
	
	@Override
	public void startDeviceFeedback(String deviceIdentification) {
		if(deviceFeedbacks != null){
			// Only an unmarked device is marked and reconnected, so its new connection is
			// requested with feedback.
			if(!deviceFeedbacks.containsKey(deviceIdentification)){
				deviceFeedbacks.put(deviceIdentification, true);
				reconnectDevice(deviceIdentification);
			}
		}
		
	}
	
	@Override
	public String sendData(String deviceId, byte[] toSend, int timeout) {
		ByteArrayOutputStream dataToSend = new ByteArrayOutputStream();
		String dataReceived = null;
		try {
			if (deviceMap.containsKey(deviceId)){
				String key = deviceId + "_" + deviceMap.get(deviceId);
				
				// Searches the whole key; the type follows "devId_", so a match sits at an index
				// above 0.
				if( key.indexOf("IR")>0){
					messageId = (messageId+1)%65535;
					String channel = deviceMap.get(deviceId);
					// The number after the last "_" is the channel id; "IR_2" gives pipe {4,2},
					// and with messageId 5 the command starts "sendir,4:2,5," then the payload and
					// bytes 13, 10 (CR LF).
					int[] pipe = getPipe(Integer.valueOf(channel.substring(channel.lastIndexOf('_')+1)));
					dataToSend.write(("sendir,"+ pipe[0]+":"+pipe[1] +","+messageId+",").getBytes("UTF8"));
					dataToSend.write(toSend);
					dataToSend.write(new byte[] {13,10});
				}
				
				// RS232 payloads are sent unchanged.
				if(key.indexOf("RS232")>0){
					dataToSend.write(toSend);
				}
				if(key.indexOf("Relay")>0){ 
					// Relay commands always use the fixed "setstate,3:" prefix.
					dataToSend.write("setstate,3:".getBytes("UTF8"));
					dataToSend.write(toSend);
					dataToSend.write(new byte[] {13,10});
				}
				TCPConnection tcpConnection = irDevices.get(key);
				if (tcpConnection!=null && tcpConnection.isConnectionAlive()){
					// For feedback devices the caller's timeout is replaced with 0.
					if (deviceFeedbacks.size()!=0){
						Boolean devFeedback = deviceFeedbacks.get(deviceId);
						if (devFeedback!=null)
							if (devFeedback)
								timeout = 0;
					}
					dataReceived = tcpConnection.sendData(dataToSend.toByteArray(), timeout, false);
				}
				
				if (dataReceived==null || dataReceived.startsWith("Error")){
					connectionStatus = "noconnect";
					// The retry reads the connection again because reconnectDevice stores a new
					// one under the same key.
					if (reconnectDevice(deviceId)){ // Try to reconnect to the device
						tcpConnection = irDevices.get(key);
						if (deviceFeedbacks.size()!=0){
							Boolean devFeedback = deviceFeedbacks.get(deviceId);
							if (devFeedback!=null)
								if (devFeedback)
									timeout = 0;
						}
						dataReceived = tcpConnection.sendData(dataToSend.toByteArray(), timeout, false);
					}
					if (dataReceived==null || dataReceived.startsWith("Error")){
						connectionStatus = "noconnect";
						// Reached only after the retry also fails or the reconnect failed.
						StartApplicationLaunch.createSocketProgressBar();						
					}
					
				}
			}

		} catch (UnsupportedEncodingException e) {

		} catch (IOException e) {

		}
		// If writing the command throws, the exception is caught above and null is returned, since
		// nothing was sent.
		return  dataReceived;
	}


	@Override
	public boolean reconnectDevice(String deviceId) {
		// Ends as "connected" on success and "noconnect" on every other path.
		connectionStatus = "connecting";
		
		if (deviceMap.containsKey(deviceId)){
			String key = deviceId + "_" + deviceMap.get(deviceId);
			
			TCPConnection tcpConnection = irDevices.get(key); 
			String deviceURL = IP;
			// Needs an irDevices entry for each mapped device, which createDeviceConnector keeps
			// in step with deviceMap.
			String oldIP = tcpConnection.getIPAddress();
			
			int port = 0;
			int oport = 0;
			if( key.indexOf("IR")>0){
				port = irport;
				oport =port;
			}
			else if( key.indexOf("RS232_1")>0){
				port = rs1port;
				oport =port;
				
			}
			else if( key.indexOf("RS232")>0){
				port = rs2port;
				oport =port;
			}
			if( key.indexOf("Relay")>0){
				port = irport;
				oport =port;
			}
			boolean hasFeedback = false;
			if (deviceFeedbacks.size()!=0){
				Boolean devFeedback = deviceFeedbacks.get(deviceId);
				if(devFeedback!=null)
					hasFeedback = devFeedback.booleanValue();
			}
			// Reconnects to the gateway's current IP field rather than to the device's previous
			// address.
			tcpConnection = tcpManager.getTCPConnection(Integer.valueOf(deviceId), oldIP, oport, deviceURL, port, 2000, hasFeedback);
			
			if (tcpConnection != null){
				irDevices.remove(key);
				irDevices.put(key, tcpConnection);
				connectionStatus = "connected";
				return true;
			}
			else { 
				// A failed reconnect drops the device's mapping, details, feedback and connection
				// entry but leaves its id in gatewayAssignedDevice.
				deviceDetail.remove(deviceId);
				deviceMap.remove(deviceId); // Remove this device from the gateway map
				deviceFeedbacks.remove(deviceId); // Remove the feedback
				irDevices.remove(key); // Remove from the map
			}
			
		}
		connectionStatus = "noconnect";
		return false;
	}
	
	/**
	 * Maps a channel number (1-6) to its module and connector.
	 * @param i the channel number
	 * @return The module and connector, {1,1} for unknown channels.
	 */
	private int[] getPipe(int i){
		// Default for channels outside 1 to 6; for example 2 gives {4,2} and 4 gives {5,1}.
		int[] pipe = {1,1};
		switch (i){
			case 1:
			case 2:
			case 3:
				pipe[0] = 4;
				pipe[1] = i;
				break;
			case 4:
				pipe[0] = 5;
				pipe[1] = 1;
				break;
			case 5:
				pipe[0] = 5;
				pipe[1] = 2;
				break;
			case 6:
				pipe[0] = 5;
				pipe[1] = 3;
				break;
		}
		return pipe;
	}


	@Override
	public String getCurrentMacAddress() {
		return null;
	}

	/**
	 * @see com.melvirex.gatewaytypes.Gateway#isWOLEnabled()
	 */
	@Override
	public boolean isWOLEnabled() {
		// Wake-on-LAN is not used by this gateway type, so this is always false.
		return false;
	}

	/**
	 * @see com.melvirex.gatewaytypes.Gateway#getWOLDelay()
	 */
	@Override
	public int getWOLDelay() {
		return 0;
	}

	/**
	 * @see com.melvirex.gatewaytypes.Gateway#setCurrentMacAddress(java.lang.String)
	 */
	@Override
	public void setCurrentMacAddress(String macAddress) {
		
	}

	/**
	 * @see com.melvirex.gatewaytypes.Gateway#setWOLEnabled(boolean)
	 */
	@Override
	public void setWOLEnabled(boolean isWOLEnabled) {
		
	}

	/**
	 * @see com.melvirex.gatewaytypes.Gateway#setWOLDelay(int)
	 */
	@Override
	public void setWOLDelay(int wolDelay) {
	
		
	}
}
