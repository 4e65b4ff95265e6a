/*
 * Keeps one TCP connection per device behind a network gateway and sends commands over it,
 * reconnecting once when a send fails. Each device id maps in deviceMap to an "IP_port" suffix,
 * and netDevices is keyed by "id_IP_port", so both maps must change together.
 * createDeviceConnector opens a connection through the shared IPConnectionManager and fills every
 * per-device map, and sendData, reconnectDevice and closeConnection rebuild the same key to find
 * it. connectionStatus is one gateway-wide string ("noconnect", "connecting", "connected")
 * overwritten by whichever device call ran last.
 */
package com.melvirex.gatewaytypes;

import com.melvirex.activity.StartApplicationLaunch;
import com.melvirex.protocols.IPConnectionManager;
import com.melvirex.protocols.TCPConnection;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class NetworkGateway extends Gateway {
	private String gatewayName = "";
	private String IP = "";
	private int port = 0;
	private static final String gatewayType = "Network";
	private IPConnectionManager conecttionMgr = null;
	/**
	 * Holds the address suffix a device was connected with; prefixing the device id and "_" gives
	 * its netDevices key.
	 */
	private HashMap<String, String> deviceMap = new HashMap<String, String>();
	private HashMap<String, GWDeviceDetails> deviceDetail = new HashMap<String, GWDeviceDetails>();
	private HashMap<String, TCPConnection> netDevices = new HashMap<String, TCPConnection>();
	private String connectionStatus = "noconnect";
	/**
	 * A device with an entry set to true sends with a zero timeout; having no entry means normal
	 * timeouts.
	 */
	private HashMap<String, Boolean> deviceFeedbacks = null;
	private ArrayList<Integer> gatewayAssignedDevice = null;
	
	
	public NetworkGateway(String gatewayName, String IP, int port, 
			                 String macAddress, boolean enableWOL, int wolDelay) {
		this.gatewayName = gatewayName;
		this.IP = IP;
		this.port = port;
		this.macAddress = macAddress;
		this.enableWOL = enableWOL;
		this.wolDelay = wolDelay;
		conecttionMgr = IPConnectionManager.getIPConnectionManager();
		deviceFeedbacks = new HashMap<String, Boolean>();
		gatewayAssignedDevice = new ArrayList<Integer> ();
	}

	@Override
	public String getGatewayName() {
		return gatewayName;
	}
	
	@Override
	public void setNewGatewayName(String name) {
		gatewayName = name;
	}
	
	@Override
	public String getGatewayType() {
		return gatewayType;
	}

	@Override
	public String getCurrentIP() {
		return IP;
	}
	
	@Override
	public int getCurrentPort() {
		return port;
	}
		
	@Override
	public void setIPAddress(String IPAddress) {
		IP = IPAddress;
	}
	
	@Override
	public void setPort(int port) {
		this.port = port;
	}

	@Override
	public synchronized String getConnectionStatus() {
		return connectionStatus;
	}

	@Override
	public String getDeviceUser() {
		return null;
	}

	@Override
	public String getDevicePassword() {
		return null;
	}

	@Override
	public List<String> getChannelNames() {
		return null;
	}
	
	@Override
	public List<Integer> getGetwayDevices() {
		// Sorts the gateway's own list in place and returns that list, so callers see and can
		// change the live ids.
		Collections.sort(gatewayAssignedDevice);
		return gatewayAssignedDevice;
	}

	@Override
	public void setGatewayDevice(int deviceId, String deviceName,
			             String deviceProtocol, String deivceChannel) {
		// The int is boxed for contains, so an id is listed once, while its detail entry is
		// replaced each call with feedback set to false.
		if(!gatewayAssignedDevice.contains(deviceId)) {
			 gatewayAssignedDevice.add(deviceId);
		}
		GWDeviceDetails devDetails = new GWDeviceDetails(deviceId,deviceName,deviceProtocol,
						                               deivceChannel,false);
		deviceDetail.put(String.valueOf(deviceId), devDetails);
	}

	@Override
	public GWDeviceDetails getDeviceDetails(String devId) {
		GWDeviceDetails details = null;
		if(deviceDetail.containsKey(devId)) {
			details = deviceDetail.get(devId);
		}
		return details;
	}

	@Override
	public void removeDeviceFromGateway(String deviceId) {
		// Only a device with a recorded connection has its maps cleared; one added just through
		// setGatewayDevice keeps its detail entry.
		if(deviceMap.containsKey(deviceId)){
			String keyId = deviceId + "_" + deviceMap.get(deviceId);
			deviceDetail.remove(deviceId);
			netDevices.remove(keyId);
			deviceFeedbacks.remove(deviceId);
			deviceMap.remove(deviceId);
		}
		if(gatewayAssignedDevice != null) {
			for(int index = 0; index < gatewayAssignedDevice.size(); index ++) {
				int id = gatewayAssignedDevice.get(index);
				// The string id is parsed here, so a non-numeric id throws NumberFormatException.
				if(id == Integer.valueOf(deviceId)) {
					 gatewayAssignedDevice.remove(index);
				}
			}
		}
	}


	@Override
	public boolean isConnectionAlive(String deviceId) {
		return isConnected(deviceId);
	}
	
	/**
	 * Can set the gateway status to "noconnect" but never to "connected".
	 */
	public boolean isConnected(String deviceId) {
		boolean connAlive = false;
		if(deviceMap.containsKey(deviceId)) {
			String keyId = deviceId + "_" + deviceMap.get(deviceId);
			TCPConnection tcpConnection = netDevices.get(keyId);
			if((tcpConnection != null) && tcpConnection.isConnectionAlive()) {
			   connAlive = true;
			} 
		} 
		if(!connAlive) {
			connectionStatus = "noconnect";
		}
		return connAlive;
	}

	@Override
	public void closeConnection(String deviceId, boolean isDelete) {
		if(deviceMap.containsKey(deviceId)){
			boolean isConnected = isConnected(deviceId);
			String keyId = deviceId + "_" + deviceMap.get(deviceId);
			if(isConnected) {
				// This closes by the address and port of this device's own connection.
				conecttionMgr.closeConnection(netDevices.get(keyId).getIPAddress(),netDevices.get(keyId).getPort(),"tcp");
				connectionStatus = "noconnect";
			} 
			// Deleting clears every per-device entry whether or not a live connection was closed.
			if(isDelete) {
				deviceDetail.remove(deviceId);
				netDevices.remove(keyId);
				deviceFeedbacks.remove(deviceId);
				deviceMap.remove(deviceId);
			}
		}
		if(isDelete && (gatewayAssignedDevice != null)) {
			for(int index = 0; index < gatewayAssignedDevice.size(); index ++) {
				int id = gatewayAssignedDevice.get(index);
				if(id == Integer.valueOf(deviceId)) {
					 gatewayAssignedDevice.remove(index);
				}
			}
		}
	}

	@Override
	public boolean createDeviceConnector(String deviceName, String deviceId, String channelType,
                                            int channel, String ipAddress, int port, boolean isFeedback) {
		// Old and new address both start as the requested target; if the device already has a
		// connection, the old values become that connection's address, and the manager receives
		// both.
		String oldIP = ipAddress;
		int oldPort = port;
		boolean connectionStatus = false;
		// Gateway-level address is only seeded when unset; a successful connect overwrites it
		// anyway.
		if(this.IP.equalsIgnoreCase("")) {
			this.IP = ipAddress;
		} 
		if(this.port == 0) {
			this.port = port;
		}
		this.connectionStatus = "connecting";
		if(enableWOL) {
			sendEnableWOL();
			// A zero delay is raised to 3 in the field itself, giving a 3000 ms sleep now and on
			// later connects.
			if(wolDelay == 0) {
				wolDelay = 3;
			}
			try {
				Thread.sleep(wolDelay * 1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		String keyId = deviceId;
		if(deviceMap.containsKey(deviceId)) {
			keyId = deviceId + "_" + deviceMap.get(deviceId);
			TCPConnection curTCPConnection = netDevices.get(keyId);
			oldIP = curTCPConnection.getIPAddress();
			oldPort = curTCPConnection.getPort();
		}
		
		// The cast relies on the manager returning a TCPConnection for the "tcp" type.
		TCPConnection tcpConnection  =  (TCPConnection) conecttionMgr.geIPConnection(Integer.valueOf(deviceId), 
				                                                                       "tcp", null, false, null, null, 
				                                                                       oldIP, oldPort,
				                                                                       ipAddress,port, 2000,isFeedback);
		if(tcpConnection != null) {
			IP = ipAddress;
			this.port = port;
			keyId = deviceId + "_" + IP + "_" + this.port;
			if(deviceMap.containsKey(deviceId)) {
				// Removes the device's previous key so a connection stored under an older address
				// does not linger.
				keyId = deviceId + "_" + deviceMap.get(deviceId);
				deviceMap.remove(deviceId);
			}
			if(netDevices.containsKey(keyId)) {
				netDevices.remove(keyId);
			}
			if((deviceFeedbacks.size() != 0) &&
				   deviceFeedbacks.containsKey(deviceId)) 
			{
				deviceFeedbacks.remove(deviceId);
			}
			keyId = deviceId + "_" + IP + "_" + this.port;
			deviceMap.put(deviceId,IP + "_" +this.port);
			if(!gatewayAssignedDevice.contains(Integer.valueOf(deviceId))) {
				 gatewayAssignedDevice.add(Integer.valueOf(deviceId));
			}
			GWDeviceDetails devDetails = new GWDeviceDetails(Integer.valueOf(deviceId),deviceName, channelType,
					                                      String.valueOf(channel),isFeedback);
			deviceDetail.put(deviceId, devDetails);
			netDevices.put(keyId, tcpConnection);
			// The feedback entry was removed above, so reconnecting with isFeedback false leaves
			// the device without a feedback flag.
			if(isFeedback) {
				deviceFeedbacks.put(deviceId, true);
			}
			this.connectionStatus = "connected";
			connectionStatus = true;
		} else {
			this.connectionStatus = "noconnect";
			connectionStatus = false;
		}
		return connectionStatus;
	}
	
	@Override
	public void startDeviceFeedback(String deviceId) {
		// Acts only once per device, reopening its connection so the manager gets isFeedback true.
		if((deviceFeedbacks != null) && 
			    !deviceFeedbacks.containsKey(deviceId)) 
		{
			deviceFeedbacks.put(deviceId, true);
			reconnectDevice(deviceId);
		}
	}
	
	
	@Override
	public String sendData(String deviceId, byte[] command,int timeout) {
		String response = null;
		if(deviceMap.containsKey(deviceId)) {
			String keyId = deviceId + "_" + deviceMap.get(deviceId);
			TCPConnection tcpConnection = netDevices.get(keyId);
			if((tcpConnection != null) && tcpConnection.isConnectionAlive()) {
				// Feedback devices override the caller's timeout with 0.
				if(deviceFeedbacks.size() != 0) {
					Boolean devFeedback = deviceFeedbacks.get(deviceId);
					if(devFeedback != null) {
					  	boolean isFeedback = devFeedback.booleanValue();
				    	if(isFeedback) {
				    		timeout = 0;
				    	}
					}
				}
				response =	tcpConnection.sendData(command, timeout,false);
			} 
			// A null result covers both a missing or dead connection and a failed send, and
			// triggers one reconnect and retry.
			if((response == null) || (response.startsWith("Error"))) {
				connectionStatus = "noconnect";
				boolean isReconnect = reconnectDevice(deviceId);
				if(isReconnect) {
					// The key is still valid because reconnectDevice stores the new connection
					// under the same key.
					tcpConnection = netDevices.get(keyId);
					if(deviceFeedbacks.size() != 0) {
						Boolean devFeedback = deviceFeedbacks.get(deviceId);
						if(devFeedback != null) {
						  	boolean isFeedback = devFeedback.booleanValue();
					    	if(isFeedback) {
					    		timeout = 0;
					    	}
						}
					}
					response =	tcpConnection.sendData(command, timeout,false);
				} 
				if((response == null) || (response.startsWith("Error"))) {
		        	connectionStatus = "noconnect";
			        // Reached only after the retry also failed or the reconnect was refused.
			        StartApplicationLaunch.createSocketProgressBar();
				} 
			} 
		}
		return response;
	}

	@Override
	public boolean reconnectDevice(String deviceId) {
		this.connectionStatus = "connecting";
		if(deviceMap.containsKey(deviceId)) {
			String keyId = deviceId + "_" + deviceMap.get(deviceId);
			TCPConnection tcpConnection = netDevices.get(keyId);
			// The new target is the gateway-level address from the last successful connect, while
			// the old one is taken from this device's current connection.
			String newIPAddress = IP;
			String oldIPAddress = tcpConnection.getIPAddress();
			int newPort = port;
			int oldPort = tcpConnection.getPort();
			
			if(enableWOL) {
				sendEnableWOL();
				if(wolDelay == 0) {
					wolDelay = 3;
				}
				try {
					Thread.sleep(wolDelay * 1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			boolean isFeedback = false;
			if(deviceFeedbacks.size() != 0) {
				Boolean devFeedback = deviceFeedbacks.get(deviceId);
				if(devFeedback != null) {
				  	isFeedback = devFeedback.booleanValue();
				}
			}
			TCPConnection newConnection = (TCPConnection)conecttionMgr.geIPConnection(Integer.valueOf(deviceId), 
					                                                                  "tcp", null, false, null, null, 
					                                                                   oldIPAddress, oldPort,newIPAddress, 
					                                                                   newPort, 2000,isFeedback);
			if(newConnection != null) {
				// The key stays as before even if the address changed, keeping it matched with
				// deviceMap.
				netDevices.remove(keyId);
				netDevices.put(keyId, newConnection);
				this.connectionStatus = "connected";
				return true;
			} else {
				// On failure the device's map entries are dropped, but its id stays in
				// gatewayAssignedDevice.
				deviceDetail.remove(deviceId);
				deviceMap.remove(deviceId);
				deviceFeedbacks.remove(deviceId);
				netDevices.remove(keyId);
			} 
		}
		this.connectionStatus = "noconnect";
		return false;
	}

}
