package stubs;

import servicebus.CBuf;
import servicebus.Function;
import servicebus.Handle;
import servicebus.ServiceInfo;
import servicebus.servicebus_2;

/** Example (not a stand-in): servicebus_2 used sync, async and subscribe against a running EchoPeer. */
public class BusExample {
	public static void main(String[] args) throws Exception {
		ServiceInfo info = new ServiceInfo();
		info.host = "127.0.0.1";
		info.port = args.length > 0 ? Integer.parseInt(args[0]) : 11200;
		CBuf reply = new CBuf();
		Handle sync = new Handle();
		int ret = servicebus_2.serviceRequestSync(info, "hello".getBytes(), 2, reply, sync, 1);
		System.out.println("sync " + ret + ": " + (ret > 0 ? reply.getBufString() : ""));
		servicebus_2.serviceHandleFree(sync);
		Handle async = new Handle();
		servicebus_2.serviceRequestAsync(info, "one".getBytes(), 2, async);
		servicebus_2.serviceRequestAsync(info, "two".getBytes(), 2, async);
		for (int i = 0; i < 2; i++) {
			while ((ret = servicebus_2.serviceReqAsyncTest(async, reply)) == 0)
				Thread.sleep(10);
			System.out.println("async " + ret + ": " + (ret > 0 ? reply.getBufString() : ""));
		}
		servicebus_2.serviceHandleFree(async);
		Handle sub = new Handle();
		servicebus_2.serviceSubscribe(info, 0, "SUB:news".getBytes(), new Function() {
			public int work(byte[] data) {
				System.out.println("pushed: " + new String(data));
				return 1;
			}
		}, sub);
		Thread.sleep(1000);
		servicebus_2.serviceUnSubscribe(sub);
	}
}
