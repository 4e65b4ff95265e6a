/*
 * Bundles a whole "GatewaysBackup" XML document holding one Gateways element and one Devices
 * element, so Simple XML serializes both configurations together. Like the other root documents,
 * it reports no category and is neither home nor hidden.
 */
package com.melvirex.data.gatewaybackup;

import com.melvirex.data.devices.Devices;
import com.melvirex.data.gateways.Gateways;
import com.melvirex.datamanager.DataObjectModel;

import org.simpleframework.xml.Default;
import org.simpleframework.xml.DefaultType;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Default(DefaultType.FIELD)
@Root(name="GatewaysBackup")
public class GatewaysBackup extends DataObjectModel {
	@Override
    public String getCategoryId() {
        return null;
    }

    @Override
    public String getCategoryName() {
        return null;
    }

    @Override
    public boolean isHome() {
        return false;
    }

    @Override
    public boolean isHidden(){
        return false;
    }

    /**
     * Both children are required, so reading a document that lacks either element fails rather
     * than leaving the field null.
     */
    @Element(name="Gateways", required=true)
	protected Gateways gateways;
	@Element(name="Devices", required=true)
	protected Devices devices;

	public Gateways getGateways() {
		return this.gateways;
	}

	public void setGateways(Gateways value) {
		this.gateways = value;
	}

	public Devices getDevices() {
		return this.devices;
	}

	public void setDevices(Devices value) {
		this.devices = value;
	}

}
