package nhn.china;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Writes one Hessian call to the fixed method nelo_server with a single argument. The layout is
 * 'c' 1 0, then 'm' and the name, then the object, then 'z'.
 */
class Variant2Hessian {

	/**
	 * This is the largest length that fits the 16-bit length written after each chunk marker.
	 */
	private static final int MAX_CHUNK_SIZE = 65535;

	private OutputStream outStream;

	public Variant2Hessian() {
		outStream = null;
	}

	public Variant2Hessian(OutputStream outStream) {
		this.outStream = outStream;
	}

	/**
	 * 把Hessian格式头写入到输出流
	 * 
	 * @throws NeloException
	 * @throws IOException
	 */
	public void writeBegin() throws NeloException, IOException {
		if (outStream == null) {
			throw new NeloException("Output stream is not ready.");
		}

		String nameString = "nelo_server";

		writeByte((byte) 'c');
		writeByte((byte) 1);
		writeByte((byte) 0);

		writeByte((byte) 'm');
		// The name is ASCII, so its character count equals its byte count.
		writeShort((short) nameString.length());
		outStream.write(nameString.getBytes());
	}

	/**
	 * 写结尾数据
	 * 
	 * @throws IOException
	 */
	public void writeEnd() throws IOException {
		outStream.write('z');
	}

	/**
	 * 把boolean型写入到输出流
	 * 
	 * @param aBoolean
	 *            需要处理的boolean数据
	 * @throws IOException
	 */
	private void writeBoolean(boolean aBoolean) throws IOException {
		outStream.write((aBoolean ? 'T' : 'F'));
	}

	/**
	 * byte写入到输出流
	 * 
	 * @param aByte
	 *            需要处理的byte
	 * @throws IOException
	 */
	private void writeByte(byte aByte) throws IOException {
		outStream.write(aByte);
	}

	/**
	 * short写入到输出流
	 * 
	 * @param aShort
	 *            需要处理的short
	 * @throws IOException
	 */
	private void writeShort(short aShort) throws IOException {
		outStream.write(aShort >> 8);
		outStream.write(aShort);
	}

	/**
	 * int 写入到输出流
	 * 
	 * @param aInt
	 *            需要处理的int
	 * @throws IOException
	 */
	private void writeInt(int aInt) throws IOException {
		outStream.write(aInt >> 24);
		outStream.write(aInt >> 16);
		outStream.write(aInt >> 8);
		outStream.write(aInt);
	}

	/**
	 * long写入到输出流
	 * 
	 * @param aLong
	 *            需要处理的long
	 * @throws IOException
	 */
	private void writeLong(long aLong) throws IOException {
		outStream.write((byte) (aLong >> 56));
		outStream.write((byte) (aLong >> 48));
		outStream.write((byte) (aLong >> 40));
		outStream.write((byte) (aLong >> 32));
		outStream.write((byte) (aLong >> 24));
		outStream.write((byte) (aLong >> 16));
		outStream.write((byte) (aLong >> 8));
		outStream.write((byte) (aLong));
	}

	/**
	 * double型的数据处理
	 * 
	 * @param aDouble
	 *            需要处理的double
	 * @throws IOException
	 */
	private void writeDouble(double aDouble) throws IOException {
		long bits = Double.doubleToLongBits(aDouble);
		writeLong(bits);
	}

	/**
	 * Date处理
	 * 
	 * @param aDate
	 *            需要处理的Date
	 * @throws IOException
	 */
	private void writeDate(long aDate) throws IOException {
		writeLong(aDate);
	}

	/**
	 * 字节数据块数据(长度超过MAX_CHUNK_SIZE时分块)写入到输出流
	 * 
	 * @param byteArray
	 *            需要处理的字节数组
	 * @throws IOException
	 */
	private void writeChunkedBytes(byte[] byteArray, char beginChar, char endChar)
			throws IOException {
		int length = byteArray.length;
		int offset = 0;
		int subLength = 0;
		// Example: 70000 bytes give one non-final chunk of 65535 and a final chunk of 4465. Data
		// of 65535 bytes or fewer, including none, is a single final chunk.
		while (length > MAX_CHUNK_SIZE) {
			subLength = MAX_CHUNK_SIZE;
			// Block begin marker.
			writeByte((byte) beginChar);
			// Number of data in this block.
			writeShort((short) subLength);
			// Real data
			outStream.write(byteArray, offset, subLength);

			length -= MAX_CHUNK_SIZE;
			offset += MAX_CHUNK_SIZE;
		}
		// Block end marker.
		writeByte((byte) endChar);
		// Number of data in this block.
		writeShort((short) length);
		// Real data
		outStream.write(byteArray, offset, length);
	}

	/**
	 * byte数组数据写入到输出流
	 * 
	 * @param byteArray
	 *            需要处理的字节数组
	 * @throws IOException
	 */
	private void writeBytes(byte[] byteArray) throws IOException {
		writeChunkedBytes(byteArray, 'b', 'B');
	}

	/**
	 * String数据写入到输出流
	 * 
	 * @param string
	 *            需要处理的字符串
	 * @throws IOException
	 */
	private void writeString(String string) throws IOException {
		// Chunk lengths count encoded bytes, not characters. Transport URL-encodes its strings
		// first, so they are ASCII and both counts agree.
		byte[] byteArray = string.getBytes();
		writeChunkedBytes(byteArray, 's', 'S');
	}

	/**
	 * List数据写入到输出流
	 * 
	 * @param aList
	 *            需要处理的List
	 * @throws NeloException
	 * @throws IOException
	 */
	private void writeList(List<Object> aList) throws NeloException, IOException {
		writeByte((byte) 'V');
		writeByte((byte) 'l');

		// The element count is written as a 4-byte int before the elements, with no type name.
		writeInt(aList.size());

		for (Object object : aList) {
			writeObject(object);
		}

		writeByte((byte) 'z');
	}

	/**
	 * Map数据数据写入到输出流
	 * 
	 * @param aMap
	 *            需要处理的Map
	 * @throws NeloException
	 * @throws IOException
	 */
	private void writeMap(Map<Object, Object> aMap) throws NeloException, IOException {
		// No type name is written. Keys and values alternate in the map's iteration order until
		// 'z'.
		writeByte((byte) 'M');

		Iterator<Map.Entry<Object, Object>> iter = aMap.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry<Object, Object> entry = iter.next();
			writeObject(entry.getKey());
			writeObject(entry.getValue());
		}
		writeByte((byte) 'z');
	}

	/**
	 * 把一个Object对象写入到输出流
	 * 
	 * @param aObject
	 *            需要处理的Object
	 * @throws NeloException
	 * @throws IOException
	 */
	public void writeObject(Object aObject) throws NeloException, IOException {
		if (aObject == null) {
			writeByte((byte) 'N');
		} else if (aObject instanceof Boolean) {
			writeBoolean((Boolean) aObject);
		} else if (aObject instanceof Number) {
			if (aObject instanceof Integer || aObject instanceof Short || aObject instanceof Byte) {
				writeByte((byte) 'I');
				writeInt(((Number) aObject).intValue());
			} else if (aObject instanceof Long) {
				writeByte((byte) 'L');
				writeLong(((Number) aObject).longValue());
			} else if (aObject instanceof Double || aObject instanceof Float) {
				writeByte((byte) 'D');
				writeDouble(((Number) aObject).doubleValue());
			} else {
				throw new NeloException("Unknown object type:" + aObject.getClass().getName());
			}
		} else if (aObject instanceof String) {
			writeString((String) aObject);
		} else if (aObject instanceof List<?>) {
			writeList((List<Object>) aObject);
		} else if (aObject instanceof Map<?, ?>) {
			writeMap((Map<Object, Object>) aObject);
		} else if (aObject instanceof byte[]) {
			writeBytes((byte[]) aObject);
		} else {
			// Any other class, and any other Number, throws.
			throw new NeloException("Unknown object type:" + aObject.getClass().getName());
		}
	}
}
