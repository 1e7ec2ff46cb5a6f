/*
 * Contract for version records: batch insert, delete and update that return FuncReturn lists, plus
 * queries for all versions, for a list of ids, or for one id. Every method except setProxyIp
 * declares NRDataAccessException from the dbaccess tool package.
 */
package com.evmeren.cloud.fidbaccess.wrapper;

import com.evmeren.cloud.dbaccess.tool.NRDataAccessException;
import com.evmeren.cloud.fidbaccess.model.FuncReturn;
import com.evmeren.cloud.fidbaccess.model.VersionInfo;
import com.evmeren.cloud.fidbaccess.model.VersionUpdateInfo;

import java.util.List;

public interface VIDBAccess {
	
	void setProxyIp(String proxy_ip);
	
	List<FuncReturn> InsertVersion(List<VersionInfo> version_list) throws NRDataAccessException;
	List<FuncReturn> DeleteVersion(List<String> version_ids, int delete_type) throws NRDataAccessException;
	List<FuncReturn> UpdateVersion(List<VersionUpdateInfo> version_list) throws NRDataAccessException;
	List<VersionInfo> queryForVersionList() throws NRDataAccessException;
	List<VersionInfo> queryForVersion(List<String> version_ids) throws NRDataAccessException;
	VersionInfo queryForVersion(String version_id) throws NRDataAccessException;
}
