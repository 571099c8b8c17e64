package com.fenvetra.ee.agent.appagent.services.transactionmonitor.cassandra;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.binary.remoting.cql.ACassandraCurrentExitCall;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.binary.remoting.cql.CqlDetailExtractor;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.HostBackendIdentity;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.AbstractExitPointInterceptor;
import com.fenvetra.ee.agent.util.AgentFlags;
import com.fenvetra.ee.agent.util.reflect.ReflectionException2;
import com.fenvetra.ee.agent.util.reflect.ReflectionUtil;
import org.apache.log4j.Logger;

import java.net.InetAddress;
import java.net.URL;

public class CassandraCurrentExitCall extends ACassandraCurrentExitCall {
    private String host, port;
    private String keySpace = null;
    private static final Logger logger;
    private static final String[] strings;
    public static final String CASSANDRA;
    private boolean initialized = false;

    public CassandraCurrentExitCall(AbstractExitPointInterceptor exitPointInterceptor, Object objectWrappedInstanceHolder) {
        super(exitPointInterceptor);
        this.host = strings[12];
        this.port = CqlDetailExtractor.DEFAULT_PORT;
        readInfoFromClientObject(objectWrappedInstanceHolder);
    }

    public void readInfoFromClientObject(Object objectWrappedInstanceHolder) {
        readInfoFromClientObjectThrift(objectWrappedInstanceHolder);
        this.keySpace = ObjectLabelRegistry.getLabel(objectWrappedInstanceHolder);
        if (logger.isDebugEnabled()) {
            logger.debug(strings[0] + this.keySpace);
        }
        this.initialized = true;
    }

    public boolean isInitialized() {
        return this.initialized;
    }

    public void readInfoFromClientObjectThrift(Object objectWrappedInstanceHolder) {
        int n = AgentFlags.controlFlag;
        this.host = strings[5];
        if (objectWrappedInstanceHolder != null) {
            try {
                Object object = ReflectionUtil.getFieldValue(objectWrappedInstanceHolder, strings[4]);
                if (object != null) {
                    boolean bl = false;
                    objectWrappedInstanceHolder = ReflectionUtil.getFieldValue(object, strings[7]);
                    objectWrappedInstanceHolder.getClass().getSimpleName();
                    // Unwrap transport layers until a socket or HTTP transport is reached
                    while (!bl) {
                        int n2 = objectWrappedInstanceHolder.getClass().getName().hashCode();
                        if (n2 == HostBackendIdentity.PROXY_WRAPPER_HASH) {
                            objectWrappedInstanceHolder = ReflectionUtil.getFieldValueAccessible(objectWrappedInstanceHolder, strings[2], true);
                            if (n == 0) continue;
                        }
                        if (n2 == HostBackendIdentity.DELEGATE_WRAPPER_HASH) {
                            objectWrappedInstanceHolder = ReflectionUtil.getFieldValueAccessible(objectWrappedInstanceHolder, strings[1], true);
                            if (n == 0) continue;
                        }
                        if (n2 == HostBackendIdentity.INET_ADDRESS_HASH) {
                            this.readHostAndPortFromTSocket(objectWrappedInstanceHolder);
                            if (n == 0) break;
                        }
                        if (n2 == HostBackendIdentity.THTTP_CLIENT_HASH) {
                            this.readHostAndPortFromTHttp(objectWrappedInstanceHolder);
                            if (n == 0) break;
                        }
                        if (logger.isDebugEnabled()) {
                            logger.debug(strings[3] + objectWrappedInstanceHolder.getClass());
                        }
                        bl = true;
                        if (n == 0) continue;
                    }
                }
                this.initialized = true;
            }
            catch (ReflectionException2 reflectionException2) {
                if (!reflectionException2.shouldSuppressLogging()) {
                    logger.error(strings[6], reflectionException2);
                }
            }
        }
    }

    private void readHostAndPortFromTHttp(Object object) throws ReflectionException2 {
        URL uRL = (URL)ReflectionUtil.getFieldValueAccessible(object, strings[11], true);
        this.host = uRL.getHost();
        this.port = String.valueOf(uRL.getPort());
    }

    private void readHostAndPortFromTSocket(Object object) throws ReflectionException2 {
        Object object2 = ReflectionUtil.getFieldValue(object, strings[8]);
        InetAddress inetAddress = (InetAddress)ReflectionUtil.getFieldValue(object2, strings[9]);
        if (inetAddress != null) {
            this.host = inetAddress.getHostName();
        }
        this.port = ReflectionUtil.getFieldValue(object2, strings[10]).toString();
    }

    @Override
    public String getOldFashionedCacheKey(Object object) {
        return this.host + this.port + this.keySpace;
    }

    @Override
    public String getRack() {
        return null;
    }

    @Override
    public String getDataCenter() {
        return null;
    }

    @Override
    public String getKeyspace() {
        return this.keySpace;
    }

    @Override
    public String getHost() {
        return this.host;
    }

    @Override
    public String getPort() {
        return this.port;
    }

    @Override
    public String getClusterName() {
        return null;
    }

    static {
        String[] stringArray = new String[13];
        CASSANDRA = CassandraCurrentExitCall.decode(CassandraCurrentExitCall.unmask(""));
        stringArray[0] = CassandraCurrentExitCall.decode(CassandraCurrentExitCall.unmask(""));
        stringArray[1] = CassandraCurrentExitCall.decode(CassandraCurrentExitCall.unmask(""));
        stringArray[2] = CassandraCurrentExitCall.decode(CassandraCurrentExitCall.unmask(""));
        stringArray[3] = CassandraCurrentExitCall.decode(CassandraCurrentExitCall.unmask(""));
        stringArray[4] = CassandraCurrentExitCall.decode(CassandraCurrentExitCall.unmask(""));
        stringArray[5] = CassandraCurrentExitCall.decode(CassandraCurrentExitCall.unmask(""));
        stringArray[6] = CassandraCurrentExitCall.decode(CassandraCurrentExitCall.unmask(""));
        stringArray[7] = CassandraCurrentExitCall.decode(CassandraCurrentExitCall.unmask(""));
        stringArray[8] = CassandraCurrentExitCall.decode(CassandraCurrentExitCall.unmask(""));
        stringArray[9] = CassandraCurrentExitCall.decode(CassandraCurrentExitCall.unmask(""));
        stringArray[10] = CassandraCurrentExitCall.decode(CassandraCurrentExitCall.unmask(""));
        stringArray[11] = CassandraCurrentExitCall.decode(CassandraCurrentExitCall.unmask(""));
        stringArray[12] = CassandraCurrentExitCall.decode(CassandraCurrentExitCall.unmask(""));
        strings = stringArray;
        logger = Logger.getLogger(CassandraCurrentExitCall.decode(CassandraCurrentExitCall.unmask("")));
    }

    private static char[] unmask(String string) {
        char[] cArray = string.toCharArray();
        if (((char[])cArray).length == 1) {
            char[] cArray2 = cArray;
            char[] cArray3 = cArray;
            cArray2[0] = (char)(cArray3[0] ^ 0x76);
        }
        return cArray;
    }

    // Decodes an obfuscated string constant with a repeating five-value XOR key
    private static String decode(char[] cArray) {
        char[] cArray2 = cArray;
        int n = ((char[])cArray2).length;
        int n2 = 0;
        while (n > n2) {
            char[] cArray3 = cArray2;
            int n3 = n2;
            int key;
            switch (n2 % 5) {
                case 0:
                    key = 48;
                    break;
                case 1:
                    key = 96;
                    break;
                case 2:
                    key = 110;
                    break;
                case 3:
                    key = 2;
                    break;
                default:
                    key = 118;
                    break;
            }
            cArray3[n3] = (char)(cArray3[n3] ^ key);
            n = ((char[])cArray2).length;
            ++n2;
        }
        return new String((char[])cArray2).intern();
    }
}
