package com.melvirex.data.feedback;

import com.melvirex.datamanager.DataObjectModel;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Default;
import org.simpleframework.xml.DefaultType;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;

/**
 * Feedback definition holding optional volume and text feedback lists. The device, id and name
 * attributes are required. startsWith and endsWith may be absent.
 */
@Element(name = "DeviceFeedback")
@Default(DefaultType.FIELD)
public class DeviceFeedback extends DataObjectModel {
    @ElementList(entry = "DeviceVolumeFeedback", required = false, inline = true)
    protected List<DeviceVolumeFeedback> deviceVolumeFeedback;
    @ElementList(entry = "DeviceTextFeedback", required = false, inline = true)
    protected List<DeviceTextFeedback> deviceTextFeedback;
    /**
     * A numeric reference kept separate from this entry's own id. Both are required attributes.
     */
    @Attribute(name = "device", required = true)
    protected BigInteger device;
    /**
     * Optional attribute, so this is null when the XML omits it. The same holds for startsWith.
     */
    @Attribute(name = "endsWith", required = false)
    protected String endsWith;
    @Attribute(name = "id", required = true)
    protected BigInteger id;
    @Attribute(name = "name", required = true)
    protected String name;
    @Attribute(name = "startsWith", required = false)
    protected String startsWith;

    /**
     * Gets the value of the deviceVolumeFeedback property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside this object.
     * This is why there is not a <CODE>set</CODE> method for the deviceVolumeFeedback property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getDeviceVolumeFeedback().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link DeviceVolumeFeedback }
     * 
     * 
     */
    public List<DeviceVolumeFeedback> getDeviceVolumeFeedback() {
        // The list is created on first access, so callers never get null even when no
        // DeviceVolumeFeedback entries were parsed.
        if (deviceVolumeFeedback == null) {
            deviceVolumeFeedback = new ArrayList<DeviceVolumeFeedback>();
        }
        return this.deviceVolumeFeedback;
    }

    /**
     * Gets the value of the deviceTextFeedback property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside this object.
     * This is why there is not a <CODE>set</CODE> method for the deviceTextFeedback property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getDeviceTextFeedback().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link DeviceTextFeedback }
     * 
     * 
     */
    public List<DeviceTextFeedback> getDeviceTextFeedback() {
        // The list is created on first access, so callers never get null even when no
        // DeviceTextFeedback entries were parsed.
        if (deviceTextFeedback == null) {
            deviceTextFeedback = new ArrayList<DeviceTextFeedback>();
        }
        return this.deviceTextFeedback;
    }

    /**
     * Gets the value of the device property.
     * 
     * @return
     *     possible object is
     *     {@link BigInteger }
     *     
     */
    public BigInteger getDevice() {
        return device;
    }

    /**
     * Sets the value of the device property.
     * 
     * @param value
     *     allowed object is
     *     {@link BigInteger }
     *     
     */
    public void setDevice(BigInteger value) {
        this.device = value;
    }

    /**
     * Gets the value of the endsWith property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getEndsWith() {
        return endsWith;
    }

    /**
     * Sets the value of the endsWith property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setEndsWith(String value) {
        this.endsWith = value;
    }

    /**
     * Gets the value of the id property.
     * 
     * @return
     *     possible object is
     *     {@link BigInteger }
     *     
     */
    public BigInteger getId() {
        return id;
    }

    /**
     * Sets the value of the id property.
     * 
     * @param value
     *     allowed object is
     *     {@link BigInteger }
     *     
     */
    public void setId(BigInteger value) {
        this.id = value;
    }

    /**
     * Gets the value of the name property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the value of the name property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setName(String value) {
        this.name = value;
    }

    /**
     * Gets the value of the startsWith property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getStartsWith() {
        return startsWith;
    }

    /**
     * Sets the value of the startsWith property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setStartsWith(String value) {
        this.startsWith = value;
    }

    @Override
    public String getCategoryId() {
        // The category id comes from this entry's own id, not from device. A null id gives the
        // text "null", and an id of 5 gives "5".
        return String.valueOf(getId());
    }

    @Override
    public String getCategoryName() {
        // No category name is provided, so callers must accept null.
        return null;
    }

    @Override
    public boolean isHome() {
        // Always false, as is isHidden below.
        return false;
    }

    @Override
    public boolean isHidden() {
        return false;
    }
}
