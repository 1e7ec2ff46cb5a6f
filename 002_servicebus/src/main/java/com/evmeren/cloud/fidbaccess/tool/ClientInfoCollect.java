/*
 * Holds a vendor name supplied by the caller and the local machine's host name, which is looked up
 * once when the object is built.
 */
package com.evmeren.cloud.fidbaccess.tool;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class ClientInfoCollect {
	
	private String hostname;		// 客户端计算机名
	
	private String clientCompany;   //厂家名
	
	public ClientInfoCollect(String clientCompany) throws NRDataAccessException {
		
		// 厂家名传入
		this.setClientCompany(clientCompany);
		// 找客户端计算机名
		try {
			// A failed lookup becomes an NRDataAccessException, so construction fails instead of
			// leaving hostname unset.
			this.setLocalHostName();
		} catch (UnknownHostException e) {
			throw new NRDataAccessException(e.getMessage());
		}
	}
	
	public String getHostname() {
		return hostname;
	}

	public void setHostname(String hostname) {
		this.hostname = hostname;
	}

	public void setLocalHostName() throws UnknownHostException {
		
		this.hostname = InetAddress.getLocalHost().getHostName();
		
	}

	public String getClientCompany() {
		return clientCompany;
	}

	public void setClientCompany(String clientCompany) {
		this.clientCompany = clientCompany;
	}
	
}
