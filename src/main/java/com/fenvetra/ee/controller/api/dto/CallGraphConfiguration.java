package com.fenvetra.ee.controller.api.dto;

public class CallGraphConfiguration {
}
