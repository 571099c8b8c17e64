package com.fenvetra.ee.agent.appagent.services.bciengine;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.AMethodInterceptor;
import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.BaseMethodInterceptorDelegatorBoot;
import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.MethodExecutionEnvironment;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.AFastMethodInterceptor;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.BciInstrumentationConfig;
import org.apache.log4j.Logger;

/**
 * What the woven code calls: on entry, on a normal exit and on an exit by an exception, with the id of
 * the woven method ({@link BciEntry}). Calls the interceptors of its enabled bindings; an interceptor's
 * failure is logged and never reaches the application. Calls made while an interceptor runs on the same
 * thread are not intercepted again.
 */
public final class InterceptorDispatcher
{
    private static final Logger logger = Logger.getLogger(InterceptorDispatcher.class.getName());

    private static final ThreadLocal<boolean[]> inside = new ThreadLocal<boolean[]>()
    {
        protected boolean[] initialValue()
        {
            return new boolean[1];
        }
    };

    private InterceptorDispatcher()
    {
    }

    public static Object onMethodBegin(int id, Object self, Object[] args)
    {
        if (BaseMethodInterceptorDelegatorBoot.isAgentDisabled())
        {
            return null;
        }
        boolean[] flag = inside.get();
        if (flag[0])
        {
            return null;
        }
        flag[0] = true;
        try
        {
            BciEntry entry = BciInstrumentationConfig.getDefault().getEntry(id);
            Object[] interceptors = entry.getInterceptors();
            Object[] states = new Object[interceptors.length];
            for (int i = 0; i < interceptors.length; i++)
            {
                if (!entry.getBinding(i).isEnabled())
                {
                    continue;
                }
                try
                {
                    Object interceptor = interceptors[i];
                    if (interceptor instanceof AFastMethodInterceptor)
                    {
                        states[i] = ((AFastMethodInterceptor) interceptor).onMethodBegin(self, entry.getClassName(), entry.getMethodName(), args, id);
                    }
                    else if (interceptor instanceof AMethodInterceptor)
                    {
                        MethodExecutionEnvironment env = new MethodExecutionEnvironment(self, entry.getClassName(), entry.getMethodName(), args);
                        ((AMethodInterceptor) interceptor).onMethodBegin(env);
                        states[i] = env;
                    }
                }
                catch (Throwable t)
                {
                    logger.warn("interceptor failed on entry of " + entry, t);
                }
            }
            return states;
        }
        catch (Throwable t)
        {
            logger.warn("woven entry " + id + " failed", t);
            return null;
        }
        finally
        {
            flag[0] = false;
        }
    }

    public static void onMethodEnd(Object returnValue, int id, Object self, Object[] args, Object state)
    {
        end(returnValue, null, id, self, args, state);
    }

    public static void onMethodThrow(Throwable thrown, int id, Object self, Object[] args, Object state)
    {
        end(null, thrown, id, self, args, state);
    }

    private static void end(Object returnValue, Throwable thrown, int id, Object self, Object[] args, Object state)
    {
        if (!(state instanceof Object[]))
        {
            return;
        }
        boolean[] flag = inside.get();
        if (flag[0])
        {
            return;
        }
        flag[0] = true;
        try
        {
            BciEntry entry = BciInstrumentationConfig.getDefault().getEntry(id);
            Object[] interceptors = entry.getInterceptors();
            Object[] states = (Object[]) state;
            for (int i = interceptors.length - 1; i >= 0; i--)
            {
                if (!entry.getBinding(i).isEnabled())
                {
                    continue;
                }
                try
                {
                    Object interceptor = interceptors[i];
                    if (interceptor instanceof AFastMethodInterceptor)
                    {
                        AFastMethodInterceptor fast = (AFastMethodInterceptor) interceptor;
                        if (fast.shouldCallOnMethodEnd())
                        {
                            fast.onMethodEnd(self, returnValue, entry.getClassName(), entry.getMethodName(), args, thrown, states[i], id);
                        }
                    }
                    else if (interceptor instanceof AMethodInterceptor && states[i] instanceof MethodExecutionEnvironment)
                    {
                        MethodExecutionEnvironment env = (MethodExecutionEnvironment) states[i];
                        env.setReturnValue(returnValue);
                        env.setThrownException(thrown);
                        ((AMethodInterceptor) interceptor).onMethodEnd(env);
                    }
                }
                catch (Throwable t)
                {
                    logger.warn("interceptor failed on exit of " + entry, t);
                }
            }
        }
        catch (Throwable t)
        {
            logger.warn("woven exit " + id + " failed", t);
        }
        finally
        {
            flag[0] = false;
        }
    }
}
