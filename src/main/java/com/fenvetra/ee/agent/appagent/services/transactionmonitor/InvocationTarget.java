package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.PooledObject;
import com.fenvetra.ee.agent.util.ControlFlags;
import com.fenvetra.ee.agent.util.reflect.ReflectionException;
import com.fenvetra.ee.agent.util.reflect.ReflectionUtil;
import org.apache.log4j.Logger;

/**
 * Holds information about the target of an invocation.
 */
public class InvocationTarget extends PooledObject implements TransactionNameProvider {
    private static Logger logger = Logger.getLogger(xorDecode(toXorChars("")));
    /**
     * Name of the invoked target
     */
    private String targetName;

    /**
     * Name of the method executed on the invoked target
     */
    private String methodName;

    /**
     * Object that is invoked. Used to resolve the class of the target
     */
    private Object invokedObject;

    /**
     * Class resolved from the invoked object
     */
    private Class<?> resolvedClass;

    /**
     * Set while resolving; stays set after a failed attempt so that it is not retried
     */
    private boolean resolving;

    private static final String[] messages = {
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
    };

    @Override
    public void reset() {
        targetName = null;
        methodName = null;
        resolvedClass = null;
        invokedObject = null;
        resolving = false;
        super.reset();
    }

    /**
     * Sets the invocation and clears the resolved class.
     */
    public InvocationTarget setInvocation(String targetName, String methodName,
                                          Object invoked) {
        this.targetName = targetName;
        this.methodName = methodName;
        this.invokedObject = invoked;
        resolvedClass = null;
        resolving = false;
        return this;
    }

    public String getTargetName() {
        return targetName;
    }

    /**
     * Method on the target that was invoked
     */
    public String getMethodName() {
        return methodName;
    }

    public String getClassName() {
        resolveClass();
        return resolvedClass != null ? resolvedClass.getName() : null;
    }

    public String getSimpleClassName() {
        resolveClass();
        return resolvedClass != null ? resolvedClass.getSimpleName() : null;
    }

    private Class<?> resolveClass() {
        boolean resolveFlag = ControlFlags.resolveFlag;
        if (resolvedClass == null && !resolving) {
            try {
                resolving = true;
                Object target = ReflectionUtil.getFieldValue(invokedObject,
                        messages[2]);
                if (target != null) {
                    Object object = ReflectionUtil.getFieldValue(target,
                            messages[6]);
                    if (object != null) {
                        resolvedClass = object.getClass();
                        resolving = false;
                        if (resolveFlag) {
                            logger.warn(messages[3]);
                        }

                    } else {
                        logger.warn(messages[3]);
                    }
                    if (resolveFlag) {
                        logger.warn(
                                messages[4]);
                    }
                } else {
                    logger.warn(messages[4]);
                }

            } catch (ReflectionException e) {
                logger.error(messages[0]
                        + (invokedObject != null ? invokedObject.toString()
                        : messages[1])
                        + messages[5]
                        + e.toString(), e);
            }
        }
        return resolvedClass;
    }

    @Override
    public String toString() {
        boolean resolveFlag = ControlFlags.resolveFlag;
        final StringBuilder sb = new StringBuilder();
        sb.append(messages[9]);
        sb.append(messages[8]).append(targetName)
                .append('\'');
        sb.append(messages[10]).append(methodName)
                .append('\'');
        sb.append(messages[7]).append(invokedObject)
                .append('\'');
        sb.append('}');
        String result = sb.toString();
        if (ControlFlags.flagCounter != 0) {
            ControlFlags.resolveFlag = !resolveFlag;
        }
        return result;
    }

    // Decodes the string constants of this class
    private static char[] toXorChars(final String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x1E;
        }
        return chars;
    }

    private static String xorDecode(final char[] encoded) {
        char[] decoded = encoded;
        int j = 0, l = decoded.length;
        for (; j < l; ++j) {
            decoded[j] ^= (char) switch (j % 5) {
                case 0:
                    yield 0x5A;
                case 1:
                    yield 0x40;
                case 2:
                    yield 0x36;
                case 3:
                    yield 0x77;
                default:
                    yield 0x1E;
            };
        }
        return new String(decoded).intern();

    }
}
