package com.fenvetra.ee.agent.appagent.services.transactionmonitor.network;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;

/** One network connection a transaction used: its kind, both ends and the class that opened it. */
public class NetworkTransactionInfo {
    private final String type;
    private final String localHost;
    private final int localPort;
    private final String remoteHost;
    private final int remotePort;
    private final String connectId;

    public NetworkTransactionInfo(String type, String localHost, int localPort, String remoteHost, int remotePort, String connectId) {
        this.type = type;
        this.localHost = localHost;
        this.localPort = localPort;
        this.remoteHost = remoteHost;
        this.remotePort = remotePort;
        this.connectId = connectId;
    }

    public static NetworkTransactionInfo fromSocket(String type, Socket socket, String connectId) {
        return new NetworkTransactionInfo(type, hostOf(socket.getLocalAddress()), socket.getLocalPort(),
                hostOf(socket.getInetAddress()), socket.getPort(), connectId);
    }

    public static NetworkTransactionInfo fromAddresses(String type, InetSocketAddress local, InetSocketAddress remote, String connectId) {
        return new NetworkTransactionInfo(type,
                local == null ? null : hostOf(local.getAddress()), local == null ? -1 : local.getPort(),
                remote == null ? null : hostOf(remote.getAddress()), remote == null ? -1 : remote.getPort(),
                connectId);
    }

    private static String hostOf(InetAddress address) {
        return address == null ? null : address.toString();
    }

    public String getType() {
        return type;
    }

    public String getLocalHost() {
        return localHost;
    }

    public int getLocalPort() {
        return localPort;
    }

    public String getRemoteHost() {
        return remoteHost;
    }

    public int getRemotePort() {
        return remotePort;
    }

    public String getConnectId() {
        return connectId;
    }

    @Override
    public String toString() {
        return type + " " + localHost + ":" + localPort + " " + remoteHost + ":" + remotePort + " " + connectId;
    }
}
