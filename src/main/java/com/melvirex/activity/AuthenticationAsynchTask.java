/*
 * Logs a user in on a background thread while a non-cancelable progress dialog is shown, then
 * downloads the handset list and records the handsets whose screen fits this device. State is
 * shared through static fields on Synchronize: the token and auth values, the key map, the
 * matching handsets map and the selected handset id. The constructor resets the two maps before
 * anything else runs. doInBackground runs authenticate, then fetchFromRest, then
 * getMatchingHandsets. onPostExecute reads the success and handsetSuccess flags and either starts
 * a RestAsyncTask or switches screens.
 */
package com.melvirex.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Build;
import android.util.DisplayMetrics;

import com.melvirex.data.handsets.Handset;
import com.melvirex.data.handsets.Handsets;
import com.melvirex.protocols.RestApi;
import com.melvirex.settings.Settings;
import com.melvirex.utils.DESCrypter;
import com.melvirex.utils.ResourceStrings;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.StringTokenizer;

/**
 * All three generic types are Object. Progress values are strings shown as the dialog message, and
 * doInBackground always returns null, so onPostExecute decides from the success and handsetSuccess
 * fields instead of the result.
 */
public class AuthenticationAsynchTask extends AsyncTask<Object, Object, Object> {

	protected Context applicationContext;
	String userName;
	String password;
	String callId;
	String errorMessage;
	/**
	 * Each progress update adds 50 to this value, so after the single "Downloading Handsets..."
	 * update the bar stands at 50.
	 */
	int progressValue = 0;
	public static boolean newSynchProcess = false;
	/**
	 * Set by authenticate; handsetSuccess is set by the handset download. Both must be true for
	 * onPostExecute to take its success path.
	 */
	boolean success = false;
	boolean handsetSuccess = false;
	Activity callingActivity;
	private ProgressDialog mProgressDialog;


	/**
	 * Replaces the shared Synchronize maps with empty ones, so keys and matching handsets from an
	 * earlier run cannot carry into this one.
	 */
	public AuthenticationAsynchTask(Activity activity, Context applContext,String userName,String password,String callId) {
		this.mProgressDialog = new ProgressDialog(applContext);
		this.applicationContext = applContext;
		this.userName = userName;
		this.password = password;
		this.callId = callId;
		this.callingActivity = activity;
		Synchronize.gmailAuthKeys = new HashMap<String, String>();
		Synchronize.matchingHandsets = new HashMap<String,Integer>();

	}



	protected void onPreExecute() {
		errorMessage=null;
		mProgressDialog.setTitle("Synchronizing...");
		mProgressDialog.setMessage("Authenticating...");
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		// The dialog cannot be dismissed while the background work is still running; only
		// onPostExecute closes it.
		mProgressDialog.setCancelable(false);
		mProgressDialog.show();

	}



	protected void onPostExecute(Object jObj) {
		mProgressDialog.dismiss();
		// An InitApplication caller goes on to the REST task on success and gets no further action
		// on failure. Any other caller either finishes its activity and opens the synchronize
		// screen, or opens Settings with the error message and the failed flag set.
		if(success && handsetSuccess){
			if(callId.equalsIgnoreCase(InitApplication.class.getName())){
				callRestAsynchTask();												
			}else{
				SettingsPage.authenticationFailed = false;
				callingActivity.finish();
				InitApplication.utils.startNewActivity(applicationContext,ResourceStrings.getApplicationOptionMenuOptionSyncronizeText());	
			}
		}else{
			if(!callId.equalsIgnoreCase(InitApplication.class.getName())){
				SettingsPage.authenticationFailed = true;
				SettingsPage.errorMessage=errorMessage;
				InitApplication.utils.startNewActivity(applicationContext,"Settings");
			}
		}
		
	}


	/**
	 * Picks the matching handset whose name is "test" in any case and uses its id as the current
	 * handset. For example, {"Test"→7} gives "7".
	 */
	private void callRestAsynchTask() {
		String deviceType = InitApplication.utils.findDeviceType(applicationContext);
		Set<String> keySet = Synchronize.matchingHandsets.keySet();
		Iterator<String> iter = keySet.iterator();
		// no "test" handset: none is synced, rather than one picked before
		Synchronize.currentHandsetId = null;

		while(iter.hasNext())
		{
			String handsetName = iter.next();
			if( handsetName.equalsIgnoreCase("test")){
				Synchronize.currentHandsetId = String.valueOf((Synchronize.matchingHandsets.get(handsetName)));
				break;
			}
		}
		
		// Passes on the session token and auth value that authenticate stored in Synchronize.
		RestAsyncTask method = new RestAsyncTask(applicationContext,userName,deviceType,Synchronize.sessionToken,Synchronize.auth,Synchronize.currentHandsetId,InitApplication.class.getName());
		method.applicationContext = applicationContext;
		method.execute();
	}		



	/**
	 * The handset download runs only after a successful login. Progress is published only after
	 * that download succeeds, just before the matching step reads the stored file.
	 */
	protected Object doInBackground(Object... s) {
		
		success =  authenticate();
		if(success){
			
			handsetSuccess = fetchFromRest(ResourceStrings.getApplicationDownloadHandsetsName(),ResourceStrings.getApplicationDownloadHandsetsValue(),applicationContext.getResources().getString(R.string.irule_handsets),
					"handsets.xml",null);
			if(handsetSuccess){
				publishProgress("Downloading Handsets...");							
				getMatchingHandsets();
			}
		}else{			
			// A more specific message already set by authenticate, such as the unknown-host text,
			// is kept.
			if(errorMessage==null){
				errorMessage = "Incorrect Username or Password , Authentication Failed";
			}
			return null;	
		}				


		return null;

	}

	/**
	 * On the first call the bar is set to 0+50=50 and progressValue becomes 50. A second call
	 * would give 100.
	 */
	protected void onProgressUpdate(Object... s) {				
		mProgressDialog.setMessage(s[0].toString());
		mProgressDialog.setProgress(progressValue + 50);
		progressValue = progressValue + 50;
	}



	/**
	 * Reads back the handsets file stored by fetchFromRest and works out the screen size in
	 * portrait terms. Every handset whose declared width and height both fit is kept, keyed by
	 * name; a duplicate name overwrites the earlier id.
	 */
	private void getMatchingHandsets() {
		Handsets handsets = (Handsets)InitApplication.dataManager.getDataObjectModelById(null,applicationContext.getResources().getString(R.string.irule_handsets), null);
		float screenHeight ;
		float screenWidth ;
		final Resources resources = applicationContext.getResources();

		DisplayMetrics dm = resources.getDisplayMetrics();
		// In landscape the two pixel counts are swapped, so screenWidth and screenHeight keep
		// portrait meaning. The extra 48 is always added to the current heightPixels axis.
		// Example: portrait 800x1232 on HONEYCOMB_MR2 or later gives width 800 and height 1280.
		if (resources.getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			screenWidth = dm.widthPixels;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
				screenHeight = dm.heightPixels + 48;
			} else {
				screenHeight = dm.heightPixels;
			}
		} else {
			screenHeight = dm.widthPixels;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
				screenWidth = dm.heightPixels + 48;
			} else {
				screenWidth = dm.heightPixels;
			}
		}

		for(Handset h : handsets.getHandset()){
			float handsetScreenWidth =  h.getScreenWidth().floatValue();
			float handsetScreenHeight = h.getScreenHeight().floatValue();
			// Both sides must fit. A 768x1024 handset matches an 800x1280 screen, but a 1536x2048
			// handset does not.
			if(screenWidth >=handsetScreenWidth && screenHeight >=handsetScreenHeight){

				Synchronize.matchingHandsets.put(h.getName(), h.getId().intValue());				
			}

		}

	}



	/**
	 * Returns false at once when no settings object is stored. Otherwise it tries the app login,
	 * and if that fails it falls back to authnGmail with the same credentials.
	 */
	private boolean authenticate() {
		Object object =  InitApplication.dataManager.getDataObjectModelById(null,applicationContext.getResources().getString(R.string.irule_settings), "settings.xml");
		boolean success = false;
		if(object!=null){
			Settings setingsObj = (Settings)object;
			//Unless called from InitApplication, username and password are taken from the stored settings
			if(!callId.equalsIgnoreCase(InitApplication.class.getName())){
				userName = setingsObj.getUsername();
				password = setingsObj.getPassword();
				if(password!=null){
					DESCrypter desCrypter = new DESCrypter();
					desCrypter.setPublicKey("CHANGEME");
					// If decryption throws, password keeps its stored, still-encrypted value.
					try {
						password = desCrypter.decrypt(password);
					} catch (Exception e) {
					}
				}
			}			
			byte[] content = null;
			RestApi method ;
			// The third RestApi argument follows sessionDisconnected, which becomes true after an
			// earlier request failed with "Manager shutdown".
			if (!Synchronize.sessionDisconnected){
				method = new RestApi("https://"+setingsObj.getHostname()+"/"+"login/applogin", null, false);
			}else{
				method = new RestApi("https://"+setingsObj.getHostname()+"/"+"login/applogin", null, true);
			}

			method.AddHeader("Content-Type", "application/x-www-form-urlencoded");
			method.AddParam("Email", userName);
			method.AddParam("Password", password);

			try {
				content = method.executeUrl(RestApi.RequestMethod.POST);				
			} catch (Exception e) {
				if(e.getMessage()!=null && e.getMessage().contains("Manager shutdown")){
					Synchronize.sessionDisconnected = true;
				}
				errorMessage="Unknown Host: Not able to connect";
				e.printStackTrace();
			}
			String response =null;
			if(content!=null){
				response = new String(content);
				// A response that completed but contains any of these markers is treated as bad
				// credentials.
				if(response.contains("ERROR:[600]") || response.contains("ERROR:[603] Handset is not available") || response.startsWith("Error") || response.contains("ERROR:[601] User is not logged in.") || response.contains("wrong password")) {

					success = false;
					errorMessage="Incorrect Username and/or password";
				}else{
					success = true;
				}
			}else{
				success = false;
				errorMessage="Unknown Host: Not able to connect";

			}			
			if(success){				
				try {
					// Splits on "=" and keeps the last token, cut at its first CRLF. For example,
					// "token=abc\r\n" yields "abc".
					StringTokenizer st = new StringTokenizer(response, "=");
					while (st.hasMoreTokens()) {
						Synchronize.sessionToken = st.nextToken();				
						if(Synchronize.sessionToken.contains("\r\n")){
							Synchronize.sessionToken=Synchronize.sessionToken.substring(0, Synchronize.sessionToken.indexOf("\r\n"));
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

				if(Synchronize.sessionToken!=null){
					Synchronize.auth = Synchronize.sessionToken;
					// auth takes the same value. A token equal to either known error string turns
					// the result into a failure, which triggers the authnGmail fallback below.
					if(Synchronize.sessionToken.equalsIgnoreCase(ResourceStrings.getSessionTokenErrorMessage()) || Synchronize.sessionToken.equalsIgnoreCase(ResourceStrings.getSessionTokenWrongPassword()) ){
						success = false;
					}else {
						success = true;
					}
				}
				if(!success){
					success=authnGmail(userName,password);
				}				
			}else{
				//check if this is actually a gmail account
				success=authnGmail(userName,password);
			}
		}
		return success;
	}
	/**
	 * Called when the application login did not succeed, to try the account as a gmail account.
	 * The returned gmail keys are stored in Synchronize.
	 * @param userName
	 * @param password
	 * @return the success variable telling status
	 */

	private boolean authnGmail(String userName,String password){
		boolean success =false;

		// Posts the credentials as form fields to the host from getGmailAuthHost, using "Passwd"
		// rather than "Password" as the field name.
		RestApi method = new RestApi("https://"+ResourceStrings.getGmailAuthHost(),null,true);
		method.AddHeader("Content-Type", "application/x-www-form-urlencoded");
		method.AddParam("Email", userName);
		method.AddParam("Passwd", password);
		method.AddParam("accountType", "HOSTED_OR_GOOGLE");
		method.AddParam("source", "iruleathome");
		method.AddParam("service", "ah");
		byte[] content = null;
		try {					
			content = method.executeUrl(RestApi.RequestMethod.POST);					
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}

		if(content!=null){
			String response = new String(content);
			try {
				// Each response line is split as key=value into gmailAuthKeys. For example,
				// "SID=x\nAuth=y" gives {SID:x, Auth:y}. A line with no "=" makes the second
				// nextToken throw, and that returns false.
				StringTokenizer stringTokens = new StringTokenizer(response, "\n");
				while (stringTokens.hasMoreTokens()) {
					String responseToken = stringTokens.nextToken();
					StringTokenizer st = new StringTokenizer(responseToken, "=");
					while (st.hasMoreTokens()) {
						String key = st.nextToken();
						String sessionString = st.nextToken();
						Synchronize.gmailAuthKeys.put(key, sessionString );
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				return success;
			}
			//Extracting Auth key from gmail authentication
			Synchronize.auth = Synchronize.gmailAuthKeys.get("Auth");
			Synchronize.sessionToken = Synchronize.gmailAuthKeys.get("SID");

			//now logging in to the host with the gmail auth token

			RestApi innerMethod = new RestApi("https://"+ResourceStrings.getHOST_NAME()+"/_ah/login?continue="+"https://"+ResourceStrings.getHOST_NAME()+"/&auth="+Synchronize.auth,null,false);
			byte[] loginResponse;
			try {
				loginResponse = innerMethod.executeUrl(RestApi.RequestMethod.GET);

				if(loginResponse==null){
					return success;
				}
			} catch (Exception e) {
				e.printStackTrace();
				return success;
			}

			String s = new String(loginResponse);

			if(s!=null && !s.contains("HTTP 404")){										
				success =  true;
			}
		}else{
			// Only a null body sets this message. The exception paths above return false without
			// one, so doInBackground's default message applies.
			errorMessage="Unknown Host: Not able to connect";
		}

		return success;
	}



	/*
	 * fetch data from the rest apis for handsets, panels and devices and store it
	 */
	private boolean fetchFromRest(String urlTypeName,String urlValue, String category,String fileName,String id) {
		boolean success = true;
		Object object =  InitApplication.dataManager.getDataObjectModelById(null,applicationContext.getResources().getString(R.string.irule_settings), "settings.xml");
			
		if(object!=null){
			Settings settingsObject = (Settings)object;		
			byte[] content = null;		
			RestApi method = new RestApi("https://"+settingsObject.getHostname()+"/"+urlValue,null,false);

			//Setting the parameter in case user selects any handset
			if(urlTypeName.equalsIgnoreCase("handset")){
				if(id!=null){
					method.AddParam("handset", id);
				}
			}else if (urlTypeName.equalsIgnoreCase("panel")){
				if(id!=null){
					method.AddParam("panel", id);
				}
			}else if (urlTypeName.equalsIgnoreCase("device")){
				if(id!=null){
					method.AddParam("device", id);
				}
			}
			method.AddParam("version", "2.1.0");
			method.AddParam("parole", "com.pushathome.irule");
			method.AddParam("model", "ipad");
			method.AddParam("user", userName);
			method.AddParam("udid", "12344-1232789-12918");			
			method.AddHeader("iRuleSessionId", Synchronize.sessionToken);
			method.AddHeader("auth", Synchronize.auth);

			method.AddHeader("Accept-Charset","UTF-8");
			method.AddHeader("Content-Type", "application/xml");			
			try {
				content = method.executeUrl(RestApi.RequestMethod.GET);

			} catch (Exception e) {
				e.printStackTrace();
			}

			String response = content==null ? null : new String(content);
			// A missing body or any of these error markers fails the fetch, and nothing is
			// written.
			if(response==null || response.contains("ERROR:[600]") || response.contains("ERROR:[603] Handset is not available") || response.contains("ERROR:[601] User is not logged in.")) {
				success = false;
                errorMessage="Failed to Fetch Handsets";
			}else{
				String objectId = null;
				if(id==Synchronize.currentHandsetId){
					objectId=null;
				}
				else
				{
					objectId=id;
					
				}
				// Stores the bytes under category and fileName; getMatchingHandsets later reads
				// them back by the same category.
				InitApplication.dataManager.writeDataObjectModelById(objectId,category,fileName,content,true);

			}
		}else{			
			success = false;
			errorMessage="Failed to Fetch Handsets";
		}
		return success;


	}



}
