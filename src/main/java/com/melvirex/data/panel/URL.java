package com.melvirex.data.panel;

import java.math.BigInteger;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Default;
import org.simpleframework.xml.DefaultType;
import org.simpleframework.xml.Element;

/**
 * Feedback to display URL content.
 * 
 */
@Element(name = "URL")
@Default(DefaultType.FIELD)
public class URL {

	/**
	 * This class shares its simple name with java.net.URL, so a file using both must write one of
	 * them fully qualified. Every attribute is required, and reading a URL element without any of
	 * them fails.
	 */
	@Attribute(name = "address", required = true)
	protected String address;

	/**
	 * column, row, width and height are unbounded BigIntegers; intValue() keeps only the low 32
	 * bits of a value beyond int range.
	 */
	@Attribute(name = "column", required = true)
	protected BigInteger column;

	@Attribute(name = "height", required = true)
	protected BigInteger height;

	@Attribute(name = "name", required = true)
	protected String name;

	@Attribute(name = "row", required = true)
	protected BigInteger row;

	/**
	 * scaleToFit is a primitive, so a URL built in code holds false until set.
	 */
	@Attribute(name = "scaleToFit", required = true)
	protected boolean scaleToFit;

	@Attribute(name = "width", required = true)
	protected BigInteger width;

	/**
	 * Gets whether to scale to fit.
	 * 
	 */
	public boolean isScaleToFit() {
		return scaleToFit;
	}

	/**
	 * Sets whether to scale to fit.
	 * 
	 * @param scaleToFit
	 */
	public void setScaleToFit(boolean scaleToFit) {
		this.scaleToFit = scaleToFit;
	}

	/**
	 * Gets the value of the address property.
	 * 
	 */
	public String getAddress() {
		return address;
	}

	/**
	 * Sets the value of the address property.
	 * 
	 */
	public void setAddress(String value) {
		// Stored as given; no parsing or format check happens here.
		this.address = value;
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
