/*
 * Runs a gateway backup or restore against the iRule web service on a background thread, with a
 * progress dialog while it runs and an alert with the result at the end. The constructor flag
 * picks the mode: backup serializes the stored gateways and devices and POSTs them, and restore
 * GETs the backup XML and merges it into the app's data. doInBackground stores its outcome in the
 * shared success field, and onPostExecute reads it together with errorMessage. The restore also
 * rebuilds InitApplication's gateway connection maps and rewrites gateways.xml and devices.xml.
 */
package com.melvirex.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.Log;

import com.melvirex.data.devices.Device;
import com.melvirex.data.devices.Devices;
import com.melvirex.data.devices.Path;
import com.melvirex.data.gatewaybackup.GatewaysBackup;
import com.melvirex.data.gateways.Gateway;
import com.melvirex.data.gateways.GatewayType;
import com.melvirex.data.gateways.Gateways;
import com.melvirex.gatewaytypes.GatewayConnection;
import com.melvirex.protocols.RestApi;
import com.melvirex.settings.Settings;
import com.melvirex.utils.ResourceStrings;
import com.melvirex.utils.Utility;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

public class BackupRestoreAsyncTask extends AsyncTask<Object, Object, Object> {

	// progress dialog to show user that the backup is processing.
	private ProgressDialog mProgressDialog;
	String deviceType;
	/**
	 * Goes up by 50 on each progress update; each successful run publishes twice, so the bar
	 * reaches 100.
	 */
	int progressValue = 0;
	/**
	 * Shown in the failure alert; set by postToRest on every path where a response or a null
	 * result was handled.
	 */
	String errorMessage;
	/**
	 * userName is not taken from the constructor; postToRest fills it from Settings, except when
	 * callId names InitApplication.
	 */
	String userName, sessionToken,auth,currentHandsetId,callId;
	boolean gatewayBackup ;
	protected Context applicationContext;
	/**
	 * Written on the background thread by doInBackground and read by onPostExecute, which runs
	 * only after doInBackground has returned.
	 */
	boolean success = false;
	private String successMessageBackup = "Gateway Backup succeeded";
	private String successMessageRestore = "Gateway Restored successfully";

	/**
	 * isBackup chooses between the upload and the download path for the whole life of the task;
	 * the dialog is built here on the calling thread but is shown only in onPreExecute.
	 */
	public BackupRestoreAsyncTask(final Context context,String paramdevicetype,String paramsessionToken, String paramauth, String paramcurrentHandsetId, String paramcallId, boolean isBackup) {
		mProgressDialog = new ProgressDialog(context);
		this.applicationContext = context;	
		deviceType = paramdevicetype;
		sessionToken = paramsessionToken;
		auth = paramauth;
		currentHandsetId = paramcurrentHandsetId;
		callId = paramcallId;
		gatewayBackup = isBackup;
	}

	@Override
	protected void onPreExecute() {
		mProgressDialog.setTitle("Synchronizing...");
		if(gatewayBackup)
			mProgressDialog.setMessage("Backup..");
		else 
			mProgressDialog.setMessage("Restore..");
			// Runs in both modes despite the indentation; only the setMessage call above depends
			// on gatewayBackup.
			mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			mProgressDialog.setCancelable(false);
			mProgressDialog.show();
	}

	@Override
	protected void onPostExecute(Object result) {

			
			mProgressDialog.dismiss();
			AlertDialog.Builder builder = new AlertDialog.Builder(
					applicationContext);
	
			// All four pairs of mode and success are covered, and only the failure titles use
			// errorMessage.
			if (gatewayBackup && !success) {
				builder.setTitle("Backup Failed");
				builder.setMessage(errorMessage);
			} else if (gatewayBackup && success) {
				builder.setTitle("Backup Gateway");
				builder.setMessage(successMessageBackup);
	
			} else if (!gatewayBackup && success) {
				builder.setTitle("Restore Gateway");
				builder.setMessage(successMessageRestore);
	
			} else {
				builder.setTitle("Restore Failed");
				builder.setMessage(errorMessage);
			}
			builder.setCancelable(false)

			.setPositiveButton("OK", new DialogInterface.OnClickListener() {

				// Does nothing itself; the alert closes when the button is pressed.
				public void onClick(DialogInterface dialog, int id) {

	
				}
	
			});
	
			AlertDialog alert = builder.create();
			try {
				Thread.sleep(100); // wait 100ms before showing the alert
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			alert.show();

	}

	@Override
	protected Object doInBackground(Object... params) {
		
		// Backup first builds the XML and then posts it; restore downloads directly and postToRest
		// merges the result.
		if(gatewayBackup)
			success = sendGatewayBackup();
		else
			success = postToRest(
							"gateways",
							"iruleweb/downloadGateways",
							applicationContext.getResources().getString(
									R.string.irule_gateway), "gateways.xml",null,null);	
		
		// The result travels through the success field instead of the return value.
		return null;
	}

	@Override
	protected void onProgressUpdate(Object... progress) {

		// progress[0] is always one of the status strings passed to publishProgress in this class.
		mProgressDialog.setMessage(progress[0].toString());
		mProgressDialog.setProgress(progressValue + 50);
		progressValue = progressValue + 50;
	}
	
	/**
	 * Both callers pass a null id, so none of the handset, panel or device params below are added;
	 * xml is the POST body and is null for the restore GET.
	 */
	private boolean postToRest(String urlTypeName, String urlValue,
			String category, String fileName, String id, String xml) {
		boolean success = false;

		
		Object object = InitApplication.dataManager
				.getDataObjectModelById(
						null,
						applicationContext.getResources().getString(
								R.string.irule_settings), "settings.xml");
		// Without stored settings no request is made, false is returned and errorMessage is left
		// unchanged.
		if (object != null) {
			Settings settings = (Settings) object;
			
			RestApi client = new RestApi("https://"+settings.getHostname()+
					"/"+urlValue,xml, false);
			
			if (urlTypeName.equalsIgnoreCase("handset") && id != null) {
				client      .AddParam("handset", id);

			} else if (urlTypeName.equalsIgnoreCase("panel") && id != null) {
				client      .AddParam("panel", id);

			} else if (urlTypeName.equalsIgnoreCase("device") && id != null) {
				client      .AddParam("device", id);

			}

			// Keeps userName null when the task was started on behalf of InitApplication.
			if (!callId.equalsIgnoreCase(InitApplication.class.getName()))
				userName = settings.getUsername();

			
			// Only the restore GET sends these query params; the backup POST carries just the
			// headers and the XML body.
			if(!gatewayBackup)
			{		
				client      .AddParam("version", "2.1.0");	           //version of client
				client      .AddParam("parole", "YOUR_PAROLE");
				client      .AddParam("model", deviceType);		     //identifies the device
				client      .AddParam("user", userName);	             //passes the user name
				client      .AddParam("udid", "12344-1232789-12918");
				
			}
				
			// add authentication info first
			client      .AddHeader("iRuleSessionId", sessionToken);
			client      .AddHeader("auth", auth);	
			client      .AddHeader("Accept-Charset","UTF-8");
			client      .AddHeader("Content-Type","application/xml");
			// this is where the call is actually made
			byte[] res = null;
			try {
								
				if(gatewayBackup)
				{
					// Upload status is published before the request and download status after it,
					// so each mode moves the bar to 50 once.
					publishProgress("Uploading Gateways...");
					res = client.executeUrl(RestApi.RequestMethod.POST);
				}
				else
					{
					res = client.executeUrl(RestApi.RequestMethod.GET);
					publishProgress("Downloading Gateways...");
					}
				
			} catch (Exception e) {
				// An exception leaves res null, which is then reported as a server error below.
				e.printStackTrace();
			}

			if (res == null) {
				success = false;
				errorMessage = ResourceStrings.getServerErrorMsg();
			} else {
				String strResult = new String(res);

				// The server reports errors inside a normal body, so any of these markers, or the
				// no-backup message, counts as failure and the raw text becomes the alert message.
				if (strResult.contains("ERROR:[600]")
						|| strResult
								.contains("ERROR:[603] Handset is not available")
						|| strResult
								.contains("ERROR:[601] User is not logged in.")
						|| strResult.contains(ResourceStrings.getNoGatewaysBackup())) {
					success = false;
					errorMessage = strResult;
				} else {
					 if(!gatewayBackup)
					 {
	                	// A successful restore still leaves the server error text in errorMessage,
	                	// but onPostExecute shows it only when success is false.
	                	success = restoreGatewaysFromBackup(strResult);
	                	errorMessage = ResourceStrings.getServerErrorMsg();
	                 }
	                 else
	                 {
	                 	publishProgress("Gateways backed up successfully");
						success = true;
	                 }		

				}

			}

		}
		
	
		
		
		return success;

	}
	
	
	
	public boolean sendGatewayBackup() {
		boolean returnValue = false;

		
		// Backs up only when at least one gateway connection exists, and returns false otherwise.
		if (InitApplication.gatewayConnectionCollection.size() != 0) {
			Gateways gateways = (Gateways) InitApplication.dataManager.getDataObjectModelById(null,
					Utility.getAppContext().getResources().getString(R.string.irule_gateway), "gateways.xml");
			Devices devices = (Devices) InitApplication.dataManager.getDataObjectModelById(null, Utility
					.getAppContext().getResources().getString(R.string.irule_devices), "devices.xml");

			if (gateways != null && devices != null) {
				GatewaysBackup gwBackup = new GatewaysBackup();
				gwBackup.setGateways(gateways);
				gwBackup.setDevices(devices);
				// The gateways and devices are wrapped together so that the restore can read both
				// back from one document.
				String xml = InitApplication.dataManager.getObjectModelasStream(gwBackup, null);

				if (xml != null) { 
					returnValue = postToRest(
							"gateways",
							"iruleweb/uploadGateways",
							applicationContext.getResources().getString(R.string.irule_gateway), "gateways.xml",null,xml);
				
				}
			}

		}
		
		return returnValue;

	}

	/**
	 * Returns true only after the backup XML has been parsed, both stored models have been loaded,
	 * the live connections have been rebuilt and both files have been rewritten.
	 */
	public boolean restoreGatewaysFromBackup(String xml) {

		GatewaysBackup gwBackup = (GatewaysBackup) InitApplication.dataManager
				.getObjectModelFromStream(xml, Utility.getAppContext()
						.getResources().getString(R.string.irule_gateway_backup));

		if (gwBackup != null) {
			Gateways gateways = gwBackup.getGateways();
			Devices devices = gwBackup.getDevices();

			Devices devicesLst = (Devices) InitApplication.dataManager.getDataObjectModelById(null, Utility
					.getAppContext().getResources().getString(R.string.irule_devices), "devices.xml");
			Gateways curGateways = (Gateways) InitApplication.dataManager.getDataObjectModelById(null,
					Utility.getAppContext().getResources().getString(R.string.irule_gateway), "gateways.xml");

			if (devicesLst != null && curGateways != null) {
				// After a restore, shutdown all gateway connections and repopulate 
				// both data structures with the new gateway information


				StartApplicationLaunch.CloseGatewayConnections();
				
				/*
				 * Loop through restored gateways and add gateways info into
				 * the reset InitApplication.gatewayConnectionCollection
				 */
				
				
				List<GatewayType> gwTypes = curGateways.getGatewayType();
				
				// The list from curGateways is emptied and refilled with the restored types;
				// curGateways is what gets written to gateways.xml at the end.
				gwTypes.clear();
						
				List<GatewayType> newTypeLst = gateways.getGatewayType();
				
				for(int i=0;i<newTypeLst.size();i++)
				{	
					gwTypes.add(newTypeLst.get(i));	
	
				}
				
				
				InitApplication.gatewayConnectionCollection.clear();
				InitApplication.gatewayConnections.clear();
				
				for (GatewayType gatewayType : gateways.getGatewayType()) {
					for (Gateway gateway : gatewayType.getGateway()) {
						
						String gatewayName = gateway.getName();
						String gatewayTypeName = gatewayType.getName();
						
    					if (gatewayType.getName().equals("HTTP")) {
    						try {
        						String urlStr = gateway.getIpAddress();
        						
        						if (!(urlStr.startsWith("https://")) && 
        								!(urlStr.startsWith("http://"))) {
        	                        urlStr = "http://" + urlStr;						
        						}

        						URI url;
            	            	url = new URI(urlStr);
            	            	
            	            	String protocolType = url.getScheme();
            	            	
            	            	String hostName = null;
            	            	// Only https keeps its scheme in the stored address; http is
            	            	// reduced to the bare host.
            	            	if (protocolType.equals("https")) {
            	            		hostName = "https://" + url.getHost();
            	            		
            	            	} else {
            	            		hostName = url.getHost();
            	            	}

            	            	gateway.setIpAddress(hostName);
            	            	
            	            	// A stored non-zero port always wins; with none stored and none in
            	            	// the URL the port becomes 80, even for https.
            	            	if (url.getPort() != -1 && 
            	            	    gateway.getIpPort() == 0)  {
            	       			 gateway.setIpPort(url.getPort());
            	            	} else if (gateway.getIpPort() == 0){
            	            	   gateway.setIpPort(80);
            	            	}
            	            	
            	            	String userNamePwd = url.getUserInfo();
            	            	
            	            	if (userNamePwd != null) { 
            	            	    gateway.setHttpUserName(userNamePwd.split(":")[0]);
            	            	    gateway.setHttpPassword(userNamePwd.split(":")[1]);
            	            	}
            	            	
								
							} catch (Exception e) {
								// A parse failure leaves the gateway's fields as they were, except
								// for any that were set before the exception.
								Log.e(this.getClass().toString(), "Could not Parse URL correctly");
							}
							
    					}
						String gatewayIp = gateway.getIpAddress();
						int gatewayPort = gateway.getIpPort();
						String macAddress = gateway.getMacAddress();
							try {
									
				                // Numeric methods "1" and "0" become POST and GET; a value such as
				                // "POST" throws and is kept by the empty catch, and other numbers
				                // are left unchanged.
				                switch (Integer.parseInt(gateway.getMethod())) {				                
			                    
				                case 1: gateway.setMethod("POST");
			                            break;
				                case 0: gateway.setMethod("GET");
			                            break;
				                }
				                
				                Log.d(this.getClass().getSimpleName(), "Gateway restore from a iPhone device");
											                
							} catch (NumberFormatException nfe) {}
					
						String method = gateway.getMethod();
						boolean wolEnabled = gateway.getEnableWOL();
						String userName = gateway.getHttpUserName();
						String password = gateway.getHttpPassword();
						int wolDelayInSec = 0;
						if (gateway.getConnectionDelay() != null)
							wolDelayInSec = gateway.getConnectionDelay().intValue();

						GatewayConnection con = InitApplication.gatewayManager.getGateWay(
								gatewayTypeName, gatewayName, gatewayIp,
								gatewayPort, userName, password, method,
								macAddress, wolEnabled, wolDelayInSec);	
							if (gatewayName != null && con != null)
							{							
							//also save it to collection. 
								InitApplication.gatewayConnectionCollection.put(gatewayTypeName
								.toUpperCase() + gatewayName.toUpperCase(), con);
								
							}
					}
				}
				
				/*
				 *  Now add the device information that is
				 *  1) Newly added via the restore XML
				 *  2) Existing but possibly modified in the restore XML
				 *  
				 *  The gateway connections get the logical to physical mapping
				 *  through setGatewayDevice calls.
				 */
				
				List<Device> newDevices = devices.getDevice();
				List<Device> curDevices = devicesLst.getDevice();
				
				/*
				 *  Loop through all devices in the restore XML 
				 *  and check for the same device in the current devices in the app
				 *  
				 *  If the same device exists - overwrite its path with the one in the restore XML  
				 *  If the same device doesn't exist then insert it to the list of devices of the app
				 */
				
				ArrayList<String> devicesVisited = new ArrayList<String>();
				// Marks current devices by index: true means matched, false means to be removed,
				// and null means never examined because the inner loop broke before reaching it.
				Boolean currentDeviceIndex[] = new Boolean[curDevices.size()];
				
				for (int i = 0; i < newDevices.size(); i++) {
					String newDeviceName = newDevices.get(i).getName();
					int newDeviceID = newDevices.get(i).getId().intValue();
					boolean found = false;
					
					for (int j=0;j<curDevices.size();j++) {
						String deviceName = curDevices.get(j).getName();
						int deviceId = curDevices.get(j).getId().intValue();
						
						// A device matches on equal id or on a case-insensitive name, and only the
						// first match in list order is used.
						if(newDeviceID == deviceId || newDeviceName.equalsIgnoreCase(deviceName)){
								
								found = true;
								currentDeviceIndex[j] = true;
																
                                Path devPath = newDevices.get(i).getPath();
                                curDevices.get(j).setPath(devPath);
                                
                                devicesVisited.add(deviceName);
                                      							    							   
							    if (devPath != null && 
                                    devPath.getDataElement() != null && 
                                    devPath.getDataElement().size() != 0){
                                	
                                   	// Path data elements are read as gateway type, gateway id,
                                   	// channel type and channel number, in that order.
                                   	String gatewayType = devPath.getDataElement().get(0).getName();
                                   	String gatewayID = devPath.getDataElement().get(1).getName();
                                	String channelType = devPath.getDataElement().get(2).getName();
                                   	String channelNum = devPath.getDataElement().get(3).getName();
                                   	
                                   	if (InitApplication.gatewayConnectionCollection != null) {
                                   		GatewayConnection gc = InitApplication.gatewayConnectionCollection.get(gatewayType.toUpperCase()+gatewayID.toUpperCase());
                                   		if (gc != null) {
                                   		// Uses the current device's id, which differs from the
                                   		// restored id when the match was made by name.
                                   		gc.setGatewayDevice(deviceId, newDeviceName, channelType, channelNum);
                                   		}
                                   	}
                                }
							    
							    break; 
						}
						else{
								
								// A current device seen before the match and not yet visited is
								// marked false; its path is cleared first if it had one.
								if (curDevices.get(j).getPath() != null &&
									devicesVisited.contains(deviceName) == false) {
									currentDeviceIndex[j] = false;
									curDevices.get(j).setPath(null);
									
								}
								else if (curDevices.get(j).getPath() == null && devicesVisited.contains(deviceName) == false) {
									currentDeviceIndex[j] = false; 
								}
							 
						}
					}
					
					// this is a new device to add
					if (found == false) {
						
						// Appended devices lie beyond the marker array, so the removal pass never
						// considers them.
						curDevices.add(newDevices.get(i));
						devicesVisited.add(newDevices.get(i).getName());
					    
						Path devPath = newDevices.get(i).getPath();
						if (devPath != null && 
							devPath.getDataElement() != null && 
							devPath.getDataElement().size() != 0){
							
							String gatewayType = devPath.getDataElement().get(0).getName();
							String gatewayID = devPath.getDataElement().get(1).getName();
							String channelType = devPath.getDataElement().get(2).getName();
							String channelNum = devPath.getDataElement().get(3).getName();

							if (InitApplication.gatewayConnectionCollection != null) {
								GatewayConnection gc = InitApplication.gatewayConnectionCollection.get(gatewayType.toUpperCase()+gatewayID.toUpperCase());
								if (gc != null) {
								gc.setGatewayDevice(newDeviceID, newDeviceName, channelType, channelNum);
								}
							}
						}
					}				
				}
				
				
				publishProgress("Gateways Downloaded successfully");
				
				if (currentDeviceIndex != null) {

					// walk backwards so removals don't shift the indices still to be checked
					for (int i=currentDeviceIndex.length-1;i>=0;i--) {
						// Only entries explicitly marked false are removed, and a later match can
						// turn an earlier false back into true; for example, with current A, B, C
						// and a backup holding only B, A is removed and C, never examined, is
						// kept.
						if (currentDeviceIndex[i] != null &&
								currentDeviceIndex[i] == false)
							{
								curDevices.remove(i);

							}
					}
					
				}

				// Both models are written only after all merging is done, so a failure earlier in
				// the restore leaves the files untouched.
				InitApplication.dataManager.overWriteDataObjectModelStream(
						curGateways, "gateways.xml");
				InitApplication.dataManager.overWriteDataObjectModelStream(
						devicesLst, "devices.xml");
				return true;
			}

		}
		return false;

	}
}
