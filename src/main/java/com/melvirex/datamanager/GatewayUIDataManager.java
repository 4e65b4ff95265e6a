/*
 * Bridges the gateway setup screens to the stored gateway and device models and to the shared
 * live-connection map in InitApplication. getGatewayUIDataManager hands out one shared instance
 * and reloads both models from "gateways.xml" and "devices.xml" on every call, so the query
 * methods always see current data. A device's gateway binding is kept as a Path of four
 * DataElements: category, gateway name, protocol and channel. An empty Path marks the device as
 * unassigned. The assign and delete methods change the models, the Path lists and the connection
 * map together. Discovery runs on its own thread and getGatewaysDiscovered blocks until that
 * thread finishes.
 */
package com.melvirex.datamanager;

import android.content.Context;
import android.net.wifi.WifiManager;

import com.melvirex.activity.InitApplication;
import com.melvirex.activity.R;
import com.melvirex.data.devices.DataElement;
import com.melvirex.data.devices.Device;
import com.melvirex.data.devices.Devices;
import com.melvirex.data.devices.Path;
import com.melvirex.data.gateways.Gateway;
import com.melvirex.data.gateways.GatewayType;
import com.melvirex.data.gateways.Gateways;
import com.melvirex.gatewaytypes.GatewayConnection;
import com.melvirex.gatewaytypes.GatewayManager;
import com.melvirex.operations.DiscoverGateways;

import java.io.IOException;
import java.math.BigInteger;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

public class GatewayUIDataManager implements GatewayUIInterface{
	/**
	 * Shared instance created on the first call to getGatewayUIDataManager; the Context and
	 * DataManager passed on later calls are ignored.
	 */
	private static GatewayUIDataManager uiDataManagerInst = null;
	/**
	 * Prefixes and labels used to sort gateway type names into UI groups: names starting with
	 * "iTach" or "GC" are shown as "Global Cache", and "HTTP" and "Network" are shown under their
	 * own names.
	 */
	private final String gwITACH  = "iTach";
	private final String gwGC = "GC";
	private final String gwGlobalCache = "Global Cache";
	private final String gwHTTP = "HTTP";
	private final String gwNetwork = "Network" ;
	/**
	 * Model roots filled by getCurrentGatewaysandDevices; they stay null until it runs, and every
	 * query returns an empty result or null while they are null.
	 */
	private Devices devices = null;
	private Gateways gateways = null;
	private Context context = null;
	private DataManager dataManager = null;
    /**
     * Created once in the constructor and handed to each DiscoverGateways run.
     */
    private WifiManager.MulticastLock multiCastLock;
    /**
     * The discovery started last; getGatewaysDiscovered resets it to null after reading its
     * result.
     */
    private DiscoverGateways gwDiscover = null;
	
    private GatewayUIDataManager(Context context, DataManager dataManager) {
    	this.context = context;
    	this.dataManager = dataManager;
    	// The multicast lock comes from the Wi-Fi system service, so this needs a Context that can
    	// reach WIFI_SERVICE.
    	WifiManager wifi = (WifiManager) this.context.getSystemService(android.content.Context.WIFI_SERVICE);
    	multiCastLock = wifi.createMulticastLock("IRULE_MULTICAST_LOCK");
    }
    
    public void getCurrentGatewaysandDevices() {
    	// Both models are looked up by a resource-string id plus a file name, and casting the
    	// result ties each lookup to its model type.
    	gateways = (Gateways) this.dataManager.getDataObjectModelById(null, context.getResources().getString(R.string.irule_gateway), "gateways.xml");
    	devices = (Devices) this.dataManager.getDataObjectModelById(null, context.getResources().getString(R.string.irule_devices), "devices.xml");
    }
    
	public static GatewayUIDataManager getGatewayUIDataManager(Context context, DataManager dataManager) {
		if (uiDataManagerInst == null) {
			uiDataManagerInst = new GatewayUIDataManager(context, dataManager);
		}
		// The models are reloaded on every call, including the first, so callers always get the
		// instance with fresh data.
		uiDataManagerInst.getCurrentGatewaysandDevices();
		return uiDataManagerInst;
	}
	
	/**
	 * Builds the distinct UI groups present in the gateway model, in the order each is first seen.
	 * Example: types "GC-100-6", "iTach IR" and "HTTP" give ["Global Cache", "HTTP"].
	 */
	public ArrayList<String> getGatewayTypes() {
		ArrayList<String> gwTypes = new ArrayList<String>();
		if (gateways != null ) {
			List<GatewayType> gatewayTypes = gateways.getGatewayType();
			if (gatewayTypes != null) {
				for (int i = 0; i < gatewayTypes.size(); i++) {
					GatewayType gwType = gatewayTypes.get(i);
					// A single type name can match more than one prefix check, so each check is
					// tested on its own and the contains test keeps each label only once.
					if ((gwType.getName().startsWith(gwITACH))
							|| (gwType.getName().startsWith(gwGC))) {
						if ( !gwTypes.contains(gwGlobalCache)) {
							gwTypes.add(gwGlobalCache);
						}
					}
					if ( gwType.getName().startsWith(gwHTTP)) {
						if ( ! gwTypes.contains(gwHTTP)) {
							gwTypes.add(gwHTTP);
						}
					}
					if ( gwType.getName().startsWith(gwNetwork)) {
						if ( ! gwTypes.contains(gwNetwork)) {
							gwTypes.add(gwNetwork);
						}
					}
				}
			}
		}
		return gwTypes;
	}

	@Override
	public ArrayList<String> getGatewayCategory(String gatewayType) {
		ArrayList<String> gwofTypes = new ArrayList<String>();
		if ((gatewayType == null ) || (gatewayType.equalsIgnoreCase(gwHTTP)) 
			 || (gatewayType.equalsIgnoreCase(gwNetwork))) {
			return gwofTypes;
		}
		if (gateways != null ) {
			List<GatewayType> gatewayTypes = gateways.getGatewayType();
			if (gatewayTypes != null) {
				for (int i = 0; i < gatewayTypes.size(); i++) {
					GatewayType gwType = gatewayTypes.get(i);
					if ((gwType.getName().startsWith(gwITACH))
							|| (gwType.getName().startsWith(gwGC))) {
						if ((gatewayType.equalsIgnoreCase(gwGlobalCache))) {
							gwofTypes.add(gwType.getName());
						} 
					}
				}
			}
		}
		return gwofTypes;
	}

	@Override
	public ArrayList<String> getGatewWays(String gwCategory) {
		ArrayList<String> gwNames = new ArrayList<String>();
		if ((gateways == null) || ( gwCategory == null)) {
			return gwNames;
		}
		List<GatewayType> gatewayTypes = gateways.getGatewayType();
		if (gatewayTypes != null) {
			for (int i = 0; i < gatewayTypes.size(); i++) {
				GatewayType gwType = gatewayTypes.get(i);
				if (gwType.getName().equalsIgnoreCase(gwCategory) ) {	
					List<Gateway> gateWays = gwType.getGateway();
					if (gateWays != null) {
						for (int j = 0; j < gateWays.size(); j++) {
							String gatewayName = gateWays.get(j).getName();
							if ( !gwNames.contains(gatewayName)) {
								gwNames.add(gatewayName);
							}
						}
					}
					// Only the first matching type is read, so a second type with the same name is
					// never searched.
					break;
				}
			}
		}
		return gwNames;		
	}

	@Override
	public GWMetaData getGatewayMetaData(String gwCategory) {
		GWMetaData gc_meta = null;
		if ((gwCategory != null) && (gwCategory.equalsIgnoreCase("GC-100-12"))) {
			HashMap<String, Integer> ports = new HashMap<String, Integer>();
			ports.put("IR_1", 4998);
			ports.put("IR_2", 4998);
			ports.put("IR_3", 4998);
			ports.put("IR_4", 4998);
			ports.put("IR_5", 4998);
			ports.put("IR_6", 4998);
			ports.put("Relay_1", 4998);
			ports.put("RS232_1", 4999);
			ports.put("RS232_2", 5000);
			ArrayList<String> protocols = new ArrayList<String>();
			protocols.add("IR");
			protocols.add("RS232");
			protocols.add("Relay");
			HashMap<String, Integer> channels = new HashMap<String, Integer>();
			channels.put("IR", 6);
			channels.put("RS232", 2);
			channels.put("Relay", 1);
			// All five models share the same last four constructor arguments.
			// startDiscoverGateways reads them back through the beacon getters.
			gc_meta = new GWMetaData("GC-100-12", ports, protocols, channels, "239.255.250.250", 9131, 60, 10);
		}
		if ((gwCategory != null) && (gwCategory.equalsIgnoreCase("GC-100-6"))) {
			HashMap<String, Integer> ports = new HashMap<String, Integer>();
			ports.put("IR_1", 4998);
			ports.put("IR_2", 4998);
			ports.put("IR_3", 4998);
			ports.put("RS232_1", 4999);
			ArrayList<String> protocols = new ArrayList<String>();
			protocols.add("IR");
			protocols.add("RS232");
			HashMap<String, Integer> channels = new HashMap<String, Integer>();
			channels.put("IR", 3);
			channels.put("RS232", 1);
			gc_meta = new GWMetaData("GC-100-6", ports, protocols, channels, "239.255.250.250", 9131, 60, 10);
		}
		if ((gwCategory != null) && (gwCategory.equalsIgnoreCase("iTach IR"))) {
			HashMap<String, Integer> ports = new HashMap<String, Integer>();
			ports.put("IR_1", 4998);
			ports.put("IR_2", 4998);
			ports.put("IR_3", 4998);
			ArrayList<String> protocols = new ArrayList<String>();
			protocols.add("IR");
			HashMap<String, Integer> channels = new HashMap<String, Integer>();
			channels.put("IR", 3);
			gc_meta = new GWMetaData("iTach IR", ports, protocols, channels, "239.255.250.250", 9131, 60, 10);
		}
		if ((gwCategory != null) && (gwCategory.equalsIgnoreCase("iTach RS232"))) {
			HashMap<String, Integer> ports = new HashMap<String, Integer>();
			ports.put("RS232_1", 4999);
			ArrayList<String> protocols = new ArrayList<String>();
			protocols.add("RS232");
			HashMap<String, Integer> channels = new HashMap<String, Integer>();
			channels.put("RS232", 1);
			gc_meta = new GWMetaData("iTach RS232", ports, protocols, channels, "239.255.250.250", 9131, 60, 10);
		}
		if ((gwCategory != null) && (gwCategory.equalsIgnoreCase("iTach Relay"))) {
			HashMap<String, Integer> ports = new HashMap<String, Integer>();
			ports.put("Relay_1", 4998);
			ArrayList<String> protocols = new ArrayList<String>();
			protocols.add("Relay");
			HashMap<String, Integer> channels = new HashMap<String, Integer>();
			channels.put("Relay", 1);
			gc_meta = new GWMetaData("iTach Relay", ports, protocols, channels, "239.255.250.250", 9131, 60, 10);
		}
		return gc_meta;
	}

	@Override
	public GWDetails getGatewayDetails(String gwCategory, String gwName) {
		if (gateways != null ) {
			List<GatewayType> gatewayTypes = gateways.getGatewayType();
			if (gatewayTypes != null) {
				for (int i = 0; i < gatewayTypes.size(); i++) {
					GatewayType gwType = gatewayTypes.get(i);
					if ( (gwType != null) && (gwType.getName().equalsIgnoreCase(gwCategory)) ) {
						List<Gateway> gateWays = gwType.getGateway();
						if (gateWays!= null) {
							for (int j = 0; j < gateWays.size(); j++) {
								String gatewayName = gateWays.get(j).getName();
								if ( (gatewayName != null) && (gatewayName.equalsIgnoreCase(gwName)) ) {
									String gwIp = gateWays.get(j).getIpAddress();
									Integer port = gateWays.get(j).getIpPort().intValue();
									String macAddress = gateWays.get(j).getMacAddress();
									String user = gateWays.get(j).getHttpUserName();
									String password = gateWays.get(j).getHttpPassword();
									String protocol = gateWays.get(j).getMethod();
									// A missing connection delay in the model is reported as 0.
									int wolDelay = 0;
									if (gateWays.get(j).getConnectionDelay() != null) {
										wolDelay = gateWays.get(j).getConnectionDelay().intValue();
									}
									boolean wolEnabled = gateWays.get(j).getEnableWOL();
									// The bound devices are found from the device Paths, not from
									// the live connection, so the list matches the stored model.
									ArrayList<DeviceDetails> devDetailsLst = getDeviceMaponGatewayChannel(gwCategory, gwName);
									return new GWDetails(gwCategory, gwName, gwIp, port, user, password, macAddress, 
											protocol, wolEnabled, wolDelay, devDetailsLst);
								}
							}
						}
						// Ends the search after the first type with a matching name, even if that
						// type has no gateway with the requested name.
						break;
					}
				}
			}
		}
		return null;
	}

	@Override
	public ArrayList<String> getGatewayIPAdresses(String gwCategory) {
		ArrayList<String> gwAddresses = new ArrayList<String>();
		if (gateways != null ) {
			List<GatewayType> gatewayTypes = gateways.getGatewayType();
			if (gatewayTypes != null) {
				for (int i = 0; i < gatewayTypes.size(); i++) {
					GatewayType gwType = gatewayTypes.get(i);
					if ( (gwType != null) && (gwType.getName().equalsIgnoreCase(gwCategory)) ) {
						List<Gateway> gateWays = gwType.getGateway();
						if (gateWays!= null) {
							for (int j = 0; j < gateWays.size(); j++) {
								String gwIp = gateWays.get(j).getIpAddress();
								if (!gwAddresses.contains(gwIp)) {
									gwAddresses.add(gwIp);
								}
							}
						}
						break;
					}
				}
			}
		}
		return gwAddresses;
	}
	
	@Override
	public LinkedHashMap<Integer, String> getDevices() {
		LinkedHashMap<Integer, String> deviceList = new LinkedHashMap<Integer, String>();
		if (devices != null) {
			List<Device> curDevices = devices.getDevice();
			if (curDevices != null) {
				for (int i = 0; i < curDevices.size(); i++) {
					Path devPath = curDevices.get(i).getPath();
					if ( (devPath == null) || ( ((devPath != null)  && (devPath.getDataElement().isEmpty()) )) ) {
						Integer devId = curDevices.get(i).getId().intValue();
						String devName = curDevices.get(i).getName();
						deviceList.put(devId, devName);
					}
				}
			}
		}
		return deviceList;
	}

	@Override
	public void assignDevicetoGateway(int deviceId, String gwCategory,
			String gwOldName,String gwName, String ipAddress, String user, String password,
			String macAddress, String protocol, int port, int channel, boolean enableWol, int connectionDelay) {
		if ( (gwCategory == null) || gwCategory.length() == 0 ||
			 (gwName == null) || gwName.length() == 0 ) {
			return;
		}
		if (this.gateways != null ) {
			boolean isdone = false;
			List<GatewayType> gatewayTypes = this.gateways.getGatewayType();
			if (gatewayTypes != null) {
				for (int i = 0; i < gatewayTypes.size(); i++) {
					GatewayType gwType = gatewayTypes.get(i);
					if ( (gwType != null) && (gwType.getName().equalsIgnoreCase(gwCategory)) ) {
						List<Gateway> gateways = gwType.getGateway();
						if (gateways != null) {
							// Saving a gateway is signalled by deviceId 0. The new Gateway is
							// built from the arguments, but it goes into the model only when
							// ipAddress is non-null, which also triggers the removal below.
							if (deviceId == 0) {
								//Add a new gateway to model 
								Gateway newGateway = new Gateway();
								newGateway.setConnectionDelay(BigInteger.valueOf(connectionDelay));
								newGateway.setEnableWOL(enableWol);
								if (ipAddress != null) {
									newGateway.setIpAddress(ipAddress);
								}
								newGateway.setIpPort(port);
								if (user != null) {
									newGateway.setHttpUserName(user);
								}
								if (password != null) {
									newGateway.setHttpPassword(password);
								}
								if (protocol != null) {
									newGateway.setMethod(protocol);
								}
                                newGateway.setMacAddress(macAddress);
								newGateway.setName(gwName);
								if (ipAddress != null) {
									for (int j=0; j<gateways.size(); j++) {
										// Removes the first entry named gwOldName, ignoring case,
										// before appending the new one, so an edit replaces the
										// old entry instead of adding a second one. On a fresh add
										// gwOldName matches nothing and only the append happens.
										if (gateways.get(j).getName().equalsIgnoreCase(gwOldName)) {
											gateways.remove(j);
											break;
										}
									}
								gateways.add(newGateway);
								}
							}
							//Add or Modify the gateway connection collection
							GatewayManager gatewayManager = GatewayManager.getGatewayManager();
							// Connection map keys are the upper-cased category followed directly
							// by the upper-cased name, for example "GC-100-6" and "Den" give
							// "GC-100-6DEN". From here on the upper-cased values are also what
							// gets written into device Paths.
							gwCategory = gwCategory.toUpperCase();
							gwName = gwName.toUpperCase();
							if (gwOldName != null) {
								gwOldName = gwOldName.toUpperCase();
							}
							// If a connection already exists under the old name, this branch edits
							// it in place; otherwise the else branch below creates a connection.
							if ((gwOldName != null) && InitApplication.gatewayConnectionCollection.containsKey(gwCategory.toUpperCase()+gwOldName.toUpperCase()) ) {
								GatewayConnection connection = InitApplication.gatewayConnectionCollection.get(gwCategory+gwOldName);
								// A rename moves the connection to the new key and then rewrites
								// DataElement 1 in every device Path that points at the old
								// category and name, so existing bindings follow the renamed
								// gateway.
								if ((gwOldName != null) && !(gwOldName.equalsIgnoreCase(gwName))) {
									InitApplication.gatewayConnectionCollection.remove(gwCategory+gwOldName);
									connection.setNewGatewayName(gwName);
									InitApplication.gatewayConnectionCollection.put(gwCategory+gwName, connection);
									//Change name of gateway in all devices binded to this gateway
									if (devices != null) {
										List<Device> deviceItems = devices.getDevice();
										if (deviceItems != null) {
											for (int j = 0; j < deviceItems.size(); j++) {
												Device curDevice =  deviceItems.get(j);
												Path devPath = curDevice.getPath();
												if (devPath != null) {
														List<DataElement> dataelements = devPath.getDataElement();
														if ((dataelements != null) && (dataelements.size() >= 1)) {
															DataElement elementCat = dataelements.get(0);
															DataElement elementName = dataelements.get(1);
															if ( (elementCat != null) && (elementCat.getName().equalsIgnoreCase(gwCategory) ) 
																&& (elementName != null) && ( elementName.getName().equalsIgnoreCase(gwOldName)) ) {
																dataelements.get(1).setName(gwName);
															}
														}
												}
											}
										}
									}
								}
								// For Network and HTTP gateways, a change of IP or port closes
								// each bound device's connection (passing false) before the new
								// address is set. WOL and MAC settings are updated only inside
								// that same change. For other categories only an IP change is
								// acted on.
								if ((ipAddress != null) || (port != 0)) {
									if ( (gwCategory.equalsIgnoreCase(gwNetwork)) || 
										 (gwCategory.equalsIgnoreCase(gwHTTP)) ) {
										//Update IP & port
										if ((connection != null) && (((ipAddress != null) && !connection.getCurrentIP().equalsIgnoreCase(ipAddress)) ||
												(connection.getCurrentPort() != port))) {
											if (macAddress != null) {
												connection.setCurrentMacAddress(macAddress);
											}
											if (connection.isWOLEnabled() != enableWol) {
												connection.setWOLEnabled(enableWol);
											}
											if (connection.getWOLDelay() != connectionDelay) {
												connection.setWOLDelay(connectionDelay);
											}
											List<Integer> gatewayDevices = connection.getGetwayDevices();
											if ( (gatewayDevices != null) && (gatewayDevices.size() != 0) ) {
												for (int j = 0; j < gatewayDevices.size(); j++) {
													String devId = String.valueOf((gatewayDevices.get(j)).intValue()).toString();
													connection.closeConnection(devId, false);
												}
											}
											if (ipAddress != null)
												connection.setIPAddress(ipAddress);
											if (port != 0)	
												connection.setPort(port);
										}
										
									} else {
										//Update IP
										if ((connection != null) && (ipAddress != null) && (!connection.getCurrentIP().equalsIgnoreCase(ipAddress))) {
											List<Integer> gatewayDevices = connection.getGetwayDevices();
											if ( (gatewayDevices != null) && (gatewayDevices.size() != 0) ) {
												for (int j = 0; j < gatewayDevices.size(); j++) {
													String devId = String.valueOf((gatewayDevices.get(j)).intValue()).toString();
													connection.closeConnection(devId, false);
												}
											}
											connection.setIPAddress(ipAddress);
										}
									}
									// Credentials are replaced only when both user and password
									// are given.
									if ((connection != null) && (user != null) && (password != null)) {
										connection.setDeviceCredentials(user, password);
									}
								}
								
							} else {
								// No connection was registered under the old name, so
								// GatewayManager builds one from the arguments. It is stored under
								// the new key only when the build gives a non-null result.
								GatewayConnection connection = gatewayManager.
										getGateWay(gwCategory, gwName, ipAddress, port, user, password, protocol, macAddress,
												enableWol, connectionDelay);
								if (connection != null) {
									InitApplication.gatewayConnectionCollection.put(gwCategory+gwName, connection);
								}
							}
							// Set once the matching type is processed, so the outer loop stops
							// there.
							isdone = true;
							//Update devices with respect to gateway modifications
							if ( (devices != null) && ( deviceId != 0) ) {
								List<Device> deviceItems = devices.getDevice();
								if (deviceItems != null) {
									for (int j = 0; j < deviceItems.size(); j++) {
										Device curDevice =  deviceItems.get(j);
										if ( (curDevice != null) && (curDevice.getId().intValue() == deviceId)) {
											GatewayConnection connection = InitApplication.gatewayConnectionCollection.get(gwCategory.toUpperCase()+gwName.toUpperCase());
											if (connection != null) {
												connection.setGatewayDevice(deviceId, curDevice.getName(), protocol, String.valueOf(channel));
											}
											Path devPath = curDevice.getPath();
											if (devPath != null) {
												List<DataElement> dataelements = devPath.getDataElement();
												// Clearing first drops any earlier binding, so a
												// device points at one gateway at a time.
												dataelements.clear();
												DataElement element = new DataElement();
												element.setId(BigInteger.valueOf(0));
												element.setName(gwCategory);
												dataelements.add(element);
												DataElement element1 = new DataElement();
												element1.setId(BigInteger.valueOf(0));
												element1.setName(gwName);
												dataelements.add(element1);
												DataElement element2 = new DataElement();
												element2.setId(BigInteger.valueOf(0));
												element2.setName(protocol);
												dataelements.add(element2);
												DataElement element3 = new DataElement();
												element3.setId(BigInteger.valueOf(0));
												element3.setName(String.valueOf(channel));
												dataelements.add(element3);
												// Stops at the first device with the id; the break
												// also skips the new-Path block below.
												break;
											}
											//No path exists
											Path devPath1 = new Path();
											List<DataElement> dataelements = devPath1.getDataElement();
											DataElement element = new DataElement();
											element.setId(BigInteger.valueOf(0));
											element.setName(gwCategory);
											dataelements.add(element);
											DataElement element1 = new DataElement();
											element1.setId(BigInteger.valueOf(0));
											element1.setName(gwName);
											dataelements.add(element1);
											DataElement element2 = new DataElement();
											element2.setId(BigInteger.valueOf(0));
											element2.setName(protocol);
											dataelements.add(element2);
											DataElement element3 = new DataElement();
											element3.setId(BigInteger.valueOf(0));
											element3.setName(String.valueOf(channel));
											dataelements.add(element3);
											curDevice.setPath(devPath1);
											break;
										}
									}
								}
							}
						}
					}
					if (isdone)
						break;
				}
			}
		}
	}
	
	/**
	 * Unbinds one device by closing its entry on the gateway's connection (passing true) and then
	 * clearing its Path so getDevices lists it again. Nothing is done unless devices is loaded,
	 * deviceId is non-zero and both names are given. It returns true on every path.
	 */
	public boolean deleteDeviceFromGateway(int deviceId, String gwCategory, String gwName) {
		if ((devices != null) && ( deviceId != 0) &&
			 (gwCategory != null) && (gwName != null) ) {
			//Close the connection associated with this device
			if (InitApplication.gatewayConnectionCollection.containsKey(gwCategory.toUpperCase()+gwName.toUpperCase()) ) {
				GatewayConnection connection = InitApplication.gatewayConnectionCollection.get(gwCategory.toUpperCase()+gwName.toUpperCase());
				if (connection != null) {
					List<Integer> gatewayDevices = connection.getGetwayDevices();
					if (gatewayDevices != null) {
						for (int j = 0; j < gatewayDevices.size(); j++) {
							String devId = String.valueOf((gatewayDevices.get(j)).intValue()).toString();
							// Only the first entry with the matching id is closed.
							if ((devId != null) && (deviceId == gatewayDevices.get(j).intValue())) {
								//Remove the device from GC gateway connection
								connection.closeConnection(devId, true);
								break;
							}
						}
					}
				}
			}
			List<Device> deviceItems = devices.getDevice();
			if (deviceItems != null) {
				for (int j = 0; j < deviceItems.size(); j++) {
					Device curDevice =  deviceItems.get(j);
					if ( (curDevice != null) && (curDevice.getId().intValue() == deviceId)) {
						Path devPath = curDevice.getPath();
						if (devPath != null) {
							List<DataElement> dataElement = devPath.getDataElement();
							dataElement.clear();
							// Only the first device with the id is cleared.
							return true;
						}
					}
				}
			}
			return true;
		}
		return true;
	}
	
	@Override
	public boolean deleteGateway(String gwCategory, String gwName) {
		if ((gwCategory == null) || (gwName == null)) {
			return false;
		}
		//Remove this gateway from gateway connection list collection
		if (InitApplication.gatewayConnectionCollection.containsKey(gwCategory.toUpperCase()+gwName.toUpperCase()) ) {
			GatewayConnection connection = InitApplication.gatewayConnectionCollection.get(gwCategory.toUpperCase()+gwName.toUpperCase());
			if (connection != null) {
				List<Integer> gatewayDevices = connection.getGetwayDevices();
				if (gatewayDevices != null) {
					for (int i = 0; i < gatewayDevices.size(); i++) {
						String devId = String.valueOf((gatewayDevices.get(i)).intValue()).toString();
						if (devId != null) {
							//Remove the device from GC gateway connection
							connection.closeConnection(devId, true);
						}
					}
				}
			}
		}
		//Remove Path of all devices associated with this gateway from devices model
		List<Device> deviceItems = devices.getDevice();
		if (deviceItems != null) {
			for (int j = 0; j < deviceItems.size(); j++) {
				Device curDevice =  deviceItems.get(j);
				Path devPath = curDevice.getPath();
				// A non-empty Path is read as [category, name, ...]; a device is unbound only when
				// both its category and name match, ignoring case.
				if ( (devPath != null) && (!devPath.getDataElement().isEmpty())) {
					String gateWayType = devPath.getDataElement().get(0).getName();
					String gateWayName = devPath.getDataElement().get(1).getName();
					if ((gateWayType != null) && (gateWayType.equalsIgnoreCase(gwCategory))  && 
							(gateWayName != null) && (gateWayName.equalsIgnoreCase(gwName))) {
						List<DataElement> dataElement = devPath.getDataElement();
						dataElement.clear();
					}
				}
			}

		}
		//Remove the gateway from gateway model
		List<GatewayType> gatewayTypes = gateways.getGatewayType();
		if (gatewayTypes != null) {
			for (int i = 0; i < gatewayTypes.size(); i++) {
				GatewayType gwType = gatewayTypes.get(i);
				if ( (gwType != null) && (gwType.getName().equalsIgnoreCase(gwCategory)) ) {
					List<Gateway> gateways = gwType.getGateway();
					if ( (gateways != null) && (gateways.size() != 0) ) {
						// Removal goes through the Iterator so the list can shrink during the
						// loop. Unlike the lookups above, this scan carries on through every type
						// and every gateway, so all matching entries go.
						Iterator<Gateway> iter = gateways.iterator();
						while (iter.hasNext()) { 
							Gateway g = iter.next();
							if ( (g.getName() != null) && (g.getName().equalsIgnoreCase(gwName))) {
								iter.remove(); 
							}
						}
					}
				}
			}
		}
		// The connection key is removed last, after the devices on it have been closed using that
		// same connection.
		InitApplication.gatewayConnectionCollection.remove(gwCategory.toUpperCase()+gwName.toUpperCase());
		return true;
	}

	/**
	 * Builds DeviceDetails for every device whose Path points at the given category and name,
	 * ignoring case. Protocol and channel are read from Path elements 2 and 3, the layout written
	 * by assignDevicetoGateway. The result is empty when devices is not loaded or either argument
	 * is null.
	 */
	private ArrayList<DeviceDetails> getDeviceMaponGatewayChannel(String gateWayType, String gateWayName) {
		ArrayList<DeviceDetails> gatewayDevices = new ArrayList<DeviceDetails>();
		if (devices != null) {
			if ((gateWayType == null) || (gateWayName == null) ) {
				return gatewayDevices;
			}
			List<Device> curDevices = devices.getDevice();
			if (curDevices != null) {
				for (int i = 0; i < curDevices.size(); i++) {
					Path devPath = curDevices.get(i).getPath();
					if ( (devPath != null) && (!devPath.getDataElement().isEmpty()) ) {
						String gwType = devPath.getDataElement().get(0).getName();
						String gwName = devPath.getDataElement().get(1).getName();
						if ( (gwType != null) && (gateWayType.equalsIgnoreCase(gwType)) && (gwName != null) && (gateWayName.equalsIgnoreCase(gwName))) {
							String gwProtocol = devPath.getDataElement().get(2).getName();
							String gwChannel = devPath.getDataElement().get(3).getName();
							String devName = curDevices.get(i).getName();
							int devId = curDevices.get(i).getId().intValue();
							DeviceDetails deviceMap = new DeviceDetails(devId, devName, gwProtocol, gwChannel);
							gatewayDevices.add(deviceMap);
						}
					}
				}
			}
			return gatewayDevices;
		}
		return gatewayDevices;
	}
	
    /**
     * Starts a background discovery only for the "Global Cache" group. The discovery uses the
     * category's beacon settings from getGatewayMetaData and the addresses already stored for that
     * category, so these can be told apart from new finds. IO errors from setting it up are
     * printed and no thread is started.
     */
    public void startDiscoverGateways(String gwCategory, String gwType) {
        if ((gwType == null) || (!gwType.equalsIgnoreCase(gwGlobalCache))) {
            return;
        }
        try {
        	GWMetaData gwData = getGatewayMetaData(gwCategory);
        	String ipAddress = gwData.getBeaconIP();
        	int port = gwData.getBeaconPort();
        	int maxInterval = gwData.getBeaconMaxInterval();
        	int minInterval = gwData.getBeaconMinInterval();
        	ArrayList<String> gwIPs = getGatewayIPAdresses(gwCategory);
            gwDiscover = new DiscoverGateways(gwIPs, gwType, gwCategory, ipAddress, port, maxInterval, minInterval, multiCastLock);
            if (gwDiscover != null) {
            	// The discovery runs on its own named thread, so this method returns at once; the
            	// result is collected with getGatewaysDiscovered.
            	Thread gwThread = new Thread(gwDiscover, "GateWay Discover");
            	gwThread.start();
            }
           } catch (SocketException  e) {
            e.printStackTrace();
       } catch (UnknownHostException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getGatewaysDiscovered() {
    	String discoveredGateway = null;
    	if (gwDiscover != null) {
        	while (gwDiscover.getDiscoverStatus()) {
            	try {
    				Thread.sleep(200);
    			} catch (InterruptedException e) {
    				e.printStackTrace();
    			}
        	}
    		discoveredGateway = gwDiscover.getDiscoveredGateway();
    	}
    	gwDiscover = null;
    	return discoveredGateway;
    }
    
    @Override
    public void stopDiscoverGateways() {
    	if (gwDiscover != null) {
    		gwDiscover.stopGWDiscovery();
    	}
    }
    
	@Override
	public String getNewGatewayName() {
		String gatewayName = "New Gateway";
		int nameIndex = -1;
		if (gateways != null ) {
			List<GatewayType> gatewayTypes = gateways.getGatewayType();
			if (gatewayTypes != null) {
				for (int i = 0; i < gatewayTypes.size(); i++) {
					GatewayType gwType = gatewayTypes.get(i);
					List<Gateway> gateWays = gwType.getGateway();
					if (gateWays != null) {
						for (int j = 0; j < gateWays.size(); j++) {
							Gateway curGateway = gateWays.get(j);
							String assignedName = curGateway.getName();
							if ( assignedName.startsWith(gatewayName)) {
								int startPos = assignedName.lastIndexOf("(");
								if ( startPos == -1) {
									nameIndex = Math.max(nameIndex, 0);
								} else {
									// Assumes the name ends with ")" right after the digits, the
									// form this method itself produces; a name in any other form
									// after "(" makes Integer.valueOf throw.
									int indexVal = Integer.valueOf(assignedName.substring(startPos+1, assignedName.length()-1));
									if (indexVal > nameIndex) {
										nameIndex = indexVal;
									}
								}
							}
						}
					}
				}
			}
		}
		if (nameIndex != -1) {
			nameIndex++;
			gatewayName = gatewayName + "(" + nameIndex + ")";
		}
		return gatewayName;
	}
}
