package servicebus;

import java.util.Vector;

/**
 *<b>功能:</b><p>
 * 实现与服务端通信的所有功能，用于客户端远程发送同步/异步请求，Subscript请求, 远端服务相关操作
 */
public class CBusClient {
	/**
	 * <b>功能:</b>发送同步请求<p>
	 * 该方法用于发送同步请求，该方法在生成Handle和连接服务端后，同步等待response，并重新封装send与receive，支持
	 * 发送协议，超时时间，发送次数等。
	 * 
	 * @param handle Handle值
	 * @param hostName 服务端ip地址或域名
	 * @param port 服务端端口
	 * @param requestBuffer 请求内容
	 * @param responseBuff 返回内容
	 * @param resendFlag 请求重发次数
	 * @param timeout 超时时间
	 * @param keep_alive 保持连接标志
	 * @param pSecStruct 安全传输结构体指针
	 * @return > 0表示成功，< 0表示错误
	 */
	public int ServiceSyncRequest(Handle handle, String hostName, int port, byte[] requestBuffer, CBuf responseBuff,
			int resendFlag, int timeout, byte keep_alive, tSecStruct pSecStruct) {
		return ServiceSyncRequest(handle, hostName, port, requestBuffer, responseBuff, resendFlag, timeout, keep_alive,
				pSecStruct, null);
	}

	public int ServiceSyncRequest(Handle handle, String hostName, int port, byte[] requestBuffer, CBuf responseBuff,
			int resendFlag, int timeout, byte keep_alive, tSecStruct pSecStruct, CProtocolBase protocol) {
		int ret = 1;
		int resendTimer = 0;
		boolean isSendRequest = true;
		// Only ret == -1 with resendFlag still positive loops again; every other result ends the
		// loop. With resendFlag 2 that gives at most three attempts.
		do {
			// Always passes monitor 0; the monitor flag is not exposed to callers of the public
			// overloads.
			ret = _ServiceSyncRequest(handle, hostName, port, requestBuffer, responseBuff, (short) 0, timeout,
					keep_alive, pSecStruct, protocol);
			if (ret == -1) {
				if (resendFlag > 0) {
					isSendRequest = true;
				} else {
					isSendRequest = false;
				}
			} else if (ret == -99) {
				isSendRequest = false;
			} else if (ret == -2) {
				isSendRequest = false;
			} else if (ret == -3) {
				isSendRequest = false;
			} else if (ret > 0) {
				isSendRequest = false;
			} else {
				servicebus_log.TRACEERROR("_ServiceSyncRequest return unknow value: ret=" + ret);
				isSendRequest = false;
			}
			try {
				// The wait runs after every attempt, including the last and a successful one, so a
				// call that reaches the third attempt sleeps before it returns.
				ResendWaitTime(resendTimer++);
			} catch (InterruptedException e) {
				servicebus_log.TRACEERROR("thread interrupt: " + e.getMessage());
				return servicebus_errno.THEADINTERRUPT.getErrno();
			}
			// Counted down after the wait, so a negative resendFlag reaches TeleServiceSyncRequest
			// and stops its host failover there.
			resendFlag--;
		} while (isSendRequest);
		return ret;
	}

	/**
	 * <b>功能:</b>根据已发送次数在重发前等待<p>
	 * 
	 * @param resendTimer 重发/超时多少次
	 * @throws InterruptedException
	 */
	private static void ResendWaitTime(int resendTimer) throws InterruptedException {
		// Backoff by attempt index: 0 and 1 do not wait, 2 waits 1s, and 3 and up wait 2 << (n-3)
		// seconds. For example, 3 gives 2s and 5 gives 8s. The cap at 12 bounds this at 1024s.
		if (resendTimer == 2) {
			Thread.sleep(1000);
		} else if (resendTimer > 2) {
			if (resendTimer > 12) {
				resendTimer = 12;
			}
			int n = 2 << (resendTimer - 3);
			servicebus_log.TRACEERROR("connect error sleep " + n + "s, then reconnet...");
			Thread.sleep(n * 1000);
		}
	}

	/**
	 * <b>功能:</b>实现sync同步请求的具体操作，设置好各项参数<p>
	 * 
	 * @param handle Handle值
	 * @param hostName 服务端ip地址或域名
	 * @param port 服务端端口
	 * @param requestBuffer 请求内容
	 * @param responseBuff 返回内容
	 * @param monitor 监控标志
	 * @param timeout 超时时间
	 * @param keep_alive 保持连接标志
	 * @param pSecStruct 安全传输结构体指针
	 * @param protocol Bus protocol类使用的协议
	 * @return 请求结果，> 0表示成功
	 */
	private int _ServiceSyncRequest(Handle handle, String hostName, int port, byte[] requestBuffer, CBuf responseBuff,
			short monitor, int timeout, byte keep_alive, tSecStruct pSecStruct, CProtocolBase protocol) {

		// set para
		CRequestSyncInfo ciPara = new CRequestSyncInfo();
		SetPara(ciPara, handle, hostName, REQUESTMOD.REQUESTSYNC, port, timeout, requestBuffer, keep_alive, pSecStruct,
				monitor);

		// request
		CBusClientRequestSync cbc = new CBusClientRequestSync();
		int ret = cbc.SetProtocol(protocol);
		if (ret < 0) {
			return ret;
		}
		ret = cbc.ServiceRequestBase(handle, ciPara);
		if (ret > 0) {
			// The response array is shared with ciPara, not copied. On failure the caller's buffer
			// is set to null, so callers must check ret before reading it.
			responseBuff.setBuf(ciPara.getResponseBuf().getBuf());
		} else {
			responseBuff.setBuf(null);
		}
		return ret;
	}

	/**
	 * <b>功能:</b>释放handle<p>
	 * 
	 * @param requesthandle 请求句柄
	 * @return 成功后返回1
	 */
	public int ServiceHandleFree(Handle requesthandle) {
		return CBusClientBase.ServiceHandleFree(requesthandle);
	}

	/**
	 * <b>功能:</b>释放缓存数据<p>
	 * 
	 * @param requesthandle 请求句柄
	 * @return 成功后返回1
	 */
	public int ServiceBufferFree(Handle requesthandle) {
		return CBusClientBase.ServiceBufferFree(requesthandle);
	}

	/**
	 * <b>功能:</b>发送异步请求<p>
	 * 该方法用于发送异步请求，该方法生成Handle后，连接服务端，发送request，如果服务端不需要返回，则直接close(),不会再response，如果服务端需要返回，
	 * 则会启动接受返回的线程。
	 * 
	 * @param requesthandle 请求句柄
	 * @param host 服务器IP地址或是计算机名
	 * @param port 服务端端口
	 * @param requestBuffer 请求内容
	 * @param is_need_response 是否需要response,=1表示需要
	 * @param resendFlag 请求重发次数
	 * @param timeout 超时时间
	 * @param keep_alive 保持连接标志
	 * @param pSecStruct 安全传输结构体指针
	 * @param protocol Bus protocol类使用的协议
	 * @return failed return <= 0,
	 */
	public int ServiceAsyncRequest(Handle requesthandle, String host, int port, byte[] requestBuffer,
			int is_need_response, int resendFlag, int timeout, byte keep_alive, tSecStruct pSecStruct,
			CProtocolBase protocol) {
		CClientInfo ciPara = new CClientInfo();
		SetPara(ciPara, requesthandle, host, REQUESTMOD.REQUESTASYNC, port, timeout, requestBuffer, keep_alive,
				pSecStruct, (short) 0);

		CBusClientRequestAsync cbc = new CBusClientRequestAsync();
		int ret = cbc.SetProtocol(protocol);
		if (ret < 0) {
			return ret;
		}
		ret = cbc.ServiceRequestBase(requesthandle, ciPara, is_need_response);
		// Drops the reference to the caller's array after the send. The client info kept in the
		// list holds its own copy made in Init.
		ciPara.setRequestBuf(null);
		return ret;
	}

	/**
	 * <b>功能:</b>发送异步请求<p>
	 * 该方法用于发送异步请求，该方法生成Handle后，连接服务端，发送request，并启动接受返回的线程。
	 * 
	 * @param requesthandle 请求句柄
	 * @param host 服务器IP地址或是计算机名
	 * @param port 服务端端口
	 * @param requestBuffer 请求内容
	 * @param is_need_response 未使用，总是需要response
	 * @param resendFlag 请求重发次数
	 * @param timeout 超时时间
	 * @param keep_alive 保持连接标志
	 * @param pSecStruct 安全传输结构体指针
	 * @return failed return <= 0,
	 */
	public int ServiceAsyncRequest(Handle requesthandle, String host, int port, byte[] requestBuffer,
			int is_need_response, int resendFlag, int timeout, byte keep_alive, tSecStruct pSecStruct) {
		// is_need_response is ignored here and forced to 1.
		return ServiceAsyncRequest(requesthandle, host, port, requestBuffer, 1, resendFlag, timeout, keep_alive,
				pSecStruct, null);
	}

	/**
	 * <b>功能:</b>返回异步请求结果<p>
	 * 该方法用于向客户端返回异步请求的结果，初始化CBusClientRequestAsync，并以地址传递方式携带所需的请求句柄和Buf返回。
	 * @param requesthandle 请求句柄
	 * @param responseBuff 外部的CBuf数据（存放返回结果的数据)
	 * @return 异步请求结果(>0,>=0,<0)
	 */
	public int ServiceAsyncResponse(Handle requesthandle, CBuf responseBuff) {
		CBusClientRequestAsync cbc = new CBusClientRequestAsync();
		return cbc.GetResponse(requesthandle, responseBuff);
	}

	/**
	 * <b>功能:</b>发送同步订阅请求<p>
	 * 当MCP订阅一个消息的时候使用的方法，此方法属于同步订阅，建立后一直监听返回的消息，并在服务端发送的时候返回数据。
	 * @param handle 请求句柄
	 * @param host 服务器IP地址或是计算机名
	 * @param port 服务端端口
	 * @param requestBuffer 请求内容
	 * @param func 绑定的function值
	 * @param resendFlag 发送请求的次数
	 * @param timeout 超时时间
	 * @return 同步订阅请求的结果
	 */
	public int ServiceSyncSubscribe(Handle handle, String host, int port, byte[] requestBuffer, Function func,
			int resendFlag, int timeout) {
		// set para
		CSubscriptSyncInfo ciPara = new CSubscriptSyncInfo();
		SetPara(ciPara, handle, host, REQUESTMOD.SUBSCRIBE, port, timeout, requestBuffer, func);

		// request
		CBusClientSubscriptSync cbss = new CBusClientSubscriptSync();
		// Passing null always selects the default CProtocolSBus.
		int ret = cbss.SetProtocol(null);// not can set protocol
		if (ret < 0) {
			return ret;
		}

		ret = cbss.ServiceRequestBase(handle, ciPara);
		return ret;
	}

	/**
	 * <b>功能:</b>设置ciPara参数<p>
	 * 
	 * @param ciPara 请求信息基类
	 * @param handle 请求句柄
	 * @param hostName 服务器IP地址或是计算机名
	 * @param mode 请求模式（异步，同步，订阅）
	 * @param port 服务端端口
	 * @param timeout 超时时间
	 * @param requestBuffer 请求内容
	 * @param keep_alive 保持连接标志
	 * @param pSecStruct 安全传输结构体指针
	 * @param monitor 监控标志
	 */
	private void SetPara(CClientInfo ciPara, Handle handle, String hostName, REQUESTMOD mode, int port, int timeout,
			byte[] requestBuffer, byte keep_alive, tSecStruct pSecStruct, short monitor) {
		ciPara.setHandle(handle);
		ciPara.setHostName(hostName);
		ciPara.setMode(mode);
		ciPara.setPort(port);
		ciPara.setTimeOut(timeout);
		ciPara.setRequestBuf(requestBuffer);
		ciPara.setMonitor(monitor);
		ciPara.setKeepAlive(keep_alive);
		ciPara.setSecStruct(pSecStruct);
	}

	/**
	 * <b>功能:</b>设置ciPara参数<p>
	 * 
	 * @param ciPara 请求信息基类
	 * @param handle 请求句柄
	 * @param hostName 服务器IP地址或是计算机名
	 * @param mode 请求模式（异步，同步，订阅）
	 * @param port 服务端端口
	 * @param timeout 超时时间
	 * @param requestBuffer 请求内容
	 */
	private void SetPara(CClientInfo ciPara, Handle handle, String hostName, REQUESTMOD mode, int port, int timeout,
			byte[] requestBuffer) {
		ciPara.setHandle(handle);
		ciPara.setHostName(hostName);
		ciPara.setMode(mode);
		ciPara.setPort(port);
		ciPara.setTimeOut(timeout);
		ciPara.setRequestBuf(requestBuffer);
		ciPara.setMonitor((short) 0);
		ciPara.setKeepAlive((byte) 0);
		ciPara.setSecStruct(null);
	}

	/**
	 * <b>功能:</b>设置ciPara参数<p>
	 * 
	 * @param ciPara 同步订阅请求
	 * @param handle 请求句柄
	 * @param host 服务器IP地址或是计算机名
	 * @param mode 请求模式（异步，同步，订阅）
	 * @param port 服务端端口
	 * @param timeout 超时时间
	 * @param requestBuffer 请求内容
	 * @param func 绑定的function值
	 */
	private void SetPara(CSubscriptSyncInfo ciPara, Handle handle, String host, REQUESTMOD mode, int port, int timeout,
			byte[] requestBuffer, Function func) {
		SetPara(ciPara, handle, host, mode, port, timeout, requestBuffer);
		ciPara.setFunc(func);
	}

	/**
	 * <b>功能:</b>取消订阅request请求<p>
	 * @param handle 请求句柄
	 * @return 错误处理
	 */
	public int serviceUnSubscribe(Handle handle) {
		return CBusClientBase.ServiceHandleFree(handle);
	}

	/**
	 * <b>功能:</b>远程内部请求方法(更改servicebusClient中service send port以及host name)<p>
	 * 依次向各proxy主机发送请求，失败时尝试下一台备用主机
	 * 
	 * @param requesthandle 请求句柄
	 * @param host 服务器IP地址或是计算机名
	 * @param port 服务端端口
	 * @param requestBuffer 请求内容
	 * @param responseBuff 外部的CBuf数据（存放返回结果的数据)
	 * @param domaininfo 域信息
	 * @param resendFlag 发送请求的次数
	 * @param timeout 超时时间
	 * @param keep_alive 保持连接标志
	 * @return 远程服务执行结果
	 */
	public int TeleServiceSyncRequest(Handle requesthandle, String host, int port, byte[] requestBuffer,
			CBuf responseBuff, DomainInfo domaininfo, int resendFlag, int timeout, byte keep_alive) {
		int ret = 1;
		CBuf teleRequestBuf = new CBuf();
		boolean isTeleRequest = PrepareTeleRequest(domaininfo, teleRequestBuf, requestBuffer);

		// The only check made on the prepared buffer; its contents are not checked.
		assert (teleRequestBuf != null);

		// Every tele request goes to port 30009, whatever port the caller passed.
		port = 30009;// change to proxy's
		Vector<String> proxyNames = new Vector<String>();
		int hostCount = getAllProxyHost(proxyNames);
		if (hostCount <= 0) {
			servicebus_log.TRACEERROR("Can not get proxy host!");
			return -1;
		}

		for (int i = 0; i < hostCount; i++) {
			ret = ServiceSyncRequest(requesthandle, proxyNames.get(i), port, teleRequestBuf.getBuf(), responseBuff,
					resendFlag, timeout, keep_alive, null);
			// Stops on success, on a local request, or when resendFlag is negative. Otherwise the
			// next proxy host is tried.
			if (ret >= 0 || !isTeleRequest || resendFlag < 0) {
				break;
			}
			// no standby host left
			if (i + 1 >= hostCount) {
				break;
			}
			servicebus_log.TRACEERROR(
					"remote request fail, find standby(" + proxyNames.get(i + 1) + ") continue" + "" + "\n");
			// Releases the failed connection and resets the handle so the next host gets a fresh
			// client info.
			ServiceHandleFree(requesthandle);
			requesthandle.init();
		}

		return ret;
	}

	private int getAllProxyHost(Vector<String> proxyNames) {
		return 0;
	}

	private boolean PrepareTeleRequest(DomainInfo domaininfo, CBuf teleRequestBuf, byte[] requestBuffer) {
		boolean isTeleRequest = IsTeleRequest(domaininfo.domain);
		if (isTeleRequest) {
			servicebus_log.TRACE("request remote sync service.");
			BuildTeleRequestBuf(domaininfo, teleRequestBuf, requestBuffer);
		} else {
			servicebus_log.TRACE("request local sync service.");
			teleRequestBuf.setBuf(requestBuffer);
		}
		return isTeleRequest;
	}

	private void BuildTeleRequestBuf(DomainInfo domaininfo, CBuf teleRequestBuf, byte[] requestBuffer) {

	}

	private boolean IsTeleRequest(String domain) {
		return false;
	}

}
