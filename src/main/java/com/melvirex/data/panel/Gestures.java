/*
 * Holds the Gesture children of a Gestures element as a required inline list. The getter still
 * guards against null, so code that builds one in memory gets an empty list to fill.
 */
package com.melvirex.data.panel;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Default;
import org.simpleframework.xml.DefaultType;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;

@Default(DefaultType.FIELD)
@Element(name="Gestures")
public class Gestures {

    @ElementList(entry="Gesture", inline=true, required=true)
    protected List<Gesture> gesture;
    
    /**
     * 获取gesture属性的值。
     *
     */
    public List<Gesture> getGesture() {
        if (gesture == null) {
            gesture = new ArrayList<Gesture>();
        }
        return this.gesture;
    }

}
