/*
 * Maps the Delay element; value is required and read as a BigDecimal, so a fraction such as 0.5
 * keeps its exact decimal digits.
 */
package com.melvirex.data.panel;

import java.math.BigDecimal;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Default;
import org.simpleframework.xml.DefaultType;
import org.simpleframework.xml.Element;

/**
 * A pause between the commands of a macro, in seconds.
 */
@Element(name = "Delay")
@Default(DefaultType.FIELD)
public class Delay {

	@Attribute(name = "value", required = true)
	protected BigDecimal value;

	public BigDecimal getValue() {
		return value;
	}

}
