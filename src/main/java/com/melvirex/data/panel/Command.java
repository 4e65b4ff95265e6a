package com.melvirex.data.panel;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Default;
import org.simpleframework.xml.DefaultType;
import org.simpleframework.xml.Element;

/**
 * Maps one Command element. Code and Recipient are required child elements and name is a required
 * attribute, so reading fails if any is missing.
 */
@Default(DefaultType.FIELD)
@Element(name="Command")
public class Command {

    /**
     * Read as a child element named Code, not as an attribute.
     */
    @Element(name="Code", required=true)
    protected Code code;
    @Element(name="Recipient", required=true)
    protected Recipient recipient;
    @Attribute(name="name", required=true)
    protected String name;

    /**
     * 获取code属性的值。
     *
     * @return 可能为 {@link Code }
     *
     */
    public Code getCode() { return code; }
    
    /**
     * 设置code属性的值。
     *
     * @param value 允许对象是 {@link Code }
     *
     */
    public void setCode(Code value) { this.code = value; }

    /**
     * 获取recipient属性的值。
     *
     * @return 可能为 {@link Recipient }
     *
     */
    public Recipient getRecipient() { return recipient; }
    
    /**
     * 设置recipient属性的值。
     *
     * @param value 允许对象是 {@link Recipient }
     *
     */
    public void setRecipient(Recipient value) { this.recipient = value; }

    /**
     * 获取name属性的值。
     *
     * @return 可能为空的 {@link String }
     *
     */
    public String getName() { return name; }
    
    /**
     * 设置name属性的值。
     *
     * @param value 允许对象是 {@link String }
     *
     */
    public void setName(String value) { this.name = value; }

}
