package com.fenvetra.ee.agent.appagent.services.transactionmonitor.jdbc;

import com.fenvetra.ee.agent.appagent.kernel.bootimpl.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.services.bciengine.AbstractBciInterceptor;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.InterceptorBinding;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService3;
import org.apache.log4j.Logger;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Interceptor that applies the JDBC rules bound to an intercepted class,
 * each rule at most once per class.
 */
@Deprecated
public class JdbcIdentificationInterceptor extends AbstractBciInterceptor {

    private static final String description = unmask(prepare(""));

    public static final String secondKey = unmask(prepare(""));
    public static final String firstKey = unmask(prepare(""));
    public static final String fourthKey = unmask(prepare(""));
    public static final String thirdKey = unmask(prepare(""));

    private static final String[] strings = {
            unmask(prepare("")),
            unmask(prepare("")),
            unmask(prepare("")),
            unmask(prepare("")),
            unmask(prepare("")),
            unmask(prepare("")),
            unmask(prepare(""))
    };

    private static final Logger logger = Logger.getLogger(unmask(prepare("")));

    private static JdbcInstrumentationRules2 handler;
    static ThreadLocal<NameStack> contextHolder = new ThreadLocal<NameStack>();

    public static void enterMethod(String name) {
        NameStack s = contextHolder.get();
        if (s == null) {
            contextHolder.set(s = new NameStack());
        }
        s.pushName(name);
    }

    private void applyRules(String clazzName, int fldId) {
        for (InterceptorBinding interceptor : TransactionMonitorService3.getInstance().getBciEngine().getRegistry().getEntry(fldId).getBindings()) {
            if (interceptor.getInterceptorName() == null) {
                logger.warn(strings[0] + interceptor + strings[3]);
                continue;
            }
            if (!isRecorded(interceptor.getInterceptorName(), clazzName)) {
                if (interceptor.getInterceptorName().equals(firstKey)) {
                    handler.addFirstKeyRule(clazzName, interceptor);
                } else if (interceptor.getInterceptorName().equals(secondKey)) {
                    handler.addSecondKeyRule(clazzName, interceptor);
                } else if (interceptor.getInterceptorName().equals(fourthKey)) {
                    handler.addFourthKeyRule(clazzName, interceptor);
                } else if (interceptor.getInterceptorName().equals(thirdKey)) {
                }
                seen(interceptor.getInterceptorName(), clazzName);
            } else {
                System.out.println(strings[1] + clazzName + strings[2] + interceptor.getInterceptorName());
                handler.addRule(interceptor);
            }
        }
    }

    @Override
    public boolean shouldPassParamsToOnMethodBegin() {
        return true;
    }

    @Override
    public boolean shouldCallOnMethodEnd() {
        return true;
    }

    @Override
    public boolean shouldPassReturnValueToOnMethodEnd() {
        return true;
    }

    private static final int interceptorId = FastInterceptorClassRegistry.Id.JDBCIdentificationInterceptor.ordinal();

    @Override
    public int getInterceptorId() {
        return interceptorId;
    }

    @Override
    public String getName() {
        return strings[5];
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public Object onMethodBeginTracked(Object target, String methodSignature, String className, Object[] params, int id) {
        if (target == null) {
            return null;
        }
        enterMethod(methodSignature + "" + className);
        return methodSignature + "" + className;
    }

    @Override
    public void onMethodEndTracked(Object target, Object exitCall, String methodSignature, String className, Object[] params,
                                   Throwable throwable, Object returnedObject, int id) {
        if (target != null) {
            NameStack s = contextHolder.get();
            if (s.isDone() && s.isRoot(methodSignature + "" + className)) {
                s.printStack();
                contextHolder.remove();
                return;
            }
            if (!s.isDone()) {
                applyRules(methodSignature, id);
                s.markDone();
                if (s.depth() == 1) {
                    s.printStack();
                    contextHolder.remove();
                }
            } else {
                System.out.println(strings[4]);
            }
        }
    }

    public static void initialize() {
        handler = new JdbcInstrumentationRules2();
        handler.registerInterceptors();
        logger.info(strings[6]);
    }

    // interceptor name -> classes the rule has already been applied to
    private static Map<String, Set<String>> seenSignatures = new ConcurrentHashMap<String, Set<String>>();

    private boolean isRecorded(String interceptorName, String clazz) {
        Set<String> sig = seenSignatures.get(interceptorName);
        return sig != null && sig.contains(clazz);
    }

    private void seen(String interceptorName, String clazz) {
        Set<String> sig = seenSignatures.get(interceptorName);
        if (sig == null) {
            sig = new HashSet<String>();
            seenSignatures.put(interceptorName, sig);
        }
        sig.add(clazz);
    }

    // Strings are stored XOR-masked and unmasked on class initialization.
    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x26;
        }
        return chars;
    }

    private static String unmask(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 33;
                    break;
                case 1:
                    key = 90;
                    break;
                case 2:
                    key = 38;
                    break;
                case 3:
                    key = 6;
                    break;
                default:
                    key = 38;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
