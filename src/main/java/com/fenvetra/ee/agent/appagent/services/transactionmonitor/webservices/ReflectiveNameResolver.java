package com.fenvetra.ee.agent.appagent.services.transactionmonitor.webservices;

import com.fenvetra.ee.agent.util.reflect.AccessMode;
import com.fenvetra.ee.agent.util.reflect.ReflectionException2;
import com.fenvetra.ee.agent.util.reflect.ReflectionUtil;
import org.apache.log4j.Logger;

public class ReflectiveNameResolver implements ServiceInfoAccessor
{
    private static final Logger logger;
    public static final String targetFieldName;
    public static final String stringFieldName;
    public static final String invokeMethodName;
    public static final String serviceFieldName;
    public static final String invokeArgument;
    public static final String endpointFieldName;
    public static final String defaultFieldName;
    public static final String valueFieldName;
    public static final String nameFieldName;
    private static final Object[] invokeArguments;
    private Object target;
    private static final String[] messages;
    
    public ReflectiveNameResolver(final Object target) {
        super();
        this.target = target;
    }
    
    public String getEndpointName() {
        try {
            final String s = (String)ReflectionUtil.getFieldValue((Object)ReflectionUtil.getFieldValue((Object)ReflectionUtil.getFieldValue(this.target, ReflectiveNameResolver.serviceFieldName), ReflectiveNameResolver.endpointFieldName), ReflectiveNameResolver.valueFieldName);
            if (s != null) {
                return s;
            }
            return this.getDefaultName();
        }
        catch (ReflectionException2 ex) {
            if (!ex.isLogged()) {
                ReflectiveNameResolver.logger.warn(ReflectiveNameResolver.messages[3] + ex.getMessage(), (Throwable)ex);
            }
            return "";
        }
    }
    
    public String getDefaultName() {
        return this.readFieldName();
    }
    
    public String getTargetName() {
        try {
            final Object value = ReflectionUtil.getFieldValue(this.target, ReflectiveNameResolver.targetFieldName);
            if (value == null) {
                return "";
            }
            return (String)ReflectionUtil.getFieldValue(value, ReflectiveNameResolver.valueFieldName);
        }
        catch (ReflectionException2 ex) {
            if (!ex.isLogged()) {
                ReflectiveNameResolver.logger.warn(ReflectiveNameResolver.messages[2] + ex.getMessage(), (Throwable)ex);
            }
            return "";
        }
    }
    
    public String getUnsupportedValue() {
        throw new UnsupportedOperationException();
    }
    
    public String readFieldName() {
        try {
            return (String)ReflectionUtil.getFieldValue(this.target, ReflectiveNameResolver.stringFieldName);
        }
        catch (ReflectionException2 ex) {
            if (!ex.isLogged()) {
                ReflectiveNameResolver.logger.warn(ReflectiveNameResolver.messages[4] + ex.getMessage(), (Throwable)ex);
            }
            return "";
        }
    }
    
    public String invokeName() {
        try {
            return (String)ReflectionUtil.invokeMethod(this.target, ReflectiveNameResolver.invokeMethodName, AccessMode.DEFAULT, ReflectiveNameResolver.invokeArguments);
        }
        catch (ReflectionException2 ex) {
            if (!ex.isLogged()) {
                ReflectiveNameResolver.logger.warn(ReflectiveNameResolver.messages[0] + ex.getMessage(), (Throwable)ex);
            }
            return "";
        }
    }
    
    public String getOptionalName() {
        String name = "";
        try {
            final Object value = ReflectionUtil.getFieldValue(this.target, ReflectiveNameResolver.targetFieldName);
            if (value != null) {
                name = (String)ReflectionUtil.getFieldValue(value, ReflectiveNameResolver.nameFieldName);
                if (name == null) {
                    name = "";
                }
            }
        }
        catch (ReflectionException2 ex) {
            if (!ex.isLogged()) {
                ReflectiveNameResolver.logger.warn(ReflectiveNameResolver.messages[1] + ex.getMessage(), (Throwable)ex);
            }
        }
        return name;
    }
    
    // Applies the extra mask used for one-character constants.
    private static char[] prepare(final String s) {
        final char[] charArray = s.toCharArray();
        if (charArray.length == 1) {
            final char[] array = charArray;
            final int n = 0;
            array[n] ^= '\u000f';
        }
        return charArray;
    }
    
    // Unmasks an encoded string constant with a repeating five-character key.
    private static String decode(final char[] array) {
        final int length = array.length;
        for (int i = 0; i < length; ++i) {
            final char[] array2 = array;
            final int n = i;
            final char c = array2[n];
            char c2 = '\0';
            switch (i % 5) {
                case 0: {
                    c2 = '\u0002';
                    break;
                }
                case 1: {
                    c2 = 'f';
                    break;
                }
                case 2: {
                    c2 = '5';
                    break;
                }
                case 3: {
                    c2 = '^';
                    break;
                }
                default: {
                    c2 = '\u000f';
                    break;
                }
            }
            array2[n] = (char)(c ^ c2);
        }
        return new String(array).intern();
    }
    
    static {
        final String[] texts = new String[5];
        nameFieldName = decode(prepare(""));
        invokeArgument = decode(prepare(""));
        endpointFieldName = decode(prepare(""));
        targetFieldName = decode(prepare(""));
        defaultFieldName = decode(prepare(""));
        serviceFieldName = decode(prepare(""));
        valueFieldName = decode(prepare(""));
        invokeMethodName = decode(prepare(""));
        stringFieldName = decode(prepare(""));
        texts[0] = decode(prepare(""));
        texts[1] = decode(prepare(""));
        texts[2] = decode(prepare(""));
        texts[3] = decode(prepare(""));
        texts[4] = decode(prepare(""));
        messages = texts;
        logger = Logger.getLogger(decode(prepare("")));
        invokeArguments = new Object[] { ReflectiveNameResolver.invokeArgument };
    }
}
