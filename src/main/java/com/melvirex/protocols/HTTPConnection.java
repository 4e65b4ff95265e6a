/*
 * Sends one HTTP request per sendData call to a host and port fixed when the object is built, and
 * hands the response to a separate reader thread through a shared lock object. getHTTPConnection
 * appends the port to the address. sendData then splits off the scheme, builds the URL from the
 * call's data, opens the HttpURLConnection and reads the status code. When a lock object is set
 * and the status is 200, it wakes the reader and waits until the reader signals it is done with
 * the body. Only then does connectionClose drop the connection, so the reader must fetch
 * getUrlConnection between those two points.
 */
package com.melvirex.protocols;

import android.util.Base64;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class HTTPConnection extends IPConnection {
	private HttpURLConnection urlConnection = null;
	private InputStream	inputStream = null;
	private OutputStream outputStream = null;
	
	private String httpOperation = "GET";
	private String httpUrl;
	private boolean isSecure;
	private String user;
	private String password;
	private Object lockObject = null;
	
	private HTTPConnection(String httpType, String httpUrl, boolean isSecure, String user, String password){
		if (httpType != null)
		   httpOperation = httpType;
		this.httpUrl = httpUrl;
		this.isSecure = isSecure;
		this.user = user;
		this.password = password;
	}
	
	static public HTTPConnection getHTTPConnection(String httpType, String httpUrl, int port, boolean isSecure, 
			String user, String password, Object syncObject){
		
        String s = httpUrl + ":" + String.valueOf(port);
		HTTPConnection httpInstance = new HTTPConnection(httpType, s, isSecure, user, password);
		// Each instance keeps its own sync object; a null one turns off the reader hand-off.
		httpInstance.lockObject = syncObject;
		
		return httpInstance;
	}
	
	public HttpURLConnection getUrlConnection(){
		return urlConnection;
	}
	
	public void connectionClose(){
		if (urlConnection !=null){
			if (inputStream != null){
				try {
					inputStream.close();
					inputStream = null;
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (outputStream != null){
				try {
					outputStream.close();
					outputStream = null;
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			urlConnection = null;
		}
	}
	
	public String sendData(String data, int timeout, boolean isAck){
		StringBuffer fileContent = new StringBuffer("");
		String[] protocolBlocks; 
		String httpBlock = null;
		String addressBlock = null;
		
		// Without "://" in the stored address the scheme comes from isSecure; with it, the given
		// scheme wins and isSecure is ignored.
		protocolBlocks = httpUrl.split("://");
		if (protocolBlocks.length > 1){
			httpBlock = protocolBlocks[0];
			addressBlock = protocolBlocks[1];
		} else{
			addressBlock = httpUrl;
			if (isSecure)
				httpBlock = "https";
			else
				httpBlock = "http";
		}
		
		boolean iscredentials = false;
		if ((user!=null) && (password!=null))
			iscredentials = true;
		boolean waitNotify = false;
		if (lockObject!=null)
			waitNotify = true;
		int response = HttpURLConnection.HTTP_OK;
		
		try {
			String authString = "";
			
			if (iscredentials){
			   String auth = user + ":" + password;
				byte[] authEncBytes = Base64.encode(auth.getBytes(), Base64.NO_WRAP);
			   authString = "Basic " + new String(authEncBytes);
			}
			if (httpOperation.equalsIgnoreCase("POST") || httpOperation.equalsIgnoreCase("PUT")){
				String params = "";
				String cmd = data;
				// Only the first "?" splits: "set?a=1?b" goes to path "set" with body "a=1?b";
				// with no "?" the whole string is the path and the body is empty.
				String[] paramsblocks = data.split("\\?",2); 
				if (paramsblocks.length > 1 ){
					cmd = paramsblocks[0];
					params = paramsblocks[1];
			    }
				String urlString = String.format("%s://%s/%s", httpBlock, addressBlock, cmd);
				URL url = new URL(urlString);
				urlConnection = (HttpURLConnection)url.openConnection();
				urlConnection.setConnectTimeout(timeout); //set timeout
				
				if (iscredentials)
				   urlConnection.setRequestProperty("Authorization", authString);
				urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				urlConnection.setDoOutput(true);
				urlConnection.setRequestMethod(httpOperation);
				urlConnection.getOutputStream().write(params.getBytes());
				
			} else if (httpOperation.equalsIgnoreCase("GET")){
				String urlString = String.format("%s://%s/%s", httpBlock, addressBlock, data);
				URL url = new URL(urlString);
				urlConnection = (HttpURLConnection)url.openConnection();
			    urlConnection.setConnectTimeout(timeout); //set timeout
			    if (iscredentials)
				   urlConnection.setRequestProperty("Authorization", authString);
			}
			response = urlConnection.getResponseCode();
			
			if (waitNotify && (response == HttpURLConnection.HTTP_OK)){
				synchronized (lockObject) {
					lockObject.notifyAll();
					// Sleeping while still holding the lock keeps the woken reader blocked in its
					// synchronized block for 200 ms after the status arrives.
					Thread.sleep(200);
				}
			}
		} catch(MalformedURLException exp) {
			// Clearing waitNotify keeps the finally block from waiting for a reader that was never
			// woken.
			waitNotify = false;
			return new String("Error " + exp.getLocalizedMessage());	
		} catch(IOException exp) {
			waitNotify = false;
			return new String("Error " + exp.getLocalizedMessage());
		} catch (Exception exp){
			waitNotify = false;
			return new String("Error " + exp.getLocalizedMessage());
		} finally{	
			if (waitNotify && (response == HttpURLConnection.HTTP_OK)){
				synchronized (lockObject) {
					try {
						// Blocks until the reader calls notifyAll at end of body or on a read
						// error; only then may connectionClose null out urlConnection.
						lockObject.wait();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
			connectionClose();	
		}
		return fileContent.toString();
	}

}
