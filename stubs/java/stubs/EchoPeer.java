package stubs;

import java.util.concurrent.atomic.AtomicInteger;

import quatevan.CSocket;

/**
 * Stand-in for a bus service, the plain peer of the servicebus_2 calls (sync, async, subscribe).
 * Built on BusPeer. A request is answered with its text upper-cased. A request "SUB:text" is a
 * subscription: the peer sends "text#1", "text#2", ... every 100 ms until the connection ends; with
 * quietAfter &gt; 0 it falls quiet after that many messages but keeps the connection open. A request
 * "BYE" is answered, then the peer closes the connection.
 * Start: mvn -q compile exec:java -Dexec.mainClass=stubs.EchoPeer -Dexec.args="11200 [quietAfter]"
 */
public class EchoPeer implements BusPeer.Pusher {
	public final AtomicInteger subscriptions = new AtomicInteger();
	public final BusPeer peer;
	private final int quietAfter;

	public EchoPeer(int port, int quietAfter) {
		this.quietAfter = quietAfter;
		peer = new BusPeer(port, this);
	}

	public byte[] handle(byte[] request) {
		return new String(request).toUpperCase().getBytes();
	}

	public boolean push(byte[] request, CSocket conn) {
		String text = new String(request);
		if (text.equals("BYE")) {
			BusPeer.send(conn, (short) 0, handle(request));
			return true;
		}
		if (!text.startsWith("SUB:"))
			return false;
		subscriptions.incrementAndGet();
		for (int i = 1; quietAfter == 0 || i <= quietAfter; i++) {
			if (BusPeer.send(conn, (short) 0, (text.substring(4) + "#" + i).getBytes()) < 0)
				return true;
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				return true;
			}
		}
		while (BusPeer.readRequest(conn) != null)
			; // quiet until the connection ends
		return true;
	}

	public static void main(String[] args) throws Exception {
		EchoPeer p = new EchoPeer(Integer.parseInt(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 0);
		System.out.println("EchoPeer listening on " + args[0]);
		synchronized (p) {
			p.wait();
		}
	}
}
