package com.fenvetra.ee.agent.appagent.services.transactionmonitor.webservices.jaxrs;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.MonitorContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.BoundInfo;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ReusableInfo;
import com.fenvetra.ee.agent.util.ControlFlags;
import com.fenvetra.ee.agent.util.reflect.ReflectionException;
import com.fenvetra.ee.agent.util.reflect.ReflectionUtil;
import com.fenvetra.ee.util.string.StringUtil;
import org.apache.log4j.Logger;

import java.lang.reflect.Method;
import java.net.URI;

public class JaxrsRequestInfo extends ReusableInfo {

    protected static final Logger logger =
            Logger.getLogger(decodeString(toXorChars("")));
    private static final Class[] noArgTypes = new Class[0];
    /**
     * This caches the parsed host value
     */
    protected String host;
    /**
     * This caches the parsed port value
     */
    protected String port;
    /**
     * This caches the obtained name value
     */
    protected String name;
    /**
     * This caches the parsed path value
     */
    protected String path;
    /**
     * This caches the class name of the source object
     */
    protected String className;
    /**
     * Cached result of getDescriptor()
     */
    protected String descriptor;
    /**
     * Cached result of getMethodName()
     */
    protected String methodName;
    /**
     * Cached result of getSignature()
     */
    protected String signature;
    /**
     * The invocation target
     */
    protected Object target;
    /**
     * This holds on to the invocation arguments
     */
    protected Object[] arguments;
    /**
     * Cached result of getValues()
     */
    protected Object[] resultValues;

    @Override
    public void reset() {
        int flag = ControlFlags.primaryFlag;
        host = null;
        port = null;
        name = null;
        path = null;
        className = null;
        descriptor = null;
        methodName = null;
        signature = null;
        target = null;
        arguments = null;
        resultValues = null;
        if (ControlFlags.secondaryFlag != 0) {
            flag++;
            ControlFlags.primaryFlag = flag;
        }
    }

    public BoundInfo bind(MonitorContext context, Object target, String className, String methodName, Object[] arguments) {
        this.arguments = arguments;
        this.target = target;
        return this;
    }

    public String getHost() {

        if (null == host) {
            parseEndpoint();
        }
        return host;
    }

    public String getPort() {

        if (null == port) {
            parseEndpoint();
        }
        return port;
    }

    public String getName() {

        if (null == name) {
            Object nameObj = null;
            try {
                nameObj = ReflectionUtil.getPropertyValue(arguments[1], strings[23]);
            } catch (ReflectionException e) {
                if (logger.isDebugEnabled()) {
                    logger.debug(strings[22], e);
                }
            }
            if (null != nameObj) {
                name = nameObj.toString();
            }
        }
        return name;
    }

    public Object[] getValues() {

        if (null == resultValues) {
            try {
                Object valueObj = invokeOnTarget();
                if (valueObj instanceof Object[]) {
                    resultValues = (Object[]) valueObj;
                }
            } catch (ReflectionException e) {
                if (logger.isDebugEnabled()) {
                    logger.debug(strings[5], e);
                }
            }
        }
        return resultValues;
    }

    protected Object invokeOnTarget() throws ReflectionException {

        if (null != target) {
            return ReflectionUtil.invokeMethod(target.getClass().getSuperclass(), target, strings[9], noArgTypes, noArgTypes);
        } else {
            return null;
        }
    }

    public String getPath() {
        if (null == path) {
            try {
                String pathStr = (String) ReflectionUtil.getFieldValue(arguments[1], strings[12]);
                if (pathStr.charAt(0) == '/') {
                    path = pathStr;
                    if (ControlFlags.primaryFlag != 0) {
                        path = '/' + pathStr;
                    }
                } else {
                    path = '/' + pathStr;
                }
            } catch (ReflectionException e) {
                if (logger.isDebugEnabled()) {
                    logger.debug(strings[11] + arguments[1]);
                }
            }
        }
        return path;
    }

    public String getClassName() {

        if (null == className) {
            className = getSource().getClass().getName();
        }
        return className;
    }

    public String getDescriptor() {

        if (null == descriptor) {
            try {
                Object apparentMethod = lookupMethod();
                if (null != apparentMethod) {
                    descriptor = ReflectionUtil.getNamedValue(apparentMethod, strings[7]).toString() + strings[6];
                }
            } catch (ReflectionException e) {
                logger.debug(strings[8]);
            }
        }
        return descriptor;
    }

    public String getSignature() {

        if (null == signature) {
            try {
                Object apparentMethod = lookupMethod();
                if (null != apparentMethod) {
                    signature = (String) ReflectionUtil.getMethodValue((Method) apparentMethod, strings[1], strings[2]);
                }
            } catch (ReflectionException e) {
                if (logger.isDebugEnabled()) {
                    logger.debug(strings[10] + getClassName(), e);
                }
            }
        }
        return signature;
    }

    public String getMethodName() {

        if (null == methodName) {
            try {
                methodName = (String) ReflectionUtil.getObjectValue(getSource(), strings[1], strings[2]);
            } catch (ReflectionException e) {
                if (logger.isDebugEnabled()) {
                    logger.debug(strings[0] + getClassName(), e);
                }
            }
        }
        return methodName;
    }

    protected Object lookupMethod() {

        try {
            return ReflectionUtil.getFieldValue(target, strings[4]);
        } catch (ReflectionException e) {
            if (logger.isDebugEnabled()) {
                logger.debug(strings[3], e);
                return null;
            }
        }
        return null;
    }

    protected Object getSource() {

        return arguments[0];
    }

    protected void parseEndpoint() {

        try {
            Object endpoint = ReflectionUtil.getPropertyValue(arguments[1], strings[21]);
            if (endpoint != null && endpoint instanceof URI) {
                URI endpointUri = (URI) endpoint;
                host = endpointUri.getHost();
                port = Integer.toString(endpointUri.getPort());
            }
        } catch (ReflectionException e) {
            if (logger.isDebugEnabled()) {
                logger.debug(strings[20], e);
            }
        }
    }

    @Override
    public String toString() {
        int flag = ControlFlags.primaryFlag;
        StringBuilder sbuf = new StringBuilder();
        sbuf.append(strings[14]);
        sbuf.append(strings[15]).append(getHost()).append(':').append(getPort()).append('\'');
        sbuf.append(strings[19]).append(getPath()).append('\'');
        sbuf.append(strings[16]).append(getName()).append('\'');
        sbuf.append(strings[17]).append(getClassName()).append('.').append(getDescriptor()).append('\'');
        if (!StringUtil.isEmpty(getMethodName())) {
            sbuf.append(strings[18]).append(getMethodName()).append('\'');
        }
        if (!StringUtil.isEmpty(getSignature())) {
            sbuf.append(strings[13]).append(getSignature()).append('\'');
        }
        sbuf.append(']');
        String result = sbuf.toString();
        if (flag != 0) {
            ControlFlags.secondaryFlag++;
        }
        return result;
    }

private static final String[] strings = {
decodeString(toXorChars("")),
decodeString(toXorChars("")),
decodeString(toXorChars("")),
decodeString(toXorChars("")),
decodeString(toXorChars("")),
decodeString(toXorChars("")),
decodeString(toXorChars("")),
decodeString(toXorChars("")),
decodeString(toXorChars("")),
decodeString(toXorChars("")),
decodeString(toXorChars("")),
decodeString(toXorChars("")),
decodeString(toXorChars("")),
decodeString(toXorChars("")),
decodeString(toXorChars("")),
decodeString(toXorChars("")),
decodeString(toXorChars("")),
decodeString(toXorChars("")),
decodeString(toXorChars("")),
decodeString(toXorChars("")),
decodeString(toXorChars("")),
decodeString(toXorChars("")),
decodeString(toXorChars("")),
decodeString(toXorChars(""))
        };

    private static 
    char[] toXorChars(String str) {
        char[] result = str.toCharArray();
        if (result.length == 1) result[0] ^= 0x6c;
        return result;
    }

    private static 
    String decodeString(char[] buf) {
        for (int i = 0, len = (buf = buf).length; i < len; i++) {
            buf[i] ^= i % 5 == 0 ? 18 : i % 5 == 1 ? 66 : i % 5 == 2 ? 105 : i % 5 == 3 ? 83 : 108;
        }
        return new String(buf).intern();
    }
}
