package com.fenvetra.ee.agent.appagent.services.transactionmonitor.network;

import com.fenvetra.ee.agent.appagent.services.snapshot.SnapshotContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ExitCallContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionSnapshot;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ExitCallDescriptor;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.TransactionContext;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.SnapshotExitCall;
import org.apache.log4j.Logger;

import java.util.Collection;

public class NetworkTransactionMonitor
{
    private static final Logger logger = Logger.getLogger(decode(toChars("")));

    private volatile boolean enabled;
    private volatile SocketTracer socketTracer = new DefaultSocketTracer();
    private volatile TransactionDispatcher dispatcher = new DefaultTransactionDispatcher();
    
    public NetworkTransactionMonitor()
    {
        this.enabled = false;
    }

    public SocketTracer getSocketTracer()
    {
        return socketTracer;
    }

    public void setSocketTracer(SocketTracer socketTracer)
    {
        this.socketTracer = socketTracer;
    }

    public TransactionDispatcher getDispatcher()
    {
        return dispatcher;
    }

    public void setDispatcher(TransactionDispatcher dispatcher)
    {
        this.dispatcher = dispatcher;
    }

    public boolean isEnabled()
    {
        return enabled;
    }

    public void setEnabled(boolean enabled)
    {
        this.enabled = enabled;
    }

    public void handleSnapshot(TransactionSnapshot snapshot)
    {
        Object txContext = snapshot.getTransactionContext();

        if (txContext == null)
        {
            if (logger.isDebugEnabled())
            {
                logger.debug(strings[4]);
            }

            return;
        }

        // make sure the transaction context is an ExitPointProvider
        if (!(txContext instanceof ExitPointProvider))
        {
            if (logger.isDebugEnabled())
            {
                logger.debug(strings[5] + String.valueOf(txContext) + strings[6]
                            + txContext.getClass() + "");
            }

            return;
        }

        NetworkTransactionInfo info = ((ExitPointProvider)txContext).getNetworkInfo();

        if (info == null)
        {
            if (logger.isDebugEnabled())
            {
                logger.debug(strings[7]);
            }

            return;
        }

        dispatcher.processConnection(info, snapshot);
    }

    public void dispatchSnapshot(TransactionSnapshot snapshot)
    {
        Collection connections = getConnections();

        if (connections == null || connections.size() == 0)
        {
            if (logger.isDebugEnabled())
            {
                logger.debug(strings[3] + snapshot + strings[1]);
            }

            return;
        }

        dispatcher.processSnapshot(snapshot);
    }

    public void flush()
    {
        socketTracer.getSocketInfoCollection().clear();
    }

    public void dispatchExitCall(ExitCallDescriptor exitCallContext, SnapshotExitCall callInfo,
            ExitCallContext appCallContext)
    {
        Collection connections = getConnections();

        if (connections == null || connections.size() == 0)
        {
            if (logger.isDebugEnabled())
            {
                logger.debug(strings[0] + exitCallContext + strings[2]
                            + appCallContext + strings[1]);
            }

            return;
        }

        dispatcher.processExitCall(connections, exitCallContext, callInfo, appCallContext);
    }

    /** An exit call starts: the connections traced from now on are its own. */
    public void onExitCallStart()
    {
        flush();
    }

    /** An exit call ended: the connections traced since it started go out with it. */
    public void onExitCallEnd(ExitCallContext exitCall, SnapshotExitCall callInfo,
            com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext2 transaction)
    {
        dispatchExitCall(null, callInfo, exitCall);
    }

    public void recordExitCall(ExitCallContext exitCall, SnapshotExitCall callInfo,
            com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext2 transaction)
    {
        onExitCallEnd(exitCall, callInfo, transaction);
    }

    public void dispatchCollectedExitCall(Collection<NetworkTransactionInfo> collection,
                ExitCallDescriptor exitCallContext, SnapshotExitCall exitCall,
                SnapshotContext ctx)
    {
        dispatcher.processCollectedExitCall(collection, exitCallContext, exitCall, ctx);
    }

    private Collection<NetworkTransactionInfo> getConnections()
    {
        SocketInfoCollection socketInfo = this.socketTracer.getSocketInfoCollection();

        if (socketInfo == null)
        {
            return null;
        }

        Collection connections = socketInfo.getConnections();

        if (connections == null)
        {
            return null;
        }

        return connections;
    }

    private static final String[] strings = {decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")),
            decode(toChars(""))};

    private static char[] toChars(String value)
    {
        char[] chars = value.toCharArray();
        if (chars.length == 1)
        {
            chars[0] ^= 0x15;
        }
        return chars;
    }

    // Decodes an XOR-obfuscated string literal
    private static String decode(char[] chars)
    {
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            switch (i % 5)
            {
            case 0:
                key = 124;
                break;
            case 1:
                key = 119;
                break;
            case 2:
                key = 44;
                break;
            case 3:
                key = 95;
                break;
            default:
                key = 21;
                break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
