package com.evmeren.cloud.platform.sysadm.conclusteradmin.service;

import java.util.Vector;

/**
 * @ClassName: ConGet 
 * @Description: 容器查询
 */
public interface ConGet {

	/** @dest:查询容器组
	 * @Title: conGet
	 * @param cconGrps
	 * @return long 错误代码
	 */
	public long conGet(Vector<Object> cconGrps);
	
	/** @dest:根据组编号查询单一容器信息
	 * @Title: conGet
	 * @param grpId
	 * @param ccons
	 * @return long 错误代码
	 */
	public long conGet(long grpId, Vector<Object> ccons);

	
}
