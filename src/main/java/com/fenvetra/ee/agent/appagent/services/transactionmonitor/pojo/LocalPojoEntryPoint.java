package com.fenvetra.ee.agent.appagent.services.transactionmonitor.pojo;

import com.fenvetra.ee.agent.appagent.kernel.bootimpl.FastInterceptorClassRegistry;

public final class LocalPojoEntryPoint extends PojoEntryPointBase
{
    private static final String description;
    private static final String name;
    private static final int interceptorId;

    public LocalPojoEntryPoint()
    {
        
    }

    @Override
    public int getInterceptorId()
    {
        return interceptorId;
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
    public int getPriority()
    {
        return super.getPriority() - 1;
    }

    static {
        char[] descriptionChars = "".toCharArray();
        int descriptionLength = descriptionChars.length;
        for (int pos = 0; descriptionLength > pos; pos++) {
            char[] target = descriptionChars;
            int index = pos;
            char current = target[index];
            int key;
            switch (pos % 5) {
            case 0:
                key = 120;
                break;
            case 1:
                key = 8;
                break;
            case 2:
                key = 58;
                break;
            case 3:
                key = 22;
                break;
            default:
                key = 85;
                break;
            }
            target[index] = (char)((char)key ^ current);
        }
        String string = new String(descriptionChars).intern();
        description = string;
        char[] nameChars = "".toCharArray();
        int nameLength = nameChars.length;
        for (int pos = 0; nameLength > pos; pos++) {
            char[] target = nameChars;
            int index = pos;
            char current = target[index];
            int key;
            switch (pos % 5) {
            case 0:
                key = 120;
                break;
            case 1:
                key = 8;
                break;
            case 2:
                key = 58;
                break;
            case 3:
                key = 22;
                break;
            default:
                key = 85;
                break;
            }
            target[index] = (char)((char)key ^ current);
        }
        String nameValue = new String(nameChars).intern();
        name = nameValue;
        interceptorId = FastInterceptorClassRegistry.Id.LocalPOJOEntryPointInterceptor
                    .ordinal();
    }
}
