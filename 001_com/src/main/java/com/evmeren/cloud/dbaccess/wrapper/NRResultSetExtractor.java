/*
 * Callback that turns a whole NRResultSet into one result of type T; it may throw SQL, bean, parse
 * or data access exceptions.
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
public interface NRResultSetExtractor<T> {
	public abstract T extractData(NRResultSet resultSet) throws SQLException, BeansException, ParseException, NRDataAccessException;
}
