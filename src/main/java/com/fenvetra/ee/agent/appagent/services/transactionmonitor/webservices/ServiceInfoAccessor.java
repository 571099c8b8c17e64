package com.fenvetra.ee.agent.appagent.services.transactionmonitor.webservices;

/**
 * Reads what a web service framework's objects tell of the service called: the system, host, endpoint,
 * service, version and operation. What an accessor cannot read is null; a service or operation name
 * it has no way to read throws {@link UnsupportedOperationException}.
 */
public interface ServiceInfoAccessor
{
    default String getSystemName() { return null; }

    default String getHostName() { return null; }

    default String getEndpoint() { return null; }

    default String getVersion() { return null; }

    default String getServiceName() { throw new UnsupportedOperationException(); }

    default String getOperation() { throw new UnsupportedOperationException(); }
}
