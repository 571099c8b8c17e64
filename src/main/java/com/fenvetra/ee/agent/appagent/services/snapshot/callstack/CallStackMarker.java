package com.fenvetra.ee.agent.appagent.services.snapshot.callstack;

class CallStackMarker
{
}
