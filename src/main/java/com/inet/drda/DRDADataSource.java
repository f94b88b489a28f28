package com.inet.drda;

import java.io.PrintWriter;
import java.io.Serializable;
import java.sql.Connection;
import java.sql.SQLWarning;
import java.util.Enumeration;
import java.util.Properties;

import javax.naming.NamingException;
import javax.naming.Reference;
import javax.naming.Referenceable;
import javax.naming.StringRefAddr;
import javax.sql.DataSource;

import com.inet.drda.cache.DRDALogger;

/**
 * Implementation of a DataSource for the DRDA driver.
 */
public class DRDADataSource implements DataSource, Serializable, Cloneable, Referenceable, WarningSink {

    /**
     * Holds every setting under its driver key (host, port, database, user, password and others).
     * Getters read it directly, and connectWith works on this same instance (on a copy when
     * getConnection is given a user and password).
     */
    final Properties properties;
    /** Logger for the connections of this data source. */
    DRDALogger log = new DRDALogger();

    /** Cached URL, reset whenever a property changes. */
    String cachedUrl;

    /**
     * Creates a data source with the default URL properties.
     */
    public DRDADataSource() throws java.sql.SQLException {
        // Parsing the bare prefix stores "url", host "localhost", port "50000" and an empty user
        // and password.
        properties = DRDADriver.parseUrl("jdbc:inetdb2", new Properties());
    }

    /**
     * Creates a data source with the given properties.
     * @param props the initial properties
     */
    public DRDADataSource(final Properties props) throws java.sql.SQLException {
        try {
            // Entries are copied one by one, so later changes to props don't reach this data
            // source. Any failure is wrapped with code -1.
            properties = new Properties();
            setProperties(props);
        } catch (Throwable e) {
            throw SQLException.wrap(e, -1);
        }
    }

    /*
     * @see javax.sql.DataSource#getConnection()
     */
    @Override
    public Connection getConnection() throws java.sql.SQLException {
        // connectWith parses "jdbc:inetdb2" against this same Properties, so it writes "url" and
        // fills any missing host, port, user or password (localhost, 50000, empty) into this data
        // source.
        return DRDADriver.connectWith(properties, log);
    }

    /*
     * @see javax.sql.DataSource#getConnection(java.lang.String,
     *      java.lang.String)
     */
    @Override
    public Connection getConnection(String user, String password) throws java.sql.SQLException {
        // Null becomes "" because Properties.setProperty rejects null. The credentials go into a
        // copy, so the stored user and password stay for later getConnection() calls and other
        // threads.
        if (password == null) {
			password = "";
		}
        if (user == null) {
            user = "";
        }
        final Properties props = (Properties) properties.clone();
        props.setProperty("user", user);
        props.setProperty("password", password);
        return DRDADriver.connectWith(props, log);
    }

    /**
     * @return The host name for DB2.
     */
    public String getServerName() {
        return properties.getProperty("host");
    }

    /**
     * @param serverName host name of the DB2 Server
     */
    public void setServerName(final String serverName) {
        properties.setProperty("host", serverName);
        cachedUrl = null;
    }

    /**
     * @return name of database being connected to
     */
    public String getDatabaseName() {
        return properties.getProperty("database");
    }

    /**
     * @param databaseName name of database being connected to
     */
    public void setDatabaseName(final String databaseName) {
        properties.setProperty("database", databaseName);
        cachedUrl = null;
    }

    /**
     * Returns the description of this data source.
     *
     * @return the description
     */
    public String getDescription() {
        return properties.getProperty("description");
    }

    /**
     * Sets the description of this data source.
     *
     * @param description the description
     */
    public void setDescription(final String description) {
        properties.put("description", description);
        cachedUrl = null;
    }

    /**
     * @return The port number, 50000 if none is set.
     */
    public int getPortNumber() {
        // The default applies only when no "port" entry exists; the no-argument constructor
        // already stores "50000".
        return getIntProperty("port", 50000);
    }

    public String getPort() {
        return String.valueOf(getPortNumber());
    }

    /**
     * @param portNumber
     *            the TCP port number where the DB2 server listens
     */
    public void setPortNumber(final int portNumber) {
        properties.setProperty("port", String.valueOf(portNumber));
        cachedUrl = null;
    }

    public void setPort(final String port) {
        // Throws NumberFormatException for a null or non-numeric string.
        setPortNumber(Integer.parseInt(port));
        cachedUrl = null;
    }

    /**
     * @return The current database password.
     */
    public String getPassword() {
        return getProperty("password");
    }

    /**
     * @param password
     *            new database password
     */
    public void setPassword(final String password) {
        properties.setProperty("password", password);
        cachedUrl = null;
    }

    /**
     * @return The current database user name.
     */
    public String getUser() {
        return properties.getProperty("user");
    }

    public void setUser(final String user) {
        properties.setProperty("user", user);
        cachedUrl = null;
    }

    /**
     * @return the log writer
     */
    public PrintWriter getLogWriter() {
        return log.asPrintWriter();
    }

    /**
     * Sets the log writer.
     */
    public void setLogWriter(final PrintWriter printWriter) {
        log.setWriter(printWriter);
    }

    /**
     * @return the login timeout, or zero if no timeout is set
     */
    public int getLoginTimeout() {
        return getIntProperty("loginTimeout", 0);
    }

    /**
     * @param seconds
     *            the login timeout, or zero for no timeout
     */
    public void setLoginTimeout(final int seconds) {
        properties.setProperty("loginTimeout", String.valueOf(seconds));
        cachedUrl = null;
    }

    /**
     * @return the query timeout in seconds, or zero if no timeout is set
     */
    public int getQueryTimeout() {
        return getIntProperty("queryTimeout", 0);
    }

    /**
     * Sets the query timeout property in seconds. A value of 0 means no
     * timeout.
     *
     * @param seconds
     *            query timeout in seconds
     */
    public void setQueryTimeout(final int seconds) {
        properties.setProperty("queryTimeout", String.valueOf(seconds));
        cachedUrl = null;
    }

    /**
     * Sets some misc. driver or connection related property.
     *
     * @param name
     *            of the property
     * @param value
     *            the value for this property.
     */
    public void setProperty(final String name, final String value) {
        setProperty(name, (Object) value);
    }

    /**
     * Sets any property. "serverName" is stored as "host" and a trailing
     * "Name" is cut off.
     * 
     * @param name
     *            property name
     * @param value
     *            property value
     */
    public void setProperty(String name, final Object value) {
        // "serverName" is mapped first; the suffix rule alone would turn it into "server".
        // Example: "databaseName" becomes "database".
        if (name.equals("serverName")) {
			name = "host";
		}
        if (name.endsWith("Name")) {
			name = name.substring(0, name.length() - "Name".length());
		}
        // put keeps non-String values as they are. getProperty returns null for them, while
        // getIntProperty reads Numbers. A null value throws NullPointerException.
        properties.put(name, value);
        cachedUrl = null;
    }

    /**
     * @param name
     * @return The property value.
     */
    public String getProperty(final String name) {
        return properties.getProperty(name);
    }

    /**
     * @param props
     */
    public void setProperties(final Properties props) {
        // propertyNames also walks the defaults of props, so inherited entries are copied as plain
        // entries.
        for (Enumeration<?> e = props.propertyNames(); e.hasMoreElements();) {
            final String name = (String) e.nextElement();
            properties.setProperty(name, props.getProperty(name));
        }
        cachedUrl = null;
    }

    public Properties getProperties() {
        // Returns a copy, so changes to it don't reach this data source.
        return (Properties) properties.clone();
    }

    public void setInitSQL(final String sql) {
        properties.put("initSQL", sql);
        cachedUrl = null;
    }

    public String getInitSQL() {
        return properties.getProperty("initSQL");
    }

    /**
     * Shallow copy of the DataSource; properties and log are shared.
     */
    public Object clone() throws CloneNotSupportedException {
        // Because properties is shared, a setter on the copy also changes the original.
        return super.clone();
    }

    /**
     * Two data sources are .equal() if all properties are equal.
     */
    public boolean equals(final Object obj) {
        if (!(obj instanceof DRDADataSource)) {
			return false;
		}
        // Only the fields below are compared. Description and all other keys are ignored.
        final DRDADataSource ds = (DRDADataSource) obj;

        if (!valuesEqual(getDatabaseName(), ds.getDatabaseName())) {
			return false;
		}
        if (!valuesEqual(getUser(), ds.getUser())) {
			return false;
		}
        if (!valuesEqual(getPassword(), ds.getPassword())) {
			return false;
		}
        if (!valuesEqual(getServerName(), ds.getServerName())) {
			return false;
		}
		if (getPortNumber() != ds.getPortNumber()) {
			return false;
		}
        if (!valuesEqual(cachedUrl, ds.cachedUrl)) {
			return false;
		}
        if (getLoginTimeout() != ds.getLoginTimeout()) {
			return false;
		}
        if (getQueryTimeout() != ds.getQueryTimeout()) {
			return false;
		}
        if (!valuesEqual(getInitSQL(), ds.getInitSQL())) {
			return false;
		}
        return true;
    }

    /**
     * Built from fields that equals compares, so equal data sources have equal hashes.
     */
    public int hashCode() {
        return java.util.Objects.hash(getDatabaseName(), getUser(), getServerName(), getPortNumber());
    }

    /**
     * Compares two objects (which may be null). Returns true if they're both
     * null, or neither is null and object1.equals(object2) returns true.
     * Otherwise returns false.
     */
    private boolean valuesEqual(final Object object1, final Object object2) {
        // Example: (null, null) gives true, ("a", null) gives false, and ("a", "a") gives true.
        if ((null == object1) != (null == object2)) {
			return false;
		}
        if (null != object1 && !object1.equals(object2)) {
			return false;
		}
        return true;
    }

    /*
     * @see com.inet.drda.WarningSink#addWarning(java.sql.SQLWarning)
     */
    @Override
    public void addWarning(final SQLWarning warning) throws java.sql.SQLException {
        // Warnings are not kept. They go to this data source's logger.
        log.warn(warning);
    }

    public Reference getReference() throws NamingException {
        final String classname = getClass().getName();
        final String factoryClassName = DRDADataSourceFactory.class.getName();
        // The class name of this data source and the factory class name go into the reference as
        // strings.
        final Reference ref = new Reference(classname, factoryClassName, null);
        addProperties(ref);
        return ref;
    }

    /**
     * Adds all properties and the login timeout to the Reference.
     */
    protected void addProperties(final Reference ref) {
        for (Enumeration<Object> e = properties.keys(); e.hasMoreElements();) {
            final String name = (String) e.nextElement();
            // String.valueOf stores Numbers and other values as text. A non-String key throws
            // ClassCastException.
            final StringRefAddr ra = new StringRefAddr(name, String.valueOf(properties.get(name)));
            ref.add(ra);
        }
        // Added after the loop, so if "loginTimeout" is already a property the reference holds it
        // twice. The value is 0 when unset.
        ref.add(new StringRefAddr("loginTimeout", String.valueOf(getLoginTimeout())));
    }

    /**
     * Accepts a Number or a numeric string. A missing key gives the default, and any other text
     * throws NumberFormatException.
     */
    protected int getIntProperty(final String key, final int defaultValue) {
        final Object o = properties.get(key);
        if (o == null) {
			return defaultValue;
		}
        if (o instanceof Number) {
			return ((Number) o).intValue();
		}
        return Integer.parseInt(String.valueOf(o));
    }

    /**
     * Creates a string representation of this object.
     * 
     * @return a string representation of this object
     */
    public String toString() {
        // The password is left out of the text.
        final Properties shown = (Properties) properties.clone();
        shown.remove("password");
        return super.toString() + ';' + String.valueOf(shown);
    }

    /**
     * The driver logs through DRDALogger, not java.util.logging.
     */
    public java.util.logging.Logger getParentLogger() throws java.sql.SQLFeatureNotSupportedException {
        throw new java.sql.SQLFeatureNotSupportedException("Not Supported: getParentLogger");
    }

    public boolean isWrapperFor(Class<?> iface) throws java.sql.SQLException {
        return iface.isInstance(this);
    }

    public <T> T unwrap(Class<T> iface) throws java.sql.SQLException {
        if (iface.isInstance(this)) {
            return iface.cast(this);
        }
        throw SQLException.notSupported("unwrap " + iface.getName());
    }

}
