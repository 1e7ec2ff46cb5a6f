/*
 * Keeps a subscription running by repeatedly reading pushed messages and passing each successful
 * body to the subscriber's callback. A failure other than a service error makes the next round
 * sleep one second, reconnect and resend the stored subscription request before reading again.
 */
package servicebus;

public class CReadResponseSubscriptThread extends Thread {

	CSubscriptSyncInfo cssi_;
	CReadResponseSubscriptThread(CSubscriptSyncInfo cssi){
		cssi_ = cssi;
	}
	public void run(){
		servicebus_log.TRACE( "CReadResponseSubscriptThread start");
		
		// Starts at 1 so the first round reads at once; only ReceiveResponse returning -1 triggers
		// the reconnect branch.
		int errInfo = 1;
		CBuf responseBuf = new CBuf();
		servicebus_errno ret = servicebus_errno.SUCCESS;
		
		CRequestRosponseProtocol crrp = new CRequestRosponseProtocol(cssi_);
		while(true){
			if(this.interrupted()){
				break;
			}
			if(errInfo == -1){
				try {
					this.sleep(1000);
				} catch (InterruptedException e) {
					// Re-raises the interrupt that the exception cleared, so the check at the top
					// of the loop ends the thread.
					this.interrupt();
					continue;
				}
				servicebus_log.TRACE( "CReadResponseSubscriptThread errInfo = -1，reconnect ..."); 
				cssi_.CloseTcpClient();
				if(!cssi_.IsConnect()){
					if(cssi_.Connect() < 0){
						continue;
					}
				}
				ret = crrp.SendRequest(cssi_.getRequestBuf());
				if(ret != servicebus_errno.SUCCESS){
					if(ret == servicebus_errno.SOCKETWRITEERROR){
						servicebus_log.TRACE( "connect close by server for free, reconnect ...");
					}
					continue;
				}
			}
			errInfo = 1;
			responseBuf = new CBuf();
			servicebus_log.TRACE( "Start receive async response ...");
			errInfo = crrp.ReceiveResponse(responseBuf); 
			ret = crrp.errNo_;
			servicebus_log.TRACE( "Receive async response finish, errInfo = " + errInfo); 
			// A service error gives errInfo -99, so it skips the callback without forcing a
			// reconnect.
			if(ret != servicebus_errno.SUCCESS){
				continue;
			}
			cssi_.func_.work(responseBuf.getBuf());
		}
		servicebus_log.TRACE("CReadResponseSubscriptThread end ,close socket!");
		cssi_.CloseTcpClient();
	}
}
