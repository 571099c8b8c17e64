package com.fenvetra.ee.agent.appagent.services.logmonitoring.guidmonitor;

import com.fenvetra.ee.agent.appagent.kernel.spi.ServiceContext2;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext2;
import org.apache.log4j.Logger;

public class GuidTrackerManager {
    private static final Logger logger;
    private GuidConfig config;

    private static final String[] strings = new String[]{xorChars(xorChars("")), xorChars(xorChars(""))};

    public GuidTrackerManager(ServiceContext2 context) {
        config = new GuidConfig(context);
    }

    public GuidConfig getConfig() {
        return config;
    }

    public void startTracking(Object o, TransactionContext2 txnContext) {
        if (!config.isEnabled()) {
            return;
        }

        String guid = resolveGuid(txnContext);
        if (guid == null) {
            if (logger.isDebugEnabled()) {
                logger.debug(strings[0]);
            }
            return;
        }

        invokeStart(o, guid);
    }

    public void stopTracking(Object o, TransactionContext2 txnContext) {
        if (!config.isEnabled()) {
            return;
        }

        String guid = resolveGuid(txnContext);
        if (guid == null) {
            if (logger.isDebugEnabled()) {
                logger.debug(strings[0]);
            }
            return;
        }

        invokeStop(o, guid);
    }

    private String resolveGuid(TransactionContext2 txnContext) {
        if (txnContext == null) {
            if (logger.isDebugEnabled()) {
                logger.debug(strings[1]);
            }
            return null;
        }

        String guid = txnContext.getGuid();
        if (guid == null) {
            if (logger.isDebugEnabled()) {
                logger.debug(strings[0]);
            }
            return null;
        }

        return guid;
    }

    private void invokeStart(Object o, String guid) {
        TrackerInvoker.notifyBegin(config, o, guid);
    }

    private void invokeStop(Object o, String guid) {
        TrackerInvoker.notifyEnd(config, o, guid);
    }

    static {
        logger = Logger.getLogger(xorChars(xorChars("")));
    }

    // XOR-decodes the stored string with a five-byte key
    private static String xorChars(char[] chars) {
        for(int i = 0; i < chars.length; ++i) {
            switch(i%5){
                case 0: chars[i] = (char)(chars[i]^0x26);break;
                case 1: chars[i] = (char)(chars[i]^0x28);break;
                case 2: chars[i] = (char)(chars[i]^0x7f);break;
                case 3: chars[i] = (char)(chars[i]^0x21);break;
                default: chars[i] = (char)(chars[i]^0x6);break;
            }
        }
        return new String(chars).intern();
    }

    private static char[] xorChars (String str) {

        char [] chars = str.toCharArray();
        if(chars.length==1){
            chars[0] ^= 0x6;
        }
        return chars;
    }
}
