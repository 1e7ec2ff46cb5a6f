/*
 * Plain holder for the target host, port, service ids and connection flags.
 */
package servicebus;

public class ServiceInfo 
{
    public String host;
    
    public int port;
    
    public int serv;
    
    public String servname;
    
    public byte state;
    
    public byte keep_alive;
    
    public short reserved;
}
