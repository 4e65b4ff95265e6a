package com.melvirex.data.feedback;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Default;
import org.simpleframework.xml.DefaultType;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;

/**
 * Named group of DeviceVolumeFeedbackCode entries. The name is required and the code list is
 * optional.
 */
@Element(name = "DeviceVolumeFeedback")
@Default(DefaultType.FIELD)
public class DeviceVolumeFeedback {

    @ElementList(entry = "DeviceVolumeFeedbackCode", required = false, inline = true)
    protected List<DeviceVolumeFeedbackCode> deviceVolumeFeedbackCode;
    @Attribute(name = "name", required = true)
    protected String name;

    /**
     * Gets the value of the deviceVolumeFeedbackCode property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside this object.
     * This is why there is not a <CODE>set</CODE> method for the deviceVolumeFeedbackCode property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getDeviceVolumeFeedbackCode().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link DeviceVolumeFeedbackCode }
     * 
     * 
     */
    public List<DeviceVolumeFeedbackCode> getDeviceVolumeFeedbackCode() {
        // The list is created on first access, so callers get an empty live list rather than null
        // when no codes were parsed.
        if (deviceVolumeFeedbackCode == null) {
            deviceVolumeFeedbackCode = new ArrayList<DeviceVolumeFeedbackCode>();
        }
        return this.deviceVolumeFeedbackCode;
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

}
