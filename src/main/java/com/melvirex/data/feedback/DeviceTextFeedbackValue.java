package com.melvirex.data.feedback;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Default;
import org.simpleframework.xml.DefaultType;
import org.simpleframework.xml.Element;

/**
 * One text feedback value. The name, replace and target attributes are all required, so parsing
 * fails if any is missing.
 */
@Element(name = "DeviceTextFeedbackValue")
@Default(DefaultType.FIELD)
public class DeviceTextFeedbackValue {

    @Attribute(name = "name", required = true)
    protected String name;
    /**
     * Stored exactly as read from the XML. This class neither checks nor applies the replace and
     * target strings.
     */
    @Attribute(name = "replace", required = true)
    protected String replace;
    @Attribute(name = "target", required = true)
    protected String target;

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
     * Gets the value of the replace property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getReplace() {
        return replace;
    }

    /**
     * Sets the value of the replace property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setReplace(String value) {
        this.replace = value;
    }

    /**
     * Gets the value of the target property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getTarget() {
        return target;
    }

    /**
     * Sets the value of the target property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setTarget(String value) {
        this.target = value;
    }

}
