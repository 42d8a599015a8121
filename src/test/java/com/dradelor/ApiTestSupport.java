/*
 * Gives subclasses static helpers that reach the API server class by reflection, and a waitFor
 * loop that pumps the paused main looper. Every server call goes through server, which looks the
 * method up by name on the class loaded from the system class loader. waitFor combines looper
 * idling with a check of Volley's in-flight request set, read by reflection.
 */
package com.dradelor;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.volley.RequestQueue;
import com.dradelor.init.RequestManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Set;
import java.util.function.BooleanSupplier;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/**
 * Base of the tests that go through the app's own request code to the API replacement (stubs/server,
 * com.dradelor.stub.ApiServer). Before each test class (so before its application is created) the
 * replacement is started on the proxy port (-Dhttp.proxyPort, set by the pom) if it is not running yet, and
 * reset to its seed (stubs/server/data.json). It runs once per JVM: it is loaded by the system class
 * loader, outside Robolectric's sandboxes, so every sandbox reaches the same server.
 * The main looper is paused: what Volley, UIL or the upload code post to it arrives while a test waits
 * with waitFor, which also waits until every request of the app's queue is answered, so that no late reply
 * changes the screen after the wait.
 *
 * <pre>
 * public class LoginTest extends ApiTestSupport {
 *     &#64;Test public void logsIn() { ...click login...; waitFor("login", () -&gt; LoginModel.isLogin()); }
 * }
 * </pre>
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ApiTestSupport {

	@BeforeClass
	public static void startApiServer() {
		// Starts on the http.proxyPort system property, or on 18089 when it is unset, then resets,
		// so every test class begins from the seed data even when the server was already running.
		server("start", Integer.getInteger("http.proxyPort", 18089));
		server("reset");
	}

	/** Back to the seed state, for a test that needs it. */
	public static void resetApiServer() {
		server("reset");
	}

	/** The verification code the replacement last "sent by SMS" to this phone number, or null. */
	public static String sentCode(String phone) {
		return (String) server("sentCode", phone);
	}

	/**
	 * Idles the main looper until every request of the app's queue is answered (its listener called) and
	 * done holds; fails after a minute, when it is stuck.
	 */
	public static void waitFor(String what, BooleanSupplier done) {
		// One minute from now; checked only after a pass has failed, so a condition that already
		// holds returns even past the deadline.
		long deadline = System.currentTimeMillis() + 60000;
		while (true) {
			// Runs everything posted to the main looper so far, which is where Volley delivers its
			// replies.
			shadowOf(Looper.getMainLooper()).idle();
			// Both must hold in the same pass: done alone could be true while a reply is still in
			// flight.
			if (answered() && done.getAsBoolean())
				return;
			if (System.currentTimeMillis() > deadline)
				throw new AssertionError("timed out waiting for " + what);
			try {
				// A short pause so the network threads can progress between passes.
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** No request of the app's Volley queue (RequestManager) in flight. */
	private static boolean answered() {
		// Reads the queue from RequestManager's static field; with no queue yet, nothing was ever
		// sent.
		RequestQueue queue = ReflectionHelpers.getStaticField(RequestManager.class, "mRequestQueue");
		if (queue == null)
			return true;
		Set<?> current = ReflectionHelpers.getField(queue, "mCurrentRequests");
		// Locks the set, as the queue does when it adds or removes requests on other threads.
		synchronized (current) {
			return current.isEmpty();
		}
	}

	private static Object server(String method, Object... args) {
		try {
			// Loading through the system class loader reaches the one server class shared by all
			// sandboxes; true makes sure it is initialized.
			Class<?> server = Class.forName("com.dradelor.stub.ApiServer", true, ClassLoader.getSystemClassLoader());
			// Matches by name only, and the first public method with that name wins, so overloads
			// are not told apart.
			for (Method m : server.getMethods())
				if (m.getName().equals(method))
					return m.invoke(null, args);
			throw new NoSuchMethodException(method);
		} catch (InvocationTargetException e) {
			// Unwraps the server's own exception so the failure shows its real cause.
			throw new IllegalStateException("API replacement: " + method, e.getCause());
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException("API replacement: " + method, e);
		}
	}
}
