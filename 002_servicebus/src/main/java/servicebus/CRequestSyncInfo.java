/*
 * One queued request of an asynchronous client, holding its socket, its response body and its
 * errInfo, where 0 means it is still waiting and -1 marks a failed connection.
 */
package servicebus;

import java.net.Socket;

public class CRequestSyncInfo extends CClientInfo{
	CBuf responseBuf_;
	int errInfo_;
	Socket sockId_;
	
	public Socket getSockId(){
		return sockId_;
	}
	public void setSockId(Socket sockId){
		sockId_ = sockId;
	}
	public int getErrInfo(){
		return errInfo_;
	}
	public void setErrInfo(int errInfo){
		errInfo_ = errInfo;
	}
	public CBuf getResponseBuf(){
		return responseBuf_;
	}
	public void setResponseBuf(CBuf responseBuf){
		responseBuf_ = responseBuf;
	}
	/**
	 * Returns the entry to the waiting state, errInfo 0.
	 */
	public void FreeResponseBuf(){
		responseBuf_ = null;
		errInfo_ = 0;
	}
	
}
