package com.fenvetra.ee.controller.api.dto.transientoperations;

import java.util.HashMap;

public class TransientBTSnapshot implements ITransientOperationResult {
    private long btID;
    private String btName;
    private String host;
    private String url;
    private HashMap httpParams;
    private HashMap cookies;
    private HashMap httpHeaders;
    private long nodeID;
    private long timestamp;
    private long opID;

    public long getBtID() {
        return btID;
    }

    public void setBtID(long btID) {
        this.btID = btID;
    }

    public String getBtName() {
        return btName;
    }

    public void setBtName(String btName) {
        this.btName = btName;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setHttpParams(HashMap httpParams) {
        this.httpParams = httpParams;
    }

    public HashMap getCookies() {
        return cookies;
    }

    public void setCookies(HashMap cookies) {
        this.cookies = cookies;
    }

    public void setHttpHeaders(HashMap httpHeaders) {
        this.httpHeaders = httpHeaders;
    }

    public long getNodeID() {
        return nodeID;
    }

    public void setNodeID(long nodeID) {
        this.nodeID = nodeID;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setOpID(long opID) {
        this.opID = opID;
    }
}
