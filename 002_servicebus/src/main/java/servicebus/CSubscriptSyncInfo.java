/*
 * Subscription client state: the reader thread is built along with the object but is not started
 * here, and func_ receives each pushed body.
 */
package servicebus;

public class CSubscriptSyncInfo extends CClientInfo{
	Thread readResponseThread_ = new CReadResponseSubscriptThread(this);
	Function func_; 
	
	CSubscriptSyncInfo(){
	}
	public Function getFunc(){
		return func_;
	}
	public void setFunc(Function func){
		func_ = func;
	}
	protected int InitSubscriptFunc(CClientInfo cci){
		CSubscriptSyncInfo cssi = (CSubscriptSyncInfo)cci;
		func_ = cssi.getFunc();
		return 1;
	}
	
}
