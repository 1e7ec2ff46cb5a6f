/*
 * Checked exception; the message constructor logs the message at info level and prints it.
 */
package com.evmeren.cloud.fidbaccess.tool;

import org.apache.log4j.Logger;

public class NRDataAccessException extends Exception {

	private Logger logger = Logger.getLogger(getClass());
	
	public NRDataAccessException() {
	}

	public NRDataAccessException(String s) {
		super(s);
		logger.info(s);
		System.out.println(s);
	}
}
