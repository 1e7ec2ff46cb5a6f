/*
 * Subscribes one callback through servicebus_2 and counts what reaches it and what the peer saw.
 * The callback may run on another thread while the test thread polls the list.
 */
package servicebus;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

import stubs.EchoPeer;

/** Job 2: pushes reach Function.work; a quiet gap longer than the timeout brings a reconnect and re-subscribe; serviceUnSubscribe stops delivery. */
public class BusSubscribeTest {
	@Test(timeout = 15000)
	public void resubscribesAfterGapAndStopsOnUnsubscribe() throws Exception {
		// The expected lists show three pushes, news#1 to news#3, for each subscription, so a
		// second round appears only after a re-subscribe.
		EchoPeer echo = new EchoPeer(11202, 3);
		ServiceInfo info = new ServiceInfo();
		info.host = "127.0.0.1";
		info.port = 11202;
		// A synchronized list is needed because work runs on the bus's thread while this thread
		// reads the size.
		final List<String> got = Collections.synchronizedList(new ArrayList<String>());
		Handle h = new Handle();
		assertEquals(1, servicebus_2.serviceSubscribe(info, 0, "SUB:news".getBytes(), new Function() {
			public int work(byte[] data) {
				got.add(new String(data));
				return 1;
			}
		}, h, 1));
		while (got.size() < 6)
			Thread.sleep(20);
		assertEquals(Arrays.asList("news#1", "news#2", "news#3", "news#1", "news#2", "news#3"), new ArrayList<String>(got));
		// Two subscriptions means the first one plus exactly one re-subscribe after the quiet gap.
		assertEquals(2, echo.subscriptions.get());
		assertEquals(1, servicebus_2.serviceUnSubscribe(h));
		// Waiting 2.5 s after unsubscribing shows no further pushes, no third subscription and no
		// open connection left at the peer.
		Thread.sleep(2500);
		assertEquals(6, got.size());
		assertEquals(2, echo.subscriptions.get());
		assertEquals(0, echo.peer.open.get());
		echo.peer.stop();
	}
}
