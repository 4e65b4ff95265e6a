/*
 * Models a Page element: its name, grid dimensions, home flag, motion and gesture switches and
 * entrance value. It also holds inline lists of buttons, labels, links, URLs, volume and text
 * feedback items, and an optional PageImages block. The Simple XML framework fills the fields from
 * the XML. The parent Panel reference is excluded from serialization and must be set separately
 * through setParentPanel. Only the button list is created on demand; the other lists stay null
 * when the XML has no such children.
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
import org.simpleframework.xml.Transient;

@Default(DefaultType.FIELD)
@Element(name="Page")
public class Page {

    @Attribute(name="name", required=true)
    protected String name;
    /**
     * The XML attribute is is_home while the field is isHome, so the accessors are getIsHome and
     * setIsHome.
     */
    @Attribute(name="is_home", required=true)
    protected boolean isHome;
    /**
     * numberOfColumns and numberOfRows are required whole-number attributes, and a page missing
     * either is rejected.
     */
    @Attribute(name="number_of_columns", required=true)
    protected BigInteger numberOfColumns;
    @Attribute(name="number_of_rows", required=true)
    protected BigInteger numberOfRows;
    @Attribute(name="enable_motions", required=true)
    protected boolean enableMotions;
    @Attribute(name="enable_gestures", required=true)
    protected boolean enableGestures;
    /**
     * entrance is a required string attribute kept exactly as written, and nothing in this class
     * links it to an Entrances element.
     */
    @Attribute(name="entrance", required=true)
    protected String entrance;
    /**
     * Each inline list is optional. With no matching children, the field stays null after parsing.
     */
    @ElementList(entry="Button", inline=true, required=false)
    protected List<Button> button;
    @ElementList(entry="Label", inline=true, required=false)
    protected List<Label> label;
    @ElementList(entry="Link", inline=true, required=false)
    protected List<Link> link;
    @ElementList(entry="URL", inline=true, required=false)
    protected List<URL> url;
    @ElementList(entry="VolumeFeedback", inline=true, required=false)
    protected List<VolumeFeedback> volumeFeedback;
    @ElementList(entry="TextFeedback", inline=true, required=false)
    protected List<TextFeedback> textFeedback;
    /**
     * pageImages is null when the page has no PageImages child.
     */
    @Element(name="PageImages", required=false)
    protected PageImages pageImages;

    @Transient
    private Panel parent;
    
    /**
     * Unlike getButton, this and the other list getters return the field as it is. That is null
     * when the XML had no such children, so callers must check for null.
     */
    public List<Label> getLabel() {
        return label;
    }

    public void setLabel(List<Label> label) {
        this.label = label;
    }
    
    public List<Link> getLink() {
        return link;
    }

    public void setLink(List<Link> link) {
        this.link = link;
    }

    public List<URL> getUrl() {
        return url;
    }

    public void setUrl(List<URL> url) {
        this.url = url;
    }

    public List<VolumeFeedback> getVolumeFeedback() {
        return volumeFeedback;
    }

    public void setVolumeFeedback(List<VolumeFeedback> volumeFeedback) {
        this.volumeFeedback = volumeFeedback;
    }

    public List<TextFeedback> getTextFeedback() {
        return textFeedback;
    }

    public void setTextFeedback(List<TextFeedback> textFeedback) {
        this.textFeedback = textFeedback;
    }


    /**
     * 获取pageImages属性的值。
     *
     * @return 可能为 {@link PageImages }
     *
     */
    public PageImages getPageImages() {
        return pageImages;
    }

    /**
     * 设置pageImages属性的值。
     *
     * @param value 允许对象是 {@link PageImages }
     *
     */
    public void setPageImages(PageImages value) {
        this.pageImages = value;
    }

    /**
     * 获取button属性的值。
     *
     */
    public List<Button> getButton() {
        // Lazily creates the button list, so this getter never returns null and can be used to add
        // buttons.
        if (button == null) {
            button = new ArrayList<Button>();
        }
        return this.button;
    }

    /**
     * 获取enableGestures属性的值。
     *
     */
    public boolean getEnableGestures() { return enableGestures; }

    /**
     * 设置enableGestures属性的值。
     *
     */
    public void setEnableGestures(boolean value) { this.enableGestures = value; }

    /**
     * 获取enableMotions属性的值。
     *
     */
    public boolean getEnableMotions() { return enableMotions; }

    /**
     * 设置enableMotions属性的值。
     *
     */
    public void setEnableMotions(boolean value) { this.enableMotions = value; }

    /**
     * 获取entrance属性的值。
     *
     */
    public String getEntrance() { return entrance; }

    /**
     * 设置entrance属性的值。
     *
     */
    public void setEntrance(String value) { this.entrance = value; }

    /**
     * 获取isHome属性的值。
     *
     */
    public boolean getIsHome() { return isHome; }

    /**
     * 设置isHome属性的值。
     *
     */
    public void setIsHome(boolean value) { this.isHome = value; }

    /**
     * 获取name属性的值。
     *
     */
    public String getName() { return name; }

    /**
     * 设置name属性的值。
     *
     */
    public void setName(String value) { this.name = value; }

    /**
     * 获取numberOfColumns属性的值。
     *
     */
    public BigInteger getNumberOfColumns() { return numberOfColumns; }
    
    /**
     * 设置numberOfColumns属性的值。
     *
     */
    public void setNumberOfColumns(BigInteger value) { this.numberOfColumns = value; }

    /**
     * 获取numberOfRows属性的值。
     *
     */
    public BigInteger getNumberOfRows() { return numberOfRows; }

    /**
     * 设置numberOfRows属性的值。
     *
     */
    public void setNumberOfRows(BigInteger value) { this.numberOfRows = value; }

    /**
     * Returns the owning panel set through setParentPanel, or null if it was never set.
     */
    public Panel getParentPanel() {
        return parent;
    }

    public void setParentPanel(Panel p) {
        this.parent = p;
    }
}
