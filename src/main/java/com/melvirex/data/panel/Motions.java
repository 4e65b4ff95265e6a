/*
 * Holds the Motion children of a Motions element as a required inline list. The getter creates an
 * empty list if none is set, so code can build one in memory and fill it.
 */
package com.melvirex.data.panel;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Default;
import org.simpleframework.xml.DefaultType;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;

@Default(DefaultType.FIELD)
@Element(name="Motions")
public class Motions {

    @ElementList(entry="Motion", inline=true, required=true)
    protected List<Motion> motion;
    
    /**
     * 获取motion属性的值。
     *
     */
    public List<Motion> getMotion() {
        if (motion == null) {
            motion = new ArrayList<Motion>();
        }
        return this.motion;
    }

}
