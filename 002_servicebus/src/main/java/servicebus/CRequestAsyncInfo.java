/*
 * Holds the state of an asynchronous client. Each sent request adds a waiting entry tagged with
 * the current socket, a CReadResponseThread fills entries as responses arrive, and GetResponseBuf
 * takes answered entries in order. The object itself is the lock that guards replacing tcpClient_,
 * which the reader relies on for its final close check.
 */
package servicebus;

import java.net.Socket;

import quatevan.CTcpClient;

public class CRequestAsyncInfo extends CClientInfo {

	CClientInfoListForResponse listForResponse_ = new CClientInfoListForResponse();	
	CReadResponseThread readResponseThread_ = null;	
	
	CRequestAsyncInfo(){
	}
	protected void finalize(){
		if(readResponseThread_ == null){
			return;
		}
		try{
			if(readResponseThread_.isAlive()){
				readResponseThread_.interrupt();
				if(tcpClient_ != null){
					//readResponseThread_没有退出，解除等待状态
					Socket socket = tcpClient_.GetConnectSocket().GetSocket();
					socket.shutdownInput();
				}
				readResponseThread_.join();
			}	
		}catch(Exception e){
			
		}
	}
	/**
	 * Returns 0 with a null buffer when the head is not answered; otherwise it hands over the
	 * body, clears the entry's reference and returns its errInfo, such as 1, -1 or -99.
	 */
	int GetResponseBuf(CBuf responseBuff){
		int errInfo = 1;
		CRequestSyncInfo crsi = listForResponse_.GetFirstResponseClientInfo();
		if(crsi == null){
			responseBuff.setBuf(null);
			errInfo = 0;
		}
		else{
			responseBuff.setBuf(crsi.getResponseBuf().getBuf());
			crsi.setResponseBuf(null);
			errInfo = crsi.getErrInfo();
		}
		return errInfo;
	}
	
	protected int InitRequestBuf(CBuf buf){
		CRequestSyncInfo crsi = new CRequestSyncInfo();
		int ret = requestBuf_.CopyFrom(buf);
		if(ret < 0){
			return ret;
		}
		synchronized(tcpClient_)
		{
			// The socket recorded here is what WriteAllResponseBySocket later matches to fail this
			// request if its connection's reader ends.
			crsi.setSockId(tcpClient_.GetConnectSocket().GetSocket());
		}
		servicebus_errno retNo = listForResponse_.Add(crsi);
		if(retNo != servicebus_errno.SUCCESS){
			ret = -1;
		}
		return ret;
	}
	void FreeResponseBuf(){
		listForResponse_ = null;
	};

	public void CloseTcpClient(){
		if(readResponseThread_ == null){
			return;
		}
		if(readResponseThread_.isAlive()){
			// Swapping in a fresh client under this object's lock makes the reader's final
			// identity check fail, so it skips closing.
			setTcpClient(new CTcpClient());
			readResponseThread_.interrupt();
			readResponseThread_ = null;
		}
		else{
			if(tcpClient_ != null){
				tcpClient_.CloseConnect();
			}
		}
		
	}
	synchronized private void setTcpClient(CTcpClient tcpClient){
		tcpClient_ = tcpClient;
	}
	CRequestAsyncInfo GetTcpClientMutex(){
		return this;
	}
	servicebus_errno WriteErrorInfo(servicebus_errno eno){
		listForResponse_.WriteInFirstNoResponseClientInfo(null, eno.getErrno());
		return eno;
	}
}
