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
 * TextFeedback code with values.
 * 
 */
@Element(name = "TextFeedbackCode")
@Default(DefaultType.FIELD)
public class TextFeedbackCode {

	/**
	 * TextFeedbackValue elements sit directly under the code with no wrapper, and zero entries is
	 * allowed, while id and name must be present.
	 */
	@ElementList(inline = true, entry = "TextFeedbackValue", required = false)
	protected List<TextFeedbackValue> textFeedbackValue;

	@Attribute(name = "id", required = true)
	protected BigInteger id;

	@Attribute(name = "name", required = true)
	protected String name;

	/**
	 * Gets the value of the textFeedbackValue property.
	 * 
	 */
	public List<TextFeedbackValue> getTextFeedbackValue() {
		// Created on first call, so callers get an empty list and never null; additions to the
		// returned list are kept.
		if (textFeedbackValue == null) {
			textFeedbackValue = new ArrayList<TextFeedbackValue>();
		}
		return this.textFeedbackValue;
	}

	/**
	 * Gets the value of the id property.
	 * 
	 */
	public BigInteger getId() {
		return id;
	}

	/**
	 * Sets the value of the id property.
	 * 
	 */
	public void setId(BigInteger value) {
		this.id = value;
	}

	/**
	 * Gets the value of the name property.
	 * 
	 */
	public String getName() {
		return name;
	}

	/**
	 * Sets the value of the name property.
	 * 
	 */
	public void setName(String value) {
		this.name = value;
	}

}
