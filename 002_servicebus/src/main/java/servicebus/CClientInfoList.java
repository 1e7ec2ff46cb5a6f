/*
 * Keeps the list of request infos that CBusClientBase shares through one static instance, found by
 * handle. A new handle gets a factory-built entry added to the list. An existing handle is looked
 * up and its host and port are checked. Either way the entry is then initialised from the new
 * parameters, and an entry whose Init fails is removed. Removal hands async and subscribe entries
 * to a separate thread and closes other connections directly.
 */
package servicebus;

import java.util.LinkedList;

/**
 *<b>功能:</b><p>
 * 多线程程序，上次请求信息列表。
 */
public class CClientInfoList {
	/** 此列表变量在声明时进行初始化*/
	protected LinkedList<CClientInfo> clientInfoList_ = new LinkedList<CClientInfo>();

	/**
	 * <b>功能:</b>构造函数<p>
	 * 
	 */
	public CClientInfoList() {
		servicebus_log.TRACE("Create clientInfoList size is " + clientInfoList_.size());
	}

	/**
	 * <b>功能:</b>构建或搜索ClientInfo列表<p>
	 * 如果handle为newhandle，将为其构建新的ClientInfo，否则按handle查找已有的ClientInfo并检查host和port，然后用ciPara初始化
	 * 
	 * @param handle 请求handle值
	 * @param ciPara 请求信息基类
	 * @return clientinfo
	 */
	CClientInfo BuildOrFindClientInfo(Handle handle, CClientInfo ciPara) {
		CClientInfo cci = null;
		// A new handle means the caller has no entry yet.
		if (handle.isNewHandle()) {
			cci = BuildNewClientInfo(ciPara);
			if (cci == null) {
				return null;
			}
		} else {
			cci = FindByHandle(handle);
			if (cci == null) {
				return null;
			}
			cci.CheckHostAndPort(ciPara);
		}

		// A failed Init removes the entry so no half-initialised entry with a fresh handle stays
		// in the list.
		int ret = cci.Init(ciPara);
		if (ret < 0) {
			Remove(cci);
			return null;
		}
		return cci;
	}

	/**
	 * <b>功能:</b>从列表中删除请求信息<p>
	 * 异步请求以及订阅模式启动释放线程，其他模式直接关闭连接
	 * 
	 * @param cci 请求服务的请求参数信息
	 * @return 错误信息
	 */
	private servicebus_errno Remove(CClientInfo cci) {
		if (cci == null) {
			servicebus_log.TRACEERROR("Remove error: clientInfo is null!");
			return servicebus_errno.HANDLEINVALID;
		}

		// Only the list change holds the lock; connection teardown runs after it is released.
		synchronized (this) {
			clientInfoList_.remove(cci);
			servicebus_log.TRACE("Remove CClientInfo from clientInfoList size is " + clientInfoList_.size() + "!");
		}

		REQUESTMOD mode = cci.getMode();
		if (mode == REQUESTMOD.REQUESTASYNC || mode == REQUESTMOD.SUBSCRIBE) {
			Thread free_thread = new CFreeRequestAsyncInfoThread(mode, cci);
			free_thread.start();
		} else {
			cci.getTcpClient().CloseConnect();
		}
		return servicebus_errno.SUCCESS;
	}

	/**
	 * <b>功能:</b>在列表里根据请求handle值寻找请求信息类<p>
	 * 
	 * @param handle 请求handle值
	 * @return 根据相应的handle查找到的请求信息类，没有则返回null
	 */
	CClientInfo FindByHandle(Handle handle) {
		// A new handle can never match a stored entry, so it is rejected without a scan.
		if (handle.isNewHandle()) {
			servicebus_log.TRACEERROR("handle(" + handle.getValue() + ") is invaild");
			return null;
		}
		CClientInfo cci = null;
		synchronized (this) {
			// Linear scan that stops at the first entry whose handle isEqual to the one given.
			for (CClientInfo i : clientInfoList_) {
				if (i.getHandle().isEqual(handle)) {
					cci = i;
					break;
				}
			}
		}
		if (cci == null) {
			servicebus_log.TRACEERROR("handle(" + handle.getValue() + ") is invaild");
		} else {
			servicebus_log.TRACE("using old handle(" + handle.getValue() + ")");
		}
		return cci;
	}

	/**
	 * <b>功能:</b>用来构造新的ClientInfo类放入ClientInfoList队列中<p>
	 * 
	 * @param ciPara 请求信息基类
	 * @return 成功建立的请求信息类
	 */
	private CClientInfo BuildNewClientInfo(CClientInfo ciPara) {
		CClientInfo cci = null;
		servicebus_errno ret = servicebus_errno.SUCCESS;
		cci = CClientInfo.ClientInfoFactory(ciPara.getMode());
		if (cci == null) {
			return null;
		}

		servicebus_log.TRACE("Using new handle: " + cci.getHandle().getValue());

		ret = Add(cci);
		if (ret != servicebus_errno.SUCCESS) {
			return null;
		}
		return cci;
	}

	/**
	 * <b>功能:</b>向列表里新增一个元素<p>
	 * 行为处于同步状态
	 * 
	 * @param cci 请求信息类
	 * @return 成功信号
	 */
	synchronized servicebus_errno Add(CClientInfo cci) {
		clientInfoList_.add(cci);
		servicebus_log.TRACE("Add CClientInfo in clientInfoList size is " + clientInfoList_.size());
		return servicebus_errno.SUCCESS;
	}

	/**
	 * <b>功能:</b>根据请求handle值删除请求信息<p>
	 * 
	 * @param requesthandle 请求handle值
	 * @return 错误信息
	 */
	public servicebus_errno RemoveByHandle(Handle requesthandle) {
		// An unknown handle gives null here, and Remove returns HANDLEINVALID, which
		// ServiceHandleFree turns into 0.
		CClientInfo cci = FindByHandle(requesthandle);
		return Remove(cci);
	}

}
