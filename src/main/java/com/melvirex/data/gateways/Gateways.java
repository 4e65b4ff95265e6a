/*
 * Root "Gateways" document: a list of GatewayType entries, each carrying its Gateway children,
 * which Simple XML reads and writes. Its overrides report no category and mark it neither home nor
 * hidden.
 */
package com.melvirex.data.gateways;

import com.melvirex.datamanager.DataObjectModel;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Default;
import org.simpleframework.xml.DefaultType;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Default(DefaultType.FIELD)
@Root(name="Gateways")
public class Gateways extends DataObjectModel {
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
     * Required inline list, so reading fails when no GatewayType child is present; getGatewayType
     * still creates an empty list on demand for objects built in code.
     */
    @ElementList(entry="GatewayType", inline=true, required=true)
	protected List<GatewayType> gatewayType;

	public List<GatewayType> getGatewayType() {
		if (gatewayType == null) {
			gatewayType = new ArrayList<GatewayType>();
		}
		return this.gatewayType;
	}

}
