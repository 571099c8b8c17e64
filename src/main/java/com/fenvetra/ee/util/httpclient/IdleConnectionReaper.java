package com.fenvetra.ee.util.httpclient;

import java.util.concurrent.TimeUnit;

import org.apache.http.conn.HttpClientConnectionManager;

import com.fenvetra.ee.util.javaspecific.TaskRunnable;

public class IdleConnectionReaper
implements TaskRunnable {
    private final HttpClientConnectionManager connectionManager;

    public IdleConnectionReaper(HttpClientConnectionManager connectionManager) {
        this.connectionManager = connectionManager;
    }

    @Override
    public void run() {
        this.connectionManager.closeExpiredConnections();
        this.connectionManager.closeIdleConnections(120L, TimeUnit.SECONDS);
    }
}
