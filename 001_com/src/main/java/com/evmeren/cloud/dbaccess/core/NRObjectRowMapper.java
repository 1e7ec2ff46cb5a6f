/*
 * Maps the current row to a bare value when there is one column, and otherwise to an Object[] of
 * every column value in column order. Values come from rs.getObject, and encoding or SQL errors
 * are rethrown as NRDataAccessException with their message.
 */
package com.evmeren.cloud.dbaccess.core;

import com.evmeren.cloud.dbaccess.tool.NRDataAccessException;
import com.evmeren.cloud.dbaccess.wrapper.NRRowMapper;

import java.io.UnsupportedEncodingException;
import java.sql.SQLException;

public class NRObjectRowMapper<T>  implements NRRowMapper<T> {

    @Override
    public T mapRow(NRResultSet rs, int rowNum) throws NRDataAccessException {
        NRResultSetMetaData rsmd =  rs.getMetaData();
        int columnCount = 0;
        try {
            // If reading the count fails, the trace is printed and the count stays 0, which takes
            // the else branch and returns an empty array.
            columnCount = rsmd.getColumnCount();
        } catch (SQLException e2) {

            e2.printStackTrace();
        }
        if (columnCount == 1 ) {
            Object result = new Object();
            try {
                result = rs.getObject(0);
            } catch (UnsupportedEncodingException e) {
                throw new NRDataAccessException(e.getMessage());
            }catch (SQLException e) {
                throw new NRDataAccessException(e.getMessage());
            }

            // The cast is unchecked, so T must match the column's value type, or Object[] for
            // several columns, or the caller gets a ClassCastException.
            return  (T) result;
        } else {

            Object[] result = new Object[columnCount];
            for (int i = 0; i < columnCount; i++) {

                Object obj = new Object() ;
                try {
                    obj = rs.getObject(i);
                } catch (UnsupportedEncodingException e) {
                    throw new NRDataAccessException(e.getMessage());
                }catch (SQLException e) {
                    throw new NRDataAccessException(e.getMessage());
                }
                result[i] = obj;
            }
            return (T) result;

        }



    }

}
