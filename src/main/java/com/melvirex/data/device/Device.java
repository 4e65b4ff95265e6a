package com.melvirex.data.device;

import com.melvirex.datamanager.DataObjectModel;

import java.io.Serializable;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Default;
import org.simpleframework.xml.DefaultType;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * Root Device element. All five attributes are required, and unlike the other lists in these
 * files, the CodesType list is marked required as well.
 */
@Root(name = "Device")
@Default(DefaultType.FIELD)
public class Device extends DataObjectModel implements Serializable {
    @ElementList(entry = "CodesType", required = true, inline = true)
    protected List<CodesType> codesType;
    @Attribute(name = "id", required = true)
    protected BigInteger id;
    @Attribute(name = "model", required = true)
    protected String model;
    @Attribute(name = "name", required = true)
    protected String name;
    @Attribute(name = "vendor", required = true)
    protected String vendor;
    /**
     * A primitive, so a Device built in code reads as false until setFixed is called.
     */
    @Attribute(name = "fixed", required = true)
    protected boolean fixed;

    /**
     * The no-argument constructor lets the XML serializer create instances before it fills the
     * fields.
     */
    public Device(){

    }

    /**
     * Gets the value of the codesType property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside this object.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getCodesType().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link CodesType }
     * 
     * 
     */
    public List<CodesType> getCodesType() {
        // The list is created on first access, so callers always get a non-null live list.
        if (codesType == null) {
            codesType = new ArrayList<CodesType>();
        }
        return this.codesType;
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
     * Gets the value of the model property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getModel() {
        return model;
    }

    /**
     * Sets the value of the model property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setModel(String value) {
        this.model = value;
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
     * @return the fixed
     */
    public boolean isFixed() {
        return fixed;
    }

    /**
     * @param fixed the fixed to set
     */
    public void setFixed(boolean fixed) {
        this.fixed = fixed;
    }

    /**
     * @param codesType the codesType to set
     */
    public void setCodesType(List<CodesType> codesType) {
        // Replaces the list reference outright. If null is passed, the next getCodesType call
        // starts a new empty list.
        this.codesType = codesType;
    }

    /**
     * @return the vendor
     */
    public String getVendor() {
        return vendor;
    }

    /**
     * @param value the vendor to set
     */
    public void setVendor(String value) {
        this.vendor = value;
    }

    @Override
    public String getCategoryId() {
        // String.valueOf turns a null id into the text "null" rather than null. An id of 12 gives
        // "12".
        return String.valueOf(getId());
    }

    @Override
    public String getCategoryName() {
        // This model has no category name, so callers must accept null.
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
