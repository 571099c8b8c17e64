package com.fenvetra.protocol;

public class MetricGroup {
    private String path;
    private Object prefix;
    private Object objectValue;

    public MetricGroup(Object objectValue) {
        this.objectValue = objectValue;
    }

    public void addEntry(Object arg0, String arg1) {
    }

    public void addPathSegment(Object value) {
    }

    public void addProperty(Object arg0, String arg1) {
    }

    public void addSegment(String value) {
    }

    public MetricGroup copy() {
        return null;
    }

    public MetricGroup createChild() {
        return null;
    }

    public String getPath() {
        return this.path;
    }

    public Object getPrefix() {
        return this.prefix;
    }

    public void setPath(String value) {
        this.path = value;
    }

}
