package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.util.reflect.ReflectionException2;
import com.fenvetra.ee.agent.util.reflect.ReflectionUtil;
import com.fenvetra.ee.controller.api.dto.NameValuePair;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.BackendIdentityOption;

public
class BackendIdentityResolver implements BackendProperty
{
    BackendIdentityOption option;
    private String        namingValue;

    public static final String DEFAULT_VALUE = "";

    public BackendIdentityResolver(BackendIdentityOption option) {
        this.option = option;

        for (NameValuePair p : this.option.getNamingActions()) {
            if (p.getName().equals(decodedStrings[1])) {
                this.namingValue = p.getValue();
                break;
            }
        }

        if (this.namingValue == null) {
            throw new IllegalArgumentException(decodedStrings[0]);
        }
    }
    
    public String getTypeName() {
        return DEFAULT_VALUE;
    }

    /** Identity values stand alone: no separator goes between them. */
    public String getSeparator() {
        return DEFAULT_VALUE;
    }
    
    public String getName() {
        return getBackendName();
    }

    public String getBackendName() {
        return option.getName();
    }
    
    public String resolveValue(String className) {
        return reflectValue(className);
    }
    
    private String reflectValue(String className) {
        try {
            Object obj = ReflectionUtil.readStaticMember(className, this.namingValue);
            return String.valueOf(obj);
        } catch (ReflectionException2 ex) {
            if (!ex.isQuiet()) {
                BackendIdentityFactory.getLog().error(ex.getMessage(), ex);
            }
        }
        
        return null;
    }

    public NameValuePair[] getNamingActions() {
        return option.getNamingActions();
    }
    
    public NameValuePair[] getNamingOptions() {
        return option.getNamingOptions();
    }
    
    public boolean isEnabled() {
        return option.isEnabled();
    }

    private static final String[] decodedStrings = new String[2];
    static {
        decodedStrings[0] = decode("".toCharArray());
        decodedStrings[1] = decode("".toCharArray());
    }

    private static String decode(char chars[]) {
        char[] c = chars;
        for (int i = 0; i < c.length; i++)
            switch (i % 5) {
            case 0:
                c[i] ^= 115;
                break;
            case 1:
                c[i] ^= 26;
                break;
            case 2:
                c[i] ^= 75;
                break;
            case 3:
                c[i] ^= 4;
                break;
            default:
                c[i] ^= 98;
                break;
            }

        return new String(c).intern();
    }
    
}
