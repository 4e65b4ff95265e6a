/*
 * Common base type for the HTTP and TCP connections the manager stores; its static factories
 * return null and closeConnection does nothing.
 */
package com.melvirex.protocols;

public class  IPConnection {
	
	static public HTTPConnection getHTTPConnection(String httpProtocol, String url, boolean isSecure,
			String user, String password, Object syncObject){
		return null;
	}
	
	static public TCPConnection getTCPConnection(String IPaddress, int port, int conectionTimeout){
		return null;
	}
	
	static public void closeConnection(String Ip, int port){
		
	}
}
