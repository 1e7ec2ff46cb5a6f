package servicebus;

/**
 *<b>功能:</b><p>
 * Buf数据类
 */
public class CBuf {
	byte[] buf_;

	/**
	 * <b>功能:</b><p>
	 * 获取放在buf_内的数据
	 * @return byte[] 返回存放在buf_内的数据
	 */
	public byte[] getBuf() {
		return buf_;
	}

	/** 
	 * <b>功能:</b><p>
	 * 将buf_内的数据转换为String类型数据并返回
	 * @return String 返回转换后的String数据
	 */
	public String getBufString() {
		// Uses the platform default charset, so the same bytes can decode differently on hosts
		// with different defaults.
		return new String(buf_);
	}

	public int getLen() {
		return buf_.length;
	}

	public void setBuf(byte[] buf) {
		buf_ = buf;
	}

	/**
	 * <b>功能:</b>将CBuf数据复制到内部<p>
	 * 
	 * @param buf 外部的CBuf数据
	 * @return int 复制成功返回1，失败返回内存错误码
	 */
	public int CopyFrom(CBuf buf) {
		// Copies the whole of the other buffer; it throws NullPointerException if buf or its array
		// is null, before the catch below can map it.
		return CopyFrom(buf.getBuf(), buf.getLen());
	}

	/**
	 * <b>功能:</b>将byte数据复制到内部<p>
	 * 
	 * @param buf 外部的byte数据
	 * @param len 复制的长度
	 * @return 复制成功返回1，失败返回内存错误码
	 */
	public int CopyFrom(byte[] buf, int len) {
		try {
			buf_ = new byte[len];
			System.arraycopy(buf, 0, buf_, 0, len);
		} catch (Exception e) {
			// Any failure, including a null source or a len beyond its length, is logged and
			// turned into the memory error code; buf_ is then left as a new zero-filled array of
			// len bytes.
			servicebus_log.TRACEERROR("CopyFrom: Memory error");
			e.printStackTrace();
			return servicebus_errno.MEMORYERROR.getErrno();
		}
		return 1;
	}
}
