package com.melvirex.data.devices;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Default;
import org.simpleframework.xml.DefaultType;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;

/**
 * Ordered sequence of DataElement entries. The list is inline, so the entries sit directly under
 * Path.
 */
@Element(name = "Path")
@Default(DefaultType.FIELD)
public class Path {

    @ElementList(entry = "DataElement", required = false, inline = true)
    protected List<DataElement> dataElement;

    /**
     * Gets the value of the dataElement property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside this object.
     * This is why there is not a <CODE>set</CODE> method for the dataElement property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getDataElement().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link DataElement }
     * 
     * 
     */
    public List<DataElement> getDataElement() {
        // The list is created on first access, so an absent or empty Path still yields a non-null
        // live list.
        if (dataElement == null) {
            dataElement = new ArrayList<DataElement>();
        }
        return this.dataElement;
    }

}
