/*
 * Callback that maps a row of an NRResultSet, given its row number, to one T; the query methods of
 * NRDBAccess take it to build their results.
 */
package com.evmeren.cloud.dbaccess.wrapper;

import com.evmeren.cloud.dbaccess.core.NRResultSet;
import com.evmeren.cloud.dbaccess.tool.NRDataAccessException;

import java.sql.SQLException;
import java.text.ParseException;

import org.springframework.beans.BeansException;

/**
 * 数据库操作回调接口
 *
 */
public interface NRRowMapper<T> {
	public abstract T mapRow(NRResultSet resultSet, int rowNum) throws SQLException, BeansException, ParseException, NRDataAccessException;
}
