package com.fenvetra.ee.agent.appagent.kernel.spi;

import com.fenvetra.ee.agent.appagent.kernel.spi.data.ServiceConfigEntry;

import java.util.Collection;
import java.util.Set;

/**
 * The services list the kernel starts: every service's entry, the ones enabled and the ones disabled.
 */
public interface ServiceBootstrapProvider
{
    Collection<String> getServices();

    Set<String> getServiceIds();

    Set<String> getDisabledServiceIds();

    ServiceConfigEntry getServiceDescriptor(String serviceId);
}
