/*
 * Keeps one shared registry of open TCP connections and, on request, a background feedback reader
 * for each connection. getTCPConnection reuses a live connection at the new address; otherwise it
 * drops the entry for the old address, stops that address's feedback reader and opens a fresh
 * connection through TCPConnection.getTCPConnection. Connections are keyed as ip + "_" + port,
 * while the three feedback maps use ip + port with no separator. closeConnection stops the reader
 * first, then closes the socket and removes every entry. Both public methods synchronize on the
 * single manager instance.
 */
package com.melvirex.protocols;

import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * TCPConnection Manager class which provides TCPConnection reference.
 * This class is singelton.
 * 
 */
public class TCPConnectionManager {

	/**
	 * Created on the first call to getTCPConnectionManager and returned by every later call.
	 */
	private static TCPConnectionManager tcpMgrInstance = null;
	/**
	 * Keyed as ip + "_" + port, e.g. "host_9000".
	 */
	private HashMap<String, TCPConnection> tcpConnections = new HashMap<String, TCPConnection>();
	/**
	 * Keyed as ip + port with no separator, e.g. "host9000", so the key differs from the
	 * tcpConnections key for the same server.
	 */
	private HashMap<String, ReceiveTCPResponse> FeedbackResponders = null;
	private HashMap<String, Thread> FeedBackThreads = null;
	/**
	 * Each list object is handed to the ReceiveTCPResponse constructor, so device ids added later
	 * on reuse go into the list the reader was given.
	 */
	private ConcurrentHashMap<String, CopyOnWriteArrayList<Integer>> feedbackDevices = null;

	/**
	 * The constructor is private, so getTCPConnectionManager is the only way to obtain the manager
	 * and its feedback maps.
	 */
	private TCPConnectionManager() {
		FeedbackResponders = new HashMap<String, ReceiveTCPResponse>();
		FeedBackThreads = new HashMap<String, Thread>();
		feedbackDevices = new ConcurrentHashMap<String, CopyOnWriteArrayList<Integer>>();
	}

	/**     
	 * Get TCPConnectionManager instance.
	 *
	 * @return The unique instance of this class.
	 */
	public static TCPConnectionManager getTCPConnectionManager() {
		if (null == tcpMgrInstance) {
			tcpMgrInstance = new TCPConnectionManager();
		}
		return tcpMgrInstance;
	}

	/**
	 * Get a connection to a server
	 * 
	 * @param deviceId
	 *            Device registered for feedback on the connection
	 * @param oldIP
	 *            Previous server address
	 * @param oldPort
	 *            Previous server port
	 * @param newIP
	 *            Server address
	 * @param newPort
	 *            Port to connect to
	 * @param timeout
	 *            Time out for the connection
	 * @param isFeedbackRequired
	 *            Whether a feedback listener is needed on the connection
	 */
	public synchronized TCPConnection getTCPConnection(int deviceId, String oldIP, int oldPort, String newIP, int newPort,
			int timeout, boolean isFeedbackRequired) {

		// Starts as the old address key so a stale entry can be dropped below; it is switched to
		// the new key only after a connection opens.
		String key = oldIP + "_" + oldPort;

		// Overwriting the timeout value if FeedbackChannel is required
		if (isFeedbackRequired)
			timeout = 0;

		// check if there is a connection already
		if (tcpConnections.containsKey(newIP + "_" + newPort)) {
			// A live connection at the new address is returned without touching anything
			// registered under the old address.
			TCPConnection connection = tcpConnections.get(newIP + "_" + newPort);
			if (connection.isConnectionAlive()) {
				if (isFeedbackRequired) {
					// Reuse path: the device id is added at most once (checked with contains), and
					// the existing reader keeps running.
					if (feedbackDevices.containsKey(newIP + newPort)) {
						CopyOnWriteArrayList<Integer> devices = feedbackDevices.get(newIP + newPort);
						if (!devices.contains(deviceId))
							devices.add(deviceId);
						return connection;
					} else {
						// No device list yet, so one is created, and a reader thread is started
						// only if no responder is already registered under this key.
						CopyOnWriteArrayList<Integer> devices = new CopyOnWriteArrayList<Integer>();
						devices.add(deviceId);
						feedbackDevices.put(newIP + newPort, devices);

						if (!FeedbackResponders.containsKey(newIP + newPort)) {
							ReceiveTCPResponse tcpResponse = new ReceiveTCPResponse(devices,
									connection.getConnectionSocket());
							// Thread name example: "FeedbackThread-host-9000".
							Thread responseThread = new Thread(tcpResponse, "FeedbackThread-" + newIP + "-" + newPort);
							responseThread.start();
							FeedbackResponders.put(newIP + newPort, tcpResponse);
							FeedBackThreads.put(newIP + newPort, responseThread);
						}
					}
				}
				// Returned whether or not feedback was requested.
				return connection;
			}
		}

		// non alive connection but exist in hashmap
		if (tcpConnections.containsKey(key)) {

			// Only the map entry is removed here; the old connection object is not closed.
			tcpConnections.remove(key);
		}

		// Stop listeners for the Old connection
		if (FeedbackResponders.containsKey(oldIP + oldPort)) {
			ReceiveTCPResponse tcpResponse = FeedbackResponders.get(oldIP + oldPort);
			Thread feedBackThread = FeedBackThreads.get(oldIP + oldPort);
			if (tcpResponse != null) {
				tcpResponse.StopListner();
				try {
					Thread.sleep(200);
				} catch (InterruptedException exception) {
					exception.printStackTrace();
				}
				if (feedBackThread != null) {
					if (feedBackThread.isAlive())
						feedBackThread.interrupt();
				}
			}

			FeedbackResponders.remove(oldIP + oldPort);
			FeedBackThreads.remove(oldIP + oldPort);
			feedbackDevices.remove(oldIP + oldPort);
		}

		// Create a new connection
		TCPConnection connection = TCPConnection.getTCPConnection(newIP, newPort, timeout);
		// On a null connection, key still holds the old-address key whose entry was removed above,
		// so the final get returns null.
		if (connection != null) {
			key = newIP + "_" + newPort;
			tcpConnections.put(key, connection);

			if (isFeedbackRequired) {

				// A new list replaces any list stored under this key, and the new reader receives
				// exactly this stored list.
				CopyOnWriteArrayList<Integer> devices = new CopyOnWriteArrayList<Integer>();
				devices.add(deviceId);
				feedbackDevices.put(newIP + newPort, devices);

				ReceiveTCPResponse tcpResponse = new ReceiveTCPResponse(feedbackDevices.get(newIP + newPort),
						connection.getConnectionSocket());
				Thread responseThread = new Thread(tcpResponse, "FeedbackThread-" + newIP + "-" + newPort);
				responseThread.start();
				FeedbackResponders.put(newIP + newPort, tcpResponse);
				FeedBackThreads.put(newIP + newPort, responseThread);
			}
		}

		// Returns the newly opened connection, or null when opening failed.
		return tcpConnections.get(key);
	}

	/**
	 * Close a server connection
	 * 
	 * @param Ip
	 *            The address of the server to remove
	 * @param port
	 *            the server port
	 */
	public synchronized void closeConnection(String Ip, int port) {

		// Does nothing if no connection is registered under ip + "_" + port. Any feedback entries
		// are only cleaned up when a connection exists.
		if (tcpConnections.containsKey(Ip + "_" + port)) {
			
			// Same stop, wait and interrupt sequence as in getTCPConnection, so the reader is shut
			// down before its socket is closed.
			if (FeedbackResponders.containsKey(Ip + port)) {
				
				ReceiveTCPResponse tcpResponse = FeedbackResponders.get(Ip + port);
				Thread feedBackThread = FeedBackThreads.get(Ip + port);
				if (tcpResponse != null) {
					tcpResponse.StopListner();
					try {
						Thread.sleep(200);
					} catch (InterruptedException exception) {
						exception.printStackTrace();
					}
					if (feedBackThread != null) {
						if (feedBackThread.isAlive())
							feedBackThread.interrupt();
					}
				}

				FeedbackResponders.remove(Ip + port);
				FeedBackThreads.remove(Ip + port);
				feedbackDevices.remove(Ip + port);
			}

			TCPConnection tcpConnection = tcpConnections.get(Ip + "_" + port);
			if (tcpConnection != null)
				tcpConnection.connectionClose();
			tcpConnections.remove(Ip + "_" + port);
		
		}
	}

	public TCPConnection getTCPListener(String IP, int port) {

		return null;
	}

}
