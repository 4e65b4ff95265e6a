/*
 * Binds a PageImages element to an optional inline list of BackgroundImage children. The getter
 * returns the field as it is, so it is null when the XML holds none and callers must check.
 */
package com.melvirex.data.panel;

import java.util.List;

import org.simpleframework.xml.Default;
import org.simpleframework.xml.DefaultType;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;

@Default(DefaultType.FIELD)
@Element(name="PageImages")
public class PageImages {

    @ElementList(entry="BackgroundImage", inline=true, required=false)
    protected List<BackgroundImage> backgroundImage;

    public List<BackgroundImage> getBackgroundImage() {
        return backgroundImage;
    }

    public void setBackgroundImage(List<BackgroundImage> backgroundImage) {
        this.backgroundImage = backgroundImage;
    }

}
