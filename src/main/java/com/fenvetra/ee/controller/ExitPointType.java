package com.fenvetra.ee.controller;

public class ExitPointType {
    public static final String HTTP = "HTTP";
}
