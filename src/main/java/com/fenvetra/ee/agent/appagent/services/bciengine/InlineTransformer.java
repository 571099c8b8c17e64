package com.fenvetra.ee.agent.appagent.services.bciengine;

import org.objectweb.asm.MethodVisitor;

/** Changes the code of a woven method further: wraps the method's visitor. */
public interface InlineTransformer
{
    MethodVisitor transform(MethodVisitor mv, int access, String className, String methodName, String descriptor);
}
