package com.fenvetra.ee.agent.appagent.services.transactionmonitor.mongodb;

import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;

/**
 * Defines, next to the application's MongoDB driver, a command listener whose event methods do
 * nothing themselves: the command interceptors are woven into them.
 */
public class MongoDBDriverLoader {

    static final String LISTENER_CLASS = "com/fenvetra/ee/agent/mongodb/AgentCommandListener";
    private static final String[][] EVENT_METHODS = {
        {"commandStarted", "com/mongodb/event/CommandStartedEvent"},
        {"commandSucceeded", "com/mongodb/event/CommandSucceededEvent"},
        {"commandFailed", "com/mongodb/event/CommandFailedEvent"}};

    public Class<?> loadClass(ClassLoader driverLoader) {
        byte[] bytes = listenerBytes();
        return new ListenerLoader(driverLoader).define(LISTENER_CLASS.replace('/', '.'), bytes);
    }

    private static byte[] listenerBytes() {
        ClassWriter cw = new ClassWriter(ClassWriter.COMPUTE_MAXS);
        cw.visit(Opcodes.V1_8, Opcodes.ACC_PUBLIC | Opcodes.ACC_SUPER, LISTENER_CLASS, null, "java/lang/Object",
                new String[] {"com/mongodb/event/CommandListener"});
        MethodVisitor init = cw.visitMethod(Opcodes.ACC_PUBLIC, "<init>", "()V", null, null);
        init.visitCode();
        init.visitVarInsn(Opcodes.ALOAD, 0);
        init.visitMethodInsn(Opcodes.INVOKESPECIAL, "java/lang/Object", "<init>", "()V", false);
        init.visitInsn(Opcodes.RETURN);
        init.visitMaxs(0, 0);
        init.visitEnd();
        for (String[] method : EVENT_METHODS) {
            MethodVisitor mv = cw.visitMethod(Opcodes.ACC_PUBLIC, method[0], "(L" + method[1] + ";)V", null, null);
            mv.visitCode();
            mv.visitInsn(Opcodes.RETURN);
            mv.visitMaxs(0, 0);
            mv.visitEnd();
        }
        cw.visitEnd();
        return cw.toByteArray();
    }

    private static final class ListenerLoader extends ClassLoader {
        ListenerLoader(ClassLoader parent) {
            super(parent);
        }

        Class<?> define(String name, byte[] bytes) {
            return defineClass(name, bytes, 0, bytes.length);
        }
    }
}
