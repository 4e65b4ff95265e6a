/*
 * Parses raw feedback strings from devices on a dedicated thread and hands the text or volume
 * values it extracts to registered callbacks. registerFeedBack marks matching codes in the
 * feedback configuration held by the DataManager as active, and stores a callback, views and
 * display times under the key feedback id followed by code name; deRegisterFeedbacks clears those
 * flags and callbacks. NotifyfeedbackDispatch queues a string and wakes run. run builds match
 * patterns from the configuration and finds the device and code whose markers appear in the
 * string. It then dispatches the value through processFeedback, or, for an inactive code, caches
 * it for UpdateCurrentFeedbacks. The parse helpers share cursor fields, so within one parse
 * getDeviceBoundaries must run before the text or volume lookup that reads the pattern and offsets
 * it leaves behind.
 */
package com.melvirex.feedbacks;

import android.view.View;

import com.melvirex.activity.R;
import com.melvirex.data.feedback.DeviceFeedback;
import com.melvirex.data.feedback.DeviceTextFeedback;
import com.melvirex.data.feedback.DeviceTextFeedbackCode;
import com.melvirex.data.feedback.DeviceTextFeedbackValue;
import com.melvirex.data.feedback.DeviceVolumeFeedback;
import com.melvirex.data.feedback.DeviceVolumeFeedbackCode;
import com.melvirex.data.feedback.DeviceVolumeFeedbackValue;
import com.melvirex.data.feedbacks.Feedbacks;
import com.melvirex.datamanager.DataManager;
import com.melvirex.utils.Utility;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Acts both as the Runnable whose run loop must be started on its own thread and as the interface
 * callers use to register callbacks and queue strings; only run parses queued strings.
 */
public class FeedbackDispatcher implements Runnable,FeedbackDispatchInterface {
	
	/**
	 * Source of the feedback configuration; the registration, parse and run code fetch it again on
	 * each use rather than holding it in a field.
	 */
	private DataManager dataManager;
	/**
	 * Device ids to search for each pending string, keyed by the string itself; run removes an
	 * entry together with its string once it is parsed.
	 */
	private ConcurrentHashMap<String,CopyOnWriteArrayList<Integer>> feedbackDevices = null;
	/**
	 * Monitor that run waits on and holds while parsing; NotifyfeedbackDispatch signals it.
	 */
	private Object objectlock = new Object();
	/**
	 * True while run is parsing a batch; only a false value lets NotifyfeedbackDispatch send a
	 * wake-up, and it is volatile because it is read outside objectlock.
	 */
	volatile boolean isRunning = false;
	/**
	 * Set once registerFeedBack matches any configured code, and left true until
	 * deRegisterFeedbacks. Later requests in the same or later calls are therefore stored with
	 * their callback even if they match nothing themselves; deRegisterFeedbacks does nothing while
	 * it is false.
	 */
	boolean isFeedbacks = false;
	/**
	 * Set by run when it enters its loop; it stays false if the configuration is missing or empty,
	 * because run then returns at once.
	 */
	boolean isStarted = false;
	/**
	 * Patterns of the device chosen by getDeviceBoundaries; the lookups read the entry at
	 * devPatternIndex.
	 */
	private ArrayList<String> devPatterns = null;
	private int devPatternIndex = 0;
	/**
	 * Index of the next pattern element to consume; getDataString advances it, and the lookups use
	 * it to step over wildcard elements.
	 */
	private int prefixIndex = 0;
	/**
	 * Offset in the lower-cased string where unread data begins; getDataString advances it.
	 */
	private int dataStartOffest = 0;
	/**
	 * Set by a parse that found a value; run uses it to decide whether to parse the same string
	 * again.
	 */
	private int curEndOffset = 0;
	/**
	 * Patterns already tried against the current string, cleared for each string, so each repeated
	 * parse moves on to patterns not tried yet. A pattern is added before it is matched, so a
	 * failed pattern is not retried either.
	 */
	private HashMap<String,Integer> processedCodes = null;
	/**
	 * Kind tag, such as "dev_" or "codest_", of the element getDataString looked at last;
	 * getDeviceBoundaries keeps consuming elements while it reads "dev_".
	 */
	private String prefixCode;
	/**
	 * Code names and decoded values of the current parse; the lookups write them and
	 * parseFeedbackStringforType copies them into FeedbackDetails.
	 */
	String feedbackTextCode = "";
	String feedBackTextValue = "";
	String feedbackVolCode = "";
	String feedBackVolValue = "";
	/**
	 * Active flag of the last code a lookup examined, passed on to FeedbackDetails.
	 */
	Boolean status;
	/**
	 * Callback per key of feedback id followed by code name; for example id 7 and code "VOL" give
	 * "7VOL".
	 */
	private ConcurrentHashMap<String,FeedBackExecuteInterface> feedbackExecuteLst = new ConcurrentHashMap<String,FeedBackExecuteInterface>();
	/**
	 * Pending strings in arrival order, in a copy-on-write list so NotifyfeedbackDispatch can
	 * append while run iterates.
	 */
	private CopyOnWriteArrayList<String> curFeedbacks = new CopyOnWriteArrayList<String>();
	/**
	 * Newest parsed details per id-plus-code key, kept so UpdateCurrentFeedbacks can replay them.
	 */
	private ConcurrentHashMap<String,FeedbackDetails> lastUpdatedFeedbacks = new ConcurrentHashMap<String,FeedbackDetails>();
	/**
	 * Views and display times per key, appended in step by registerFeedBack, so position i of one
	 * list belongs to position i of the other.
	 */
	private ConcurrentHashMap<String,ArrayList<View>> feedbackViewLst=new ConcurrentHashMap<String,ArrayList<View>>();
	private ConcurrentHashMap<String,ArrayList<Long>> viewDisplayTimeList=new ConcurrentHashMap<String,ArrayList<Long>>();
	
	/**
	 * Only stores the DataManager; the configuration is read later.
	 */
	public FeedbackDispatcher(DataManager dataManager){
		feedbackDevices = new ConcurrentHashMap<String, CopyOnWriteArrayList<Integer>>();
		processedCodes = new HashMap<String, Integer>();
		this.dataManager = dataManager;
	}
	
	/**
	 * For each request, finds the first configured device feedback whose id equals the request id
	 * and that has a text or volume code, chosen by the request type, with the same name, ignoring
	 * case. It marks that code active so parsing later dispatches it instead of only caching it.
	 * Returns the device ids of the matches without duplicates, an empty list when nothing
	 * matched, or null when feedbacks is null.
	 */
	@Override
	public synchronized ArrayList<Integer> registerFeedBack(ArrayList<FeedBackObjectInterface> feedbacks,FeedBackExecuteInterface executeFeedback) {
		if(feedbacks != null){
			
		// The active flags are set on the objects this call returns; the parser reads the flag
		// through getStatus on the objects it fetches.
		Feedbacks deviceFeedbacks  = (Feedbacks) dataManager.getDataObjectModelById(null, Utility.getAppContext().getResources().getString(R.string.irule_feedbacks),null);
		List<DeviceFeedback> devFeedback = deviceFeedbacks.getDeviceFeedback();
		ArrayList<Integer> feedbackDevicesList = null;
		feedbackDevicesList = new ArrayList<Integer>();
		for (int i = 0; i<feedbacks.size(); i++){
			boolean codeStatus = false;
			int feedbackId = feedbacks.get(i).getFeedbackId();
			String feedbackName = feedbacks.get(i).getFeedbackName();
			String type = feedbacks.get(i).getFeedbackType();
			String key = feedbackId+feedbackName;
			for(int k = 0; k < devFeedback.size() ; k++){
				List<DeviceTextFeedback> devTxtFeedback;
				List<DeviceVolumeFeedback> devVolFeedback;
				// Type strings must be spelled as here, including "VOLUME_FEEDABCK", since
				// processFeedback and the parser compare against the same literals.
				if(type.equalsIgnoreCase("TXT_FEEDBACK")){
				     devTxtFeedback = devFeedback.get(k).getDeviceTextFeedback();
				      if(devTxtFeedback != null){
					      for(int j = 0 ; j < devTxtFeedback.size(); j++){
					    	  List<DeviceTextFeedbackCode> txtFBCode = devTxtFeedback.get(j).getDeviceTextFeedbackCode();
					    	  if(txtFBCode != null){
						    	  for(int code = 0; code < txtFBCode.size(); code++){
						    		  if(txtFBCode.get(code).getName().equalsIgnoreCase(feedbackName)){
						    			  // A code name alone is not enough; the configured id
						    			  // must equal the request id too.
						    			  if(feedbackId == devFeedback.get(k).getId().intValue())
						    			  {
							    			  txtFBCode.get(code).setStatus(true);
							    			  codeStatus = true;
							    			  isFeedbacks = true;
							    			  if(!feedbackDevicesList.contains(devFeedback.get(k).getDevice().intValue())){
							    				  feedbackDevicesList.add(devFeedback.get(k).getDevice().intValue());
							    			  }
							    			  // Stops at the first matching code; the codeStatus
							    			  // checks below carry the stop out to the outer
							    			  // loops, so one request marks at most one code.
							    			  break;
						    			  }
						    		  }
						    	  }
					    	  }
					    	  if(codeStatus){
					    		  break;
					    	  }
					      }
				      }
				}
				if(type.equalsIgnoreCase("VOLUME_FEEDABCK")){
				     devVolFeedback = devFeedback.get(k).getDeviceVolumeFeedback();
				      if(devVolFeedback != null){
					      for(int j = 0 ; j < devVolFeedback.size(); j++){
					    	  List<DeviceVolumeFeedbackCode>  volFBCode = devVolFeedback.get(j).getDeviceVolumeFeedbackCode();
					    	  if(volFBCode != null){
						    	  for(int code = 0; code < volFBCode.size(); code++){
						    		  if(volFBCode.get(code).getName().equalsIgnoreCase(feedbackName)){
						   			  if(feedbackId == devFeedback.get(k).getId().intValue())
						   			  {
						    			  volFBCode.get(code).setStatus(true);
						    			  codeStatus = true;
						    			  isFeedbacks = true;
						    			  if(!feedbackDevicesList.contains(devFeedback.get(k).getDevice().intValue())){
						    				  feedbackDevicesList.add(devFeedback.get(k).getDevice().intValue());
						    			  }
						    			  break;
						   			  }
						    		  }
						    	  }
					    	  }
					    	  if(codeStatus){
					    		  break;
					    	  }
					      }
				      }
				}
				if(codeStatus){
					break;
				}
				
			}
			// Nothing is stored without a callback, and nothing until some request has matched
			// since the last deRegisterFeedbacks.
			if(executeFeedback != null){
			if(isFeedbacks){
			if(!feedbackExecuteLst.containsKey(key)){
				feedbackExecuteLst.put(key, executeFeedback);
				ArrayList<View> fbViews = new ArrayList<View>();
				fbViews.add(feedbacks.get(i).getFeedbackView());
				feedbackViewLst.put(key, fbViews);
				ArrayList<Long> fbTimes = new ArrayList<Long>();
				fbTimes.add(feedbacks.get(i).getFeedbackDisplayTime());
				viewDisplayTimeList.put(key, fbTimes);
				
			}else{
				feedbackExecuteLst.replace(key, executeFeedback);
				ArrayList<View> fbViews =  feedbackViewLst.get(key);
				fbViews.add(feedbacks.get(i).getFeedbackView());
				ArrayList<Long> fbTimes =  viewDisplayTimeList.get(key);
				fbTimes.add(feedbacks.get(i).getFeedbackDisplayTime());
			}
				}
			 }
		}
			return feedbackDevicesList;
	 }
		return null;
	}

	/**
	 * Clears the active flag of every text and volume code of every device and drops all
	 * callbacks. Views and display times stay, but a later registration for the same key starts
	 * new lists, because the callback map no longer holds the key. Cached details in
	 * lastUpdatedFeedbacks are kept.
	 */
	@Override
	public synchronized void deRegisterFeedbacks() {
		if(isFeedbacks){
			isFeedbacks = false;
			Feedbacks deviceFeedbacks  = (Feedbacks) dataManager.getDataObjectModelById(null, Utility.getAppContext().getResources().getString(R.string.irule_feedbacks),null);
			List<DeviceFeedback> devFeedback = deviceFeedbacks.getDeviceFeedback();
			List<DeviceTextFeedback> devTxtFeedback;
			List<DeviceVolumeFeedback> devVolFeedback;
			if(devFeedback != null){
				for(int i = 0; i < devFeedback.size(); i++){
				 devTxtFeedback = devFeedback.get(i).getDeviceTextFeedback();
				 if(devTxtFeedback != null){
					for(int j = 0 ; j < devTxtFeedback.size(); j++){
						List<DeviceTextFeedbackCode> txtFBCode = devTxtFeedback.get(j).getDeviceTextFeedbackCode();
						if(txtFBCode != null){
							for(int code = 0; code < txtFBCode.size(); code++){
								txtFBCode.get(code).setStatus(false);
							}
						}
					}
				 }
				 devVolFeedback = devFeedback.get(i).getDeviceVolumeFeedback();
				 if(devVolFeedback != null){
						for(int j = 0 ; j < devVolFeedback.size(); j++){
							List<DeviceVolumeFeedbackCode>  volFBCode = devVolFeedback.get(j).getDeviceVolumeFeedbackCode();
							if(volFBCode != null){
								for(int code = 0; code < volFBCode.size(); code++){
									volFBCode.get(code).setStatus(false);
								}
							}
						}
				}
			}
			feedbackExecuteLst.clear();
			}
		}
	}
	
	/**
	 * True once run has reached its wait loop.
	 */
	public boolean getRunStatus(){
		return isStarted;
	}
	
	/**
	 * A string that is already pending is ignored, and the device list from its first call is
	 * kept. The wake-up only reaches the dispatcher while it is waiting in run; a string that
	 * comes in while it parses is parsed before it waits again.
	 */
	@Override
	public void NotifyfeedbackDispatch(String feedback, CopyOnWriteArrayList<Integer> fbDevices) {
		if(!curFeedbacks.contains(feedback)){
			curFeedbacks.add(feedback);
			feedbackDevices.put(feedback,fbDevices );
		}
		if(isRunning == false){
		synchronized(objectlock) {
			objectlock.notifyAll();
		  }
		}
	}
	
	/**
	 * Replays the cached details for the key feedback id plus code through processFeedback on the
	 * caller's thread. isUpdate is false, so the cache is not rewritten. Nothing happens if no
	 * string for that key has been parsed yet.
	 */
	@Override
	public void UpdateCurrentFeedbacks(int feedbackId, String feedbackCode) {
		String key = feedbackId+feedbackCode;
		if(lastUpdatedFeedbacks.containsKey(key)){
			FeedbackDetails fbDetails = lastUpdatedFeedbacks.get(key);
			processFeedback(fbDetails,false);
		}
	}

	/**
	 * Waits for queued strings and parses each one until no further value is found in it. The
	 * configuration is read once at start; if it is missing or has no device feedbacks, the method
	 * returns at once. The loop has no exit, and exceptions are caught inside it.
	 */
	@Override
	public void run() {
		Feedbacks   deviceFeedbacks  = (Feedbacks) dataManager.getDataObjectModelById(null, Utility.getAppContext().getResources().getString(R.string.irule_feedbacks),null);
		
		if(deviceFeedbacks != null){
			List<DeviceFeedback> devFeedback = deviceFeedbacks.getDeviceFeedback();
			if(devFeedback != null){
				if(devFeedback.size()!=0){
				  while(true){
					  try{
						 synchronized(objectlock) {
							 // Cleared before waiting so NotifyfeedbackDispatch knows a wake-up is
							 // needed.
							 isRunning = false;
							 isStarted = true;
							 // Parsing happens while holding objectlock, so only this thread
							 // touches the cursor fields and processedCodes. A string that came in
							 // while the last batch was parsed is parsed without waiting.
							 if(curFeedbacks.isEmpty()){
								 objectlock.wait();
							 }
							 isRunning = true;
							 int index;
						     // size is read on each pass, so strings appended during the batch are
						     // parsed in it too; index ends as the number of strings handled.
						     for(index = 0;index < curFeedbacks.size();index++){
						    	 String feedback = curFeedbacks.get(index);
						    	 CopyOnWriteArrayList<Integer> fbDevices =  feedbackDevices.get(feedback);
					    	if(feedback!=null){
					    		// Every pattern gets one try per string.
					    		processedCodes.clear();
					    		// Each pass starts again at the beginning of the string. A pass
					    		// that finds a value sets curEndOffset to where its data ended;
					    		// that value is reset to 0 for another pass, and processedCodes
					    		// makes that pass skip the patterns already tried, so a string
					    		// carrying several codes yields one value per pass. A pass that
					    		// finds nothing leaves curEndOffset at 0, which ends the loop.
					    		while(curEndOffset < feedback.length()){
					    		  FeedbackDetails fbDetails = parseFeedbackStringforType(feedback,fbDevices);
						    	
						          if(fbDetails != null){
						        	  Integer feedbackId = fbDetails.getFeedbackId();
						        	  String feedbacktxtCode = fbDetails.getFeedbackTextCode();
						        	  String feedbackVolCode = fbDetails.getFeedbackVolCode();
						        	  // Active codes are dispatched and cached. Inactive details
						        	  // of type FEEDBACK_ALL reach neither cache branch below.
						        	  if(fbDetails.getFeedbackStatus()){
						        		  processFeedback(fbDetails,true);
						        	  }else{
						        		  // Inactive codes are only cached for later updates
						        		  String key;
										  String feedbackType = fbDetails.getFeedbackType();
						        		  if(feedbackType.equalsIgnoreCase("TXT_FEEDBACK")){
						        			  DeviceTextFeedbackValue txtFeedback = fbDetails.getDeviceTextFeedback();
						        			  if(txtFeedback != null){
						        				  key = feedbackId+feedbacktxtCode;
							        			  if(!lastUpdatedFeedbacks.containsKey(key)){
							        				  lastUpdatedFeedbacks.put(key, fbDetails);
							        			  }
							        			  else{
							        				  lastUpdatedFeedbacks.replace(key, fbDetails);
							        			  }
						        			  }
						        		  }
						        		  if(feedbackType.equalsIgnoreCase("VOLUME_FEEDABCK")){
						        			  DeviceVolumeFeedbackValue volFeedback = fbDetails.getDeviceVolumeFeedback();
						        			  if(volFeedback != null){
						        				  key= feedbackId+feedbackVolCode;
							        			  if(!lastUpdatedFeedbacks.containsKey(key)){
							        				  lastUpdatedFeedbacks.put(key, fbDetails);
							        			  }
							        			  else{
							        				  lastUpdatedFeedbacks.replace(key, fbDetails);
							        			  }
						        			  }
						        		  }
						        	  }
						          }
						          if(curEndOffset == 0){
						        	  break;
						          }else{
						        	  curEndOffset = 0;
						          }
					    		  
					    	    }
					    	}
						 }
						        // The strings parsed are dropped after every wake-up, whether or not
						        // they matched. One that came in after the loop stays pending.
						        for(int parsed = 0; parsed < index; parsed++){
						        	// remove(0) returns the string just handled, and its device
						        	// list is dropped with it.
						        	feedbackDevices.remove(curFeedbacks.remove(0));
						        }
					      }
						 
					  }catch(Exception exp){
						 exp.printStackTrace();
						 // On failure the whole batch is dropped, so the same string does not fail
						 // again on the next wake-up, and the next string is read from its start.
						 curFeedbacks.clear();
				         feedbackDevices.clear();
				         curEndOffset = 0;
					  }
						 
				  }
			   }
			}
		}
	}

	/**
	 * Looks up the callback, views and display times stored under the id-plus-code key of each
	 * part of the details and calls the callback. When isUpdate is true, the details are also
	 * cached under each key. It holds the instance monitor, so it does not interleave with
	 * registerFeedBack or deRegisterFeedbacks.
	 */
	private synchronized void  processFeedback(FeedbackDetails fbDetails,boolean isUpdate){
		if(fbDetails != null){
			int feedbackId = fbDetails.getFeedbackId();
			String feedbacktxtCode = fbDetails.getFeedbackTextCode();
			String feedbackVolCode = fbDetails.getFeedbackVolCode();
			String feedbackType = fbDetails.getFeedbackType();
			String feedbacktxtValue = fbDetails.getFeedbackTextValue();
			String feedbackvolValue = fbDetails.getFeedbackVolValue();
			// Combined details send both parts to one callback: the text key's if one is
			// registered, otherwise the volume key's. The cache gets an entry under each key.
			if(feedbackType.equalsIgnoreCase("FEEDBACK_ALL")){
				DeviceTextFeedbackValue txtFeedback = fbDetails.getDeviceTextFeedback();
				DeviceVolumeFeedbackValue volFeedback = fbDetails.getDeviceVolumeFeedback();
				FeedBackExecuteInterface executeIntrfText = null;
				FeedBackExecuteInterface executeIntrfVol = null;
				ArrayList<View> curViewText=null;
				ArrayList<View> curViewVol=null;
				ArrayList<Long> curDisplayTxtViewTime=null;
				ArrayList<Long> curDisplayVolViewTime=null;
				String units = null;
				// Stays -1 when there is no volume part, as in text-only calls.
				int radixPosition = -1;
				if(txtFeedback != null){
					String key = feedbackId+feedbacktxtCode;
					 executeIntrfText = feedbackExecuteLst.get(key);
					 curViewText = feedbackViewLst.get(key);
					 curDisplayTxtViewTime =viewDisplayTimeList.get(key);
					 if(isUpdate){
							  if(!lastUpdatedFeedbacks.containsKey(key)){
			        				  lastUpdatedFeedbacks.put(key, fbDetails);
			        			  }
			        			  else{
							  	  lastUpdatedFeedbacks.replace(key, fbDetails);
			        			  }
					 }
				}
				if(volFeedback != null){
					String key = feedbackId+feedbackVolCode;
					// A "custom" unit is replaced by the configured custom units before the
					// mapping, so custom units spelled "percentage" also become "%". Names are
					// compared ignoring case, and any other unit passes unchanged; for example
					// "dB" stays "dB".
					units = volFeedback.getUnits();
					 if(units.equalsIgnoreCase("custom")){
						 units = volFeedback.getCustomUnits();
					 }
					 if(units.equalsIgnoreCase("percentage")){
						 units = "%";
					 }else if(units.equalsIgnoreCase("celcius")){
						 units = "C";
					 }else if(units.equalsIgnoreCase("Fahrenheit")){
						 units = "F";
					 }
					 radixPosition = volFeedback.getRadixPosition().intValue();
					 executeIntrfVol = feedbackExecuteLst.get(key);
					curViewVol = feedbackViewLst.get(key);
					curDisplayVolViewTime =viewDisplayTimeList.get(key);
					 if(isUpdate){
			        			  if(!lastUpdatedFeedbacks.containsKey(key)){
			        				  lastUpdatedFeedbacks.put(key, fbDetails);
			        			  }
			        			  else{
			        				  lastUpdatedFeedbacks.replace(key, fbDetails);
			        			  }
					 }
				}
				 if(executeIntrfText != null){
					 executeIntrfText.excuteFeedback(curViewText,curViewVol,curDisplayTxtViewTime,curDisplayVolViewTime,feedbackId, feedbacktxtCode, feedbacktxtValue, feedbackVolCode, feedbackvolValue, "FEEDBACK_ALL", txtFeedback, volFeedback, units, radixPosition);
				 
				}else if(executeIntrfVol != null){
					executeIntrfVol.excuteFeedback(curViewText,curViewVol,curDisplayTxtViewTime,curDisplayVolViewTime,feedbackId, feedbacktxtCode, feedbacktxtValue, feedbackVolCode, feedbackvolValue, "FEEDBACK_ALL", txtFeedback, volFeedback, units, radixPosition);
				 
				}
		}
			// Text-only details put the views and times in the text slots and null in the volume
			// slots.
			if(feedbackType.equalsIgnoreCase("TXT_FEEDBACK")){
				DeviceTextFeedbackValue txtFeedback = fbDetails.getDeviceTextFeedback();
				if(txtFeedback != null){
					String key = feedbackId+feedbacktxtCode;
					
					FeedBackExecuteInterface executeIntrf = feedbackExecuteLst.get(key);
					ArrayList<View> curView=feedbackViewLst.get(key);
					ArrayList<Long> curDisplayTxtViewTime =viewDisplayTimeList.get(key);
					if(executeIntrf != null){
						executeIntrf.excuteFeedback(curView,null,curDisplayTxtViewTime,null,feedbackId, feedbacktxtCode, feedbacktxtValue, null, null, "TXT_FEEDBACK", txtFeedback, null, null,-1);
					}
					// The cache is updated even when no callback is registered for the key.
					if(isUpdate){
		        			  if(!lastUpdatedFeedbacks.containsKey(key)){
		        				  lastUpdatedFeedbacks.put(key, fbDetails);
		        			  }
		        			  else{
		        				  lastUpdatedFeedbacks.replace(key, fbDetails);
							  	  }
				 }
			}
			 
		  }
			// Volume-only details put the views and times in the volume slots, with the radix
			// position taken from the configuration.
			if(feedbackType.equalsIgnoreCase("VOLUME_FEEDABCK")){
				DeviceVolumeFeedbackValue volFeedback = fbDetails.getDeviceVolumeFeedback();
				if(volFeedback != null){
					String units = volFeedback.getUnits();
					 if(units.equalsIgnoreCase("custom")){
						 units = volFeedback.getCustomUnits();
					 }
					 if(units.equalsIgnoreCase("percentage")){
						 units = "%";
					 }else if(units.equalsIgnoreCase("celcius")){
						 units = "C";
					 }else if(units.equalsIgnoreCase("Fahrenheit")){
						 units = "F";
					 }
					String key = feedbackId+feedbackVolCode;
					feedbackExecuteLst.keys();
					FeedBackExecuteInterface executeIntrf = feedbackExecuteLst.get(key);
					ArrayList<View> curView =  feedbackViewLst.get(key);
					ArrayList<Long> curDisplayVolViewTime= viewDisplayTimeList.get(key);
					if(executeIntrf != null){
						executeIntrf.excuteFeedback(null,curView, null,curDisplayVolViewTime,feedbackId, null, null, feedbackVolCode, feedbackvolValue, "VOLUME_FEEDABCK", null, volFeedback, units, volFeedback.getRadixPosition().intValue());
					}
					if(isUpdate){
		        			  if(!lastUpdatedFeedbacks.containsKey(key)){
		        				  lastUpdatedFeedbacks.put(key, fbDetails);
		        			  }
		        			  else{
		        				  lastUpdatedFeedbacks.replace(key, fbDetails);
		        			  }
					  }
				}
			}
		}
		
	}
	
	/**
	 * Tries a text code first and then a volume code, each against the whole string from offset 0.
	 * If both match, the result has type FEEDBACK_ALL, the volume device's id, and the text code
	 * and value left in the fields by the text lookup; if only one matches, it has that part's own
	 * type. Returns null when neither matches, leaving curEndOffset unchanged.
	 */
	private FeedbackDetails  parseFeedbackStringforType(String feedback,CopyOnWriteArrayList<Integer> fbDevices){
		
		// Clears the cursor left by any earlier parse.
		devPatterns = null;
		devPatternIndex = 0;
		prefixIndex = 0;
		dataStartOffest = 0;
		prefixCode = "";
		String hexStr = "";
		String dataStr = feedback;
		FeedbackDetails feedbackDtls=null;
		DeviceTextFeedbackValue txtFeedbackVal = null;
		DeviceVolumeFeedbackValue volFeedbackVal = null;
		  feedbackTextCode = null;
		  feedBackTextValue = null;
		 feedbackVolCode = null;
		 feedBackVolValue = null;
			if(feedback != null){
				
				String codeType = null;
				// Also consumes the device start elements, leaving prefixIndex and dataStartOffest
				// at the first code element.
				DeviceFeedback devFeedback = getDeviceBoundaries(dataStr, "TXT_FEEDBACK",fbDevices);
				if(devFeedback != null){
					txtFeedbackVal = findDataStringFromTextFeedback(dataStr, devFeedback.getDeviceTextFeedback());
					if(txtFeedbackVal != null ){
						codeType = "TXT_FEEDBACK";
						feedbackDtls = new  FeedbackDetails(hexStr,devFeedback.getId().intValue(),feedbackTextCode,feedBackTextValue,null,null,codeType,devFeedback,txtFeedbackVal,volFeedbackVal,status);
						curEndOffset =dataStartOffest;
					}
				}
				
				
				// Resets the cursor so the volume search starts over. processedCodes is kept, so a
				// volume pattern identical to one already tried in the text pass is skipped.
				devPatternIndex = 0;
				prefixIndex = 0;
				dataStartOffest = 0;
				prefixCode = "";
			    devFeedback = getDeviceBoundaries(dataStr,"VOLUME_FEEDABCK",fbDevices);
			    if(devFeedback != null){
			    	if(devFeedback.getDeviceVolumeFeedback() != null){
			    		volFeedbackVal = findDataStringFromVolumeFeedback(dataStr, devFeedback.getDeviceVolumeFeedback());
			    		     if(volFeedbackVal != null ){
			    		    	 if(txtFeedbackVal != null){
			    		    		if (feedbackDtls != null){
			    		    			codeType = "FEEDBACK_ALL";
			    		    		}
			    		    	 }else{
			    		    		 codeType = "VOLUME_FEEDABCK";
			    		    	 }
								 
								// Built whenever a volume value is found, replacing any text-only
								// details.
								feedbackDtls = new  FeedbackDetails(hexStr,devFeedback.getId().intValue(),feedbackTextCode,feedBackTextValue,feedbackVolCode,feedBackVolValue,codeType,devFeedback,txtFeedbackVal,volFeedbackVal,status);
								curEndOffset = dataStartOffest;
							}
			    	 	}
			    	}
			    }
		return feedbackDtls;
	   }
		
		/**
		 * Returns the first configured device feedback, among those whose device id is in
		 * fbDevices, that has a pattern of the given type whose fixed elements all occur in the
		 * string in order; otherwise returns null. On a match it stores the pattern index and
		 * consumes the leading device start elements through getDataString. devPatterns is left
		 * holding that device's patterns, which the lookups depend on.
		 */
		private DeviceFeedback getDeviceBoundaries(String data,String fbtype,CopyOnWriteArrayList<Integer> fbDevices){
		    int k = 0;
			Feedbacks deviceFeedbacks  = (Feedbacks) dataManager.getDataObjectModelById(null, Utility.getAppContext().getResources().getString(R.string.irule_feedbacks),null);
			int deviceID;
			if(deviceFeedbacks != null){
				List<DeviceFeedback> devFeedback = deviceFeedbacks.getDeviceFeedback();
				int devIndex = -1;
				if(devFeedback != null){
				     if(devFeedback.size()!= 0){
				    	 for(k = 0; k < devFeedback.size() ; k++){
				    		 deviceID = devFeedback.get(k).getDevice().intValue();
				    		 if(fbDevices.contains(deviceID)){
		
							devPatterns = getDevicePatterns(devFeedback.get(k),fbtype);
							for(int index = 0; index < devPatterns.size(); index++){
							    
								String srchStr = data;
								String pattern = devPatterns.get(index);
								if(!processedCodes.containsKey(pattern)){
								 processedCodes.put(pattern, index);
								 String prefixes[]= null;
									try{
									 // String.split drops trailing empty strings, so the "#" that
									 // ends each pattern adds no empty element.
									 prefixes = pattern.split("#");
									}catch(Exception e){
									 e.printStackTrace();	
									}
									boolean matchStatus =  checkforPatternElements(srchStr,prefixes);
									if(matchStatus){
										devPatternIndex = index;
										devIndex = k;
									    prefixCode = "dev_";
									    // Each call consumes one "dev_" element and sets
									    // prefixCode from the element it reads. The loop ends on
									    // the first element of another kind, which is read but not
									    // consumed.
									    while(prefixCode.equalsIgnoreCase("dev_")){
									    getDataString(prefixes,data,"dev");
									   }
									}
									
									if(devIndex != -1){
										break;
									}
									
								}
							 }
				    		 }
						   if(devIndex != -1){
							   break;
						   }
				    	}
				     }
				     if(devIndex != -1){
				      return devFeedback.get(devIndex);
				     }
				}
			}
			return null;
		}	
		
		/**
		 * Continues from the element left by getDeviceBoundaries and looks for a code whose prefix
		 * is the next code start element, or whose suffix is the next code end element. For the
		 * first such code it takes the data between the markers, or up to the device end marker.
		 * It then picks the first configured value whose target is found at the start of that
		 * data, or whose target is "*". The data goes through Utility.removeDelimterFromString and
		 * Utility.convertHexToString into feedBackTextValue. Returns that value entry, or null
		 * when no code or target matches.
		 */
		private DeviceTextFeedbackValue findDataStringFromTextFeedback(String dataStr,List<DeviceTextFeedback> FeedbackCodeLst){
			
			 DeviceTextFeedbackValue feedbackVal = null;
			 boolean found = false;
			 int startOffest = dataStartOffest;
			 String pattern = devPatterns.get(devPatternIndex);
			 String prefixes[] = pattern.split("#");
			 String prefix = null;
			 String startPrefix = prefixes[prefixIndex];
			 int code;
			 String srchStr = "";
			 if(FeedbackCodeLst != null){
				for(int j = 0; j < FeedbackCodeLst.size(); j++){
					List<DeviceTextFeedbackCode> textFBCode = FeedbackCodeLst.get(j).getDeviceTextFeedbackCode();
					
					if(textFBCode != null){
						if(textFBCode.size()!= 0){
							int matchcode = -1;
							boolean findData = false;
							// A wildcard code start is stepped over unless it is the last element.
							if(startPrefix.equalsIgnoreCase("codest_*")){
								if(prefixIndex+1 == prefixes.length){
										
								}else{
									prefixIndex = prefixIndex +1;
									startPrefix = prefixes[prefixIndex];
								}
							}
							for(code = 0; code < textFBCode.size(); code++){
								status =  textFBCode.get(code).getStatus();
								feedbackTextCode = textFBCode.get(code).getName();
								status =  textFBCode.get(code).getStatus();
								prefix = textFBCode.get(code).getPrefix();
								String suffix = textFBCode.get(code).getSuffix();
								// A leading '*' is dropped, so "*AB" is compared as "AB"; a lone
								// "*" stays as it is.
								if(prefix != null && prefix.startsWith("*")){
									if(prefix.length()>1){
									  prefix = prefix.substring(1,prefix.length());
									}
								}
								if(suffix != null && suffix.startsWith("*")){
									if(suffix.length()>1){
										suffix = suffix.substring(1,suffix.length());
									}
								}
								// A trailing '*' is dropped as well, which fits the text patterns,
								// since they leave out a trailing '*' suffix element.
								if(suffix != null && suffix.endsWith("*")){
									if(suffix.length()>1){
										suffix = suffix.substring(0,suffix.length()-1);
									}
								}
								if(prefix != null){
									if(startPrefix.equalsIgnoreCase("codest_"+prefix)){
										 srchStr = getDataString(prefixes,dataStr,"feedback");
										 matchcode = code;
									 }	
							    }
								
								
								if(startPrefix.equalsIgnoreCase("codeen_*")){
									if(prefixIndex+1 == prefixes.length){
											
									}else{
										prefixIndex = prefixIndex +1;
									}
								}
								
								startPrefix = prefixes[prefixIndex];
								if(suffix != null){
									if(startPrefix.equalsIgnoreCase("codeen_"+suffix)){
										matchcode = code;
										// With the code start consumed, the data runs to the code
										// end; otherwise it is the slice from where this lookup
										// began up to the current data offset.
										if(!srchStr.equalsIgnoreCase("")){
											srchStr = getDataString(prefixes,dataStr,"feedback");
										}else{
											 srchStr = dataStr.substring(startOffest,dataStartOffest);
										}
										findData = true;
										break;
									}
								}
								if(matchcode != -1){
									break;
								}
							}
							
						   if(matchcode != -1){
							    startPrefix = prefixes[prefixIndex];
							    // With no code end matched, the data runs up to the device end
							    // marker.
							    if(startPrefix.startsWith("end_")){
							    	if(!findData){
							    		srchStr = getDataString(prefixes,dataStr,"dev");
							    	}	
							      }
							
								List<DeviceTextFeedbackValue> devTxtFBValue = textFBCode.get(matchcode).getDeviceTextFeedbackValue();
								if(devTxtFBValue != null){
									for(int val = 0; val < devTxtFBValue.size() ; val++){
										 String codeTarget = devTxtFBValue.get(val).getTarget();
										 int indexOf = Utility.indexOfEqualIgnoreCase(srchStr, codeTarget, 0, true);
										 if((indexOf == 0) || (codeTarget.equalsIgnoreCase("*"))){
											 feedbackVal = devTxtFBValue.get(val);
											 srchStr = Utility.removeDelimterFromString(srchStr,'x');
											 feedBackTextValue = Utility.convertHexToString(srchStr,false);					 
											 // Only the first line of the decoded text is kept, so
											 // "ON\nX" becomes "ON".
											 int boundary = feedBackTextValue.indexOf('\n');
											     if(boundary != -1){
											    	 feedBackTextValue = feedBackTextValue.substring(0, boundary);
											     }
											   found = true;  
											   break; 
										 }
									}
								}
							}	
						  if(found){
							  return feedbackVal; 
						  }
						}
					}
				}
			 }
		return feedbackVal;
			
		}
		

		/**
		 * Works like the text lookup, but takes the single value entry of the matched code and
		 * turns its data into a number. Returns null when no code matches or when no leading
		 * number can be read.
		 */
		private DeviceVolumeFeedbackValue findDataStringFromVolumeFeedback(String dataStr,List<DeviceVolumeFeedback> FeedbackCodeLst ){
			
			 DeviceVolumeFeedbackValue volFBval = null;
			 boolean found = false;
			 String pattern = devPatterns.get(devPatternIndex);
			 String prefixes[] = pattern.split("#");
			 String prefix = null;
			 String startPrefix = prefixes[prefixIndex];
			 int code;
			 int startOffest = dataStartOffest;
			 String srchStr = "";
			 for(int j = 0; j < FeedbackCodeLst.size(); j++){
					FeedbackCodeLst.get(j).getName();
					List<DeviceVolumeFeedbackCode> volFBCode = FeedbackCodeLst.get(j).getDeviceVolumeFeedbackCode();
					if(volFBCode != null){
						 if(volFBCode.size()!= 0){
							 int matchcode = -1;
							 boolean findData = false;
								if(startPrefix.equalsIgnoreCase("codest_*")){
									if(prefixIndex+1 == prefixes.length){
											
									}
									else{
										prefixIndex = prefixIndex +1;
										startPrefix = prefixes[prefixIndex];
									}
								}
 
							 for(code = 0; code < volFBCode.size(); code++){
									// After the loop, status and feedbackVolCode hold the values
									// of the last code examined, which is the matched code when
									// the loop breaks.
									status =  volFBCode.get(code).getStatus();
									feedbackVolCode = volFBCode.get(code).getName();
								    prefix = volFBCode.get(code).getPrefix();
								    if(prefix != null && prefix.startsWith("*")){
									  if(prefix.length()>1){
									    prefix = prefix.substring(1,prefix.length());
									  }
								   }
									
									String suffix = volFBCode.get(code).getSuffix();
									if(suffix != null && suffix.startsWith("*")){
										if(suffix.length()>1){
											suffix = suffix.substring(1,suffix.length());
										}
									}
								
									if(prefix != null){
									 if(startPrefix.equalsIgnoreCase("codest_"+prefix)){
									    srchStr = getDataString(prefixes,dataStr,"feedback");
									     matchcode = code;
									}
								}
					
									if(startPrefix.equalsIgnoreCase("codeen_*")){
										if(prefixIndex+1 == prefixes.length){
												
										}else{
											prefixIndex = prefixIndex +1;
										}
									}
									startPrefix = prefixes[prefixIndex];
									if(suffix != null){
										if(startPrefix.equalsIgnoreCase("codeen_"+suffix)){
											matchcode = code;
											// As in the text lookup: after a consumed code start the
											// data runs up to the code end.
											if(!srchStr.equalsIgnoreCase("")){
												srchStr = getDataString(prefixes,dataStr,"feedback");
											}else{
												srchStr = dataStr.substring(startOffest,dataStartOffest);
											}
											findData = true;
											break;
										}
									}
									if(matchcode != -1){
										break;
									}
									
							   } 
							   if(matchcode != -1){
								    startPrefix = prefixes[prefixIndex];
								    if(startPrefix.startsWith("end_")){
								    	if(!findData){
								    	   srchStr = getDataString(prefixes,dataStr,"dev");
								        }	
								      }
									
								
								volFBval = volFBCode.get(matchcode).getDeviceVolumeFeedbackValue();
								srchStr = Utility.removeDelimterFromString(srchStr,'x');
								boolean isBigEndian = true;
							     // The format decides the flag passed to
							     // Utility.convertHexToString: true for "binary", false for any
							     // other format.
							     if(volFBval.getFormat().equalsIgnoreCase("binary")){
									feedBackVolValue = Utility.convertHexToString(srchStr,isBigEndian);
							    }else{
							    	isBigEndian = false;
							    	feedBackVolValue = Utility.convertHexToString(srchStr,isBigEndian);
							    }	
							    int boundary = feedBackVolValue.indexOf('\n');
								  if(boundary != -1){
								    feedBackVolValue = feedBackVolValue.substring(0, boundary);
								  }
								String value = null;
								boolean exceptionCaught = false;
								 try {
									 // An empty value counts as "0".
									 if(feedBackVolValue != null ){
									     if(feedBackVolValue.equalsIgnoreCase("") ){
										    feedBackVolValue = "0";
										  }
									  }
										Double.valueOf(feedBackVolValue);
										found = true;
									    }catch(Exception e)
									    {
									    	 // Keep the longest leading part that parses as a number
									    	 for (int i = 0; i < feedBackVolValue.length(); i++) {
									    		 // In decimal notation "42dB" keeps "42", because
									    		 // "42d" fails; in hexadecimal notation "42dB" parses
									    		 // whole and is kept as it is. A value whose first
									    		 // character fails, such as "dB" in decimal, leaves
									    		 // value empty, and the entry is dropped.
									    		 try {
									    		 	if(volFBval.getNotation().equalsIgnoreCase("hexadecimal")){
									    		 		new BigInteger(feedBackVolValue.substring(0, i + 1),16);
									    		 	}else{
									    		 		new BigInteger(feedBackVolValue.substring(0, i + 1));
									    			}
									    		 } catch (Exception e2) {
									    		 exceptionCaught = true;
									    		 value = feedBackVolValue.substring(0, i);
									    		 break;
									    		 }
									    		 }
									    	 if(!exceptionCaught){
									    		 value = feedBackVolValue;
									    	 }
									    	 if(value == null || value.equalsIgnoreCase("")){
									    		volFBval = null;
									         }else{
									        	feedBackVolValue = value;
									        	 found = true;
									         }  
									    } 
							   }
					    }
				  }
				 if(found){
					 return volFBval; 
				 }

			  }
			 return volFBval;	
		 }
		
		
		/**
		 * Builds one pattern per text or volume code of the device. Elements are joined and ended
		 * by '#' and tagged "dev_" for the device start, "codest_" for the code prefix, "codeen_"
		 * for the code suffix and "end_" for the device end; empty parts are left out. For
		 * example, device start "AA", prefix "P1", suffix "S*" and device end "ZZ" give the text
		 * pattern "dev_AA#codest_P1#codeen_S#end_ZZ#".
		 */
		private ArrayList<String> getDevicePatterns(DeviceFeedback devFeedback, String fbtype){
			
			
			ArrayList<String> devPatterns = new ArrayList<String>();
			String elements[] ;
			String devStart = devFeedback.getStartsWith();
			String devEnd = devFeedback.getEndsWith();
			if(fbtype.equalsIgnoreCase("TXT_FEEDBACK")){
			  List<DeviceTextFeedback> txtFeedback = devFeedback.getDeviceTextFeedback();
			  if(txtFeedback != null){
				  if(txtFeedback.size()!= 0){
					  for(int i = 0; i < txtFeedback.size(); i++){
						 List<DeviceTextFeedbackCode> txtFeedbackCode = txtFeedback.get(i).getDeviceTextFeedbackCode();
						 if(txtFeedbackCode != null ){
							if(txtFeedbackCode.size() != 0){
								for(int j = 0; j < txtFeedbackCode.size(); j++){
								   String codePrefix = txtFeedbackCode.get(j).getPrefix();
								   String codeSuffix = txtFeedbackCode.get(j).getSuffix();
								   String pattern= "";
								   if(devStart != null && !devStart.equalsIgnoreCase("")){
									 // The regular expression splits before every '*' that is not
									 // first and after every '*', so each '*' becomes its own
									 // element: "AA*BB" gives "AA", "*", "BB", and "*AB" gives
									 // "*", "AB".
									 elements = devStart.split("(?=(?!^)\\*)|(?<=\\*)");
									if(elements.length != 0){
										for(int k=0; k<elements.length; k++){
										  pattern = pattern +"dev_"+ elements[k]+"#";
										}
									}else{
									  pattern = pattern +"dev_"+ devStart+"#";
									}
								  }
								  if(codePrefix != null && !codePrefix.equalsIgnoreCase("")){
									   elements = codePrefix.split("(?=(?!^)\\*)|(?<=\\*)");
									   if(elements.length != 0){
										  for(int k=0; k<elements.length; k++){
									          pattern = pattern + "codest_"+ elements[k]+"#";
									      }
								       }else{
									     pattern = pattern + "codest_"+ codePrefix+"#";
								     }
							       } 
								   if(codeSuffix != null && !codeSuffix.equalsIgnoreCase("")){
									   elements = codeSuffix.split("(?=(?!^)\\*)|(?<=\\*)");
									   if(elements.length != 0){
										  for(int k=0; k<elements.length; k++){
											  // Text patterns leave out a final '*' of the suffix
											  // and of the device end.
											  if(k == elements.length-1 && elements[k].equalsIgnoreCase("*")){
												  
											  }else{
											  pattern = pattern + "codeen_"+ elements[k]+"#";
											  }
									      }
								       }else{
									      pattern = pattern + "codeen_"+ codeSuffix+"#";
								     }
							       }
								   
								   if(devEnd != null && !devEnd.equalsIgnoreCase("")){
									  elements = devEnd.split("(?=(?!^)\\*)|(?<=\\*)");
									  if(elements.length != 0){
										for(int k=0; k<elements.length; k++){
											if(k == elements.length-1 && elements[k].equalsIgnoreCase("*")){
												  
											 }else{
											pattern = pattern + "end_"+ elements[k]+"#";
											 }
										}
									  }else{
							            pattern = pattern + "end_"+ devEnd;
									  }
								   }
							   
								   devPatterns.add(pattern);
								}
							}
						 }
					  }
				  }
			  }
			}
			if(fbtype.equalsIgnoreCase("VOLUME_FEEDABCK")){
			  List<DeviceVolumeFeedback> volFeedback = devFeedback.getDeviceVolumeFeedback();
			  if(volFeedback != null){
				  if(volFeedback.size()!= 0){
					  for(int i = 0; i < volFeedback.size(); i++){
						 List<DeviceVolumeFeedbackCode> volFeedbackCode = volFeedback.get(i).getDeviceVolumeFeedbackCode();
						 if(volFeedbackCode != null ){
							if(volFeedbackCode.size() != 0){
								for(int j = 0; j < volFeedbackCode.size(); j++){
								   String codePrefix = volFeedbackCode.get(j).getPrefix();
								   String codeSuffix = volFeedbackCode.get(j).getSuffix();
								   String pattern= "";
								   if(devStart != null && !devStart.equalsIgnoreCase("")){
								    elements = devStart.split("(?=(?!^)\\*)|(?<=\\*)");
								      if(elements.length != 0){
									     for(int k=0; k<elements.length; k++){
									    	  pattern = pattern +"dev_"+ elements[k]+"#";
									        }
								       }else{
									     pattern = pattern +"dev_"+ devStart+"#";
								      }
								  }
								  if(codePrefix != null && !codePrefix.equalsIgnoreCase("")){
									   elements = codePrefix.split("(?=(?!^)\\*)|(?<=\\*)");
									   if(elements.length != 0){
										  for(int k=0; k<elements.length; k++){
									          pattern = pattern + "codest_"+ elements[k]+"#";
									    }
								      }else{
									     pattern = pattern + "codest_"+ codePrefix+"#";
								      }
							          } 
								  if(codeSuffix != null && !codeSuffix.equalsIgnoreCase("")){
									   elements = codeSuffix.split("(?=(?!^)\\*)|(?<=\\*)");
									   if(elements.length != 0){
										  for(int k=0; k<elements.length; k++){
											  // Unlike the text patterns, volume patterns keep a
											  // final '*' as its own element.
											  pattern = pattern + "codeen_"+ elements[k]+"#";
									     }
								      }else{
									      pattern = pattern + "codeen_"+ codeSuffix+"#";
								     }
								   }
								   
								   if(devEnd != null && !devEnd.equalsIgnoreCase("")){
									  elements = devEnd.split("(?=(?!^)\\*)|(?<=\\*)");
									  if(elements.length != 0){
										for(int k=0; k<elements.length; k++){
											pattern = pattern + "end_"+ elements[k]+"#";
										}
									  }else{
							            pattern = pattern + "end_"+ devEnd;
									  }
								   }
							   
								   devPatterns.add(pattern);
								}
							}
						 }
					  }
				  }
			  }
			}
			return devPatterns;
		}
		
		
		/**
		 * Checks that every element without a '*' occurs in the stream after the previous one,
		 * ignoring case through Utility.indexOfEqualIgnoreCase. Returns false at the first element
		 * not found, and true otherwise, including when every element is a wildcard.
		 */
		private boolean  checkforPatternElements(String stream,String[] Pattern){
			
			String hexStream = stream;
			String strPrefix;
			boolean status = false;
			for(int index = 0 ; index <  Pattern.length ; index++){ 
				if(Pattern[index].contains("*")){
				      continue;
			   }
				if(Pattern[index].startsWith("dev_")){
					strPrefix = Pattern[index].substring("dev_".length());
				
				}else{
					strPrefix = Pattern[index];
				}
				
				if(Pattern[index].startsWith("codest_")){
					strPrefix  = Pattern[index].substring("codest_".length());
				}
				if(Pattern[index].startsWith("codeen_")){
					strPrefix  = Pattern[index].substring("codeen_".length());
				}
				if(Pattern[index].startsWith("end_")){
					strPrefix  = Pattern[index].substring("end_".length());
				}
				
				int strOffest = Utility.indexOfEqualIgnoreCase(hexStream,strPrefix , 0, true);
				if(strOffest == -1){
					return status;
				}
				
				// Continue matching after the element just found
				if(index+1 != Pattern.length){
					// The cut uses the length of the element as returned by
					// Utility.getHexStringFromMixString, not its written length; the last element
					// needs no cut.
					hexStream = hexStream.substring(Utility.getHexStringFromMixString(strPrefix).length()+strOffest);
				}
			}
			status = true;
			return status;
		}
		
		
		/**
		 * Consumes the pattern element at prefixIndex, stepping over '*' elements, and finds it in
		 * the lower-cased data from dataStartOffest. For a start element ("dev_" or "codest_") it
		 * returns the rest of the data after it; for an end element ("end_" or "codeen_") it
		 * returns the data from dataStartOffest up to it. codeType "dev" handles device elements
		 * and "feedback" handles code elements. Otherwise prefixIndex moves on unless the element
		 * was the last, and dataStartOffest moves to the new data position.
		 */
		private String  getDataString(String prefixes[],String dataStr,String codeType){
			String prefix = "";
			String srchStr = dataStr.toLowerCase();
			String dataHexStr = srchStr;
			String fullStr = srchStr;
			int curStrLength;
			int strtIndex;
			int endIndex = 0;
			String elementCode;
			int startOffset = dataStartOffest;
			int boundary;
			int prefIndex = prefixIndex;
			// An index past the last element returns the whole lower-cased string.
			if(prefIndex < prefixes.length){
				while(true){
				prefix = "";
				if(codeType.equalsIgnoreCase("dev")){
					// The tag is everything up to the last '_', so "codest_AB" gives "codest_".
					prefixCode = prefixes[prefIndex].substring(0, prefixes[prefIndex].lastIndexOf("_")+1);
					if(prefixes[prefIndex].startsWith("dev_")){
						 prefix = prefixes[prefIndex].substring("dev_".length());
					}
					if(prefixes[prefIndex].startsWith("end_")){
						prefix = prefixes[prefIndex].substring("end_".length());
					}
				}else if(codeType.equalsIgnoreCase("feedback")){
					prefixCode = prefixes[prefIndex].substring(0, prefixes[prefIndex].lastIndexOf("_")+1);
					if(prefixes[prefIndex].startsWith("codest_")){
						 prefix = prefixes[prefIndex].substring("codest_".length());
					}
					if(prefixes[prefIndex].startsWith("codeen_")){
						prefix = prefixes[prefIndex].substring("codeen_".length());
					}
				}
				
				// The element is of a kind codeType does not handle; the call returns without
				// moving the cursor.
				if(prefix.equalsIgnoreCase("")){
					break;
				}
				
				// A '*' is stepped over in favour of the next element; as the last element it ends
				// the call with no change to the cursor.
				if(prefix.equalsIgnoreCase("*")){
					if(prefixes.length!=prefIndex+1){
			        	prefIndex++;
			        	continue;
			        }
					break;
				}
				
				curStrLength = Utility.getHexStringFromMixString(prefix).length();
				strtIndex = Utility.indexOfEqualIgnoreCase(srchStr, prefix, startOffset, true);
		        endIndex = Utility.lastindexOfEqualIgnoreCase(srchStr, prefix,true);
				
				// Element occurs more than once: use the next non-wildcard element as boundary
				if((strtIndex != endIndex) && (prefixes.length > prefIndex+1)){
					int srchIndex = prefIndex;
					do{
						elementCode = prefixes[srchIndex+1].substring(0, prefixes[srchIndex+1].lastIndexOf("_")+1);
						if(prefixes[srchIndex+1].startsWith("dev_")){
							 prefix = prefixes[srchIndex+1].substring("dev_".length());
						}
						if(prefixes[srchIndex+1].startsWith("codest_")){
							 prefix = prefixes[srchIndex+1].substring("codest_".length());
						}
						if(prefixes[srchIndex+1].startsWith("codeen_")){
							prefix = prefixes[srchIndex+1].substring("codeen_".length());
						}
						if(prefixes[srchIndex+1].startsWith("end_")){
							prefix = prefixes[srchIndex+1].substring("end_".length());
						}
						if(!prefix.equalsIgnoreCase("*")){
							break;
						}
						srchIndex++;
					}while(srchIndex != prefixes.length);
					boundary = Utility.indexOfEqualIgnoreCase(dataHexStr, prefix, strtIndex+curStrLength, true);
					// The boundary lies before the last occurrence, so the search is narrowed to
					// the data up to the boundary and repeated.
					if(boundary < endIndex){
						srchStr = srchStr.substring(startOffset,boundary);
						continue;
					}
		              // If the next fixed element is of the same kind, data resumes after the last
		              // occurrence; otherwise it starts at the last occurrence, and prefixCode
		              // takes the next element's kind.
		              if(prefixCode.equalsIgnoreCase(elementCode)){
		            	  prefix = Utility.getHexStringFromMixString(prefix);
		            	  startOffset = endIndex+prefix.length();
		            	  break;
		                }else{
		            	 prefixCode = elementCode;
		            	 startOffset = endIndex;
		            	 break;
		                }
					
				    }else if(((prefIndex+1) ==prefixes.length) && (startOffset != 0)){
			         endIndex = strtIndex;
			         break;
				      
				    }
				
				    else{
				
			         // A single occurrence: data resumes right after it.
			         prefix = Utility.getHexStringFromMixString(prefix);
			         startOffset = strtIndex + prefix.length();
			         break;
				
			       }
			
				}
			
			// The slice is taken with the old dataStartOffest, before the update below.
			if((prefixes[prefIndex].startsWith("codest_")) || (prefixes[prefIndex].startsWith("dev_"))){
				srchStr = fullStr.substring(startOffset);
			}else if((prefixes[prefIndex].startsWith("end_")) || (prefixes[prefIndex].startsWith("codeen_"))){
				srchStr = fullStr.substring(dataStartOffest,endIndex);
			}
			
			if(prefix.equalsIgnoreCase("") || (prefix.equalsIgnoreCase("*"))){
				return srchStr;
			}
			// At the last element prefixIndex stays where it is.
			if(prefixes.length != prefIndex+1){
			  prefixIndex = prefIndex +1;
			}
			
			if((prefixCode.equalsIgnoreCase("codest_")) || (prefixCode.equalsIgnoreCase("dev_"))){
			  dataStartOffest = startOffset;
			}else if((prefixCode.equalsIgnoreCase("end_")) || (prefixCode.equalsIgnoreCase("codeen_"))){
			  dataStartOffest = endIndex;
			}
			return srchStr;
			}
			return srchStr;
		}
}
