/*
 * Android service that, each time it is started, runs a background task that logs in to a host
 * read from stored settings, downloads a tree of XML data and stores each raw response through the
 * shared data manager. The task authenticates to obtain a session token, classifies the screen as
 * phone or tablet, fetches the handset list to pick a handset id, then fetches panels, each panel,
 * devices, each device and images. Earlier steps pass state to later requests through the task's
 * fields: token, user name, device type and chosen handset id. Bound clients can also reach the
 * service instance directly.
 */
package com.melvirex.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.Toast;

import com.melvirex.data.devices.Devices;
import com.melvirex.data.handsets.Handsets;
import com.melvirex.data.panels.Panels;
import com.melvirex.protocols.RestApi;
import com.melvirex.settings.Settings;
import com.melvirex.utils.DESCrypter;
import com.melvirex.utils.ResourceStrings;
import com.melvirex.utils.Utility;

import java.util.StringTokenizer;

public  class RESTService extends Service 
{
	/**
	 * Returned by every onBind so a client in the same process can call getService and use this
	 * instance directly.
	 */
	private final IBinder mBinder = new LocalBinder();
	public class LocalBinder extends Binder 
	{
		public RESTService getService() 
		{
			return RESTService.this;
		}
	}
	public RESTService() {}
	public void onCreate() 
	{
		Log.d("Service started", "Local Service");
	}
	/**
	 * Every start command builds a new task, so each start runs its own download with its own
	 * fields; START_STICKY is returned.
	 */
	@SuppressWarnings("unchecked")
	public int onStartCommand(Intent intent, int flags, int startId) 
	{
		Log.i("NotificationService", "Received start id " + startId + ": " + intent);
		// We want this service to continue running until it is explicitly
		// stopped, so return sticky.
		CallWebServiceTask calltask = new CallWebServiceTask();
		// The service is the context here, and it is not an Activity, so onPreExecute shows no
		// dialog on this path.
		calltask.applicationContext = this;
		calltask.execute();
		return START_STICKY;
	}
	public void onDestroy() 
	{
		Toast.makeText(this, "Service stopped", Toast.LENGTH_SHORT).show();
	}
	public IBinder onBind(Intent intent) 
	{
		return mBinder;
	}
	/**
	 * Raw AsyncTask, so params and result are plain Objects. The fields carry state from one step
	 * of a single run to the next, so one instance serves exactly one run.
	 */
	public class CallWebServiceTask extends AsyncTask
	{
		private ProgressDialog dialog;
		protected Context applicationContext;
		String currentHandsetId;
		String userName;
		String Password;
		String sessionToken;
		boolean isPhone;
		String deviceType;
		String handsetText;

		@Override
		protected void onPreExecute () 
		{
			// a dialog needs an activity's window; the service itself has none
			if (applicationContext instanceof Activity)
				dialog = ProgressDialog.show(applicationContext, "Calling", "Rest Service...", true);
		}

		@Override
		protected void onPostExecute (Object  result) 
		{
			if (dialog != null)
				dialog.cancel();
		}
		/**
		 * Always returns null; onPostExecute ignores the result and only dismisses the dialog.
		 */
		@Override
		protected Object  doInBackground (Object...  params) 
		{
			onUpdateHandsetClicked();
			return null;
		}
		/**
		 * Returns true only if a session token was parsed. With no stored settings, sessionToken
		 * stays null and false is returned. If decryption throws, it is logged and the stored
		 * value is sent as the password unchanged.
		 */
		private boolean authenticate()
		{
			Object object = InitApplication.dataManager.getDataObjectModelById(null,applicationContext.getResources().getString(R.string.irule_settings),"settings.xml");
			if (object != null)
			{
				Settings settings = (Settings)object;
				userName = settings.getUsername();
				Password = settings.getPassword();
				if (Password!=null)
				{
					DESCrypter desCrypter = new DESCrypter();
					desCrypter.setPublicKey("CHANGEME");
					try 
					{
						Password = desCrypter.decrypt(Password);
						Log.d("IRULE", "Password decrypted");
					} 
					catch (Exception e) 
					{
						e.printStackTrace();
					}
				}
				RestApi client = new RestApi("https://"+settings.getHostname()+"/login/applogin",null,false);
				client.AddHeader("Content-Type", "application/x-www-form-urlencoded");
				client.AddParam("Email", userName);
				client.AddParam("Password", Password);
				byte[] response = null;
				try 
				{
					response = client.executeUrl(RestApi.RequestMethod.POST);
				} 
				catch (Exception e) 
				{
					e.printStackTrace();
					return false;
				}
				String s = Utility.getString(response);
				try
				{
					// Response has the form key=token; keep the token up to the line break.
					StringTokenizer st = new StringTokenizer(s,"=");
					// Tokens are taken in pairs and the second of each pair is kept. Example:
					// "Token=abc\r\n" gives "Token" and "abc\r\n", cut to "abc". With several
					// pairs the last one wins; an odd token count makes nextToken throw, which the
					// catch below absorbs, keeping any token already set.
					while (st.hasMoreTokens()) 
					{
						st.nextToken();
						sessionToken = st.nextToken();
						if (sessionToken.contains("\r\n"))
							sessionToken = sessionToken.substring(0,sessionToken.indexOf("\r\n"));
						Log.d("IRULE", "Session token received");
					}
				}
				catch(Exception e)
				{
					e.printStackTrace();
					Log.d("IRULE", "Exception While tokenizing");
				}
			}
			if (sessionToken==null)
					return false;
			return true;
		}
		/**
		 * Works out the diagonal in inches from pixels divided by dpi. Example: 1280x800 at 160
		 * dpi gives 8 by 5 inches, about 9.43, so tablet; 480x800 at 240 dpi gives 2 by 3.33,
		 * about 3.89, so phone. On any failure it falls back to phone, keeping the phone text.
		 */
		private void findDeviceType()
		{
			isPhone = false;
			handsetText = ResourceStrings.getSyncronizePageHandsetPhoneText();
			try 
			{
				DisplayMetrics dm = applicationContext.getResources().getDisplayMetrics();
				float x = dm.widthPixels/dm.xdpi;
				float y = dm.heightPixels/dm.ydpi;
				double distanceSquared = Math.pow(x, 2.0)+Math.pow(y, 2.0);
				double distance = Math.sqrt(distanceSquared);				
				if ( distance >= 6.0 )
				{
					isPhone = false;
					handsetText = ResourceStrings.getSyncronizePageHandsetTabletText();
					deviceType = "iPad";
				}
				else
				{
					isPhone = true;
					deviceType = "iPod";
				}
			}
			catch (Throwable err)
			{
				Log.d("IRULE", "Failed to compute screen size", err);
				isPhone = true;
				deviceType = "iPod";
			}
		}
		/**
		 * Returns the id of the first stored handset whose type matches the screen class ("ipod"
		 * for phone, "ipad" for tablet, ignoring case), or null when none matches or no list is
		 * stored.
		 */
		private String findCurrentHandset()
		{
			Object object = InitApplication.dataManager.getDataObjectModelById(null,
					applicationContext.getResources().getString(R.string.irule_handsets),
					applicationContext.getResources().getString(R.string.irule_handsets));
			if(object != null)
			{
				Handsets handsets = (Handsets)object;
				String type = "";
				for (int i = 0; i<handsets.getHandset().size();i++)
				{
					type = handsets.getHandset().get(i).getHandsetType();
					if (isPhone)
					{
						if (type.equalsIgnoreCase("ipod"))
							return handsets.getHandset().get(i).getId().toString();
					}
					else
					{
						if (type.equalsIgnoreCase("ipad"))
							return handsets.getHandset().get(i).getId().toString();
					}
				}	
			}
			return null;
		}
		/**
		 * Sends a GET to the host plus urlValue and stores the raw bytes under category and
		 * fileName. The id is sent under the parameter named by urlTypeName, and only when it is
		 * non-null. Returns false when no settings are stored or the request throws.
		 */
		private boolean fetchFromRest(
						String	urlTypeName,
						String	urlValue,
						String	category,
						String	fileName,
						String	id)
		{
			Object object = InitApplication.dataManager.getDataObjectModelById(null,
					applicationContext.getResources().getString(R.string.irule_settings),
					"settings.xml");
			if (object != null)
			{
				Settings settings = (Settings)object;
				RestApi client = new RestApi("https://"+settings.getHostname()+"/"+urlValue,null,false);

				if (urlTypeName.equalsIgnoreCase("handset") && id!=null)
					client.AddParam("handset", id);
				else if (urlTypeName.equalsIgnoreCase("panel") && id!=null)
					client.AddParam("panel", id);
				else if (urlTypeName.equalsIgnoreCase("device") && id!=null)
					client.AddParam("device", id);
				client.AddParam("version", "2.1.0");
				client.AddParam("parole", "com.pushathome.irule");
				client.AddParam("model", deviceType);
				client.AddParam("user", userName);
				client.AddParam("udid", "12344-1232789-12918");
				client.AddHeader("iRuleSessionId", sessionToken);
				client.AddHeader("auth", sessionToken);
				client.AddHeader("Accept-Charset", "UTF-8");
				client.AddHeader("Content-Type", "application/xml");

				byte[] response = null;
				try 
				{
					response = client.executeUrl(RestApi.RequestMethod.GET);
				} 
				catch (Exception e) 
				{
					e.printStackTrace();
					return false;
				}
				String objectId = null;
				// This compares references, not text. objectId stays null when id is the same
				// String object held in currentHandsetId, or both are null. So handset-scoped
				// files (panels, devices, images) are stored without an id, while each per-panel
				// and per-device file is keyed by its own id.
				if (id!=currentHandsetId)
					objectId = id;
				InitApplication.dataManager.writeDataObjectModelById(objectId, category, fileName, response,true);
				return true;
			}
			return false;
		}
		/**
		 * The order is required. Without a token nothing runs, and currentHandsetId must be set
		 * before the panels, devices and images requests that pass it. If the handset fetch fails,
		 * it stays null and those requests go without a handset parameter.
		 */
		public void onUpdateHandsetClicked()
		{
			if (!authenticate())
				return;

			findDeviceType();

			if (fetchFromRest(ResourceStrings.getApplicationDownloadHandsetsName(),
					ResourceStrings.getApplicationDownloadHandsetsValue(),
					applicationContext.getResources().getString(R.string.irule_handsets),
					"handsets.xml", null))
			{
				this.currentHandsetId = this.findCurrentHandset();
			}

			// The handset name is used as the type here, so the handset id is sent as the
			// "handset" parameter.
			fetchFromRest(ResourceStrings.getApplicationDownloadHandsetName(),
					ResourceStrings.getApplicationDownloadPanelsValue(),
					applicationContext.getResources().getString(R.string.irule_panels),
					"panels.xml", currentHandsetId);




			// Reads back whatever panel list is stored, even if the fetch above failed, and
			// fetches each panel by its id.
			Object object = InitApplication.dataManager.getDataObjectModelById(null,
					applicationContext.getResources().getString(R.string.irule_panels),
					null);
			if (object != null)
			{
				Panels panels = (Panels)object;
				for (int i = 0;i<panels.getPanel().size();i++)
				{
					fetchFromRest(ResourceStrings.getApplicationDownloadPanelName(),
							ResourceStrings.getApplicationDownloadPanelValue(),
							applicationContext.getResources().getString(R.string.irule_panel),
							"panel"+panels.getPanel().get(i).getId().toString()+".xml", panels.getPanel().get(i).getId().toString());
				}
			}



			// Unlike the panel loop, the per-device fetches run only when the devices list was
			// fetched in this run.
			if (fetchFromRest(ResourceStrings.getApplicationDownloadHandsetName(),
					ResourceStrings.getApplicationDownloadDevicesValue(),
					applicationContext.getResources().getString(R.string.irule_devices),
					"devices.xml", currentHandsetId))
			{

				object = InitApplication.dataManager.getDataObjectModelById(null,
						applicationContext.getResources().getString(R.string.irule_devices),
						null);
				if (object != null)
				{
					Devices devices = (Devices)object;
					for (int i = 0;i<devices.getDevice().size();i++)
					{
						fetchFromRest(ResourceStrings.getApplicationDownloadDeviceName(),
								ResourceStrings.getApplicationDownloadDeviceValue(),
								applicationContext.getResources().getString(R.string.irule_device),
								"device"+devices.getDevice().get(i).getId().toString()+".xml", 
								devices.getDevice().get(i).getId().toString());
					}
				}
			}
			// Images are fetched whatever the outcome of the earlier requests.
			fetchFromRest(ResourceStrings.getApplicationDownloadHandsetName(),
					ResourceStrings.getApplicationDownloadImagesValue(),
					applicationContext.getResources().getString(R.string.irule_images),
					"images.xml", currentHandsetId);
		}

	}

}
