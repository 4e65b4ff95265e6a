/*
 * Maps the Urls element as a list of Url entries written inline, without an extra wrapper element.
 */
package com.melvirex.settings;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Default;
import org.simpleframework.xml.DefaultType;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;

@Default(DefaultType.FIELD)
@Element(name = "Urls")
public class Urls {
    /**
     * Each Url entry sits directly under the Urls element.
     */
    @ElementList(entry = "Url", inline = true, required = false)
    protected List<Url> url;

    public void setUrl(ArrayList<Url> List) {
		// Stores the given list object itself, so later changes to it show through getUrl.
		this.url = List;
	}

    /**
     * Returns the live list of urls, creating an empty one when none is set.
     */
    public List<Url> getUrl() {
        // Lazily creates the list, so getUrl never returns null.
        if (url == null) {
            url = new ArrayList<Url>();
        }
        return this.url;
    }

}
