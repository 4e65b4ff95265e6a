/*
 * Binds a Motion element: a required name and toggle flag, optional x, y and z decimal values, and
 * an ordered list of Command and Delay actions. The Simple XML framework reads and writes the
 * fields directly, and the accessors expose them to the rest of the program.
 */
package com.melvirex.data.panel;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Default;
import org.simpleframework.xml.DefaultType;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.ElementListUnion;

@Default(DefaultType.FIELD)
@Element(name="Motion")
public class Motion {

    /**
     * toggle and name are required, so a Motion missing either fails to parse.
     */
    @Attribute(name="toggle", required=true)
    protected boolean toggle;
    @Attribute(name="name", required=true)
    protected String name;
    /**
     * x, y and z are each optional, so any one of them may be null after parsing and callers must
     * check each separately. A null optional attribute is left out when the element is written.
     */
    @Attribute(name="x", required=false)
    protected BigDecimal x;
    @Attribute(name="y", required=false)
    protected BigDecimal y;
    @Attribute(name="z", required=false)
    protected BigDecimal z;
    @ElementListUnion({
        @ElementList(entry="Command", type=Command.class, inline=true, required=false),
        @ElementList(entry="Delay", type=Delay.class, inline=true, required=false)
    })
    protected List<Object> commandOrDelay;

    /**
     * 获取commandOrDelay属性的值。
     *
     */
    public List<Object> getCommandOrDelay() {
        // Creates an empty list on the first call, so a Motion without actions returns a mutable
        // list rather than null.
        if (commandOrDelay == null) {
            commandOrDelay = new ArrayList<Object>();
        }
        return this.commandOrDelay;
    }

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
     * 获取toggle属性的值。
     *
     */
    public boolean getToggle() { return toggle; }
    
    /**
     * 设置toggle属性的值。
     *
     */
    public void setToggle(boolean value) { this.toggle = value; }
    
    /**
     * 获取x属性的值。
     *
     */
    public BigDecimal getX() { return x; }

    /**
     * 设置x属性的值。
     *
     */
    public void setX(BigDecimal value) { this.x = value; }

    /**
     * 获取y属性的值。
     *
     */
    public BigDecimal getY() { return y; }

    /**
     * 设置y属性的值。
     *
     */
    public void setY(BigDecimal value) { this.y = value; }
    
    /**
     * 获取z属性的值。
     *
     */
    public BigDecimal getZ() { return z; }

    /**
     * 设置z属性的值。
     *
     */
    public void setZ(BigDecimal value) { this.z = value; }
}
