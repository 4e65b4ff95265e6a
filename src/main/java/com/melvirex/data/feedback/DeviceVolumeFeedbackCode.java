package com.melvirex.data.feedback;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Default;
import org.simpleframework.xml.DefaultType;
import org.simpleframework.xml.Element;

/**
 * One volume feedback code. Unlike the text code, it holds a single DeviceVolumeFeedbackValue
 * rather than a list.
 */
@Element(name = "DeviceVolumeFeedbackCode")
@Default(DefaultType.FIELD)
public class DeviceVolumeFeedbackCode {

    /**
     * Required in the XML, so parsed objects always have it. An object built in code returns null
     * until setDeviceVolumeFeedbackValue is called.
     */
    @Element(name = "DeviceVolumeFeedbackValue", required = true)
    protected DeviceVolumeFeedbackValue deviceVolumeFeedbackValue;
    @Attribute(name = "name", required = true)
    protected String name;
    @Attribute(name = "prefix", required = true)
    protected String prefix;
    @Attribute(name = "suffix", required = true)
    protected String suffix;
    /**
     * An optional primitive attribute, so it stays false when the XML omits it.
     */
    @Attribute(name = "status", required = false)
    protected boolean status;

    /**
     * Gets the value of the deviceVolumeFeedbackValue property.
     * 
     * @return
     *     possible object is
     *     {@link DeviceVolumeFeedbackValue }
     *     
     */
    public DeviceVolumeFeedbackValue getDeviceVolumeFeedbackValue() {
        return deviceVolumeFeedbackValue;
    }

    /**
     * Sets the value of the deviceVolumeFeedbackValue property.
     * 
     * @param value
     *     allowed object is
     *     {@link DeviceVolumeFeedbackValue }
     *     
     */
    public void setDeviceVolumeFeedbackValue(DeviceVolumeFeedbackValue value) {
        this.deviceVolumeFeedbackValue = value;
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
