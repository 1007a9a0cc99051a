/*
 * Holds the HTTPS, SSL, database and root settings as plain strings, filled through setters and
 * read by Dlg_Confirm to build its rows and installer variables.
 */
package com.vk7000.installer;

public class VK7000ConfigParams {
    /**
     * Every field starts as an empty string, not null, so a fresh instance passes Dlg_Confirm's
     * isEmpty() checks, which treat an empty value as not set. A setter given null stores null.
     */
    private String m_httpsPort = "";
    private String m_sslFilePath = "";
    private String m_dbDataPath = "";
    private String m_dbIp = "";
    private String m_dbPort = "";
    private String m_dbUsername = "";
    /**
     * Dlg_Confirm writes the database password to an installer variable without displaying it, and
     * shows the root password only as asterisks.
     */
    private String m_dbPassword = "";
    private String m_rootPassword = "";
    
    public VK7000ConfigParams() {
    }
    
    public String getHttpsPort() {
        return m_httpsPort;
    }
    
    public void setHttpsPort(String httpsPort) {
        this.m_httpsPort = httpsPort;
    }
    
    public String getSslFilePath() {
        return m_sslFilePath;
    }
    
    public void setSslFilePath(String sslFilePath) {
        this.m_sslFilePath = sslFilePath;
    }
    
    public String getDbDataPath() {
        return m_dbDataPath;
    }
    
    public void setDbDataPath(String dbDataPath) {
        this.m_dbDataPath = dbDataPath;
    }
    
    public String getDbIp() {
        return m_dbIp;
    }
    
    public void setDbIp(String dbIp) {
        this.m_dbIp = dbIp;
    }
    
    public String getDbPort() {
        return m_dbPort;
    }
    
    public void setDbPort(String dbPort) {
        this.m_dbPort = dbPort;
    }
    
    public String getDbUsername() {
        return m_dbUsername;
    }
    
    public void setDbUsername(String dbUsername) {
        this.m_dbUsername = dbUsername;
    }
    
    public String getDbPassword() {
        return m_dbPassword;
    }
    
    public void setDbPassword(String dbPassword) {
        this.m_dbPassword = dbPassword;
    }
    
    public String getRootPassword() {
		return m_rootPassword;
	}
	
    public void setRootPassword(String rootPassword) {
        this.m_rootPassword = rootPassword;
    }
}
