package com.evmeren.cloud.dbaccess.core;

import com.evmeren.cloud.dbaccess.tool.NRDataAccessException;
import com.evmeren.cloud.dbaccess.wrapper.NRResultSetExtractor;
import com.evmeren.cloud.dbaccess.wrapper.NRRowMapper;

import java.sql.SQLException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.BeansException;

/**
 * {@link NRResultSetExtractor} implementation that delegates to a {@link NRRowMapper} which
 * is supposed to create an object for each row. Each object is added to a
 * {@code List} (aka {@code ArrayList}) if expected, so that this class returns an
 * object list.
 */


public class NRRowMapperResultSetExtractor<T> implements NRResultSetExtractor<List<T>> {

	/**
	 * Called once per row, while the cursor is on that row.
	 */
	private final NRRowMapper<T> rowMapper;

	/**
	 * Used only as the starting capacity of the list. A value of 0 or less uses the default
	 * capacity.
	 */
	private final int rowsExpected;


	/**
	 * Create a new {@code NRRowMapperResultSetExtractor}.
	 *
	 * @param rowMapper
	 *            the {@code NRRowMapper} which creates an object for each row
	 */
	public NRRowMapperResultSetExtractor(NRRowMapper<T> rowMapper) {
		this(rowMapper, 0);
	}

	public NRRowMapperResultSetExtractor(NRRowMapper<T> rowMapper, int rowsExpected) {
		this.rowMapper = rowMapper;
		this.rowsExpected = rowsExpected;
	}

	@Override
	public List<T> extractData(NRResultSet rs) throws BeansException, SQLException, ParseException, NRDataAccessException {
		List<T> results = (this.rowsExpected > 0 ? new ArrayList<>(this.rowsExpected) : new ArrayList<>());
		// The value passed as rowNum is the total row count, the same for every call, not the
		// index of the current row. A result set with no fields divides by zero here.
		int rowCount = rs.getRowData().size()/rs.getFields().length;
		// Each row mapper reads the current row, so the mappers must not call next() themselves.
		while (rs.next()) {
			// 操作rs
			results.add(this.rowMapper.mapRow(rs, rowCount));
		}
		return results;
	}

}
