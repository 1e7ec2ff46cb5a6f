/*
 * Runs a blocking TCP server on port 8090. For each accepted connection it reads one
 * ContainerGroupInfoProbufMsg, prints it, replies with a message built from constant values and
 * closes the connection. Connections are served one after another on the calling thread, and each
 * new connection replaces the objects held in the socket and stream fields. The accept loop has no
 * exit of its own. It runs until an IOException reaches the catch, and that includes a parse
 * failure, since InvalidProtocolBufferException is an IOException. The finally block then closes
 * whatever the fields still reference.
 */
package com.evmeren.cloud.platform.sysadm.conclusteradmin.test;

import com.evmeren.cloud.platform.sysadm.conclusteradmin.entity.ContainerGroupInfoProbuf.ContainerGroupInfoProbufMsg;
import com.google.protobuf.InvalidProtocolBufferException;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;

public class SocketServer {
    /**
     * These are fields rather than locals so that the finally block can reach the last server
     * socket, connection and streams after an exception leaves the loop.
     */
    private ServerSocket serverSocket = null;
    private Socket socket = null;
    private DataOutputStream dos = null;
    private DataInputStream dis = null;

    public void serverMeth() throws InterruptedException {
        try {
            //服务器启动
            serverSocket = new ServerSocket(8090);
            System.out.println("***服务器即将启动，等待客户端链接***");

            // 监听客户请求
            while (true) {
                // accept blocks until a client connects, and each pass of the loop handles exactly
                // one request and one reply.
                socket = serverSocket.accept();
                // This reports the SO_KEEPALIVE option of the accepted socket; it is only logged,
                // along with the peer address.
                boolean isAlive = socket.getKeepAlive();
                String hostAddress = socket.getInetAddress().getHostAddress();
                System.out.println("isAlive = " + isAlive + "hostAddress = " + hostAddress);
                //获取接收到的数据
                dis = new DataInputStream(socket.getInputStream());
                int count = 0;
                // Spins without sleeping until at least one byte is buffered, so the array below
                // is never zero-length. For example, if only the first 16 bytes of a 40-byte
                // message have arrived, count becomes 16.
                while (count == 0) {
                    count = dis.available();
                }
                // The buffer is sized to whatever was available at that instant.
                byte bytes[] = new byte[count];
                System.out.println("count is" + count);
                // Reads exactly the count bytes that available reported as readable.
                dis.readFully(bytes);
                // A message may come in several chunks: while the bytes do not parse, the next chunk
                // is added. If the client ends its side first, the parse error ends the accept loop
                // through the catch below.
                ContainerGroupInfoProbufMsg containerGroupInfoProbufMsg = null;
                while (containerGroupInfoProbufMsg == null) {
                    try {
                        containerGroupInfoProbufMsg = ContainerGroupInfoProbufMsg.parseFrom(bytes);
                    } catch (InvalidProtocolBufferException e) {
                        // read blocks for the next byte, so the loop waits here instead of
                        // spinning; -1 means the client has closed its output.
                        int next = dis.read();
                        if (next < 0) throw e;
                        // Grows the buffer to hold the old bytes, the byte just read and whatever
                        // is already buffered. With count 16, one new byte and 24 more available,
                        // the length becomes 41, index 16 takes the new byte and readFully fills
                        // indices 17 to 40.
                        bytes = Arrays.copyOf(bytes, count + 1 + dis.available());
                        bytes[count] = (byte) next;
                        dis.readFully(bytes, count + 1, bytes.length - count - 1);
                        // count tracks the filled length, so the next extension appends after it.
                        count = bytes.length;
                    }
                }
                if (containerGroupInfoProbufMsg != null) {
                    System.out.println("server received data:\n" + containerGroupInfoProbufMsg.toString());
                }
                //返回数据
                ContainerGroupInfoProbufMsg.Builder groupInfo = ContainerGroupInfoProbufMsg.newBuilder();
                // The reply is built only from literal values and does not depend on the received
                // message.
                groupInfo.setMGroupId(123466L);
                groupInfo.setMAccessPermit(1);
                groupInfo.setMAttrib("dd");
                groupInfo.setMClusterId(12L);
                groupInfo.setMCmd("dfa");
                groupInfo.setMCodeType(32);
                groupInfo.setMConfigFile("fasd");
                groupInfo.setMCpuMax(12);
                groupInfo.setMCpuMin(321);
                groupInfo.setMCpuQuota(12);
                groupInfo.setMEqualMode(534);
                groupInfo.setMFunc("fa");
                groupInfo.setMGroupId(134L);
                groupInfo.setMGroupName("dfa");
                groupInfo.setMGroupType(79);
                groupInfo.setMImageName("fa");
                groupInfo.setMImageTag("fd");
                groupInfo.setMInst("dfa");
                groupInfo.setMInstMax(1);
                groupInfo.setMInstMin(2);
                groupInfo.setMLabels("afd");
                groupInfo.setMMemberNum(34);
                groupInfo.setMMemMax(2);
                groupInfo.setMMemMin(79);
                groupInfo.setMMemQuota(32);
                groupInfo.setMNamespace("dfsa");
                groupInfo.setMOwner("af");
                groupInfo.setMPersistenceType(1);
                groupInfo.setMTaskId(1);
                groupInfo.setMSystemId(2);
                groupInfo.setMScript("dfa");
                groupInfo.setMScene("dfa");
                groupInfo.setMScalePolicy(1);
                groupInfo.setMScaleMode(1);
                groupInfo.setMResType(1);
                groupInfo.setMPersistenceType(1);
                // The serialized reply is written with no length prefix, so its end is marked only
                // by the socket closing below.
                byte[] groupInforet = groupInfo.build().toByteArray();
                // A new output stream is created for each connection, and the socket is closed
                // after replying.
                dos = new DataOutputStream(socket.getOutputStream());
                dos.write(groupInforet);
                dos.flush();
                // Closing the socket also closes this connection's input and output streams.
                socket.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            //关闭资源
            try {
                // The null checks matter when the failure comes before any connection; if binding
                // port 8090 fails, all four fields are still null and nothing is closed.
                if (dos != null) {
                    dos.close();
                }
                if (dis != null) {
                    dis.close();
                }
                if (socket != null) {
                    socket.close();
                }
                if (serverSocket != null) {
                    serverSocket.close();
                }
            } catch (IOException e) {

                e.printStackTrace();
            }
        }
    }

    public static void main(String[] args) throws InterruptedException {
        SocketServer socketServer = new SocketServer();
        socketServer.serverMeth();
    }
}
