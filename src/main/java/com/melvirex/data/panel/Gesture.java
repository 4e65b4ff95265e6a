/*
 * Binds a Gesture element through the Simple XML framework, field by field: a required name and
 * toggle flag, plus an ordered mix of Command and Delay children.
 */
package com.melvirex.data.panel;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Default;
import org.simpleframework.xml.DefaultType;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.ElementListUnion;

@Default(DefaultType.FIELD)
@Element(name="Gesture")
public class Gesture {

    /**
     * toggle is required here, unlike the optional toggle on Button and Label, so a Gesture
     * without it fails to parse.
     */
    @Attribute(name="toggle", required=true)
    protected boolean toggle;
    @ElementListUnion({
        @ElementList(entry="Command", type=Command.class, inline=true, required=false),
        @ElementList(entry="Delay", type=Delay.class, inline=true, required=false)
    })
    protected List<Object> commandOrDelay;
    @Attribute(name="name", required=true)
    protected String name;

    /**
     * 获取commandOrDelay属性的值。
     *
     */
    public List<Object> getCommandOrDelay() {
        // Lazily creates the action list, so an element with no Command or Delay children yields
        // an empty, mutable list instead of null.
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

}
