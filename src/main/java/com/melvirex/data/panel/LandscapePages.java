/*
 * Binds a LandscapePages element: an optional inline list of Page children and an optional
 * lastPage number.
 */
package com.melvirex.data.panel;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Default;
import org.simpleframework.xml.DefaultType;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;

@Default(DefaultType.FIELD)
@Element(name="LandscapePages")
public class LandscapePages {

    @ElementList(entry="Page", inline=true, required=false)
    protected List<Page> page;
    /**
     * lastPage is optional, so it is null when the attribute is missing, and callers must check
     * before using it.
     */
    @Attribute(name="lastPage", required=false)
    protected BigInteger lastPage;

    /**
     * 获取page属性的值。
     *
     */
    public List<Page> getPage() {
        // Returns an empty, mutable list instead of null when no Page children were read.
        if (page == null) {
            page = new ArrayList<Page>();
        }
        return this.page;
    }
    
    /**
     * 获取lastPage属性的值。
     *
     * @return 可能为 {@link BigInteger }
     *
     */
    public BigInteger getLastPage() {
        return lastPage;
    }

    /**
     * 设置lastPage属性的值。
     *
     * @param value 允许对象是 {@link BigInteger }
     *
     */
    public void setLastPage(BigInteger value) {
        this.lastPage = value;
    }
}
