package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.AbstractExitPointInterceptor;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ExitCallContext;
import com.fenvetra.ee.controller.api.dto.CustomExitPointDefinition;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionExitPointType;
import com.fenvetra.ee.util.EnumUtil;
import org.apache.log4j.Logger;

public class CustomExitPointInterceptor extends ExitCallInfoBuilder
{
    private static final Logger log = Logger.getLogger(decode(prepare("")));
    private static final String[] labels = new String[]{
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare(""))
    };
    private CustomExitPointDefinition definition;
    private int index;
    private boolean active;
    private String name;
    private String descriptor;

    public CustomExitPointInterceptor(AbstractExitPointInterceptor mainEp, CustomExitPointDefinition def, String methodDescriptor, int idx)
    {
        super(mainEp);
        this.definition = def;
        this.index = idx;
        this.descriptor = methodDescriptor;
    }

    public CustomExitPointDefinition getExitPointDefinition()
    {
        return definition;
    }

    @Override
    public String getDisplayName()
    {
        return getRawName();
    }

    public int getIndex()
    {
        return index;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getRawName()
    {
        return name;
    }

    public String getDescriptor()
    {
        return descriptor;
    }

    @Override
    public boolean isCacheExit()
    {
        if (definition != null && definition.getType().equals(EnumUtil.nameOf(TransactionExitPointType.CACHE, TransactionExitPointType.CACHE)))
        {
            return true;
        }
        return super.isCacheExit();
    }

    @Override
    public String toString()
    {
        return (new StringBuilder()).append(labels[0]).append(definition.getName()).append("").append(definition.getType()).append(labels[3]).append(index).append(labels[2]).append(name).append('\'').append(labels[1]).append(descriptor).append('\'').append('}').toString();
    }

    public void setActive(boolean active)
    {
        this.active = active;
    }

    public boolean isActive()
    {
        return active;
    }

    // First step of decoding an obfuscated string constant.
    private static char[] prepare(String value)
    {
        char[] chars = value.toCharArray();
        if (chars.length == 1)
        {
            chars[0] ^= 0x56;
        }
        return chars;
    }

    // Second step of decoding an obfuscated string constant.
    private static String decode(char[] chars)
    {
        for (int position = 0; position < chars.length; position++)
        {
            int key;
            switch (position % 5)
            {
                case 0:
                    key = 102;
                    break;
                case 1:
                    key = 76;
                    break;
                case 2:
                    key = 22;
                    break;
                case 3:
                    key = 120;
                    break;
                default:
                    key = 86;
                    break;
            }
            chars[position] = (char) (chars[position] ^ key);
        }
        return new String(chars).intern();
    }
}
