package com.evmeren.cloud.dbaccess.wrapper;

import com.evmeren.cloud.dbaccess.model.FileInfo;
import com.evmeren.cloud.dbaccess.model.MaxKeyResult;
import com.evmeren.cloud.dbaccess.model.ModifyRecordInfo;
import com.evmeren.cloud.dbaccess.model.RecordInfo;
import com.evmeren.cloud.dbaccess.model.RecordModifyResult;
import com.evmeren.cloud.dbaccess.model.UserInfo;

import java.util.List;
import java.util.Map;

/**
 * Plain SQL and record-level access; methods report faults through return values, with no checked
 * exceptions declared.
 */
public interface IDBAccess {
	/**
	 * Result codes shared by implementations: 1 means success and -1 means failure.
	 */
	public static final int OP_SUCCESS=1;
	public static final int OP_FAULT=-1;
	
	/**
	 * 获得数据库编码方式
	 * @return 数据库编码方式
	 */
	public abstract String getDbencode();
	
	/**
	 * 自定sql，无参数查询
	 * @param sql 查询sql
	 * @return 查询结果
	 */
	public abstract <T> List<T> executeSqlQuery(String sql);
	
	/**
	 * 自定sql，有参数查询
	 * @param sql 查询sql
	 * @param args 参数数组
	 * @return 查询结果
	 */
	public abstract <T> List<T> executeSqlQuery(String sql, Object[] args);

	/**
	 * 自定sql，无参数查询
	 * @param sql 查询sql
	 * @return 查询结果
	 */
	public abstract <T> List<T> executeSqlQuery(String sql, int begin_num, int end_num);

	/**
	 * 自定sql，有参数查询
	 * @param sql 查询sql
	 * @param args 参数数组
	 * @return 查询结果
	 */
	public abstract <T> List<T> executeSqlQuery(String sql, Object[] args, int begin_num, int end_num);
	
	/**
	 * 自定sql，用于查询结果为1行1列的Integer值
	 * @param sql
	 * @return
	 */
	public abstract Integer queryForIntWithSql(String sql);
	
	/**
	 * 自定sql，用于查询结果为1行1列的Integer值
	 * @param sql
	 * @return
	 */
	public abstract Integer queryForIntWithSql(String sql, Object[] args);
	
	/**
	 * 自定sql，查询结果为1列的List值，如select value from table
	 * @param sql
	 * @return
	 */
	public abstract List queryForListWithSql(String sql);

	/**
	 * 自定sql，查询结果为1列的List值，如select value from table
	 * @param sql
	 * @param args
	 * @return
	 */
	public abstract List queryForListWithSql(String sql, Object[] args);
	
	/**
	 * 自定sql，查询结果为1行的Map值，如select id from table
	 * @param sql
	 * @return
	 */
	public abstract Map queryForMapWithSql(String sql);

	/**
	 * 自定sql，查询结果为1行的Map值，如select id from table
	 * @param sql
	 * @param args
	 * @return
	 */
	public abstract Map queryForMapWithSql(String sql, Object[] args);
	/**
	 * 用于insert,update,delete等操作
	 * @param sql
	 */
	public abstract int executeSqlUpdate(String sql);
	
	/**
	 * 用于insert,update,delete等操作
	 * @param sql
	 */
	public abstract int executeSqlUpdate(String sql, Object[] args);
	/**==================================数据访问层sdk核心数据接口==========================================**/
	/**
	 * 设置数据访问网关的访问地址
	 * @param gate_address 数据访问网关的访问地址
	 */
	public abstract void setProxyIp(String gate_address);
	/**
	 * 设置客户端标识
	 * @param mode_name 客户端标识
	 */
	public abstract void setMode_name(String mode_name);
	/**
	 * 新增插入记录操作
	 * @param table 表名
	 * @param InsertRecord 插入记录列表
	 * @return 插入操作结果列表
	 */
	public abstract List<RecordModifyResult> InsertRecord(String table, List<RecordInfo> InsertRecord);
	/**
	 * 修改删除记录操作
	 * @param table 表名
	 * @param DeleteRecord 删除记录列表
	 * @return 删除操作结果列表
	 */
	public abstract List<RecordModifyResult> DeleteRecord(String table, List<RecordInfo> DeleteRecord);
	/**
	 * 修改更新记录操作
	 * @param table 表名
	 * @param UpdateRecord 更新记录列表
	 * @return 更新操作结果列表
	 */
	public abstract List<RecordModifyResult> UpdateRecord(String table, List<RecordInfo> UpdateRecord);
	/**
	 * 修改记录操作
	 * @param ModifyRecordList 更新记录列表
	 * @param bPrepare 表示是否进行两阶段提交预处理
	 * @return 更新操作结果列表
	 */
	public abstract RecordModifyResult MaintainRecord(List<ModifyRecordInfo> ModifyRecordList, boolean bPrepare);
	
	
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
	 * 设置模型版本id，模型版本id实现数据库模型版本隔离
	 * @param versionId 模型版本id
	 */
	public abstract void setVersionId(String versionId, UserInfo userInfo);
	/**
	 * 清空versionId
	 */
	public abstract void clearVersionId();
	
	/**
	 * 把本地服务器的代理ip设置到进行数据访问的类属性中
	 * @return void
	 */
	public abstract void setAreaEMSProxyIp(String projectId);
	
	/** 
	 * 申请主键操作
	 * @param mRIDs
	 * @param max_key_count
	 * @param tabel_id
	 * @return
	 */
	public abstract List<MaxKeyResult> ApplyForMaxKey(String mRIDs, int max_key_count, String tabel_id);
	
	/**
	 * 获取数据库的数据库类型
	 * @return
	 */
	public abstract String getDb_type();
	/**==================================文件存储功能接口==========================================**/
	/**
	 * 获取文件列表
	 * @param fileList 文件列表
	 * @return fileList
	 */
	public abstract List<FileInfo> getFileList(List<FileInfo> fileList);
	/**
	 * 获取文件内容
	 * @param fileList 文件列表
	 * @return fileList
	 */
	public abstract List<FileInfo> getFileContent(List<FileInfo> fileList);
	/**
	 * 上传文件（同时附带文件基本信息）
	 * @param fileList 文件列表
	 * @return fileList
	 */
	public abstract List<FileInfo> setFileContent(List<FileInfo> fileList);
	/**
	 * 删除文件
	 * @param fileList 文件列表
	 * @return fileList
	 */
	public abstract List<FileInfo> deleteFile(List<FileInfo> fileList);
	/** 
	 * 设置用户信息
	 * @param userInfo UserInfo类信息
	 */
	public abstract void setUserInfo(UserInfo userInfo);
	/** 
	 * 清空用户信息
	 */
	public void clearUserInfo();
	
	/**
	 * 运行多条sql操作，如多个任务同时提交
	 * @param sql
	 * @param args
	 */
	public int batchUpdate(String sql, final List<Object[]> args);
	

	
}
