package com.evmeren.cloud.platform.sysadm.conclusteradmin.service;

import com.evmeren.cloud.platform.sysadm.conclusteradmin.entity.CContainerGroup;
import com.evmeren.cloud.platform.sysadm.conclusteradmin.service.impl.CConClusterClientImpl;

import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * @ClassName: CConClusterClient 容器群集客户端
 * @Description: APP调用操作
 */
public class CConClusterClient {

	/**
	 * 规范log4j组件的使用，定义Logger对象
	 */
	private Logger logger = Logger.getLogger(CConClusterClient.class);
	/**
	 * Created in the constructor and never reset here, so the null checks below guard only against
	 * a subclass or reflection clearing it.
	 */
	CConClusterClientImpl cConCluster = null;

	public CConClusterClient() {
		cConCluster = new CConClusterClientImpl();
	}

	/**
	 * @dest:容器群集服务提供命令接口，由外部提供yaml容器组资源描述文件提交。
	 * @Title: conCommit
	 * @Description: yaml格式，由外部创建并提供
	 * @param yaml
	 * @return long 错误代码
	 */
	public long conCommit(String yaml) {
		// -1 is the local failure code for a missing delegate or null input. Any other value comes
		// straight from ServerOper.
		if (cConCluster == null || yaml == null)
			return -1;
		logger.debug("CConClusterClient conCommit start yaml=" + yaml);
		// The whole yaml text is logged at debug level, so large documents make log lines just as
		// large.
		return cConCluster.getServerOper().conCommit(yaml);
	}

	/**
	 * @dest:容器群集服务提供命令接口，由外部提供容器组资源描述文件提交。
	 * @Title: conCommit
	 * @Description: 容器组容器,由外部创建并提供
	 * @param cconGrp
	 * @return long 错误代码
	 */
	public long conCommit(CContainerGroup cconGrp) {
		if (cConCluster == null || cconGrp == null)
			return -1;
		// Unlike conAlloc, this does not log the group's contents.
		logger.debug("CConClusterClient conCommit start cconGrp");
		return cConCluster.getServerOper().conCommit(cconGrp);
	}

	/**
	 * @dest:容器群集代理服务提供命令接口，由外部提供容器资源提交，请求在容器主机上分配容器
	 * @Title: conAlloc
	 * @Description: 容器组容器,由外部创建并提供
	 * @param cconGrp
	 * @return long 错误代码
	 */
	public long conAlloc(CContainerGroup cconGrp) {
		if (cConCluster == null || cconGrp == null)
			return -1;
		// Logs Object.toString of the group, since CContainerGroup does not override it.
		logger.debug("CConClusterClient conAlloc start cconGrp=" + cconGrp.toString());
		return cConCluster.getServerOper().conAlloc(cconGrp);
	}

	/**
	 * @dest:容器服务代理提供命令接口，由外部提供容器资源提交，启动指定的已创建放置好容器
	 * @Title: conStart
	 * @param containerId
	 * @return long 错误代码
	 */
	public long conStart(long containerId) {
		// Ids are passed on unchecked; zero or negative values reach the server as they are.
		if (cConCluster == null )
			return -1;
		logger.debug("CConClusterClient conStart start containerId="+containerId);
		return cConCluster.getServerOper().conStart(containerId);
	}

	/**
	 * @dest:容器群集服务提供命令接口，查询容器组。
	 * @Title: conGet
	 * @param cconGrps:容器群所有实例集合
	 * @return long 错误代码
	 */
	public long conGet(Vector<Object> cconGrps) {
		if (cConCluster == null || cconGrps == null)
			return -1;
		// Logs the vector's size before the call, so it shows what the caller passed in, not the
		// result.
		logger.debug("CConClusterClient conGet start cconGrps="+cconGrps.size());
		// Queries go through getConGet(), not getServerOper(). The vector is passed in to be
		// filled, and only a status code comes back.
		return cConCluster.getConGet().conGet(cconGrps);

	}

	/**
	 * @dest:容器群集服务提供命令接口，查询单一容器。
	 * @Title: conGet
	 * @param grpId
	 * @param ccons
	 * @return long 错误代码
	 */
	public long conGet(long grpId, Vector<Object> ccons) {
		// ccons is not null-checked, unlike the other overload. The debug line below calls size()
		// on it, so a null vector throws NullPointerException once debug string building runs.
		if (cConCluster == null )
			return -1;
		logger.debug("CConClusterClient conGet start ccons and grpId =" + grpId + " "+ccons.size());
		return cConCluster.getConGet().conGet(grpId, ccons);
	}

	/**
	 * @dest:容器群集服务提供命令接口，停止容器
	 * @Title: conStop
	 * @param grpId根据组编号停止容器组
	 * @return long 错误代码
	 */
	public long conStop(long grpId) {
		if (cConCluster == null )
			return -1;
		logger.debug("CConClusterClient conStop start grpId="+grpId);
		return cConCluster.getServerOper().conStop(grpId);
	}

	/**
	 * @dest:容器群集服务提供命令接口，停止容器
	 * @Title: conStop
	 * @param grpId
	 * @param conId
	 * @return long 错误代码
	 */
	public long conStop(long grpId, long conId) {
		if (cConCluster == null )
			return -1;
               
		// No space is put before "conId=", so the grpId and conId run together in the log.
		logger.debug("CConClusterClient conStop start conId and grpId =" + grpId + "conId="+conId);
		return cConCluster.getServerOper().conStop(grpId, conId);
	}

	/**
	 * @dest:容器群集服务提供命令接口，扩缩容器
	 * @Title: conScale
	 * @param grpId
	 * @param instNum
	 */
	public long conScale(long grpId, int instNum) {
		if (cConCluster == null )
			return -1;
		// instNum is not range-checked, so zero or negative counts go to the server unchanged.
		logger.debug("CConClusterClient conScale start instNum and grpId =" + grpId + "instNum="+instNum);
		return cConCluster.getServerOper().conScale(grpId, instNum);
	}

	/**
	 * @dest:容器群集服务提供命令接口，按照容器运行状态回收容器
	 * @Title: conRecycle
	 * @param grpId
	 */
	public long conRecycle(long grpId) {
		if (cConCluster == null)
			return -1;
		logger.debug("CConClusterClient conRecycle grpId ="+grpId);
		return cConCluster.getServerOper().conRecycle(grpId);

	}

}
