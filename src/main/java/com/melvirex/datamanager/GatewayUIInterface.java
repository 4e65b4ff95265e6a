package com.melvirex.datamanager;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Gateway operations used by the UI. Gateways are addressed by type, and single gateways by name
 * within a type.
 */
public interface GatewayUIInterface {
	
	/**
	 * Returns the list of gateway types available.
	 * @return
	 *  List of gateway type
	 */
	public ArrayList<String> getGatewayTypes();
	
	/**
	 * Returns the available categories for the specific gateway type.
	 * @param  gwType
	 * 		The gateway type whose categories are fetched.
	 * @return
	 * 		List of category in a gateway type
	 */
	public ArrayList<String> getGatewayCategory(String gwType);
	
	
	/**
	 * Returns the list of gateways available for the specific gateway type.
	 * @param gwType
	 * 		The gateway type
	 * @return
	 * 		List of gateways available
	 */
	public ArrayList<String> getGatewWays(String gwType);
	
	/** 
	 * Starts discovery of gateways.
	 */
	public void startDiscoverGateways(String userId, String locId);
	/** 
	 * Returns the gateways discovered.
	 * @return
	 * 		String of gateway names.
	 */
	public String getGatewaysDiscovered();
	
	/**
	 * Ends a discovery begun by startDiscoverGateways.
	 */
	public void stopDiscoverGateways();
	
	public HashMap<Integer,String> getDevices(); 
	
	/**
	 * Binds a device to the gateway gwName of type gwType on the given protocol, channel and
	 * address.
	 */
	public void assignDevicetoGateway(int deviceId,String deviceName, String deviceType,String deviceIp,
			String deviceMac,String gwName, String gwType,
			String paritionName, String protocolName, int channel, int addressId, boolean secLevel,int timeout);
	
	public boolean deleteDeviceFromGateway(int deviceId,String gwType, String gwName);
	
	public ArrayList<String> getGatewayIPAdresses(String gwType);
	
	/**
	 * Details describe one named gateway. getGatewayMetaData returns settings shared by a whole
	 * gateway type.
	 */
	public GWDetails getGatewayDetails(String gwName, String gwType);
	
	public GWMetaData getGatewayMetaData(String gwType);

	public boolean deleteGateway(String userName, String gwName);

	String getNewGatewayName();
}
