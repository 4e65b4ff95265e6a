/*
 * Listens on a UDP multicast group for gateway beacons and keeps the first one whose make and
 * model match the requested gateway and whose address the caller doesn't already have. The
 * constructor maps the caller's class and category labels to a make and a model prefix, opens the
 * socket on the given port and joins the group. run then holds the Wi-Fi multicast lock and
 * receives packets until a match, the deadline or a socket error, then closes the socket.
 * getDiscoveredGateway returns null until a match is found.
 */
package com.melvirex.operations;

import android.net.wifi.WifiManager;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.regex.Pattern;

public class DiscoverGateways implements Runnable{

	
	private MulticastSocket udpSocket = null;
	
	private InetAddress address = null;
	
	private int beaconMaxPeriod = 60;
	
	/**
	 * Loop condition of run, also reported by getDiscoverStatus; it is cleared on a match, at the
	 * deadline or on any socket error.
	 */
	private boolean isDiscover = true;
		
	private String gwMake = null;
	
	private String gwType = null;	
	
	private final String GATEWAY_TYPE_ITACHIR = "iTachIP2IR";
	
	private final String GATEWAY_TYPE_ITACHWF = "iTachWF2IR";
	
	private final String GATEWAY_TYPE_GC100212 = "GC-100-12";
	
	private final String GATEWAY_TYPE_GC1006 = "GC-100-06";
	
	private final String GATEWAY_TYPE_ITACHRS232 = "iTachIP2SL";
	
	private final String GATEWAY_TYPE_ITACHRS232WF = "iTachWF2SL";
	
	private final String GATEWAY_TYPE_ITACHREALY = "iTachIP2CC";
	
	private final String GATEWAY_TYPE_ITACHRELAYWF = "iTachWF2CC";
	
	private final String GATEWAY_CATEGORY_GC = "GlobalCache";
	
	private String discoveredGateway = null;
	
	/**
	 * Addresses the caller already knows; a beacon that advertises one of these is passed over,
	 * and listening goes on.
	 */
	private ArrayList<String> currentIPAddress = null;
	
	private WifiManager.MulticastLock multiCastLock;
			
	public DiscoverGateways(ArrayList<String> currentIps, String gwClass, String gwCategory, String IPAddress,
							int port, int maxInterval, int minInterval, WifiManager.MulticastLock lock) throws UnknownHostException, IOException{
		
		gwMake = getGatewayMake(gwClass);
		
		gwType = getGatewayType(gwCategory);
		
		address = InetAddress.getByName(IPAddress);
		
		udpSocket = new MulticastSocket(port);
		
		// The system property beacon.interface can name the interface that joins the group;
		// unset, the system's default multicast interface joins it.
		if (System.getProperty("beacon.interface") != null)
			udpSocket.setNetworkInterface(NetworkInterface.getByName(System.getProperty("beacon.interface")));
		
		udpSocket.joinGroup(address);
		
		this.beaconMaxPeriod = maxInterval;
		
		currentIPAddress = currentIps;
		
		this.multiCastLock = lock;
	}
	
	
	public boolean getDiscoverStatus(){
		
		return isDiscover;
		
	}
	
	/**
	 * Closing the socket makes a blocked receive in run throw, which ends its loop through the
	 * IOException branch.
	 */
	public void stopGWDiscovery(){
		
		if(udpSocket != null){
		
			try {
				
				udpSocket.leaveGroup(address);
				udpSocket.close();
			
			} catch (IOException e) {
			
				e.printStackTrace();
			}
		}
		
	}
	
	public String getDiscoveredGateway(){
		
		return discoveredGateway;
		
	}	
	
	@Override
	public void run() {
		
		try {
			udpSocket.setSoTimeout(beaconMaxPeriod*1000);
		} catch (SocketException e2) {
			
			e2.printStackTrace();
		}

		int remdr = (int)(System.currentTimeMillis() % 86400000);

		// Deadline in seconds of the current day
		int totalMinwait = (remdr/1000) + beaconMaxPeriod;

		String data = null;
		
		multiCastLock.acquire();
		
		while (isDiscover) { 
			
			try {
					
				// The string is built from the whole 2048-byte buffer, not just the received
				// length, so the parser finds each field by searching for its marker.
				DatagramPacket recv = new DatagramPacket(new byte[2048], 2048); 
				
				udpSocket.receive(recv); 
				
				byte[] devData = recv.getData();
			
				data = new String(devData);
				
					if(processDiscoveredGateways(data)){
						
						isDiscover = false;
						
					} else {
						
						int nextWaitInThisDay = (int)(System.currentTimeMillis() % 86400000);
						
						// Seconds left until the deadline. Example: a 60 s window that starts at
						// second 1000 of the day has a deadline of 1060; a non-matching packet at
						// second 1030 leaves 30 s as the next receive timeout.
						int totalMinwaitNextWait = totalMinwait - (nextWaitInThisDay/1000);
						
						if(totalMinwaitNextWait > 0)
							
							udpSocket.setSoTimeout(totalMinwaitNextWait*1000);
						else
							
							isDiscover = false;
					}
				
			} catch (SocketTimeoutException e) {
			
				isDiscover = false;
				
				try {
					
					udpSocket.leaveGroup(address);
				
				} catch (IOException e1) {
					
					e1.printStackTrace();
				}
			
				udpSocket.close();
				
			} catch (IOException e) { 
			
				// Any other socket error ends the loop, including the one raised when
				// stopGWDiscovery closes the socket.
				isDiscover = false;
			}
			
		}
		
		// A matching beacon ends the loop with the socket still open, so it is closed here.
		udpSocket.close();
		multiCastLock.release();
	}
	
	
	/**
	 * The text must start with AMXB. The values after -Model= and -Make= each run to the next '>'.
	 * The make must equal gwMake, ignoring case. The model must start with gwType, iTachWF2IR,
	 * iTachWF2SL or iTachWF2CC, and it must end with gwType's last character. Example: with gwType
	 * iTachIP2IR, model iTachWF2IR passes, but iTachWF2CC fails the last-character test.
	 */
	private boolean processDiscoveredGateways(String data) {

		if (data != null && (data.length() != 0) && (data.startsWith("AMXB"))) {

			int offest = data.indexOf("-Model=");

			if (offest != -1) {

				String model = data.substring("-Model=".length() + offest, data.indexOf(">", "-Model=".length() + offest));

				offest = data.indexOf("-Make=");

				String make = data.substring("-Make=".length() + offest, data.indexOf(">", "-Make=".length() + offest));

				if (make.equalsIgnoreCase(gwMake) && (model.startsWith(gwType) || model.startsWith(GATEWAY_TYPE_ITACHWF) || model.startsWith(GATEWAY_TYPE_ITACHRS232WF) || model.startsWith(GATEWAY_TYPE_ITACHRELAYWF))
						&& (model.endsWith((gwType.substring(gwType.length() - 1))))) {

					offest = data.indexOf("Config-URL=");

					if (offest != -1) {
						
						String IPAddress = data.substring("Config-URL=".length() + offest + 7, data.indexOf(">", "Config-URL=".length() + offest + 7));
						
						Pattern ipPattern = Pattern.compile("\\.");
						
						String[] splitString = ipPattern.split(IPAddress);
						
						if (splitString.length >= 4) {
							
							IPAddress = "";
							
							for (int i = 0; i < 4; i++)
								
								IPAddress = IPAddress + splitString[i] + ".";

							IPAddress = IPAddress.substring(0, IPAddress.length() - 1);
							
							if (IPAddress != null && (IPAddress.length() != 0) && (!currentIPAddress.contains(IPAddress))) {
								
								discoveredGateway = IPAddress;
								
								return true;
							}
						}
						
					}
				}
			}
		}
		
		return false;
	}
	
	
	/**
	 * Compares category labels ignoring case and returns the beacon model prefix; an unlisted
	 * label gives an empty string.
	 */
	private String getGatewayType(String category){
		
		String type = "";
		
		if(category.equalsIgnoreCase("GC-100-6"))
			
			type = GATEWAY_TYPE_GC1006;
		
		else if(category.equalsIgnoreCase("GC-100-12"))
			
			type = GATEWAY_TYPE_GC100212;
		
		else if(category.equalsIgnoreCase("iTach IR"))
			
			type = GATEWAY_TYPE_ITACHIR;
		
		else if(category.equalsIgnoreCase("iTach RS232"))
			
			type = GATEWAY_TYPE_ITACHRS232;
		
		else if(category.equalsIgnoreCase("iTach Relay"))
			
			type = GATEWAY_TYPE_ITACHREALY;
	
		return type;
	}
	
	
	
	/**
	 * Only Global Cache, compared ignoring case, maps to a make; any other class gives an empty
	 * string.
	 */
	private String getGatewayMake(String gwClass){
		
		String gwMake = "";
		
		if(gwClass.equalsIgnoreCase("Global Cache"))
			
			gwMake = GATEWAY_CATEGORY_GC;
		
		return gwMake;
		
	}
	
}
