package com.fenvetra.ee.agent.appagent.kernel;

class Marker {
}
