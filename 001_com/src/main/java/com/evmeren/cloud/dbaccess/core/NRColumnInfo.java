package com.evmeren.cloud.dbaccess.core;

import com.google.protobuf.ByteString;

/**
 * One column of a result: its name as sent by the server (empty when none was sent), its
 * JDBC_DATATYPE_* number and its length.
 */
public class NRColumnInfo {
	/**
	 * Starts as ByteString.EMPTY, so a column sent without a name reads back as empty, never null.
	 */
	private ByteString columnName = ByteString.EMPTY;
	private int columnType;
	private int columnlength;

	public ByteString getColumnName() {
		return columnName;
	}

	public void setColumnName(ByteString columnName) {
		this.columnName = columnName;
	}

	public int getColumnType() {
		return columnType;
	}

	public void setColumnType(int columnType) {
		this.columnType = columnType;
	}

	public void setColumnlength(int columnlength) {
		this.columnlength = columnlength;
	}
}
