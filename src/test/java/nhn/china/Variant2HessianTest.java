/*
 * Writes values through Variant2Hessian into a byte array. It checks that a list of short, byte
 * and float produces the same bytes as a list of int, int and double, and that a list holding a
 * BigInteger throws NeloException.
 */
package nhn.china;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertThrows;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.util.Arrays;

import org.junit.Test;

public class Variant2HessianTest {

	private byte[] write(Object value) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		new Variant2Hessian(out).writeObject(value);
		return out.toByteArray();
	}

	@Test
	public void everyNumberInAListIsWrittenOrRefused() throws Exception {
		assertArrayEquals(write(Arrays.asList(1, 2, 1.5d)), write(Arrays.asList((short) 1, (byte) 2, 1.5f)));
		assertThrows(NeloException.class, () -> write(Arrays.asList(BigInteger.ONE)));
	}
}
