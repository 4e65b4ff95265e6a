/*
 * Runs as the feedback reader for one address, turning each chunk of received bytes into text with
 * Utility.todelimtedHex and passing it with the shared device list to the FeedbackDispatcher. In
 * socket mode it reads the TCP socket until end of stream or stop. In HTTP mode it waits on the
 * lock object shared with HTTPConnection and reads the body of the response sendData just
 * received. At end of body or on error it calls notifyAll so sendData can close the connection.
 * StopListner ends the loop at its next check.
 */
package com.melvirex.protocols;

import android.util.Log;

import com.melvirex.activity.InitApplication;
import com.melvirex.feedbacks.FeedbackDispatcher;
import com.melvirex.feedbacks.FeedbackManager;
import com.melvirex.utils.Utility;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.concurrent.CopyOnWriteArrayList;

public class ReceiveTCPResponse implements Runnable {
	private Object waitLock = null;
	private Socket socket = null;
	private HTTPConnection httpConnection = null;
	private boolean isRunning = false;
	private boolean	stopFlag = false;
	private String ipAddress = "";
	private FeedbackManager feedbckMgr = null;
	private CopyOnWriteArrayList<Integer> feedbackDevices = null;
	
	public ReceiveTCPResponse(CopyOnWriteArrayList<Integer> fbDevices, HTTPConnection httpConnection, Object syncObject){
		this.waitLock = syncObject;
		this.feedbackDevices = fbDevices;
		this.httpConnection = httpConnection;
		feedbckMgr = FeedbackManager.getFeedbackManager(InitApplication.dataManager);	
	}
	
	public ReceiveTCPResponse(CopyOnWriteArrayList<Integer> fbDevices, Socket clientSocket){
		this.feedbackDevices = fbDevices;
		this.socket = clientSocket;
		InetAddress socketAddress = socket.getInetAddress();
		this.ipAddress = socketAddress.getHostAddress();
		feedbckMgr = FeedbackManager.getFeedbackManager(InitApplication.dataManager);
	}
	
	public void SetNotify(){
		// isRunning turns true on the first loop pass and stays true, so after that this never
		// notifies. The manager's interrupt then wakes a blocked wait, the outer catch swallows
		// it, and the next pass sees stopFlag.
		if (!isRunning){
			if (waitLock != null){
			   synchronized (waitLock) {
				 waitLock.notifyAll();
			   }
			}
		}
	}
	
    public void StopListner(){
    	this.stopFlag = true;
    	SetNotify();
    }
	
	public void run(){	
		HttpURLConnection urlConnection = null;
		InputStream stream = null;
		boolean isHttp = false;
		
		
		try {
			if (this.socket != null)
				stream = socket.getInputStream();
			else if (httpConnection != null)
				isHttp = true;
		} catch (Exception exp) {
			exp.printStackTrace();
		}

		if (isHttp || (stream != null)){
		   // -1 marks the end of the socket stream, or of an HTTP body (the next pass waits for the
		   // next response).
		   int read = 0;
		   while(true){
			  isRunning = true;
			  if (stopFlag || (read == -1 && !isHttp))
				  return;
			  
			  try{
			     // read <= 0 covers the first pass, a finished body (-1) and an empty read; each
			     // of these waits for sendData's next notify.
			     if (isHttp && (read <= 0)){
			    	synchronized (waitLock) {
			    		waitLock.wait();
			    		if (stopFlag)
			    			return;
			    		urlConnection = httpConnection.getUrlConnection(); 
			    		stream = urlConnection.getInputStream();
			    		ipAddress = urlConnection.getURL().getHost();
			    		read = 0;
			    	}
			     }
			     String feedbackStr = "";
			     if (read != -1){
			    	 try{
			    		 byte[] bytesArray = new byte[1024];
			    		 read = stream.read(bytesArray);
			    		if (read != -1){
			    		   Log.d("IRULE", "received: " + new String(bytesArray));
			    		   feedbackStr = Utility.todelimtedHex(bytesArray, read);
			    		}
			    		 
			    	 } catch(Exception exp){
			    		 exp.printStackTrace();
			    		 // A socket timeout leaves read unchanged, so the loop simply reads again;
			    		 // any other error ends the stream.
			    		 if (!(exp instanceof SocketTimeoutException))
			    			 read = -1;
			    		 if (urlConnection!=null){
			    			synchronized (waitLock) {
								waitLock.notifyAll();	
							}
			    		 }
			    		 
			    	 }
		        }
				// Tells the waiting sendData the body is done so it may close the connection.
				if ((urlConnection!=null) && (read == -1)){
					synchronized (waitLock) {
						waitLock.notifyAll();	
					}
				}
			     
				if (!feedbackStr.equalsIgnoreCase("")){
					if (feedbckMgr != null){
					   FeedbackDispatcher dispatcher = feedbckMgr.getFeedbackDispatcher();
					   dispatcher.NotifyfeedbackDispatch(feedbackStr, feedbackDevices);
					}
				}
	    	}catch(Exception exp){
	    		exp.printStackTrace();
	    		if (waitLock!= null){
	    		   synchronized (waitLock) {
						waitLock.notifyAll();
					}
	    		}
	    	}
		  }
	    }
	}
	
}
