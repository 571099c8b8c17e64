package com.appdynamics.ee.agent.proxy;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.EntryPointDef;

/**
 * The entry point definition of Python web requests.
 */
class PythonWebEntryPoint extends EntryPointDef {
}
