package com.fenvetra.ee.agent.appagent.services.transactionmonitor.jms;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ResettableObject;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.jms.JMSPropertyType;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.jms.MessageType;

/**
 * Abstract base class for providing jms message type specific behaviours for different jms implementations.
 */
public abstract class JmsMessageBase  extends ResettableObject
{
    /** The message object - this should be one of JMS interfaces */
    protected Object message;

    /** The type of the message */
    protected MessageType messageType;

    /** The jms destination name */
    protected String destination;

    /** The jms headers structure. Never null */
    protected JmsHeaders headers = new JmsHeaders();

    private static final String[] STRINGS = {decode(""), decode(""), decode("")};

	@Override
	public void reset()
    {
        this.message = null;
        this.messageType = null;
        this.destination = null;
        this.headers.clear();
	}

	public MessageType getMessageType()
	{
        if (this.messageType == null)
        {
            //load lazily
            this.loadMessageType();
        }

        return this.messageType;
	}

    /**
     * @return headers
     */
    public JmsHeaders getHeaders()
    {
        if (this.headers.getValues() == null)
        {
            //load lazily
            this.loadHeaders();
        }
        return this.headers;
    }

    public String getDestination()
    {
        if (this.destination == null)
        {
            //load lazily
            this.loadDestination();
        }
        return this.destination;
    }

	/**
	 * @return whether the property exists
	 */
	public boolean hasProperty(String name)
	{
        return JmsMessageReflector.hasProperty(this.message, name);
	}

	public boolean getBooleanProperty(String name)
	{
		return (Boolean) JmsMessageReflector.readProperty(this.message, JMSPropertyType.BOOLEAN, name);
	}

	public byte getByteProperty(String name)
	{
		return (Byte) JmsMessageReflector.readProperty(this.message, JMSPropertyType.BYTE, name);
	}

	public double getDoubleProperty(String name)
	{
		return (Double)  JmsMessageReflector.readProperty(this.message, JMSPropertyType.DOUBLE, name);
	}

	public float getFloatProperty(String name)
	{
		return (Float) JmsMessageReflector.readProperty(this.message, JMSPropertyType.FLOAT, name);
	}

	public int getIntProperty(String name)
	{
		return (Integer) JmsMessageReflector.readProperty(this.message, JMSPropertyType.INT, name);
	}

	public long getLongProperty(String name)
	{
		return (Long) JmsMessageReflector.readProperty(this.message, JMSPropertyType.LONG, name);
	}

	public Object getObjectProperty(String name)
	{
		return JmsMessageReflector.readProperty(this.message, JMSPropertyType.OBJECT, name);
	}

	public short getShortProperty(String name)
	{
		return (Short) JmsMessageReflector.readProperty(this.message, JMSPropertyType.SHORT, name);
	}

	public String getStringProperty(String name)
	{
		return (String) JmsMessageReflector.readProperty(this.message, JMSPropertyType.STRING, name);
	}

	/**
	 * Load the message type.
	 */
	private void loadMessageType()
	{
        this.messageType = JmsMessageReflector.readMessageType(this.message);
	}

	/**
	 * Load the destination.
	 */
	private void loadDestination() {
        this.destination = JmsReflectionInfo.resolveName(this.message);
	}

    protected abstract void loadHeaders();

	@Override
    public String toString()
	{
		StringBuilder sb = new StringBuilder();

		sb.append(STRINGS[2]);

		sb.append(STRINGS[1]).append(getMessageType());
		sb.append(STRINGS[0]).append(getHeaders());

		sb.append(']');
		sb.append(']');

		return sb.toString();
	}

	/**
	 * Decodes the obfuscated string constants.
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
					key = 23;
					break;
				case 1:
					key = 73;
					break;
				case 2:
					key = 39;
					break;
				case 3:
					key = 48;
					break;
				default:
					key = 27;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
