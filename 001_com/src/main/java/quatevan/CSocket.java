/*
 * Wraps one java.net.Socket behind methods that report outcomes as int codes instead of
 * exceptions. Success returns 1, failed option calls return -1, and connect, read and write
 * failures return negative tcptx_errno values, each logged through tcptx_log. A CSocket is either
 * created unconnected and then connected with BuildConnectSocket, or given a socket that
 * CTcpServer accepted, through SetSocket. Two static helpers convert between an int and four
 * big-endian bytes.
 */
package quatevan;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;

public class CSocket {
	private Socket socket_;

	public CSocket() {
		socket_ = new Socket();
	}

	public CSocket(Socket socket) {
		socket_ = socket;
	}

	/**
	 * Only returns 1; the Socket already exists from the constructor.
	 */
	public final int Create() {
		return 1;
	}

	public final int Close() {
		try {
			socket_.close();
			// A closed Socket cannot connect again, so a fresh one takes its place for the next connect.
			socket_ = new Socket();
			return 1;
		} catch (Exception e) {
			tcptx_log.TRACE("close socket error");
			return -1;
		}
	}

	public int BuildConnectSocket(String host, int port, int timeout) {
		return this._BuildConnectSocket(host, port, timeout);
	}

	private int _BuildConnectSocket(String host, int port, int timeout) {
		tcptx_log.TRACE("connect to " + host + ":" + port + " wait " + timeout + "ms");
		try {
			InetSocketAddress endpoint = new InetSocketAddress(host, port);

			// timeout is in milliseconds and zero waits without limit; a host name that did not
			// resolve when the InetSocketAddress was built makes connect throw.
			socket_.connect(endpoint, timeout);

			return 1;
		} catch (Exception e) {
			tcptx_log.TRACEERROR("connect error: " + e.getMessage());
			// Leaves a fresh Socket in place, so a retry on this same CSocket can connect.
			Close();
			return tcptx_errno.CONNECTERROR.getErrno();
		}
	}

	public int BuildConnectSocketByIP(String ip, int port, int timeout) {
		return this._BuildConnectSocket(ip, port, timeout);
	}

	public int Readn(byte[] buf, int bufLen, int timeout) {
		return _Readn(buf, bufLen, timeout);
	}

	private int _Readn(byte[] buf, int bufLen, int timeout) {
		try {
			// The timeout applies to each read call, not to the whole loop, so a slow peer can
			// keep the loop running longer than timeout milliseconds in total.
			socket_.setSoTimeout(timeout);

			InputStream is = socket_.getInputStream();
			
			int tmpLen = 0;
			// A single read may return fewer bytes than asked: with bufLen 100, reads of 60 and
			// then 40 reach offset 100 and return 1. A bufLen of 0 returns 1 without reading.
			for (int offset = 0; offset < bufLen; offset += tmpLen) {
				tmpLen = is.read(buf, offset, bufLen - offset);
				// -1 means the peer ended the stream before bufLen bytes arrived; bytes already
				// read stay in buf.
				if (tmpLen == -1){
					tcptx_log.TRACEERROR("read buf error: bufLen = " + bufLen + "offset = " + offset);
					return tcptx_errno.READERROR1.getErrno();
				}
			}

			return 1;
		} catch (SocketTimeoutException e1) {
			tcptx_log.TRACEERROR("read error: " + e1.getMessage());
			return tcptx_errno.TIMEOUT.getErrno();
		} catch (Exception e) {
			tcptx_log.TRACEERROR("read error: " + e.getMessage());
			return tcptx_errno.READERROR1.getErrno();
		}
	}

	public int Writen(byte[] buf, int bufLen, int timeout) {
		return _Writen(buf, bufLen, timeout);
	}

	private int _Writen(byte[] buf, int bufLen, int timeout) {
		try {
			OutputStream os = socket_.getOutputStream();
			// Writes bufLen bytes from offset 0 in one blocking call; any exception becomes
			// WRITEERROR1 (-116).
			os.write(buf, 0, bufLen);
			return 1;
		} catch (Exception e) {
			tcptx_log.TRACEERROR("write error: " + e.getMessage());
			return tcptx_errno.WRITEERROR1.getErrno();
		}

	}

	public int Read(byte[] buf, int count) {
		return this._Read(buf, count);
	}

	private int _Read(byte[] buf, int count) {
		try {
			InputStream is = socket_.getInputStream();
			// Returns what one read yields: possibly fewer than count bytes, or -1 at end of
			// stream, which callers must tell apart from READERROR1 (-121).
			return is.read(buf, 0, count);
		} catch (Exception e) {
			tcptx_log.TRACEERROR("connect error: " + e.getMessage());
			return tcptx_errno.READERROR1.getErrno();
		}

	}

	public int Write(byte[] buf, int count) {
		return this._Write(buf, count);
	}

	private int _Write(byte[] buf, int count) {
		try {
			OutputStream os = socket_.getOutputStream();
			os.write(buf, 0, count);
			// Reports count as written, because OutputStream.write returns only after writing all
			// of it.
			return count;
		} catch (Exception e) {
			tcptx_log.TRACEERROR("connect error: " + e.getMessage());
			return tcptx_errno.WRITEERROR1.getErrno();
		}
	}

	public int SetReuseAddress(boolean on) {
		try {
			socket_.setReuseAddress(on);
			return 1;
		} catch (Exception e) {
			tcptx_log.TRACEERROR("setReuseAddress error: " + e.getMessage());
			return -1;
		}

	}

	public int SetTcpNoDelay(boolean on) {
		try {
			socket_.setTcpNoDelay(on);
			return 1;
		} catch (Exception e) {
			tcptx_log.TRACEERROR("setTcpNoDelay error: " + e.getMessage());
			return -1;
		}
	}

	public int SetKeepAlive(boolean on) {
		try {
			socket_.setKeepAlive(on);
			return 1;
		} catch (Exception e) {
			tcptx_log.TRACEERROR("setKeepAlive error: " + e.getMessage());
			return -1;
		}
	}

	public int SetSendBuffer(int size) {
		try {
			socket_.setSendBufferSize(size);
			return 1;
		} catch (Exception e) {
			tcptx_log.TRACEERROR("setSendBufferSize error: " + e.getMessage());
			return -1;
		}
	}

	public int SetRecvBuffer(int size) {
		try {
			socket_.setReceiveBufferSize(size);
			return 1;
		} catch (Exception e) {
			tcptx_log.TRACEERROR("setReceiveBufferSize error: " + e.getMessage());
			return -1;
		}
	}

	public Socket GetSocket() {
		return socket_;
	}

	public void SetSocket(Socket socket) {
		socket_ = socket;
	}

	public int GetPeerIP(byte[] peerIp, int len) {
		try {
			InetAddress addr = socket_.getInetAddress();
			// Copies the first len bytes of the address text. A len longer than that text or than
			// peerIp, or an unconnected socket, ends in -1.
			System.arraycopy(addr.getHostAddress().getBytes(), 0, peerIp, 0, len);
			return 1;
		} catch (Exception e) {
			tcptx_log.TRACEERROR("GetPeerIP error: " + e.getMessage());
			return -1;
		}
	}

	public int GetPeerPort() {
		// Socket.getPort gives 0 when the socket is not connected.
		return socket_.getPort();
	}
	/**
	 * Reads b[offset..offset+3] as a big-endian int; masking with 0xFF keeps negative bytes from
	 * sign-extending, e.g. {0x00,0x00,0x12,0x34} gives 0x1234 = 4660.
	 */
	public static int ToInt(byte[] b, int offset)
    {
        int value = 0;
        for (int i = 0; i < 4; i++) {
            int shift = (4 - 1 - i) * 8;
            value += (b[i+offset] & 0x000000FF) << shift;
        }
        return value;
    }

    public static byte[] ToByteArray(int integer)
    {         
        // For a non-negative value this counts the low bytes to fill: for 4660,
        // numberOfLeadingZeros is 19, so (40-19)/8 = 2. The loop writes 0x34 then 0x12 into the
        // last two slots, giving {0,0,0x12,0x34}; unfilled slots stay zero.
        int byte_num = (40 -Integer.numberOfLeadingZeros (integer < 0 ? ~integer : integer)) / 8;
        byte[] byte_array = new byte[4];

        for (int n = 0; n < byte_num; n++)   
        byte_array[4 - n - 1] = (byte) (integer >>> (n * 8));

        return (byte_array);
    }   
}
