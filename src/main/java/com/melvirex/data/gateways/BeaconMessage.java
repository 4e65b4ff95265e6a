/*
 * Holds the four required attributes of a BeaconMessage element: an IP address, a port, and a
 * minimum and maximum interval. Simple XML binds them by field, and GatewayType holds an optional
 * instance.
 */
package com.melvirex.data.gateways;

import java.math.BigInteger;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Default;
import org.simpleframework.xml.DefaultType;
import org.simpleframework.xml.Element;

@Default(DefaultType.FIELD)
@Element(name="BeaconMessage")
public class BeaconMessage {
	@Attribute(name="ipAddress", required=true)
	protected String ipAddress;
	/**
	 * Port and intervals parse into BigInteger, which takes any whole number the attribute text
	 * holds, with no size limit and no conversion to a narrower type.
	 */
	@Attribute(name="ipPort", required=true)
	protected BigInteger ipPort;
	@Attribute(name="minInterval", required=true)
	protected BigInteger minInterval;
	@Attribute(name="maxInterval", required=true)
	protected BigInteger maxInterval;

	public String getIpAddress() {
		return this.ipAddress;
	}

	public void setIpAddress(String value) {
		this.ipAddress = value;
	}

	public BigInteger getIpPort() {
		return this.ipPort;
	}

	public void setIpPort(BigInteger value) {
		this.ipPort = value;
	}

	public BigInteger getMinInterval() {
		return this.minInterval;
	}

	public void setMinInterval(BigInteger value) {
		this.minInterval = value;
	}

	public BigInteger getMaxInterval() {
		return this.maxInterval;
	}

	public void setMaxInterval(BigInteger value) {
		this.maxInterval = value;
	}

}
