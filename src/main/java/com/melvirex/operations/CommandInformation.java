/*
 * Holds one step queued by ButtonThreadOperations: either a wait (delay true, with delayValue) or
 * a command with its code name, code type, recipient and repeat settings.
 */
package com.melvirex.operations;

public class CommandInformation 
{

	private int recpientID;
	
	private String codeName;
	
	private String codeType;
	
	private String recpientName;
	
	/**
	 * True marks a wait step; ButtonThreadOperations then fills only delayValue.
	 */
	private boolean delay;
	
	private double delayValue;
	
	/**
	 * Only a plain Button press takes this from the element's own setting; every other path sets
	 * it false.
	 */
	private boolean commandRepeat;
	
	private double repeatDelay;
	
	
	public int getRecpientID() {
		return recpientID;
	}

	public void setRecpientID(int recpientID) {
		this.recpientID = recpientID;
	}

	public String getCodeName() {
		return codeName;
	}

	public void setCodeName(String codeName) {
		this.codeName = codeName;
	}

	public String getCodeType() {
		return codeType;
	}

	public void setCodeType(String codeType) {
		this.codeType = codeType;
	}

	public String getRecpientName() {
		return recpientName;
	}

	public void setRecpientName(String recpientName) {
		this.recpientName = recpientName;
	}

	public boolean isDelay() {
		return delay;
	}

	public void setDelay(boolean delay) {
		this.delay = delay;
	}

	public double getDelayValue() {
		return delayValue;
	}

	public void setDelayValue(double delayValue) {
		this.delayValue = delayValue;
	}

	public boolean isCommandRepeat() {
		return commandRepeat;
	}

	public void setCommandRepeat(boolean commandRepeat) {
		this.commandRepeat = commandRepeat;
	}

	public double getRepeatDelay() {
		return repeatDelay;
	}

	public void setRepeatDelay(double repeatDelay) {
		this.repeatDelay = repeatDelay;
	}
	
}
