/*
 * Declares operations on future projects: listing and fetching projects, batch insert, update and
 * delete, equipment queries, split and merge, publishing, linking projects to stations and
 * devices, whole station copy and inheritance. Every method except setProxyIp declares
 * NRDataAccessException from the dbaccess tool package, not the fidbaccess one. Batch operations
 * take lists and return lists of FuncReturn, while single-project operations return one
 * FuncReturn.
 */
package com.evmeren.cloud.fidbaccess.wrapper;

import com.evmeren.cloud.dbaccess.tool.NRDataAccessException;
import com.evmeren.cloud.fidbaccess.model.CreateUserInfo;
import com.evmeren.cloud.fidbaccess.model.EquipInfo;
import com.evmeren.cloud.fidbaccess.model.EquipListInfo;
import com.evmeren.cloud.fidbaccess.model.FuncReturn;
import com.evmeren.cloud.fidbaccess.model.FutureProjectEquipList;
import com.evmeren.cloud.fidbaccess.model.FutureProjectInfo;
import com.evmeren.cloud.fidbaccess.model.FutureProjectUpdateInfo;
import com.evmeren.cloud.fidbaccess.model.InheritProjectInfo;
import com.evmeren.cloud.fidbaccess.model.ProRelateDevInfo;
import com.evmeren.cloud.fidbaccess.model.SplitProjectInfo;

import java.util.List;

public interface FIDBAccess {
	
	/**
	 * Sets the address implementations use to reach their proxy; in the version implementation it
	 * is passed on to the connection object.
	 */
	void setProxyIp(String proxy_ip);
	
	//查询未来工程详情
	List<FutureProjectInfo> queryForFutureProjectList() throws NRDataAccessException;
	FutureProjectInfo queryForFutureProject(String project_id) throws NRDataAccessException;
	/**
	 * Same listing as the no-argument overload, narrowed by a project type string.
	 */
	List<FutureProjectInfo> queryForFutureProjectList(String project_type) throws NRDataAccessException;
	/**
	 * List form of the single-id lookup above, returning one entry per requested id.
	 */
	List<FutureProjectInfo> queryForFutureProject(List<String> project_ids) throws NRDataAccessException;
	
	//插入未来工程信息
	List<FuncReturn> InsertFutureProject(List<FutureProjectInfo> project_list) throws NRDataAccessException;
	//更新未来工程信息
	List<FuncReturn> UpdateFutureProject(List<FutureProjectUpdateInfo> project_list) throws NRDataAccessException;
	/**
	 * One int delete_type applies to every id in the list, in the same shape as DeleteVersion in
	 * the version interface.
	 */
	List<FuncReturn> DeleteFutureProject(List<String> project_ids, int delete_type) throws NRDataAccessException;
	
	//查询工程关联的设备信息
	List<EquipListInfo> QueryProjectEquipInfoProject(List<String> project_ids) throws NRDataAccessException;
	/**
	 * Two overloads take a project id and an equipment id; the second also takes equip_type.
	 */
	EquipListInfo QueryForFuturePorjectDevList(String project_id, String equip_id) throws NRDataAccessException;
	EquipListInfo QueryForFuturePorjectDevList(String project_id, String equip_id, String equip_type) throws NRDataAccessException;
	
	//工程拆分
	FuncReturn SplitProject(String project_id, List<SplitProjectInfo> split_list) throws NRDataAccessException;
	//工程合并
	FuncReturn MergeProject(String project_id, List<SplitProjectInfo> merge_list) throws NRDataAccessException;
	
	//工程落地
	/*future db 单个工程发布
	 * 参数：要发布的工程id
	 * 返回：发布结果，是否成功
	 * */
	FuncReturn PublishToCurrent(String project_id) throws NRDataAccessException;
	
	//添加未来工程关联厂站
	/*
	 * 参数：项目id，关联厂站id，用户信息
	 * 返回：返回添加关联是否成功
	 * */
	FuncReturn ProjectRelateSt(String project_id, String st_id, CreateUserInfo user_info) throws NRDataAccessException;
	
	//查询未来工程关联厂站
	/*
	 * 参数：未来工程id
	 * 返回：未来工程关联厂站列表
	 * */
	List<String> ProjectRelatedSTs(String project_id) throws NRDataAccessException;
	
	//删除未来工程关联厂站
	/*
	 * 参数：项目id，关联厂站id，用户信息
	 * 返回：返回删除关联是否成功
	 * */
	FuncReturn ProjectIrrelateSt(String project_id, String st_id, 
			CreateUserInfo user_info) throws NRDataAccessException;
	
	//工程厂站数据整体复制
	/*
	 * 返回：复制结果
	 */			
	FuncReturn PrejectWholeSTCopy(String source_id, String target_id) throws NRDataAccessException;
	
	//一键继承
	/*
	 * 参数：继承信息
	 * 返回：继承成功不成功
	 */		
	FuncReturn InheritProject(InheritProjectInfo inherit_info) throws NRDataAccessException;
	
	//查询未继承设备
	/*
	 * 返回：未继承设备列表
	 */		
	List<FutureProjectEquipList> queryForNotInheritEquip() throws NRDataAccessException;
	
	//工程关联设备列表查询
	/*
	 * 参数：项目id
	 * 返回：与项目id关联的设备列表
	 * */
	List<EquipInfo> ProjectRelatedDevs(String project_id) throws NRDataAccessException;
	
	//未来工程关联设备库中删除数据使用接口
	/*
	 * 参数：关联信息，删除类别
	 * 返回：删除是否成功
	 * */
	FuncReturn ProjectIrrelateDev(ProRelateDevInfo relate_info, int type) throws NRDataAccessException;
	
	//未来工程关联设备库中插入数据使用接口
	/*
	 * 参数：关联信息
	 * 返回：插入结果
	 * */
	FuncReturn ProjectRelateDev(ProRelateDevInfo relate_info) throws NRDataAccessException;
}
