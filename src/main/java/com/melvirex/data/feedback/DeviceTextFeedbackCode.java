package com.melvirex.data.feedback;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Default;
import org.simpleframework.xml.DefaultType;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;

/**
 * One text feedback code. The name, prefix and suffix attributes and the inline list of
 * DeviceTextFeedbackValue entries are all required in the XML.
 */
@Element(name = "DeviceTextFeedbackCode")
@Default(DefaultType.FIELD)
public class DeviceTextFeedbackCode {

    @Attribute(name = "name", required = true)
    protected String name;
    @Attribute(name = "prefix", required = true)
    protected String prefix;
    @Attribute(name = "suffix", required = true)
    protected String suffix;
    @ElementList(entry = "DeviceTextFeedbackValue", required = true, inline = true)
    protected List<DeviceTextFeedbackValue> deviceTextFeedbackValue;
    /**
     * An optional primitive attribute, so it stays false when the XML omits it.
     */
    @Attribute(name = "status", required = false)
    protected boolean status;

    /**
     * Gets the value of the deviceTextFeedbackValue property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside this object.
     * This is why there is not a <CODE>set</CODE> method for the deviceTextFeedbackValue property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getDeviceTextFeedbackValue().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link DeviceTextFeedbackValue }
     * 
     * 
     */
    public List<DeviceTextFeedbackValue> getDeviceTextFeedbackValue() {
        // The list is required in the XML, but objects built in code start with none. Creating it
        // here keeps the getter from returning null.
        if (deviceTextFeedbackValue == null) {
            deviceTextFeedbackValue = new ArrayList<DeviceTextFeedbackValue>();
        }
        return this.deviceTextFeedbackValue;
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
     * Gets the value of the prefix property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getPrefix() {
        return prefix;
    }

    /**
     * Sets the value of the prefix property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setPrefix(String value) {
        this.prefix = value;
    }

    /**
     * Gets the value of the suffix property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getSuffix() {
        return suffix;
    }

    /**
     * Sets the value of the suffix property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setSuffix(String value) {
        this.suffix = value;
    }

    /**
     * @return the status
     */
    public boolean getStatus() {
        return status;
    }

    /**
     * @param status the status to set
     */
    public void setStatus(boolean status) {
        this.status = status;
    }

}
