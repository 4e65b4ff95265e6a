/*
 * Opens a plain TCP socket to an address and port within a connect timeout and sends raw bytes
 * over it, optionally reading a reply. getTCPConnection returns a connected instance or null.
 * sendData checks isConnectionAlive and writes; on any error it closes the connection and returns
 * the error as an "Error " string. The socket is also handed out by getConnectionSocket, so a
 * feedback reader may be reading the same input stream.
 */
package com.melvirex.protocols;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.UnknownHostException;

public class TCPConnection extends IPConnection{
	private int port = 0;
	private String ipAddress = null;
	private Socket socket = null;
	private InputStream socketInputStream = null;
	private OutputStream socketOutputSteam = null;
	private boolean isConnected = false;
	
	private TCPConnection(){
		
	}
	
	static public TCPConnection getTCPConnection(String IPaddress, int port, int conectionTimeout){
		TCPConnection connectionInst = new TCPConnection();
		try {
			connectionInst.port = port;
			connectionInst.ipAddress = IPaddress;
			InetAddress serverAddr = InetAddress.getByName(IPaddress); 
			SocketAddress sockaddr = new InetSocketAddress(serverAddr, port);
            connectionInst.socket = new Socket();
            
            // Timeout required - it's in milliseconds
            connectionInst.socket.connect(sockaddr, conectionTimeout);
            connectionInst.isConnected = true;
            return connectionInst;
        } catch (UnknownHostException e) {
        	return null;
        }
		catch (IOException e) {
			return null;
        } 
		
	}
	
	public void connectionClose(){
		if (socket!=null){
		  try{
			 if (socketOutputSteam != null)
			    socketOutputSteam.close();
			 if (socketInputStream != null)
			    socketInputStream.close();
		  } catch(IOException exp){
			  exp.printStackTrace();
		  }
		  isConnected = false;
		}
	}
	
	public String getIPAddress(){
		return ipAddress;
	}
	
	public int getPort(){
		return port;
	}
	
	public boolean isConnectionAlive(){
		boolean result = false;
		// isConnected is a local flag cleared by connectionClose; socket.isConnected is consulted
		// only while the flag is set.
		if (isConnected){
			if (socket != null){
			  if (socket.isConnected())
				  result = true;
			  else
				  isConnected = false;
			} else
				isConnected = false;
		}
		return result;
	}
	
	public Socket getConnectionSocket(){
		return socket;
	}
	
	public String sendData(byte[] data, int timeout, boolean isAck){
		StringBuffer fileContent = new StringBuffer("");
		
		try{
			if (isConnectionAlive()){
              socketOutputSteam = socket.getOutputStream();
              // The timeout bounds each blocking read of the reply. When it expires the read
              // throws, and the IOException branch turns that into a closed connection and an
              // "Error " result.
              socket.setSoTimeout(timeout);
              socketOutputSteam.write(data);
              socketOutputSteam.flush();
              if (isAck){
                socketInputStream = socket.getInputStream();
                int ch;
                // Each byte becomes one char, so only single-byte text comes back unchanged; the
                // loop ends only when the peer closes its side or the timeout fires.
                while ((ch = socketInputStream.read()) != -1) // read until the end of the stream
			       fileContent.append((char)ch);
              }
			} else 
				isConnected = false;
		} catch (IOException e) {
			connectionClose();
			return new String("Error " + e.getLocalizedMessage());
		} catch (Exception e) {
			connectionClose();
			return new String("Error " + e.getLocalizedMessage());
		}
		
		return fileContent.toString();
	}
}
