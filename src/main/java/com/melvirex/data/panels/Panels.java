/*
 * Panels is an XML-mapped root holding a list of Panel entries; it reports no category id, so the
 * data manager caches it under its class name alone.
 */
package com.melvirex.data.panels;

import com.melvirex.datamanager.DataObjectModel;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Default;
import org.simpleframework.xml.DefaultType;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Default(DefaultType.FIELD)
@Root(name="Panels")
public class Panels extends DataObjectModel{

	@ElementList(inline=true, entry="Panel", required=false)
	protected List<Panel> panel;

	/**
	 * Returns an empty list rather than null when the XML had no Panel elements.
	 */
	public List<Panel> getPanel() {
		if (panel == null) {
			panel = new ArrayList<Panel>();
		}
		return this.panel;
	}

	@Override
	public String getCategoryId() {
		return null;
	}

	@Override
	public String getCategoryName() {
		return null;
	}

	@Override
	public boolean isHome() {
		return false;
	}

	@Override
	public boolean isHidden() {
		return false;
	}
}
