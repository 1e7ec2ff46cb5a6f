package servicebus;

/**
 *<b>功能:</b><p>
 * 客户端的请求全类--同步请求
 */
public class CBusClientRequestSync extends CBusClientBase {
	/**
	 * <b>功能:</b>返回发送请求得到的信息<p>
	 * 
	 * @param cci 客户端标志
	 * @param ciPara 请求信息基类
	 * @return 用于判断结果的值(>0,=0,<0)
	 */
	@Override
	protected int ReceiveResponse(CClientInfo cci, CClientInfo ciPara) {
		CRequestSyncInfo crsi = (CRequestSyncInfo) cci;
		CRequestSyncInfo crsiPara = (CRequestSyncInfo) ciPara;
		CBuf responseBuf = new CBuf();
		int errInfo = protocol_.ReadResponse(responseBuf);//read msg
		// The same buffer and result are stored both on the listed entry and on the caller's
		// parameter object, which _ServiceSyncRequest reads.
		crsi.setErrInfo(errInfo);
		crsi.setResponseBuf(responseBuf);

		crsiPara.setResponseBuf(responseBuf);
		crsiPara.setErrInfo(errInfo);
		return errInfo;
	}

}
