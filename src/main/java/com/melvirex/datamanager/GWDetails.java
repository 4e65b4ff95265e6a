/*
 * Holds one gateway's connection settings, set once in the constructor: address, port, HTTP user,
 * password and scheme, MAC address and wake-on-LAN flag and delay, plus the devices behind it. Two
 * views are derived from the device list: its distinct protocols, and for one protocol, its
 * devices grouped by channel.
 */
package com.melvirex.datamanager;

import java.util.ArrayList;
import java.util.HashMap;

public class GWDetails {

	private String gatewayType	= null;
	private String gatewayName	= null;
	private String gatewayIP	= null;
	private int gatewayPort		= 0;
	private String httpUser		= null;
	private String httpPassword	= null;
	private String macAddress	= null;
	private boolean enableWOL	= false;
	private ArrayList<DeviceDetails> gatewayDevices = null;
	private String httpProtocol = null;
	private int wolDelay = 0;


	/**
	 * The device list reference is kept as passed, so the caller's later changes show up in both
	 * derived views.
	 */
	public GWDetails(String gwType, String gwName, 
			String gwIP, int gwport, String httpUser, String httpPwd, String macAddr,String protocol,
			boolean enableWol,int wolDelay,
			ArrayList<DeviceDetails> devList){

		this.gatewayType 		= gwType;
		this.gatewayName 		= gwName;
		this.gatewayIP			= gwIP;
		this.gatewayPort		= gwport;
		this.macAddress			= macAddr;
		this.enableWOL			= enableWol;
		this.wolDelay=wolDelay;
		this.gatewayDevices		= devList;
		this.httpProtocol = protocol;

		this.httpPassword		= httpPwd;
		this.httpUser			= httpUser;

	}

	public String getGatewayAddress(){
		return this.gatewayIP;
	}

	public String getGatewayName(){
		return this.gatewayName;
	}

	public String getGatewayType(){
		return this.gatewayType;
	}

	public String getGatewayUser(){
		return this.httpUser;
	}

	public String getGatewayUserPassword(){
		return this.httpPassword;
	}

	public String getGatewayMacAddress(){
		return this.macAddress;
	}

	public boolean isWOLEnabled(){
		return this.enableWOL;
	}

	public int getWOLDelay(){
		return this.wolDelay;
	}

	public String getGatewayHttpType(){
		return this.httpProtocol;
	}

	//to get all the protocols in the Gateway
	public ArrayList<String> getGatewayProtocols(){
		// Keeps first-seen order. The contains check uses equals, so protocols differing only in
		// case are listed separately, while getGatewayChannels matches them ignoring case.
		ArrayList<String> protocolList = new ArrayList<String>();
		if(gatewayDevices != null){
			for(int i=0;i<gatewayDevices.size();i++){
				DeviceDetails devDetails = gatewayDevices.get(i);
				if(!protocolList.contains(devDetails.getDeviceProtocol()))
					protocolList.add(devDetails.getDeviceProtocol());
			}
		}

		return protocolList;
	}

	//to all the channels and added Devices in GW
	public HashMap<Integer, HashMap<Integer, String>> getGatewayChannels(String protoName){
		//HashMap<Device ID, Device Name>
		HashMap<Integer,String> deviceList = null;
		//HashMap<Channel Number, HashMap<Device ID, Device Name>>
		HashMap<Integer, HashMap<Integer, String>> channelsList = new HashMap<Integer, HashMap<Integer,String>>();
		// Starts at 0, a channel value that is always skipped, so the first kept device always
		// selects its channel's map.
		int prevChannel = 0;
		int i=0;
		if(protoName != null){
			if(gatewayDevices != null){
				while(i<gatewayDevices.size()){
					DeviceDetails devDetails = gatewayDevices.get(i);
					if((devDetails != null) && (devDetails.getDeviceProtocol() != null) && (protoName.equalsIgnoreCase(devDetails.getDeviceProtocol()))){
						if(devDetails.getDeviceChannel() != null){
							// A channel string that is not a decimal integer makes valueOf throw
							// NumberFormatException out of this method.
							Integer devChannel = Integer.valueOf(devDetails.getDeviceChannel());
							if(devChannel != 0){
								// The map switches only when the channel changes. Devices on
								// channels 3, 3, 5, 3 with ids 1, 2, 3, 4 give {3: {1, 2, 4}, 5:
								// {3}}.
								if(devChannel != prevChannel)
								{
									// A channel met again keeps the devices already listed under it.
									deviceList = channelsList.containsKey(devChannel) ? channelsList.get(devChannel) : new HashMap<Integer, String>();
								}
								Integer devID = devDetails.getDeviceId();
								String devName = devDetails.getDeviceName();
								// A repeated device id within one channel overwrites the earlier
								// name.
								deviceList.put(devID, devName);
								if(devChannel != prevChannel){
									channelsList.put(devChannel, deviceList);
									prevChannel = devChannel;
								}
							}
						}
					}
					i++;
				}
			}
		}
		return channelsList;
	}

	public int getGatewayPort() {
		return this.gatewayPort;
	}

}
