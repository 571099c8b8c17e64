package com.fenvetra.ee.agent.appagent.kernel.selfservice;

import com.fenvetra.ee.agent.appagent.kernel.JavaAgent;
import com.fenvetra.ee.agent.appagent.kernel.bootimpl.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.services.bciengine.AbstractBciInterceptor;
import org.apache.log4j.Logger;

public class SelfServiceSocketListenInterceptor extends AbstractBciInterceptor {
    private static final Logger logger;
    private static final int interceptorId;
    private static final String interceptorName = decode(toMaskedChars(""));
    private static final String interceptorDescription = decode(toMaskedChars(""));

    @Override
    public boolean shouldCallOnMethodEnd() {
        return false;
    }

    @Override
    public Object onMethodBeginTracked(Object arg0, String arg1, String arg2, Object[] arg3, int arg4) {
        SelfServiceIdentity s = (SelfServiceIdentity)JavaAgent.getInstance().getSelfServiceIdentity();
        if (s != null && s.isNodeNameMissing()) {
            s.awaitPendingEntry(arg0);
        }
        return null;
    }

    @Override
    public void onMethodEndTracked(Object arg0, Object arg1, String arg2, String arg3, Object[] arg4, Throwable arg5, Object arg6, int arg7) {
    }

    @Override
    public int getInterceptorId() {
        return interceptorId;
    }

    @Override
    public String getName() {
        return interceptorName;
    }

    @Override
    public String getDescription() {
        return interceptorDescription;
    }

    static {
        logger = Logger.getLogger(decode(toMaskedChars("")));
        interceptorId = FastInterceptorClassRegistry.Id.SelfServiceSocketListenerInterceptor.ordinal();
    }

    // strings shorter than two chars get an extra mask on their first char
    private static char[] toMaskedChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0xb;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        int length = chars.length;
        for (int index = 0; index < length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 86;
                    break;
                case 1:
                    key = 59;
                    break;
                case 2:
                    key = 105;
                    break;
                case 3:
                    key = 68;
                    break;
                default:
                    key = 11;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }
}
