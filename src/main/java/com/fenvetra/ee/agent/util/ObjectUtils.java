package com.fenvetra.ee.agent.util;

public class ObjectUtils {
}
