package servicebus;

/**
 *<b>功能:</b><p>
 * 客户端的请求全类--异步请求
 * 实现异步的请求信息，记录客户异步的请求request内容，用于获得异步请求得到的返回结果response。
 */
public class CBusClientRequestAsync extends CBusClientBase {
	/**
	 * <b>功能:</b>实现发送请求得到的前期返回信息，初始化返回结果线程列表<p>
	 * 
	 * @param cci 客户端标志
	 * @param ciPara 请求信息基类
	 * @return 成功后返回1
	 */
	@Override
	protected int ReceiveResponse(CClientInfo cci, CClientInfo ciPara) {
		CRequestAsyncInfo crai = (CRequestAsyncInfo) cci;
		// A new reader thread is started when none exists, the old one has ended, or the old one reads
		// a connection that has since ended and been replaced. This keeps one reader per connection.
		if (crai.readResponseThread_ == null || !crai.readResponseThread_.isAlive()
				|| crai.readResponseThread_.socket_ != crai.getTcpClient().GetConnectSocket().GetSocket()) {
			crai.readResponseThread_ = new CReadResponseThread(crai);
			crai.readResponseThread_.start();
		}
		return 1;
	}

	/**
	 * <b>功能:</b>在获取具体的request返回结果<p>
	 * 异步请求得到的响应流程是先返回一个成功，然后再返回具体数据，此方法在后一返回时获取结果。
	 * @param requesthandle 请求句柄
	 * @param responseBuff 外部的CBuf数据（存放返回结果的数据)
	 * @return 返回> 0表示成功，=0表示还在等待状态没有返回数据，< 0表示请求失败。
	 */
	public int GetResponse(Handle requesthandle, CBuf responseBuff) {
		CRequestAsyncInfo cci = (CRequestAsyncInfo) infoList_.FindByHandle(requesthandle);
		if (cci == null) {
			return -1;
		}
		// The result comes from the stored entry, so the handle must come from a prior
		// ServiceAsyncRequest that has not been freed.
		return cci.GetResponseBuf(responseBuff);
	}
}
