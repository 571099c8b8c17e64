package com.fenvetra.ee.agent.appagent.entrypoint.bciengine;

/**
 * The end-user-monitoring delegator's types.
 */
public class EUMMethodInterceptorDelegatorBoot
{
    /**
     * Writes the end-user-monitoring header and footer into a page's output.
     */
    public interface Injector
    {
        void injectHeader(Object output, byte[] bytes, String text, Object encoder);

        void injectFooter(Object output, byte[] bytes, String text, Object encoder);
    }
}
