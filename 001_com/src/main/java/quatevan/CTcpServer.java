/*
 * Listens on a TCP port and hands each accepted connection to a CSocket the caller supplies;
 * BuildListenSocket must succeed before AcceptConnection or CloseListen are used.
 */
package quatevan;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;

public class CTcpServer {
	private ServerSocket listen_;

	public int BuildListenSocket(int port) {
		try {
			// Binds the port on all local addresses with a backlog of 200 pending connections; a
			// failure such as the port already being in use returns CREATESOCKETERROR (-101).
			listen_ = new ServerSocket(port, 200);
			return 1;
		} catch (Exception e) {
			tcptx_log.TRACEERROR("new ServerSocket error");
			e.printStackTrace();
			return tcptx_errno.CREATESOCKETERROR.getErrno();
		}
	}

	public void CloseListen() {
		try {
			listen_.close();
		} catch (IOException e) {
			tcptx_log.TRACEERROR("close listen error");
			e.printStackTrace();
		}
	}

	public int AcceptConnection(CSocket conn, int timeout) {
		try {
			// timeout is in seconds here, unlike CSocket's milliseconds: 5 becomes 5000 ms, and 0
			// waits without limit.
			listen_.setSoTimeout(timeout * 1000);

			Socket socket = listen_.accept();
			
			// SetSocket overwrites the CSocket's socket field, so conn then reads and writes over
			// the accepted connection.
			conn.SetSocket(socket);

			return 1;

		} catch (SocketTimeoutException e) {
			tcptx_log.TRACE("accept timeout");
			return tcptx_errno.ACCEPTTIMEOUT.getErrno();
		} catch (Exception e) {
			tcptx_log.TRACEERROR("accept error");
			e.printStackTrace();
			return tcptx_errno.ACCEPTERROR.getErrno();
		}

	}

	public ServerSocket GetListenCSocket() {
		return listen_;
	}

}
