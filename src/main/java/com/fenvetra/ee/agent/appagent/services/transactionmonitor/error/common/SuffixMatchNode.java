package com.fenvetra.ee.agent.appagent.services.transactionmonitor.error.common;

class SuffixMatchNode
{
}
