/*
 * Declares a data access contract with checked failures: SQL queries whose rows an NRRowMapper
 * turns into objects, batch and plain statement execution, record insert, delete, update and
 * maintain calls, key allocation, project scoping and file storage operations. It covers ground
 * similar to IDBAccess, which declares no checked exceptions. Most methods here declare
 * NRDataAccessException; setProxyIp, setMode_name, ApplyForMaxKey, setProjectId and clearProjectId
 * do not.
 */
package com.evmeren.cloud.dbaccess.wrapper;

import com.evmeren.cloud.dbaccess.model.FileInfo;
import com.evmeren.cloud.dbaccess.model.MaxKeyResult;
import com.evmeren.cloud.dbaccess.model.ModifyRecordInfo;
import com.evmeren.cloud.dbaccess.model.RecordInfo;
import com.evmeren.cloud.dbaccess.model.RecordModifyResult;
import com.evmeren.cloud.dbaccess.model.UserInfo;
import com.evmeren.cloud.dbaccess.tool.NRDataAccessException;

import java.util.List;
import java.util.Map;

public interface NRDBAccess{
	/**
	 * Same values as OP_SUCCESS and OP_FAULT in IDBAccess, 1 and -1.
	 */
	public static final int OP_SUCCESS=1;
	public static final int OP_FAULT=-1;
	/**
	 * Returns a single mapped object; the mapper receives a row together with its row number and
	 * builds one T from it.
	 */
	public abstract <T> T queryForObject(String sql, Object[] args, NRRowMapper<T> rowMapper) throws NRDataAccessException;
	/**
	 * Like queryForObject, but returns every mapped row as a list.
	 */
	public abstract <T> List<T> query(String sql, Object[] args, NRRowMapper<T> rowMapper) throws NRDataAccessException;
	/**
	 * Takes complete SQL strings with no parameter arrays, unlike the query methods, and returns
	 * an int array.
	 */
	public abstract int[] batchUpdate(String[] sqls) throws NRDataAccessException;
	public abstract void execute(String sql) throws NRDataAccessException;	

	/**
	 * These three return results without a mapper: a single int, one row as a String-keyed map, or
	 * a list of such maps.
	 */
	public abstract int queryForInt(String sql, Object[] args) throws NRDataAccessException;
	public abstract Map<String, Object> queryForMap(String sql, Object[] args) throws NRDataAccessException;
	public abstract List<Map<String, Object>> queryForList(String sql, Object[] args) throws NRDataAccessException;
	
	/*************** 数据库访问sdk核心数据接口 *********************/
	public abstract void setProxyIp(String gate_address);
	public abstract void setMode_name(String mode_name);
	/**
	 * Insert, delete and update each take a table name and a list of RecordInfo and return a list
	 * of RecordModifyResult.
	 */
	public abstract List<RecordModifyResult> InsertRecord(String table, List<RecordInfo> InsertRecord) throws NRDataAccessException;
	public abstract List<RecordModifyResult> DeleteRecord(String table, List<RecordInfo> DeleteRecord) throws NRDataAccessException;
	public abstract List<RecordModifyResult> UpdateRecord(String table, List<RecordInfo> UpdateRecord) throws NRDataAccessException;
	public abstract RecordModifyResult MaintainRecord(List<ModifyRecordInfo> ModifyRecordList, boolean bPrepare) throws NRDataAccessException;
	/** 
	 * 申请主键操作
	 * @param mRIDs
	 * @param max_key_count
	 * @param tabel_id
	 * @return
	 */
	public abstract List<MaxKeyResult> ApplyForMaxKey(String mRIDs, int max_key_count, String tabel_id);
	/**
	 * 设置projectid，projectid实现数据库连接隔离
	 * @param projectid projectid值
	 */
	public abstract void setProjectId(int projectid, String mRid, UserInfo userInfo);
	/**
	 * 清空projectid
	 */
	public abstract void clearProjectId();
	
	/**
	 * Has exactly the same parameters, return type and declared exception as MaintainRecord.
	 */
	public abstract RecordModifyResult ModifyRecord(List<ModifyRecordInfo> ModifyRecordList, boolean bPrepare) throws NRDataAccessException;
	
	/**************** 文件存储功能接口 ********************/
	/**
	 * 获取文件列表
	 * @param fileList 文件列表
	 * @return fileList
	 */
	public abstract List<FileInfo> getFileList(List<FileInfo> fileList) throws NRDataAccessException;
	/**
	 * 获取文件内容
	 * @param fileList 文件列表
	 * @return fileList
	 */
	public abstract List<FileInfo> getFileContent(List<FileInfo> fileList) throws NRDataAccessException;
	/**
	 * 上传文件（同时附带文件基本信息）
	 * @param fileList 文件列表
	 * @return fileList
	 */
	public abstract List<FileInfo> setFileContent(List<FileInfo> fileList) throws NRDataAccessException;
	/**
	 * 删除文件
	 * @param fileList 文件列表
	 * @return fileList
	 */
	public abstract List<FileInfo> deleteFile(List<FileInfo> fileList) throws NRDataAccessException;
	
	/**
	 * 自定sql，无参数查询
	 * @param sql 查询sql
	 * @return 查询结果
	 */
	public abstract <T> List<T> executeSqlQuery(String sql) throws NRDataAccessException;
}
