package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.kernel.bootimpl.FastInterceptorClassRegistry;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionExitPointType;

public class CustomAsyncExitInterceptor extends AbstractExitInterceptor
{
    public static final String name;

    public static final String description;

    static
    {
        // Decodes the obfuscated string constants.
        char[] descriptionChars = "".toCharArray();
        for (int index = 0; index < descriptionChars.length; index++)
        {
            int key;
            switch (index % 5)
            {
                case 0:
                    key = 35;
                    break;
                case 1:
                    key = 45;
                    break;
                case 2:
                    key = 59;
                    break;
                case 3:
                    key = 41;
                    break;
                default:
                    key = 124;
                    break;
            }
            descriptionChars[index] = (char) (descriptionChars[index] ^ key);
        }
        description = new String(descriptionChars).intern();

        char[] nameChars = "".toCharArray();
        for (int index = 0; index < nameChars.length; index++)
        {
            int key;
            switch (index % 5)
            {
                case 0:
                    key = 35;
                    break;
                case 1:
                    key = 45;
                    break;
                case 2:
                    key = 59;
                    break;
                case 3:
                    key = 41;
                    break;
                default:
                    key = 124;
                    break;
            }
            nameChars[index] = (char) (nameChars[index] ^ key);
        }
        name = new String(nameChars).intern();
    }

    @Override
    protected TransactionExitPointType getExitPointType()
    {
        return TransactionExitPointType.CUSTOM_ASYNC;
    }

    @Override
    public String getName()
    {
        return name;
    }

    @Override
    public String getDescription()
    {
        return description;
    }

    @Override
    public int getInterceptorId()
    {
        return FastInterceptorClassRegistry.getCustomAsyncExitInterceptorId();
    }
}
