package com.fenvetra.ee.agent.util;

import java.net.InetAddress;

/** Host names. */
public final class HostUtil {

    private static volatile String localName;

    private HostUtil() {
    }

    /** Whether the host (a name or an address) is this machine. */
    public static boolean isLocalHost(String host) {
        if (host == null || host.length() == 0) {
            return false;
        }
        if (host.equalsIgnoreCase("localhost") || host.startsWith("127.") || host.equals("::1")
                || host.equals("0:0:0:0:0:0:0:1") || host.equals("0.0.0.0")) {
            return true;
        }
        String name = localName;
        if (name == null) {
            try {
                name = InetAddress.getLocalHost().getHostName();
            } catch (Exception e) {
                name = "";
            }
            localName = name;
        }
        return host.equalsIgnoreCase(name);
    }
}
