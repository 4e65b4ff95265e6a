/*
 * Models a Label element: a text item placed on the page grid with font, size, colour and
 * alignment. Like a button, it also carries an ordered Command and Delay action list and repeat,
 * toggle and push-release flags. The Simple XML framework fills the fields directly from
 * attributes and inline children, and the accessors serve the rest of the program. Most attributes
 * are required, so a Label missing any of them is rejected during parsing, while toggle and
 * pushRelease may be omitted.
 */
package com.melvirex.data.panel;

import java.math.BigDecimal;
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
@Element(name="Label")
public class Label {
    
    /**
     * Grid placement and size use BigInteger. Converting with intValue keeps only the low 32 bits,
     * so oversized values wrap rather than fail.
     */
    @Attribute(name="row", required=true)
    protected BigInteger row;
    @Attribute(name="column", required=true)
    protected BigInteger column;
    @Attribute(name="width", required=true)
    protected BigInteger width;
    @Attribute(name="height", required=true)
    protected BigInteger height;
    /**
     * font, textColor and textAlignment are kept as raw strings exactly as written in the XML, and
     * nothing in this class checks their format.
     */
    @Attribute(name="font", required=true)
    protected String font;
    @Attribute(name="fontBold", required=true)
    protected boolean fontBold;
    /**
     * fontSize is a required BigInteger attribute, so it must be written as a whole number; a
     * value such as 12.5 does not fit this type.
     */
    @Attribute(name="fontSize", required=true)
    protected BigInteger fontSize;
    @Attribute(name="textColor", required=true)
    protected String textColor;
    @Attribute(name="name", required=true)
    protected String name;
    @Attribute(name="textAlignment", required=true)
    protected String textAlignment;
    @Attribute(name="repeatable", required=true)
    protected boolean repeatable;
    /**
     * pushRelease and toggle are optional. When the attribute is absent the primitive keeps false,
     * which cannot be told apart from an explicit false.
     */
    @Attribute(name="pushRelease", required=false)
    protected boolean pushRelease;
    @Attribute(name="repeatDelay", required=true)
    protected BigDecimal repeatDelay;
    @Attribute(name="toggle", required=false)
    protected boolean toggle;
    /**
     * Command and Delay children merge into one list in document order, so their relative sequence
     * survives a read and write.
     */
    @ElementListUnion({
            @ElementList(entry="Command", type=Command.class, inline=true, required=false),
            @ElementList(entry="Delay", type=Delay.class, inline=true, required=false)
    })
    protected List<Object> commandOrDelay;

    public boolean isPushRelease() {
        return pushRelease;
    }

    public void setPushRelease(boolean pushRelease) {
        this.pushRelease = pushRelease;
    }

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
        // Creates an empty list on first use when no actions were read. Callers must add to this
        // returned list, as there is no setter for it.
        if (commandOrDelay == null) {
            commandOrDelay = new ArrayList<Object>();
        }
        return this.commandOrDelay;
    }

    /**
     * 获取font属性的值。
     *
     */
    public String getFont() { return font; }

    /**
     * 设置font属性的值。
     *
     */
    public void setFont(String value) { this.font = value; }

    /**
     * 获取fontBold属性的值。
     *
     */
    public boolean getFontBold() { return fontBold; }

    /**
     * 设置fontBold属性的值。
     *
     */
    public void setFontBold(boolean value) { this.fontBold = value; }

    /**
     * 获取fontSize属性的值。
     *
     */
    public BigInteger getFontSize() { return fontSize; }

    /**
     * 设置fontSize属性的值。
     *
     */
    public void setFontSize(BigInteger value) { this.fontSize = value; }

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
     * 获取repeatDelay属性的值。
     *
     */
    public BigDecimal getRepeatDelay() { return repeatDelay; }

    /**
     * 设置repeatDelay属性的值。
     *
     */
    public void setRepeatDelay(BigDecimal value) { this.repeatDelay = value; }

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
     * 获取textAlignment属性的值。
     *
     */
    public String getTextAlignment() { return textAlignment; }

    /**
     * 设置textAlignment属性的值。
     *
     */
    public void setTextAlignment(String value) { this.textAlignment = value; }

    /**
     * 获取textColor属性的值。
     *
     */
    public String getTextColor() { return textColor; }

    /**
     * 设置textColor属性的值。
     *
     */
    public void setTextColor(String value) { this.textColor = value; }

    /**
     * This class uses both getter styles for booleans: repeatable, toggle and pushRelease use isX,
     * while fontBold uses getFontBold.
     */
    public boolean isRepeatable() {
        return repeatable;
    }

    public void setRepeatable(boolean repeatable) {
        this.repeatable = repeatable;
    }

    public boolean isToggle() {
        return toggle;
    }

    public void setToggle(boolean toggle) {
        this.toggle = toggle;
    }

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
