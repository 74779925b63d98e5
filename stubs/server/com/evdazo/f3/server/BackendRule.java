// Starts the backend stand-in for a test and points the JVM's HTTP proxy setting at it.
package com.evdazo.f3.server;

import org.junit.rules.ExternalResource;

public class BackendRule extends ExternalResource {
	public BackendServer server;

	@Override
	protected void before() throws Throwable {
		server = new BackendServer();
		int port = server.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
	}

	@Override
	protected void after() {
		try {
			server.awaitQuiet(200);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		server.stop();
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}
}
