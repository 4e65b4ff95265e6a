package com.melvirex.data.panel;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Default;
import org.simpleframework.xml.DefaultType;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;

/**
 * Text code feedback object to define the postion, size and appearance of text
 * FeedbackValue objects
 * 
 */
@Element(name = "TextFeedback")
@Default(DefaultType.FIELD)
public class TextFeedback {

	/**
	 * TextFeedbackCode elements sit directly under TextFeedback with no wrapper element, and there
	 * may be none.
	 */
	@ElementList(inline = true, entry = "TextFeedbackCode", required = false)
	protected List<TextFeedbackCode> textFeedbackCode;

	/**
	 * Unlike the list, every attribute below is required, so a TextFeedback read without any of
	 * them fails.
	 */
	@Attribute(name = "column", required = true)
	protected BigInteger column;

	/**
	 * BigDecimal keeps a fractional value such as 2.5 exactly as written.
	 */
	@Attribute(name = "displayTime", required = true)
	protected BigDecimal displayTime;

	@Attribute(name = "font", required = true)
	protected String font;

	/**
	 * fontBold and runningText are primitives, so an object built in code holds false for both
	 * until set.
	 */
	@Attribute(name = "fontBold", required = true)
	protected boolean fontBold;

	/**
	 * column, row, width, height and fontSize are unbounded BigIntegers; converting with
	 * intValue() keeps only the low 32 bits of a value too large for an int.
	 */
	@Attribute(name = "fontSize", required = true)
	protected BigInteger fontSize;

	@Attribute(name = "height", required = true)
	protected BigInteger height;

	@Attribute(name = "name", required = true)
	protected String name;

	@Attribute(name = "row", required = true)
	protected BigInteger row;

	@Attribute(name = "runningText", required = true)
	protected boolean runningText;

	/**
	 * textAlignment and textColor are free strings; nothing here checks their values.
	 */
	@Attribute(name = "textAlignment", required = true)
	protected String textAlignment;

	@Attribute(name = "textColor", required = true)
	protected String textColor;

	@Attribute(name = "width", required = true)
	protected BigInteger width;

	/**
	 * Gets the value of the textFeedbackCode property.
	 * 
	 */
	public List<TextFeedbackCode> getTextFeedbackCode() {
		// Created on first call, so callers get an empty list and never null. The stored list
		// itself is returned, so additions to it are kept and written out.
		if (textFeedbackCode == null) {
			textFeedbackCode = new ArrayList<TextFeedbackCode>();
		}
		return this.textFeedbackCode;
	}

	/**
	 * Gets the value of the column property.
	 * 
	 * @return possible object is {@link BigInteger }
	 * 
	 */
	public BigInteger getColumn() {
		return column;
	}

	/**
	 * Sets the value of the column property.
	 * 
	 * @param value
	 *            allowed object is {@link BigInteger }
	 * 
	 */
	public void setColumn(BigInteger value) {
		this.column = value;
	}

	/**
	 * Gets the value of the displayTime property.
	 * 
	 * @return possible object is {@link BigDecimal }
	 * 
	 */
	public BigDecimal getDisplayTime() {
		return displayTime;
	}

	/**
	 * Sets the value of the displayTime property.
	 * 
	 * @param value
	 *            allowed object is {@link BigDecimal }
	 * 
	 */
	public void setDisplayTime(BigDecimal value) {
		this.displayTime = value;
	}

	/**
	 * Gets the value of the font property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getFont() {
		return font;
	}

	/**
	 * Sets the value of the font property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setFont(String value) {
		this.font = value;
	}

	/**
	 * Gets the value of the fontSize property.
	 * 
	 * @return possible object is {@link BigInteger }
	 * 
	 */
	public BigInteger getFontSize() {
		return fontSize;
	}

	/**
	 * Sets the value of the fontSize property.
	 * 
	 * @param value
	 *            allowed object is {@link BigInteger }
	 * 
	 */
	public void setFontSize(BigInteger value) {
		this.fontSize = value;
	}

	/**
	 * Gets the value of the height property.
	 * 
	 * @return possible object is {@link BigInteger }
	 * 
	 */
	public BigInteger getHeight() {
		return height;
	}

	/**
	 * Sets the value of the height property.
	 * 
	 * @param value
	 *            allowed object is {@link BigInteger }
	 * 
	 */
	public void setHeight(BigInteger value) {
		this.height = value;
	}

	/**
	 * Gets the value of the name property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getName() {
		return name;
	}

	/**
	 * Sets the value of the name property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setName(String value) {
		this.name = value;
	}

	/**
	 * Gets the value of the row property.
	 * 
	 * @return possible object is {@link BigInteger }
	 * 
	 */
	public BigInteger getRow() {
		return row;
	}

	/**
	 * Sets the value of the row property.
	 * 
	 * @param value
	 *            allowed object is {@link BigInteger }
	 * 
	 */
	public void setRow(BigInteger value) {
		this.row = value;
	}

	/**
	 * Gets whether font is bold.
	 * 
	 * @return possible values are <tt>true</tt> or <tt>false</tt>
	 */
	public boolean isFontBold() {
		// Named isFontBold rather than getFontBold. Simple XML maps the field, not this accessor,
		// so the name does not affect the XML.
		return fontBold;
	}

	/**
	 * Sets whether font is bold.
	 * 
	 * @param fontBold
	 *            whether the font is bold
	 */
	public void setFontBold(boolean fontBold) {
		this.fontBold = fontBold;
	}

	/**
	 * Gets whether the text can be "run" or not.
	 * 
	 * @return possible values are <tt>true</tt> or <tt>false</tt>
	 */
	public boolean isRunningText() {
		return runningText;
	}

	/**
	 * Sets whether the text can be "run" or not.
	 * 
	 * @param runningText
	 *            whether the text is running
	 */
	public void setRunningText(boolean runningText) {
		this.runningText = runningText;
	}

	/**
	 * Gets the value of the textAlignment property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getTextAlignment() {
		return textAlignment;
	}

	/**
	 * Sets the value of the textAlignment property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setTextAlignment(String value) {
		this.textAlignment = value;
	}

	/**
	 * Gets the value of the textColor property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getTextColor() {
		return textColor;
	}

	/**
	 * Sets the value of the textColor property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setTextColor(String value) {
		this.textColor = value;
	}

	/**
	 * Gets the value of the width property.
	 * 
	 * @return possible object is {@link BigInteger }
	 * 
	 */
	public BigInteger getWidth() {
		return width;
	}

	/**
	 * Sets the value of the width property.
	 * 
	 * @param value
	 *            allowed object is {@link BigInteger }
	 * 
	 */
	public void setWidth(BigInteger value) {
		this.width = value;
	}

}
