package com.fenvetra.ee.agent.util;

/** Host names. */
public final class HostNameUtil {

    private HostNameUtil() {
    }

    public static boolean isLocalHost(String host) {
        return HostUtil.isLocalHost(host);
    }
}
