package com.fenvetra.ee.agent.appagent.services.transactionmonitor.pojo;

import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.MethodInvocationDataMatchCondition;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatch;
import com.fenvetra.ee.util.collections.CollectionUtil;

public class MethodInvocationDataFilter
{
    private int position;
    private boolean returnValue;
    private String[] objectStateGetterMethods;
    private StringMatch match;
    private static final String[] MESSAGES;

    static
    {
        // decodes the obfuscated string literals
        String[] encoded = { "", "", "" };
        MESSAGES = new String[encoded.length];
        for (int n = 0; n < encoded.length; n++)
        {
            char[] ca = encoded[n].toCharArray();
            for (int i = 0; i < ca.length; i++)
            {
                ca[i] ^= (new char[]{ '#', 'j', 'Y', 'K', 'x' })[i % 5];
            }
            MESSAGES[n] = new String(ca).intern();
        }
    }

    public MethodInvocationDataFilter(MethodInvocationDataMatchCondition config)
    {
        this.position = config.getMethodDataGathererConfig().getPosition();
        this.returnValue = config.getMethodDataGathererConfig().isReturnValue();
        this.objectStateGetterMethods = config.getMethodDataGathererConfig().getObjectDataTransformer().getObjectStateGetterMethods();
        this.match = config.getMatch();
    }

    public MethodInvocationDataFilter(String[] objectStateGetterMethods, StringMatch match)
    {
        this.objectStateGetterMethods = objectStateGetterMethods;
        this.match = match;
    }

    public int getPosition()
    {
        return position;
    }

    public void setPosition(int position)
    {
        this.position = position;
    }

    public String[] getObjectStateGetterMethods()
    {
        return objectStateGetterMethods;
    }

    public void setObjectStateGetterMethods(String[] objectStateGetterMethods)
    {
        this.objectStateGetterMethods = objectStateGetterMethods;
    }

    public StringMatch getMatch()
    {
        return match;
    }

    public void setMatch(StringMatch match)
    {
        this.match = match;
    }

    public boolean isReturnValue()
    {
        return returnValue;
    }

    @Override
    public String toString()
    {
        return MESSAGES[2] + position + MESSAGES[1] + CollectionUtil.arrayToString(objectStateGetterMethods)
                + MESSAGES[0] + match + "";
    }
}
