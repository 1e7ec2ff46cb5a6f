/*
 * Holds the per-handle state of one request: target host and port, timeout, flags, a private copy
 * of the request bytes and a TCP client. Instances come from ClientInfoFactory, which picks the
 * subclass by mode and gives it a fresh handle. Init then copies a caller's parameter object into
 * the stored instance, creating the TCP client on first use. After Init, Connect, IsConnect and
 * CloseTcpClient drive the connection.
 */
package servicebus;

import quatevan.CTcpClient;

/**
 *<b>功能:</b><p>
 * 客户端请求参数信息类。成员变量是与请求信息相关的句柄，连接情况等内容。
 */
public class CClientInfo {
	/** 在servicebus线程安全队列中，每一个元素均用handle_作为区分*/
	Handle handle_;
	/** 此成员为所请求的消息模式，有REQUESTSYNC、REQUESTASYNC和SUBSCRIBE三个成员*/
	REQUESTMOD mode_;
	int port_;
	String hostName_;
	int timeOut_;
	byte keepAlive_;
	/** 安全传输结构体*/
	tSecStruct pSecStruct_;
	short monitor_;
	/**
	 * Created with the object so setRequestBuf can delegate without a null check; Init later
	 * replaces its contents with a copy of the caller's bytes.
	 */
	CBuf requestBuf_ = new CBuf();
	/**
	 * Created lazily in Init, so IsConnect, Connect, CloseTcpClient and CheckHostAndPort rely on
	 * Init having run at least once.
	 */
	CTcpClient tcpClient_;

	/**
	 *<b>功能:</b><p>
	 * 获取成员变量句柄
	 * @return Handle 返回句柄
	 */
	public Handle getHandle() {
		return handle_;
	}

	/**
	 *<b>功能:</b><p>
	 * 设置成员变量句柄（请求handle值）
	 * @param handle 请求handle值
	 */
	public void setHandle(Handle handle) {
		handle_ = handle;
	}

	public REQUESTMOD getMode() {
		return mode_;
	}

	public void setMode(REQUESTMOD mode_) {
		this.mode_ = mode_;
	}

	public int getPort() {
		return port_;
	}

	public void setPort(int port_) {
		this.port_ = port_;
	}

	public String getHostName() {
		return hostName_;
	}

	public void setHostName(String hostName_) {
		this.hostName_ = hostName_;
	}

	public int getTimeOut() {
		return timeOut_;
	}

	public void setTimeOut(int timeOut_) {
		this.timeOut_ = timeOut_;
	}

	public byte getKeepAlive() {
		return keepAlive_;
	}

	public void setKeepAlive(byte keepAlive_) {
		this.keepAlive_ = keepAlive_;
	}

	/**
	 * <b>功能:</b>设置安全传输结构体<p>
	 * 
	 * @param pSecStruct_ 安全传输结构体
	 */
	public void setSecStruct(tSecStruct pSecStruct_) {
		this.pSecStruct_ = pSecStruct_;
	}

	public short getMonitor() {
		return monitor_;
	}

	public void setMonitor(short monitor_) {
		this.monitor_ = monitor_;
	}

	public CBuf getRequestBuf() {
		return requestBuf_;
	}

	public void setRequestBuf(byte[] requestBuf) {
		this.requestBuf_.setBuf(requestBuf);
	}

	public CTcpClient getTcpClient() {
		return tcpClient_;
	}

	/**
	 * <b>功能:</b>ClientInfo工厂方法，作用是确定mode_和handle_的默认值<p>
	 * 
	 * @param mode 请求的mode值（异步/同步/订阅）
	 * @return 客户端的请求参数信息
	 */
	public static final CClientInfo ClientInfoFactory(REQUESTMOD mode) {
		CClientInfo cci = null;
		try {
			// A mode outside the three cases leaves cci null, so setHandle below throws; that
			// exception, like one from a null mode, is caught and the method returns null.
			switch (mode) {
			case REQUESTSYNC:
				cci = new CRequestSyncInfo();
				break;
			case REQUESTASYNC:
				cci = new CRequestAsyncInfo();
				break;
			case SUBSCRIBE:
				cci = new CSubscriptSyncInfo();
				break;
			default:
				break;
			}
			// The handle comes from HandleFactory, not from the caller; CBusClientBase copies it
			// back into the caller's handle when it connects.
			cci.setHandle(HandleFactory.Get());
			return cci;
		} catch (Exception e) {
			servicebus_log.TRACEERROR("ClientInfoFactory error: " + e.getMessage());
			return null;
		}
	}

	/**
	 *<b>功能:</b><p>
	 * 再验证方法，服务器更改后的验证
	 * @param cci 客户端即将交流的服务器
	 */
	public void CheckHostAndPort(CClientInfo cci) {
		assert (cci != null);
		// Compares the stored target from the previous request with the new one, so it must run
		// before Init overwrites hostName_ and port_; a changed target closes the old connection.
		if (hostName_.equals(cci.getHostName()) && (port_ == cci.getPort())) {
		} else {
			tcpClient_.CloseConnect();
		}
	}

	/**
	 * <b>功能:</b>初始化客户端请求<p>
	 * 
	 * @param cci 客户端即将交流的请求信息
	 * @return 错误处理
	 */
	public int Init(CClientInfo cci) {
		setMode(cci.getMode());
		setMonitor(cci.getMonitor());
		// Keep-alive is reset to 0 here whatever the caller passed, and the security struct is not
		// copied.
		setKeepAlive((byte) 0);
		if (tcpClient_ == null) {
			tcpClient_ = new CTcpClient();
		}

		// The request bytes are copied, so the stored info keeps them after the caller's buffer is
		// cleared; a copy failure returns the memory error code before host, port and timeout are
		// updated.
		int ret = InitRequestBuf(cci.getRequestBuf());
		if (ret < 0) {
			return ret;
		}

		setHostName(cci.getHostName());
		setPort(cci.getPort());
		setTimeOut(cci.getTimeOut());

		// Hook for subclasses; the base version always returns 1.
		return InitSubscriptFunc(cci);//only use for SubscriptSync
	}

	/**
	 * <b>功能:</b>返回成功标志<p>
	 * 
	 * @param cci 客户端传来的CClientInfo请求
	 * @return 错误处理
	 */
	protected int InitSubscriptFunc(CClientInfo cci) {
		return 1;
	}

	/**
	 * <b>功能:</b>初始化请求码<p>
	 * 
	 * @param buf 请求内容
	 * @return 错误处理
	 */
	protected int InitRequestBuf(CBuf buf) {
		return requestBuf_.CopyFrom(buf);
	}

	/**
	 * <b>功能:</b>获取连接情况<p>
	 * 
	 * @return true表示已连接
	 */
	public boolean IsConnect() {
		return tcpClient_.IsConnect();
	}

	/**
	 * <b>功能:</b>连接<p>
	 * 
	 * @return 连接信息，=1表连接成功
	 */
	public int Connect() {
		// A negative code from BuildConnectSocket is logged and passed through unchanged; any
		// other result becomes 1.
		int ret = tcpClient_.BuildConnectSocket(getHostName(), getPort(), 3500);
		if (ret < 0) {
			servicebus_log.TRACEERROR("BuildConnectSocket to " + getHostName() + ":" + getPort() + " fail, ret=" + ret);
			return ret;
		}
		return 1;
	}

	public void CloseTcpClient() {
		tcpClient_.CloseConnect();
	}

	/**
	 * <b>功能:</b>释放一切memory<p>
	 */
	public void FreeBuf() {
		FreeRequestBuf();
		FreeResponseBuf();
	}

	private void FreeResponseBuf() {

	}

	private void FreeRequestBuf() {
		requestBuf_.setBuf(null);
	}

}
