package com.fenvetra.ee.events;

public class DiagnosticSessionEventData extends AgentEventData {
}
