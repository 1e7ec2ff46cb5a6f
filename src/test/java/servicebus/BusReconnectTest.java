package servicebus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.ServerSocket;

import org.junit.Test;

import stubs.EchoPeer;

/**
 * Job 3: resendFlag retries a refused connect with a fresh socket; a sync handle reused after the peer closed the connection
 * reconnects; a request whose write fails on every connection fails instead of reconnecting for ever.
 */
public class BusReconnectTest {
	@Test(timeout = 10000)
	public void resendAndReuseReconnect() throws Exception {
		final EchoPeer[] echo = new EchoPeer[1];
		// The peer starts listening only after 300 ms, so the first connects are refused.
		new Thread() {
			public void run() {
				try {
					Thread.sleep(300);
				} catch (InterruptedException e) {
				}
				echo[0] = new EchoPeer(11203, 0);
			}
		}.start();
		ServiceInfo info = new ServiceInfo();
		info.host = "127.0.0.1";
		info.port = 11203;
		Handle h = new Handle();
		CBuf reply = new CBuf();
		// three refused connects, then a 1 s wait, and the fourth attempt reaches the peer
		assertEquals(1, servicebus_2.serviceRequestSync(info, "BYE".getBytes(), 2, reply, h, 3));
		assertEquals("BYE", reply.getBufString());
		// Waits until the peer has closed the connection after BYE, so the next request on h has
		// to reconnect.
		while (echo[0].peer.open.get() > 0)
			Thread.sleep(10);
		assertEquals(1, servicebus_2.serviceRequestSync(info, "again".getBytes(), 2, reply, h, 0));
		assertEquals("AGAIN", reply.getBufString());
		servicebus_2.serviceHandleFree(h);
		echo[0].peer.stop();
	}

	@Test(timeout = 10000)
	public void writeFailingOnEveryConnectionFails() throws Exception {
		final ServerSocket server = new ServerSocket(11205); // closes each connection at once
		new Thread() {
			public void run() {
				try {
					while (true)
						server.accept().close();
				} catch (Exception e) {
				}
			}
		}.start();
		ServiceInfo info = new ServiceInfo();
		info.host = "127.0.0.1";
		info.port = 11205;
		Handle h = new Handle();
		// 16 << 20 is 16,777,216 bytes, more than socket buffers absorb before the close is
		// noticed. The write therefore fails on every connection.
		assertTrue(servicebus_2.serviceRequestSync(info, new byte[16 << 20], 2, new CBuf(), h, 0) < 0);
		servicebus_2.serviceHandleFree(h);
		server.close();
	}
}
