package com.fenvetra.ee.agent.appagent.services.transactionmonitor.binary.remoting.cql;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.AbstractExitPointInterceptor;
import com.fenvetra.ee.agent.util.reflect.ReflectionException;
import com.fenvetra.ee.agent.util.reflect.ReflectionUtil;

import java.net.InetAddress;
import java.net.InetSocketAddress;

/**
 * A CQL statement sent through the driver: the statement, the session it runs in and the host
 * that takes it.
 */
public class CQLRemotingCurrentExitCall extends ACassandraCurrentExitCall {

    private final Object statement;
    private final Object session;
    private String host;
    private String port = CqlDetailExtractor.DEFAULT_PORT;
    private Object hostObject;

    public CQLRemotingCurrentExitCall(AbstractExitPointInterceptor owner, Object statement) {
        this(owner, statement, null);
    }

    public CQLRemotingCurrentExitCall(AbstractExitPointInterceptor owner, Object statement, Object session) {
        super(owner);
        this.statement = statement;
        this.session = session;
    }

    /**
     * Takes host and port from a socket address, or from an object that gives one.
     *
     * @param resolve whether to look up the host's name rather than keep its address text
     */
    public void readSocketAddress(Object address, boolean resolve) {
        if (address != null && !(address instanceof InetSocketAddress)) {
            address = call(address, "getSocketAddress");
        }
        if (address instanceof InetSocketAddress) {
            InetSocketAddress socketAddress = (InetSocketAddress) address;
            InetAddress inetAddress = socketAddress.getAddress();
            host = resolve || inetAddress == null ? socketAddress.getHostName() : inetAddress.getHostAddress();
            port = String.valueOf(socketAddress.getPort());
        }
    }

    public void setHostObject(Object hostObject) {
        this.hostObject = hostObject;
    }

    public Object getStatement() {
        return statement;
    }

    public String getOldFashionedCacheKey(Object client) {
        return host + port + getKeyspace();
    }

    public String getRack() {
        return text(call(hostObject, "getRack"));
    }

    public String getDataCenter() {
        return text(call(hostObject, "getDatacenter"));
    }

    public String getKeyspace() {
        return text(call(session, "getLoggedKeyspace"));
    }

    public String getHost() {
        return host;
    }

    public String getPort() {
        return port;
    }

    public String getClusterName() {
        return text(call(call(session, "getCluster"), "getClusterName"));
    }

    private static Object call(Object target, String methodName) {
        if (target == null) {
            return null;
        }
        try {
            return ReflectionUtil.invoke(target, methodName, true);
        } catch (ReflectionException e) {
            return null;
        }
    }

    private static String text(Object value) {
        return value == null ? null : value.toString();
    }
}
