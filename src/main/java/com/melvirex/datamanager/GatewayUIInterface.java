package com.melvirex.datamanager;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Gateway operations used by the UI. Gateways are addressed by category, and single gateways by name
 * within a category.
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
	 * Returns the list of gateways available for the specific gateway category.
	 * @param gwCategory
	 * 		The gateway category
	 * @return
	 * 		List of gateways available
	 */
	public ArrayList<String> getGatewWays(String gwCategory);
	
	/** 
	 * Starts discovery of gateways.
	 */
	public void startDiscoverGateways(String gwCategory, String gwType);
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
	 * Binds a device to the gateway gwName of category gwCategory on the given protocol, channel and
	 * address.
	 */
	public void assignDevicetoGateway(int deviceId,String gwCategory, String gwOldName,String gwName,
			String ipAddress,String user, String password,
			String macAddress, String protocol, int port, int channel, boolean enableWol,int connectionDelay);
	
	public boolean deleteDeviceFromGateway(int deviceId,String gwCategory, String gwName);
	
	public ArrayList<String> getGatewayIPAdresses(String gwCategory);
	
	/**
	 * Details describe one named gateway. getGatewayMetaData returns settings shared by a whole
	 * gateway type.
	 */
	public GWDetails getGatewayDetails(String gwCategory, String gwName);
	
	public GWMetaData getGatewayMetaData(String gwCategory);

	public boolean deleteGateway(String gwCategory, String gwName);

	String getNewGatewayName();
}
