package com.fenvetra.ee.agent.appagent.services.bciengine;

/**
 * An interceptor that may also change the code of the methods it is woven into ({@link InlineTransformer})
 * and choose, method by method, whether it is woven at all.
 */
public abstract class AbstractMethodInterceptor extends AbstractBciInterceptor
{
    /** The extra transformation of the woven methods; none by default. */
    public InlineTransformer getInlineTransformer()
    {
        return null;
    }

    /** Whether this interceptor goes into the method described; every matched method by default. */
    public boolean shouldTransformationOccur(int methodIndex, int exitCallType, long classLoaderID, long methodHash,
                                             String className, String methodName, String methodSignature)
    {
        return true;
    }
}
