package com.fenvetra.ee.agent.appagent.services.transactionmonitor.webservices;

import org.apache.log4j.Logger;
import com.fenvetra.ee.agent.util.reflect.ReflectionException;
import com.fenvetra.ee.agent.util.reflect.ReflectionUtil;

public class WebServiceAddressReader implements ServiceInfoAccessor {

    private static final Logger LOG = Logger.getLogger(decode(""));

    public static final String classFieldName = decode("");

    public static final String targetFieldName = decode("");

    public static final String valueFieldName = decode("");

    public static final String pathFieldName = decode("");

    public static final String hostFieldName = decode("");

    public static final String schemeFieldName = decode("");

    public static final String portFieldName = decode("");

    private Object target;

    private Object secondaryTarget;

    public WebServiceAddressReader(Object source) {
        try {
            this.target = ReflectionUtil.getFieldValue(ReflectionUtil.getFieldValue(source, classFieldName), targetFieldName);
        } catch (ReflectionException ex) {
            if (!ex.isIgnorable()) 
                LOG.warn(decode("") + ex.getMessage(), ex);
        }
    }

    public String getUrl() {
        String rawTarget;
        try {
            rawTarget = (String) ReflectionUtil.getFieldValue(ReflectionUtil.getFieldValue(target, pathFieldName), hostFieldName);
            // part before the separator
            return rawTarget.substring(0, rawTarget.indexOf(""));
        } catch (ReflectionException ex) {
            if (!ex.isIgnorable()) 
                LOG.warn(decode("") + ex.getMessage(), ex);
            return "";
        }
    }

    public String getHost() {
        String rawTarget;
        try {
            rawTarget = (String) ReflectionUtil.getFieldValue(ReflectionUtil.getFieldValue(target, pathFieldName), hostFieldName);
            // part after the separator
            return rawTarget.substring(rawTarget.indexOf("") + 1, rawTarget.length());
        } catch (ReflectionException ex) {
            if (!ex.isIgnorable()) 
                LOG.warn(decode("") + ex.getMessage(), ex);
            return "";
        }
    }

    public String getPath() {
        String rawScheme;
        try {
            rawScheme = (String) ReflectionUtil.getFieldValue(ReflectionUtil.getFieldValue(target, schemeFieldName), portFieldName);
            return rawScheme;
        } catch (ReflectionException ex) {
            if (!ex.isIgnorable()) 
                LOG.warn(decode("") + ex.getMessage(), ex);
            return "";
        }
    }

    public String getFragment() {
        String rawTarget = "";
        try {
            rawTarget = (String) ReflectionUtil.getFieldValue(target, valueFieldName);
        } catch (ReflectionException ex) {
            if (!ex.isIgnorable()) 
                LOG.warn(decode("") + ex.getMessage(), ex);

        }
        return rawTarget;
    }

    public String getPort() {
        throw new UnsupportedOperationException();
    }

    public String getQuery() {
        throw new UnsupportedOperationException();
    }

    // XOR-decodes an obfuscated string constant
    private static String decode(String encoded) {
        final char[] c = encoded.toCharArray();
        if (c.length == 1)
            c[0] ^= 0x31;
        for (int i = 0, len = c.length; i < len; i++)
            c[i] ^= ((i % 5) == 0) ? 34 : ((i % 5) == 1) ? 69 : ((i % 5) == 2) ? 39 : ((i % 5) == 3) ? 52 : 49;
        return new String(c).intern();
    }
}
