package com.melvirex.data.device;

import java.io.Serializable;
import java.math.BigInteger;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Default;
import org.simpleframework.xml.DefaultType;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Text;

/**
 * XML Code element. The name and repetition attributes are required, so parsing fails without
 * them. The text body is optional.
 */
@Element(name = "Code")
@Default(DefaultType.FIELD)
public class Code implements Serializable {

    @Attribute(name = "name", required = true)
    protected String name;
    /**
     * Held as a BigInteger, so a repetition count of any size parses without overflow.
     */
    @Attribute(name = "repetition", required = true)
    protected BigInteger repetition;
    /**
     * Stays null when the element has no text, so callers of getContent must allow for null.
     */
    @Text(required = false)
    protected String content;

    /**
     * Gets the value of the content property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getContent() {
        return content;
    }

    /**
     * Sets the value of the content property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setContent(String value) {
        this.content = value;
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
     * Gets the value of the repetition property.
     * 
     * @return
     *     possible object is
     *     {@link BigInteger }
     *     
     */
    public BigInteger getRepetition() {
        return repetition;
    }

    /**
     * Sets the value of the repetition property.
     * 
     * @param value
     *     allowed object is
     *     {@link BigInteger }
     *     
     */
    public void setRepetition(BigInteger value) {
        this.repetition = value;
    }

}
