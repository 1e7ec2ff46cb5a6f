/*
 * Packs a fixed 16-byte header, one int length followed by six shorts, into a private buffer and
 * unpacks it back. ToBuf writes the fields in the order len, serv, seq, errinfo, stid, dtid, key
 * and returns that same buffer. FromBuf reads the same layout from the same buffer.
 */
package servicebus;

public class ServiceHeader 
{
	
	public int    len;
	
	public short  serv;
	
	public short  seq;
	
	public short  errinfo;
	
	public short  stid;
	
	public short  dtid;
	
	public short  key;


	/**
	 * Sized for 4 bytes of len plus six 2-byte fields (4 + 6*2 = 16). ToBuf hands out this array
	 * itself, so the caller shares it and each later ToBuf call overwrites it.
	 */
	private byte[] buf_ = new byte[16];

	public ServiceHeader()
	{
		len     = 0; 
		
		serv    = 0;
		
		seq     = 0;
		
		errinfo = 0;
		
		stid    = 0;
		
		dtid    = 0;
		
		key     = 0;

	}
	public ServiceHeader(int len,short errinfo,short dtid,short key)
	{
		this.len     = len; 
		
		serv    = 0;
		
		seq     = 0;
		
		this.errinfo = errinfo;
		
		stid    = 0;
		
		this.dtid    = dtid;
		
		this.key     = key;
		
	}
	
	/**
	 * Each conversion call returns how many bytes it wrote, and that count moves offset on to the
	 * next field.
	 */
	public byte[] ToBuf()
	{
		int offset = 0;
		
		offset += ByteConversion.intToByte(len, buf_, offset);
		
		offset += ByteConversion.shortToByte(serv, buf_, offset);
		
		offset += ByteConversion.shortToByte(seq, buf_, offset);
		
		offset += ByteConversion.shortToByte(errinfo, buf_, offset);
		
		offset += ByteConversion.shortToByte(stid, buf_, offset);
		
		offset += ByteConversion.shortToByte(dtid, buf_, offset);
		
		offset += ByteConversion.shortToByte(key, buf_, offset);
		
		return buf_;
	}
	
	public int bufLen()
	{
		return buf_.length;
	}
	
	/**
	 * Reads only buf_, which is reachable from outside only as the array ToBuf returns. To decode
	 * received bytes, copy them into that array first. Offsets advance by 4 and then by 2 per
	 * short, matching ToBuf.
	 */
	public void FromBuf()
	{
		int offset = 0;
		
		len = ByteConversion.byteToInt(buf_, offset);
		
		offset += 4;
		
		serv = ByteConversion.byteToShort(buf_, offset);
		
		offset += 2;
		
		seq = ByteConversion.byteToShort(buf_, offset);
		
		offset += 2;
		
		errinfo = ByteConversion.byteToShort(buf_, offset);
		
		offset += 2;
		
		stid = ByteConversion.byteToShort(buf_, offset);
		
		offset += 2;
		
		dtid = ByteConversion.byteToShort(buf_, offset);
		
		offset += 2;
		
		key  = ByteConversion.byteToShort(buf_, offset);
		
	}
	
}
