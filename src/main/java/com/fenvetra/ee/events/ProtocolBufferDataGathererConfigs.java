package com.fenvetra.ee.events;

public class ProtocolBufferDataGathererConfigs {
}
