package com.fenvetra.ee.agent.appagent.kernel.config;

import com.fenvetra.ee.agent.appagent.kernel.AgentKernelImpl;
import org.apache.log4j.Logger;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ConcurrentMap;

public class AnnotationEventRegistry {
    private final ConcurrentHashMap<String, ConcurrentLinkedQueue<EventListenerEntry>> listenersByName;
    private final Map<Class, ValueConverter> handlersByType;
    private final ConcurrentMap<Class<? extends ValueConverter>, ValueConverter> handlerInstances;

    public static final String prefix = decode(toChars(""));

    private static final Logger logger = Logger.getLogger(decode(toChars("")));

    public AnnotationEventRegistry() {
        listenersByName = new ConcurrentHashMap<String, ConcurrentLinkedQueue<EventListenerEntry>>(256);
        handlerInstances = new ConcurrentHashMap<Class<? extends ValueConverter>, ValueConverter>();
        Map<Class, ValueConverter> moduleMap = new HashMap<Class, ValueConverter>(5);
        moduleMap.put(String.class, new StringConverter());
        moduleMap.put(Integer.class, new IntegerConverter());
        moduleMap.put(int.class, new IntegerConverter());
        moduleMap.put(Boolean.class, new BooleanConverter());
        moduleMap.put(boolean.class, new BooleanConverter());
        handlersByType = Collections.unmodifiableMap(moduleMap);
    }

    public void registerHandlers(Object instance) {
        // Retrieve declared handlers
        Class cls = instance.getClass();
        EventSource annotation = (EventSource) cls.getAnnotation(EventSource.class);
        String eventSource = null;

        if (annotation != null && !annotation.name().equals("")) {
            eventSource = annotation.name();
        } else {
            eventSource = instance.getClass().getSimpleName();
        }

        Method[] foundMethods = null;
        try {
            Method actualDeclaredFields = Class.class.getDeclaredMethod(strings[19]);
            actualDeclaredFields.setAccessible(true);
            foundMethods = (Method[]) actualDeclaredFields.invoke(instance.getClass());
        } catch (NoSuchMethodException e) {
            logger.info(strings[26]);
        } catch (Exception e) {
            logger.error(strings[25], e);
        } finally {
            if (foundMethods == null) {
                foundMethods = cls.getMethods();
            }
        }

        for (Method meth : foundMethods) {
            EventHandler eventHandler = meth.getAnnotation(EventHandler.class);
            if (eventHandler != null) {

                Class[] parameterTypes = meth.getParameterTypes();
                if (parameterTypes.length != 1) {
                    throw new RuntimeException(strings[24] + meth +
                            strings[10] + cls + strings[21] +
                            parameterTypes.length + strings[27]);
                }

                Class paramType = parameterTypes[0];
                ValueConverter handler = findHandler(paramType, eventHandler.converter());
                if (handler == null) {
                    throw new RuntimeException(strings[18] + paramType +
                            (strings[23]) + meth +
                            strings[10] + cls);
                }

                // Figure out event name
                String eventName = eventHandler.event().trim();
                if (eventName.length() == 0) {
                    eventName = deriveEventName(meth, cls);
                }

                String runtimeCondition = eventHandler.condition().trim();
                EventListenerEntry listener
                        = new EventListenerEntry(meth, handler, instance, runtimeCondition, eventSource, null);
                // When adding, ensure to create list first
                if (!listenersByName.containsKey(eventName)) {
                    listenersByName.putIfAbsent(eventName, new ConcurrentLinkedQueue<EventListenerEntry>());
                }
                listenersByName.get(eventName).add(listener);

                logger.info(strings[22] + eventName + strings[17] + meth
                        + strings[20] + cls + " " + (listenersByName.get(eventName)).size());
            }
        }
    }

    private String deriveEventName(Method meth, Class cls) {
        if (!meth.getName().startsWith(prefix)) {
            throw new RuntimeException(strings[11] + meth +
                    strings[10] + cls +
                    strings[15] +
                    strings[14]
            );
        }

        StringBuilder builder = new StringBuilder();
        // Remove prefix and turn the camel-case rest into lower-case words joined by '-'
        char[] methodChars = meth.getName().toCharArray();
        for (int i = prefix.length(); i < methodChars.length; i++) {
            char methodChar = methodChars[i];
            if (Character.isLowerCase(methodChar)) {
                builder.append(methodChar);
            } else {
                if (i > prefix.length()) {
                    builder.append('-');
                }
                builder.append(Character.toLowerCase(methodChar));
            }
        }
        // Warn for bad usage unless we're in debug mode
        if (!AgentKernelImpl.debugMode) {
            String message = strings[16] + meth + strings[13]
                    + cls + strings[12];
            logger.warn(message, new RuntimeException(message));
        }

        return builder.toString();
    }

    private ValueConverter findHandler(Class paramType, Class<? extends ValueConverter> handler) {
        if (handler == ValueConverter.class) {
            return handlersByType.get(paramType);
        }

        // Find instance of the handler
        ValueConverter handlerInstance = handlerInstances.get(handler);
        if (handlerInstance != null) {
            return handlerInstance;
        }

        try {
            handlerInstance = handler.newInstance();
            handlerInstances.putIfAbsent(handler, handlerInstance);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return handlerInstances.get(handler);
    }

    public boolean dispatchEvent(String eventName, String payload) {
        logger.info(strings[0] + eventName + strings[9] + payload);
        boolean dispatched = false;
        List<EventListenerEntry> inactiveListeners = null;
        ConcurrentLinkedQueue<EventListenerEntry> listenerQueue = listenersByName.get(eventName);
        if (listenerQueue != null) {
            // Dispatch event to each listener. If a listener refuses to handle an event, move it to the inactive listeners list
            for (EventListenerEntry listener : listenerQueue) {
                try {
                    if (listener.isActive()) {
                        listener.invoke(payload);
                        logger.info(strings[8] + eventName + "" + payload +
                                strings[6] + listener.getDescription());
                        dispatched = true;
                    } else {
                        logger.info(strings[3] + eventName +
                                (strings[5]));
                        if (inactiveListeners == null) {
                            inactiveListeners = new ArrayList<EventListenerEntry>();
                        }
                        inactiveListeners.add(listener);
                    }
                } catch (Exception e) {
                    logger.error(strings[1] + eventName +
                            (strings[2]) + EventListenerEntry.describe(listener), e);
                }
            }
        } else {
            logger.debug(strings[4] + (eventName) + strings[7]);
        }

        if (inactiveListeners != null) {
            for (EventListenerEntry inactiveListener : inactiveListeners) {
                listenerQueue.remove(inactiveListener);
            }
        }
        return dispatched;
    }

    private static final String[] strings = new String[] {
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars(""))
    };

    // Single-character entries carry an extra mask on their only character
    private static char[] toChars(String encoded) {
        char[] chars = encoded.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x69;
        }
        return chars;
    }

    // Undoes the XOR masking of the string table
    private static String decode(char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 56;
                    break;
                case 1:
                    key = 45;
                    break;
                case 2:
                    key = 9;
                    break;
                case 3:
                    key = 47;
                    break;
                default:
                    key = 105;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }
}
