package com.ixvivan.ganylqx;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import android.os.Looper;

import ganylqx.stub.StubServer;

/**
 * The backend stand-in for the tests: started once, on the port that the build reserved
 * ("stub.port"), where "ganylqx.server" points the app.
 */
public final class Backend {
	public static final StubServer SERVER = start();

	private static StubServer start() {
		try {
			return StubServer.start(Integer.parseInt(System.getProperty("stub.port")));
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The seed data again, for a test that starts from it. */
	public static void reset() {
		try {
			SERVER.reset();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Runs the main looper, its clock going on, until done holds; fails after about 20 s. */
	public static void idleUntil(BooleanSupplier done) {
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
		assertTrue("the screen did not change in time", done.getAsBoolean());
	}
}
