/*
 * Maps one AutoEnter XML element to a bean through the Simple XML framework: a name, a repeat
 * flag, a BigDecimal repeat interval and an ordered run of Command and Delay children. Because of
 * @Default(DefaultType.FIELD), the framework binds the fields themselves and does not go through
 * the accessors.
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
@Element(name="AutoEnter")
public class AutoEnter {

    /**
     * Each attribute marked required=true must be present, or the framework rejects the element
     * while parsing.
     */
    @Attribute(name="repeatable", required=true)
    protected boolean repeatable;
    @Attribute(name="name", required=true)
    protected String name;
    @Attribute(name="repeatEvery", required=true)
    protected BigDecimal repeatEvery;
    /**
     * Command and Delay children go into one list in the order they appear, so a run such as
     * Command, Delay, Command keeps its interleaving. Items must be Command or Delay instances to
     * be written back out.
     */
    @ElementListUnion({
            @ElementList(entry="Command", type=Command.class, inline=true, required=false),
            @ElementList(entry="Delay", type=Delay.class, inline=true, required=false)
    })
    protected List<Object> commandOrDelay;

    public boolean isRepeatable() {
        return repeatable;
    }

    public void setRepeatable(boolean repeatable) {
        this.repeatable = repeatable;
    }

    /**
     * Creates the list on first access when no child elements were read, so callers get an empty
     * live list they can add to. There is no setter, so this is the only way to fill it.
     */
    public List<Object> getCommandOrDelay() {
        if (commandOrDelay == null) {
            commandOrDelay = new ArrayList<Object>();
        }
        return this.commandOrDelay;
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

    public void setName(String value) {
        this.name = value;
    }
    
    public BigDecimal getRepeatEvery() {
        return repeatEvery;
    }

    public void setRepeatEvery(BigDecimal value) {
        this.repeatEvery = value;
    }

}
