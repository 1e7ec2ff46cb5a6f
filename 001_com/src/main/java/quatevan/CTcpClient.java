/*
 * Holds one CSocket and forwards connect, read, write and close calls to it, adding a connection
 * check.
 */
package quatevan;

import java.net.Socket;

/**
 * Owns one CSocket. After CloseConnect or a failed connect, BuildConnectSocket connects again.
 */
public class CTcpClient {
	
	private CSocket conn_;
	public CTcpClient(){
		Create();
	}
	int Create(){
		conn_ = new CSocket();
		return 1;
	}
	public boolean IsConnect(){
		Socket sock = conn_.GetSocket();
        // isClosed is checked first, because Socket.isConnected stays true after a connected
        // socket has been closed.
        if (sock.isClosed())
        {
        	return false;
        }
        return sock.isConnected();
	}
	
	public  void CloseConnect(){
		conn_.Close();
	}
	public int BuildConnectSocket(String host, int port, int timeout){
		return conn_.BuildConnectSocket(host, port, timeout);
	}
	public int BuildConnectSocketByIP(String ip, int port, int timeout){
		return conn_.BuildConnectSocketByIP(ip, port, timeout);
	}
	public int Readn(byte[] buf, int bufLen, int timeout){
		return conn_.Readn(buf, bufLen, timeout);
	}
	public int Writen(byte[] buf, int bufLen, int timeout){
		return conn_.Writen(buf, bufLen, timeout);
	}
	public CSocket GetConnectSocket(){
		return conn_;
	}
}
