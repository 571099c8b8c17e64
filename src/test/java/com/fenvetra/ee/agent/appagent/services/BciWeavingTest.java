package com.fenvetra.ee.agent.appagent.services;

import com.fenvetra.ee.agent.appagent.services.bciengine.BytecodeInstrumentationEngine;
import com.fenvetra.ee.agent.appagent.services.bciengine.InstrumentationSession;

import com.fenvetra.ee.agent.appagent.services.bciengine.spi.AFastMethodInterceptor;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.ClassMatch;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.InterceptorBinding;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.InterceptorSpec;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatch;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatchType;
import org.apache.log4j.Logger;
import org.junit.jupiter.api.Test;

import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

class BciWeavingTest
{
    static final List<String> calls = new ArrayList<String>();

    public static class Target
    {
        public int add(int a, int b)
        {
            return a + b;
        }

        public int fail(int a)
        {
            throw new IllegalStateException("fail " + a);
        }

        public int other(int a)
        {
            return a;
        }
    }

    public static class RecordingInterceptor extends AFastMethodInterceptor
    {
        public int getInterceptorId()
        {
            return 0;
        }

        public String getName()
        {
            return "recording";
        }

        public Object onMethodBegin(Object self, String className, String methodName, Object[] params, int ordinal)
        {
            calls.add("begin " + methodName + " " + params[0]);
            return "state";
        }

        public void onMethodEnd(Object self, Object returnValue, String className, String methodName, Object[] params,
                                Throwable thrown, Object state, int ordinal)
        {
            calls.add("end " + methodName + " " + returnValue + " " + (thrown == null ? null : thrown.getMessage()) + " " + state);
        }
    }

    /** Loads the woven class itself and everything else from its parent, as an application's loader does. */
    static class WovenLoader extends ClassLoader
    {
        final BytecodeInstrumentationEngine engine;

        WovenLoader(BytecodeInstrumentationEngine engine)
        {
            super(BciWeavingTest.class.getClassLoader());
            this.engine = engine;
        }

        protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException
        {
            if (!name.equals(Target.class.getName()))
            {
                return super.loadClass(name, resolve);
            }
            String internal = name.replace('.', '/');
            try (InputStream in = getParent().getResourceAsStream(internal + ".class"))
            {
                byte[] original = in.readAllBytes();
                byte[] woven = engine.transform(this, internal, null, null, original);
                byte[] bytes = woven == null ? original : woven;
                return defineClass(name, bytes, 0, bytes.length);
            }
            catch (java.io.IOException e)
            {
                throw new ClassNotFoundException(name, e);
            }
        }
    }

    @Test
    void weavesInterceptorIntoMatchedMethodsOnly() throws Exception
    {
        BytecodeInstrumentationEngine engine = new BytecodeInstrumentationEngine();
        InstrumentationSession session = new InstrumentationSession(Logger.getLogger("test"), engine);
        session.begin();
        session.addBinding(new InterceptorBinding(new InterceptorSpec(
                new StringMatch(StringMatchType.EQUALS, Target.class.getName()), new ClassMatch("add", "int", "int")), RecordingInterceptor.class));
        session.addBinding(new InterceptorBinding(new InterceptorSpec(
                new StringMatch(StringMatchType.EQUALS, Target.class.getName()), new ClassMatch("fail", "int")), RecordingInterceptor.class));
        session.apply();

        Class<?> woven = new WovenLoader(engine).loadClass(Target.class.getName());
        Object target = woven.getDeclaredConstructor().newInstance();
        calls.clear();
        assertEquals(5, woven.getMethod("add", int.class, int.class).invoke(target, 2, 3));
        assertEquals(List.of("begin add 2", "end add 5 null state"), calls);

        calls.clear();
        InvocationTargetException e = assertThrows(InvocationTargetException.class,
                () -> woven.getMethod("fail", int.class).invoke(target, 7));
        assertEquals("fail 7", e.getCause().getMessage());
        assertEquals(List.of("begin fail 7", "end fail null fail 7 state"), calls);

        calls.clear();
        assertEquals(4, woven.getMethod("other", int.class).invoke(target, 4));
        assertEquals(List.of(), calls);
    }
}
