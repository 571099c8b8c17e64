package com.fenvetra.ee.agent.appagent.services.transactionmonitor;


import com.fenvetra.ee.agent.appagent.kernel.bootimpl.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.services.bciengine.AbstractBciInterceptor;

public class Struts2ResultInterceptor extends AbstractBciInterceptor {
    private final static String STRINGS[];

    @Override
    public Object onMethodBeginTracked(Object invocationTarget,
                                       String s, String s1, Object[] objects, int transactionDefinitionId) {
        if (isTracking(true)) {
            return this;
        } else {
            return null;
        }
    }

    private boolean isTracking(boolean startTracking) {
        return false;
    }

    @Override
    public void onMethodEndTracked(Object invocationTarget,
                                   Object exitTrap,
                                   String s,
                                   String s1,
                                   Object[] objects,
                                   Throwable thrownException,
                                   Object state,
                                   int transactionDefinitionId) {
        if (invocationTarget != null) {
            isTracking(false);
        }
    }

    @Override
    public int getInterceptorId() {
        return FastInterceptorClassRegistry.Id.Struts2ResultInterceptor.ordinal();
    }

    @Override
    public boolean shouldCallOnMethodEnd() {
        return true;
    }

    @Override
    public String getName() {
        return STRINGS[1];
    }

    @Override
    public String getDescription() {
        return STRINGS[0];
    }

    // decodes an obfuscated string literal
    private static String decode(String text) {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 18;
                    break;
                case 1:
                    key = 13;
                    break;
                case 2:
                    key = 46;
                    break;
                case 3:
                    key = 89;
                    break;
                default:
                    key = 12;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    static {
        STRINGS = new String[2];
        STRINGS[0] = decode("");
        STRINGS[1] = decode("");
    }
}
