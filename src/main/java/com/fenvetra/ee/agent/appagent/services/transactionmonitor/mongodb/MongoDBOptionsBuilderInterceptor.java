package com.fenvetra.ee.agent.appagent.services.transactionmonitor.mongodb;

import com.fenvetra.ee.agent.appagent.kernel.bootimpl.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.services.bciengine.AbstractBciInterceptor;
import com.fenvetra.ee.agent.util.reflect.ReflectionException2;
import com.fenvetra.ee.agent.util.reflect.ReflectionUtil;
import org.apache.log4j.Logger;

public class MongoDBOptionsBuilderInterceptor extends AbstractBciInterceptor implements MongoDBTrackedInterceptor

{

    private static final Logger logger;
    private static final String name;
    private static final String description;
    private static final int interceptorId;
    private final MongoDBDriverLoader loader;
    private static final String[] messages;

    public MongoDBOptionsBuilderInterceptor() {
        this.loader = new MongoDBDriverLoader();
    }

    public Object onMethodBeginTracked(Object targetObject, String targetClassName, String targetMethodName,
            Object methodArguments[], int transactionComponentFlags) {

        boolean hasExistingCommandListener = true;
        ClassLoader loader = targetObject.getClass().getClassLoader();
        Class<?> clazz2 = null;
        try {
            clazz2 = Class.forName(messages[2], false, loader);
        } catch (ClassNotFoundException cnfe) {
            hasExistingCommandListener = false;
        }

        try {
            Object listenerHandler;
            if (!hasExistingCommandListener) {
                clazz2 = this.loader.loadClass(loader);

            }

            listenerHandler = clazz2.newInstance();

            Class<?> commandListenerClass = Class.forName(messages[3], false, loader);
            Class<?>[] addCommandListenerParamTypes = new Class[1];
            addCommandListenerParamTypes[0] = commandListenerClass;
            Object[] addCommandListenerArguments = new Object[1];
            addCommandListenerArguments[0] = listenerHandler;
            ReflectionUtil.invokeWithArgs(targetObject, messages[1], addCommandListenerParamTypes, addCommandListenerArguments);

        } catch (ReflectionException2 re) {
            if (!re.isSilent()) {
                logger.error(messages[0], re);
            }
        } catch (Throwable e) {
            logger.error(messages[0], e);
        }
        return null;
    }

    public void onMethodEndTracked(Object targetObject, Object stateFromMethodBegin, String targetClassName,
            String targetMethodName, Object methodArguments[], Throwable methodException, Object returnValue,
            int transactionComponentFlags) {
    }

    public int getInterceptorId() {
        return interceptorId;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    static {
        String[] strings = new String[4];
        name = decode(unmask(""));
        description = decode(unmask(""));
        strings[0] = decode(unmask(""));
        strings[1] = decode(unmask(""));
        strings[2] = decode(unmask(""));
        strings[3] = decode(unmask(""));
        messages = strings;
        logger = Logger.getLogger(decode(unmask("")));
        interceptorId = FastInterceptorClassRegistry.Id.MongoDBOptionsBuilderInterceptor.ordinal();
    }

    // First step of restoring an encoded string constant.
    private static char[] unmask(String value) {
        char[] chars = value.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x7f;
        }
        return chars;
    }

    // Second step: XOR each character with a key chosen by its position.
    private static String decode(char[] chars) {
        int length = chars.length;
        for (int index = 0; index < length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 46;
                    break;
                case 1:
                    key = 67;
                    break;
                case 2:
                    key = 119;
                    break;
                case 3:
                    key = 30;
                    break;
                default:
                    key = 127;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }
}
