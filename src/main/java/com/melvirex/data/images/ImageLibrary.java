/*
 * Describes an ImageLibrary element: an id, name, description, owner, theme and two flags, all
 * required attributes, plus its Image children. Images lists these libraries under its root, and
 * Simple XML binds every field directly.
 */
package com.melvirex.data.images;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Default;
import org.simpleframework.xml.DefaultType;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;

@Default(DefaultType.FIELD)
@Element(name="ImageLibrary")
public class ImageLibrary {
	@Attribute(name="id", required=true)
	protected BigInteger id;
	@Attribute(name="name", required=true)
	protected String name;
	@Attribute(name="description", required=true)
	protected String description;
	@Attribute(name="owner", required=true)
	protected String owner;
	/**
	 * The XML attribute user_defined maps to this camel-case field. Its accessors use the "is"
	 * prefix, as the shared flag's accessors do.
	 */
	@Attribute(name="user_defined", required=true)
	protected boolean userDefined;
	@Attribute(name="shared", required=true)
	protected boolean shared;
	@Attribute(name="theme", required=true)
	protected String theme;
	/**
	 * Required inline list: Image entries appear directly inside the library, and reading fails if
	 * none are found.
	 */
	@ElementList(entry="Image", inline=true, required=true)
	protected List<Image> image;

	/**
	 * Creates an empty list on the first call and returns that same instance afterwards, so images
	 * added through it are serialized.
	 */
	public List<Image> getImage() {
		if (image == null) {
			image = new ArrayList<Image>();
		}
		return this.image;
	}

	public String getDescription() {
		return this.description;
	}

	public void setDescription(String value) {
		this.description = value;
	}

	public BigInteger getId() {
		return this.id;
	}

	public void setId(BigInteger value) {
		this.id = value;
	}

	public String getName() {
		return this.name;
	}

	public void setName(String value) {
		this.name = value;
	}

	public String getOwner() {
		return this.owner;
	}

	public void setOwner(String value) {
		this.owner = value;
	}

	public boolean isShared() {
		return this.shared;
	}

	public void setShared(boolean value) {
		this.shared = value;
	}

	public String getTheme() {
		return this.theme;
	}

	public void setTheme(String value) {
		this.theme = value;
	}

	public boolean isUserDefined() {
		return this.userDefined;
	}

	public void setUserDefined(boolean value) {
		this.userDefined = value;
	}

}
