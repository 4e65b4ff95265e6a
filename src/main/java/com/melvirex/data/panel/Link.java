/*
 * Describes a Link element placed on a page: its grid position, size and image, a target given by
 * panelName, pageType and pageNumber, and an ordered list of Command and Delay actions. The Simple
 * XML framework binds each field directly to its attribute or inline child element. Every
 * attribute is required, so an element missing any of them fails to parse. The getters and setters
 * only copy values, and nothing here resolves the target to an actual panel or page.
 */
package com.melvirex.data.panel;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Default;
import org.simpleframework.xml.DefaultType;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.ElementListUnion;

@Default(DefaultType.FIELD)
@Element(name="Link")
public class Link {

    /**
     * Position and size are BigInteger attributes, so the XML values must be whole numbers.
     * Converting with intValue keeps only the low 32 bits.
     */
    @Attribute(name="row", required=true)
    protected BigInteger row;
    @Attribute(name="column", required=true)
    protected BigInteger column;
    @Attribute(name="width", required=true)
    protected BigInteger width;
    @Attribute(name="height", required=true)
    protected BigInteger height;
    @Attribute(name="imageId", required=true)
    protected BigInteger imageId;
    @Attribute(name="imageName", required=true)
    protected String imageName;
    @Attribute(name="name", required=true)
    protected String name;
    /**
     * pageType, panelName and pageNumber together name the destination as plain values. They are
     * not checked against existing panels or pages when read.
     */
    @Attribute(name="pageType", required=true)
    protected String pageType;
    @Attribute(name="panelName", required=true)
    protected String panelName;
    @Attribute(name="pageNumber", required=true)
    protected BigInteger pageNumber;
    /**
     * Command and Delay children are kept in one list in the order they appear in the XML.
     */
    @ElementListUnion({
            @ElementList(entry="Command", type=Command.class, inline=true, required=false),
            @ElementList(entry="Delay", type=Delay.class, inline=true, required=false)
    })
    protected List<Object> commandOrDelay;
    

    /**
     * 获取column属性的值。
     *
     * @return 可能为 {@link BigInteger }
     *
     */
    public BigInteger getColumn() {
        return column;
    }

    /**
     * 设置column属性的值。
     *
     * @param value 允许对象是 {@link BigInteger }
     *
     */
    public void setColumn(BigInteger value) {
        this.column = value;
    }

    /**
     * 获取commandOrDelay属性的值。
     *
     */
    public List<Object> getCommandOrDelay() {
        // Builds an empty list on the first call when the element had no actions, so callers never
        // see null and can add items that will then be written out.
        if (commandOrDelay == null) {
            commandOrDelay = new ArrayList<Object>();
        }
        return this.commandOrDelay;
    }

    /**
     * 获取height属性的值。
     *
     */
    public BigInteger getHeight() { return height; }

    /**
     * 设置height属性的值。
     *
     */
    public void setHeight(BigInteger value) { this.height = value; }

    /**
     * 获取imageId属性的值。
     *
     */
    public BigInteger getImageId() { return imageId; }

    /**
     * 设置imageId属性的值。
     *
     */
    public void setImageId(BigInteger value) { this.imageId = value; }

    /**
     * 获取imageName属性的值。
     *
     */
    public String getImageName() { return imageName; }
    
    /**
     * 设置imageName属性的值。
     *
     */
    public void setImageName(String value) { this.imageName = value; }

    /**
     * 获取name属性的值。
     *
     */
    public String getName() { return name; }

    /**
     * 设置name属性的值。
     *
     */
    public void setName(String value) { this.name = value; }

    /**
     * 获取pageNumber属性的值。
     *
     */
    public BigInteger getPageNumber() { return pageNumber; }

    /**
     * 设置pageNumber属性的值。
     *
     */
    public void setPageNumber(BigInteger value) { this.pageNumber = value; }

    /**
     * 获取pageType属性的值。
     *
     */
    public String getPageType() { return pageType; }

    /**
     * 设置pageType属性的值。
     *
     */
    public void setPageType(String value) { this.pageType = value; }

    /**
     * 获取panelName属性的值。
     *
     */
    public String getPanelName() { return panelName; }

    /**
     * 设置panelName属性的值。
     *
     */
    public void setPanelName(String value) { this.panelName = value; }

    /**
     * 获取row属性的值。
     *
     */
    public BigInteger getRow() { return row; }

    /**
     * 设置row属性的值。
     *
     */
    public void setRow(BigInteger value) { this.row = value; }

    /**
     * 获取width属性的值。
     *
     */
    public BigInteger getWidth() { return width; }

    /**
     * 设置width属性的值。
     *
     */
    public void setWidth(BigInteger value) { this.width = value; }

}
