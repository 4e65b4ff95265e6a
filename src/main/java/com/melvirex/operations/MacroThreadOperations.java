/*
 * Turns the command and delay items of an AutoEnter or Gesture panel object into
 * CommandInformation lists and starts a new MacroListener thread for each call. AutoEnter commands
 * carry the entry's repeat flag and repeat interval. A repeating listener is stored under the
 * entry name plus panel id, so stopCommandListener can end it later. Gesture commands never
 * repeat; a toggling gesture sends one command per call, in rotation, tracked in toggleIndex.
 */
package com.melvirex.operations;

import android.content.Context;

import com.melvirex.data.panel.AutoEnter;
import com.melvirex.data.panel.Command;
import com.melvirex.data.panel.Delay;
import com.melvirex.data.panel.Gesture;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class MacroThreadOperations {
	
	Context context = null;;
	
	/**
	 * Index of the last command sent for a toggling gesture, keyed by gesture name plus panel id;
	 * it holds at most one key, because adding a new key clears the map first.
	 */
	ConcurrentHashMap<String, Integer> toggleIndex = new ConcurrentHashMap<String, Integer>();
	
	Object object;
	
	TouchListener listener = null;
	
	boolean isNotify = false;
	
	 boolean controlPressStatus = false;
	
	/**
	 * Repeating AutoEnter listeners keyed by entry name plus panel id; an entry stays after it is
	 * stopped, and a later start with the same key replaces it.
	 */
	ConcurrentHashMap<String, MacroListener> commandList = new ConcurrentHashMap<String, MacroListener>();
	
	public MacroThreadOperations(Context context){
		
		this.context = context;		
	}	
	
	/**
	 * Only AutoEnter objects build a key; anything else looks up an empty name. Stopping only
	 * clears the listener's flag, so its current pass still runs to the end.
	 */
	public void stopCommandListener(int panelId, Object viewObject){
		
		String name = "";
		
		if(commandList.size() == 0) return;
		
		if(viewObject instanceof AutoEnter){
			
			name = ((AutoEnter) viewObject).getName() + panelId;
		}

		if(commandList.containsKey(name)){
			
			commandList.get(name).setRunStatus(false);
		
		}		
	}
	
	/**
	 * Synchronized, so two concurrent calls can't interleave their reads and updates of
	 * toggleIndex.
	 */
	public synchronized void startCommandListner(int panelId, Object viewObject){
		
		if(viewObject instanceof AutoEnter){
		
			AutoEnter entrance = (AutoEnter) viewObject;
			
			if(entrance.getCommandOrDelay() == null || entrance.getCommandOrDelay().size() == 0) return;
			
			CopyOnWriteArrayList<CommandInformation> cmdInfo = new CopyOnWriteArrayList<CommandInformation>();
			
			boolean isRepetable = false;
			
			for (int i = 0; i < entrance.getCommandOrDelay().size(); i++) {
				
				Object object = entrance.getCommandOrDelay().get(i);
				
				if(object instanceof Command){
					
					CommandInformation commandInformation = new CommandInformation();
					
					commandInformation.setCodeName(((Command) object).getCode().getName());
					
					commandInformation.setCodeType(((Command) object).getCode().getType());
					
					commandInformation.setRecpientID(((Command) object).getRecipient().getId().intValue());

					commandInformation.setRecpientName(((Command) object).getRecipient().getName());

					commandInformation.setDelay(false);
					
					isRepetable = entrance.isRepeatable();
					
					commandInformation.setCommandRepeat(isRepetable);
					
					commandInformation.setRepeatDelay(entrance.getRepeatEvery().doubleValue());
					
					cmdInfo.add(commandInformation);
					
				}else if(object instanceof Delay){
					
					CommandInformation commandInformation = new CommandInformation();
					
					commandInformation.setDelay(true);
					
					commandInformation.setDelayValue(((Delay) object).getValue().doubleValue());
					
					cmdInfo.add(commandInformation);
			
				}
			}
			
			MacroListener listener = new MacroListener(context, cmdInfo, "MacroThread - " + entrance.getName());
			
			listener.setRunStatus(true);
			
			Thread macro = new Thread(listener, "MacroThread - " + entrance.getName());
			
			macro.start();				
			
			// Non-repeating listeners end after one pass and need no handle; isRepetable stays
			// false when the list holds only delays.
			if(isRepetable){
			
				commandList.put(entrance.getName()+panelId, listener);
			}				
			
		}else if(viewObject instanceof Gesture){
			
			Gesture gesture = (Gesture) viewObject;
		
			if(gesture.getCommandOrDelay() == null || gesture.getCommandOrDelay().size() == 0) return;
			
			CopyOnWriteArrayList<CommandInformation> cmdInfo = new CopyOnWriteArrayList<CommandInformation>();
			
			String name = gesture.getName() + panelId;
			
			for (int i = 0; i < gesture.getCommandOrDelay().size(); i++) {
				
				Object object = gesture.getCommandOrDelay().get(i);
				
				if(object instanceof Command){
					
					CommandInformation commandInformation = new CommandInformation();
					
					commandInformation.setCodeName(((Command)object).getCode().getName());
					
					commandInformation.setCodeType(((Command)object).getCode().getType());
					
					commandInformation.setRecpientID(((Command)object).getRecipient().getId().intValue());
					
					commandInformation.setRecpientName(((Command)object).getRecipient().getName());

					commandInformation.setDelay(false);
					
					commandInformation.setCommandRepeat(false);
					
					// Example with items [C0, D1, C2, C3]. The first call sends [C0]. The second
					// call skips C0 because commands follow it, adds D1 and sends [D1, C2]. The
					// third sends [D1, C3]. The fourth finds no command after index 3, wraps and
					// sends [C0]. Delays before the chosen command are kept, even ones that come
					// before earlier commands.
					if(gesture.getToggle()){
						
						if(!toggleIndex.containsKey(name)){
							
							// Starting a different toggling gesture or panel drops every other
							// gesture's position, so returning to that gesture restarts at its
							// first command.
							toggleIndex.clear();
							
							toggleIndex.put(name, i);
							
							cmdInfo.add(commandInformation);
							
							break;
						
						}else{
							
							int nextToggle = toggleIndex.get(name);
							
							if(i > nextToggle){
					
								toggleIndex.replace(name, i);
							
								cmdInfo.add(commandInformation);
							
								break;
							
							}else{
								
								// Wraps once no command follows the last one sent; delays after it don't count.
								if(gesture.getCommandOrDelay().subList(nextToggle+1, gesture.getCommandOrDelay().size()).stream().noneMatch(o -> o instanceof Command)){
							
									toggleIndex.replace(name, i);
									
									cmdInfo.add(commandInformation);
									
									break;									
								}
							}
						}
						
					}else{
						
						// Without toggle, every command and delay is queued and the whole gesture
						// plays once.
						cmdInfo.add(commandInformation);
						
					}
					
				}else if(object instanceof Delay){
					
					CommandInformation commandInformation = new CommandInformation();
					
					commandInformation.setDelay(true);
					
					commandInformation.setDelayValue(((Delay) object).getValue().doubleValue());
					
					cmdInfo.add(commandInformation);
					
				}
			}
			
			MacroListener listener = new MacroListener(context, cmdInfo, "MacroThread - " + gesture.getName());
			
			listener.setRunStatus(true);
			
			Thread macro = new Thread(listener, "MacroThread - " + gesture.getName());
			
			macro.start();
		}
	}
}
