package servicebus;

/**
 *<b>功能:</b><p>
 * 客户端基类，用于被子类请求Request使用。
 */
public abstract class CBusClientBase {

	/** 客户请求信息列表变量 */
	protected static CClientInfoList infoList_ = new CClientInfoList();
	/** 客户操作协议变量 */
	protected CProtocolBase protocol_ = null;

	CBusClientBase() {
	}

	/**
	 * <b>功能:</b>服务请求基类<p>
	 * 
	 * @param handle 请求句柄
	 * @param ciPara 请求信息基类
	 * @return failed return <= 0,
	 */
	public int ServiceRequestBase(Handle handle, CRequestSyncInfo ciPara) {
		return ServiceRequestBase(handle, ciPara, 1);
	}

	/**
	 * <b>功能:</b>服务请求<p>
	 * 该方法用于请求对应的服务，通过获取handle，构造功能基类，调用其功能，然后调用connect方法来连接对应的服务，获取server传入的消息，
	 * 当需要response的时候，调用接受方法返回具体数据。
	 * 
	 * @param handle 请求句柄
	 * @param ciPara 请求信息基类
	 * @param is_need_response 是否需要response,=1表示需要
	 * @return failed return <= 0,
	 */
	public int ServiceRequestBase(Handle handle, CClientInfo ciPara, int is_need_response) {
		Handle sendHandle = new Handle(handle.getValue());
		// A new handle builds a fresh entry. Any other handle must already be in the list, or this
		// returns -1.
		CClientInfo cci = infoList_.BuildOrFindClientInfo(handle, ciPara);
		if (cci == null) {
			servicebus_log.TRACEERROR("BuildOrFindClientInfo error");
			return -1;
		}
		boolean reconnect = false;
		do {
			reconnect = false;
			if (!cci.IsConnect()) {
				// Writes the handle of the stored entry back to the caller, so a newly built
				// handle becomes reusable.
				handle.setValue(cci.getHandle().getValue()); //new handle
				if (cci.Connect() < 0) {
					return -1;
				}
			}
			// protocol_ must have been set through SetProtocol first, or this throws
			// NullPointerException.
			protocol_.SetPara(cci);
			int ret = protocol_.WriteRequest(cci.getRequestBuf());
			if (ret < 0) {
				cci.CloseTcpClient();
				// A write failure on a reused handle is taken as the server having closed an idle
				// connection. The handle is reset and the loop retries once; the retry uses the
				// entry already found, which then reconnects.
				if (sendHandle.isNewHandle()) { //send by new handle fail
					servicebus_log.TRACEERROR("WriteRequest fail");
					return -1;
				} else {
					sendHandle.init();
					servicebus_log.TRACEERROR("connect close by server for free, reconnect...");
					reconnect = true;
				}
			} else {
				if (is_need_response != 0) {
					int errInfo = ReceiveResponse(cci, ciPara);
					if (errInfo < 0) {
						return errInfo;
					}
				} else {
					//不需要返回，本次通信结束
					cci.CloseTcpClient();
					servicebus_log.TRACE("not response，close connect...");
				}
			}
		} while (reconnect); //second try
		return 1;
	}

	/**
	 * <b>功能:</b>使用协议返回指定代码中的返回值以及response事件<p>
	 * 
	 * @param cci 客户端标志
	 * @param ciPara 请求信息基类
	 * @return 用于判断结果的值，< 0表示失败
	 */
	protected abstract int ReceiveResponse(CClientInfo cci, CClientInfo ciPara);

	/**
	 * <b>功能:</b>释放handle<p>
	 * 
	 * @param requesthandle 请求句柄
	 * @return 成功后返回1
	 */
	public static int ServiceHandleFree(Handle requesthandle) {
		servicebus_errno ret = infoList_.RemoveByHandle(requesthandle);
		if (ret == servicebus_errno.HANDLEINVALID) {
			// An unknown or new handle gives 0, and any removed entry gives 1.
			return 0;
		}
		return 1;
	}

	/**
	 * <b>功能:</b>释放缓存数据<p>
	 * 
	 * @param requesthandle 请求句柄
	 * @return 成功后返回1
	 */
	public static int ServiceBufferFree(Handle requesthandle) {
		CClientInfo cci = infoList_.FindByHandle(requesthandle);
		if (cci == null) {
			return 0;
		}
		cci.FreeBuf();
		return 1;
	}

	/**
	 * <b>功能:</b>设置协议的默认值<p>
	 * 
	 * @param p 协议变量
	 * @return 成功后返回1
	 */
	public int SetProtocol(CProtocolBase p) {
		if (p == null) {
			try {
				protocol_ = new CProtocolSBus();
			} catch (Exception e) {
				servicebus_log.TRACEERROR("new CProtocolSBus fail");
				return -1;
			}
		} else {
			protocol_ = p;
		}
		return 1;
	}
}
