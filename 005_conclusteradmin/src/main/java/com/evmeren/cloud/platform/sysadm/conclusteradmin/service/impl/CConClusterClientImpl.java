/*
 * Bundles the two service objects a cluster client needs. The constructor picks a ConGet
 * implementation from the method key in resources/methodconfig.properties and creates a
 * ServerOperImpl for group operations. readProperties loads and trims that key, and selectMethod
 * maps "mysql" or "memory" to ConGetMysqlImpl or ConGetMemoryImpl. The chosen ConGet is null when
 * the file or key is missing or the value matches neither. Both fields are public and also have
 * setters, so callers can replace either implementation after construction.
 */
package com.evmeren.cloud.platform.sysadm.conclusteradmin.service.impl;

import com.evmeren.cloud.platform.sysadm.conclusteradmin.service.ConGet;
import com.evmeren.cloud.platform.sysadm.conclusteradmin.service.ServerOper;

import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * @description：运行集群管理客户端总控，管理运行集群控制层和运行集群执行层实现类
 **/
public class CConClusterClientImpl{
    public ConGet conGet; //节点元数据管理，提供节点元数据的增删改查接口（获取类的对象）
    public ServerOper serverOper; //节点操作管理，提供节点的申请、提交、停止、扩容、析构等控制接口（获取类的对象）
    /**
     * @description：构造函数，按配置选择元数据获取实现并创建节点操作实现
     */
    public CConClusterClientImpl() {
        // This runs after the field initializers, so logger is already set even though it is
        // declared at the bottom of the class. selectMethod also writes conGet itself, so this
        // assignment stores the same value.
        conGet = selectMethod();
        serverOper = new ServerOperImpl();
    }

    public ConGet getConGet() {
        return conGet;
    }

    public void setConGet(ConGet conGet) {
        this.conGet = conGet;
    }

    public ServerOper getServerOper() {
        return serverOper;
    }

    public void setServerOper(ServerOper serverOper) {
        this.serverOper = serverOper;
    }

    /**
     * @description：读配置文件
     * @return java.lang.String
     */
    public String readProperties() {
        FileReader fr = null;
        try {
            logger.debug("CConClusterClient readProperties start");
            // The relative path resolves against the process working directory, not the classpath.
            fr = new FileReader("resources/methodconfig.properties");
            Properties proper = new Properties();
            proper.load(fr);
            String methodValue = proper.getProperty(METHOD_KEY);
            // A missing key returns null, and the finally block still closes the reader.
            if(methodValue==null) return null;
            String method = methodValue.trim();
            logger.debug("CConClusterClient readProperties end and method="+method);
            return method;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (fr != null) fr.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Reached only after a caught FileNotFoundException or IOException, so an I/O failure
        // gives null just like a missing key.
        return null;
    }

    /**
     * @description：按配置选择元数据获取方式，如果需要添加数据库访问，就直接在这里获取到ConGetXXX
     *               访问的实现类
     * @return ConGet
     */
    public ConGet selectMethod(){
        logger.debug("CConClusterClient selectMethod start");
        String method = readProperties();
        if(method == null) return null;
        logger.debug("CConClusterClient selectMethod method="+method);
        // Matching is exact and case-sensitive on the trimmed value: " memory " selects
        // ConGetMemoryImpl, while "MySQL" selects nothing.
        if(MYSQL_VALUE.equals(method))
            conGet = new ConGetMysqlImpl();
        if(MEMORY_VALUE.equals(method))
            conGet = new ConGetMemoryImpl();
        logger.debug("CConClusterClient selectMethod end");
        // This returns the field, not a local. When no value matched, it keeps whatever conGet
        // held before, which is null during construction.
        return conGet;
    }

    private Logger logger = Logger.getLogger(CConClusterClientImpl.class);
    private static final String MYSQL_VALUE = "mysql";
    private static final String MEMORY_VALUE = "memory";
    private static final String METHOD_KEY = "method";

}
