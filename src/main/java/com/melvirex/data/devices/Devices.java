package com.melvirex.data.devices;

import com.melvirex.datamanager.DataObjectModel;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Default;
import org.simpleframework.xml.DefaultType;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * Root Devices element. The device list is optional, so a document with no entries parses to an
 * empty list.
 */
@Root(name = "Devices")
@Default(DefaultType.FIELD)
public class Devices extends DataObjectModel {
    @ElementList(entry = "Device", required = false, inline=true)
    protected List<Device> device;

    public Devices(){

    }

    /**
     * Gets the value of the device property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside this object.
     * This is why there is not a <CODE>set</CODE> method for the device property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getDevice().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link Device }
     * 
     * 
     */
    public List<Device> getDevice() {
        // The list is created on first access, so callers never get null. The returned list is
        // live.
        if (device == null) {
            device = new ArrayList<Device>();
        }
        return this.device;
    }

    @Override
    public String getCategoryId() {
        // Returns no category id, unlike com.melvirex.data.device.Device, which derives one from its
        // id.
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
    public boolean isHidden() {
        return false;
    }
}
