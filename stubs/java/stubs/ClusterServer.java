package stubs;

import java.io.FileReader;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import com.evmeren.cloud.platform.sysadm.conclusteradmin.entity.ContainerGroupInfoProbuf.ContainerGroupInfoProbufMsg;

/**
 * Stand-in for the container-cluster server, which commands other machines and is not rebuilt
 * here. It answers the ContainerGroupInfoProbufMsg requests of ServerOperImpl over the bus framing
 * by their mCodeType, keeping the groups in memory: 3 (commit) stores the group under a new id,
 * 5 (stop) marks the group of that id stopped, 9 (scale) sets its member count to mMemberNum.
 * Each answer is the stored group, so its mGroupId is the operation's result; an unknown id or
 * code gets an error reply. It starts no containers.
 */
public class ClusterServer implements BusPeer.Handler {
	private final Map<Long, ContainerGroupInfoProbufMsg> groups = new HashMap<Long, ContainerGroupInfoProbufMsg>();
	private long lastId = 7000;

	public synchronized byte[] handle(byte[] request) throws Exception {
		ContainerGroupInfoProbufMsg msg = ContainerGroupInfoProbufMsg.parseFrom(request);
		long id = msg.getMGroupId();
		if (msg.getMCodeType() == 3) {
			id = ++lastId;
			groups.put(id, msg.toBuilder().setMGroupId(id).build());
		} else if (!groups.containsKey(id)) {
			throw new IllegalArgumentException("no container group " + id);
		} else if (msg.getMCodeType() == 5) {
			groups.put(id, groups.get(id).toBuilder().setMCodeType(5).build());
		} else if (msg.getMCodeType() == 9) {
			groups.put(id, groups.get(id).toBuilder().setMMemberNum(msg.getMMemberNum()).build());
		} else {
			throw new IllegalArgumentException("unknown code type " + msg.getMCodeType());
		}
		ContainerGroupInfoProbufMsg group = groups.get(id);
		System.out.println("code " + msg.getMCodeType() + ": group " + id + " " + group.getMGroupName() + " members "
				+ group.getMMemberNum() + (group.getMCodeType() == 5 ? " stopped" : ""));
		return group.toByteArray();
	}

	/** Listens on the port given, or else on the port of resources/config.properties in the working directory. */
	public static void main(String[] args) throws Exception {
		Properties config = new Properties();
		if (args.length == 0)
			config.load(new FileReader("resources/config.properties"));
		int port = Integer.parseInt(args.length > 0 ? args[0] : config.getProperty("port").trim());
		new BusPeer(port, new ClusterServer());
		System.out.println("cluster stand-in listening on " + port);
		Thread.currentThread().join();
	}
}
