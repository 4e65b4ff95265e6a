/*
 * Drives devices behind a TCP gateway that takes text commands, holding one TCPConnection per
 * device obtained from TCPConnectionManager. createDeviceConnector stores a connection under a key
 * of id, channel type and channel. sendData reads the channel type back out of that key to frame
 * the payload, sends it, and on a null or "Error" reply calls reconnectDevice once before sending
 * again. deviceMap, irDevices, deviceDetail, deviceFeedbacks and gatewayAssignedDevice carry the
 * state between calls, and the static messageId counter is shared by every instance. Credentials
 * and Wake-on-LAN settings are not kept: their getters return null, false or 0 and their setters
 * do nothing.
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

/**
 * TCPIPGateway ITach IR
 */
public class ITachIR extends Gateway {
    /**
     * Shared by all instances; each IR send increments it and takes it modulo 65535, so it stays
     * within 0 to 65534.
     */
    private static int           messageId              = 0;
    /**
     * The category given to the constructor, which is also the only channel name.
     */
    private String               gatewayType            = "";
    private List <String>        gatewayChannel         = new ArrayList <String> ();
    private String               gatewayName            = "";
    private String               IP                     = "";
    private int                  port                   = 0;
    /**
     * Device id to "channelType_channel", e.g. "IR_2"; prefixing the id gives the irDevices key
     * "5_IR_2".
     */
    private HashMap<String, String> deviceMap           = new HashMap <String, String> ();
    private HashMap<String, GWDeviceDetails> deviceDetail	= new HashMap<String, GWDeviceDetails>();
    private HashMap<String, TCPConnection> irDevices    = new HashMap <String, TCPConnection> ();
    private String               connectionStatus       = "noconnect";
    private HashMap<String, Boolean> deviceFeedbacks    = null;
    private TCPConnectionManager tcpManager             = null;
    private ArrayList<Integer>    gatewayAssignedDevice = null;

    /**
     * @param GatewayName
     * @param Category
     * @param Ip
     * @param port
     */
    public ITachIR (final String GatewayName, final String Category, final String Ip, final int port) {
        this.gatewayName = GatewayName;
        this.gatewayType = Category;
        this.gatewayChannel.add (Category);
        this.IP = Ip;
        this.port = port;
        this.tcpManager = TCPConnectionManager.getTCPConnectionManager ();
        this.deviceFeedbacks = new HashMap<String, Boolean> ();
        this.gatewayAssignedDevice = new ArrayList <Integer>();
    }

    /*
     * (non-Javadoc)
     * @see com.melvirex.gatewaytypes.Gateway#getGatewayName()
     */
    @Override
    public String getGatewayName () {
        return this.gatewayName;
    }

    @Override
    public void setNewGatewayName (String gName) {
        this.gatewayName = gName;
    }

    /*
     * (non-Javadoc)
     * @see com.melvirex.gatewaytypes.Gateway#getGatewayType()
     */
    @Override
    public String getGatewayType () {
        return this.gatewayType;
    }

    /*
     * (non-Javadoc)
     * @see com.melvirex.gatewaytypes.Gateway#getCurrentIP()
     */
    @Override
    public String getCurrentIP () {
        return IP;
    }

    /**
     * Credentials are not stored; the getters below return null.
     */
    @Override
    public void setDeviceCredentials (String userName, String pass) {
    }

    @Override
    public String getDeviceUser () {
        return null;
    }

    @Override
    public String getDevicePassword () {
        return null;
    }

    /*
     * (non-Javadoc)
     * @see com.melvirex.gatewaytypes.Gateway#getConnectionStatus()
     */
    @Override
    public synchronized String getConnectionStatus () {
        return this.connectionStatus;
    }

    /*
     * (non-Javadoc)
     * @see com.melvirex.gatewaytypes.Gateway#getCurrentPort()
     */
    @Override
    public int getCurrentPort () {
        return this.port;
    }

    /*
     * (non-Javadoc)
     * @see com.melvirex.gatewaytypes.Gateway#setIPAddress(java.lang.String)
     */
    @Override
    public void setIPAddress (String IPAddress) {
        this.IP = IPAddress;
    }

    /*
     * (non-Javadoc)
     * @see com.melvirex.gatewaytypes.Gateway#setPort(int)
     */
    @Override
    public void setPort (int port) {
        this.port = port;
    }

    /*
     * (non-Javadoc)
     * @see com.melvirex.gatewaytypes.Gateway#getChannelNames()
     */
    @Override
    public List <String> getChannelNames () {
        return gatewayChannel;
    }

    @Override
    public boolean createDeviceConnector (String deviceName,String deviceId, String channelType, int channel, String ipAddress, int port, boolean isFeedback) {
        // The gateway's configured port is used as both old and new port in the manager call.
        int soport = this.port;
        String oldIp = ipAddress;
        // A gateway with no address yet takes the device's address; equalsIgnoreCase throws if IP
        // was set to null.
        if (this.IP.equalsIgnoreCase (""))
            this.IP = ipAddress;
        String key = deviceId + "_" + channelType + "_" + channel;
        // For a device already connected, the old address comes from its current connection so the
        // manager gets both old and new addresses.
        if (deviceMap.containsKey (deviceId)) {
            key = deviceId + "_" + deviceMap.get (deviceId);
            TCPConnection curTCPConnection = irDevices.get (key);
            oldIp = curTCPConnection.getIPAddress ();
        }
        connectionStatus = "connecting";
        TCPConnection tcpConecttion = this.tcpManager.getTCPConnection (Integer.valueOf(deviceId), oldIp, this.port, ipAddress, soport, 2000, isFeedback);
        if (tcpConecttion != null) {
        	// On success the gateway address follows the device's address.
        	this.IP = ipAddress;
            key = deviceId + "_" + channelType + "_" + channel;
            if (deviceMap.containsKey (deviceId)) {
                key = deviceId + "_" + deviceMap.get (deviceId);
                deviceMap.remove (deviceId);
            }

            if (irDevices.containsKey (key)) {
                irDevices.remove (key);
            }

            if (deviceFeedbacks.size () != 0) {
                if (deviceFeedbacks.containsKey (deviceId)) {
                    deviceFeedbacks.remove (deviceId);
                }
            }
            key = deviceId + "_" + channelType + "_" + channel;
            // E.g. channelType "IR", channel 2, device "5": deviceMap maps 5 to "IR_2" and the
            // connection goes under "5_IR_2".
            deviceMap.put (deviceId, (channelType + "_" + channel));
            if (this.gatewayAssignedDevice.contains (Integer.valueOf(deviceId)) == false) {
                this.gatewayAssignedDevice.add (Integer.valueOf(deviceId));
            }
            GWDeviceDetails devDetails = new GWDeviceDetails(Integer.valueOf(deviceId),deviceName,channelType,String.valueOf(channel),isFeedback);
            deviceDetail.put(deviceId, devDetails);
            irDevices.put (key, tcpConecttion);
            if (isFeedback) {
                deviceFeedbacks.put (deviceId, true);
            }
            this.connectionStatus = "connected";
            return true;
        }
        else
            this.connectionStatus = "noconnect";
        return false;
    }

    /**
     * @param deviceId
     * @return Gateway Connectivity
     */
    @Override
    public boolean isConnectionAlive (String deviceId) {
        // Unlike the HTTP gateway, this asks the stored connection whether it is alive.
        return this.isConnected (deviceId);
    }

    /*
     * (non-Javadoc)
     * @see
     * com.melvirex.gatewaytypes.Gateway#startDeviceFeedback(java.lang.
     * String)
     */
    @Override
    public void startDeviceFeedback (String deviceId) {
        // The flag is set first so reconnectDevice reads true and reconnects with feedback on.
        if (deviceFeedbacks != null) {
            if (!deviceFeedbacks.containsKey (deviceId)) {
                deviceFeedbacks.put (deviceId, true);
                reconnectDevice (deviceId);
            }
        }
    }

    @Override
    public void removeDeviceFromGateway(String deviceId) {
    	String key;
        int index;
            // Only local state is dropped; nothing is closed through the TCP manager.
            if (deviceMap.containsKey (deviceId)) {
                key = deviceId + "_" + deviceMap.get (deviceId);
                deviceDetail.remove(deviceId);
                irDevices.remove (key);
                deviceFeedbacks.remove (deviceId);
                deviceMap.remove (deviceId);
            }
            if(this.gatewayAssignedDevice != null)
            {
                for (index = 0; index < ITachIR.this.gatewayAssignedDevice.size (); index++) {
                    int id = ITachIR.this.gatewayAssignedDevice.get (index);
                    if (id == Integer.valueOf(deviceId)) {
                    	ITachIR.this.gatewayAssignedDevice.remove (index);
                    }
                }
            }
    }

    /**
     * @param deviceId
     * @return Gateway Connectivity
     */
    public boolean isConnected (String deviceId) {
        if (deviceMap.containsKey (deviceId)) {
            String key = deviceId + "_" + deviceMap.get (deviceId);
            TCPConnection tcpConObj = irDevices.get (key);
            if (tcpConObj != null) {
                // A stored connection counts only if it reports itself alive; otherwise the status
                // falls to "noconnect".
                boolean isConnectionAvalibale = tcpConObj.isConnectionAlive ();
                if (isConnectionAvalibale) {
                    return true;
                }
            }
        }
        connectionStatus = "noconnect";
        return false;
    }

    /**
     * @param deviceId
     * @param isDelete
     */
    @Override
    public void closeConnection (String deviceId, boolean isDelete) {
        String key;
        if (deviceMap.containsKey (deviceId)) {
            boolean isConnected = isConnected (deviceId);
            key = deviceId + "_" + deviceMap.get (deviceId);
            if (isConnected) {
                // Closes by the gateway's IP and port, not by the device key.
                tcpManager.closeConnection (IP, port);
                connectionStatus = "noconnect";
            }
            // With isDelete false the maps are kept, so reconnectDevice can still rebuild the
            // connection later.
            if (isDelete) {
            	deviceDetail.remove(deviceId);
                deviceFeedbacks.remove (deviceId);
                irDevices.remove (key);
                deviceMap.remove (deviceId);
            }
        }
        if (isDelete) {
            if (ITachIR.this.gatewayAssignedDevice != null) {
                for (int index = 0; index < ITachIR.this.gatewayAssignedDevice.size (); index++) {
                    int id = ITachIR.this.gatewayAssignedDevice.get (index);
                    if (id == Integer.valueOf(deviceId)) {
                    	ITachIR.this.gatewayAssignedDevice.remove (index);
                    }
                }
            }
        }
    }

    @Override
    public String sendData (String device, byte[] data, int timeout) {
        String key;
        boolean isFeedback;
        boolean isReconnect;
        ByteArrayOutputStream dataToSend = new ByteArrayOutputStream ();
        String response = null;
        try {
            if (deviceMap.containsKey (device)) {
                key = device + "_" + deviceMap.get (device);
                // The key starts with the device id, so indexOf > 0 means the channel type text
                // appears after it, e.g. "5_IR_2" has "IR" at index 2.
                if (key.indexOf ("IR") > 0) {
                    // Incremented before use, then wrapped: 65534 goes to 65535 and then to 0.
                    ITachIR.messageId++;
                    ITachIR.messageId = ITachIR.messageId % 65535;
                    String channel = deviceMap.get (device);
                    // Takes the text after the last underscore, e.g. "IR_2" gives channel "2".
                    channel = channel.substring (channel.lastIndexOf ('_') + 1);
                    // Frame: "sendir,1:" + channel + "," + messageId + "," followed by the payload
                    // and CR LF (13, 10).
                    dataToSend.write ( ("sendir,1:" + channel + "," + messageId + ",").getBytes ("UTF8"));
                    dataToSend.write (data);
                    byte[] bytes = { 13, 10 };
                    dataToSend.write (bytes);
                }
                // RS232 payloads are sent raw with no prefix or line ending.
                if (key.indexOf ("RS232") > 0) {
                    dataToSend.write (data);
                }
                // Relay payloads get the "setstate,3:" prefix and a CR LF ending.
                if (key.indexOf ("Relay") > 0) {
                    dataToSend.write ("setstate,3:".getBytes ("UTF8"));
                    dataToSend.write (data);
                    byte[] bytes = { 13, 10 };
                    dataToSend.write (bytes);
                }
                // If no channel type matched, the buffer is empty and the empty array is what gets
                // sent.
                TCPConnection tcpConObj = irDevices.get (key);
                if (tcpConObj != null) {
                    boolean isConnectionAvalibale = tcpConObj.isConnectionAlive ();
                    if (isConnectionAvalibale) {
                        // Feedback devices send with timeout 0 in place of the caller's value.
                        if (deviceFeedbacks.size () != 0) {
                            Boolean devFeedback = deviceFeedbacks.get (device);
                            if (devFeedback != null) {
                                isFeedback = devFeedback.booleanValue ();
                                if (isFeedback) {
                                    timeout = 0;
                                }
                            }
                        }
                        response = tcpConObj.sendData (dataToSend.toByteArray (), timeout, false);
                    }
                }
                // One retry: reconnect, look up the connection under the same key and resend the
                // same bytes; a second failure leaves "noconnect" and calls
                // StartApplicationLaunch.createSocketProgressBar.
                if (response == null || response.startsWith ("Error")) {
                    connectionStatus = "noconnect";
                    // A failed reconnect removes the device's map entries, so later sendData calls
                    // for it return null at once.
                    isReconnect = reconnectDevice (device);
                    if (isReconnect) {
                        tcpConObj = irDevices.get (key);
                        if (deviceFeedbacks.size () != 0) {
                            Boolean devFeedback = deviceFeedbacks.get (device);
                            if (devFeedback != null) {
                                isFeedback = devFeedback.booleanValue ();
                                if (isFeedback) {
                                    timeout = 0;
                                }
                            }
                        }
                        response = tcpConObj.sendData (dataToSend.toByteArray (), timeout, false);
                    }
                    if (response == null || response.startsWith ("Error")) {
                        connectionStatus = "noconnect";
                        StartApplicationLaunch.createSocketProgressBar ();
                    }
                }
            }
        }
        catch (UnsupportedEncodingException e) {
        }
        catch (IOException e) {
        }
        // Null when the device is unknown, no reply came back, or an IOException was swallowed.
        return response;
    }

    /*
     * (non-Javadoc)
     * @see com.melvirex.gatewaytypes.Gateway#reconnectDevice(java.lang.String)
     */
    @Override
    public boolean reconnectDevice (String deviceId) {
        // Set before the lookup, so an unknown id returns false with the status left at
        // "connecting".
        connectionStatus = "connecting";
        if (deviceMap.containsKey (deviceId)) {
            String key = deviceId + "_" + deviceMap.get (deviceId);
            TCPConnection tcpConnectionObject = irDevices.get (key);
            String newIPAddress = this.IP;
            String oldIPAddress = tcpConnectionObject.getIPAddress ();
            boolean isFeedback = false;
            if (deviceFeedbacks.size () != 0) {
                Boolean devFeedback = deviceFeedbacks.get (deviceId);
                if (devFeedback != null) {
                    isFeedback = devFeedback.booleanValue ();
                }
            }
            // Reconnects from the connection's previous address to the gateway's current IP, using
            // the same port for both.
            tcpConnectionObject = tcpManager.getTCPConnection (Integer.valueOf(deviceId), oldIPAddress, this.port, newIPAddress, this.port, 2000, isFeedback);
            // Success replaces the entry under the same key; failure clears every map entry for
            // the device but leaves it in gatewayAssignedDevice.
            if (tcpConnectionObject != null) {
                irDevices.remove (key);
                irDevices.put (key, tcpConnectionObject);
                connectionStatus = "connected";
                return true;
            }
            else {
            	deviceDetail.remove(deviceId);
                deviceMap.remove (deviceId);
                deviceFeedbacks.remove (deviceId);
                irDevices.remove (key);
            }
        }
        return false;
    }

    /*
     * (non-Javadoc)
     * @see com.melvirex.gatewaytypes.Gateway#getGetwayDevices()
     */
    @Override
    public List <Integer> getGetwayDevices () {
    	// Sorts in place and returns the field itself, so callers see later changes.
    	Collections.sort(gatewayAssignedDevice);
    	return gatewayAssignedDevice;
    }

    /*
     * (non-Javadoc)
     * @see com.melvirex.gatewaytypes.Gateway#setGatewayDevice(int,
     * java.lang.String, java.lang.String, java.lang.String)
     */
    @Override
    public void setGatewayDevice (int deviceId, String deviceName, String deviceProtocol, String deivceChannel) {
        // deviceId is autoboxed, so contains compares by value and repeated ids are not added.
        if (this.gatewayAssignedDevice.contains (deviceId) == false) {
            this.gatewayAssignedDevice.add (deviceId);
        }
        // Records a description with feedback off; deviceMap is untouched, so sendData ignores the
        // device until it is connected.
        GWDeviceDetails devDetails = new GWDeviceDetails(deviceId,deviceName,deviceProtocol,deivceChannel,false);
        deviceDetail.put(String.valueOf(deviceId), devDetails);
    }

    /*
	 * (non-Javadoc)
	 * @see
	 * com.melvirex.gatewaytypes.Gateway#getDeviceDetails(java.lang.String)
	 */
	@Override
	public GWDeviceDetails getDeviceDetails(String devId) {
		// Keys are the string form of the numeric id; an unknown id gives null.
		if(deviceDetail.containsKey(devId))
			return deviceDetail.get(devId);
		else
			return null;
	}

	/*
     * (non-Javadoc)
     * @see com.melvirex.gatewaytypes.Gateway#getCurrentMacAddress()
     */
    @Override
    public String getCurrentMacAddress () {
        // The MAC and Wake-on-LAN getters return fixed values and the setters below ignore their
        // input.
        return null;
    }

    @Override
    public boolean isWOLEnabled () {
        return false;
    }

    @Override
    public int getWOLDelay () {
        return 0;
    }

    @Override
    public void setCurrentMacAddress (String macAddress) {
    }

    @Override
    public void setWOLEnabled (boolean isEnabled) {
    }

    @Override
    public void setWOLDelay (int delay) {
    }

}
