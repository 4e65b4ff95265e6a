/*
 * Runs a full handset sync as an Android background task. onPreExecute shows a progress dialog
 * that cannot be cancelled, and doInBackground calls onUpdateHandsetClicked, which downloads
 * panels, each panel, devices, each device, feedbacks and images through fetchFromRest.
 * fetchFromRest stores every response through InitApplication.dataManager, and each
 * publishProgress call moves the bar in onProgressUpdate. The success and errorMessage fields
 * carry the outcome from the background thread to onPostExecute, which either shows a failure
 * alert or hands over to InitApplication and opens the next screen. After download, device code
 * files are encrypted in place and gateway connections are reconciled against the new device list;
 * two public helpers build or restore a backup of gateways and devices.
 */
package com.melvirex.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import com.melvirex.data.device.Device;
import com.melvirex.data.devices.DataElement;
import com.melvirex.data.devices.Devices;
import com.melvirex.data.devices.Path;
import com.melvirex.data.gatewaybackup.GatewaysBackup;
import com.melvirex.data.gateways.GatewayType;
import com.melvirex.data.gateways.Gateways;
import com.melvirex.data.images.Images;
import com.melvirex.data.panels.Panels;
import com.melvirex.datamanager.ImageManager;
import com.melvirex.gatewaytypes.GWDeviceDetails;
import com.melvirex.gatewaytypes.GatewayConnection;
import com.melvirex.protocols.RestApi;
import com.melvirex.settings.Settings;
import com.melvirex.utils.DESCrypter;
import com.melvirex.utils.ResourceStrings;
import com.melvirex.utils.Utility;

import java.io.IOException;
import java.math.BigInteger;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class RestAsyncTask  extends AsyncTask<Object,Object,Object> {
	
	private ProgressDialog mProgressDialog;
	protected Context applicationContext;
	/**
	 * Absolute bar value: onProgressUpdate adds 10 per publishProgress call, and
	 * onUpdateHandsetClicked makes at most nine such calls, so the bar stops at 90 at most.
	 */
	int progressValue =0;	
	/**
	 * Set on the background thread from onUpdateHandsetClicked's result and read on the UI thread
	 * in onPostExecute to choose between the alert and the next screen.
	 */
	boolean success=false;
	
	String currentHandsetId;
	String userName, deviceType, sessionToken,auth, callId;
	/**
	 * fetchFromRest sets a network or server message first, and onUpdateHandsetClicked writes its
	 * generic text only while this is still null, so the more specific message is the one shown.
	 */
	String errorMessage =null;
	
	/**
	 * The dialog is built against the given context, so the context must be able to show dialogs;
	 * callId later decides whether fetchFromRest keeps this username or takes the stored one.
	 */
	public RestAsyncTask(Context context, String username, String deviceType, String sessionToken, String auth, final String currentHandsetId, String callId){
		mProgressDialog = new ProgressDialog(context); 
		this.applicationContext = context;
		this.userName = username;
		this.deviceType = deviceType;
		this.sessionToken = sessionToken;
		this.auth = auth;
		this.currentHandsetId = currentHandsetId;
		this.callId = callId;
		this.errorMessage = null;
	}
       

	 @Override
	 protected void onPreExecute() {
		   // Clears any error left from an earlier run before the first download starts.
		   errorMessage =null;
	       mProgressDialog.setTitle("Synchronizing...");
	       mProgressDialog.setMessage("Authenticating..."); 
	       mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
	      
	       mProgressDialog.setCancelable(false);
	       mProgressDialog.show();
	 }
    
     
    @Override
    protected void onPostExecute( Object result) {
    	// Runs on the UI thread after doInBackground; the result argument is always null, so the
    	// outcome comes only from the success and errorMessage fields.
    	if (mProgressDialog != null && mProgressDialog.isShowing()) {
        		mProgressDialog.dismiss();
        	}
    	if (!success) {
    		// Display the error message
    		AlertDialog.Builder builder = new AlertDialog.Builder(
					applicationContext);
    		// This is the exact text fetchFromRest sets on an I/O failure or an empty response, so
    		// matching it marks the session in Synchronize as disconnected.
    		if (errorMessage.equalsIgnoreCase("Please Turn on your WIFI or 3G/4G")) {
    			Synchronize.sessionDisconnected = true;
    		}
			builder.setTitle("Sync Failed");
			builder.setMessage(errorMessage)
					.setCancelable(false)
					.setPositiveButton("OK",
							new DialogInterface.OnClickListener() {
								public void onClick(
										DialogInterface dialog,
										int id) {
								
								}
							});
			AlertDialog alert = builder.create();
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			alert.show();
    	} else {
    		// On success, control passes to InitApplication and then to the next screen.
    		methodCalls();
    		
    	}
    }
    /**
     * Lets InitApplication reload its state first, then chooses the screen: a panelId set in
     * StartApplicationLaunch opens that panel's screen, otherwise the panels list opens.
     */
    private void methodCalls() {
    	InitApplication.methodCalls();
    	 // open the panel screen, or the panels list if no panel is selected.
    	 String intentName;
    	 if (StartApplicationLaunch.panelId!=null) {
    		 intentName = "StartApplicationLaunch";
    	 } else {
    		 intentName = "PANELS";
    	 }
    	 InitApplication.utils.startNewActivity(applicationContext, intentName);
	}

	/**
	 * Runs the whole download chain off the UI thread; the returned value is unused because
	 * onPostExecute reads the success field instead.
	 */
	@Override
	protected Object doInBackground(Object... params) {
		// fetch from rest
		success = onUpdateHandsetClicked();
		return null;
	}
	@Override
    protected void onProgressUpdate(Object... values) {
            // setProgress takes an absolute value, so the counter is kept here; for example, the
            // third call sets 30 and shows values[0] as the message.
            mProgressDialog.setMessage(values[0].toString());            
            mProgressDialog.setProgress((progressValue + 10));
            progressValue = progressValue + 10; 
             
    }
	private boolean fetchFromRest(String urlTypeName, String urlValue,
			String category, String fileName, final String Id) {
		RestApi client ;
		// get the settings
		String hostname = null;
		boolean ret = false;

		Object object = InitApplication.dataManager.getDataObjectModelById(null, applicationContext.getResources().getString(R.string.irule_settings),
				"settings.xml");
		if (object != null) {	
			Settings settings = (Settings) object;
			hostname = settings.getHostname();
			client = new RestApi("https://"+hostname+"/"+urlValue, null, false);
			// set the query request params.
			if (urlTypeName.equalsIgnoreCase("handset") && Id != null) {
				client.AddParam("handset",Id);
			} else if (urlTypeName.equalsIgnoreCase("panel") && Id != null) {
				client.AddParam("panel",Id);
			} else if (urlTypeName.equalsIgnoreCase("device") && Id != null) {
				client.AddParam("device",Id);
			}
			 	// Unless the caller is InitApplication, the stored user name replaces the field,
			 	// and the change holds for all later calls in this task.
			 	if (!callId.equalsIgnoreCase(InitApplication.class.getName())) { 
			 userName = settings.getUsername();
			 	}
			
				client.AddParam("version","2.1.0");
				client.AddParam("parole","APP_ID_PLACEHOLDER");
				client.AddParam("model", deviceType);
		 		client.AddParam("user", userName);
		 		client.AddParam("udid","12344-1232789-12918");
		 		
		 		// add session headers
		 	    client.AddHeader("iRuleSessionId", sessionToken);
		 	    client.AddHeader("auth",auth);
		 	   client.AddHeader("Accept-Charset", "UTF-8");
		 	  client.AddHeader("Content-Type", "application/xml");
		 	 	byte[] response = null;
		 	 	// An IOException ends the call at once; any other exception is only logged and
		 	 	// leaves response null, which the next check turns into the same connectivity
		 	 	// failure.
		 	 	try {
					 response = client.executeUrl(RestApi.RequestMethod.GET); 
		 	 	} catch (IOException e1) {
		 			e1.printStackTrace();
		 			errorMessage = "Please Turn on your WIFI or 3G/4G";
		 			return false;
		 		} catch (Exception e) {
					e.printStackTrace();
				}
		 	 	if (response == null) {
						errorMessage = "Please Turn on your WIFI or 3G/4G";
						return false;
		 	 	}
				ret = false;
				 // The body is decoded with the platform default charset only to look for error
				 // markers; the raw bytes are what get stored.
				 String value = new String(response);
				 if (value.contains("ERROR:[600]") || value.contains("ERROR:[603] Handset is not available") 
						 || value.contains("ERROR:[601] User is not logged in.")) {
					 errorMessage = "Unable to Communicate to Server";
				 return false;
				 } else
				 { // success
					String objectId  = null;
					// The comparison uses String references, so only the very instance held in
					// currentHandsetId gives a null object id; any other Id, such as a panel or
					// device id, is passed to the store.
					if (Id != currentHandsetId) {
						objectId = Id;
					}
					InitApplication.dataManager.writeDataObjectModelById(objectId, category, fileName, response, true);
					
					// special case for device codes.
					if (fileName.startsWith("device") && fileName.endsWith(Id +".xml")) {
						// encrypt the database codes.
						boolean success =  encryptDeviceCodes(category, Id, fileName );
						// Encryption runs only for files named device plus Id plus .xml, for
						// example device42.xml with Id 42; a failure fails the whole fetch
						// although the raw file was already written.
						if (!success) {
							return false;
						}
					}
					ret = true;
				 }
		}

		return ret;
	}

	private boolean postToRest(String stream) {
		return false;
	}
	/**
	 * Loads the stored device and encrypts, with DESCrypter, the content of every code under a
	 * code type named Database Codes (case ignored); null or empty contents are skipped. The file
	 * is overwritten only if at least one code changed. Returns false when the device or its code
	 * types cannot be read, or when any encryption throws; in that case nothing is written,
	 * because the write comes after the loops.
	 */
	private boolean encryptDeviceCodes(String category, final String Id, String fileName) {
		// Encrypt the database codes of the device.
		// Load device from file.
		// For each code type, get codes and the content
		boolean isChanged = false;
		DESCrypter desCrypter = new DESCrypter();
		desCrypter.setPublicKey("CHANGEME");
		
		Device deviceObject = (Device) InitApplication.dataManager.getCopyofDataObjectModelById( Id,  category,  fileName);
		if (deviceObject != null && deviceObject.getCodesType() != null) {
			for (int k=0; k <deviceObject.getCodesType().size(); k++) {
				if (deviceObject.getCodesType().get(k).getName()!=null && deviceObject.getCodesType().get(k).getName().equalsIgnoreCase("Database Codes")){
					// process the codes
					for (int l=0; l < deviceObject.getCodesType().get(k).getCode().size();l++) {
						deviceObject.getCodesType().get(k).getCode().get(l).getName();
						String command = deviceObject.getCodesType().get(k).getCode().get(l).getContent();
						if (command == null || command.length() == 0) {
							continue;
						}
						isChanged = true;
						try {
							String convcommand = desCrypter.encrypt(command);
							deviceObject.getCodesType().get(k).getCode().get(l).setContent(convcommand);
						} catch (Exception e) {
							e.printStackTrace();
							return false;
						}
					}
				}
			}
			if (isChanged) {
				InitApplication.dataManager.overWriteDataObjectModelStream(deviceObject, fileName);
			} 
			
		} else {
			return false;
		}
		return true;
	}

		/**
		 * Matches every device held by each open gateway connection against devices.xml, by id or
		 * by name with case ignored. A match gets a new path of four elements, all with id 0:
		 * gateway type, gateway name, protocol and channel. A gateway device with no match has its
		 * connection closed and is removed from the gateway. Returns early, with no write, when
		 * there are no gateway connections.
		 */
		private void resetGatewayDevices(){
			
			if (InitApplication.gatewayConnectionCollection.size()== 0) {
				return;
			}
		// copy over the gateway devices to devices.xml
		Set<String> keySet = InitApplication.gatewayConnectionCollection.keySet();
		Iterator<String> keyIterator = keySet.iterator();
		// get list of devices.
		 Devices devices = (Devices) InitApplication.dataManager.getDataObjectModelById(null, Utility.getAppContext().getResources().getString(R.string.irule_devices),
		 		"devices.xml");
		// get list of gatewayDevices.
		 while(keyIterator.hasNext()) {
			 GatewayConnection con = InitApplication.gatewayConnectionCollection.get(keyIterator.next());
			 if (con != null) {
			 List<Integer> dList = con.getGetwayDevices();
			 if (dList !=null) {
			 for (int j=0; j < dList.size(); j++) {
				 // The connection keeps device ids as Integers but looks up details by their
				 // string form.
				 GWDeviceDetails devDetail = con.getDeviceDetails(String.valueOf(dList.get(j)).toString());
				 if (devDetail != null) {
				 String curdeviceName = devDetail.getDeviceName();
				 int curdeviceId = devDetail.getDeviceId();
				 String devProtocol = devDetail.getDeviceProtocol();
				 String devChannel = devDetail.getDeviceChannel();

				 // search for the device in the list
				 boolean isFound = false;

				 List<com.melvirex.data.devices.Device> newDevices = devices.getDevice();
				 for (int i=0; i < newDevices.size(); i++) {
					 String deviceName = newDevices.get(i).getName();
					 int deviceId  = newDevices.get(i).getId().intValue();
					 // The break makes the first match in list order win, so a gateway device that
					 // matches one entry by id and another by name updates only the earlier one.
					 if ((curdeviceId == deviceId) || (curdeviceName.equalsIgnoreCase(deviceName))) {
						 isFound = true;
						 // modify the path
						 Path devPath = new Path();
						 List<DataElement> dataelements = devPath.getDataElement();
						 // First data element
						 DataElement data = new DataElement();
						 data.setId(BigInteger.valueOf(0));
						 data.setName(con.getGatewayType());
						 dataelements.add(data);
						 // second element 
						 data = new DataElement();
						 data.setId(BigInteger.valueOf(0));
						 data.setName(con.getGatewayName());
						 dataelements.add(data);
						
						 //Third element
						 data = new DataElement();
						 data.setId(BigInteger.valueOf(0));
						 data.setName(devProtocol);
						 dataelements.add(data);
						
						// Fourth Element
						 data = new DataElement();
						 data.setId(BigInteger.valueOf(0));
						 data.setName(devChannel);
						 dataelements.add(data);
						 newDevices.get(i).setPath(devPath);
						 break;
					 }
				 }	// end of for
				 // Device is not found in the device list
				 if (!isFound) {
					 // The connection for this device is closed before the device is removed from
					 // its gateway.
					 con.closeConnection(String.valueOf(curdeviceId), false);
					 // Close the connection and remove the device
					con.removeDeviceFromGateway(String.valueOf(curdeviceId));
				 }
				 
		 }	// end of for
		 }
			 }
		 }
		 // devices modified, store it back 
		 }
		// Written once, after all connections have been handled.
		InitApplication.dataManager.overWriteDataObjectModelStream(devices, "devices.xml");
		 }
	/**
	 * Bundles the stored gateways.xml and devices.xml into one GatewaysBackup and serializes it
	 * into a stream for postToRest. It stops early when there are no gateway connections or when
	 * either file cannot be read.
	 */
	public boolean sendGatewayBackup() {
		if (InitApplication.gatewayConnectionCollection.size()== 0) {
			return false;
		}
		 Gateways gateways = (Gateways) InitApplication.dataManager.getDataObjectModelById(null, Utility.getAppContext().getResources().getString(R.string.irule_gateway),
				 		"gateways.xml");
		 Devices devices = (Devices) InitApplication.dataManager.getDataObjectModelById(null, Utility.getAppContext().getResources().getString(R.string.irule_devices),
			 		"devices.xml");
		 
		 if (gateways == null || devices == null) {
			 return false;
		 }
		 // create backup data
		 GatewaysBackup gwBackup = new GatewaysBackup();
		 gwBackup.setGateways(gateways);
		 gwBackup.setDevices(devices);
		 String xmlStream = InitApplication.dataManager.getObjectModelasStream(gwBackup, null);
		 if (xmlStream != null) {
			 postToRest(xmlStream);		 
		 }
		 return false;
	}

	/**
	 * Parses a backup stream and applies it to the stored files. Each current device that matches
	 * a backup device by id or by name (case ignored) takes the backup device's path, and the
	 * stored gateway types are replaced by the backup list. All gateway connections are closed
	 * before both files are overwritten. Returns false when the stream does not parse or either
	 * stored file is missing.
	 */
	public boolean  restoreGatewaysFromBackup(String xmlStream) {
		// get instance of xml document
		 GatewaysBackup gwBackup = (GatewaysBackup) InitApplication.dataManager.getObjectModelFromStream(xmlStream, Utility.getAppContext().getResources().getString(R.string.irule_gateway_backup));
		 
		 if (gwBackup != null) {
		 // get gateways and devices
		 Gateways gateways = gwBackup.getGateways();
		 Devices devices = gwBackup.getDevices();
	
		 Devices devicesLst = (Devices) InitApplication.dataManager.getDataObjectModelById(null, Utility.getAppContext().getResources().getString(R.string.irule_devices),
				 		"devices.xml");
		 Gateways curGateways = (Gateways) InitApplication.dataManager.getDataObjectModelById(null, Utility.getAppContext().getResources().getString(R.string.irule_gateway),
				 		"gateways.xml");
		 if (devicesLst == null || curGateways == null) {
			 return false;
		 }
		 
		 // Compare each element with other element.
		 List<com.melvirex.data.devices.Device> newDevices = devices.getDevice();
		 List<com.melvirex.data.devices.Device> curDevices = devicesLst.getDevice();
		 // search for the device in the list
		 for (int i=0; i < newDevices.size(); i++) {
			 String newDeviceName = newDevices.get(i).getName();
			 int newDeviceID  = newDevices.get(i).getId().intValue();
			 for (int j=0; j< curDevices.size(); j++) {
				 String deviceName = curDevices.get(j).getName();
				 int deviceId  = curDevices.get(j).getId().intValue();
				 
				 // For example, with backup devices A and B, a current device that matches only B
				 // loses its path in the pass for A and gets B's path in the pass for B, while one
				 // that matches neither ends with no path.
				 if ((newDeviceID == deviceId)|| (newDeviceName.equalsIgnoreCase(deviceName))) {
					 // found the same device, get the path and override it.
					 Path devPath = newDevices.get(i).getPath();
					 curDevices.get(j).setPath(devPath);
					 
				 }
				 else if (curDevices.get(j).getPath()!=null && i == 0) {
					// cleared once, on the first backup device; a later match sets the path again.
					 curDevices.get(j).setPath(null);		
				 }
			 }
		 }
		 // Backup for devices is done
		 // Override the gateway list with old written list.
		 List<GatewayType> gwTypes = curGateways.getGatewayType();
		 // Clearing and refilling the stored list keeps curGateways as the object written below,
		 // rather than the Gateways object taken from the backup.
		 gwTypes.clear();
		 List<GatewayType> newTypeLst = gateways.getGatewayType();
		 for (int i=0; i< newTypeLst.size();i++) {
			 gwTypes.add(newTypeLst.get(i));
		 }
		 // Close the gateway connections
		 StartApplicationLaunch.CloseGatewayConnections();
 
		InitApplication.dataManager.overWriteDataObjectModelStream(curGateways, "gateways.xml");
		InitApplication.dataManager.overWriteDataObjectModelStream(devicesLst, "devices.xml");
		return true;
		 }
		return false;
	}
	
	/**
	 * Runs the downloads in a fixed order because later steps read what earlier ones wrote.
	 * panels.xml lists the panels whose panel files are fetched, devices.xml lists the devices
	 * whose device files are fetched, and resetGatewayDevices edits devices.xml. A failed required
	 * step stops the chain and returns false, leaving files already written in place.
	 */
	public boolean onUpdateHandsetClicked() {
		// Update Panels, Devices, Feedbacks and Images.

		errorMessage = null;
		publishProgress("Downloading Panels...");
		if (fetchFromRest(ResourceStrings.getApplicationDownloadHandsetName(), ResourceStrings.getApplicationDownloadPanelsValue(),
				 applicationContext.getResources().getString(R.string.irule_panels), "panels.xml", currentHandsetId) == false) {
			if (errorMessage == null) {
			errorMessage = "Unable to Communicate to Server";
			}
			return false;
		}
		// The repeated messages only move the bar forward, ten points per call.
		publishProgress("Downloading Panels...");
		// Read the file after successfull download.
		Object object = InitApplication.dataManager.getDataObjectModelById(null, applicationContext.getResources().getString(R.string.irule_panels),
				null);
		// get details for each Panel.
		publishProgress("Downloading Panels...");
		// If the panel list cannot be read back, the loop over panels is skipped and the sync goes
		// on with devices.
		if (object != null) {
			Panels panels = (Panels) object;
			// Get details for each panel.
			for (int i=0; i < panels.getPanel().size();i++) {
				// get result by joining paths
				if (fetchFromRest(ResourceStrings.getApplicationDownloadPanelName(), ResourceStrings.getApplicationDownloadPanelValue(),
						 applicationContext.getResources().getString(R.string.irule_panel), "panel"+panels.getPanel().get(i).getId().toString()+".xml", panels.getPanel().get(i).getId().toString()) == false) {
					if (errorMessage == null) {
					errorMessage = "Unable to Communicate to Server";
					}
					return false;
				}
				}
			publishProgress("Downloading Devices...");
		}
		publishProgress("Downloading Devices...");
		// get list of devices.
		boolean success = fetchFromRest(ResourceStrings.getApplicationDownloadHandsetName(), ResourceStrings.getApplicationDownloadDevicesValue(),
						 applicationContext.getResources().getString(R.string.irule_devices), "devices.xml", currentHandsetId) ;
		publishProgress("Downloading Devices...");
		if (!success) {
			if (errorMessage == null) {
				errorMessage = "Unable to Communicate to Server";
				}
			return false;
		}
		// read the device list after successful download.
		object = InitApplication.dataManager.getDataObjectModelById(null, applicationContext.getResources().getString(R.string.irule_devices),
				null);
		
		// got a list of devices from the server.
		
		if (object != null) {
			// Each listed device id gives one file, for example device7.xml for id 7, and the
			// first failed download stops the sync.
			Devices devices = (Devices) object;
			// Get details for each device
			for (int i=0; i < devices.getDevice().size();i++) {
				// get result by joining paths
				if (fetchFromRest(ResourceStrings.getApplicationDownloadDeviceName(), ResourceStrings.getApplicationDownloadDeviceValue(),
					 applicationContext.getResources().getString(R.string.irule_device), "device"+devices.getDevice().get(i).getId().toString()+".xml", devices.getDevice().get(i).getId().toString()) == false) {
					if (errorMessage == null) {
					errorMessage = "Unable to Communicate to Server";
					}
                    return false;
				}
			}
		}
		// Resolve the differences between existing gateway devices and devices from the REST call.
		 
		resetGatewayDevices();
		
		// Refresh Feedbacks.
		publishProgress("Downloading Feedbacks...");
		// The result of this call is not checked, so the feedbacks download is the only step that
		// can fail without stopping the sync.
		fetchFromRest(ResourceStrings.getApplicationDownloadHandsetName(), ResourceStrings.getApplicationDownloadFeedbacksValue(),
						 applicationContext.getResources().getString(R.string.irule_feedbacks), "feedbacks.xml", currentHandsetId) ;
		publishProgress("Downloading Images...");
		if (fetchFromRest(ResourceStrings.getApplicationDownloadHandsetName(), ResourceStrings.getApplicationDownloadImagesValue(),
						 applicationContext.getResources().getString(R.string.irule_images), "images.xml", currentHandsetId) == false) {
			if (errorMessage == null) {
				errorMessage = "Unable to Communicate to Server";
				}
            return false;
		}
		// Refresh images.
		publishProgress("Downloading Images...");
		// The image list is read back from the stored images file and handed to the ImageManager
		// for this context; true is returned right after startImageProcessor.
		ImageManager imgManager = ImageManager.getImageManager(applicationContext);
		Images  images= (Images) InitApplication.dataManager.getDataObjectModelById(null, applicationContext.getResources().getString(R.string.irule_images),
				applicationContext.getResources().getString(R.string.irule_images)+".xml");
		imgManager.startImageProcessor(images);
		return true;
	}
	
	
}
