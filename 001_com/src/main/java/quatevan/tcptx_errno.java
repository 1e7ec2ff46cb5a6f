/*
 * Enumerates the negative codes that the TCP classes return on failure, each carrying a name and a
 * description chosen from its numeric code.
 */
package quatevan;

public enum tcptx_errno {
	/**
	 * 创建套接字错误
	 *
	 */
	CREATESOCKETERROR(-101),
	/**
	 * 接收时出错
	 *
	 */
	ACCEPTERROR(-104),
	/**
	 * 连接出错
	 *
	 */
	CONNECTERROR(-109),
	/**
	 * 接收超时
	 *
	 */
	ACCEPTTIMEOUT(-113),
	/**
	 * 超时
	 *
	 */
	TIMEOUT(-114),
	/**
	 * WRITEERROR
	 *
	 */
	WRITEERROR1(-116),
	/**
	 * READERROR
	 *
	 */
	READERROR1(-121);
	/**
	 * 错误码
	 *
	 */
	private int errno_;
	/**
	 * 错误名称
	 *
	 */
	private String errname_;
	/**
	 * 错误描述
	 *
	 */
	private String errdescribe_;

	tcptx_errno(int errno) {
		this.errno_ = errno;

		// init runs inside the constructor, so every constant has its name and description set
		// when the enum class loads.
		init();
	}

	private void init() {
		// Matches on the number, not the constant, so a new constant needs its own case here or it
		// gets the UNKNOWERROR name and description.
		switch (errno_) {
		case -121:
			errname_ = "READERROR1";
			errdescribe_ = "Readn error";
			break;
		case -116:
			errname_ = "WRITEERROR1";
			errdescribe_ = "Writen error";
			break;
		case -114:
			errname_ = "TIMEOUT";
			errdescribe_ = "Timeout";
			break;
		case -113:
			errname_ = "ACCEPTTIMEOUT";
			errdescribe_ = "Accept timeout";
			break;
		case -109:
			errname_ = "CONNECTERROR";
			errdescribe_ = "Connect error";
			break;
		case -104:
			errname_ = "ACCEPTERROR";
			errdescribe_ = "Accept error";
			break;
		case -101:
			errname_ = "CREATESOCKETERROR";
			errdescribe_ = "Create socket error";
			break;
		default:
			errname_ = "UNKNOWERROR";
			errdescribe_ = "Unknow error";
			break;
		}
	}

	public int getErrno() {
		return errno_;
	}

	public String getErrname() {
		return errname_;
	}

	public String getErrdescribe() {
		return errdescribe_;
	}

}
