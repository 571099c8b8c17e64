package com.fenvetra.ee.agent.util;

public class EndpointKeySet<T> {
}
