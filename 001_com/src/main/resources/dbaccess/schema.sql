-- Tables that the dbaccess code's own SQL names (run by the data-access stand-in, stubs/DataAccessServer).
-- IDBAccessImpl.setAreaEMSProxyIp: the EMS database proxy address configured for an area.
CREATE TABLE IF NOT EXISTS sg_area_ems_ip (
	area_code VARCHAR2(64) NOT NULL,
	ip_address VARCHAR2(64) NOT NULL,
	effective_flag BOOLEAN
);
