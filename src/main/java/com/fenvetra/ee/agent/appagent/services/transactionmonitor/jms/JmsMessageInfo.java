package com.fenvetra.ee.agent.appagent.services.transactionmonitor.jms;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.AbstractExitPointInterceptor2;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ExitCallContext;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.jms.MessageDestinationType;

/** The exit-call context of a JMS send: the destination, its type, the producer's kind, the vendor and host. */
public class JmsMessageInfo extends ExitCallContext {
    private String destination;
    private String destinationName;
    private MessageDestinationType destinationType;
    private String producerType;
    private String vendor;
    private String hostName;

    public JmsMessageInfo(AbstractExitPointInterceptor2 owner) {
        super(owner);
    }

    public String getDestination() {
        return destination;
    }

    public void setDestination(String destination) {
        this.destination = destination;
    }

    /** The destination's name as cached for reporting, else the destination. */
    public String getDestinationName() {
        return destinationName != null ? destinationName : destination;
    }

    public void cacheDestinationName(String name) {
        this.destinationName = name;
    }

    public MessageDestinationType getDestinationType() {
        return destinationType;
    }

    public void setDestinationType(MessageDestinationType destinationType) {
        this.destinationType = destinationType;
    }

    public String getProducerType() {
        return producerType;
    }

    public void setProducerType(String producerType) {
        this.producerType = producerType;
    }

    public String getVendor() {
        return vendor;
    }

    public void setVendor(String vendor) {
        this.vendor = vendor;
    }

    public String getHostName() {
        return hostName;
    }

    public void setHostName(String hostName) {
        this.hostName = hostName;
    }
}
