package stubs;

import java.util.concurrent.atomic.AtomicInteger;

import quatevan.CSocket;
import quatevan.CTcpServer;
import servicebus.ServiceHeader;

/**
 * Stand-in bus peer shared by the stand-in servers: it speaks the bus framing that the servicebus
 * client writes (a 16-byte big-endian ServiceHeader, 25 trace bytes when stid is 100, then len
 * body bytes), serves each connection on its own thread and keeps it open for further requests,
 * answering them in order.
 */
public class BusPeer {
	/** Computes the reply body for one request body. Throwing sends an error reply (errinfo &lt; 0) with the message. */
	public interface Handler {
		byte[] handle(byte[] request) throws Exception;
	}

	/**
	 * A handler that may serve a request itself on the connection (a subscription): push returns false
	 * to leave the request to handle, or true once done, and the connection is then closed.
	 */
	public interface Pusher extends Handler {
		boolean push(byte[] request, CSocket conn);
	}

	/** Connections being served now. */
	public final AtomicInteger open = new AtomicInteger();

	private final CTcpServer server = new CTcpServer();
	private volatile boolean running = true;

	public BusPeer(int port, final Handler handler) {
		if (server.BuildListenSocket(port) < 0)
			throw new IllegalStateException("cannot listen on port " + port);
		Thread acceptor = new Thread(new Runnable() {
			public void run() {
				while (running) {
					final CSocket conn = new CSocket();
					if (server.AcceptConnection(conn, 0) < 0)
						continue;
					Thread t = new Thread(new Runnable() {
						public void run() {
							open.incrementAndGet();
							serve(conn, handler);
							open.decrementAndGet();
						}
					});
					t.setDaemon(true);
					t.start();
				}
			}
		}, "bus-peer-" + port);
		acceptor.setDaemon(true);
		acceptor.start();
	}

	public void stop() {
		running = false;
		server.CloseListen();
	}

	/** Reads one request body from the connection, or returns null when the peer has closed it. */
	public static byte[] readRequest(CSocket conn) {
		ServiceHeader header = new ServiceHeader();
		if (conn.Readn(header.ToBuf(), header.bufLen(), 0) < 0)
			return null;
		header.FromBuf();
		if (header.stid == 100 && conn.Readn(new byte[25], 25, 0) < 0)
			return null;
		byte[] body = new byte[Math.max(header.len, 0)];
		if (body.length > 0 && conn.Readn(body, body.length, 0) < 0)
			return null;
		return body;
	}

	/** Writes one framed message: the header with len and errinfo, then the body. */
	public static int send(CSocket conn, short errinfo, byte[] body) {
		ServiceHeader header = new ServiceHeader(body.length, errinfo, (short) 0, (short) 0);
		if (conn.Writen(header.ToBuf(), header.bufLen(), 0) < 0)
			return -1;
		return conn.Writen(body, body.length, 0);
	}

	private static void serve(CSocket conn, Handler handler) {
		byte[] request;
		while ((request = readRequest(conn)) != null) {
			if (handler instanceof Pusher && ((Pusher) handler).push(request, conn))
				break;
			byte[] reply;
			short errinfo = 0;
			try {
				reply = handler.handle(request);
			} catch (Exception e) {
				errinfo = -1;
				reply = String.valueOf(e.getMessage()).getBytes();
			}
			if (send(conn, errinfo, reply) < 0)
				break;
		}
		conn.Close();
	}
}
