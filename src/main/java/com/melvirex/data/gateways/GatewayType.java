/*
 * Groups Gateway entries under a named GatewayType element that has a required fixed flag and an
 * optional BeaconMessage. Gateways keeps a list of these.
 */
package com.melvirex.data.gateways;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Default;
import org.simpleframework.xml.DefaultType;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;

@Default(DefaultType.FIELD)
@Element(name="GatewayType")
public class GatewayType {
	@Attribute(name="name", required=true)
	protected String name;
	@Attribute(name="fixed", required=true)
	protected boolean fixed;
	/**
	 * Optional inline list: entries are direct children, and the field is null until they are read
	 * or requested.
	 */
	@ElementList(entry="Gateway", inline=true, required=false)
	protected List<Gateway> gateway;
	/**
	 * Optional, so getBeaconMessage returns null when the element is absent.
	 */
	@Element(name="BeaconMessage", required=false)
	protected BeaconMessage beaconMessage;

	public BeaconMessage getBeaconMessage() {
		return this.beaconMessage;
	}

	public void setBeaconMessage(BeaconMessage value) {
		this.beaconMessage = value;
	}

	/**
	 * Lazily creates the list and returns the live instance, so adding to it changes what is
	 * written.
	 */
	public List<Gateway> getGateway() {
		if (gateway == null) {
			gateway = new ArrayList<Gateway>();
		}
		return this.gateway;
	}

	public boolean getFixed() {
		return this.fixed;
	}

	public void setFixed(boolean value) {
		this.fixed = value;
	}

	public String getName() {
		return this.name;
	}

	public void setName(String value) {
		this.name = value;
	}

}
