package com.melvirex.data.feedback;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Default;
import org.simpleframework.xml.DefaultType;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;

/**
 * Named group of DeviceTextFeedbackCode entries. The name is required and the code list is
 * optional.
 */
@Element(name = "DeviceTextFeedback")
@Default(DefaultType.FIELD)
public class DeviceTextFeedback {

    @Attribute(name = "name", required = true)
    protected String name;
    @ElementList(entry = "DeviceTextFeedbackCode", required = false, inline = true)
    protected List<DeviceTextFeedbackCode> deviceTextFeedbackCode;

    /**
     * Gets the value of the deviceTextFeedbackCode property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside this object.
     * This is why there is not a <CODE>set</CODE> method for the deviceTextFeedbackCode property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getDeviceTextFeedbackCode().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link DeviceTextFeedbackCode }
     * 
     * 
     */
    public List<DeviceTextFeedbackCode> getDeviceTextFeedbackCode() {
        // The list is created on first access, so callers get an empty live list rather than null
        // when no codes were parsed.
        if (deviceTextFeedbackCode == null) {
            deviceTextFeedbackCode = new ArrayList<DeviceTextFeedbackCode>();
        }
        return this.deviceTextFeedbackCode;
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
