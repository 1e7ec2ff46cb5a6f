-- Tables named by the fidbaccess SQL (FIDBAccessConn) and kept by the version-management server,
-- in their plainest form (Oracle types). Ids, table names and key values are text.

-- Future projects, written by the version-management server (function 21).
create table future_project_info (
  project_id varchar2(32) primary key,
  project_name varchar2(256) not null,
  area_code varchar2(64),
  project_type integer,
  is_reform integer,
  status_flag integer,
  forecast_time date,
  end_time date,
  create_time date,
  create_user_id varchar2(64),
  create_user_name varchar2(64),
  desc_info varchar2(1024),
  parent_project_id varchar2(32)
);
create sequence future_project_seq start with 1;

-- One row per changed column of a record changed in a future project. key_id joins the key
-- values with "_", multi_key_name the key columns with "," (key_num above 1).
-- is_edit_by_user is 1 for the user's edits and -1 for rows copied by inheritance.
create table future_project_model_edit_log (
  project_id varchar2(32),
  edit_table_name varchar2(64),
  key_id varchar2(256),
  key_num integer,
  multi_key_name varchar2(256),
  edit_type varchar2(1),
  edit_col_name varchar2(64),
  col_old_value varchar2(4000),
  col_new_value varchar2(4000),
  is_edit_by_user integer
);
-- The edit log of published projects.
create table future_project_model_launched_log as select * from future_project_model_edit_log where 1 = 0;

-- Stations (st_id) and devices (dev_type, dev_id) related to a project.
create table future_project_relate_info (
  project_id varchar2(32),
  st_id varchar2(32),
  dev_type varchar2(64),
  dev_id varchar2(32),
  create_user_id varchar2(64),
  create_user_name varchar2(64),
  relate_time date
);

-- Versions, kept by the version-management server (function 31).
create table mg_version_usage (usage_id varchar2(32) primary key, usage_name varchar2(256));
create table mg_version_info (
  version_id varchar2(32) primary key,
  version_name varchar2(256),
  version_type varchar2(1),
  create_time date,
  desc_info varchar2(1024),
  status_flag integer,
  create_user_id varchar2(64),
  create_user_name varchar2(64),
  usage_id varchar2(32)
);
create table mg_version_project (version_id varchar2(32), project_id varchar2(32));
create table mg_version_table (version_id varchar2(32), table_name_eng varchar2(64), is_create_success_flag integer);
create sequence mg_version_seq start with 1;

-- Dispatch centres: substr(id, 5) is the area code.
create table sg_org_dcc_b (id varchar2(32) primary key, name varchar2(256), name_abbreviation varchar2(64));

-- Model tables. Station ids start with 0112 (substation) or 0111 (plant).
create table sg_con_commonsubstation_b (id varchar2(32) primary key, name varchar2(256));
create table sg_con_substation_b (id varchar2(32) primary key, name varchar2(256));
create table sg_con_plant_b (id varchar2(32) primary key, name varchar2(256));
create table sg_dev_acline_b (id varchar2(32) primary key, name varchar2(256), start_st_id varchar2(32), end_st_id varchar2(32));
create table sg_dev_dcline_b (id varchar2(32) primary key, name varchar2(256), start_st_id varchar2(32), end_st_id varchar2(32));
create table sg_dev_breaker_b (id varchar2(32) primary key, name varchar2(256), st_id varchar2(32));

-- A future project's changes to a model table: the record as the project leaves it, with the
-- project and the kind of change (I, U, D).
create table sg_con_commonsubstation_b_mg as select * from sg_con_commonsubstation_b where 1 = 0;
create table sg_con_substation_b_mg as select * from sg_con_substation_b where 1 = 0;
create table sg_con_plant_b_mg as select * from sg_con_plant_b where 1 = 0;
create table sg_dev_acline_b_mg as select * from sg_dev_acline_b where 1 = 0;
create table sg_dev_dcline_b_mg as select * from sg_dev_dcline_b where 1 = 0;
create table sg_dev_breaker_b_mg as select * from sg_dev_breaker_b where 1 = 0;
alter table sg_con_commonsubstation_b_mg add (future_project_id varchar2(32), edit_type varchar2(1));
alter table sg_con_substation_b_mg add (future_project_id varchar2(32), edit_type varchar2(1));
alter table sg_con_plant_b_mg add (future_project_id varchar2(32), edit_type varchar2(1));
alter table sg_dev_acline_b_mg add (future_project_id varchar2(32), edit_type varchar2(1));
alter table sg_dev_dcline_b_mg add (future_project_id varchar2(32), edit_type varchar2(1));
alter table sg_dev_breaker_b_mg add (future_project_id varchar2(32), edit_type varchar2(1));

-- The data dictionary: the model tables and their columns.
create table sys_table_info (table_id integer primary key, table_name_eng varchar2(64));
create table sys_column_info (table_id integer, column_name_eng varchar2(64));
insert into sys_table_info values (1, 'SG_CON_COMMONSUBSTATION_B');
insert into sys_table_info values (2, 'SG_CON_SUBSTATION_B');
insert into sys_table_info values (3, 'SG_CON_PLANT_B');
insert into sys_table_info values (4, 'SG_DEV_ACLINE_B');
insert into sys_table_info values (5, 'SG_DEV_DCLINE_B');
insert into sys_table_info values (6, 'SG_DEV_BREAKER_B');
insert into sys_column_info values (1, 'ID');
insert into sys_column_info values (1, 'NAME');
insert into sys_column_info values (2, 'ID');
insert into sys_column_info values (2, 'NAME');
insert into sys_column_info values (3, 'ID');
insert into sys_column_info values (3, 'NAME');
insert into sys_column_info values (4, 'ID');
insert into sys_column_info values (4, 'NAME');
insert into sys_column_info values (4, 'START_ST_ID');
insert into sys_column_info values (4, 'END_ST_ID');
insert into sys_column_info values (5, 'ID');
insert into sys_column_info values (5, 'NAME');
insert into sys_column_info values (5, 'START_ST_ID');
insert into sys_column_info values (5, 'END_ST_ID');
insert into sys_column_info values (6, 'ID');
insert into sys_column_info values (6, 'NAME');
insert into sys_column_info values (6, 'ST_ID');
