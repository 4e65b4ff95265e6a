/*
 * Root "Images" document holding ImageLibrary entries, each with its Image children, for Simple
 * XML. Its overrides report no category and mark it neither home nor hidden.
 */
package com.melvirex.data.images;

import com.melvirex.datamanager.DataObjectModel;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Default;
import org.simpleframework.xml.DefaultType;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Default(DefaultType.FIELD)
@Root(name="Images")
public class Images extends DataObjectModel {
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
     * Required inline list: reading fails when no ImageLibrary child is present.
     */
    @ElementList(entry="ImageLibrary", inline=true, required=true)
	protected List<ImageLibrary> imageLibrary;

	/**
	 * Lazily creates the list and returns the live instance for callers to fill.
	 */
	public List<ImageLibrary> getImageLibrary() {
		if (imageLibrary == null) {
			imageLibrary = new ArrayList<ImageLibrary>();
		}
		return this.imageLibrary;
	}

}
