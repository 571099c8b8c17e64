package com.fenvetra.ee.util.httpclient;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.client.methods.CloseableHttpResponse;

import com.fenvetra.ee.util.logging.AgentLogger;

class UnclosedResponseStream
extends FilterInputStream {
    boolean closed = false;
    final CloseableHttpResponse response;
    final AgentLogger logger;
    final RequestInfo requestInfo;
    final ClientRequest client;
    private static final String leakWarningPrefix;

    UnclosedResponseStream(ClientRequest client, InputStream in, CloseableHttpResponse response, AgentLogger logger, RequestInfo requestInfo) {
        super(in);
        this.client = client;
        this.response = response;
        this.logger = logger;
        this.requestInfo = requestInfo;
    }

    @Override
    public void close() throws IOException {
        try {
            super.close();
        }
        finally {
            this.response.close();
            this.closed = true;
        }
    }

    @Override
    protected void finalize() throws Throwable {
        if (!this.closed) {
            this.logger.warn(leakWarningPrefix + this.requestInfo.describe());
        }
        try {
            super.finalize();
        }
        finally {
            try {
                this.close();
            }
            catch (Exception exception) {}
        }
    }

    static {
        // decode the obfuscated string constant
        String encoded = "";
        char[] chars = encoded.toCharArray();
        int length = chars.length;
        int index = 0;
        while ((length = length) > index) {
            int pos = index++;
            chars[pos] = (char)(chars[pos] ^ (pos % 5 != 0 ? (pos % 5 != 1 ? (pos % 5 != 2 ? (pos % 5 != 3 ? 86 : 30) : 5) : 100) : 99));
        }
        leakWarningPrefix = new String(chars).intern();
    }
}
