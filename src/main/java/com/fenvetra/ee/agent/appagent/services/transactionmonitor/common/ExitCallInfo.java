package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.agent.debug.AgentDebugSerializable;
import com.fenvetra.ee.agent.util.AgentFlags;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionExitPointType;
import com.fenvetra.ee.util.EnumUtil;
import com.fenvetra.ee.util.collections.CollectionUtil2;
import com.fenvetra.ee.util.collections.MatchListUtil;
import com.fenvetra.ee.util.string.StringUtil;

import java.util.HashMap;
import java.util.Map;

public class ExitCallInfo implements AgentDebugSerializable
{
    private static final String[] decodedStrings;
    /**
     * Exit point type.
     */
    private TransactionExitPointType exitPointType;

    /**
     * Exit point subtype.
     */
    private String exitPointSubtype;

    /**
     * Display name of the exit point.
     */
    private String displayName;

    /**
     * Name of the registered backend represented by this call.
     * Applies only to overflow backends.
     */
    private String overflowBackend = null;

    /**
     * Properties that define uniqueness of the exit point.
     */
    private final Map<String, String> identifyingProperties;


    /**
     * Properties that do NOT define uniqueness of the exit point.
     */
    private final Map<String, String> optionalProperties;

    public ExitCallInfo(TransactionExitPointType exitPointType, Map<String, String> identifyingProperties)
    {
        this(exitPointType, identifyingProperties, null);
    }

    public ExitCallInfo(TransactionExitPointType exitPointType, Map<String, String> identifyingProperties,
                        Map<String, String> optionalProperties)
    {
        this(exitPointType, EnumUtil.getName(exitPointType, exitPointType),
             identifyingProperties, optionalProperties);
    }

    public ExitCallInfo(TransactionExitPointType exitPointType, String exitPointSubType,
                        Map<String, String> identifyingProperties)
    {
        this(exitPointType, exitPointSubType, identifyingProperties, null);
    }

    /**
     * Full constructor.
     */
    public ExitCallInfo(TransactionExitPointType exitPointType, String exitPointSubType,
                        Map<String, String> identifyingProperties, Map<String, String> optionalProperties)
    {
        this.exitPointType = exitPointType;
        this.exitPointSubtype = exitPointSubType;
        this.identifyingProperties = fixPropertiesMap(identifyingProperties);
        this.optionalProperties = optionalProperties;
    }


    public TransactionExitPointType getExitPointType()
    {
        return exitPointType;
    }

    public Map<String, String> getIdentifyingProperties() {
        HashMap<String, String> result = new HashMap<String, String>();
        if(identifyingProperties!=null) {
            result.putAll(identifyingProperties);
        }

        return result;
    }

    public Map<String, String> getOptionalProperties() {
        HashMap<String, String> result = new HashMap<String, String>();
        if(optionalProperties!=null) {
            result.putAll(optionalProperties);
        }

        return result;
    }

    public String getDisplayName()
    {
        return displayName;
    }

    public void setDisplayName(String displayName)
    {
        this.displayName = displayName;
    }

    public String getExitPointSubtype()
    {
        return exitPointSubtype;
    }

    public void setExitPointSubtype(String exitPointSubtype)
    {
        this.exitPointSubtype = exitPointSubtype;
    }

    public boolean equals(Object o)
    {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ExitCallInfo that = (ExitCallInfo) o;

        if (exitPointType != that.exitPointType) return false;
        if (exitPointSubtype != null)
        {
            if (that.exitPointSubtype == null)
            {
                return false;
            }
            if (!exitPointSubtype.equals(that.exitPointSubtype))
            {
                return false;
            }
        }
        if (identifyingProperties != null ?
                !MatchListUtil.mapsEqual(identifyingProperties, that.identifyingProperties) :
                that.identifyingProperties != null) return false;

        return true;
    }

    /**
     * Copies the properties, dropping empty values and replacing ';' with '_' in the others.
     */
    private Map<String, String> fixPropertiesMap(Map<String, String> identifyingProperties)
    {
        boolean shortCircuit = AgentFlags.shortCircuit;
        if (identifyingProperties == null)
        {
            return null;
        }
        HashMap<String, String> result = new HashMap<String, String>();
        for (String key : identifyingProperties.keySet())
        {
            String value = identifyingProperties.get(key);
            if (!StringUtil.isEmpty(value))
            {
                result.put(key, value.replace(';', '_'));
            }
            if (shortCircuit)
            {
                break;
            }
        }
        return result;        
    }

    @Override
    public int hashCode()
    {
        int result = 17;  // Prime
        if (exitPointType != null) { result = 37 * result + EnumUtil.hashCodeOf(exitPointType); }
        if (exitPointSubtype != null) { result = 37 * result + exitPointSubtype.hashCode(); }
        if (identifyingProperties != null) { result = 37 * result + CollectionUtil2.hashCodeOf(identifyingProperties); }
        return result;
    }

    public String toString()
    {
        return decodedStrings[3] + exitPointType + decodedStrings[1] + exitPointSubtype + decodedStrings[0] + CollectionUtil2.mapToString(identifyingProperties) + decodedStrings[2] + displayName + "";
    }

    public void setOverflowBackend(String overflowBackend)
    {
        this.overflowBackend = overflowBackend;
    }

    public boolean isOverflowBackend()
    {
        return this.overflowBackend != null;
    }

    public String getOverflowBackend()
    {
        return this.overflowBackend;
    }

    public boolean isOverflowBackendRegistered()
    {
        return this.overflowBackend != null && !this.overflowBackend.equals(decodedStrings[4]);
    }

    static
    {
        char [] chars0 = "".toCharArray();
        final int length0 = (chars0).length;
        for(int i = 0; i < length0; ++i)
        {
            final int constantIndex = i % 5;
            int _xorConstant = 0;
            switch(constantIndex)
            {
                case 0:
                    _xorConstant = 27;
                    break;
                case 1:
                    _xorConstant =  106;
                    break;
                case 3:
                    _xorConstant = 36;
                    break;
                case 2:
                    _xorConstant = 8;
                    break;
                default:
                    _xorConstant = 45;
            }
            chars0[i] ^= _xorConstant;
        }

        final String tmp0 = new String(chars0).intern();

        char [] chars1 = "".toCharArray();
        final int length1 = (chars1).length;
        for(int i = 0; i < length1; ++i)
        {
            final int constantIndex = i % 5;
            int _xorConstant = 0;
            switch(constantIndex)
            {
                case 0:
                    _xorConstant = 27;
                    break;
                case 1:
                    _xorConstant =  106;
                    break;
                case 3:
                    _xorConstant = 36;
                    break;
                case 2:
                    _xorConstant = 8;
                    break;
                default:
                    _xorConstant = 45;
            }
            chars1[i] ^= _xorConstant;
        }

        final String tmp1 = new String(chars1).intern();

        char [] chars2 = "".toCharArray();
        final int length2 = (chars2).length;
        for(int i = 0; i < length2; ++i)
        {
            final int constantIndex = i % 5;
            int _xorConstant = 0;
            switch(constantIndex)
            {
                case 0:
                    _xorConstant = 27;
                    break;
                case 1:
                    _xorConstant =  106;
                    break;
                case 3:
                    _xorConstant = 36;
                    break;
                case 2:
                    _xorConstant = 8;
                    break;
                default:
                    _xorConstant = 45;
            }
            chars2[i] ^= _xorConstant;
        }

        final String tmp2 = new String(chars2).intern();

        char [] chars3 = "".toCharArray();
        final int length3 = (chars3).length;
        for(int i = 0; i < length3; ++i)
        {
            final int constantIndex = i % 5;
            int _xorConstant = 0;
            switch(constantIndex)
            {
                case 0:
                    _xorConstant = 27;
                    break;
                case 1:
                    _xorConstant =  106;
                    break;
                case 3:
                    _xorConstant = 36;
                    break;
                case 2:
                    _xorConstant = 8;
                    break;
                default:
                    _xorConstant = 45;
            }
            chars3[i] ^= _xorConstant;
        }

        final String tmp3 = new String(chars3).intern();

        char [] chars4 = "".toCharArray();
        final int length4 = (chars4).length;
        for(int i = 0; i < length4; ++i)
        {
            final int constantIndex = i % 5;
            int _xorConstant = 0;
            switch(constantIndex)
            {
                case 0:
                    _xorConstant = 27;
                    break;
                case 1:
                    _xorConstant =  106;
                    break;
                case 3:
                    _xorConstant = 36;
                    break;
                case 2:
                    _xorConstant = 8;
                    break;
                default:
                    _xorConstant = 45;
            }
            chars4[i] ^= _xorConstant;
        }

        final String tmp4 = new String(chars4).intern();


        final String[] out = new String[5];
        out[0] = tmp0;
        out[1] = tmp1;
        out[2] = tmp2;
        out[3] = tmp3;
        out[4] = tmp4;
        decodedStrings =  out ;
    }
}
