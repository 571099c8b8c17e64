package com.fenvetra.ee.util.spi;

/** A thread the agent itself runs, so that monitoring can tell it from the application's threads. */
public class AgentThread extends Thread {
    public AgentThread(Runnable target, String name) {
        super(target, name);
        setDaemon(true);
    }
}
