package com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.request;

/** A cookie (or a name/value pair carried like one): name, value and the cookie's settings. */
public class CookieEntry
{
    private final String name;
    private final String value;
    private final Object attribute;
    private String path;
    private int port = -1;
    private int maxAge = -1;
    private boolean secure;
    private int counter;
    private int status;

    public CookieEntry(String name, String value)
    {
        this.name = name;
        this.value = value;
        this.attribute = null;
    }

    /** A cookie read from a request: its name and the cookie object itself. */
    public CookieEntry(String name, Object cookie)
    {
        this.name = name;
        this.value = cookie instanceof String ? (String) cookie : (cookie == null ? null : String.valueOf(cookie));
        this.attribute = cookie;
    }

    public CookieEntry(String name, String value, String path)
    {
        this(name, value);
        this.path = path;
    }

    public String getName() { return name; }

    public String getValue() { return value; }

    public String getKey() { return name; }

    public Object getAttribute() { return attribute; }

    public int getIntValue() { return counter; }

    public String getTextValue() { return path; }

    public void setCounter(int counter) { this.counter = counter; }

    public void setStatus(int status) { this.status = status; }

    public int getStatus() { return status; }

    public int getMaxAge() { return maxAge; }

    public void setMaxAge(int maxAge) { this.maxAge = maxAge; }

    public String getPath() { return path; }

    public void setPath(String path) { this.path = path; }

    public int getPort() { return port; }

    public void setPort(int port) { this.port = port; }

    public boolean isSecure() { return secure; }

    public void setSecure(boolean secure) { this.secure = secure; }

    public String toString() { return name + "=" + value; }
}
