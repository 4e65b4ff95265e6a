/*
 * Plays one macro on its own thread. It steps through a list of commands and delays in order,
 * resolves each command to a code of the recipient device and sends it through the gateway that
 * serves that device. When the last command is flagged to repeat, the list replays after a repeat
 * delay until setRunStatus(false) is seen at the top of a pass; otherwise the thread ends after
 * one pass.
 */
package com.melvirex.operations;

import android.content.Context;

import com.melvirex.activity.InitApplication;
import com.melvirex.activity.R;
import com.melvirex.activity.StartApplicationLaunch;
import com.melvirex.data.device.Device;
import com.melvirex.gatewaytypes.GatewayConnection;
import com.melvirex.paging.GatewayConnectThread;

import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class MacroListener implements Runnable{

	/**
	 * Read only at the start of each pass, so clearing it lets the current pass finish before the
	 * thread stops.
	 */
	private boolean flag;
	
	Context context;
	
	static int count = 0;
	
	boolean initial;
	
	String threadName = "";
	
	boolean repetable = false;
	
	CopyOnWriteArrayList<CommandInformation> commandList = null;
	
	public MacroListener(Context context, CopyOnWriteArrayList<CommandInformation> commands, String threadName){
	
		this.context = context;
		
		this.commandList = commands;
		
		this.threadName = threadName;		
	}
	
	
	public void setRunStatus(boolean flag){
		
		this.flag = flag;
	}
	
	
	public void run(){
		
		try{
			
			while(flag){
			
				boolean isRepetable = false;
				
				CommandInformation commandInfo = null;
				
				boolean isDelay = false;
				
				// Becomes true once any entry is a delay and then stays true. For [command, delay,
				// command] it ends true, which drops the 200 ms gap between commands below.
				for(int i = 0; i < commandList.size(); i++){
					
					if(!isDelay && !commandList.get(i).isDelay()){
						
						isDelay = false;
						
					}else{
						
						isDelay = true;
						
					}				
				}
				
				for(int i = 0; i < commandList.size(); i++){
					
					commandInfo = commandList.get(i);
					
					if(commandInfo.isDelay()){
						
						isDelay = true;
						
						Thread.sleep((long) (commandInfo.getDelayValue()*1000));
						
					}else{
						
						if(commandInfo.getRecpientID() != 0){
							
							int recpientID = commandInfo.getRecpientID();
							
							// Shows indicator 10 when the recipient's gateway isn't connected and
							// 11 when it is; the command is sent in both cases.
							if(!getRecepientConnectionStatus(recpientID)){
								
								StartApplicationLaunch.changeCommandImgeUsingThread(10);
								 
							}else{
							
								StartApplicationLaunch.changeCommandImgeUsingThread(11);
								
							}
						
							String codeType = commandInfo.getCodeType();
							
							String codeName = commandInfo.getCodeName();
							
							isRepetable = commandInfo.isCommandRepeat();
							
							encapsulateSendCommand(recpientID, codeType, codeName);
							
							// Fixed 200 ms spacing between commands, used only when the list has
							// no delays.
							if(!isDelay)
							
								Thread.sleep(200);
							
						}
					
					}
				}
				
				// isRepetable holds the last command's repeat flag, and commandInfo holds the last
				// entry, so those two decide whether the list replays and how long it waits first.
				if(!isRepetable) return;
				
				if(!(commandInfo == null) && commandInfo.getRepeatDelay() != 0)
				
					Thread.sleep((long) (commandInfo.getRepeatDelay()*1000));
			}
			
		}catch(Exception e){
			
			// Any exception, including an interrupt during a sleep, is printed and ends the
			// thread.
			e.printStackTrace();
			
		}	
	}
	
	
	/**
	 * True only when a connector is registered for the recipient and its status equals connected,
	 * ignoring case.
	 */
	private boolean getRecepientConnectionStatus(int recepientID){
	
		boolean connection = false; 
		
		if(InitApplication.gatewayConnections.containsKey(recepientID)){
			
			GatewayConnectThread gatewayConnector = InitApplication.gatewayConnections.get(recepientID);
			
			if(gatewayConnector != null){
				
				if(gatewayConnector.getGatewayConnection().getConnectionStatus().equalsIgnoreCase("connected"))
					
					connection = true;
			}
		}
		
		return connection;
	}
	
	
	/**
	 * Picks the first gateway in gatewayConnectionCollection whose device list holds the
	 * recipient; the search stops there, so gateway still refers to it afterwards. The device
	 * model is fetched from dataManager with the file name device<id>.xml. The code is then found
	 * by type and by name, both ignoring case, converted with its repetition count and sent with
	 * 100 as the last argument. If no gateway or no code matches, nothing is sent.
	 */
	private void encapsulateSendCommand(int recpientID, String codeType, String codeName){
		
		GatewayConnection gateway = null;
		
		boolean recpientIDFound = false;
		
		Set<String> connection = InitApplication.gatewayConnectionCollection.keySet();
		
		Iterator<String> iterator = connection.iterator();
	
		while(iterator.hasNext() && recpientIDFound == false){
			
			gateway = InitApplication.gatewayConnectionCollection.get(iterator.next());
			
			List<Integer> gatewayDevices = gateway.getGetwayDevices();
			
			if(gatewayDevices != null){
				
				for (int i = 0; i < gatewayDevices.size(); i++) {
					
					if(gatewayDevices.get(i).intValue() == recpientID){
						
						recpientIDFound = true;
						
						break;
						
					}
				}
			}
		}
		
		if(recpientIDFound){
		
			String deviceString = context.getResources().getString(R.string.irule_device);
			
			String recpientIdString = String.valueOf(recpientID).toString();
	
			String deviceFile = "device"+recpientIdString+".xml";
			
			Device device = (Device) InitApplication.dataManager.getDataObjectModelById(recpientIdString, deviceString, deviceFile);
			
			// Reused from here on to mark that the code was found, which ends the outer type loop.
			recpientIDFound = false;
			
			String command = null;
			
			int repetition = 1;
			
			for (int k = 0; k < device.getCodesType().size(); k++) {
				
				if(device.getCodesType().get(k).getName().equalsIgnoreCase(codeType)){
					
					for (int l = 0; l < device.getCodesType().get(k).getCode().size(); l++) {
						
						if(device.getCodesType().get(k).getCode().get(l).getName().equalsIgnoreCase(codeName)){
							
							repetition = device.getCodesType().get(k).getCode().get(l).getRepetition().intValue();
							
							command = device.getCodesType().get(k).getCode().get(l).getContent();
							
							recpientIDFound = true;
							
							break;
						}
					}
				}				
				
				if(recpientIDFound) break;
			}			
			
			if(command != null){					
				
				byte[] convertedcommand = ConvertCodetoGC.getConvertCommand(command, codeType, repetition);
				
				gateway.sendData(String.valueOf(recpientID), convertedcommand, 100);
			}
			
		}
	}
}
