package servicebus;

/**
 * Big-endian (network order) conversion for the ServiceHeader fields, the same order that
 * quatevan.CSocket.ToInt reads. The writers return the number of bytes written.
 */
class ByteConversion
{
	static int intToByte(int v, byte[] b, int off)
	{
		b[off]     = (byte) (v >>> 24);
		b[off + 1] = (byte) (v >>> 16);
		b[off + 2] = (byte) (v >>> 8);
		b[off + 3] = (byte) v;
		return 4;
	}

	static int shortToByte(short v, byte[] b, int off)
	{
		b[off]     = (byte) (v >>> 8);
		b[off + 1] = (byte) v;
		return 2;
	}

	static int byteToInt(byte[] b, int off)
	{
		// Each byte is masked with 0xff before shifting, so a negative byte cannot sign-extend
		// into the higher bits.
		return ((b[off] & 0xff) << 24) | ((b[off + 1] & 0xff) << 16) | ((b[off + 2] & 0xff) << 8) | (b[off + 3] & 0xff);
	}

	static short byteToShort(byte[] b, int off)
	{
		// The cast keeps the sign: bytes ff ff give -1.
		return (short) (((b[off] & 0xff) << 8) | (b[off + 1] & 0xff));
	}
}
