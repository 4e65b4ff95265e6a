/*
 * Runs touch-triggered command lists on one long-lived thread. Other code puts a list into
 * commandList and a status into commandControlStatus under the same key, then notifies on the
 * shared lock object. On waking, and while commandList is not empty, the thread removes keys
 * marked cmdDone and runs keys marked cmdStart after marking them cmdProcess. A running list
 * replays while its commands repeat and its status stays cmdProcess; when it ends, both of its
 * entries are removed.
 */
package com.melvirex.operations;

import android.content.Context;
import android.graphics.Color;

import com.melvirex.activity.InitApplication;
import com.melvirex.activity.R;
import com.melvirex.activity.SimpleGestureFilter;
import com.melvirex.activity.StartApplicationLaunch;
import com.melvirex.data.device.Device;
import com.melvirex.gatewaytypes.GatewayConnection;
import com.melvirex.paging.GatewayConnectThread;

import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class TouchListener implements Runnable
{
	Object objectlock;

	Context context;

	static int count = 0;

	boolean initial;

	String threadName = "";

	boolean repetable = false;

	/**
	 * False while blocked in wait and true while a batch is processed; getRunStatus exposes it.
	 */
	boolean isRunning = false;

	ConcurrentHashMap<String, CopyOnWriteArrayList<CommandInformation>> commandList = null;

	ConcurrentHashMap<String, String> commandControlStatus = null;

	public TouchListener(Object objectlock,
			Context context,
			ConcurrentHashMap<String, CopyOnWriteArrayList<CommandInformation>> commands, 
			ConcurrentHashMap<String, String> commandControlStatus, 
			String threadName)
	{
		this.objectlock = objectlock;
		this.context = context;
		this.commandList = commands;
		this.commandControlStatus = commandControlStatus;
		this.threadName = threadName;
	}

	public void setRepetable(boolean repFalg)
	{
		this.repetable = repFalg;
	}

	public boolean getRunStatus()
	{

		return isRunning;
	}

	public void run()
	{

		// The outer loop goes back to waiting after a caught exception, so one failed batch
		// doesn't end the thread.
		while (true)
		{
			try
			{
				while (true)
				{

					// The monitor is held for the whole batch, sleeps included, and is released
					// only inside wait, so other code that synchronizes on objectlock blocks until
					// commandList has emptied.
					synchronized (objectlock)
					{

						isRunning = false;

						objectlock.wait();

						isRunning = true;

						// A wake-up with nothing queued goes straight back to waiting.
						if (commandList.size() == 0)
							continue;

						while (commandList.size() != 0)
						{

							Set<String> keys = commandControlStatus.keySet();

							Iterator<String> cmdItr = keys.iterator();

							// The ConcurrentHashMap key iterator tolerates the removals made
							// inside this loop.
							while (cmdItr.hasNext())
							{

								String cmdIndex = cmdItr.next();

								String commandStatus = commandControlStatus.get(cmdIndex);
								
								if (commandStatus != null && commandStatus.equalsIgnoreCase("cmdDone"))
								{

									commandControlStatus.remove(cmdIndex);

									commandList.remove(cmdIndex);

									continue;

								}
								else
								{

									if (commandStatus != null && commandStatus.equalsIgnoreCase("cmdStart"))
									{
										
										commandControlStatus.replace(cmdIndex, "cmdProcess");
										
										boolean isRepetable = true;

										// Leaves the loop once another thread changes this key's
										// status away from cmdProcess or removes it.
										while ("cmdProcess".equalsIgnoreCase(commandControlStatus.get(cmdIndex)))
										{

											CopyOnWriteArrayList<CommandInformation> commandInfoList = commandList.get(cmdIndex);

											double repeatDelay = 0;

											if (commandInfoList == null)	break;
											
											boolean isDelay = false;

											// Ends true when any entry is a delay, which
											// suppresses the 200 ms gap below.
											for (int i = 0; i < commandInfoList.size(); i++)
											{

												if (!isDelay && !commandInfoList.get(i).isDelay())	isDelay = false;
												else isDelay = true;
											}

											for (int i = 0; i < commandInfoList.size(); i++)
											{
												
												CommandInformation commandInfo = commandInfoList.get(i);
											
												// Set for other code while this entry runs, and
												// reset to 0 once the key is finished.
												InitApplication.currentRecepient = commandInfo.getRecpientID();
												
												// Converted to milliseconds; after the pass it holds
												// the last entry's repeat delay, which is slept
												// before the list replays.
												repeatDelay = (commandInfo.getRepeatDelay()*1000);

												if (commandInfo.isDelay())
												{
													isDelay = true;

													Thread.sleep((long) (commandInfo.getDelayValue()*1000));

												}
												else
												{

													if (commandInfo.getRecpientID() != 0)
													{

														int recpientID = commandInfo.getRecpientID();

														String codeType = commandInfo.getCodeType();

														String codeName = commandInfo.getCodeName();

														isRepetable = commandInfo.isCommandRepeat();
														
														// Shows indicator 11 for a single button press and
														// otherwise passes the int value of Color.GREEN.
														if(SimpleGestureFilter.singleButtonPress){
															
															StartApplicationLaunch.changeCommandImgeUsingThread(11);
															
														}else{
															
															StartApplicationLaunch.changeCommandImgeUsingThread(Color.GREEN);
															
														}
														
														encapsulateSendCommand(recpientID, codeType, codeName);

														// 200 ms spacing only for a non-repeating list that
														// has no delays.
														if (!isRepetable && !isDelay)

															Thread.sleep(200);

													}

												}

											}

											// isRepetable reflects the last command in the list.
											if (!isRepetable)	break;
											
											Thread.sleep((long) repeatDelay);
											
											// Stops the replay when the status entry was removed
											// during the sleep.
											if (commandControlStatus.get(cmdIndex) == null)	break;								
										
										}									
										
										InitApplication.currentRecepient = 0;										
										
										commandList.remove(cmdIndex);
										
										commandControlStatus.remove(cmdIndex);
									}
								}
							}
						}
					}
				}

			}
			catch (Exception e)
			{
				e.printStackTrace();
				
				// Any caught failure, including an interrupt, discards every queued list and
				// status before the thread returns to waiting.
				commandList.clear();
				
				commandControlStatus.clear();
			}
		}
	}

	/**
	 * Sends only when a connector is registered for the recipient in gatewayConnections and
	 * reports connected. The device model is fetched from dataManager with the file name
	 * device<id>.xml, and the code is found by type and then by name, ignoring case. It is
	 * converted with its repetition count and sent with 100 as the last argument; if no code
	 * matches, nothing is sent.
	 */
	private void encapsulateSendCommand(int recpientID, String codeType, String codeName)
	{

		if (InitApplication.gatewayConnections.containsKey(recpientID))
		{

			GatewayConnectThread gatewayConnector = InitApplication.gatewayConnections.get(recpientID);

			if (gatewayConnector != null)
			{

				GatewayConnection gateway = gatewayConnector.getGatewayConnection();

				if (gateway.getConnectionStatus().equalsIgnoreCase("connected"))
				{

					String deviceString = context.getResources().getString(R.string.irule_device);

					String recpientIdString = String.valueOf(recpientID).toString();

					String deviceFile = "device"+recpientIdString+".xml";

					Device device = (Device) InitApplication.dataManager.getDataObjectModelById(recpientIdString, deviceString, deviceFile);

					String command = null;

					int repetition = 1;

					boolean isFound = false;

					for (int k = 0; k < device.getCodesType().size(); k++)
					{

						if (device.getCodesType().get(k).getName().equalsIgnoreCase(codeType))
						{

							for (int l = 0; l < device.getCodesType().get(k).getCode().size(); l++)
							{

								if (device.getCodesType().get(k).getCode().get(l).getName().equalsIgnoreCase(codeName))
								{
									
									repetition = device.getCodesType().get(k).getCode().get(l).getRepetition().intValue();

									command = device.getCodesType().get(k).getCode().get(l).getContent();

									isFound = true;

									break;

								}
							}
						}

						if (isFound)	break;				
					}

					if (command != null)
					{
						byte[] convertedcommand = ConvertCodetoGC.getConvertCommand(command, codeType, repetition);
	
						gateway.sendData(String.valueOf(recpientID).toString(), convertedcommand, 100);
					}

				}
			}
		}
	}
}
