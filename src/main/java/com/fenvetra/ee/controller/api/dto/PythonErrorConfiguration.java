package com.fenvetra.ee.controller.api.dto;

public class PythonErrorConfiguration extends ErrorConfiguration {
}
