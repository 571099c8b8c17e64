package com.fenvetra.ee.agent.appagent.services.transactionmonitor.webservices;

import org.apache.log4j.Logger;
import com.fenvetra.ee.agent.util.reflect.ReflectionException;
import com.fenvetra.ee.agent.util.reflect.ReflectionUtil;

public class WebServiceTargetReader implements ServiceInfoAccessor {

    public static final Logger LOG = Logger.getLogger(decode(""));

    public static final String hostFieldName = decode("");

    public static final String urlFieldName = decode("");

    public static final String portFieldName = decode("");

    public static final String pathFieldName = decode("");


    
    private Object target;


    public WebServiceTargetReader(Object target) {
        this.target = target;
    }


    public String getHost() {
        String rawTarget;
        try {
            rawTarget = ObjectStringConverter.asString(ReflectionUtil.getFieldValue(target, portFieldName));
        } catch (ReflectionException ex) {
            if (!ex.isIgnorable()) 
                LOG.warn(decode("") + ex.getMessage(), ex);
            return "";
        }
        return rawTarget;
    }

    public String getPort() {
        return null;
    }

    public String getPath() {
        String rawTarget;
        try {
            rawTarget = (String) ReflectionUtil.getFieldValue(target, pathFieldName);
        } catch (ReflectionException ex) {
            if (!ex.isIgnorable()) 
                LOG.warn(decode("") + ex.getMessage(), ex);
            return "";
        }
        return rawTarget;
    }

    public String getQuery() {
        return null;
    }

    public String getFragment() {
        return null;
    }

    public String getUrl() {
        String rawTarget;
        try {
            rawTarget = ObjectStringConverter.asString(ReflectionUtil.getFieldValue(target, urlFieldName));
        } catch (ReflectionException ex) {
            if (!ex.isIgnorable()) 
                LOG.warn(decode("") + ex.getMessage(), ex);
            return "";
        }
        return rawTarget;
    }

    // XOR-decodes an obfuscated string constant
    private static String decode(String encoded) {
        final char[] c = encoded.toCharArray();
        if (c.length == 1)
            c[0] ^= 0x59;
        for (int i = 0, len = c.length; i < len; i++)
            c[i] ^= ((i % 5) == 0) ? 2 : ((i % 5) == 1) ? 81 : ((i % 5) == 2) ? 33 : ((i % 5) == 3) ? 95 : 89;
        return new String(c).intern();
    }
}
