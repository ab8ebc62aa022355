package com.dalsatec.stub.server;

/** The server stand-in's endpoints for this area. */
class LiveRoutes {
    static void register(StubServer s) {
    }
}
