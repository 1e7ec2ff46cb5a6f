package servicebus;

/**
 *<b>功能:</b><p>
 * 客户端的请求全类--同步订阅
 */
public class CBusClientSubscriptSync extends CBusClientBase {

	/**
	 * <b>功能:</b>处理接收请求得到的消息<p>
	 * 当MCP订阅一个消息的时候使用的方法，此方法属于同步订阅，建立后一直监听返回的消息，并在服务端发送的时候返回数据。
	 * @param cci 客户端标志
	 * @param ciPara 订阅同步请求
	 * @return 成功后返回1
	 */
	@Override
	protected int ReceiveResponse(CClientInfo cci, CClientInfo ciPara) {
		CSubscriptSyncInfo cssi = (CSubscriptSyncInfo) cci;
		// A thread that already ran cannot be started again, so a dead reader is replaced by a new one.
		if (!cssi.readResponseThread_.isAlive()) {
			cssi.readResponseThread_ = new CReadResponseSubscriptThread(cssi);
			cssi.readResponseThread_.start();
		}
		return 1;
	}

	public int ServiceRequestBase(Handle handle, CSubscriptSyncInfo ciPara) {
		return ServiceRequestBase(handle, ciPara, 1);
	}
}
