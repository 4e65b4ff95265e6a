/*
 * Describes one Gateway element: its name, address and port, plus an optional connection method,
 * delay, MAC address, HTTP credentials, wake-on-LAN flag and inline Output children. Simple XML
 * binds each field through its annotation. The name, ipAddress and ipPort attributes are required,
 * and the rest may be absent. Outputs are reached only through the lazy getter, which hands back
 * the live list.
 */
package com.melvirex.data.gateways;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Default;
import org.simpleframework.xml.DefaultType;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;

@Default(DefaultType.FIELD)
@Element(name="Gateway")
public class Gateway {
	@Attribute(name="name", required=true)
	protected String name;
	@Attribute(name="method", required=false)
	protected String method;
	@Attribute(name="connectionDelay", required=false)
	protected BigInteger connectionDelay;
	@Attribute(name="ipAddress", required=true)
	protected String ipAddress;
	/**
	 * The field is a boxed Integer so an unread object can report null; the int setter below
	 * autoboxes into it.
	 */
	@Attribute(name="ipPort", required=true)
	protected Integer ipPort;
	@Attribute(name="macAddress", required=false)
	protected String macAddress;
	@Attribute(name="httpUserName", required=false)
	protected String httpUserName;	
	@Attribute(name="httpPassword", required=false)
	protected String httpPassword;
	/**
	 * Because this is a primitive, a missing enableWOL attribute leaves the flag false.
	 */
	@Attribute(name="enableWOL", required=false)
	protected boolean enableWOL;
	/**
	 * Inline list: each Output sits straight under Gateway, and when none are present the field
	 * stays null until getOutput creates it.
	 */
	@ElementList(entry="Output", inline=true, required=false)
	protected List<Output> output;

	public String getHttpUserName() {
		return this.httpUserName;
	}

	public void setHttpUserName(String value) {
		this.httpUserName = value;
	}

	public String getHttpPassword() {
		return this.httpPassword;
	}

	public void setHttpPassword(String value) {
		this.httpPassword = value;
	}

	public String getMethod() {
		return this.method;
	}

	public void setMethod(String value) {
		this.method = value;
	}
	
	/**
	 * Creates an empty list on the first call and returns that same instance afterwards, so
	 * additions go straight into what is serialized.
	 */
	public List<Output> getOutput() {
		if (output == null) {
			output = new ArrayList<Output>();
		}
		return this.output;
	}

	public BigInteger getConnectionDelay() {
		return this.connectionDelay;
	}

	public void setConnectionDelay(BigInteger value) {
		this.connectionDelay = value;
	}

	public boolean getEnableWOL() {
		return enableWOL;
	}

	public void setEnableWOL(boolean value) {
		this.enableWOL = value;
	}

	public String getIpAddress() {
		return this.ipAddress;
	}

	public void setIpAddress(String value) {
		this.ipAddress = value;
	}

	/**
	 * Returns null when no port has been set or read.
	 */
	public Integer getIpPort() {
		return this.ipPort;
	}

	public void setIpPort(int iGateWayPort) {
		this.ipPort = iGateWayPort;
	}

	public String getMacAddress() {
		return this.macAddress;
	}

	public void setMacAddress(String value) {
		this.macAddress = value;
	}

	public String getName() {
		return this.name;
	}

	public void setName(String value) {
		this.name = value;
	}

}
