package com.fenvetra.ee.agent.appagent.services.transactionmonitor.eum.filter;

public class EUMHtmlParserHelper
{
}
