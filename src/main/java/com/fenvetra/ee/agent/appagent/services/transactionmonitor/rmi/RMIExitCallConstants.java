package com.fenvetra.ee.agent.appagent.services.transactionmonitor.rmi;

/** The properties of an RMI exit call (their names are the constants' names). */
public enum RMIExitCallConstants {
    HOST, PORT, URL, TARGET
}
