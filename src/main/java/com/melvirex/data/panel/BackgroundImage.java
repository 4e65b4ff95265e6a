package com.melvirex.data.panel;

import java.math.BigInteger;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Default;
import org.simpleframework.xml.DefaultType;
import org.simpleframework.xml.Element;

/**
 * Maps a BackgroundImage element. Every attribute except zorder is required, so an element lacking
 * any of them fails to read.
 */
@Default(DefaultType.FIELD)
@Element(name="BackgroundImage")
public class BackgroundImage {

    /**
     * Grid position and size are whole numbers of any size, and no range is checked here, so zero
     * or negative values pass through.
     */
    @Attribute(name="column", required=true)
    protected BigInteger column;
    /**
     * imageId and imageName are both required and stored separately, and nothing here keeps them
     * consistent with each other.
     */
    @Attribute(name="imageId", required=true)
    protected BigInteger imageId;
    @Attribute(name="imageName", required=true)
    protected String imageName;
    @Attribute(name="name", required=true)
    protected String name;
    @Attribute(name="row", required=true)
    protected BigInteger row;
    @Attribute(name="width", required=true)
    protected BigInteger width;
    @Attribute(name="height", required=true)
    protected BigInteger height;
    /**
     * Optional, so this stays null when the attribute is absent and no default value is filled in.
     */
    @Attribute(name="zorder", required=false)
    protected BigInteger zorder;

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
     * May return null, unlike the required attributes of an element that was read.
     */
    public BigInteger getZorder() {
        return zorder;
    }

    public void setZorder(BigInteger value) {
        this.zorder = value;
    }

}
