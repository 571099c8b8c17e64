package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.services.bciengine.spi.AbstractRuleFilter;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.ClassInfo;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.ExecutionState;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.InvocationContext;

class ExcludedNameFilter extends AbstractRuleFilter
{
    final TransactionRuleRegistrar owner;

    private static final String strings[] = {
            decodeString("")
            , decodeString("")
    };

    public ExcludedNameFilter(TransactionRuleRegistrar owner, String id)
    {
        super(id);
        this.owner = owner;
    }

    // XORs each char with a key cycling over five values
    private static String decodeString(String val)
    {

        char[] chars = val.toCharArray();
        int length = chars.length;
        for( int i=0; i < length;i++)
        {
            final int bits = i % 5;
            int bitVal;
            int ch = chars[i];
            switch(bits){
                case 0:
                    bitVal = 28;
                    break;
                case 1:
                    bitVal = 69;
                    break;
                case 2:
                    bitVal = 2;
                    break;
                case 3:
                    bitVal = 97;
                    break;
                default:
                    bitVal = 78;
            }
            ch^= bitVal;
            chars[i]=(char)ch;
        }
        return new String(chars).intern();
    }

    @Override
    public boolean matches(InvocationContext ctx, ClassInfo classInfo, ExecutionState st)
    {

        String n = ctx.getName();

        if (n.equals(strings[0])
                || n.equals(strings[1]))
        {
            return false;
        }

        return super.matches(ctx, classInfo, st);
    }

    public int hashCode()
    {
        return ExcludedNameFilter.class.hashCode();
    }

    public boolean equals(Object o)
    {
        return o instanceof ExcludedNameFilter;
    }
}
