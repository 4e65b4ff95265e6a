/*
 * Models the "Feedbacks" XML root document as a list of DeviceFeedback entries that the Simple XML
 * framework reads and writes, binding every field because of the field-default annotation.
 */
package com.melvirex.data.feedbacks;

import com.melvirex.data.feedback.DeviceFeedback;
import com.melvirex.datamanager.DataObjectModel;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Default;
import org.simpleframework.xml.DefaultType;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Default(DefaultType.FIELD)
@Root(name="Feedbacks")
public class Feedbacks extends DataObjectModel {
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
     * Inline and optional: each DeviceFeedback child sits directly under the root, and when none
     * are present the field stays null until the getter runs.
     */
    @ElementList(entry="DeviceFeedback", inline=true, required=false)
	protected List<DeviceFeedback> deviceFeedback;

	/**
	 * Returns the live list, creating an empty one on the first call, so callers add entries
	 * through it since there is no setter.
	 */
	public List<DeviceFeedback> getDeviceFeedback() {
		if (deviceFeedback == null) {
			deviceFeedback = new ArrayList<DeviceFeedback>();
		}
		return this.deviceFeedback;
	}

}
