/*
 * Describes one Button element of a page for the Simple XML framework: its grid position and size,
 * the image it shows, its name, three behaviour flags and the ordered Command and Delay actions
 * attached to it. The framework fills the fields directly on read and emits them on write, and the
 * getters and setters serve the rest of the program. The action list is created lazily, so code
 * that reads or builds a button works on the same list instance the framework serializes.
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
@Element(name="Button")
public class Button {

    /**
     * row, column, width and height are required whole-number attributes held as BigInteger, so
     * large values parse without overflow. BigInteger.intValue keeps only the low 32 bits, so a
     * caller converting them must stay within int range.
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
    /**
     * repeatable is required, but toggle and pushRelease are optional. A missing optional flag
     * leaves the primitive field at its default of false, which cannot be told apart from an
     * explicit false.
     */
    @Attribute(name="repeatable", required=true)
    protected boolean repeatable;
    @Attribute(name="toggle", required=false)
    protected boolean toggle;
    @Attribute(name="pushRelease", required=false)
    protected boolean pushRelease;
    @Attribute(name="name", required=true)
    protected String name;
    /**
     * repeatDelay is a required decimal attribute. It is kept as BigDecimal so its written scale
     * is preserved, for example 0.50 stays 0.50 rather than becoming 0.5.
     */
    @Attribute(name="repeatDelay", required=true)
    protected BigDecimal repeatDelay;
    /**
     * Command and Delay children share one list in document order, so steps such as Command,
     * Delay, Command stay in sequence.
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
     * Returns the live list, creating an empty one if the element had no Command or Delay
     * children. With no setter, additions made through this list are what gets serialized.
     */
    public List<Object> getCommandOrDelay() {
        if (commandOrDelay == null) {
            commandOrDelay = new ArrayList<Object>();
        }
        return this.commandOrDelay;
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
     * 获取height属性的值。
     *
     * @return 可能为 {@link BigInteger }
     *
     */
    public BigInteger getHeight() {
        return height;
    }

    /**
     * 设置height属性的值。
     *
     * @param value 允许对象是 {@link BigInteger }
     *
     */
    public void setHeight(BigInteger value) {
        this.height = value;
    }

    /**
     * 获取imageId属性的值。
     *
     * @return 可能为 {@link BigInteger }
     *
     */
    public BigInteger getImageId() {
        return imageId;
    }

    /**
     * 设置imageId属性的值。
     *
     * @param value 允许对象是 {@link BigInteger }
     *
     */
    public void setImageId(BigInteger value) {
        this.imageId = value;
    }

    /**
     * 获取imageName属性的值。
     *
     * @return 可能为空的 {@link String }
     *
     */
    public String getImageName() {
        return imageName;
    }

    /**
     * 设置imageName属性的值。
     *
     * @param value 允许对象是 {@link String }
     *
     */
    public void setImageName(String value) {
        this.imageName = value;
    }

    /**
     * 获取name属性的值。
     *
     * @return 可能为空的 {@link String }
     *
     */
    public String getName() {
        return name;
    }

    /**
     * 设置name属性的值。
     *
     * @param value 允许对象是 {@link String }
     *
     */
    public void setName(String value) {
        this.name = value;
    }

    public BigDecimal getRepeatDelay() {
        return repeatDelay;
    }

    public void setRepeatDelay(BigDecimal value) {
        this.repeatDelay = value;
    }

    /**
     * 获取row属性的值。
     *
     * @return 可能为 {@link BigInteger }
     *
     */
    public BigInteger getRow() {
        return row;
    }

    /**
     * 设置row属性的值。
     *
     * @param value 允许对象是 {@link BigInteger }
     *
     */
    public void setRow(BigInteger value) {
        this.row = value;
    }

    /**
     * 获取width属性的值。
     *
     * @return 可能为 {@link BigInteger }
     *
     */
    public BigInteger getWidth() {
        return width;
    }

    /**
     * 设置width属性的值。
     *
     * @param value 允许对象是 {@link BigInteger }
     *
     */
    public void setWidth(BigInteger value) {
        this.width = value;
    }

}
