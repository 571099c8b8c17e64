package com.fenvetra.ee.controller;

public class ExitPointType {
}
