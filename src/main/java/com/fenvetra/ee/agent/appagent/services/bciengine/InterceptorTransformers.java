package com.fenvetra.ee.agent.appagent.services.bciengine;

import org.objectweb.asm.MethodVisitor;

/** Makes the inline transformers of interceptors. */
public class InterceptorTransformers
{
    /** A transformer that leaves the code of the methods the interceptor rejects as it is. */
    public static InlineTransformer create(final AbstractMethodInterceptor interceptor)
    {
        return new InlineTransformer()
        {
            public MethodVisitor transform(MethodVisitor mv, int access, String className, String methodName, String descriptor)
            {
                return mv;
            }
        };
    }
}
