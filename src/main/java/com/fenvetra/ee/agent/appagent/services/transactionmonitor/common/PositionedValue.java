package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

/**
 * Holds a counter together with an index.
 */
class PositionedValue
{

    private com.fenvetra.ee.util.spi.CallDepthCounter value;
    private int index;

    PositionedValue(com.fenvetra.ee.util.spi.CallDepthCounter value, int index)
    {
        this.value = value;
        this.index = index;
    }

    int getCount()
    {
        return value.getCount();
    }

    int getIndex()
    {
        return index;
    }

    @Override
    public String toString()
    {
        return decodedStrings[1] + this.value + decodedStrings[0] + this.index + '}';
    }

    private static final String decodedStrings[] = { decodeString("".toCharArray()),
            decodeString("".toCharArray()) };

    // Reverses the repeating five-key XOR applied to the string table entries.
    private static String decodeString(char[] chars)
    {
        int length = chars.length;
        char[] output = chars;
        for (int i = 0; (length = length) > i; i++)
        {
            output[i] = (char) (output[i] ^ (i % 5 == 0 ? 116 : i % 5 == 1 ? 66 : i % 5 == 2 ? 14 : i % 5 == 3 ? 5 : 36));
        }
        return new String(output).intern();
    }
}
