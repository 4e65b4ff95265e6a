/*
 * Shows a splash screen sized to the display, loads the app's saved configuration on a background
 * thread, and then routes to the next screen. onCreate picks a splash bitmap, measures the screen
 * diagonal in inches, prepares the button sound and shared maps, and starts myThread unless
 * appRunStatus is already set. myThread builds the shared managers, registers one connection per
 * stored gateway and loads panels. Only when panels load does it go on to images, devices,
 * settings and feedbacks. It then posts to a Handler made on the UI thread, whose nextactivity
 * opens StartApplicationLaunch, PanelListView or SettingsPage depending on loaded and the home
 * panel id.
 */
package com.melvirex.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.melvirex.data.device.Code;
import com.melvirex.data.device.CodesType;
import com.melvirex.data.devices.DataElement;
import com.melvirex.data.devices.Device;
import com.melvirex.data.devices.Devices;
import com.melvirex.data.devices.Path;
import com.melvirex.data.gateways.Gateway;
import com.melvirex.data.gateways.GatewayType;
import com.melvirex.data.gateways.Gateways;
import com.melvirex.data.panels.Panel;
import com.melvirex.data.panels.Panels;
import com.melvirex.datamanager.DataManager;
import com.melvirex.datamanager.FileManager;
import com.melvirex.datamanager.ImageManager;
import com.melvirex.gatewaytypes.GatewayConnection;
import com.melvirex.gatewaytypes.GatewayManager;
import com.melvirex.operations.ButtonThreadOperations;
import com.melvirex.operations.MacroThreadOperations;
import com.melvirex.paging.GatewayConnectThread;
import com.melvirex.settings.Settings;
import com.melvirex.utils.DESCrypter;
import com.melvirex.utils.ResourceStrings;
import com.melvirex.utils.Utility;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

/**
 * The static fields are process-wide state read by other screens; they outlive this activity's
 * finish() and are filled partly in onCreate and partly by the loader thread.
 */
public class InitApplication extends Activity {
    public static AudioManager audioManager;
    public static int currentRecepient;
    /**
     * Assigned by the loader thread; every load method, findHomePanelId and getPanelId read
     * through it, so none of them can run before myThread has set it.
     */
    public static DataManager dataManager = null;
    public static FileManager fileMgr = null;
    public static boolean firstRun;
    public static int soundID;
    static Date programmedDate = new Date(2011, 11, 13);
    public static int statusBarHeight;
    /**
     * Becomes true only when panels.xml yields a non-null object; nextactivity uses it to choose
     * the next screen, and OptionsMenuDesign uses it to choose where the status bar height comes
     * from.
     */
    public static boolean loaded = false;
    public static int titileBarHeight;
    public static HashMap<String, ArrayList<String>> pageEntrances;
    public static HashMap<String, Integer> pageNavigationHistory;
    public static ButtonThreadOperations buttonThreadOperations;
    static public MacroThreadOperations macroThreadOperations;
    public static HashMap<Integer, GatewayConnectThread> gatewayConnections;
    public static Context context;
    public static Utility utils = null;
    /**
     * Set from the SoundPool load listener whatever the status argument says, as soon as any
     * sample finishes loading.
     */
    public static boolean soundLoaded;
    /**
     * Display diagonal in inches, computed in onCreate; OptionsMenuDesign uses it to decide the
     * vertical offset of its popup.
     */
    public static double size;

    /**
     * The key is the gateway type name and gateway name, both upper-cased and joined with no
     * separator, e.g. type "Ip" and name "Den" give "IPDEN"; loadDevices rebuilds the same key
     * from a device path to find its connection.
     */
    public static HashMap<String, GatewayConnection> gatewayConnectionCollection;
    public static Random myRandom;
    public static String buildNumber;
   public static ImageManager imgManager = null;
   public static GatewayManager gatewayManager;
   /**
    * When true, onCreate skips loading and goes straight to PanelListView, reusing the static
    * state already in memory.
    */
   public static boolean appRunStatus = false;

    /**
     * Decoded only to learn the chosen splash size; nextactivity recycles it before leaving.
     */
    Bitmap backGroundImage;
    public ProgressDialog myProgressDialog;

    public static SoundPool soundPool;

    static {
        currentRecepient = 0;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Window features must be requested before setContentView, so this call has to stay
            // above it.
            requestWindowFeature(Window.FEATURE_NO_TITLE);

            setContentView(R.layout.splashscreen);
            LinearLayout layout = (LinearLayout) findViewById(R.id.splashlayout);
            ImageView forGroundImage = (ImageView) findViewById(R.id.splashforeground);

            // The background bitmap is tiled in both directions so it covers the layout on any
            // screen size.
            Bitmap bm = BitmapFactory.decodeResource(getResources(), R.drawable.splash_bkgnd);
            BitmapDrawable bdrawable = new BitmapDrawable(bm);
            bdrawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            layout.setBackgroundDrawable(bdrawable);

            boolean potrait = false;
            // Locks the activity to its current orientation family while still letting the sensor
            // flip it 180 degrees, so turning between portrait and landscape does not recreate the
            // activity mid-load.
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                    || getResources().getConfiguration().orientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);

            }
            else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT
                    || getResources().getConfiguration().orientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT) {
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                potrait = true;
            }

            DisplayMetrics metrics = new DisplayMetrics();
            this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
            // Width and height in inches, then the diagonal by Pythagoras, e.g. 1280x800 pixels at
            // 160 dpi gives 8 by 5 inches and a size of about 9.43.
            float x = metrics.widthPixels / metrics.xdpi;
            float y = metrics.heightPixels / metrics.ydpi;
            size = Math.sqrt(Math.pow(x, 2) + Math.pow(y, 2));

            int height = 0;
            int width = 0;
            // Landscape tiers are tried from largest to smallest and the first whose width and
            // height limits are both exceeded wins, e.g. 800x480 fails xlarge because 800 is not
            // above 880, then passes large; a screen at or below 400x250 matches no tier, so width
            // and height stay 0 and the ImageView keeps its layout image.
            if (!potrait) {

                if (metrics.widthPixels > 880 && metrics.heightPixels > 550) {
                    forGroundImage.setImageResource(R.drawable.splash_xlarge);
                    backGroundImage = BitmapFactory.decodeResource(getResources(), R.drawable.splash_xlarge);
                    height = backGroundImage.getHeight();
                    width = backGroundImage.getWidth();
                    // If the xlarge bitmap is bigger than the screen, width and height are taken
                    // from the large bitmap instead, while the ImageView keeps showing xlarge.
                    if (height > metrics.heightPixels || width > metrics.widthPixels) {
                        backGroundImage.recycle();
                        backGroundImage = null;

                        backGroundImage = BitmapFactory.decodeResource(getResources(), R.drawable.splash_large);
                        height = backGroundImage.getHeight();
                        width = backGroundImage.getWidth();
                    }
                }
                else if (metrics.widthPixels > 600 && metrics.heightPixels > 375) {
                    forGroundImage.setImageResource(R.drawable.splash_large);
                    backGroundImage = BitmapFactory.decodeResource(getResources(), R.drawable.splash_large);
                    height = backGroundImage.getHeight();
                    width = backGroundImage.getWidth();
                }
                else if (metrics.widthPixels > 480 && metrics.heightPixels > 300) {
                    forGroundImage.setImageResource(R.drawable.splash_normal);
                    backGroundImage = BitmapFactory.decodeResource(getResources(), R.drawable.splash_normal);
                    height = backGroundImage.getHeight();
                    width = backGroundImage.getWidth();
                }
                else if (metrics.widthPixels > 400 && metrics.heightPixels > 250) {
                    forGroundImage.setImageResource(R.drawable.splash_small);
                    backGroundImage = BitmapFactory.decodeResource(getResources(), R.drawable.splash_small);
                    height = backGroundImage.getHeight();
                    width = backGroundImage.getWidth();
                }
            }
            else {
                // Portrait tiers mirror the landscape ones with the width and height limits
                // swapped.
                if (metrics.widthPixels > 550 && metrics.heightPixels > 880) {
                    forGroundImage.setImageResource(R.drawable.splash_xlarge_pot);
                    backGroundImage = BitmapFactory.decodeResource(getResources(), R.drawable.splash_xlarge_pot);
                    height = backGroundImage.getHeight();
                    width = backGroundImage.getWidth();
                    if (height > metrics.heightPixels || width > metrics.widthPixels) {
                        backGroundImage.recycle();
                        backGroundImage = null;

                        backGroundImage = BitmapFactory.decodeResource(getResources(), R.drawable.splash_large_pot);
                        height = backGroundImage.getHeight();
                        width = backGroundImage.getWidth();
                    }
                }
                else if (metrics.widthPixels > 375 && metrics.heightPixels > 600) {
                    forGroundImage.setImageResource(R.drawable.splash_large_pot);
                    backGroundImage = BitmapFactory.decodeResource(getResources(), R.drawable.splash_large_pot);
                    height = backGroundImage.getHeight();
                    width = backGroundImage.getWidth();
                }
                else if (metrics.widthPixels > 300 && metrics.heightPixels > 480) {
                    forGroundImage.setImageResource(R.drawable.splash_normal_pot);
                    backGroundImage = BitmapFactory.decodeResource(getResources(), R.drawable.splash_normal_pot);
                    height = backGroundImage.getHeight();
                    width = backGroundImage.getWidth();
                }
                else if (metrics.widthPixels > 250 && metrics.heightPixels > 400) {
                    forGroundImage.setImageResource(R.drawable.splash_small_pot);
                    backGroundImage = BitmapFactory.decodeResource(getResources(), R.drawable.splash_small_pot);
                    height = backGroundImage.getHeight();
                    width = backGroundImage.getWidth();
                }

            }

            int marginWidth = (metrics.widthPixels - width) / 2;
            int marginHeight = (metrics.heightPixels - height) / 2;
            Utility.getDisplayRealEstateInital(this,layout,metrics.heightPixels);
           

            // Makes the hardware volume keys adjust the music stream, the same stream the
            // SoundPool below plays on.
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
            // Allows up to 10 simultaneous streams on the music stream; the last argument is the
            // sample-rate quality, passed as 0.
            soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);

            soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                @Override
                public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                    soundLoaded = true;
                }
            });
            // soundID identifies the sample inside soundPool; loading finishes asynchronously and
            // is signalled only through the listener above.
            soundID = soundPool.load(this, R.raw.button, 1);

            // pageEntrances and gatewayConnections are replaced on every onCreate, whereas
            // pageNavigationHistory is created once per process and keeps its entries across
            // launches.
            pageEntrances = new HashMap<String, ArrayList<String>>();
            gatewayConnections = new HashMap<Integer, GatewayConnectThread>();
            // loadSettings sets PREVENT_LOCK later, on the loader thread, so the value read here
            // is whatever SettingsPage holds before this run's settings are loaded.
            if (SettingsPage.PREVENT_LOCK) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                        | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
            audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            if (pageNavigationHistory == null) {
                pageNavigationHistory = new HashMap<String, Integer>();
            }

            // context must be set before the loader thread starts, because the thread casts it to
            // Activity for Utility and passes it to the managers.
            context = this;

            // When appRunStatus is set, no loader thread runs and the splash hands off at once.
            if (!appRunStatus) {
            Thread thread = new Thread(myThread);
            thread.start();
            }
            else {
                Intent startnewactivity = new Intent(this, PanelListView.class);
                startActivity(startnewactivity);
                finish();
            }
    }

    /**
     * Marks the load as done, resolves the home panel into StartApplicationLaunch.panelId and
     * fetches the shared ImageManager; it runs at the end of a successful load, so dataManager,
     * context and the loaded panels must already exist.
     */
    public static void methodCalls(){
        loaded = true;
        findHomePanelId();
      
      imgManager=ImageManager.getImageManager(InitApplication.context);
    }
    
    /**
     * this is on seperate thread from UI thread
     */
    private Runnable myThread = new Runnable() {
        // The Handler is created with the activity instance on the UI thread, so handleMessage,
        // and with it nextactivity's startActivity and finish, runs on the UI thread even though
        // the message comes from the loader thread.
        Handler myHandle = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                nextactivity();
            }
        };

        @Override
        public void run() {

                Object object;
           
              //All the initalization code
                utils = new Utility(InitApplication.this.getApplicationContext(), (Activity) context);

                InitApplication.fileMgr = FileManager.getFileManger();
                InitApplication.dataManager = new DataManager();
                buttonThreadOperations = new ButtonThreadOperations(InitApplication.context);
                macroThreadOperations = new MacroThreadOperations(InitApplication.context);
               
                gatewayManager = GatewayManager.getGatewayManager();

                // A fresh map for each load; the loop below fills it before loadDevices reads it
                // to bind devices.
                gatewayConnectionCollection = new HashMap<String, GatewayConnection>();

                 // Seeds gateways.xml from the bundled raw resource when no saved copy exists, so
                 // the lookup that follows normally finds data.
                 loadGateways();
                //Gets the main gateway resource
                 Gateways gateways = (Gateways) InitApplication.dataManager.getDataObjectModelById(null,InitApplication.context.getResources().getString(R.string.irule_gateway),null);
                //it iterates gateway types and gateway for the list
                 if(gateways!=null)
                for (int i = 0; i < gateways.getGatewayType().size(); i++) {
                    
                    // Every gateway of every gateway type yields one connection from
                    // GatewayManager, built from its address, port, credentials, authentication
                    // method and wake-on-LAN settings.
                    for (int j = 0; j < gateways.getGatewayType().get(i).getGateway().size(); j++) {
                        Gateway pGateway = gateways.getGatewayType().get(i).getGateway().get(j);
                        
                        String name = pGateway.getName();
                        String typeName = gateways.getGatewayType().get(i).getName();
                        String ip = pGateway.getIpAddress();
                        int port =  pGateway.getIpPort();
                        String macId = pGateway.getMacAddress();
                        String Authentication = pGateway.getMethod();
                        
                        boolean enableWOL = pGateway.getEnableWOL();

                        String userName = pGateway.getHttpUserName();
                        String password = pGateway.getHttpPassword();
                        // A null connection delay leaves the wake-on-LAN wait at 0.
                        int WOLTime = 0;
                        if(pGateway.getConnectionDelay()!=null)
                            WOLTime = pGateway.getConnectionDelay().intValue();
                        //passing the gateways, data who is going to use the command
                        GatewayConnection gatewayConnection = gatewayManager.getGateWay(typeName, name, ip, port, userName, password, Authentication,macId, enableWOL, WOLTime);
                        // Gateways without a name, or for which the manager returns no connection,
                        // are left out of the map, so devices pointing at them get no binding
                        // later.
                        if(name != null && gatewayConnection != null){
                        //Putting the gateway into HashMap keyed by type and name
                        gatewayConnectionCollection.put(typeName.toUpperCase() + name.toUpperCase(), gatewayConnection);
                        }
                        
                        
                    }
                }
                
                 
                 // Panels decide the outcome: a null result leaves loaded false and skips every
                 // other loader, which sends the user to SettingsPage.
                 object = loadPanels();
                
                 if(object == null){
                     loaded= false;
                 }
                 else{
                     loaded = true;
                     // The order matters: loadDevices needs the gateway map filled above, and
                     // methodCalls needs the panels just loaded.
                     loadImages();
                     loadDevices();
                     loadSettings();
                     loadFeedbacks();
                     methodCalls();
                 }

            // Sent in both outcomes, so the splash always hands off to some next screen.
            myHandle.sendMessage(myHandle.obtainMessage());
        }

    };
  
    /**
     * To go to synchronize with a default account.
     */
    @SuppressWarnings("unused")
    private void synchWithDefaultAccount() {
        ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfoWifi = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo networkInfoMobile = connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if (!(networkInfoWifi.isConnected() || (networkInfoMobile != null && networkInfoMobile.isConnected()))) {

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("No Network Connection");
            builder.setMessage("Please Turn on your WIFI or 3G/4G").setCancelable(false).setPositiveButton("Yes",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {

                        }
                    });

            AlertDialog alert = builder.create();
            alert.show();

        }
        else {
            AuthenticationAsynchTask myAuthenticationAsynchTask =
                    new AuthenticationAsynchTask(this, context, ResourceStrings.getDefaultUserName(), ResourceStrings.getDefaultPassword(),
                            InitApplication.class.getName());
            myAuthenticationAsynchTask.applicationContext = this;
            myAuthenticationAsynchTask.execute();

        }

    }

    /**
     * To go to the next activity
     */

    private void nextactivity() {
        // The splash bitmap was decoded only for its size, so it is freed before the activity
        // leaves.
        if (this.backGroundImage != null) {
            this.backGroundImage.recycle();
        }
        this.backGroundImage = null;
        // Three routes: a loaded configuration with a home panel opens StartApplicationLaunch, one
        // without a home panel opens PanelListView, and a failed load opens SettingsPage; each
        // calls finish so Back does not return to the splash.
        if(loaded && StartApplicationLaunch.panelId != null){
        Intent startnewactivity = new Intent(this, StartApplicationLaunch.class);
        startActivity(startnewactivity);
        finish();
        }
        else if(loaded){
            Intent startnewactivity = new Intent(this, PanelListView.class);
            startActivity(startnewactivity);
            finish();
            
        }else{
            Intent startnewactivity = new Intent(this, SettingsPage.class);
            startActivity(startnewactivity);
            finish();
        }
    }

    /**
     * Overrides the OnBackPress() button functionality. As part of the splash screen, back button should not work,
     * so the back button functionality is disabled.
     */
    @Override
    public void onBackPressed() {
    }
    
    /**
     * Copies the saved sound, idle-timer and vibrate flags into SettingsPage's static switches.
     * When settings.xml is missing or is not a Settings, it writes a new one with server, host
     * name and version from ResourceStrings and leaves those flags unchanged.
     */
    private void loadSettings() {
        Object data = dataManager.getDataObjectModelById(null, getResources().getString(R.string.irule_settings), "settings.xml");
        if (data != null && data instanceof Settings) {
            SettingsPage.SOUND = ((Settings) data).isMakeSound();
            SettingsPage.PREVENT_LOCK = ((Settings) data).isIdleTimerDisable();
            SettingsPage.VIBRATE = ((Settings) data).isVibrate();
        } else {
            Settings myPushSettings = new Settings();
            myPushSettings.setServer(ResourceStrings.getSERVER_NAME());
            myPushSettings.setHostname(ResourceStrings.getHOST_NAME());
            myPushSettings.setVersion(ResourceStrings.getVersion());
            
            // The new object is registered under the settings category before the write call,
            // which is given no raw bytes of its own.
            dataManager.setCategoryObjectList(getResources().getString(R.string.irule_settings), myPushSettings);
            dataManager.writeDataObjectModelById(null, getResources().getString(R.string.irule_settings),"settings.xml",null,false);
        }
    }
    
    /**
     * Scans every panel and keeps the id of the last one flagged as home; with none flagged,
     * panelId becomes null, which makes nextactivity choose PanelListView.
     */
    public static void findHomePanelId(){
        String id = null;
        Panels panels =(Panels) dataManager.getDataObjectModelById(null, context.getResources().getString(R.string.irule_panels), null);
        for(int i=0;i<panels.getPanel().size();i++){
            if(panels.getPanel().get(i).isHome()){
                id = panels.getPanel().get(i).getId().toString();
            }
        }
        StartApplicationLaunch.panelId = id;
    }
    
 /**
  * Matches names ignoring case and returns the id of the last matching panel, or null when no
  * panel has that name.
  */
 public static String getPanelId(String name){
     String PanelId = null;
     Panels pPanels = (Panels) dataManager.getDataObjectModelById(null, context.getApplicationContext().getResources().getString(R.string.irule_panels), null);
     for(int i=0;i<pPanels.getPanel().size();i++){
         if(pPanels.getPanel().get(i).getName().equalsIgnoreCase(name)){
         PanelId = pPanels.getPanel().get(i).getId().toString();
         }
     }
     return PanelId;
 }
    
    /**
     * When no gateways.xml is stored, copies the bundled raw gateways resource into it so a first
     * run has a gateway list; a missing resource or read failure is only printed, and startup
     * carries on.
     */
    private void loadGateways(){
        try{
        Gateways  pgateways =(Gateways) dataManager.getDataObjectModelById(null,InitApplication.context.getApplicationContext().getResources().getString(R.string.irule_gateway), "gateways.xml");
        if(pgateways == null){
            InputStream inputStream = this.getResources().openRawResource(R.raw.gateways);
            dataManager.writeDataObjectModelById(null, this.getResources().getString(R.string.irule_gateway), "gateways.xml", Utility.getBytes(inputStream), false);
        }
        }
        catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }catch (IOException e) {
            e.printStackTrace();
        }
       
    }
  
    /**
     * For each device in devices.xml, loads its own file, e.g. id 12 reads device12.xml, decrypts
     * the codes of its "Database Codes" group in place, and then binds the device to the gateway
     * connection named by its path.
     */
    private void loadDevices(){
        Devices devices = (Devices) dataManager.getDataObjectModelById(null, getResources().getString(R.string.irule_devices), "devices.xml");
        if(devices != null){
            String dataPath = InitApplication.context.getResources().getString(R.string.irule_device);
            List<Device> deviceList = devices.getDevice();
            if(deviceList != null){
                DESCrypter myDESCrypt = new DESCrypter();
                myDESCrypt.setPublicKey("CHANGEME");
                for(int i=0;i<deviceList.size();i++){
                    Device iDevice = deviceList.get(i);
                    int deviceId = iDevice.getId().intValue(); 
                    String fileName = "device"+deviceId+".xml"; 
                    com.melvirex.data.device.Device jDevice = (com.melvirex.data.device.Device) dataManager.getDataObjectModelById(String.valueOf(deviceId), dataPath,fileName);
                    
                    //decrypt the code content
                    if(jDevice != null && jDevice.getCodesType() != null){
                        for(int k=0;k<jDevice.getCodesType().size();k++){
                            // Only code groups named "Database Codes", in any letter case, are
                            // decrypted; other groups keep their content as stored.
                            if((jDevice.getCodesType().get(k).getName() != null) && (jDevice.getCodesType().get(k).getName().equalsIgnoreCase("Database Codes")) && (jDevice.getCodesType().get(k).getCode() != null)){
                                for(int l=0;l<jDevice.getCodesType().get(k).getCode().size();l++){
                                    String codeData = jDevice.getCodesType().get(k).getCode().get(l).getContent();
                                    if(codeData != null){
                                        try {
                                            // Empty contents are left untouched; if decryption
                                            // throws, the error is printed and that code keeps its
                                            // stored text.
                                            if(codeData.length() != 0){
                                            String decryptData = myDESCrypt.decrypt(codeData);
                                            jDevice.getCodesType().get(k).getCode().get(l).setContent(decryptData);
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }
                        }
                    }
                    //binding the device to its gateway connection
                    if(iDevice.getPath() != null){
                        Path path = iDevice.getPath();
                        List<DataElement> dataList = path.getDataElement();
                       // Path elements are read by position: 0 gateway type, 1 gateway name, 2
                       // channel name, 3 channel id; the first two rebuild the upper-cased key
                       // used when the gateways were registered.
                       if(dataList != null && dataList.size()!= 0){
                    String gateWayTypeName = dataList.get(0).getName();
                    String gatewayName = dataList.get(1).getName();
                    String channelName = dataList.get(2).getName();
                    String channelId = dataList.get(3).getName();
                    String databseName = iDevice.getName();
                    
                    GatewayConnection gateway = InitApplication.gatewayConnectionCollection.get(gateWayTypeName.toUpperCase()+gatewayName.toUpperCase());
                    // A device whose gateway was never registered stays unbound.
                    if(gateway != null)
                    gateway.setGatewayDevice(deviceId, databseName, channelName, channelId);
                       }
                    }
                }
            }
        }
    }
    
    private void loadFeedbacks(){
        // The returned object is not kept; at startup this only asks dataManager for
        // feedbacks.xml.
        dataManager.getDataObjectModelById(null, getResources().getString(R.string.irule_feedbacks), "feedbacks.xml");

    }
    
    private void loadImages(){
        // The returned object is not kept; at startup this only asks dataManager for images.xml.
        dataManager.getDataObjectModelById(null, getResources().getString(R.string.irule_images), "images.xml");

    }
    
    private Object loadPanels(){
        // A null result here is what the loader thread treats as a failed start.
        Object object = dataManager.getDataObjectModelById(null, getResources().getString(R.string.irule_panels), "panels.xml");
        return object;

    }
    
}
