package com.fenvetra.ee.util.httpclient;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

import javax.net.SocketFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

import org.apache.http.HttpHost;
import org.apache.http.conn.socket.LayeredConnectionSocketFactory;
import org.apache.http.protocol.HttpContext;

import com.fenvetra.ee.util.logging.AgentLogger;
import com.fenvetra.ee.util.logging.NamedLogger;

public class SslSocketFactory
implements LayeredConnectionSocketFactory {
    private AgentLogger logger = new NamedLogger(SslSocketFactory.class.getName());
    private SSLContext sslContext = null;
    private static final int SOCKET_TIMEOUT = 60000;
    private static final String debugPrefix;

    public SslSocketFactory(AgentLogger logger, SSLContext sslContext) {
        if (logger != null) {
            this.logger = logger;
        }
        this.sslContext = sslContext;
    }

    @Override
    public boolean equals(Object obj) {
        return obj != null && obj.getClass().equals(SslSocketFactory.class);
    }

    @Override
    public int hashCode() {
        return SslSocketFactory.class.hashCode();
    }

    @Override
    public Socket createLayeredSocket(Socket socket, String host, int port, HttpContext context) throws IOException {
        SSLSocketFactory socketFactory = this.sslContext.getSocketFactory();
        SSLSocket sslSocket = (SSLSocket)socketFactory.createSocket(socket, host, port, true);
        sslSocket.setSoTimeout(60000);
        SSLParameters sslParameters = sslSocket.getSSLParameters();
        sslParameters.setEndpointIdentificationAlgorithm("HTTPS");
        sslSocket.setSSLParameters(sslParameters);
        sslSocket.startHandshake();
        return sslSocket;
    }

    @Override
    public Socket createSocket(HttpContext context) throws IOException {
        Socket socket = SocketFactory.getDefault().createSocket();
        socket.setSoTimeout(60000);
        return socket;
    }

    @Override
    public Socket connectSocket(int connectTimeout, Socket sock, HttpHost host, InetSocketAddress remoteAddress, InetSocketAddress localAddress, HttpContext context) throws IOException {
        Socket sslSocket = sock != null ? sock : this.createSocket(context);
        if (localAddress != null) {
            sslSocket.bind(localAddress);
        }
        try {
            sslSocket.connect(remoteAddress, connectTimeout);
        }
        catch (IOException ioException) {
            try {
                sslSocket.close();
            }
            catch (IOException ignore) {
            }
            throw ioException;
        }
        if (sslSocket instanceof SSLSocket) {
            ((SSLSocket)sslSocket).startHandshake();
            return sslSocket;
        }
        if (this.logger.isDebugEnabled()) {
            this.logger.debug(debugPrefix + sslSocket);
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
            chars[pos] = (char)(chars[pos] ^ (pos % 5 != 0 ? (pos % 5 != 1 ? (pos % 5 != 2 ? (pos % 5 != 3 ? 25 : 31) : 61) : 116) : 24));
        }
        debugPrefix = new String(chars).intern();
    }
}
