/*
 * Plain holder of domain-related fields, with no behavior of its own.
 */
package servicebus;

public class DomainInfo {
    int appno;
    tSecStruct pslabel;
    String servicename;
	String domain;
	int context;
}
