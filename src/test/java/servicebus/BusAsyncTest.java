package servicebus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

import quatevan.CSocket;
import stubs.BusPeer;
import stubs.EchoPeer;

/** Job 1: two async requests on one handle are polled in order; serviceHandleFree ends the reader and closes the connection. */
public class BusAsyncTest {
	/**
	 * The timeout bounds the poll loops, which otherwise spin until a reply comes.
	 */
	@Test(timeout = 10000)
	public void repliesInOrderThenFreeEndsReader() throws Exception {
		EchoPeer echo = new EchoPeer(11201, 0);
		ServiceInfo info = new ServiceInfo();
		info.host = "127.0.0.1";
		info.port = 11201;
		Handle h = new Handle();
		// Both requests are queued on one handle before any poll. The peer answers in upper case,
		// as the expected replies show.
		assertEquals(1, servicebus_2.serviceRequestAsync(info, "one".getBytes(), 3, h));
		assertEquals(1, servicebus_2.serviceRequestAsync(info, "two".getBytes(), 3, h));
		for (String want : new String[] { "ONE", "TWO" }) {
			CBuf reply = new CBuf();
			assertEquals(1, poll(h, reply));
			assertEquals(want, reply.getBufString());
		}
		assertEquals(1, servicebus_2.serviceHandleFree(h));
		// Gives the reader thread time to end and the peer time to see the close.
		Thread.sleep(500);
		assertEquals(0, echo.peer.open.get());
		for (Thread t : Thread.getAllStackTraces().keySet())
			assertFalse(t instanceof CReadResponseThread);
		echo.peer.stop();
	}

	/** A request pending when the peer closes the connection polls -1; the handle then goes on with a new connection. */
	@Test(timeout = 10000)
	public void pendingAtCloseFailsAndHandleGoesOn() throws Exception {
		// DROP makes push return true, so the peer closes the connection without replying. Other
		// bodies are echoed unchanged.
		BusPeer peer = new BusPeer(11204, new BusPeer.Pusher() { // closes on DROP without a reply
			public byte[] handle(byte[] request) {
				return request;
			}

			public boolean push(byte[] request, CSocket conn) {
				return new String(request).equals("DROP");
			}
		});
		ServiceInfo info = new ServiceInfo();
		info.host = "127.0.0.1";
		info.port = 11204;
		Handle h = new Handle();
		CBuf reply = new CBuf();
		assertEquals(1, servicebus_2.serviceRequestAsync(info, "DROP".getBytes(), 3, h));
		assertEquals(-1, poll(h, reply));
		// The same handle must open a new connection after the failure.
		assertEquals(1, servicebus_2.serviceRequestAsync(info, "next".getBytes(), 3, h));
		assertEquals(1, poll(h, reply));
		assertEquals("next", reply.getBufString());
		servicebus_2.serviceHandleFree(h);
		peer.stop();
	}

	/**
	 * A result of 0 means no reply yet. Any other value, success or failure, is returned to the
	 * caller.
	 */
	private static int poll(Handle h, CBuf reply) throws InterruptedException {
		int ret;
		while ((ret = servicebus_2.serviceReqAsyncTest(h, reply)) == 0)
			Thread.sleep(10);
		return ret;
	}
}
