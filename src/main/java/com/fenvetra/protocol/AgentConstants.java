package com.fenvetra.protocol;

public class AgentConstants {

}
