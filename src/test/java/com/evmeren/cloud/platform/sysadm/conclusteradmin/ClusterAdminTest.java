/*
 * Tests the cluster-admin client, the console mains and SocketServer against a ClusterServer that
 * BusPeer serves on PORT. The server is started once for the whole class, so every test shares one
 * in-memory group map and one id counter, and ids keep rising from one test to the next. The
 * client reads the config files that the tests write under resources/ in the working directory.
 * run swaps System.out and System.in so that a main can be driven by typed input and its output
 * read back.
 */
package com.evmeren.cloud.platform.sysadm.conclusteradmin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.Socket;

import org.junit.BeforeClass;
import org.junit.Test;

import com.evmeren.cloud.platform.sysadm.conclusteradmin.entity.ContainerGroupInfoProbuf.ContainerGroupInfoProbufMsg;
import com.evmeren.cloud.platform.sysadm.conclusteradmin.service.CConClusterClient;
import com.evmeren.cloud.platform.sysadm.conclusteradmin.test.SocketServer;
import com.evmeren.cloud.platform.sysadm.conclusteradmin.test.TestType;
import com.evmeren.cloud.platform.sysadm.conclusteradmin.test.Testjar;

import servicebus.CBuf;
import servicebus.Handle;
import servicebus.ServiceInfo;
import servicebus.servicebus_2;
import stubs.BusPeer;
import stubs.ClusterServer;

/** The cluster-admin jobs against the cluster stand-in, which listens on 11110. */
public class ClusterAdminTest {
	/**
	 * The same port serves as the listening port and as the port written into config.properties.
	 */
	static final int PORT = 11110;

	@BeforeClass
	public static void startStandIn() throws Exception {
		// The peer is never stopped; its acceptor and connection threads are daemons, so they end
		// with the JVM.
		new BusPeer(PORT, new ClusterServer());
		writeConfig("ip=127.0.0.1\nport=" + PORT + "\n");
		write("resources/methodconfig.properties", "method=memory\n");
	}

	static void writeConfig(String text) throws Exception {
		write("resources/config.properties", text);
	}

	static void write(String name, String text) throws Exception {
		// mkdirs lets the FileWriter open its file on a first run; FileWriter replaces any earlier
		// contents.
		new File("resources").mkdirs();
		FileWriter w = new FileWriter(name);
		w.write(text);
		w.close();
	}

	/** Runs a main with the given console input and returns what it printed. */
	static String run(Runnable main, String input) {
		// Both streams are saved and put back in finally, so later output reaches the real console
		// even if main throws; the swap is process-wide, so mains must not be run concurrently.
		PrintStream out = System.out;
		InputStream in = System.in;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed));
		System.setIn(new ByteArrayInputStream(input.getBytes()));
		try {
			main.run();
		} finally {
			System.setOut(out);
			System.setIn(in);
		}
		return printed.toString();
	}

	static long commit(final String name) {
		String printed = run(new Runnable() {
			public void run() {
				com.evmeren.cloud.platform.sysadm.conclusteradmin.test.Test.main(new String[0]);
			}
		}, name + "\n");
		// The last whitespace-separated token is taken as the group id, so output ending in "7001"
		// gives 7001; a non-numeric last token throws NumberFormatException.
		String[] lines = printed.trim().split("\\s+");
		return Long.parseLong(lines[lines.length - 1]);
	}

	@Test
	public void testCommitsTheTypedGroupAndPrintsItsId() {
		// The server hands out ids from a single counter that starts at 7000, so two commits in a
		// row differ by exactly one.
		long first = commit("web");
		long second = commit("db");
		assertTrue(first > 0);
		assertEquals(first + 1, second);
	}

	@Test
	public void stopAndScaleAnswerWithTheGroupId() {
		long id = commit("cache");
		CConClusterClient cc = new CConClusterClient();
		assertEquals(id, cc.conScale(id, 3));
		assertEquals(id, cc.conStop(id));
	}

	@Test
	public void concurrentScalesEachGetTheirOwnGroupAndLeaveNoFileOpen() throws Exception {
		// Each thread scales its own group up to 40 times on the one shared client; the loop stops
		// at the first reply that is not its id, so a count of 40 means every reply matched.
		final long first = commit("left"), second = commit("right");
		final CConClusterClient cc = new CConClusterClient();
		final int[] done = new int[2];
		// Open descriptors are counted through /proc/self/fd, which needs Linux; fewer than 10 new
		// ones after 80 calls means the connections are closed each time.
		int files = new File("/proc/self/fd").list().length;
		Thread[] threads = new Thread[2];
		for (int t = 0; t < 2; t++) {
			final int n = t;
			threads[t] = new Thread(new Runnable() {
				public void run() {
					long id = n == 0 ? first : second;
					while (done[n] < 40 && cc.conScale(id, 2) == id)
						done[n]++;
				}
			});
			threads[t].start();
		}
		for (Thread thread : threads)
			thread.join();
		assertEquals(40, done[0]);
		assertEquals(40, done[1]);
		assertTrue(new File("/proc/self/fd").list().length - files < 10);
	}

	@Test
	public void unknownGroupGetsAnErrorReplyAndMinusOne() {
		CConClusterClient cc = new CConClusterClient();
		// Ids begin at 7001, so 99999 is never committed; the server's error reply comes back as
		// -1.
		assertEquals(-1, cc.conStop(99999));
		assertEquals(-1, cc.conScale(99999, 2));
	}

	@Test
	public void badArgumentsAreRefusedBeforeSending() {
		CConClusterClient cc = new CConClusterClient();
		// 7001 can be a real group, because it is the first id handed out, so here the -1 has to
		// come from the member count of 0.
		assertEquals(-1, cc.conScale(7001, 0));
		assertEquals(-1, cc.conStop(-5));
	}

	@Test
	public void missingOrIncompleteConfigGivesMinusOne() throws Exception {
		long id = commit("queue");
		CConClusterClient cc = new CConClusterClient();
		try {
			// The config is first removed and then written without a port; finally restores it, so
			// later tests still reach the peer even when an assertion fails.
			new File("resources/config.properties").delete();
			assertEquals(-1, cc.conStop(id));
			writeConfig("ip=127.0.0.1\n");
			assertEquals(-1, cc.conStop(id));
		} finally {
			writeConfig("ip=127.0.0.1\nport=" + PORT + "\n");
		}
		assertEquals(id, cc.conStop(id));
	}

	@Test
	public void serviceRequestSyncRequestAndReplyOnOneHandle() throws Exception {
		ServiceInfo info = new ServiceInfo();
		info.host = "127.0.0.1";
		info.port = PORT;
		Handle handle = new Handle();
		CBuf reply = new CBuf();
		byte[] request = ContainerGroupInfoProbufMsg.newBuilder().setMCodeType(3).setMGroupName("bus").build().toByteArray();
		assertEquals(1, servicebus_2.serviceRequestSync(info, request, 2, reply, handle, 0));
		long id = ContainerGroupInfoProbufMsg.parseFrom(reply.getBuf()).getMGroupId();
		request = ContainerGroupInfoProbufMsg.newBuilder().setMCodeType(9).setMGroupId(id).setMMemberNum(5).build().toByteArray();
		assertEquals(1, servicebus_2.serviceRequestSync(info, request, 2, reply, handle, 0));
		ContainerGroupInfoProbufMsg scaled = ContainerGroupInfoProbufMsg.parseFrom(reply.getBuf());
		assertEquals("bus", scaled.getMGroupName());
		assertEquals(5, scaled.getMMemberNum());
		servicebus_2.serviceHandleFree(handle);
	}

	@Test
	public void socketServerAnswersARawClient() throws Exception {
		// SocketServer.main runs on a daemon thread so that it cannot keep the JVM alive; the
		// connect loop retries every 100 ms and rethrows after about 52 failures.
		Thread server = new Thread(new Runnable() {
			public void run() {
				try {
					SocketServer.main(new String[0]);
				} catch (InterruptedException e) {
				}
			}
		});
		server.setDaemon(true);
		server.start();
		Socket socket = null;
		for (int i = 0; socket == null; i++) {
			try {
				socket = new Socket("127.0.0.1", 8090);
			} catch (Exception e) {
				if (i > 50)
					throw e;
				Thread.sleep(100);
			}
		}
		byte[] request = ContainerGroupInfoProbufMsg.newBuilder().setMGroupName("raw").build().toByteArray();
		// The request arrives in two writes 300 ms apart, so a correct reply shows that the server
		// puts together a message that reaches it in parts.
		socket.getOutputStream().write(request, 0, 3);
		Thread.sleep(300);
		socket.getOutputStream().write(request, 3, request.length - 3);
		socket.setSoTimeout(3000);
		byte[] buf = new byte[4096];
		int n = socket.getInputStream().read(buf);
		byte[] reply = new byte[n];
		System.arraycopy(buf, 0, reply, 0, n);
		assertEquals(134L, ContainerGroupInfoProbufMsg.parseFrom(reply).getMGroupId());
		// A -1 from the next read means the server closed the connection after its one reply.
		assertEquals(-1, socket.getInputStream().read());
		socket.close();
	}

	@Test
	public void testTypeAndTestjarRun() {
		// Both mains run with empty input, and only a marker in their printed text is checked.
		assertTrue(run(new Runnable() {
			public void run() {
				TestType.main(new String[0]);
			}
		}, "").contains("nhao2"));
		assertTrue(run(new Runnable() {
			public void run() {
				Testjar.main(new String[0]);
			}
		}, "").contains("jar hello"));
	}
}
