/*
 * Records a client label and the local machine's host name at construction, for callers to read
 * back or overwrite through the accessors.
 */
package com.evmeren.cloud.dbaccess.tool;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Arrays;

public class ClientInfoCollect {
	private String hostname;
	private String clientCompany ;

	/**
	 * The label is set before the host lookup. A lookup failure is rethrown as
	 * NRDataAccessException whose message is the stack trace rendered as text, and that exception
	 * logs the message as it is built.
	 */
	public ClientInfoCollect(String mode_name) throws NRDataAccessException {
		setClientCompany(mode_name);
		try {
			setLocalHostName();
		} catch (UnknownHostException e) {
			throw new NRDataAccessException(Arrays.toString(e.getStackTrace()));
		}
	}

	public String getHostname() {
		return hostname;
	}

	public void setHostname(String hostname) {
		this.hostname = hostname;
	}
	public void setLocalHostName() throws UnknownHostException {
		hostname = InetAddress.getLocalHost().getHostName();
	}

	public String getClientCompany() {
		return clientCompany;
	}

	public void setClientCompany(String clientCompany) {
		this.clientCompany = clientCompany;
	}
}
