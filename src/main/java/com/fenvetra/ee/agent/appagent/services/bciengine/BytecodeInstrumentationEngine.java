package com.fenvetra.ee.agent.appagent.services.bciengine;

import com.fenvetra.ee.agent.appagent.kernel.AgentKernel;
import com.fenvetra.ee.agent.appagent.kernel.spi.AgentContext;
import com.fenvetra.ee.agent.appagent.kernel.spi.AgentService;
import com.fenvetra.ee.agent.appagent.kernel.spi.ServiceContext2;
import com.fenvetra.ee.agent.appagent.kernel.spi.data.ConfigData;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.BciEngineContext;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.BciInstrumentationConfig;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.ClassMatchRule;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.InterceptionConfig;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.InterceptorBinding;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.MethodInfo;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.PropertyListenerRegistry;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.RuleSettings;
import com.fenvetra.ee.agent.util.InstrumentationEngine;
import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.lang.reflect.Constructor;
import java.net.URL;
import java.security.ProtectionDomain;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import org.apache.log4j.Logger;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.Label;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;
import org.objectweb.asm.commons.AdviceAdapter;

/**
 * The bytecode instrumentation engine: a class-file transformer on the JVM's {@link Instrumentation}
 * that matches each class loaded (and, on {@link #commit()}, each class already loaded) against the
 * bindings registered in {@link BciInstrumentationConfig}, and weaves into each matching method calls to
 * {@link InterceptorDispatcher}, which calls the bindings' interceptors on entry and on exit.
 */
public class BytecodeInstrumentationEngine implements BciEngineContext, InstrumentationEngine, ClassFileTransformer, AgentService
{
    private static final Logger logger = Logger.getLogger(BytecodeInstrumentationEngine.class.getName());

    private static final String DISPATCHER = Type.getInternalName(InterceptorDispatcher.class);

    /** Packages never woven: the engine itself, the boot-side registries and the bytecode library. */
    private static final String[] OWN_PACKAGES = {
            "com/fenvetra/ee/agent/appagent/services/bciengine/",
            "com/fenvetra/ee/agent/appagent/entrypoint/",
            "org/objectweb/asm/"
    };

    /** The engine's service in the kernel's services list: its property listeners are registered under it. */
    private static final String SERVICE_NAME = "bci-engine";

    private final BciInstrumentationConfig registry = BciInstrumentationConfig.getDefault();
    private final PropertyListenerRegistry propertyListeners = new PropertyListenerRegistry();
    private final RuleSettings ruleSettings = new RuleSettings();
    private final ConcurrentHashMap<Class<?>, Object> interceptorInstances = new ConcurrentHashMap<Class<?>, Object>();
    private final Map<ClassLoader, Boolean> loadersSeeingDispatcher = Collections.synchronizedMap(new WeakHashMap<ClassLoader, Boolean>());
    private volatile Instrumentation instrumentation;
    private volatile boolean enabled = true;
    private int committedVersion = -1;

    /** Adds this engine's transformer to the JVM's instrumentation. */
    public synchronized void install(Instrumentation inst)
    {
        if (instrumentation == null)
        {
            instrumentation = inst;
            inst.addTransformer(this, inst.isRetransformClassesSupported());
        }
    }

    public Instrumentation getInstrumentation()
    {
        return instrumentation;
    }

    // ---- the class-file transformer

    public byte[] transform(ClassLoader loader, String className, Class<?> classBeingRedefined,
                            ProtectionDomain protectionDomain, byte[] classfileBuffer)
    {
        if (!enabled || className == null || isOwnClass(className))
        {
            return null;
        }
        try
        {
            String name = className.replace('/', '.');
            if (!seesDispatcher(loader))
            {
                return null;
            }
            ClassReader reader = new ClassReader(classfileBuffer);
            if ((reader.getAccess() & Opcodes.ACC_INTERFACE) != 0
                || !registry.hasBindingsFor(name, reader.getSuperName(), reader.getInterfaces()))
            {
                return null;
            }
            ClassWriter writer = new LoaderClassWriter(reader, loader);
            Weaver weaver = new Weaver(writer, loader, name, reader.getSuperName(), reader.getInterfaces(), codeSource(protectionDomain));
            reader.accept(weaver, ClassReader.EXPAND_FRAMES);
            return weaver.woven ? writer.toByteArray() : null;
        }
        catch (Throwable t)
        {
            logger.warn("could not instrument " + className, t);
            return null;
        }
    }

    /**
     * True when classes of this loader resolve the dispatcher that woven code calls to the engine's own
     * (never for the boot loader, which does not see the agent's classes).
     */
    private boolean seesDispatcher(ClassLoader loader)
    {
        if (loader == null)
        {
            return false;
        }
        Boolean sees = loadersSeeingDispatcher.get(loader);
        if (sees == null)
        {
            try
            {
                sees = Class.forName(InterceptorDispatcher.class.getName(), false, loader) == InterceptorDispatcher.class;
            }
            catch (Throwable t)
            {
                sees = Boolean.FALSE;
            }
            loadersSeeingDispatcher.put(loader, sees);
        }
        return sees;
    }

    private static URL codeSource(ProtectionDomain domain)
    {
        return domain == null || domain.getCodeSource() == null ? null : domain.getCodeSource().getLocation();
    }

    private static boolean isOwnClass(String internalName)
    {
        for (String p : OWN_PACKAGES)
        {
            if (internalName.startsWith(p))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * The interceptor instance of a binding: the one given to the binding or bound on the boot side
     * ({@link InterceptorBinding#prepare()}), else one made here, one a class.
     */
    private Object interceptorFor(InterceptorBinding binding) throws Exception
    {
        binding.prepare();
        if (binding.getInterceptor() != null)
        {
            return binding.getInterceptor();
        }
        Class<?> interceptorClass = binding.getInterceptorClass();
        Object instance = interceptorInstances.get(interceptorClass);
        if (instance == null)
        {
            Constructor<?> c = interceptorClass.getDeclaredConstructor();
            c.setAccessible(true);
            instance = c.newInstance();
            Object raced = interceptorInstances.putIfAbsent(interceptorClass, instance);
            instance = raced != null ? raced : instance;
        }
        return instance;
    }

    /** Weaves calls to the dispatcher into the methods that bindings take. */
    private class Weaver extends ClassVisitor
    {
        private final String className;
        private final String superName;
        private final String[] interfaces;
        private final URL location;
        private final ClassLoader loader;
        boolean woven;

        Weaver(ClassVisitor cv, ClassLoader loader, String className, String superName, String[] interfaces, URL location)
        {
            super(Opcodes.ASM9, cv);
            this.loader = loader;
            this.location = location;
            this.className = className;
            this.superName = superName;
            this.interfaces = interfaces;
        }

        public MethodVisitor visitMethod(int access, String name, String descriptor, String signature, String[] exceptions)
        {
            MethodVisitor mv = super.visitMethod(access, name, descriptor, signature, exceptions);
            if ((access & (Opcodes.ACC_ABSTRACT | Opcodes.ACC_NATIVE | Opcodes.ACC_BRIDGE | Opcodes.ACC_SYNTHETIC)) != 0
                || name.startsWith("<"))
            {
                return mv;
            }
            MethodInfo method = new MethodInfo(className, name, descriptor, access, superName, interfaces);
            List<InterceptorBinding> bindings = registry.getBindingsFor(className, superName, interfaces, method);
            if (bindings.isEmpty())
            {
                return mv;
            }
            Object[] interceptors = new Object[bindings.size()];
            List<InterceptorBinding> used = new ArrayList<InterceptorBinding>();
            int n = 0;
            for (InterceptorBinding b : bindings)
            {
                try
                {
                    Object interceptor = interceptorFor(b);
                    if (interceptor instanceof AbstractMethodInterceptor
                        && !((AbstractMethodInterceptor) interceptor).shouldTransformationOccur(
                                used.size(), 0, System.identityHashCode(loader), (className + '.' + name + descriptor).hashCode(),
                                className, name, descriptor))
                    {
                        continue;
                    }
                    interceptors[n++] = interceptor;
                    used.add(b);
                }
                catch (Exception e)
                {
                    logger.warn("no instance of interceptor " + b.getInterceptorName(), e);
                }
            }
            if (used.isEmpty())
            {
                return mv;
            }
            int id = registry.addEntry(new BciEntry(className, name, descriptor, location, used, Arrays.copyOf(interceptors, n)));
            for (InterceptorBinding b : used)
            {
                registry.fireMethodInstrumented(b, className, method);
            }
            woven = true;
            MethodVisitor result = new Advice(mv, access, name, descriptor, id);
            for (int i = 0; i < n; i++)
            {
                if (interceptors[i] instanceof AbstractMethodInterceptor)
                {
                    InlineTransformer t = ((AbstractMethodInterceptor) interceptors[i]).getInlineTransformer();
                    if (t != null)
                    {
                        result = t.transform(result, access, className, name, descriptor);
                    }
                }
            }
            return result;
        }
    }

    /** Calls the dispatcher on entry, on each return and, through a handler round the body, on a throw. */
    private static class Advice extends AdviceAdapter
    {
        private final int id;
        private final boolean isStatic;
        private final Label start = new Label();
        private final Label handler = new Label();
        private int stateLocal;

        Advice(MethodVisitor mv, int access, String name, String descriptor, int id)
        {
            super(Opcodes.ASM9, mv, access, name, descriptor);
            this.id = id;
            this.isStatic = (access & Opcodes.ACC_STATIC) != 0;
        }

        private void loadSelf()
        {
            if (isStatic)
            {
                visitInsn(ACONST_NULL);
            }
            else
            {
                loadThis();
            }
        }

        protected void onMethodEnter()
        {
            push(id);
            loadSelf();
            loadArgArray();
            visitMethodInsn(INVOKESTATIC, DISPATCHER, "onMethodBegin", "(ILjava/lang/Object;[Ljava/lang/Object;)Ljava/lang/Object;", false);
            stateLocal = newLocal(Type.getType(Object.class));
            storeLocal(stateLocal);
            visitLabel(start);
        }

        protected void onMethodExit(int opcode)
        {
            if (opcode == ATHROW)
            {
                return;
            }
            Type returnType = Type.getReturnType(methodDesc);
            if (opcode == RETURN)
            {
                visitInsn(ACONST_NULL);
            }
            else
            {
                if (returnType.getSize() == 2)
                {
                    dup2();
                }
                else
                {
                    dup();
                }
                box(returnType);
            }
            push(id);
            loadSelf();
            loadArgArray();
            loadLocal(stateLocal);
            visitMethodInsn(INVOKESTATIC, DISPATCHER, "onMethodEnd", "(Ljava/lang/Object;ILjava/lang/Object;[Ljava/lang/Object;Ljava/lang/Object;)V", false);
        }

        public void visitMaxs(int maxStack, int maxLocals)
        {
            visitLabel(handler);
            dup();
            push(id);
            loadSelf();
            loadArgArray();
            loadLocal(stateLocal);
            visitMethodInsn(INVOKESTATIC, DISPATCHER, "onMethodThrow", "(Ljava/lang/Throwable;ILjava/lang/Object;[Ljava/lang/Object;Ljava/lang/Object;)V", false);
            visitInsn(ATHROW);
            visitTryCatchBlock(start, handler, handler, "java/lang/Throwable");
            super.visitMaxs(maxStack, maxLocals);
        }
    }

    /** Computes frames with the classes of the loader that defines the class being woven. */
    private static class LoaderClassWriter extends ClassWriter
    {
        private final ClassLoader loader;

        LoaderClassWriter(ClassReader reader, ClassLoader loader)
        {
            super(reader, ClassWriter.COMPUTE_FRAMES);
            this.loader = loader;
        }

        protected ClassLoader getClassLoader()
        {
            return loader != null ? loader : ClassLoader.getPlatformClassLoader();
        }

        protected String getCommonSuperClass(String type1, String type2)
        {
            try
            {
                return super.getCommonSuperClass(type1, type2);
            }
            catch (Throwable t)
            {
                return "java/lang/Object";
            }
        }
    }

    // ---- applying the rules to classes already loaded

    private List<Class<?>> loadedMatching(Set<String> names)
    {
        List<Class<?>> found = new ArrayList<Class<?>>();
        Instrumentation inst = instrumentation;
        if (inst == null)
        {
            return found;
        }
        for (Class<?> c : inst.getAllLoadedClasses())
        {
            if (!inst.isModifiableClass(c) || c.isInterface() || c.isArray() || isOwnClass(c.getName().replace('.', '/'))
                || !seesDispatcher(c.getClassLoader()))
            {
                continue;
            }
            if (names != null ? names.contains(c.getName()) : matchesLoaded(c))
            {
                found.add(c);
            }
        }
        return found;
    }

    private boolean matchesLoaded(Class<?> c)
    {
        Class<?> sup = c.getSuperclass();
        Class<?>[] ifs = c.getInterfaces();
        String[] ifNames = new String[ifs.length];
        for (int i = 0; i < ifs.length; i++)
        {
            ifNames[i] = Type.getInternalName(ifs[i]);
        }
        return registry.hasBindingsFor(c.getName(), sup == null ? null : Type.getInternalName(sup), ifNames);
    }

    private void retransform(List<Class<?>> classes)
    {
        Instrumentation inst = instrumentation;
        if (inst == null || classes.isEmpty() || !inst.isRetransformClassesSupported())
        {
            return;
        }
        try
        {
            inst.retransformClasses(classes.toArray(new Class<?>[classes.size()]));
        }
        catch (Throwable t)
        {
            logger.warn("could not retransform " + classes, t);
        }
    }

    // ---- BciEngineContext

    public Collection<ClassMatchRule> getMatchRules()
    {
        return registry.getClassMatchRules();
    }

    public BciInstrumentationConfig getInterceptorRegistry()
    {
        return registry;
    }

    public Collection<InterceptionConfig> getMatchConditions()
    {
        return registry.getMatchConditions();
    }

    public PropertyListenerRegistry getPropertyListeners()
    {
        return propertyListeners;
    }

    public boolean isRestricted()
    {
        return AgentKernel.getInstance().isRestricted();
    }

    public boolean isDeferredInitialization()
    {
        return instrumentation == null;
    }

    public boolean isEnabled()
    {
        return enabled;
    }

    public BciEngineContext getEngine()
    {
        return this;
    }

    public RuleSettings getRuleSettings()
    {
        return ruleSettings;
    }

    public boolean isReconfigurable()
    {
        Instrumentation inst = instrumentation;
        return inst != null && inst.isRetransformClassesSupported();
    }

    public boolean isBatchRetransformEnabled()
    {
        return isReconfigurable();
    }

    public void instrumentClasses(String... classNames)
    {
        retransform(loadedMatching(new HashSet<String>(Arrays.asList(classNames))));
    }

    public void reinstrumentClasses(String[] classNames)
    {
        instrumentClasses(classNames);
    }

    public void retransform(String[] classNames)
    {
        instrumentClasses(classNames);
    }

    /** Retransforms the loaded classes that the bindings take, when the bindings changed since the last commit. */
    public synchronized void commit()
    {
        int version = registry.getVersion();
        if (version == committedVersion)
        {
            return;
        }
        committedVersion = version;
        retransform(loadedMatching(null));
    }

    public synchronized void reinitialize()
    {
        committedVersion = registry.getVersion();
        retransform(loadedMatching(null));
    }

    public void submit(com.fenvetra.ee.util.javaspecific.TaskRunnable task, String[] methodIds)
    {
        commit();
        if (logger.isDebugEnabled())
        {
            logger.debug("task for " + Arrays.toString(methodIds));
        }
        task.run();
    }

    // ---- AgentService: the kernel's service life cycle

    public String getName()
    {
        return BytecodeInstrumentationEngine.class.getName();
    }

    /** Takes the Instrumentation that the start handed the kernel, and the config manager for the property listeners. */
    public void setServiceContext(ServiceContext2 serviceContext)
    {
        if (serviceContext.getKernel() != null && serviceContext.getKernel().getConfigManager() != null)
        {
            propertyListeners.bind(serviceContext.getKernel().getConfigManager(), SERVICE_NAME);
        }
        if (serviceContext instanceof AgentContext && ((AgentContext) serviceContext).getInstrumentation() != null)
        {
            install(((AgentContext) serviceContext).getInstrumentation());
        }
    }

    public void configure(ConfigData configData)
    {
    }

    public void start()
    {
        commit();
    }

    public void allServicesStarted()
    {
        commit();
    }

    public void stop()
    {
        enabled = false;
        Instrumentation inst = instrumentation;
        if (inst != null)
        {
            inst.removeTransformer(this);
        }
    }

    public void hotDisable()
    {
        enabled = false;
    }

    public void hotEnable()
    {
        enabled = true;
    }
}
