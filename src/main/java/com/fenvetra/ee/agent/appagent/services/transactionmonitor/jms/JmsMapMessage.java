package com.fenvetra.ee.agent.appagent.services.transactionmonitor.jms;

import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.jms.JMSPropertyType;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.jms.MessageType;

/**
 * JMS Map Message.
 * One of the concrete message class abstraction. 
 *
 */
public class JmsMapMessage extends JmsMessageAdapter {
    private static final String PREFIX = decode("");

    public JmsMapMessage()
    {
        this.messageType = MessageType.MAP;
    }

    public boolean getBoolean(String name)
    {
        return (Boolean) JmsMessageReflector.readMapValue(this.message, JMSPropertyType.BOOLEAN, name);
    }

    public byte getByte(String name) {
        return (Byte) JmsMessageReflector.readMapValue(this.message, JMSPropertyType.BYTE, name);
    }

    public char getChar(String name) {
        return (Character) JmsMessageReflector.readMapValue(this.message, JMSPropertyType.CHARACTER, name);
    }

    public double getDouble(String name) {
        return (Double) JmsMessageReflector.readMapValue(this.message, JMSPropertyType.DOUBLE, name);
    }

    public float getFloat(String name) {
        return (Float) JmsMessageReflector.readMapValue(this.message, JMSPropertyType.FLOAT, name);
    }

    public int getInt(String name) {
        return (Integer) JmsMessageReflector.readMapValue(this.message, JMSPropertyType.INT, name);
    }

    public long getLong(String name) {
        return (Long) JmsMessageReflector.readMapValue(this.message, JMSPropertyType.LONG, name);
    }

    public short getShort(String name) {
        return (Short) JmsMessageReflector.readMapValue(this.message, JMSPropertyType.SHORT, name);
    }

	/**
	 * @param name  The name of property in map
	 * @return String
	 */
	public String getString(String name)
	{
		return (String) JmsMessageReflector.readMapValue(this.message, JMSPropertyType.STRING, name);
	}

    public boolean containsKey(String name) {
        return JmsMessageReflector.hasMapItem(this.message, name);
    }   
    
    @Override
    public String toString()
    {
        StringBuilder sb = new StringBuilder();
        sb.append(PREFIX);
        sb.append(super.toString());
        sb.append(']');

        return sb.toString();
    }

    /**
     * Decodes the obfuscated string constant.
     */
    private static String decode(String encoded)
    {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 63;
                    break;
                case 1:
                    key = 42;
                    break;
                case 2:
                    key = 50;
                    break;
                case 3:
                    key = 120;
                    break;
                default:
                    key = 42;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
