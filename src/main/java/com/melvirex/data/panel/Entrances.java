/*
 * Wraps the Entrances element as an optional inline list of AutoEnter entries. getAutoEnter builds
 * an empty list when none were read, so callers never receive null and can add entries directly.
 */
package com.melvirex.data.panel;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Default;
import org.simpleframework.xml.DefaultType;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;

@Default(DefaultType.FIELD)
@Element(name="Entrances")
public class Entrances {

    @ElementList(entry="AutoEnter", inline=true, required=false)
    protected List<AutoEnter> autoEnter;

    /**
     * 获取autoEnter属性的值。
     *
     */
    public List<AutoEnter> getAutoEnter() {
        if (autoEnter == null) {
            autoEnter = new ArrayList<AutoEnter>();
        }
        return this.autoEnter;
    }

}
