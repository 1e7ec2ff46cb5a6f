package com.evmeren.cloud.platform.sysadm.conclusteradmin.service;

import com.evmeren.cloud.platform.sysadm.conclusteradmin.entity.CContainerGroup;

/**
 * @ClassName: ServerOper
 * @Description: 服务器操作
 *
 */
public interface ServerOper {

	/**
	 * @dest:容器群集服务提供命令接口，由外部提供yaml容器组资源描述文件提交。
	 * @Title: conCommit
	 * @Description: yaml格式
	 * @param yaml
	 * @return long 错误代码
	 */
	public long conCommit(String yaml);

	/**
	 * @dest:容器群集服务提供命令接口，由外部提供全部编制好的容器组资源描述文件信息提交。
	 * @Title: conCommit
	 * @param cconGrp
	 * @return long 错误代码
	 */
	public long conCommit(CContainerGroup cconGrp);

	/**
	 * @dest:容器群集服务停止容器
	 * @Title: conStop
	 * @param grpId
	 * @return long 错误代码
	 */
	public long conStop(long grpId);

	/**
	 * @dest:容器群集服务停止容器
	 * @Title: conStop
	 * @param grpId
	 * @param conId
	 * @return long 错误代码
	 */
	public long conStop(long grpId, long conId);

	/**
	 * @dest:容器群集服务提供命令接口，扩缩容器
	 * @Title: conScale
	 * @param grpId
	 * @param instNum
	 */

	public long conScale(long grpId, int instNum);

	/**
	 * @dest:容器群集服务提供命令接口，按照容器运行状态回收容器
	 * @Title: conRecycle
	 * @param grpId
	 */
	public long conRecycle(long grpId);
	
	/**
	 * @dest:容器群集代理服务提供命令接口，由外部提供容器资源提交，请求在容器主机上分配容器
	 * @Title: conAlloc
	 * @Description: 容器组容器,由外部创建并提供
	 * @param cconGrp
	 * @return long 错误代码
	 */
	public long conAlloc(CContainerGroup cconGrp);
	
	/**
	 * @dest:容器服务代理提供命令接口，由外部提供容器资源提交，启动指定的已创建放置好容器
	 * @Title: conStart
	 * @param containerId
	 * @return long 错误代码
	 */
	public long conStart(long containerId);


}
