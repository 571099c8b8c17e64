package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.controller.api.constants.CallType;

import java.lang.instrument.Instrumentation;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

/**
 * Turns a thread's stack into call frames, each typed by the entry point kind its class is
 * (servlet, message listener, EJB) among the classes the JVM has loaded.
 */
public class BTChannelEventNotifier
{
    private BTChannelEventNotifier()
    {
    }

    public static Collection<CallFrame> collectCallFrames(Instrumentation instrumentation, StackTraceElement[] stackTrace)
    {
        Map<String, Class<?>> loaded = new HashMap<String, Class<?>>();
        if (instrumentation != null) {
            for (Class<?> c : instrumentation.getAllLoadedClasses()) {
                loaded.put(c.getName(), c);
            }
        }
        Collection<CallFrame> frames = new LinkedHashSet<CallFrame>();
        for (StackTraceElement element : stackTrace) {
            CallFrame frame = new CallFrame(element);
            Class<?> c = loaded.get(element.getClassName());
            if (c != null) {
                frame.setCallType(callTypeOf(c));
            }
            frames.add(frame);
        }
        return frames;
    }

    private static CallType callTypeOf(Class<?> c)
    {
        List<Class<?>> todo = new ArrayList<Class<?>>();
        todo.add(c);
        for (int i = 0; i < todo.size(); i++) {
            Class<?> t = todo.get(i);
            String name = t.getName();
            if (name.endsWith(".servlet.Servlet")) return CallType.SERVLET;
            if (name.endsWith(".jms.MessageListener")) return CallType.JMS_MESSAGE_LISTENER;
            if (name.endsWith(".ejb.SessionBean") || name.endsWith(".ejb.EnterpriseBean")) return CallType.EJB;
            if (t.getSuperclass() != null) todo.add(t.getSuperclass());
            for (Class<?> f : t.getInterfaces()) todo.add(f);
        }
        return null;
    }
}
