package servicebus;

/**
 * Only REQUESTASYNC and SUBSCRIBE are handled by CFreeRequestAsyncInfoThread.
 */
public enum REQUESTMOD {
	REQUESTSYNC, //同步方式
	REQUESTASYNC, //异步方式
	SUBSCRIBE, //订阅方式
}
