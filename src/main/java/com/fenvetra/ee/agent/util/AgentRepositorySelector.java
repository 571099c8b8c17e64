package com.fenvetra.ee.agent.util;

import org.apache.log4j.Hierarchy;
import org.apache.log4j.Level;
import org.apache.log4j.spi.LoggerRepository;
import org.apache.log4j.spi.RepositorySelector;
import org.apache.log4j.spi.RootLogger;

/** Gives the agent's loggers a repository of their own, apart from the application's. */
public class AgentRepositorySelector implements RepositorySelector {

    private final LoggerRepository repository = new Hierarchy(new RootLogger(Level.INFO));

    public LoggerRepository getLoggerRepository() {
        return repository;
    }
}
