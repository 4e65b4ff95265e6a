package com.melvirex.gatewaytypes;

import java.util.HashMap;

public class GatewayManager
{
	/** Various Gateway constants  */
	public static final String NETWORK = "Network";
	
	public static final String HTTP = "HTTP";
	
	public static final String GC_100_6= "GC-100-6";
	
	public static final String GC_100_12 = "GC-100-12";
	
	public static final String ITACH_IR = "iTach IR";

	public static final String ITACH_RS232 = "iTach RS232";
	
	public static final String ITACH_RELAY= "iTach Relay";
	
	/** The Gateway Manager */
	private static GatewayManager gatewayMgr = null;
	
	/** HashMap holds current Gateway connection. */
	private HashMap<String, GatewayConnection> gateways = new HashMap<String, GatewayConnection>();

	/**
	 * Contructor.
	 */
	private GatewayManager()
	{
	}
	
	/**
	 * Returns Gateway Manager object instance.
	 * @return GatewayManager
	 */
	public static GatewayManager getGatewayManager()
	{
		// The instance is created lazily on the first call.
		return gatewayMgr == null ? gatewayMgr = new GatewayManager() : gatewayMgr;
	}
	
	/**
	 * Returns Gateway connection to a device.
	 * @param gatewayType the name of Gateway type
	 * @param gatewayName the name of Gateway
	 * @param Ip IP address 
	 * @param port number
	 * @param user name of device 
	 * @param password of device
	 * @param protocol - protocol used for communication
	 * @return the gateway connection, or null for an unknown gateway type
	 */
	public GatewayConnection getGateWay(String gatewayType,String gatewayName,String Ip, int port, String user, String password, String protocol, String macAddress, boolean enableWOL, int wolDelay)
	{
		GatewayConnection conn = null;
		// Entries are keyed "type_name"; for example, "GC-100-6_Den".
		if(!gateways.containsKey(gatewayType + "_" + gatewayName))
		{
			conn = null;
			// The type match ignores case. The checks are independent ifs, so an unknown type
			// leaves conn null.
			if(gatewayType.equalsIgnoreCase(ITACH_IR))
				{conn =	new ITachIR(gatewayName, "iTach IR", Ip, 4998);}
			if(gatewayType.equalsIgnoreCase(ITACH_RS232))
				{conn = new ITachIR(gatewayName, "iTach RS232", Ip, 4999);}
			if(gatewayType.equalsIgnoreCase(ITACH_RELAY))
				{conn = new ITachIR(gatewayName, "iTach Relay", Ip, 4998);}
			if(gatewayType.equalsIgnoreCase(GC_100_6))
				{conn = new GC1006(gatewayName, Ip, port);}
			if(gatewayType.equalsIgnoreCase(GC_100_12))
				{conn = new GC10012(gatewayName, Ip, port);}
			if(gatewayType.equalsIgnoreCase(HTTP))
				{conn = new HTTPGateway(gatewayName, Ip, port, user, password, protocol, macAddress, enableWOL, wolDelay);}
			if(gatewayType.equalsIgnoreCase(NETWORK))
				{conn = new NetworkGateway(gatewayName, Ip, port, macAddress, enableWOL, wolDelay);}
		}
		else
			conn = gateways.get(gatewayType + "_" + gatewayName);
		return conn;		
	}
}
