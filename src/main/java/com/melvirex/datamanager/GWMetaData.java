/*
 * Holds one gateway type's fixed settings: its protocols, the channel count per protocol, a port
 * per protocol channel, and the beacon address, port and min/max intervals. Every value comes from
 * the constructor and there are no setters.
 */
package com.melvirex.datamanager;

import java.util.ArrayList;
import java.util.HashMap;

public class GWMetaData {

	private String gatewayType;
	private HashMap<String,Integer> ports;
	private ArrayList<String> gatewayProtocols;
	private HashMap<String,Integer> channels;
	private String beaconIp;
	private int beaconPort = 0;
	private int beaconMax = 60;
	private int beaconMin= 0;
	

	/**
	 * The maps and list are stored by reference, so later changes by the caller show through the
	 * getters; the field defaults are always replaced here.
	 */
	public GWMetaData(String gatewayType,HashMap<String,Integer> ports,ArrayList<String> gatewayProtocols,
					  HashMap<String,Integer> channels,String beaconIp,int beaconPort,int beaconMax, int beaconMin){
        
		this.gatewayType = gatewayType;
		this.ports = ports;
		this.gatewayProtocols = gatewayProtocols;
		this.channels = channels;
		this.beaconIp = beaconIp;
		this.beaconPort = beaconPort;
		this.beaconMax = beaconMax;
		this.beaconMin = beaconMin;
		
	}
	
	public String getGatewayType(){
		return this.gatewayType;
	}
	
	public ArrayList<String> getProtocols(){
		return this.gatewayProtocols;
	}
	
	public int getChannelsForProtocol(String protocol){
		
		return this.channels.get(protocol);
		
	}
	
	public int getPortforChannel(String protocol,int channel){
		
		// Ports are keyed as protocol, underscore, channel, so ("udp", 2) looks up "udp_2"; a
		// missing key unboxes null and throws NullPointerException.
		return this.ports.get(protocol+"_"+channel);
	}

	public String getBeaconIP() {
		return this.beaconIp;
	}
	
	public int getBeaconPort(){
		return this.beaconPort;
	}
	
	public int getBeaconMaxInterval(){
		return this.beaconMax;
	}
	public int getBeaconMinInterval(){
		return this.beaconMin;
	}
	
}
