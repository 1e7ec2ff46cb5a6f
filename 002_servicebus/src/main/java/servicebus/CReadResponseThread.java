/*
 * Reader thread for an asynchronous client: it loops reading responses from one connection and
 * hands each one to the first request still waiting in listForResponse_. When the loop ends, it
 * fails the requests left waiting on that socket. It then closes the connection only if the client
 * still uses it.
 */
package servicebus;

import java.net.Socket;

import quatevan.CTcpClient;

public class CReadResponseThread extends Thread {

	CRequestAsyncInfo asyncCI_;
	/** The connection this reader reads. */
	Socket socket_;
	CReadResponseThread(CRequestAsyncInfo asyncCI){
		asyncCI_ = asyncCI;
		// Captured once, so this reader stays tied to the connection that was open when it was
		// built.
		socket_ = asyncCI.getTcpClient().GetConnectSocket().GetSocket();
	}
	public void run(){
		servicebus_log.TRACE( "CReadResponseThread run" );
		servicebus_errno ret = servicebus_errno.SUCCESS;
		int errInfo = 1;
		boolean end_flag = false;
		CBuf responseBuf = null;
		CRequestRosponseProtocol crrp = new CRequestRosponseProtocol(asyncCI_);
		CTcpClient tcpClient = asyncCI_.getTcpClient();
		while(!this.isInterrupted() && !end_flag){
			end_flag = false;
			errInfo = 1;
			responseBuf = new CBuf();
			servicebus_log.TRACE( "Start receive async response ..." );
			errInfo = crrp.ReceiveResponse(responseBuf); 
			ret = crrp.errNo_;
			servicebus_log.TRACE( "Receive async response finish, errInfo=" + errInfo); 
			// Timeouts and service errors are still delivered, with errInfo -1 and -99, so the
			// waiting request gets an answer; any other error stops the loop.
			if(ret != servicebus_errno.SUCCESS &&
				ret != servicebus_errno.SOCKETTIMEOUT &&
				ret != servicebus_errno.SERVICEERROR){
				end_flag = true;
				continue;
			}				
			asyncCI_.listForResponse_.WriteInFirstNoResponseClientInfo(responseBuf, errInfo);
		}
		if(tcpClient != null){
			asyncCI_.listForResponse_.WriteAllResponseBySocket(socket_);
			synchronized(asyncCI_.GetTcpClientMutex()){
				// A connection made after this reader's ended is left to the reader of that connection.
				if(asyncCI_.getTcpClient() == tcpClient && tcpClient.GetConnectSocket().GetSocket() == socket_){
					tcpClient.CloseConnect();					
				}
				else{
					tcpClient = null;
				}
			}
		}
		servicebus_log.TRACE("CReadResponseThread stop"); 
	}
}
