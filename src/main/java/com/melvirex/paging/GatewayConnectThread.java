/*
 * Opens one device connector through a GatewayConnection on its own thread, retrying about once a
 * second. The constructor stores the device and channel settings, and run passes them on each
 * attempt. stopConnecting, called from another thread, ends the retries; the volatile flag makes
 * that write visible to the loop.
 */
package com.melvirex.paging;

import android.util.Log;

import com.melvirex.gatewaytypes.GatewayConnection;

import java.util.Date;

public class GatewayConnectThread implements Runnable {

	private GatewayConnection gatewayConnection 	= null;
	/**
	 * -1 means no deadline; the constructor keeps it when timeout is 0, so run then retries until
	 * success or a stop.
	 */
	private long connectionTimeout 					= -1;
	private volatile boolean stopFlag 				= false;
	
	private String deviceName						= null;
	private int deviceID 							= 0;
	private String channelType						= null;
	private int channelNumber 						= 0;
	private String ipAddress 						= null;
	private int port 								= 0;
	private boolean isFeedback						= false;

	public GatewayConnectThread(GatewayConnection connection
			, String deviceName
			, int devId
			, String channelType
			, int ChannelNumber
			, String IpAddress
			, int port
			, int timeout
			, boolean isFeedback) {
		
		this.gatewayConnection 		= connection;
		this.deviceName				= deviceName;
		this.deviceID 				= devId;
		this.channelType			= channelType;
		this.channelNumber 			= ChannelNumber;
		this.ipAddress 				= IpAddress;
		this.port 					= port;
		
		// The value is in milliseconds because run adds it to Date.getTime(); 5000 allows five
		// seconds.
		if(timeout != 0)
			this.connectionTimeout = timeout;

		this.isFeedback = isFeedback;
		
	}

	public void stopConnecting() {
		this.stopFlag = true;
	}

	public GatewayConnection getGatewayConnection() {
		return gatewayConnection;
	}

	public int getConnectedDevice() {
		return deviceID;
	}

	// Retries creating the device connector once a second until it succeeds,
	// connecting is stopped or the timeout has passed
	@Override
	public void run() {
		
		Date sysDate = new Date();
		Date sysDateCurrent = null;
		long curTime = sysDate.getTime();
		// With a start of 1000 ms and a timeout of 5000, the deadline is 6000, and the first
		// failed attempt after 6000 ends the loop.
		long delayTime = curTime + this.connectionTimeout;
		
		while(true) {
			
			if(gatewayConnection != null) {
				if(!gatewayConnection.createDeviceConnector(
						this.deviceName, String.valueOf(this.deviceID).toString()
						, this.channelType, this.channelNumber, this.ipAddress, this.port, this.isFeedback)) {
					
					// The stop request is checked only after a failed attempt, so it takes effect
					// once the current attempt returns.
					if(!this.stopFlag) {
						if(connectionTimeout != -1) {
							sysDateCurrent = new Date();
							if(sysDateCurrent.getTime() > delayTime)
								break;
						}
					}
					else
						break;
					
					try {
						// An interrupt is only logged and the loop continues, so success, the stop
						// flag or the deadline end it.
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						Log.d(GatewayConnectThread.class.getName(), "Thread was interrupted!");
						Log.v(GatewayConnectThread.class.getName(), "Exception : " + e.getMessage(), e);
					}						
				}
				else
					break;			
			}
		}			
		
		// If the status is noconnect, then the connection failed...
		if(!this.stopFlag) {
			if(!gatewayConnection.getConnectionStatus().equalsIgnoreCase("noconnect")) {
				if(gatewayConnection.getConnectionStatus().equalsIgnoreCase("connected")) {
				}
			}
		}
	}
}
