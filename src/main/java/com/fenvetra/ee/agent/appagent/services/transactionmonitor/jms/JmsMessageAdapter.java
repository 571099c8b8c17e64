package com.fenvetra.ee.agent.appagent.services.transactionmonitor.jms;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.JmsMessageAccess;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.network.NetworkTransactionInfo;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.network.TransactionInfoSource;
import com.fenvetra.ee.agent.util.reflect.ReflectionException2;
import com.fenvetra.ee.agent.util.reflect.ReflectionUtil;
import org.apache.log4j.Logger;

/**
 * Adapts the JMS messages.
 */
public class JmsMessageAdapter extends JmsMessageBase implements JmsMessageAccess, TransactionInfoSource {

    private static final Logger logger = Logger.getLogger(decodeString(encodeChars("")));

    private static final String[] additionalStrings = new String[]{decodeString(encodeChars("")),
            decodeString(encodeChars("")), decodeString(encodeChars(""))};
    
    /** The JMS session that created the destination */
    private Object session;

    /**
     * The body of the message.
     * This could be null
     */
    private Object body;

	/** actual message or subclass */
	private Object source;

	private String typeName = null;
    
    /** destination the message was published to */
    private String destinationName;

    private static final String[] STRINGS = {decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")), decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")),
            decodeString(encodeChars("")), decodeString(encodeChars(""))};

	@Override
	public void reset()
	{
        this.session = null;
        this.body = null;
        this.source = null;
        this.typeName = null;
        this.destinationName = null;
        super.reset();
	}

	/**
	 * Configure this object from the specified jms message and session.
	 * The body is read from the message immediately.
	 *
	 * @param jmsObjectOrSubclass
	 * @param jmsSession
	 * @param destinationName
	 * @param logger
	 */
    public void initFromSession(Object jmsObjectOrSubclass, Object jmsSession, String destinationName, Logger logger)
    {
        JmsMessageReflector.requireJmsObject(jmsObjectOrSubclass);

        this.message = jmsObjectOrSubclass;
        this.session = jmsSession;
        this.destinationName = destinationName;

        try
        {
            this.body = ReflectionUtil.invokeMethod(jmsObjectOrSubclass, STRINGS[5]);
        }
        catch (ReflectionException2 e)
        {
            if (!e.isSuppressed())
            {
                logger.warn(STRINGS[4] + e.getMessage(), e);
            }
        }

        updateTypeName();
    }

    /**
     * Configure this object from the specified jms message.
     *
     * @param jmsObjectOrSubclass
     */
    public void initFromMessage(Object jmsObjectOrSubclass, Object jmsSource, String destinationName, Logger logger)
    {
        JmsMessageReflector.requireJmsObject(jmsObjectOrSubclass);
        this.findBody(jmsObjectOrSubclass, jmsSource, destinationName, logger);

        updateTypeName();
    }

    /**
     * Sets the message, source and destination name, then takes the body from the
     * first available accessor on the source that returns a non-null result.
     * Falls back to reading the body from the message itself.
     * 
     * @param newMessage
     * @param newSource
     */
    protected void findBody(Object newMessage, Object newSource, String destinationName, Logger logger) {
        this.message = newMessage;
        this.source = newSource;
        this.destinationName = destinationName;

        for (String bodyAccessor : JmsBodyAccessors.ACCESSOR_NAMES) {
            this.body = this.findProperty(this.source, bodyAccessor, logger);
            if (this.body != null) {
                return;
            }
        }

        // if body is null at this point, try reading it from the message
        try
        {
            this.body = ReflectionUtil.invokeMethod(this.message, STRINGS[5]);
        }
        catch (ReflectionException2 e)
        {
            if (!e.isSuppressed())
            {
                logger.warn(STRINGS[4] + ReflectionUtil.describeClass(this.message.getClass()), e);
            }
        }
    }

    private Object findProperty(Object source, String accessor, Logger logger) {
        if (ReflectionUtil.findMethod(source, accessor) == null) {
            if (logger.isTraceEnabled()) {
                logger.trace(accessor + STRINGS[14]);
            }
            return null;
        }

        if (logger.isTraceEnabled()) {
            logger.trace(accessor + STRINGS[15]);
        }

        return this.invokeGetter(source, accessor, logger);
    }

    private Object invokeGetter(Object source, String accessor, Logger logger) {
        Object ret = null;
        try {
            ret = ReflectionUtil.invokeMethod(source, accessor);
        } catch (ReflectionException2 e) {
            if (e.getCause() instanceof NoSuchMethodException)
            {
                logger.info(STRINGS[3] + accessor + STRINGS[1] + ReflectionUtil.describeClass(source.getClass()) + STRINGS[2]);
            }

            if (!e.isSuppressed()) {
                logger.warn(STRINGS[0] + ReflectionUtil.describeClass(this.source.getClass()), e);
            }
        }
        return ret;
    }

    /**
     * 
     * @param jmsObjectOrSubclass
	   * @param newSource
     * @param body
     * @param destname
     */
    public void initWithBody(Object jmsObjectOrSubclass, Object newSource, Object body, String destname)
    {
        JmsMessageReflector.requireJmsObject(jmsObjectOrSubclass);

        this.message = jmsObjectOrSubclass;
        this.source = newSource;
	    this.body = body;
        this.destinationName = destname;

		updateTypeName();
    }

	private void updateTypeName()
	{
		if (this.body != null) {
			this.typeName = DestinationTypes.getDestinationType(this.body.getClass().getName());
		} else if (this.source != null) {
			this.typeName = DestinationTypes.getDestinationType(this.source.getClass().getName());
		} else if (this.message != null) {
			this.typeName = DestinationTypes.getDestinationType(this.message.getClass().getName());
		}
	}

    /** The message's JMS correlation id header, or null when it has none or cannot be read. */
    public String getCorrelationId() {
        if (this.message == null) {
            return null;
        }
        Object id = ReflectionUtil.invokeMethod(this.message, "getJMSCorrelationID");
        return id == null ? null : id.toString();
    }

	public String getTypeName()
	{
		return this.typeName;
	}

    @Override
    protected void loadHeaders()
    {
        JmsMessageReflector.resolveDestination(this.session, this.body, this.headers, this.typeName, this.destinationName);
    }

	/**
	 * Get the session
	 * @return
	 */
	public Object getSession()
    {
		return this.session;
	}

	/**
	 * Return the body
	 */
	public Object getBody() {
		return this.body;
	}

    @Override
    public String toString()
    {

        StringBuilder sb = new StringBuilder();

        sb.append(STRINGS[11]);
	    
	    sb.append(STRINGS[12]).append(getMessageType());
	    sb.append(STRINGS[13]).append(getHeaders());
        
        sb.append(']');
        sb.append(']');

        return sb.toString();
    }

    /**
     * Extracts the transaction info of the message, depending on its type.
     * @return the transaction info, or null if the type is not recognized
     */
    public NetworkTransactionInfo createTransactionInfo() {
        try
        {
            // need to use message for this
            if (this.message == null)
            {
                return null;
            }
            else if (isOfType(message, STRINGS[9]))
            {
                return SocketTransactionResolver.extractSocketTransaction(this.message);
            }
            else if (isOfType(message, STRINGS[7]))
            {
                return SocketAddressTransactionResolver.extractSocketAddressTransaction(this.message);
            }
            else
            {
                logger.debug(STRINGS[8] + message.getClass() + STRINGS[6]);
                return null;
            }
        }
        catch (ReflectionException2 e)
        {
            if (!e.isSuppressed())
            {
                logger.warn(STRINGS[10], e);
            }
            
            return null;
        }
    }

    public static boolean isOfType(Object classInstance, String className)
    {
        if (classInstance.getClass().getName().equals(className))
        {
            return true;
        }
        return ReflectionUtil.isSubtypeOf(classInstance.getClass(), className);
    }

    private static char[] encodeChars(String s) {
        char[] b = s.toCharArray();
        if (b.length == 1) {
            b[0] = (char) (b[0] ^ 0x47);
        }
        return b;
    }

    private static String decodeString(char[] a) {
        for (int i = 0, len = a.length; i < len ; i++) {
            switch (i % 5) {
                case 0:
                    a[i] = (char) (a[i] ^ 0x58);
                    break;
                case 1:
                    a[i] = (char) (a[i] ^ 0x19);
                    break;
                case 2:
                    a[i] = (char) (a[i] ^ 0x5b);
                    break;
                case 3:
                    a[i] = (char) (a[i] ^ 0x74);
                    break;
                default:
                    a[i] = (char) (a[i] ^ 0x47);
            }
        }
        return new String(a).intern();
    }
}
