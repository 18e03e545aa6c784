/* Part of the server stand-in (see BubbleServer): Nelo's log collector, which the app's
 * nhn.china.Transport reaches over TCP at HostUrl.getNeloServerUrl():getNeloServerPort(). A packet
 * is the header cf 10 00 04, then chunks of Hessian data (a 2-byte length, then that many bytes)
 * up to an empty chunk. The Hessian data is a call to nelo_server with one map of URL-encoded
 * fields keyed by number (3 level, 4 code, 6 user id, 8 location, 301 message; a crash report or
 * file has 101 extra info and 103 the file). Each log is printed as
 * `nelo <level> <code> <location> <userId> <message>` (a file's lines follow the extra info,
 * joined by " | ") and answered with a Hessian reply of true. */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

class NeloCollector {

	static final int PORT = 10006;

	static void start() throws IOException {
		ServerSocket server = new ServerSocket(PORT);
		Thread thread = new Thread(() -> {
			while (true) {
				try (Socket socket = server.accept()) {
					socket.setSoTimeout(5000);
					collect(socket);
				} catch (IOException e) {
					System.out.println("nelo refused: " + e.getMessage());
				}
			}
		});
		thread.setDaemon(true);
		thread.start();
	}

	static void collect(Socket socket) throws IOException {
		DataInputStream in = new DataInputStream(socket.getInputStream());
		if (in.readInt() != 0xcf100004) {
			throw new IOException("not a Nelo packet");
		}
		ByteArrayOutputStream hessian = new ByteArrayOutputStream();
		for (int size; (size = in.readUnsignedShort()) != 0;) {
			hessian.write(bytes(in, size));
		}
		DataInputStream call = new DataInputStream(new ByteArrayInputStream(hessian.toByteArray()));
		if (call.read() != 'c' || call.skipBytes(2) != 2 || call.read() != 'm'
				|| !new String(bytes(call, call.readUnsignedShort())).equals("nelo_server")) {
			throw new IOException("not a nelo_server call");
		}
		Map<Object, Object> fields = map(call, call.read());
		if (call.read() != 'z') {
			throw new IOException("call not ended");
		}
		String message = fields.containsKey(301) ? text(fields, 301)
				: text(fields, 101) + " " + new String((byte[]) fields.get(103), StandardCharsets.UTF_8).trim()
						.replaceAll("\\s*\n\\s*", " | ");
		System.out.println("nelo " + text(fields, 3) + " " + text(fields, 4) + " " + text(fields, 8) + " "
				+ text(fields, 6) + " " + message);
		socket.getOutputStream().write(new byte[] { 'r', 1, 0, 'T', 'z' });
	}

	static String text(Map<Object, Object> fields, int key) {
		return URLDecoder.decode((String) fields.get(key), StandardCharsets.UTF_8);
	}

	/** A Hessian map of ints, strings and byte arrays, as nhn.china.Variant2Hessian writes it. */
	static Map<Object, Object> map(DataInputStream in, int tag) throws IOException {
		if (tag != 'M') {
			throw new IOException("not a map");
		}
		Map<Object, Object> map = new HashMap<Object, Object>();
		for (int key; (key = in.read()) != 'z';) {
			map.put(value(in, key), value(in, in.read()));
		}
		return map;
	}

	static Object value(DataInputStream in, int tag) throws IOException {
		if (tag == 'I') {
			return in.readInt();
		}
		if (tag != 's' && tag != 'S' && tag != 'b' && tag != 'B') {
			throw new IOException("unexpected Hessian tag " + tag);
		}
		// Non-final chunks are tagged 's'/'b', the final one 'S'/'B'.
		ByteArrayOutputStream data = new ByteArrayOutputStream();
		int last = Character.toUpperCase(tag);
		for (;; tag = in.read()) {
			data.write(bytes(in, in.readUnsignedShort()));
			if (tag == last) {
				break;
			}
		}
		return last == 'S' ? data.toString(StandardCharsets.UTF_8) : data.toByteArray();
	}

	static byte[] bytes(DataInputStream in, int size) throws IOException {
		byte[] bytes = new byte[size];
		in.readFully(bytes);
		return bytes;
	}
}
