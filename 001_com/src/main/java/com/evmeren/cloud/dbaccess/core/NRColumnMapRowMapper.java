/*
 * Turns the current row of an NRResultSet into a map from column name to value. For each column,
 * taken by 0-based index, the name is decoded with the result set's database charset and the value
 * comes from rs.getObject.
 */
package com.evmeren.cloud.dbaccess.core;

import com.google.protobuf.ByteString;
import com.evmeren.cloud.dbaccess.tool.NRDataAccessException;
import com.evmeren.cloud.dbaccess.wrapper.NRRowMapper;

import java.io.UnsupportedEncodingException;
import java.sql.SQLException;
import java.util.Map;

import org.springframework.util.LinkedCaseInsensitiveMap;

public class  NRColumnMapRowMapper implements NRRowMapper<Map<String, Object>>  {


    @Override
    public     Map<String, Object> mapRow(NRResultSet rs, int rowNum) throws SQLException,NRDataAccessException {
        NRResultSetMetaData rsmd =  rs.getMetaData();
        int columnCount = rsmd.getColumnCount();
        // Keys keep column order and are matched ignoring case. Names that differ only in case
        // share one key, and the later column's value replaces the earlier one.
        Map<String, Object> mapOfColValues = createColumnMap(columnCount);
        for (int i = 0; i < columnCount; i++) {

            String key = "";
            try {
                // An unknown charset name becomes an NRDataAccessException that carries only the
                // message.
                key = getString(rsmd.getColumnName(i),rs);
            } catch (UnsupportedEncodingException e) {
                throw new NRDataAccessException(e.getMessage());
            }
            Object obj = new Object() ;
            try {
            	// If decoding fails, the trace is printed and the placeholder Object is stored as
            	// this column's value.
            	obj = rs.getObject(i);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            mapOfColValues.put(key, obj);
        }
        return mapOfColValues;



    }

    /**
     * Parses the bytes as decimal text in the platform default charset, so "12" gives 12.
     * Non-numeric text throws NumberFormatException.
     */
    public int getInt(ByteString inputString) throws SQLException {
        Object bytes=  inputString.toByteArray();
        if (null==bytes) {
            return 0;
        }
        return Integer.valueOf(new String(inputString.toByteArray()));
    }
    public String getString( ByteString inputString,NRResultSet rs) throws SQLException, UnsupportedEncodingException {
        Object bytes=  inputString.toByteArray();
        if (null==bytes) {
            return null;
        }
        return new String(inputString.toByteArray(),rs.getDbcode());
    }
    protected Map<String, Object> createColumnMap(int columnCount) {
        return new LinkedCaseInsensitiveMap(columnCount);
    }
    /**
     * Determine the key to use for the given column in the column Map.
     *
     * @param columnName
     *            the column name as returned by the ResultSet
     * @return the column key to use
     */
    protected String getColumnKey(String columnName) {
        return columnName;
    }
}
