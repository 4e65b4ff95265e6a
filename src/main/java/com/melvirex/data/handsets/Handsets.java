/*
 * Root "Handsets" document listing Handset entries for Simple XML. It reports no category and is
 * neither home nor hidden.
 */
package com.melvirex.data.handsets;

import com.melvirex.datamanager.DataObjectModel;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Default;
import org.simpleframework.xml.DefaultType;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Default(DefaultType.FIELD)
@Root(name="Handsets")
public class Handsets extends DataObjectModel {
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
    public boolean isHidden(){
        return false;
    }

    /**
     * Required inline list: reading fails when no Handset child is present.
     */
    @ElementList(entry="Handset", inline=true, required=true)
	protected List<Handset> handset;

	/**
	 * Creates an empty list on the first call and returns the live instance afterwards.
	 */
	public List<Handset> getHandset() {
		if (handset == null) {
			handset = new ArrayList<Handset>();
		}
		return this.handset;
	}

}
