package com.fenvetra.ee.agent.appagent.services.bciengine.spi;

import java.util.Collections;
import java.util.List;

/** An interceptor that the engine weaves calls to. */
public interface Interceptor
{
    /** Whether the woven call from this invoker (its normalized name), handle and class file is one the interceptor takes. */
    default boolean validateCall(String invokerHash, String bciHandle, String file)
    {
        return true;
    }

    /** Told of a woven call the interceptor did not take. */
    default void onFailure(String instrumentationPoint, String bciHandle, String file, int bciIndex)
    {
    }

    /** Method ids the interceptor brings beyond its own match points, or null. */
    default String[] getAdditionalSignatures()
    {
        return null;
    }

    /** The interceptor chains that come with this interceptor; an interceptor whose chains can't be built throws. */
    default List getInterceptorChains() throws com.fenvetra.ee.agent.appagent.services.bciengine.BciRegistrationException
    {
        return Collections.emptyList();
    }
}
