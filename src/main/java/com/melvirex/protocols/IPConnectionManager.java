package com.melvirex.protocols;

import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class IPConnectionManager {
	 private HashMap<String, IPConnection>  ipConnections = new HashMap<String, IPConnection>();
	 private static IPConnectionManager ipMgrInstance = null;
	 private HashMap<String, ReceiveTCPResponse> FeedbackResponders = null;
	 private HashMap<String, Thread> FeedBackThreads = null;
	 private HashMap<String, Object> httpSyncObjects = null;
	 /**
	  * Device id lists per address; the same list object is handed to the reader, so ids added
	  * later reach its dispatches without restarting the thread.
	  */
	 private ConcurrentHashMap<String, CopyOnWriteArrayList<Integer>> feedbackDevices = null;
	 
	 private IPConnectionManager(){
		 FeedbackResponders = new HashMap<String, ReceiveTCPResponse>();
		 FeedBackThreads = new HashMap<String, Thread>();
		 feedbackDevices = new ConcurrentHashMap<String, CopyOnWriteArrayList<Integer>>();
		 httpSyncObjects = new HashMap<String, Object> ();
	 }
	
	 public static IPConnectionManager getIPConnectionManager(){
		  if (ipMgrInstance==null)
			  ipMgrInstance = new IPConnectionManager();
			
		  return ipMgrInstance;
	 } 

	 /**
	  * Returns the connection for newIP/newPort, or null when type is null or a TCP connect fails.
	  * oldIP/oldPort name the entry being replaced; passing the same values as newIP/newPort
	  * refreshes in place. Only "http" and "tcp" create connections.
	  */
	 public synchronized IPConnection geIPConnection(int devId, String type, String protocol, boolean isSecure,
			 String user, String password, String oldIP, int oldPort, 
			 String newIP, int newPort, int keepAlive, boolean isFeedback){
		 ReceiveTCPResponse responder= null;
		 String key;
		 Object syncObject = null;

		 if (type == null)
		    return null; 
		 key = oldIP + "_" + String.valueOf(oldPort); 
		 
		 // keepAlive is passed to getTCPConnection as the connect timeout, so feedback connections
		 // connect with 0, which Socket.connect takes as no time limit.
		 if (isFeedback)
			 keepAlive = 0;

		 if (ipConnections.containsKey(newIP + "_" + String.valueOf(newPort))){
		   IPConnection connection = ipConnections.get(newIP + "_" + String.valueOf(newPort));	
		   
		   if (type.equalsIgnoreCase("tcp") && ((TCPConnection)connection).isConnectionAlive()){
			   if (isFeedback){
				   CopyOnWriteArrayList<Integer> devices = null;
				   // An existing device list means a reader already serves this address, so the
				   // device is only added and no thread is started.
				   if (feedbackDevices.containsKey(newIP + String.valueOf(newPort))){
					    devices = feedbackDevices.get(newIP + String.valueOf(newPort));
					    if (!devices.contains(devId))
					      devices.add(devId);
					    return connection;
				   } else{
					   devices=  new CopyOnWriteArrayList<Integer>();
					   devices.add(devId);
					   feedbackDevices.put(newIP + String.valueOf(newPort), devices);
				   }
				   if (!FeedbackResponders.containsKey(newIP + String.valueOf(newPort))){
					   responder = new ReceiveTCPResponse(devices,  ((TCPConnection)connection).getConnectionSocket());
					   Thread responseThread = new Thread(responder, "FeedbackThread-" + newIP + "-" + String.valueOf(newPort));
					   responseThread.start();
					   FeedbackResponders.put(newIP + String.valueOf(newPort), responder);
					   FeedBackThreads.put(newIP + String.valueOf(newPort), responseThread);
				   }
	   	       }
			   return connection;
		   // A stored HTTP entry made without a sync object falls through when feedback is asked
		   // for, and is reopened with one.
		   } else if (type.equalsIgnoreCase("http") && (!isFeedback || httpSyncObjects.containsKey(newIP + String.valueOf(newPort)))){
			   if (isFeedback){
				    CopyOnWriteArrayList<Integer> devices = null;
				    if (feedbackDevices.containsKey(newIP + String.valueOf(newPort))){
				        devices = feedbackDevices.get(newIP + String.valueOf(newPort));
					    if (!devices.contains(devId))
					      devices.add(devId);
					    return connection;
				    } else{
					   devices=  new CopyOnWriteArrayList<Integer>();
					   devices.add(devId);
					   feedbackDevices.put(newIP + String.valueOf(newPort), devices);
				    }
				    if (!FeedbackResponders.containsKey(newIP + String.valueOf(newPort))){
				    	syncObject = httpSyncObjects.get(newIP + String.valueOf(newPort));
					    responder = new ReceiveTCPResponse(devices,  (HTTPConnection)connection, syncObject);
					    Thread responseThread = new Thread(responder, "FeedbackThread-" + newIP + "-" + String.valueOf(newPort));
					    responseThread.start();
					    FeedbackResponders.put(newIP + String.valueOf(newPort), responder);
					    FeedBackThreads.put(newIP + String.valueOf(newPort), responseThread);
				     }
			   }
			   return connection;
		   }
		 }
		
		 // remove old connection
		 if (ipConnections.containsKey(key))
			ipConnections.remove(key);
		 
		 // remove old sync object
		 if (httpSyncObjects.containsKey(oldIP + oldPort))
			 httpSyncObjects.remove(oldIP + oldPort);
		 
		 // close response thread
		 if (FeedbackResponders.containsKey(oldIP+oldPort)){
			responder = FeedbackResponders.get(oldIP + oldPort);
			Thread feedBackThread = FeedBackThreads.get(oldIP +  oldPort);
			
			if (responder != null){
			  // The 200 ms pause gives the reader a chance to see the stop flag before the thread
			  // is interrupted if it is still alive.
			  responder.StopListner();
			  try {
				  Thread.sleep(200);
			  } catch (InterruptedException e) {
				  e.printStackTrace();
			  }
			  if ((feedBackThread!=null) && (feedBackThread.isAlive()))
				  feedBackThread.interrupt(); 
			}
			FeedbackResponders.remove(oldIP + oldPort);
			FeedBackThreads.remove(oldIP + oldPort);
			feedbackDevices.remove(oldIP + oldPort);
		 }
		 
		 // creating new connection
		 key = newIP + "_" + String.valueOf(newPort);
	     // Only the old key was removed above. If the reuse checks failed but the new key is still
	     // stored under a different old address, nothing is created and the stored entry is
	     // returned.
	     IPConnection connection = null;
	     ReceiveTCPResponse listener = null;
	     if (!ipConnections.containsKey(key)){
	    	  if (type.equalsIgnoreCase("http")){
	    		 if (isFeedback)
	    			 syncObject = new Object();
	    		 connection = HTTPConnection.getHTTPConnection(protocol, newIP, newPort, isSecure, user, password, syncObject);
	    		 
	    		 if ((connection!= null) && isFeedback){
	    		 	// Stored so that a later feedback request for this address can reuse the
	    		 	// connection and build a reader on the same lock.
	    		 	httpSyncObjects.put(newIP + String.valueOf(newPort), syncObject);
					CopyOnWriteArrayList<Integer> devices = new CopyOnWriteArrayList<Integer>();
					devices.add(devId);
					feedbackDevices.put(newIP + String.valueOf(newPort), devices);
					listener = new ReceiveTCPResponse(devices,  (HTTPConnection)connection, syncObject);
	    		 }
			 }
	    	  if (type.equalsIgnoreCase("tcp")){
	    		 // A failed connect yields null, so nothing is stored and the final lookup returns
	    		 // null.
	    		 connection = TCPConnection.getTCPConnection(newIP, newPort, keepAlive);
	    		 if ((connection != null) && isFeedback){
	    			 CopyOnWriteArrayList<Integer> devices = new CopyOnWriteArrayList<Integer>();
					 devices.add(devId);
					 feedbackDevices.put(newIP + String.valueOf(newPort), devices);
					 listener = new ReceiveTCPResponse(devices,  ((TCPConnection)connection).getConnectionSocket());
	    		 }
			 }
	    	  if (connection!= null){
	    		key = newIP + "_" + String.valueOf(newPort);
	    		ipConnections.put(key, connection);

	    		if (isFeedback){
	    		   // listener is non-null here because both feedback branches above set it
	    		   // whenever connection is non-null.
	    		   Thread responseThread = new Thread(listener, "FeedbackThread-" + newIP + "-" + String.valueOf(newPort));
	    		   responseThread.start();
	    		   FeedbackResponders.put(newIP + String.valueOf(newPort), listener);
	    		   FeedBackThreads.put(newIP + String.valueOf(newPort), responseThread);
	    		}
	    	 }
	    	 
	    	  
	     }
		 key = newIP + "_" + String.valueOf(newPort);
		 return ipConnections.get(key);
		 
	 }
	 
	 /**
	  * Does nothing unless ip_port is stored. The reader is stopped before the connection is
	  * closed, and type must match the stored class since it picks the cast.
	  */
	 public void closeConnection(String Ip, int port, String type){
		 if (ipConnections.containsKey(Ip + "_" + String.valueOf(port))){
			 // close response thread
			 if (FeedbackResponders.containsKey(Ip + String.valueOf(port))){
				ReceiveTCPResponse responder = FeedbackResponders.get(Ip + String.valueOf(port));
				Thread feedBackThread = FeedBackThreads.get(Ip + String.valueOf(port));
				if (responder != null){
				  // Sets the stop flag; the interrupt below is what wakes an HTTP reader already
				  // blocked waiting for the next response.
				  responder.StopListner();
				  try {
					  Thread.sleep(200);
				  } catch (InterruptedException e) {
					  e.printStackTrace();
				  }
				  if ((feedBackThread!=null) && (feedBackThread.isAlive()))
					  feedBackThread.interrupt();   
				}
				FeedbackResponders.remove(Ip + String.valueOf(port));
				FeedBackThreads.remove(Ip + String.valueOf(port));
				feedbackDevices.remove(Ip + String.valueOf(port));
			 }
		 
			 IPConnection connection = ipConnections.get(Ip + "_" + String.valueOf(port));
			 if ((connection!=null) && type.equalsIgnoreCase("tcp")){
				((TCPConnection)connection).connectionClose();
			 } else if ((connection!=null) && type.equalsIgnoreCase("http")){
				((HTTPConnection)connection).connectionClose();
				// remove sync object
				if (httpSyncObjects.containsKey(Ip + String.valueOf(port)))
					httpSyncObjects.remove(Ip + String.valueOf(port));
			 }
			 ipConnections.remove(Ip + "_" + String.valueOf(port));
			 
		 }
	 }
}
