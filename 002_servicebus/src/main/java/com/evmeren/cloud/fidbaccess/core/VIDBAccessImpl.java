/*
 * Implements version record access by checking each request locally and passing it to one
 * VIDBAccessConn, whose proxy address is set through setProxyIp. The batch methods walk their
 * input in order and collect one FuncReturn per entry, so result index i matches input index i.
 * Encoding and protobuf errors from the connection are rethrown as NRDataAccessException carrying
 * only the message. The query methods make one call on the connection and convert errors the same
 * way.
 */
package com.evmeren.cloud.fidbaccess.core;

import com.google.protobuf.InvalidProtocolBufferException;
import com.evmeren.cloud.dbaccess.tool.NRDataAccessException;
import com.evmeren.cloud.fidbaccess.connect.VIDBAccessConn;
import com.evmeren.cloud.fidbaccess.model.CreateUserInfo;
import com.evmeren.cloud.fidbaccess.model.FuncReturn;
import com.evmeren.cloud.fidbaccess.model.VersionInfo;
import com.evmeren.cloud.fidbaccess.model.VersionUpdateInfo;
import com.evmeren.cloud.fidbaccess.wrapper.VIDBAccess;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class VIDBAccessImpl implements VIDBAccess{
	
	private String proxy_ip;
	
	/**
	 * One connection per instance, created with the object; setProxyIp changes its address in
	 * place, so later calls on this object use the new address.
	 */
	private VIDBAccessConn proxy_conn = new VIDBAccessConn();

	@Override
	public void setProxyIp(String proxy_ip) {
		// The field is read only here; the other methods reach the proxy through the connection,
		// which receives the address on the next line.
		this.proxy_ip = proxy_ip;
		proxy_conn.setProxy_ip(this.proxy_ip);
	}

	@Override
	public List<FuncReturn> InsertVersion(List<VersionInfo> version_list)
			throws NRDataAccessException {
		List<FuncReturn> result = new ArrayList<FuncReturn>();
		for(int i = 0; i < version_list.size(); i++) {
			FuncReturn r = new FuncReturn();
			VersionInfo version = version_list.get(i);
			try {
				// Checks run in this fixed order and the first failure throws. That exception is
				// not caught below, so the whole call ends: entries before this one are already
				// inserted, but their results are not returned. Example: with three entries where
				// the second has an empty type, the first is inserted and the caller gets only the
				// exception.
				if(version.getVersion_name() == null || version.getVersion_name().equals("")) {
					throw new NRDataAccessException("版本名称为空！");
				}
				if(version.getVersion_type() == null || version.getVersion_type().equals("")) {
					throw new NRDataAccessException("版本类型为空！");
				}
				// Only null is checked for the creation time; it has no empty case.
				if(version.getCreate_time() == null) {
					throw new NRDataAccessException("版本创建时间为空！");
				}
				
				CreateUserInfo userInfo = version.getCreateUserInfo();
				// Both the user name and the user id must be non-null and non-empty.
				if(userInfo == null) {
					throw new NRDataAccessException("创建用户信息为空！");
				} else {
					if(userInfo.getUserName() == null || userInfo.getUserName().equals("")) {
						throw new NRDataAccessException("创建用户名为空！");
					}
					if(userInfo.getUserId() == null || userInfo.getUserId().equals("")) {
						throw new NRDataAccessException("创建用户ID为空！");
					}
				}
				if(version.getVersion_usage_id() == null || version.getVersion_usage_id().equals("")) {
					throw new NRDataAccessException("版本用途为空！");
				}
				// Project info must be a non-null list with at least one element.
				if(version.getProject_info() == null || version.getProject_info().size() == 0) {
					throw new NRDataAccessException("版本工程信息为空！");
				}
				// Reached only after every check on this entry has passed.
				r = proxy_conn.InsertVersion(version);
			} catch (UnsupportedEncodingException e) {
				// A conversion here also abandons the remaining entries.
				throw new NRDataAccessException(e.getMessage());
			} catch (InvalidProtocolBufferException e) {
				throw new NRDataAccessException(e.getMessage());
			}
			result.add(r);
		}
		return result;
	}

	@Override
	public List<FuncReturn> DeleteVersion(List<String> version_ids,
			int delete_type) throws NRDataAccessException {
		List<FuncReturn> result = new ArrayList<FuncReturn>();
		// No local checks: each id goes to the connection one at a time with the same delete_type,
		// and an empty id list returns an empty result without contacting it.
		for(int i = 0; i < version_ids.size(); i++) {
			FuncReturn r = new FuncReturn();
			try {
				r = proxy_conn.DeleteVersion(version_ids.get(i), delete_type);
			} catch (UnsupportedEncodingException e) {
				throw new NRDataAccessException(e.getMessage());
			} catch (InvalidProtocolBufferException e) {
				throw new NRDataAccessException(e.getMessage());
			}
			result.add(r);
		}
		return result;
	}

	@Override
	public List<FuncReturn> UpdateVersion(List<VersionUpdateInfo> version_list)
			throws NRDataAccessException {
		List<FuncReturn> result = new ArrayList<FuncReturn>();
		for(int i = 0; i < version_list.size(); i++) {
			FuncReturn r = new FuncReturn();
			VersionUpdateInfo version = version_list.get(i);
			try {
				if(version.getVersion_id() == null || version.getVersion_id().equals("")) {
					throw new NRDataAccessException("版本ID为空！");
				}
				// Unlike insert, a null name passes and only a present but empty name is rejected.
				// Example: a null name is forwarded, while "" throws.
				if(version.getVersion_name() != null && version.getVersion_name().equals("")) {
					throw new NRDataAccessException("修改版本名称为空！");
				}
				r = proxy_conn.UpdateVersion(version_list.get(i));
			} catch (UnsupportedEncodingException e) {
				throw new NRDataAccessException(e.getMessage());
			} catch (InvalidProtocolBufferException e) {
				throw new NRDataAccessException(e.getMessage());
			}
			result.add(r);
		}
		return result;
	}

	@Override
	public List<VersionInfo> queryForVersionList() throws NRDataAccessException {
		List<VersionInfo> result = new ArrayList<VersionInfo>();
		try {
			result = proxy_conn.queryForVersionList();
		} catch (UnsupportedEncodingException e) {
			throw new NRDataAccessException(e.getMessage());
		} catch (InvalidProtocolBufferException e) {
			throw new NRDataAccessException(e.getMessage());
		} catch (NRDataAccessException e) {
			// An exception raised by the connection is replaced with a new one holding the same
			// message.
			throw new NRDataAccessException(e.getMessage());
		}
		return result;
	}

	@Override
	public List<VersionInfo> queryForVersion(List<String> version_ids)
			throws NRDataAccessException {
		List<VersionInfo> result = new ArrayList<VersionInfo>();
		try {
			// The id list is handed over whole; neither the list nor its ids are checked here.
			result = proxy_conn.queryForVersion(version_ids);
		} catch (UnsupportedEncodingException e) {
			throw new NRDataAccessException(e.getMessage());
		} catch (InvalidProtocolBufferException e) {
			throw new NRDataAccessException(e.getMessage());
		} catch (NRDataAccessException e) {
			throw new NRDataAccessException(e.getMessage());
		}
		return result;
	}

	@Override
	public VersionInfo queryForVersion(String version_id)
			throws NRDataAccessException {
		VersionInfo result = new VersionInfo();
		try {
			result = proxy_conn.queryForVersion(version_id);
		} catch (UnsupportedEncodingException e) {
			throw new NRDataAccessException(e.getMessage());
		} catch (InvalidProtocolBufferException e) {
			throw new NRDataAccessException(e.getMessage());
		} catch (NRDataAccessException e) {
			throw new NRDataAccessException(e.getMessage());
		}
		return result;
	}

}
