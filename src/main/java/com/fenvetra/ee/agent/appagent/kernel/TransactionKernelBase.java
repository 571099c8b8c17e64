package com.fenvetra.ee.agent.appagent.kernel;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.EntryPointDef;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext3;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorControl;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.metrics.BTPerformanceCounterType;
import com.fenvetra.ee.util.FileSizeLimiter;
import com.fenvetra.ee.util.javaspecific.ConcurrentMap2;

import java.io.File;
import java.io.FileFilter;
import java.util.Map;

/**
 * Base of the kernels that register entry point delegates and performance counters of their own;
 * the base registers none.
 */
public abstract class TransactionKernelBase extends AgentKernelBase
{
    public void registerDelegates(EntryPointDef[] entryPointDefs, TransactionMonitorControl[] transactionMonitorServices,
                                  ConcurrentMap2<String, TransactionMonitorControl> annotatedTransactionMonitorConfigurers,
                                  TransactionContext3 ctx)
    {
    }

    public void registerPerformanceCounters(Map<BTPerformanceCounterType, String> map)
    {
    }

    @Override
    public void initTransactionMonitors(EntryPointDef[] entryPointDefs, TransactionMonitorControl[] exitPointControls,
                                        ConcurrentMap2<String, TransactionMonitorControl> namedControls,
                                        TransactionContext3 ctx)
    {
        registerDelegates(entryPointDefs, exitPointControls, namedControls, ctx);
    }

    @Override
    public void limitLogFiles(File[] files, FileSizeLimiter fileSizeLimiter, File outputDir, FileFilter filter)
    {
        limitFileSizes(files, fileSizeLimiter, outputDir, filter);
    }

    public abstract void limitFileSizes(File[] files, FileSizeLimiter fileSizeLimiter, File rootPath, FileFilter filter);
}
