package com.fenvetra.ee.agent.appagent.services.transactionmonitor.serviceendpoints;

import com.fenvetra.ee.util.EndpointKeys;
import com.fenvetra.ee.util.EnumUtil;
import com.fenvetra.ee.util.javaspecific.SimpleCounter;
import com.fenvetra.ee.util.spi.Counter;

public class ServiceEndpointIdentity {
    private static final String[] messages = {
                decodeXor(""),
                decodeXor(""),
                decodeXor(""),
                decodeXor(""),
                decodeXor(""),
        };

    private final String name;
    private final ServiceEndpointType type;
    private final boolean strict;
    private final int hash;
    private final Counter idSource;
    private boolean idAssigned = false;

    public ServiceEndpointIdentity(String name, ServiceEndpointType type){
        this(name, type, false);
    }

    public ServiceEndpointIdentity(String name, ServiceEndpointType type, boolean strict){
        if(name == null || type == null){
            throw new IllegalArgumentException(messages[4]);
        }

        this.idSource = new SimpleCounter();
        this.name = name;
        this.type = type;
        this.strict = strict;
        hash = 31*(31*(31*17 + name.hashCode()) + type.hashCode()) + new Boolean(strict).hashCode();
    }

    public String getName() {
        return name;
    }

    public String getKey() {
        return name + type;
    }

    public String getTypeName() {
        return EnumUtil.toDisplayName(type, this.getType());
    }
    public ServiceEndpointType getType() {
        return type;
    }
    public boolean isStrict() {
        return strict;
    }

    @Override public boolean equals(Object compObj) {
        if(compObj == this) {
            return true;
        } else if(!(compObj instanceof ServiceEndpointIdentity)) {
            return false;
        }
        ServiceEndpointIdentity secId= (ServiceEndpointIdentity)compObj;
        return  type.equals(secId.getType()) && name.equals(secId.getName()) && (strict == secId.isStrict());
    }

    public Long getId() {
        return idSource.get();
    }

    public void setId(Long id) {
        if(id != null) {
            idSource.set(EndpointKeys.toLong(id).longValue());
            idAssigned = true;
        }
    }

    public boolean isIdAssigned() {
        return idAssigned;
    }

    @Override public int hashCode() {
        return hash;
    }

    @Override public String toString() {
         return messages[2] + name + messages[3] + EnumUtil.toDisplayName(type, this.getType()) + messages[1] + strict + messages[0];
    }

    // Decodes an obfuscated string literal.
    private static String decodeXor(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0, mask; i < chars.length; ++i) {
            switch (i % 5) {
                default:
                case 4:
                    mask = 75;
                    break;
                case 0:
                    mask = 78;
                    break;
                case 1:
                    mask = 70;
                    break;
                case 2:
                    mask = 111;
                    break;
                case 3:
                    mask = 8;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }

        return new String(chars).intern();
    }
}
