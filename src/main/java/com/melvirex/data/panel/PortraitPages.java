package com.melvirex.data.panel;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Default;
import org.simpleframework.xml.DefaultType;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;

/**
 * Panel in portrait orientation with it’s pages.
 * 
 */
@Element(name = "PortraitPages")
@Default(DefaultType.FIELD)
public class PortraitPages {

	/**
	 * Page elements sit directly under PortraitPages with no wrapper element, and having none is
	 * allowed.
	 */
	@ElementList(inline = true, entry = "Page", required = false)
	protected List<Page> page;

	@Attribute(name = "lastPage", required = false)
	protected BigInteger lastPage;

	/**
	 * Gets the list of portrait pages, creating it if absent.
	 * 
	 * @return the page
	 */
	public List<Page> getPage() {
		// Created on first call, so callers get an empty list and never null. The stored list
		// itself is returned, so additions to it are kept.
		if (page == null) {
			page = new ArrayList<Page>();
		}
		return this.page;
	}

	/**
	 * Gets the value of the lastPage property.
	 * 
	 * @return possible object is {@link BigInteger }
	 * 
	 */
	public BigInteger getLastPage() {
		return lastPage;
	}

	/**
	 * Sets the value of the lastPage property.
	 * 
	 * @param value
	 *            allowed object is {@link BigInteger }
	 * 
	 */
	public void setLastPage(BigInteger value) {
		this.lastPage = value;
	}

}
