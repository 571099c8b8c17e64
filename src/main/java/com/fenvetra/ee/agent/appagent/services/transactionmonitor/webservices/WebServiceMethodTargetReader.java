package com.fenvetra.ee.agent.appagent.services.transactionmonitor.webservices;

import org.apache.log4j.Logger;
import com.fenvetra.ee.agent.util.reflect.ReflectionException;
import com.fenvetra.ee.agent.util.reflect.ReflectionUtil;
import com.fenvetra.ee.util.string.StringUtil;

import java.lang.reflect.Method;

public class WebServiceMethodTargetReader implements ServiceInfoAccessor {

    private static final Logger LOG = Logger.getLogger(decode(""));

    private final Method method;

    private final Object target;



    public WebServiceMethodTargetReader(Object target, Object method) {
        this.method = (Method) method;
        this.target = target;
    }


    public String getUrl() {
        String ep;
        try {
            ep = ObjectStringConverter.asString(ReflectionUtil.getFieldValue(ReflectionUtil.getPropertyValue(target, decode("")), decode("")));
        } catch (ReflectionException ex) {
            if (!ex.isIgnorable()) 
                LOG.warn(decode(""), ex);
            return "";
        }
        return ep;
    }

    public String getPath() {
        String name = "";

        try {
            name = (String) ReflectionUtil.getAnnotationValue(method, decode(""), decode(""));
        } catch (ReflectionException ex) {
            if (!ex.isIgnorable()) 
                LOG.warn(decode("") , ex);
        }
        // fall back to the plain Java method name
        if (StringUtil.isNullOrEmpty(name)) {
            name = method.getName();
        }
        return name;
    }


    public String getHost() {
        return decode("");
    }

    public String getPort() {
        throw new UnsupportedOperationException();
    }

    public String getQuery() {
        throw new UnsupportedOperationException();
    }

    public String getFragment() {
        throw new UnsupportedOperationException();
    }

    // XOR-decodes an obfuscated string constant
    private static String decode(String encoded) {
        final char[] c = encoded.toCharArray();
        if (c.length == 1)
            c[0] ^= 0x40;
        for (int i = 0, len = c.length; i < len; i++)
            c[i] ^= ((i % 5) == 0) ? 99 : ((i % 5) == 1) ? 49 : ((i % 5) == 2) ? 53 : ((i % 5) == 3) ? 41 : 64;
        return new String(c).intern();
    }
}
