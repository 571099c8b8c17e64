package com.fenvetra.ee.agent.appagent.services.objectmonitor.memory;

import java.util.Map;

public class MemoryRecord
{
    String name;
    Map<String, String> attributes;
    long startTime;
    long endTime;

    // Strings are stored XOR-encoded and decoded on class load
    private static final String[] STRINGS = {
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode("")
    };

    public MemoryRecord(String name, Map<String, String> attributes, long startTime, long endTime)
    {
        if (name == null)
        {
            throw new IllegalArgumentException(STRINGS[0]);
        }

        this.name = name;
        this.attributes = attributes;
        this.startTime = startTime;
        this.endTime = endTime;
    }
    
    public String toString()
    {
    	StringBuilder sb = new StringBuilder();
    	sb.append(STRINGS[3]);
    	sb.append(STRINGS[1]).append(this.name).append('\'');
    	sb.append(STRINGS[5]).append(this.attributes);
    	sb.append(STRINGS[2]).append(this.startTime);
    	sb.append(STRINGS[4]).append(this.endTime);
    	sb.append(']');
    	return sb.toString();
    }

    public String getName()
    {
        return this.name;
    }

    public Map<String, String> getAttributes()
    {
        return this.attributes;
    }

    public long getStartTime()
    {
        return this.startTime;
    }

    public long getEndTime()
    {
        return this.endTime;
    }

    private static String decode(String s)
    {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 113;
                    break;
                case 1:
                    key = 96;
                    break;
                case 2:
                    key = 54;
                    break;
                case 3:
                    key = 17;
                    break;
                default:
                    key = 68;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
