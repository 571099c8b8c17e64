package com.fenvetra.ee.agent.util.scrub;

public class ScrubFilter {
}
