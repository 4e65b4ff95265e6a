/*
 * XML-mapped application settings read and written with the Simple XML framework. The root element
 * is "Settings": server details are child elements and behaviour flags are attributes. It extends
 * DataObjectModel and answers that model's category queries with fixed values.
 */
package com.melvirex.settings;

import com.melvirex.datamanager.DataObjectModel;

import java.math.BigInteger;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Default;
import org.simpleframework.xml.DefaultType;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Field-level default mapping, so every field is bound by its own annotation and not through the
 * getters and setters.
 */
@Default(DefaultType.FIELD)
@Root(name = "Settings")
public class Settings extends DataObjectModel {

    /**
     * Server and Hostname are required elements, so reading a document without them fails. The
     * other elements may be missing and then keep the Java default.
     */
    @Element(name = "Server", required = true)
    protected String server;
    @Element(name = "Hostname", required = true)
    protected String hostname;
    /**
     * BigInteger port stays null when the Port element is absent.
     */
    @Element(name = "Port", required = false)
    protected BigInteger port;
    /**
     * Primitive boolean, so a missing Ishttps element reads as false.
     */
    @Element(name = "Ishttps", required = false)
    protected boolean ishttps;
    @Element(name = "Username", required = false)
    protected String username;
    @Element(name = "Password", required = false)
    protected String password;
    /**
     * Nested Urls element; its entries are mapped by the Urls class.
     */
    @Element(name = "Urls", required = false)
    protected Urls urls;
    @Element(name = "Pin", required = false)
    protected String pin;
    @Element(name = "Version", required = false)
    protected String version;
    @Element(name = "Devicetype", required = false)
    protected String devicetype;
    @Element(name = "Deviceid", required = false)
    protected String deviceid;

	/**
	 * ParentalLock, MakeSound and Vibrate are required attributes on the root element. The
	 * optional flags read as false when absent.
	 */
	@Attribute(name = "ParentalLock", required = true)
    protected boolean parentalLock;
	/**
	 * IdleTimerDisable, InitialSync and ShowWelcome are optional attributes; when missing, the
	 * primitive field keeps false.
	 */
	@Attribute(name = "IdleTimerDisable", required = false)
    protected boolean idleTimerDisable;
	@Attribute(name = "InitialSync", required = false)
    protected boolean initialSync;
	@Attribute(name = "MakeSound", required = true)
    protected boolean makeSound;
	@Attribute(name = "ShowWelcome", required = false)
    protected boolean showWelcome;
	@Attribute(name = "Vibrate", required = true)
    protected boolean vibrate;

    public String getPin() {
		// Null when the optional Pin element was absent.
		return pin;
	}

	public void setPin(String pin) {
		this.pin = pin;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getDevicetype() {
		return devicetype;
	}

	public void setDevicetype(String devicetype) {
		this.devicetype = devicetype;
	}

	public String getDeviceid() {
		return deviceid;
	}

	public void setDeviceid(String deviceid) {
		this.deviceid = deviceid;
	}

	public boolean isParentalLock() {
		return parentalLock;
	}

	public void setParentalLock(boolean parentalLock) {
		this.parentalLock = parentalLock;
	}

	public boolean isIdleTimerDisable() {
		return idleTimerDisable;
	}

	public void setIdleTimerDisable(boolean idleTimerDisable) {
		this.idleTimerDisable = idleTimerDisable;
	}

	public boolean isInitialSync() {
		return initialSync;
	}

	public void setInitialSync(boolean initialSync) {
		this.initialSync = initialSync;
	}

	public boolean isMakeSound() {
		return makeSound;
	}

	public void setMakeSound(boolean makeSound) {
		this.makeSound = makeSound;
	}

	public boolean isShowWelcome() {
		return showWelcome;
	}

	public void setShowWelcome(boolean showWelcome) {
		this.showWelcome = showWelcome;
	}

	public boolean isVibrate() {
		return vibrate;
	}

	public void setVibrate(boolean vibrate) {
		this.vibrate = vibrate;
	}

    /**
     * Gets the value of the server property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getServer() {
        return server;
    }

    /**
     * Sets the value of the server property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setServer(String value) {
        this.server = value;
    }

    /**
     * Gets the value of the hostname property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getHostname() {
        return hostname;
    }

    /**
     * Sets the value of the hostname property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setHostname(String value) {
        this.hostname = value;
    }

    /**
     * Gets the value of the port property.
     * 
     * @return
     *     possible object is
     *     {@link BigInteger }
     *     
     */
    public BigInteger getPort() {
        // Null when the Port element was absent, so callers must check before converting to an
        // int.
        return port;
    }

    /**
     * Sets the value of the port property.
     * 
     * @param value
     *     allowed object is
     *     {@link BigInteger }
     *     
     */
    public void setPort(BigInteger value) {
        this.port = value;
    }

    /**
     * Gets the value of the ishttps property.
     * 
     */
    public boolean isIshttps() {
        // False when the Ishttps element was not present.
        return ishttps;
    }

    /**
     * Sets the value of the ishttps property.
     * 
     */
    public void setIshttps(boolean value) {
        this.ishttps = value;
    }

    /**
     * Gets the value of the username property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getUsername() {
        return username;
    }

    /**
     * Sets the value of the username property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setUsername(String value) {
        this.username = value;
    }

    /**
     * Gets the value of the password property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getPassword() {
        return password;
    }

    /**
     * Sets the value of the password property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setPassword(String value) {
        this.password = value;
    }

    /**
     * Gets the value of the urls property.
     * 
     * @return
     *     possible object is
     *     {@link Urls }
     *     
     */
    public Urls getUrls() {
        // Null when no Urls element was read; once a Urls object exists, its getUrl supplies a
        // list.
        return urls;
    }

    /**
     * Sets the value of the urls property.
     * 
     * @param value
     *     allowed object is
     *     {@link Urls }
     *     
     */
    public void setUrls(Urls value) {
        this.urls = value;
    }

        @Override
        public String getCategoryId() {
            // Settings is not part of any category, so the id and name are null.
            return null;
        }

        @Override
        public String getCategoryName() {
            return null;
        }

        @Override
        public boolean isHome() {
            // Fixed values: these settings are never treated as the home item or as hidden.
            return false;
        }

        @Override
        public boolean isHidden() {
            return false;
        }

}
