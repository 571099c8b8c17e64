package com.fenvetra.ee.agent.appagent.services.snapshot.hspot;

import com.fenvetra.ee.agent.appagent.boot.hotspot.HotspotDirectory;
import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.FastInterceptorClassRegistryBoot;
import com.fenvetra.ee.agent.appagent.kernel.AgentKernel;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciException;
import com.fenvetra.ee.agent.appagent.services.bciengine.InstrumentationSession;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.BciEngineContext;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.InterceptorBinding;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.InterceptorSpec;
import com.fenvetra.ee.agent.appagent.services.snapshot.TransactionMonitorInterceptor;
import com.fenvetra.ee.agent.configuration.ConfigurationManager;
import com.fenvetra.ee.agent.util.AgentFlags;
import com.fenvetra.ee.util.Clock;
import com.fenvetra.ee.util.collections.CollectionUtil2;
import com.fenvetra.ee.util.javaspecific.ConcurrentMap2;
import com.fenvetra.ee.util.javaspecific.TaskRunnable;
import com.fenvetra.ee.util.spi.AgentTimeUnit;
import com.fenvetra.ee.util.spi.ScheduledTask;
import com.fenvetra.ee.util.spi.TaskScheduler;
import com.fenvetra.ee.util.string.StringUtil;
import org.apache.log4j.Logger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class HotspotSnapshotManager implements TaskRunnable {

    public void run() {
        flush(true);
        sendQueuedClasses();
    }

    private final HotspotService manager;
    private final Set<Long> pendingIds = CollectionUtil2.newSet(new Long[0]);
    private static final Logger logger = Logger.getLogger(decryptString(decryptChars("")));

    private final BciEngineContext bciEngine;
    private final InstrumentationSession methodSender;
    private final MethodDescriptorSet descriptorSet;
    private final TaskScheduler scheduler;

    private final MethodCache nonGenericCache;
    private final MethodCache genericCache;
    private final ConcurrentMap2<String, Set<String>> methodsByClass = new ConcurrentMap2<String, Set<String>>();

    private ScheduledTask refreshTask = null;
    private final Object lock = new Object();

    private long lastResetTime = Clock.currentTime();

    private int hotspotCount = 0;

    private boolean pendingFlush = false;

    private volatile boolean active = false;

    private final Set<String> pendingClasses = new HashSet<String>();
    private final Set<InterceptorBinding> registeredPoints = new HashSet<InterceptorBinding>();

    public HotspotSnapshotManager(BciEngineContext bci, HotspotService manager1, TaskScheduler scheduler1) {
        int controlFlag = AgentFlags.controlFlag;
        this.bciEngine = bci;
        this.methodSender = new InstrumentationSession(logger, bci, false);
        this.descriptorSet = new MethodDescriptorSet(manager1);
        this.manager = manager1;
        this.scheduler = scheduler1;
        // Objects for recording generic methods
        this.genericCache = new MethodCache(true, manager, null);
        this.nonGenericCache = new MethodCache(false, manager, null);
        FastInterceptorClassRegistryBoot.bindFastInterceptorInstance(new HotspotInterceptor());
        FastInterceptorClassRegistryBoot.bindFastInterceptorInstance(new TransactionMonitorInterceptor());
        if (controlFlag != 0) {
            AgentFlags.counter++;
        }
    }

    /**
     * Registers the given hotspot method.
     *
     * @return <code>true</code> if the method is successfully registered; <code>false</code> otherwise
     */

    /**
     * Registers a method named by its class's full name, as the transaction configuration lists it; the category
     * names the group its hotspot belongs to.
     */
    public boolean registerFullMethod(String className, String methodName, boolean methodClassified,
                                      String methodSignature, String category) {
        return registerMethod(className, methodName, methodClassified, methodSignature);
    }

    public boolean registerMethod(String className, String methodName, boolean methodClassified, String methodSignature) {
        // To avoid duplicate registration in the HotspotDirectory
        if (isRegistered(className, methodName)) {
            return false;
        }

        HotspotDirectory.registerHotspotMethod(className, methodName, methodClassified, methodSignature);

        if (!nonGenericCache.contains(className, methodName)) {

            if (nonGenericCache.add(className, methodName)) {

                logger.info(messages[6]
                        + className + messages[8]
                        + methodName + messages[7]
                        + (methodClassified ? messages[5] : messages[10])
                        + messages[16]);

                hotspotCount++;

                return true;

            }

        }

        return false;
    }

    public void registerMethods(String className, List<String> methodNames, boolean methodClassified, List<String> methodSignature, List<String> signatures) {
        int controlFlag = AgentFlags.controlFlag;
        Iterator<String> signatureIterator = (methodSignature != null && methodSignature.size() == methodNames.size()) ? methodSignature
                .iterator() : null;
        Iterator<String> signaturesIterator = (signatures != null && signatures.size() == methodNames.size()) ? signatures
                .iterator() : null;

        for (String methodName : methodNames) {
            String methodSignatureString = signatureIterator != null ? signatureIterator.next() : null;
            String otherSignatures = signaturesIterator != null ? signaturesIterator.next() : null;

            boolean registered = registerMethod(className, methodName, methodClassified, methodSignatureString);

            if (otherSignatures != null) {
                defineSignatures(className, methodName, otherSignatures);
            }

            if (registered && logger.isDebugEnabled()) {
                logger.debug(messages[15] + className + "" + methodName + (methodClassified ? messages[13] : messages[14]));
            }

            if (controlFlag != 0) {
                break;
            }
        }
    }

    private void defineSignatures(String className, String methodName, String otherSignatures) {
        int controlFlag = AgentFlags.controlFlag;
        try {

            if (otherSignatures.startsWith("")
                    && otherSignatures.endsWith("")) {
                otherSignatures = otherSignatures.substring(1, otherSignatures.length() - 1);
            }
            String[] signatures = otherSignatures.split("");

            for (String signature : signatures) {
                String[] parts = signature.split("");
                if (parts.length == 2) {
                    long spLen = Long.parseLong(parts[0]);
                    long nameLen = Long.parseLong(parts[1]);
                    HotspotDirectory.defineMethodSignature(className, methodName, spLen, nameLen);
                }
                if (controlFlag != 0) {
                    break;
                }
            }
        } catch (Throwable t) {
            logger.error(messages[23], t);
        }
    }

    public void registerGenericMethods(String className, List<String> methodNames, boolean methodClassified, List<String> methodSignature) {
        int controlFlag = AgentFlags.controlFlag;
        for (String methodName : methodNames) {
            // To avoid duplicate registration in the HotspotDirectory
            if (!isRegistered(className, methodName) && !genericCache.contains(className, methodName)) {

                HotspotDirectory.registerGenericClassHotspotMethod(className, methodName, methodClassified);

                if (!genericCache.contains(className, methodName) && genericCache.add(className, methodName)) {

                    logger.info(messages[6]
                            + className + messages[8]
                            + methodName + messages[7]
                            + (methodClassified ? messages[5] : messages[10])
                            + messages[9]);
                    hotspotCount++;
                }
            }

            if (controlFlag != 0) {
                break;
            }
        }
    }

    public void recordMethodName(String className, String methodName) {
        int controlFlag = AgentFlags.controlFlag;
        Set<String> methodNames = methodsByClass.get(className);
        if (methodNames == null) {
            Set<String> newSet = CollectionUtil2.newSet(new String[0]);
            methodNames = methodsByClass.putIfAbsent(className, newSet);
            if (methodNames == null) {
                methodNames = newSet;
            }
        }

        for (String otherName : StringUtil.tokenize(methodName)) {
            methodNames.add(otherName);

            if (nonGenericCache.markCalled(className, otherName)) {
                logger.warn(messages[12] + className + "" + otherName);
                hotspotCount++;

                if (isFlushDue()) {
                    flush(true);
                }
            }

            if (controlFlag != 0) {
                break;
            }
        }
    }

    /**
     * Clear the current registry of methods that were called since the last full
     * registry flush
     */
    public void clearRegistry() {
        methodsByClass.clear();
    }

    public boolean isTransportReady() {
        return bciEngine.isEnabled();
    }

    /**
     * Start hotspot instrumentation scheduler
     */
    public void startScheduler() {
        synchronized (lock) {
            if (refreshTask == null) {
                lastResetTime = Clock.currentTime();
                refreshTask = scheduler.scheduleAtFixedRate(this, HotspotSettings.flushIntervalMs, HotspotSettings.flushIntervalMs, AgentTimeUnit.MILLISECONDS);
                if (logger.isDebugEnabled())
                    logger.debug(messages[11]);
            }
        }
    }

    /** Stop hotspot instrumentation scheduler */
    public void stopScheduler() {
        synchronized (lock) {
            if (refreshTask != null) {
                refreshTask.cancel(false);
                refreshTask = null;
                if (logger.isDebugEnabled())
                    logger.debug(messages[22]);
            }
        }
    }

    /**
     * Trigger a flush operation if one is due.
     *
     * @param withDescriptors if <code>true</code> the method descriptors are sent as well.
     */
    synchronized void flush(boolean withDescriptors) {
        flushRegistrations(withDescriptors, false);
    }

    /**
     * Trigger a flush operation.
     *
     * @param withDescriptors if <code>true</code> the method descriptors are sent as well.
     * @param force if <code>true</code> the flush will take place even if not due yet.
     */
    synchronized void flushRegistrations(boolean withDescriptors, boolean force) {
        // check if we really need to flush
        if (!force && !isFlushDue()) {
            return;
        }

        hotspotCount = 0;
        lastResetTime = Clock.currentTime();

        if (logger.isDebugEnabled()) {
            logger.info(messages[21] + hotspotCount + "");
            nonGenericCache.dump(messages[19]);
            genericCache.dump(messages[20]);
        }

        try {

            if (AgentKernel.getInstance().isStarted() || isTransportReady()) {
                methodSender.begin();

                nonGenericCache.writeTo(methodSender);
                genericCache.writeTo(methodSender);

                methodSender.commit();

            }

            sendDescriptors(withDescriptors);

            if (pendingIds.size() > 0 && isTransportReady()) {
                Set<Long> targeted = new HashSet<Long>(pendingIds);

                pendingIds.clear();

                ConfigurationManager.getScheduler().schedule(new HotspotNamesUpdateTask(this, targeted), 120L, AgentTimeUnit.SECONDS);
            }

        } catch (BciException f1) {
            f1.log(logger, this.getClass().getSimpleName() + messages[18]);
        }
    }

    void sendDescriptors(boolean force) {
        int controlFlag = AgentFlags.controlFlag;
        if (force) {
            if (descriptorSet.prepare()) {
                nonGenericCache.describeTo(descriptorSet);
                genericCache.describeTo(descriptorSet);

                for (String className : methodsByClass.keySet()) {

                    Set<String> methodNames = methodsByClass.get(className);
                    if (methodNames.size() > 0) {
                        descriptorSet.addMethods(className, methodNames.toArray(new String[methodNames.size()]));
                    }

                    if (controlFlag != 0)
                        break;
                }

                descriptorSet.addIds(pendingIds);
                if (controlFlag == 0) {
                    return;
                }
            }
            // This is an unexpected state..
            logger.error(messages[17]);
        }
    }

    /**
     * Predicate method; test if a class-method key is contained in it's registry.
     *
     * @param className a class name
     * @param method a method name
     * @return <code>true</code> if it is contained; <code>false</code> otherwise
     */
    private boolean isRegistered(String className, String method) {
        return containsEntry(methodsByClass, className, method);
    }

    /**
     * Predicate method; test if a class-method key is contained in a given map.
     *
     * @param map a map to check
     * @param className a class name
     * @param method a method name
     * @return <code>true</code> if it is contained; <code>false</code> otherwise
     */
    private boolean containsEntry(Map<String, Set<String>> map, String className, String method) {
        Set<String> methods = map.get(className);
        return methods != null && methods.contains(method);
    }

    /* Checking Hotspot status */
    String describeStatus() {
        long secondsLeft = (lastResetTime + HotspotSettings.flushIntervalMs - Clock.currentTime()) / 1000L;
        return secondsLeft + messages[1]
                + (HotspotSettings.maxRegistrations - hotspotCount) + messages[0];
    }

    boolean isFlushDue() {
        if (hotspotCount > 0) {
            return Clock.currentTime() > lastResetTime + HotspotSettings.flushIntervalMs || hotspotCount >= HotspotSettings.maxRegistrations;
        }
        return false;
    }

    public void addPendingId(Long id) {
        this.pendingIds.add(id);
    }

    public void setPendingFlush(boolean pendingFlush) {
        this.pendingFlush = pendingFlush;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean isPendingFlush() {
        return pendingFlush;
    }

    public void registerPoint(String className, String methodName) {
        InterceptorSpec spec = new InterceptorSpec(className, new String[] {
            methodName
        });
        InterceptorBinding binding = new InterceptorBinding(spec, TransactionMonitorInterceptor.class);
        binding.setHotspotListener(new HotspotMethodListener(manager));

        if (!registeredPoints.contains(binding)) {
            registeredPoints.add(binding);
            bciEngine.getInterceptorRegistry().register(binding);
            if (logger.isDebugEnabled()) {
                logger.debug(messages[4]
                        + className + messages[3]
                        + methodName + "");
            }
        }
    }

    public void queueClassName(String className) {
        if (isTransportReady()) {
            synchronized (pendingClasses) {
                pendingClasses.add(className);
            }
        }
    }

    public void queueClassNames(Collection<String> classNames) {
        if (isTransportReady()) {
            synchronized (pendingClasses) {
                pendingClasses.addAll(classNames);
            }
        }
    }

    private void sendQueuedClasses() {
        List<String> classesToSend;

        synchronized (pendingClasses) {
            classesToSend = new ArrayList<String>(pendingClasses.size());
            classesToSend.addAll(pendingClasses);
            pendingClasses.clear();
        }

        if (classesToSend.size() > 0) {
            String[] array = classesToSend.toArray(new String[classesToSend.size()]);
            try {
                bciEngine.reinstrumentClasses(array);
            } catch (RuntimeException e) {
                logger.warn(this.getClass().getSimpleName() + messages[2], e);
            }
        }
    }

    static Logger getLogger() {
        return logger;
    }

    static HotspotService getManager(HotspotSnapshotManager owner) {
        return owner.manager;
    }

    private static String decryptString(char[] str) {
        final int strLength = str.length;
        for (int i = 0; strLength > i; i++) {
            char c = str[i];
            int keyValue;
            switch (i % 5) {
                case 0:
                    keyValue = 100;
                    break;
                case 1:
                    keyValue = 91;
                    break;
                case 2:
                    keyValue = 6;
                    break;
                case 3:
                    keyValue = 107;
                    break;
                default:
                    keyValue = 26;
            }
            c ^= keyValue;
            str[i] = c;
        }

        return new String(str).intern();
    }

    private static char[] decryptChars(String encryptedString) {
        char[] result = encryptedString.toCharArray();
        if (result.length == 1) {
            char key = (char) 26;
            result[0] ^= key;
        }
        return result;
    }

    private static final String[] messages = {
        decryptString(decryptChars("")),
            decryptString(decryptChars("")),
            decryptString(decryptChars("")),
            decryptString(decryptChars("")),
            decryptString(decryptChars("")),
            decryptString(decryptChars("")),
            decryptString(decryptChars("")),
            decryptString(decryptChars("")),
            decryptString(decryptChars("")),
            decryptString(decryptChars("")),
            decryptString(decryptChars("")),
            decryptString(decryptChars("")),
            decryptString(decryptChars("")),
            decryptString(decryptChars("")),
            decryptString(decryptChars("")),
            decryptString(decryptChars("")),
            decryptString(decryptChars("")),
            decryptString(decryptChars("")),
            decryptString(decryptChars("")),
            decryptString(decryptChars("")),
            decryptString(decryptChars("")),
            decryptString(decryptChars("")),
            decryptString(decryptChars("")),
            decryptString(decryptChars("")) };
}
