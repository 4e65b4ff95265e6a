/*
 * Maps a Url element with Simple XML; name is its only attribute and is optional.
 */
package com.melvirex.settings;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Default;
import org.simpleframework.xml.DefaultType;
import org.simpleframework.xml.Element;

@Default(DefaultType.FIELD)
@Element(name = "Url")
public class Url {
    @Attribute(name = "name", required = false)
    protected String name;

}
