package com.fenvetra.ee.agent.appagent.services.transactionmonitor.jms;

import com.appdynamics.apm.appagent.api.AgentDelegate;
import com.appdynamics.apm.appagent.api.ITransactionDemarcator;
import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.MethodExecutionEnvironment;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.AbstractExitPointInterceptor2;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ExitCallContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.NoOpTransactionDemarcator;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.exitcall.ExitCall;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext2;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.ExitCallRequest;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService3;
import com.fenvetra.ee.agent.util.reflect.ReflectionException2;
import com.fenvetra.ee.agent.util.reflect.ReflectionUtil;
import com.fenvetra.ee.util.string.StringUtil;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.SnapshotExitCall;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionExitPointType;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.jms.MessageDestinationType;
import org.apache.log4j.Logger;

import java.util.HashSet;
import java.util.Set;

/**
 * JMS exit point interceptor.
 */
public class JmsExitPointDelegate extends AbstractExitPointInterceptor2
{
    private static Logger logger;
    private static final String name;
    private static final String description;

    /* Class names that always take part in transaction demarcation. */
    private static final Set<String> monitoredClassNames;

    private static final String[] strings;

    static
    {
        String[] _aryStrs = new String[30];
        description = fromXorChars(toXorChars(""));
        name = fromXorChars(toXorChars(""));
        _aryStrs[0] = fromXorChars(toXorChars(""));
        _aryStrs[1] = fromXorChars(toXorChars(""));
        _aryStrs[2] = fromXorChars(toXorChars(""));
        _aryStrs[3] = fromXorChars(toXorChars(""));
        _aryStrs[4] = fromXorChars(toXorChars(""));
        _aryStrs[5] = fromXorChars(toXorChars(""));
        _aryStrs[6] = fromXorChars(toXorChars(""));
        _aryStrs[7] = fromXorChars(toXorChars(""));
        _aryStrs[8] = fromXorChars(toXorChars(""));
        _aryStrs[9] = fromXorChars(toXorChars(""));
        _aryStrs[10] = fromXorChars(toXorChars(""));
        _aryStrs[11] = fromXorChars(toXorChars(""));
        _aryStrs[12] = fromXorChars(toXorChars(""));
        _aryStrs[13] = fromXorChars(toXorChars(""));
        _aryStrs[14] = fromXorChars(toXorChars(""));
        _aryStrs[15] = fromXorChars(toXorChars(""));
        _aryStrs[16] = fromXorChars(toXorChars(""));
        _aryStrs[17] = fromXorChars(toXorChars(""));
        _aryStrs[18] = fromXorChars(toXorChars(""));
        _aryStrs[19] = fromXorChars(toXorChars(""));
        _aryStrs[20] = fromXorChars(toXorChars(""));
        _aryStrs[21] = fromXorChars(toXorChars(""));
        _aryStrs[22] = fromXorChars(toXorChars(""));
        _aryStrs[23] = fromXorChars(toXorChars(""));
        _aryStrs[24] = fromXorChars(toXorChars(""));
        _aryStrs[25] = fromXorChars(toXorChars(""));
        _aryStrs[26] = fromXorChars(toXorChars(""));
        _aryStrs[27] = fromXorChars(toXorChars(""));
        _aryStrs[28] = fromXorChars(toXorChars(""));
        _aryStrs[29] = fromXorChars(toXorChars(""));
        strings = _aryStrs;
        logger = Logger.getLogger(fromXorChars(toXorChars("")));
        monitoredClassNames = new HashSet<String>();
        monitoredClassNames.add(fromXorChars(toXorChars("")));
        monitoredClassNames.add(fromXorChars(toXorChars("")));
        monitoredClassNames.add(fromXorChars(toXorChars("")));
    }


    @Override
    protected boolean isTimingEnabled()
    {
        return true;
    }

    @Override
    protected boolean isCorrelationEnabled()
    {
        return true;
    }

    @Override
    protected ExitCallContext createExitCallContext(MethodExecutionEnvironment methodExecutionEnvironment)
    {
        return new JmsMessageInfo(this);
    }

    @SuppressWarnings({"ThrowableResultOfMethodCallIgnored"})
    @Override
    public void onMethodEnter(MethodExecutionEnvironment methodExecutionEnvironment)
    {
        TransactionContext originalTransactionContext = TransactionMonitorService3.getInstance().getTransactionContext();
        // Verify that there is an active transaction
        if (originalTransactionContext.getCurrentTransaction() != null)
        {
            ITransactionDemarcator demarcator = AgentDelegate.getTransactionDemarcator();
            if (demarcator == null)
            {
                logger.debug(strings[1]);
                return;
            }
            if (demarcator instanceof NoOpTransactionDemarcator)
            {
                logger.debug(strings[2]);
                return;
            }

            if (logExitCallMessage(methodExecutionEnvironment.getClassName()) && originalTransactionContext.isDemarcationEnabled())
            {
                if (originalTransactionContext.getCurrentTransaction().isContinuing())
                {
                    demarcator.endContinuingTransactionAndRemoveCurrentThread();
                }
                else
                {
                    demarcator.endOriginatingTransactionAndRemoveCurrentThread();
                }
            }
            else
            {
                super.onMethodEnter(methodExecutionEnvironment);
            }
        }
        else if (originalTransactionContext != null && originalTransactionContext.getPendingState() != null)
        {
            TransactionMonitorService3.getInstance().clearPendingState();
        }
    }

    @SuppressWarnings({"ThrowableResultOfMethodCallIgnored"})
    @Override
    public void onMethodExit(MethodExecutionEnvironment methodExecutionEnvironment)
    {
        TransactionContext originalTransactionContext = TransactionMonitorService3.getInstance().getTransactionContext();

        if (originalTransactionContext.getCurrentTransaction() != null)
        {
            super.onMethodExit(methodExecutionEnvironment);
        }
        else if (logExitCallMessage(methodExecutionEnvironment.getClassName()))
        {
            Object jmsMessage = methodExecutionEnvironment.getReturnValue();
            if (jmsMessage == null)
            {
                // no message returned
                return;
            }

            ITransactionDemarcator demarcator = AgentDelegate.getTransactionDemarcator();

            if (demarcator == null)
            {
                logger.debug(strings[1]);
                return;
            }
            if (demarcator instanceof NoOpTransactionDemarcator)
            {
                logger.debug(strings[2]);
                return;
            }

            String continuationId = extractContinuationId(jmsMessage);
            if (continuationId != null)
            {
                demarcator.beginContinuingTransactionAndAddCurrentThread(continuationId, null);
                if (originalTransactionContext.isDemarcationEnabled())
                {
                    return;
                }
                demarcator.endContinuingTransactionAndRemoveCurrentThread();
                return;
            }
            if (originalTransactionContext.isDemarcationEnabled())
            {
                demarcator.beginOriginatingTransactionAndAddCurrentThread(buildTransactionName(methodExecutionEnvironment), null);
            }
        }
    }

    private boolean logExitCallMessage(String classNameOfInvokedObject)
    {
        return monitoredClassNames.contains(classNameOfInvokedObject) || TransactionMonitorService3.getInstance().isAllClassesMonitored();
    }

    private String buildTransactionName(final MethodExecutionEnvironment methodExecutionEnvironment)
    {
        JmsMessageAdapter messageAdapter = new JmsMessageAdapter();
        messageAdapter.initFromMessage(methodExecutionEnvironment.getReturnValue(),
                           methodExecutionEnvironment.getInvokedObject(),
                           methodExecutionEnvironment.getMethodName(),
                           logger);

        StringBuilder sb = new StringBuilder();
        if (StringUtil.isNotEmpty(messageAdapter.getTypeName()))
        {
            sb.append(messageAdapter.getTypeName());
            sb.append(" ");
        }

        JmsHeaders headers = messageAdapter.getHeaders();
        if (headers != null && StringUtil.isNotEmpty(headers.getDestinationName()))
        {
            sb.append(headers.getDestinationName());
        }
        return sb.toString();
    }

    /**
     * Reads the continuation id property from the returned message via reflection.
     *
     * @param anyObject the object that contains our property value.
     * @return String the continuation id, or null if it could not be read
     */
    private String extractContinuationId(Object anyObject)
    {
        try
        {
            String continuationId = JmsMessageReflector.getStringProperty(anyObject, strings[28]);

            if (logger.isDebugEnabled())
            {
                logger.debug(strings[29] + continuationId + "");
            }

            return continuationId;
        }
        catch (Exception e)
        {
            logger.debug(strings[27], e);

            return null;
        }
    }

    @Override
    protected ExitCall createExitCall(MethodExecutionEnvironment methodExecutionEnvironment,
                                      ExitCallRequest request)
    {
        Object invokedObject = methodExecutionEnvironment.getInvokedObject();

        // Unwrap the invoked object when it is a known wrapper class
        if (invokedObject.getClass().getName().equals(strings[11]))
        {
            try
            {
                invokedObject = ReflectionUtil.getFieldValue(invokedObject, strings[10]);
            }
            catch (ReflectionException2 ex)
            {
                if(!ex.isIgnorable()) {
                logger.warn(strings[12], ex);
                }
            }
        }

        JmsMessageInfo messageInfo = ((JmsMessageInfo) TransactionMonitorService3.getInstance().getCurrentExitCallContext());
        messageInfo.setProducerType(DestinationTypes.getDestinationType(invokedObject.getClass().getName()));
        resolveDestination(invokedObject, messageInfo);
        return new JmsExitCall(methodExecutionEnvironment, messageInfo);
    }

    // Try to resolve destination info.
    private void resolveDestination(Object invokedObject, JmsMessageInfo messageInfo)
    {
        try
        {
            if (isMessageClass(invokedObject))
            {
                populateDestination(invokedObject, messageInfo);
                return;
            }

            MessageDestinationType destinationType = MessageDestinationType.UNKNOWN;
            String destination = strings[22];

            if (ReflectionUtil.isInstanceOf(strings[16], invokedObject))
            {
                destinationType = MessageDestinationType.QUEUE;
                destination = (String)
                    ReflectionUtil.invokeMethodPath(
                        invokedObject,
                        new String[]{strings[23], strings[24]});
            }
            else if (ReflectionUtil.isInstanceOf(strings[26], invokedObject))
            {
                destinationType = MessageDestinationType.TOPIC;
                destination = (String)
                    ReflectionUtil.invokeMethodPath(
                        invokedObject,
                        new String[]{strings[19], strings[25]});
            }

            if (destination.equals(strings[22]))
            {
                // Fall back to reading the destination through nested properties
                String fullString = (String)
                    ReflectionUtil.getFieldPath(
                        invokedObject,
                        new String[]{strings[14], strings[17]});

                if (logger.isDebugEnabled())
                {
                    logger.debug(strings[21] + fullString + " " + destination);
                }
                if (fullString != null)
                {
                    destinationType = fullString.toLowerCase().contains(strings[13]) ? MessageDestinationType.TOPIC : MessageDestinationType.QUEUE;

                    destination = (String)
                        ReflectionUtil.getFieldPath(
                            invokedObject,
                            new String[]{strings[14], strings[18]});

                    if (logger.isDebugEnabled())
                    {
                        logger.debug(strings[20] + destination);
                    }

                    if (StringUtil.isEmpty(destination))
                    {
                        destination = strings[22];
                    }
                }
            }

            messageInfo.setDestinationType(destinationType);
            messageInfo.setDestination(destination);
        }
        catch (Exception e)
        {
            logger.error(strings[15] + invokedObject + "", e);
        }
    }

    private boolean isMessageClass(Object invokedObject)
    {
        return strings[4].equals(invokedObject.getClass().getName());
    }

    // Populate destination info when the invoked object is message.
    private void populateDestination(Object invokedObject, JmsMessageInfo messageInfo)
        throws ReflectionException2
    {
        // Fetch the destination info object
        Object destinationInfo = ReflectionUtil.invokeMethodPath(
            invokedObject,
            new String[]{strings[6], strings[7]});

        Boolean isQueueDestination = (Boolean) ReflectionUtil.invokeDeclaredMethod(destinationInfo, strings[5]);
        MessageDestinationType destinationType = MessageDestinationType.UNKNOWN;
        if (isQueueDestination)
        {
            destinationType = MessageDestinationType.QUEUE;
        }
        else
        {
            Boolean isTopicDestination = (Boolean) ReflectionUtil.invokeDeclaredMethod(destinationInfo, strings[9]);
            if (isTopicDestination)
            {
                destinationType = MessageDestinationType.TOPIC;
            }
        }
        String destination = (String) ReflectionUtil.invokeMethod(destinationInfo, strings[8]);

        // This sets the destination into the JmsMessageInfo object that is attached to the transaction context
        messageInfo.setDestinationType(destinationType);
        messageInfo.setDestination(destination);
    }

    @Override
    protected boolean isSnapshotRequired()
    {
        return false;
    }

    @Override
    protected void onExitCallStart(MethodExecutionEnvironment methodExecutionEnvironment,
                                   TransactionContext2 transactionContext)
    {
        throw new UnsupportedOperationException(strings[0]);
    }

    @Override
    protected void onExitCallEnd(MethodExecutionEnvironment methodExecutionEnvironment,
                                 SnapshotExitCall snapshotExitCall)
    {
        // Get the JMS destination info object and if the destination is
        // not known yet, resolve it now
        JmsMessageInfo messageInfo = ((JmsMessageInfo) TransactionMonitorService3.getInstance().getCurrentExitCallContext());
        if (messageInfo.getDestination() == null)
        {
            resolveDestination(
                methodExecutionEnvironment.getInvokedObject(),
                messageInfo);
        }
        String destination = messageInfo.getDestination();
        if (logger.isDebugEnabled())
        {
            logger.debug(strings[3] + destination + "");
        }
        snapshotExitCall.setDetailString(destination);
    }


    @Override
    public String getName()
    {
        return name;
    }


    public String getDescription()
    {
        return description;
    }


    @Override
    protected TransactionExitPointType getExitPointType()
    {
        return TransactionExitPointType.JMS;
    }

    private static char[] toXorChars(String paramString)
    {
        char[] _aryChrs = paramString.toCharArray();
        if (_aryChrs.length == 1)
        {
        	_aryChrs[0] ^= 64;
        	return _aryChrs;
        }

        return _aryChrs;
    }

    private static String fromXorChars(char[] _aryChrs)
    {
        int _nChrCnt = _aryChrs.length;
        for (int i = 0; i < _nChrCnt; i++)
        {
            int _nKey;
            switch (i % 5)
            {
                case 0:
                    _nKey = 59;
                    break;
                case 1:
                    _nKey = 106;
                    break;
                case 2:
                    _nKey = 74;
                    break;
                case 3:
                    _nKey = 50;
                    break;
                default:
                    _nKey = 64;
                    break;
            }
        	_aryChrs[i] = ((char)(_aryChrs[i] ^ _nKey));
        }
        return new String(_aryChrs).intern();
    }
}
