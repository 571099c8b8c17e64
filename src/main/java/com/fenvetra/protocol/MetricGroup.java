package com.fenvetra.protocol;

/**
 * A metric path being built: a root, then segments, named entries and properties, joined by '|'.
 */
public class MetricGroup {
    static final char SEPARATOR = '|';

    private String path;

    public MetricGroup(Object root) {
        this.path = root == null ? "" : String.valueOf(root);
    }

    private void append(String segment) {
        path = path.isEmpty() ? segment : path + SEPARATOR + segment;
    }

    /** Appends a named entry: "name:value". */
    public void addEntry(Object name, String value) {
        append(name + ":" + value);
    }

    public void addPathSegment(Object value) {
        append(String.valueOf(value));
    }

    /** Appends a property: "name=value". */
    public void addProperty(Object name, String value) {
        append(name + "=" + value);
    }

    public void addSegment(String value) {
        append(value);
    }

    public MetricGroup copy() {
        return new MetricGroup(path);
    }

    /** A new group below this one, built on without changing this one. */
    public MetricGroup createChild() {
        return copy();
    }

    public String getPath() {
        return this.path;
    }

    /** The path with its separator, for a metric name to follow. */
    public String getPrefix() {
        return path.isEmpty() ? path : path + SEPARATOR;
    }

    public void setPath(String value) {
        this.path = value == null ? "" : value;
    }

}
