package com.fenvetra.ee.agent.appagent.services.transactionmonitor.network;

import com.fenvetra.ee.agent.util.AgentFlags;
import com.fenvetra.ee.agent.util.reflect.ReflectionException;
import com.fenvetra.ee.agent.util.reflect.ReflectionUtil;
import com.fenvetra.ee.util.spi.AgentThread;
import org.apache.log4j.Logger;

import java.net.InetAddress;
import java.net.Socket;

public class SocketTraceCollector
            implements SocketTracer
{
    private static final Logger logger = Logger.getLogger(decode(toChars("")));
    
    private final SocketInfoCollection collector = new SocketInfoCollection();
    
    public SocketTraceCollector()
    {
        
    }

    @Override
    public void onConnect(Object source, String connectId)
    {
        if (isSuppressed())
            return;

        Socket socket = getSocket(source);
        if (socket == null)
        {
            logger.debug(strings[1]);
            return;
        }
        
        recordSocket(strings[0], socket, connectId);
    }

    @Override
    public void onAccept(Object source, String connectId)
    {
        if (isSuppressed())
            return;

        Socket socket = getSocket(source);
        if (socket == null)
        {
            logger.debug(strings[1]);
            return;
        }
        
        recordSocket(strings[2], socket, connectId);
    }
    
    private boolean isSuppressed()
    {
        Thread t = Thread.currentThread();

        return (t instanceof AgentThread);
    }
    
    private Socket getSocket(Object source)
    {
        if (source == null)
        {
            logger.debug(strings[4]);
            return null;
        }
        
        Object obj = null;
        try
        {
            obj = ReflectionUtil.getFieldValue(source, strings[7]);
        }
        catch (ReflectionException e)
        {
            if (!e.isIgnorable())
                logger.error(strings[5]);
        }
        
        if (obj == null)
        {
            logger.debug(strings[3]);
            return null;
        }
        else if (!(obj instanceof Socket))
        {
            if (logger.isDebugEnabled())
                logger.debug(strings[6] + obj.getClass().getName());

            return null;
        }

        return (Socket)obj;
    }
    
    public void recordSocket(String type, Socket socket, String connectId)
    {
        int passCount = AgentFlags.counter;
        String localHost = strings[9];
        InetAddress inaddr = socket.getLocalAddress();
        if (inaddr != null)
        {
            localHost = inaddr.toString();
        }
        
        int localPort = socket.getLocalPort();
        
        String remoteHost = strings[9];
        inaddr = socket.getInetAddress();
        if (inaddr != null)
        {
            remoteHost = inaddr.toString();
        }
        
        int remotePort = socket.getPort();
        
        if (logger.isTraceEnabled())
        {
            String msg = String.format(strings[8],
                        localHost,
                        localPort,
                        remoteHost,
                        remotePort);
            
            logger.trace(msg);
        }
        
        NetworkTransactionInfo con = new NetworkTransactionInfo(type,
                    localHost, localPort,
                    remoteHost, remotePort,
                connectId);
        
        this.collector.add(con);
        if (AgentFlags.mode != 0)
        {
            passCount++;
            AgentFlags.counter = passCount;
        }
    }

    @Override
    public SocketInfoCollection getSocketInfoCollection()
    {
        return this.collector;
    }

    private static final String[] strings = {decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")),
            decode(toChars(""))};

    private static char[] toChars(String value)
    {
        char[] chars = value.toCharArray();
        if (chars.length == 1)
        {
            chars[0] ^= 0x2a;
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
                key = 50;
                break;
            case 1:
                key = 10;
                break;
            case 2:
                key = 55;
                break;
            case 3:
                key = 23;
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
