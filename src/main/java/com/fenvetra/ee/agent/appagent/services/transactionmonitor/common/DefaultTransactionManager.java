package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.agent.appagent.kernel.spi.IConfigManager;
import com.fenvetra.ee.agent.appagent.services.snapshot.SnapshotCollector;
import com.fenvetra.ee.agent.appagent.services.snapshot.callstack.RootNodeDescriptor;
import com.fenvetra.ee.agent.appagent.services.snapshot.hspot.AHotspotInterceptor;
import com.fenvetra.ee.agent.appagent.services.snapshot.hspot.HotspotSettings;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.CallChainElement;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.CorrelationCache;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.ErrorInfo;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionDescriptor;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService3;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.ExitCallback;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.ServiceRegistry;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionServiceProvider;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionState;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext2;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext3;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.exitcall.CorrelationHeaderBuilder;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.exitcall.ExitCallIdResolver;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.error.common.ErrorClassifier;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.jdbc.ConnectionTracker2;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.jdbc.ExitCallTracker;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.rmi.CorrelationContextHolder;
import com.fenvetra.ee.agent.util.AgentFlags;
import com.fenvetra.ee.agent.util.BoundedCache;
import com.fenvetra.ee.agent.util.BoundedQueue;
import com.fenvetra.ee.agent.util.ThreadLocalHolder;
import com.fenvetra.ee.agent.util.reflect.ReflectionException2;
import com.fenvetra.ee.controller.api.dto.AsyncTransactionConfig;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.SnapshotExitCall;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionExitPointType;
import com.fenvetra.ee.util.collections.CollectionUtil2;
import com.fenvetra.ee.util.javaspecific.ConcurrentMap2;
import com.fenvetra.ee.util.spi.TaskScheduler;
import com.fenvetra.ee.util.string.StringUtil;
import org.apache.log4j.Logger;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class DefaultTransactionManager implements TransactionService
{

    private static final Logger LOGGER = Logger.getLogger(decodeString(toXorChars("")));
    private static final ExitCallback defaultConfig = ExitCallbackFactory.create();
    /** Handles whose start was skipped, so that their end is passed over quietly. */
    private final ConcurrentMap2<TransactionHandle,String> pendingExits;
    private final ThreadLocalHolder<Boolean> suppressedFlag = new SuppressedFlagHolder();
    private final TransactionTimeoutChecker dispatcher;
    private static final ThreadLocalHolder<SnapshotExitCall> currentExitCall = new ThreadLocalHolder<SnapshotExitCall>();
    private final ContextStore transactionStore;
    private final TransactionContext3 context;
    private final ExitCallIdResolver exitCallFilter;
    private final CorrelationCache correlationIdLookup;
    private static final String[] encodedStrings = {
            decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars(""))
    };

    public DefaultTransactionManager( IConfigManager configManager,
                                      TaskScheduler taskRunner,
                                      Map<String,String> props,
                                      ContextStore ctx,
                                      TransactionServiceProvider registry
    )
    {
        this(
                configManager,
                taskRunner,
                StringUtil.parseInt(props.get( encodedStrings[25] ), 30),
                StringUtil.parseInt(props.get( encodedStrings[26] ), 300),
                ctx,
                registry
        );

    }

    public DefaultTransactionManager( IConfigManager configManager,
                                      TaskScheduler taskRunner,
                                      int timeout,
                                      int stallThreshold,
                                      ContextStore ctx, TransactionServiceProvider registry )
    {
        this.dispatcher = new TransactionTimeoutChecker( this, configManager, taskRunner, timeout, stallThreshold );
        this.pendingExits = new BoundedCache( 4, 2000, encodedStrings[14], encodedStrings[15] );
        this.transactionStore = ctx;
        this.context = TransactionMonitorService3.getTransactionContext();
        this.exitCallFilter = new CorrelationHeaderBuilder();
        this.correlationIdLookup = context.getCorrelationCache();
    }

    public DefaultTransactionManager( IConfigManager cfg,
                                      TaskScheduler r,
                                      int timeout,
                                      int stallThreshold,
                                      TransactionContext3 context,
                                      ContextStore ctx,
                                      ExitCallIdResolver exitCallFilter,
                                      CorrelationCache correlationIdLookup
    )
    {
        this.dispatcher = new TransactionTimeoutChecker( this, cfg, r, timeout, stallThreshold, context );
        this.pendingExits = new BoundedCache( 4, 2000, encodedStrings[14], encodedStrings[15], context  );
        this.transactionStore = ctx;
        this.context = context;
        this.exitCallFilter = exitCallFilter;
        this.correlationIdLookup = correlationIdLookup;
    }


    public void setTimeoutCheckerProperty( String key, String value )
    {
        this.dispatcher.setProperty(key, value);
    }

    public boolean endTransaction( TransactionHandle handle, boolean suspended
    ) {

        TransactionContext predecessor = context.getThreadContext();
        return endTransaction( handle, suspended, predecessor);
    }

    public boolean endTransaction( TransactionHandle handle,
                                   boolean suspended, TransactionContext predecessor
    )
    {
        TransactionContext2 ctx = transactionStore.get( handle );
        if ( ctx == null )
        {
            clearJdbcAndRmiState2();
            if (pendingExits.remove(handle) != null) {
                return false;
            }
            LOGGER.info(encodedStrings[22] + handle + encodedStrings[6] + encodedStrings[20] );
            return false;

        }
        synchronized ( ctx )
        {
            try {

                if ( ctx.isActive() )
                {
                    if (suspended) {
                        context.resumeSuspended(ctx);
                    }

                    TransactionState state = context.getState();
                    int errorLevel = ctx.getTracker().complete(ctx, state);

                    AbstractTransactionInterceptor.applySnapshotData( ctx );

                    if ( ctx.getErrors() != null && !ctx.isErrorsRecorded() )
                    {
                        long startTime = ctx.getHeader().getStartTime();
                        context.recordErrors( ctx, startTime );
                    }

                    TransactionMonitor.completeTransaction( ctx );
                    context.removeContext( ctx );

                    // A JMS entry point whose name contains the marker is registered with its call chain.
                    List<CallChainElement> callChain = ctx.getCallChain();
                    if(callChain != null && callChain.size() != 0){
                        CallChainElement callChainElement = callChain.get(callChain.size() -1);
                        String callElement = callChainElement.getName();
                        TransactionExitPointType entryPointType = callChainElement.getType();
                        if(callElement.contains(encodedStrings[23]) && (entryPointType == TransactionExitPointType.JMS)) {
                            context.getEntryPointRegistry().register(callElement, callChain, entryPointType );
                        }
                    }

                    transactionStore.remove(ctx);
                    ctx.setActive(false);
                    dispatcher.unregisterTransaction( handle );

                    if ( LOGGER.isDebugEnabled() ) {
                        LOGGER.debug(encodedStrings[19] + ctx + encodedStrings[24] + errorLevel );
                    }

                    if ( ctx.isAsyncChild() ) {
                        AsyncTransaction asynctx = ctx.getAsyncTransaction();
                        if ( asynctx != null ) {
                            if ( asynctx.isTracked() ) {
                                long realStartTime = context.getAsyncTracker().getStartTime( asynctx );
                                if ( realStartTime > 0L ) {
                                    if (LOGGER.isDebugEnabled()) {
                                        AsyncTransactionConfig asyncTransactionConfig = asynctx.getConfig();
                                        if (asyncTransactionConfig != null) {
                                            LOGGER.debug(
                                                    String.format(
                                                            encodedStrings[18],
                                                            ctx.getHeader().getId(),
                                                            asyncTransactionConfig
                                                    )
                                            );
                                        }
                                    }
                                }
                            }

                        }

                    }
                }
                else
                {
                    LOGGER.info(encodedStrings[21]);
                }

            }
            finally {
                if (!suspended) {
                    context.restoreThreadContext(predecessor, true);
                }
            }
        }

        return true;
    }

    public int getActiveCount()
    {
        return dispatcher.getActiveCount();
    }

    public int getPendingCount()
    {
        return dispatcher.getPendingCount();
    }

    // Clears all tracked state.
    public void reset()
    {
        dispatcher.reset();
        pendingExits.clear();

        try {
            currentExitCall.resetAll();
        } catch (ReflectionException2 e)
        {
            // Having trouble clearing SnapshotExitCall, log it and carry on.
            if (!e.isIgnorable()) {
                LOGGER.warn(encodedStrings[37], e);
            }
        }
        ExitCallSupport.clearExitCalls();

        try {
            suppressedFlag.resetAll();
        } catch (ReflectionException2 e)
        {
            // Having trouble clearing the suppressed flag, log it and carry on.
            if (!e.isIgnorable()) {
                LOGGER.warn(encodedStrings[38], e);
            }
        }
    }


    /**
     * {@inheritDoc}
     */
    public void onIgnored() {
    }


    public AsyncTransaction startAsyncTransaction(
            AsyncTransaction chainelements,
            boolean startsTransaction
    )
    {

        if (transactionStore.get(chainelements) != null)
        {
            if (LOGGER.isDebugEnabled())
            {
                LOGGER.debug(encodedStrings[44]);
            }
            endTransaction( chainelements, startsTransaction );
        }

        if ( chainelements == AsyncTransaction.NONE ) {
            context.skipTransaction();
            pendingExits.put(chainelements, "");
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug(encodedStrings[45]);
            }
            return null;
        }

        // See if we should ignore this one.
        if (exitCallFilter.isExcluded(chainelements.getCallChain())) {
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug(encodedStrings[46] + CollectionUtil2.format(chainelements.getCallChain()));
            }
            return null;
        }

        TransactionContext2 ctx = ExitCallSupport.wrapTransaction(chainelements,
                context.createContext( chainelements.getOrigin(), chainelements.getCallChain() ));

        ctx.setSourceInfo(chainelements.getSourceInfo());

        if ( (startsTransaction) )
        {
            ctx.setContinuation( new ContinuationHandler( ctx ) );

            ctx.setSuspended( true );
            if (AgentFlags.ALTERNATE_MODE) {
                context.registerContext(ctx);
                context.activateContext(ctx);
            }
        }
        else
        {

            context.registerContext(ctx);
            context.activateContext(ctx);
        }

        ctx.getTracker().setExitCallback( defaultConfig );

        transactionStore.put(chainelements, ctx);

        context.pushCallStack( ctx, RootNodeDescriptor.ROOT );

        if ( startsTransaction )
        {
            context.suspendContext(ctx);
        }

        if (HotspotSettings.enabled) {
            AHotspotInterceptor.startTransaction(ctx);
        }
        dispatcher.addTransaction( chainelements, startsTransaction, true );
        return chainelements;
    }

    /**
     * {@inheritDoc}
     */
    public String startTransaction( String name, String classname, boolean suspending )
    {

        TransactionHandle namedChain = new NamedTransactionHandle(name, true);
        return startTransaction(name, suspending, namedChain);

    }

    public String startTransaction(String name, boolean suspending,
                                      TransactionHandle handle)
    {
        if (transactionStore.get(handle) != null)
        {
            LOGGER.info( encodedStrings[34] );
            endTransaction(handle, suspending);
        }
        // Lookup the Context used to store information for the
        // CallStack
        TransactionContext2 ctx = context2Lookup( name );

        // If the Context is null , lookup failed , don't instrument this
        // transaction
        if ( ctx == null )
        {
            if (name.startsWith(encodedStrings[35])) {
                pendingExits.put( handle, name);
                context.skipTransaction();
                LOGGER.info( encodedStrings[36] );
                return null;
            }
            LOGGER.warn( encodedStrings[33] + name + "" );
            return null;
        }

        // If the thread is being tracked asynchronously , mark it so
        if ( suspending )
        {
            ctx.setContinuation( new ContinuationHandler( ctx ) );

            ctx.setSuspended( true );
            if (AgentFlags.ALTERNATE_MODE) {
                context.registerContext(ctx);
                context.activateContext(ctx);
            }
        }
        else
        {
            context.registerContext(ctx);
            context.activateContext(ctx);
        }


        ctx.getTracker().setExitCallback( defaultConfig );

        transactionStore.put( ctx.getAsyncTransaction(), ctx );

        // update the call stack, with the the correct namingContext
        context.pushCallStack( ctx, RootNodeDescriptor.ROOT );

        if ( suspending ) {
            context.getSuspensionManager().suspend(ctx);
        }

        if (HotspotSettings.enabled) {
            AHotspotInterceptor.startTransaction(ctx);
        }

        List<CallChainElement> callChain = ctx.getCallChain();
        if(callChain != null && callChain.size() != 0){
            CallChainElement callChainElement = callChain.get(callChain.size() -1);
            String callElement = callChainElement.getName();
            TransactionExitPointType entryPointType = callChainElement.getType();

            String operation = callChainElement.getOperation();

            if(ctx.isRepeatable() || entryPointType.equals(TransactionExitPointType.JMS)){

                context.getEntryPointRegistry().register(callElement, callChain, entryPointType,operation);

            }
        }

        dispatcher.addTransaction( ctx.getAsyncTransaction(), suspending, true );
        return name;

    }

    private TransactionContext2 context2Lookup(final String name)
    {
        return exitCallFilter.resolve(name);
    }

    public String startExitPoint( String correlationHeader, String entryPointName, boolean suspending )
    {
        TransactionHandle handle = new NamedTransactionHandle(entryPointName, false);

        if (transactionStore.get(handle) != null)
        {
            LOGGER.info( encodedStrings[29] );
            endExitPoint(entryPointName, suspending);
        }

        //This contains either valid properties or would be null
        TransactionDescriptor descriptor = ExitCallSupport.startEntryPoint(correlationHeader);
        if (descriptor == null) {
            pendingExits.put(handle, correlationHeader);
            LOGGER.warn( encodedStrings[31]+ correlationHeader + encodedStrings[32] + handle + encodedStrings[30] );
            return null;
        }
        else
        {
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug( encodedStrings[28] + descriptor + "" );
            }

        }

        context.applyDescriptor(descriptor);


        // Get the current context
        TransactionContext2 ctx;
        ctx = context.getCurrentContext();

        ctx.getTracker().setExitCallback(defaultConfig);

        //Create the chainelements and store it on the namingContext
        AsyncTransaction asyncTransaction = new AsyncTransaction(ctx,false,  false, handle.getName());

        ctx.setAsyncTransaction(asyncTransaction);

        transactionStore.put(ctx.getAsyncTransaction(), ctx);

        context.pushCallStack(ctx, RootNodeDescriptor.ROOT);

        if (suspending)
        {
            ctx.setSuspended(true);
            context.getSuspensionManager().suspend(ctx);
            context.clearThreadContext();
            if (AgentFlags.ALTERNATE_MODE) {
                context.activateContext(ctx);
            }
        } else {
            context.activateContext(ctx);
        }

        if (HotspotSettings.enabled) {
            AHotspotInterceptor.startTransaction(ctx);
        }
        dispatcher.addTransaction(asyncTransaction, suspending, false);
        return entryPointName;
    }

    public boolean endTransaction( TransactionHandle handle, String serverKey,
                                   Map<String,String> config )
    {
        TransactionContext2 ctx = transactionStore.get( handle );
        if ( ctx == null )
        {
            if (pendingExits.get(handle) != null) {
                LOGGER.info( encodedStrings[8]);
                suppressedFlag.set(true);
                return false;
            }
            LOGGER.warn(encodedStrings[7] + handle + encodedStrings[6] + encodedStrings[9] );
            return false;
        }

        if (context.getCurrentContext() != null) {
            LOGGER.warn( encodedStrings[12] );
            endTransaction( (String) null, (Throwable) null );
        }
        long processStartTime = ctx.getHeader().getStartTime();

        Long correlationNumeric = correlationIdLookup.lookup( serverKey );
        if ( (processStartTime != 0L) && (correlationNumeric != null ) )
        {

            AsyncTransaction chainelements = createAsyncTransaction(ctx, true);
            addCorrelationId(ctx, correlationNumeric, chainelements);

            TransactionDescriptor descriptor = context.createDescriptor( processStartTime, chainelements.getCallChain() );

            TransactionContext2 remote = new TransactionMonitorContext(descriptor);
            remote.setAsyncTransaction( chainelements );

            remote.setCorrelated( true );
            remote.setCallerId( chainelements.getCallerId() );
            remote.setCallChain(chainelements.getCallChain());
            remote.setSuspended(chainelements.isSuspended());

            context.registerContext( remote );

            transactionStore.put(chainelements, remote);
            remote.getTracker().setExitCallback( defaultConfig );
            context.pushCallStack( remote, RootNodeDescriptor.ROOT );

            addSnapshotProperties( config );

            suppressedFlag.set(false);
            dispatcher.registerComponent( remote );
            if ( LOGGER.isDebugEnabled() )
            {
                LOGGER.debug( encodedStrings[11]
                        + serverKey + encodedStrings[5] + config + encodedStrings[13] + ctx
                        .getAsyncTransaction().getId() + "" );
            }
            return true;
        }

        context.skipTransaction();
        LOGGER.warn( encodedStrings[10] );
        return false;

    }

    public boolean endTransaction( String name, String serverKey, Map<String,String> config
    )
    {
        TransactionHandle handle = new NamedTransactionHandle(name, false);

        return endTransaction(handle, serverKey, config);
    }


    private AsyncTransaction createAsyncTransaction(
            TransactionContext2 ctx, boolean issuer)
    {

        boolean inlineCollection = AgentFlags.ALTERNATE_MODE;

        AsyncTransaction impl = new AsyncTransaction();

        impl.setCallerId( ctx.getCallerId() );
        impl.setStartTime( ctx.getHeader().getStartTime() );

        if (issuer) {
            List<CallChainElement> cloned = new BoundedQueue(
                    ctx.getCallChain().size(),
                    500,
                    encodedStrings[14],
                    encodedStrings[27]
            );
            for (CallChainElement src : ctx.getCallChain()) {


                cloned.add(new CallChainElement(src.getName(), src.getIdentifier(), src.getDetails(), src.getType(), src.getOperation()));
                if (inlineCollection) {
                    break;
                }
            }
            impl.setCallChain(cloned);
            if (inlineCollection) {
                impl.setCallChain( ctx.getCallChain() );
            }
        } else {
            impl.setCallChain( ctx.getCallChain() );
        }

        impl.setErrorsRecorded( ctx.isErrorsRecorded() );

        impl.setUniqueIds( ctx.getUniqueIds() );
        impl.setSuspended( ctx.isSuspended() );
        impl.setAttributes( ctx.getAttributes() );
        return impl;
    }

    private void addCorrelationId(final TransactionContext2 transactionContext,
                                  final Long clientSessionId,
                                  final AsyncTransaction chainelements)
    {

        final boolean inlineCollection = AgentFlags.ALTERNATE_MODE;

        List<CallChainElement> callChain = chainelements.getCallChain();
        appendElement: {
            if (callChain.isEmpty()) {
                callChain.add(new CallChainElement(
                        TransactionMonitorService3.getLocalIdentifier(),
                        String.valueOf(clientSessionId)));
                if (!inlineCollection) {
                    break appendElement;
                }
            }

            CallChainElement obj = callChain.get(callChain.size() - 1);
            if (obj.isPlaceholder()) {
                obj.setCorrelationId(String.valueOf(clientSessionId));
                if (!inlineCollection) {
                    break appendElement;
                }
            }
            callChain.add(new CallChainElement(
                    TransactionMonitorService3.getLocalIdentifier(),
                    String.valueOf(clientSessionId)));
        }

        appendUniqueId(chainelements, transactionContext);
    }

    private void appendUniqueId(AsyncTransaction chainelements, TransactionContext2 transactionContext) {
        StringBuilder uniqueIdsBuf = new StringBuilder();
        String uniqueIds = chainelements.getUniqueIds();
        if (uniqueIds != null) {
            uniqueIdsBuf.append(uniqueIds);
        }
        if (uniqueIdsBuf.length() > 0) {
            uniqueIdsBuf.append("");
        }
        uniqueIdsBuf.append(transactionContext.getUniqueId());
        chainelements.setUniqueIds(uniqueIdsBuf.toString());
    }

    private boolean isSuppressed()
    {
        return suppressedFlag.get();
    }

    public boolean setDetail( String data )
    {
        if (isSuppressed()) {
            return false;
        }

        if ( data == null )
        {
            return false;
        }
        TransactionContext2 ctx = context.getCurrentContext();
        if ( ctx == null )
        {
            return false;
        }
        ctx.setDetail(data);

        SnapshotExitCall call = currentExitCall.get();
        if ( call != null )
        {
            call.setDetailString( data );
        }
        return true;

    }

    /**
     * {@inheritDoc}
     */
    public boolean addSnapshotProperty( String name, String value )
    {
        if (name == null) {
            return false;
        }

        if (isSuppressed()) {
            return false;
        }

        if ( context.getCurrentContext() == null )
        {
            return false;
        }
        SnapshotCollector ssinfo = currentSnapshotInfo();

        if ( ssinfo != null )
        {
            ssinfo.addProperty( name, value );

        }
        return true;
    }

    public boolean addSnapshotProperties( Map<String,String> config )
    {
        final boolean inline = AgentFlags.ALTERNATE_MODE;
        if ( config == null || config.isEmpty() )
        {
            return false;
        }
        if (isSuppressed()) {
            return false;
        }
        if ( context.getCurrentContext() == null )
        {
            return false;
        }
        SnapshotCollector ssinfo = currentSnapshotInfo();

        if ( ssinfo != null )
        {
            Iterator<String> keys = config.keySet().iterator();
            while ( keys.hasNext() )
            {
                String key = keys.next();
                String val = config.get( key );
                ssinfo.addProperty( key, val );
                if (inline) {
                    break;
                }
            }

        }
        return true;
    }

    private SnapshotCollector currentSnapshotInfo() {
        TransactionContext2 ctx = context.getCurrentContext();
        if (ctx == null) {
            return null;
        }
        return snapshotInfoOf(ctx);
    }

    private SnapshotCollector snapshotInfoOf(TransactionContext2 ctx) {
        return   ctx.getSnapshotCollector();
    }

    public boolean endTransaction( String suffix, Throwable t )
    {
        TransactionContext2 ctx = context.getCurrentContext();
        if ( ctx == null )
        {
            LOGGER.info( encodedStrings[17] );
            return false;
        }


        if ( t != null )
        {
            ErrorInfo error = ErrorClassifier.classify(t, suffix);
            context.getErrorRegistry().add(error);
            ctx.addError(error);

        }
        try
        {
            endTransaction(ctx);
            return true;
        } finally
        {
            context.clearThreadContext();

            currentExitCall.remove();
        }

    }

    public void endTransaction( TransactionContext2 ctx )
    {
        boolean catchErrors = AgentFlags.ALTERNATE_MODE;

        synchronized ( ctx )
        {
                if ( ctx.isActive() )
                {

                    if (ctx.getTracker().isAsync()) {
                        // Errors of an async call are passed on to its caller.
                        TransactionContext2 caller = transactionStore.getByCallerId(ctx.getCallerId());
                        if (caller != null && ctx.getErrors() != null) {

                            for ( ErrorInfo error : ctx.getErrors() )
                            {
                                context.getErrorRegistry().add(error);

                                String errorDetail = buildErrorDetail(ctx);
                                caller.getTracker().getErrorSink().add(error, errorDetail);
                                if (catchErrors) {
                                    break;
                                }
                            }
                        }
                    }


                    TransactionState state = context.getState();

                    int errorLevel = ctx.getTracker().complete(ctx, state);

                    TransactionMonitor.completeTransaction( ctx );
                    context.removeContext( ctx );
                    transactionStore.remove(ctx);
                    ctx.setActive(false);
                    dispatcher.unregisterComponent( ctx );

                    if ( LOGGER.isDebugEnabled() )
                    {
                        LOGGER.debug( encodedStrings[1]
                                + ctx.getName() + encodedStrings[0] + Thread
                                .currentThread() + encodedStrings[4] + errorLevel );
                    }
                    if (!catchErrors) {
                        return;
                    }
                }
                LOGGER.info( encodedStrings[3] + ctx
                        .getName() + encodedStrings[2] );
        }
    }

    private String buildErrorDetail(TransactionContext2 ctx) {
        StringBuilder errorDetail = new StringBuilder();
        errorDetail.append(encodedStrings[16]);
        if(ctx.getName() != null){
            errorDetail.append(ctx.getName());
        }
        return errorDetail.toString() ;
    }

    /**
     * {@inheritDoc}
     */
    public boolean endTransaction(String name, boolean suspended)
    {
        TransactionHandle handle = new NamedTransactionHandle(name, true);

        return endTransaction(handle, suspended);
    }

    /**
     * {@inheritDoc}
     */
    public boolean endExitPoint( String name, boolean suspended )
    {
        return endTransaction( name, suspended, null, null );
    }

    /**
     * {@inheritDoc}
     */
    public boolean endTransaction( String name, boolean suspended,
                                   String classname, Throwable t )
    {

        TransactionHandle handle = new NamedTransactionHandle(name, false);
        return endTransaction(handle, suspended,
                            classname, t, context.getThreadContext());

    }

    public boolean endTransaction(TransactionHandle handle,
                                   boolean suspended, String classname,
                                   Throwable t, TransactionContext predecessor)
                                    {

        TransactionContext2 ctx = transactionStore.get( handle );
        if ( ctx == null )
        {
            clearJdbcAndRmiState2();
            if (pendingExits.get(handle) != null) {
                LOGGER.info( encodedStrings[43] );
                pendingExits.remove(handle);
                return false;
            }
            LOGGER.info(encodedStrings[42] + handle + encodedStrings[6] + encodedStrings[40] );
            return false;
        }


        if ( t != null )
        {

            ErrorInfo error = ErrorClassifier.classify( t, classname );
            context.getErrorRegistry().add( error );
        }
        synchronized ( ctx )
        {
            try {

                if ( ctx.isActive() )
                {
                    if (suspended) {
                        context.getSuspensionManager().resume(ctx);
                    }

                    AbstractTransactionInterceptor.applySnapshotData(ctx);

                    if ( ctx.getErrors() != null && !ctx.isErrorsRecorded() )
                    {
                        long startTime = ctx.getHeader().getStartTime();
                        this.context.recordErrors( ctx, startTime );
                    }
                    TransactionState state = context.getState();
                    int errorLevel = ctx.getTracker().complete(ctx, state);

                    TransactionMonitor.completeTransaction( ctx );
                    context.removeContext( ctx );
                    transactionStore.remove(ctx);
                    ctx.setActive(false);
                    dispatcher.unregisterTransaction( handle );

                    if ( LOGGER.isDebugEnabled() )
                    {
                        LOGGER.debug( encodedStrings[39] + ctx
                                + encodedStrings[24] + errorLevel );
                    }
                }
                else
                {
                    LOGGER.info( encodedStrings[41] );
                }
            }
            finally {
                if (!suspended) {
                    context.restoreThreadContext(predecessor, true);
                }
            }
        }

        return true;
    }

    /** Ends a component transaction that outlived its timeout. */
    public void expireComponent(TransactionContext2 component)
    {
        endTransaction(component);
    }

    /** Ends a transaction that outlived its timeout. */
    public boolean expireTransaction(TransactionHandle handle, AsyncTransaction transaction, String classname,
                                     Throwable t, Object requestContext)
    {
        TransactionContext predecessor = requestContext instanceof TransactionContext ? (TransactionContext) requestContext : null;
        return endTransaction(handle, false, classname, t, predecessor);
    }

    /** Ends a transaction that outlived its timeout and watches it again from now on. */
    public void expireAndRenewTransaction(TransactionHandle handle, AsyncTransaction transaction, Object requestContext)
    {
        expireTransaction(handle, transaction, null, null, requestContext);
        dispatcher.registerTransaction(transaction, true, false);
    }

    /** Makes a transaction begun on another thread the current one of this thread. */
    public void attachTransactionContext(TransactionContext2 ctx) {
        transactionStore.put(ctx.getAsyncTransaction(), ctx);
        context.registerContext(ctx);
        context.activateContext(ctx);
    }

    public void stopTracking(TransactionContext2 ctx) {
        dispatcher.unregisterTransaction( ctx.getAsyncTransaction() );
    }

    private void clearJdbcAndRmiState2() {
        ExitCallTracker.clear();
        ConnectionTracker2.clear();
        CorrelationContextHolder.getInstance().clear();
    }

    private static char[] toXorChars(String x) {
        char[] chars = x.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 38;
        }

        return chars;
    }

    private static String decodeString(char[] x) {
        char[] chrs = x;
        for(int i = 0, len = chrs.length; i < len; i++) {
            chrs[i] ^= "RHg\u001d&".charAt(i % 5);
        }
        return (new String(chrs)).intern();
    }

}
