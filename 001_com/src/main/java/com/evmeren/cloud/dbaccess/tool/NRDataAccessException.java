/*
 * Checked exception whose message constructor also logs the message at info level through log4j
 * and prints it to standard output; the no-argument constructor does neither.
 */
package com.evmeren.cloud.dbaccess.tool;

import org.apache.log4j.Logger;

/**
 * 异常类，继承Exception
 *
 */
public class NRDataAccessException extends Exception {
	private Logger logger = Logger.getLogger(getClass());

	public NRDataAccessException() {
		super();
	}

	public NRDataAccessException(String message) {
		super(message);
		logger.info(message);
		System.out.println(message);
	}
}
