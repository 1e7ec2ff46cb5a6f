/*
 * Runs on its own thread to release an asynchronous or subscription client: it interrupts that
 * client's reader thread, if there is one, then closes its TCP connection; any other mode is only
 * logged.
 */
package servicebus;

public class CFreeRequestAsyncInfoThread extends Thread{
	REQUESTMOD mode_;	
	CClientInfo cci_;
	
	CFreeRequestAsyncInfoThread(REQUESTMOD mode, CClientInfo cci){
		mode_ = mode;
		cci_ = cci;
	}
	public void run(){
		servicebus_log.TRACE("CFreeRequestAsyncInfoThread start");
		if(mode_ == REQUESTMOD.REQUESTASYNC || mode_ == REQUESTMOD.SUBSCRIBE){
			Thread reader = mode_ == REQUESTMOD.REQUESTASYNC ? ((CRequestAsyncInfo)cci_).readResponseThread_ : ((CSubscriptSyncInfo)cci_).readResponseThread_;
			if(reader != null){
				reader.interrupt();
			}
			cci_.getTcpClient().CloseConnect();
		}
		else{
			servicebus_log.TRACE("CFreeRequestAsyncInfoThread error, mode = " + mode_);
			return;
		}
		servicebus_log.TRACE("CFreeRequestAsyncInfoThread stop");
	}
}
