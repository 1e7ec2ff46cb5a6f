/*
 * Tracks the pending requests of one asynchronous client in request order, and matches incoming
 * responses to them by position. Each entry is a CRequestSyncInfo whose errInfo of 0 means it is
 * still waiting. The reader thread fills the first waiting entry, and callers take answered
 * entries only from the head.
 */
package servicebus;

import java.net.Socket;

public class CClientInfoListForResponse extends CClientInfoList{

	CClientInfoListForResponse() {

	}
	
	/**
	 * Marks every still-waiting entry sent on the given socket as failed, with an empty buffer and
	 * errInfo -1, so callers stop waiting once that connection's reader ends; it always returns
	 * SUCCESS.
	 */
	servicebus_errno WriteAllResponseBySocket(Socket socket){
		CRequestSyncInfo crsi = null;
		synchronized(this){
			for(CClientInfo ci : clientInfoList_){
				crsi = (CRequestSyncInfo)ci;
				if(crsi.getErrInfo() != 0)
				{
					continue;
				}
				if(crsi.getSockId() != socket){
					continue;
				}
				crsi.setResponseBuf(new CBuf());
				crsi.setErrInfo(-1);
			}
		}
		return servicebus_errno.SUCCESS;
	}
	servicebus_errno WriteInFirstNoResponseClientInfo(CBuf buf, int errInfo){
		CRequestSyncInfo crsi = null;
		synchronized(this){
			boolean find = false;
			for(CClientInfo ci : clientInfoList_){
				crsi = (CRequestSyncInfo)ci;
				if(crsi.getErrInfo() == 0)
				{
					crsi.setResponseBuf(buf);
					crsi.setErrInfo(errInfo);
					find = true;
					break;
				}
			}
			if(!find){
				return servicebus_errno.NOWAITFORRESPONSE;
			}
		}
		return servicebus_errno.SUCCESS;
	}
	/**
	 * A waiting head blocks any answered entries behind it, so results come back strictly in
	 * request order.
	 */
	CRequestSyncInfo GetFirstResponseClientInfo(){
		CRequestSyncInfo crsi = null;
		synchronized(this){
			if(clientInfoList_.size() > 0){
				crsi = (CRequestSyncInfo)clientInfoList_.getFirst();
				if(crsi.getErrInfo() != 0){
					clientInfoList_.pop();
					servicebus_log.TRACE("GetFirst CClientInfo in clientInfoList_ size is " + clientInfoList_.size());
				}
				else{
					crsi = null;
					servicebus_log.TRACE("First response not come, clientInfoList_ size is " + clientInfoList_.size());
				}
			}
			else{
				crsi = null;
				servicebus_log.TRACE("Request not send, clientInfoList_ size is " + clientInfoList_.size());
			}
		}
		return crsi;
	}
}
