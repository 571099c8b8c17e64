package com.fenvetra.ee.events;

public class AgentEventData {
}
