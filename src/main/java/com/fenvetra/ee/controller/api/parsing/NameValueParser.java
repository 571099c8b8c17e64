package com.fenvetra.ee.controller.api.parsing;

public class NameValueParser {
}
