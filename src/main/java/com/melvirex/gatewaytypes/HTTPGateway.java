/*
 * Connects devices reachable over HTTP to the Gateway contract. createDeviceConnector gets an
 * HTTPConnection from IPConnectionManager and records it; sendData, isConnected, closeConnection
 * and reconnectDevice find it again through two lookups. deviceMap gives the URL a device id was
 * connected at, and ipDevices holds the connection under the key "id_url" built from that URL.
 * deviceDetail keeps each device's description and deviceFeedbacks flags devices that asked for
 * feedback. gatewayAssignedDevice lists numeric ids assigned to the gateway whether or not they
 * are connected, and sendData returns null until createDeviceConnector has stored a connection for
 * the id.
 */
package com.melvirex.gatewaytypes;

import com.melvirex.protocols.HTTPConnection;
import com.melvirex.protocols.IPConnectionManager;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Gateway
 */
public class HTTPGateway extends Gateway {
    /**
     * Static, so getGatewayType returns the same value for every instance.
     */
    private static final String  gatewayType                         = "HTTP";
    private String               gatewayName                         = "";
    private String               url                                 = "";
    /**
     * Kept at 80 when the constructor receives port 0.
     */
    private int                  port                                = 80;
    private IPConnectionManager  conecttionMgr                       = null;
    /**
     * Device id to the URL used when it was connected; the URL also forms the second half of the
     * ipDevices key.
     */
    private HashMap<String, String> deviceMap                        = new HashMap <String, String>();
	private HashMap<String, GWDeviceDetails> deviceDetail			= new HashMap<String, GWDeviceDetails>();
    /**
     * Keyed "deviceId_url", e.g. device "7" at "host" is stored under "7_host".
     */
    private HashMap<String, HTTPConnection> ipDevices                = new HashMap<String, HTTPConnection>();
    /**
     * Passed unchanged to the connection manager; replaced only by a non-null constructor
     * argument.
     */
    private String               protocol                            = "GET";
    /**
     * Holds "noconnect", "connecting" or "connected"; written by the connect and close paths and
     * read through the synchronized getter.
     */
    private String               connectionStatus                    = "noconnect";
    private HashMap<String, Boolean> deviceFeedbacks                 = null;
    private ArrayList<Integer>		gatewayAssignedDevice			= null;
    private String httpUser 										 = null;
    private String httpPassword 									 = null;

    /**
     * macAddress, enableWOL and wolDelay are not declared in this class, so these assignments fill
     * fields inherited from Gateway.
     */
    public HTTPGateway (final String GatewayName, final String UrlAddress, final int port, final String user, final String password, String protocol,final String macAddress, final boolean enableWOL, final int wolDelay) {
        this.gatewayName = GatewayName;
        this.url = UrlAddress;
        if (port != 0)
            this.port = port;
        this.macAddress = macAddress;
        this.enableWOL = enableWOL;
        this.wolDelay = wolDelay;
        if (protocol != null)
            this.protocol = protocol;
        httpUser = user;
        httpPassword = password;
        this.conecttionMgr = IPConnectionManager.getIPConnectionManager ();
        deviceFeedbacks = new HashMap<String, Boolean> ();
        gatewayAssignedDevice = new ArrayList<Integer>();
    }

    /*
     * (non-Javadoc)
     * @see com.melvirex.gatewaytypes.Gateway#getGatewayName()
     */
    @Override
    public String getGatewayName () {
        return gatewayName;
    }

    @Override
    public void setNewGatewayName (String name) {
        gatewayName = name;
    }

    /*
     * (non-Javadoc)
     * @see com.melvirex.gatewaytypes.Gateway#getGatewayType()
     */
    @Override
    public String getGatewayType () {
        return HTTPGateway.gatewayType;
    }

    /*
     * (non-Javadoc)
     * @see com.melvirex.gatewaytypes.Gateway#getCurrentIP()
     */
    @Override
    public String getCurrentIP () {
        return this.url;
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
    public void setIPAddress (String Url) {
        this.url = Url;
    }

    /*
     * (non-Javadoc)
     * @see com.melvirex.gatewaytypes.Gateway#setPort(int)
     */
    @Override
    public void setPort (int p) {
        this.port = p;
    }

    /*
     * (non-Javadoc)
     * @see com.melvirex.gatewaytypes.Gateway#setDeviceCredentials(java.lang.String,
     * java.lang.String)
     */
    @Override
    public void setDeviceCredentials (String userName, String pass) {
        httpUser = userName;
        httpPassword = pass;
    }

    @Override
    public String getDeviceUser () {
        return httpUser;
    }

    @Override
    public String getDevicePassword () {
        return httpPassword;
    }

    @Override
    public List <String> getChannelNames () {
        // No channel list is kept for HTTP devices, so callers get null rather than an empty list.
        return null;
    }

    /*
     * (non-Javadoc)
     * @see com.melvirex.gatewaytypes.Gateway#getGetwayDevices()
     */
    @Override
    public List <Integer> getGetwayDevices () {
    	// Sorts in place and returns the field itself, so the caller sees later additions and
    	// removals.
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

        // deviceId is autoboxed, so contains compares by value and a repeated id is not added
        // twice.
        if (HTTPGateway.this.gatewayAssignedDevice.contains (deviceId) == false) {
        	HTTPGateway.this.gatewayAssignedDevice.add (deviceId);
        }
        // Only records a description with feedback off; deviceMap is untouched, so isConnected
        // stays false until createDeviceConnector runs.
        GWDeviceDetails devDetails = new GWDeviceDetails(deviceId,deviceName,deviceProtocol,deivceChannel,false);
        deviceDetail.put(String.valueOf(deviceId), devDetails);
    }

    /*
	 * (non-Javadoc)
	 *
	 * @see
	 * com.melvirex.gatewaytypes.Gateway#getDeviceDetails(java.lang.String)
	 */
	@Override
	public GWDeviceDetails getDeviceDetails(String devId) {
		// Keys are the string form of the numeric id, e.g. "7"; an unknown id gives null.
		if(deviceDetail.containsKey(devId))
			return deviceDetail.get(devId);
		else
			return null;
	}

	/*
	 * (non-Javadoc)
	 * @see com.melvirex.gatewaytypes.Gateway#removeDeviceFromGateway(java.lang.String)
	 */
	@Override
	public void removeDeviceFromGateway(String deviceId) {
		String key;
	    int index;
	        // Local state is dropped only for a device that has a URL in deviceMap; no call is
	        // made to the connection manager here.
	        if (deviceMap.containsKey (deviceId)) {
	            key = deviceId + "_" + deviceMap.get (deviceId);
	            deviceDetail.remove(deviceId);
	            ipDevices.remove (key);
	            deviceFeedbacks.remove (deviceId);
	            deviceMap.remove (deviceId);
	        }
	        if(gatewayAssignedDevice != null)
	        {
	            // Integer.valueOf throws NumberFormatException for a non-numeric id; the
	            // comparison unboxes and matches by value.
	            for (index = 0; index < gatewayAssignedDevice.size (); index++) {
	                int id = gatewayAssignedDevice.get (index);
	                if (id == Integer.valueOf(deviceId)) {
	                    gatewayAssignedDevice.remove (index);
	                }
	            }
	        }
	}

	/**
     * @param deviceId
     * @return Gateway Connectivity
     */
    public boolean isConnected (String deviceId) {
        // Connected here means only that a connection object is stored; the connection itself is
        // not probed.
        if (deviceMap.containsKey (deviceId)) {
        	String key = deviceId + "_" + deviceMap.get (deviceId);
            HTTPConnection httpConnection = ipDevices.get (key);
            if (httpConnection != null) {
                return true;
            }
        }
        connectionStatus = "noconnect";
        return false;
    }

    /**
     * @return Gatway Connection State
     */
    @Override
    public synchronized String getConnectionStatus () {
        return connectionStatus;
    }

    /**
     * @param deviceId
     * @param isDelete
     */
    @Override
    public void closeConnection (String deviceId, boolean isDelete) {
        // Built before the maps are cleared, because deviceMap supplies the URL half of the key.
        String key = deviceId + "_" + deviceMap.get (deviceId);
        boolean isConnected = isConnected (deviceId);
        if (isConnected) {
            // The manager closes by the stored URL and the gateway's current port.
            this.conecttionMgr.closeConnection (deviceMap.get (deviceId), port, "http");
            connectionStatus = "noconnect";
        }
        deviceDetail.remove(deviceId);
        deviceMap.remove (deviceId);
        deviceFeedbacks.remove (deviceId);
        ipDevices.remove (key);
        connectionStatus = "noconnect";
        // With isDelete false the maps are still cleared but the id stays in
        // gatewayAssignedDevice, so it is still listed.
        if (isDelete) {
            if (HTTPGateway.this.gatewayAssignedDevice != null) {
                for (int index = 0; index < HTTPGateway.this.gatewayAssignedDevice.size (); index++) {
                    int id = HTTPGateway.this.gatewayAssignedDevice.get (index);
                    if (id == Integer.valueOf(deviceId)) {
                    	HTTPGateway.this.gatewayAssignedDevice.remove (index);
                    }
                }
            }
        }
    }

    /*
     * (non-Javadoc)
     * @see
     * com.melvirex.gatewaytypes.Gateway#createDeviceConnector(java.lang.String
     * , java.lang.String, java.lang.String, int, java.lang.String, int, boolean)
     */
    @Override
    public boolean createDeviceConnector (String deviceName, String deviceId, String channelType, int channel,
                                          String UIPAddress, int UPortNumber, boolean isFeedback) {

    	String key;
        // The previous address and port are passed to the manager alongside the new ones.
        String urlOldAddress = url;
        int oldPort = port;
        // A new address is adopted only when both an address and a non-zero port are given;
        // reconnectDevice passes the current url and port, so nothing changes there.
        if(UIPAddress != null && UPortNumber != 0){
            urlOldAddress = url;
        	url = UIPAddress;
        	port  = UPortNumber;
        }
        boolean retVal = false;
        connectionStatus = "connecting";
        // A wolDelay of 0 is replaced by 3 and stored, so the wait becomes 3 * 1000 = 3000 ms now
        // and on later connects; an interrupt is printed and connecting continues.
        if (enableWOL) {
            sendEnableWOL ();
            if (wolDelay == 0)
                wolDelay = 3;
            try {
                Thread.sleep (wolDelay * 1000);
            }
            catch (InterruptedException e) {
                e.printStackTrace ();
            }
        }
        // Timeout is 2000; the new-port argument is the field port, which the branch above may
        // already have replaced.
        HTTPConnection httpConnection = (HTTPConnection) this.conecttionMgr.geIPConnection (Integer.valueOf(deviceId), "http", protocol, false, this.httpUser, this.httpPassword, urlOldAddress, oldPort,UIPAddress,port, 2000, isFeedback);
        if (httpConnection != null) {
        	// Stale entries are removed under the key from the previous connection before the new
        	// ones are stored.
        	key = deviceId + "_" + url;
            if (deviceMap.containsKey (deviceId)) {
                key = deviceId + "_" + deviceMap.get (deviceId);
                deviceMap.remove (deviceId);
            }

            if (ipDevices.containsKey (key)) {
                ipDevices.remove (key);
            }

            if (deviceFeedbacks.size () != 0) {
                if (deviceFeedbacks.containsKey (deviceId)) {
                    deviceFeedbacks.remove (deviceId);
                }
            }
            // A null address keeps url, so the new key uses the gateway's existing URL.
            if(UIPAddress != null)
            	url = UIPAddress;
            key = deviceId + "_" + url;
            if (HTTPGateway.this.gatewayAssignedDevice.contains (Integer.valueOf(deviceId)) == false) {
                HTTPGateway.this.gatewayAssignedDevice.add (Integer.valueOf(deviceId));
            }
            GWDeviceDetails devDetails = new GWDeviceDetails(Integer.valueOf(deviceId),deviceName,channelType,String.valueOf(channel),isFeedback);
            deviceDetail.put(deviceId, devDetails);
            // E.g. device "7" at "host": deviceMap maps 7 to "host" and ipDevices holds the
            // connection under "7_host".
            deviceMap.put (deviceId, url);
            ipDevices.put (key, httpConnection);
            if (isFeedback) {
                deviceFeedbacks.put (deviceId, true);
            }
            connectionStatus = "connected";
            retVal = true;
        }
        else
            connectionStatus = "noconnect";
        return retVal;
    }

    /*
     * (non-Javadoc)
     * @see com.melvirex.gatewaytypes.Gateway#startDeviceFeedback(java.lang.String )
     */
    @Override
    public void startDeviceFeedback (String deviceId) {
        // The flag is set before reconnectDevice so that it reads true and rebuilds the connection
        // with feedback on.
        if (deviceFeedbacks != null) {
            if (!deviceFeedbacks.containsKey (deviceId)) {
                deviceFeedbacks.put (deviceId, true);
                reconnectDevice (deviceId);
            }
        }
    }

    /*
     * (non-Javadoc)
     * @see com.melvirex.gatewaytypes.Gateway#sendData(java.lang.String,
     * byte[], int)
     */
    @Override
    public String sendData (String deviceId, byte[] data, int timeout) {
        String key;
        // A wake packet is sent on every call, without the delay used when connecting.
        if (enableWOL) {
            sendEnableWOL ();
        }
        String message = "";
        String response = null;
        try {
            if (deviceMap.containsKey (deviceId)) {
                // The payload is decoded as UTF-8 and sent as text with a fixed 2000 ms timeout.
                message = new String (data, "UTF8");
                key = deviceId + "_" + deviceMap.get (deviceId);
                HTTPConnection httpConnection = ipDevices.get (key);
                if (httpConnection != null) {
                    if (deviceFeedbacks.size () != 0) {
                        Boolean devFeedback = deviceFeedbacks.get (deviceId);
                        if (devFeedback != null) {
                            devFeedback.booleanValue ();
                        }
                    }
                    response = httpConnection.sendData (message, 2000, false);
                }
            }
        }
        catch (UnsupportedEncodingException e) {
        }
        // Null when the id is unknown, has no stored connection, or the bytes could not be
        // decoded.
        return response;
    }

    /*
     * (non-Javadoc)
     * @see com.melvirex.gatewaytypes.Gateway#reconnectDevice(java.lang.String)
     */
    @Override
    public boolean reconnectDevice (String deviceId) {
        String key;
        boolean isConnected = false;
        // The name is read before deviceDetail is cleared, because createDeviceConnector needs it.
        if (this.getDeviceDetails(deviceId) == null)
            return false;
        String deviceName = this.getDeviceDetails(deviceId).getDeviceName();
            // deviceFeedbacks is left in place so the flag can be read below;
            // createDeviceConnector replaces it.
            key = deviceId + "_" + deviceMap.get (deviceId);
            deviceDetail.remove(deviceId);
            deviceMap.remove (deviceId);
            ipDevices.remove (key);
            boolean isFeedback = false;
            if (deviceFeedbacks.size () != 0) {
                Boolean devFeedback = deviceFeedbacks.get (deviceId);
                if (devFeedback != null) {
                    isFeedback = devFeedback.booleanValue ();
                }
            }
            // Passing the current url and port keeps the address; the details are rebuilt with a
            // null channel type and channel "0".
            isConnected = createDeviceConnector (deviceName, deviceId, null, 0, url, port, isFeedback);
        return isConnected;
    }

    /*
     * (non-Javadoc)
     * @see com.melvirex.gatewaytypes.Gateway#isConnectionAlive(java.lang.String)
     */
    @Override
    public boolean isConnectionAlive (String deviceId) {
        // Reports alive without checking any connection.
        return true;
    }
}
