package com.fenvetra.ee.util.httpclient;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

import org.apache.http.HttpHost;
import org.apache.http.conn.socket.LayeredConnectionSocketFactory;
import org.apache.http.protocol.HttpContext;

import com.fenvetra.ee.util.logging.AgentLogger;

public class LoggingSocketFactory
extends SslSocketFactory
implements LayeredConnectionSocketFactory {
    final AgentLogger logger;
    private static final String logPrefix;

    public LoggingSocketFactory(AgentLogger logger, SSLContext sslContext) {
        super(logger, sslContext);
        this.logger = logger;
    }

    @Override
    public boolean equals(Object obj) {
        return obj != null && obj.getClass().equals(LoggingSocketFactory.class);
    }

    @Override
    public int hashCode() {
        return LoggingSocketFactory.class.hashCode();
    }

    @Override
    public Socket connectSocket(int connectTimeout, Socket sock, HttpHost host, InetSocketAddress remoteAddress, InetSocketAddress localAddress, HttpContext context) throws IOException {
        Socket sslSocket = sock != null ? sock : this.createSocket(context);
        try {
            sslSocket.connect(remoteAddress, connectTimeout);
        }
        catch (IOException ioException) {
            try {
                sslSocket.close();
            }
            catch (IOException ignore) {
            }
            this.logger.info(logPrefix, ioException);
            throw ioException;
        }
        if (sslSocket instanceof SSLSocket) {
            ((SSLSocket)sslSocket).startHandshake();
            return sslSocket;
        }
        return this.createLayeredSocket(sslSocket, host.getHostName(), remoteAddress.getPort(), context);
    }

    static {
        // decode the obfuscated string constant
        String encoded = "";
        char[] chars = encoded.toCharArray();
        int length = chars.length;
        int index = 0;
        while ((length = length) > index) {
            int pos = index++;
            chars[pos] = (char)(chars[pos] ^ (pos % 5 != 0 ? (pos % 5 != 1 ? (pos % 5 != 2 ? (pos % 5 != 3 ? 59 : 5) : 65) : 93) : 109));
        }
        logPrefix = new String(chars).intern();
    }
}
