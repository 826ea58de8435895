// Stand-in for the game's update server (HTTPS on www.game.example and game.example, port 443): the version, the APK and the game cache packed from stubs/data.
package server;

import app.cache.Archive;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.Provider;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.zip.CRC32;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.apache.commons.compress.compressors.bzip2.BZip2CompressorOutputStream;

/**
 * Serves, on the host names that the hosts file given by -Djdk.net.hosts.file points at this
 * machine: /static/android/android_version.txt, /static/android/client.apk, /game_cache (JSON of
 * file name to CRC32) and /game_cache/download/&lt;name&gt;. The files are packed from stubs/data
 * (relative to the working directory) at start, in the layout the README gives.
 */
public final class UpdateServer {
	private static final char[] PASSWORD = "standin".toCharArray();

	private static HttpsServer server;
	private static Provider provider;
	private static volatile String version = "1\n";
	private static final List<String> requests = Collections.synchronizedList(new ArrayList<>());
	private static final Map<String, byte[]> files = new TreeMap<>();
	private static byte[] apk;

	/** Starts the server unless it runs (once per JVM). */
	public static void start() {
		shared("start", null);
	}

	/** Stops it, so that the host names are unreachable until the next start. */
	public static void stop() {
		shared("stop", null);
	}

	/** Sets the text served as android_version.txt. */
	public static void setVersion(String text) {
		shared("version", text);
	}

	/** The paths asked for so far, in order (the list itself: a test may clear it). */
	@SuppressWarnings("unchecked")
	public static List<String> requests() {
		return (List<String>) shared("requests", null);
	}

	/** The cache files served, by name (packed on first use). */
	@SuppressWarnings("unchecked")
	public static Map<String, byte[]> files() {
		return (Map<String, byte[]>) shared("files", null);
	}

	// Robolectric loads this class again in each test sandbox; the one copy that the JVM's own
	// class loader holds keeps the server and its state.
	private static Object shared(String op, String arg) {
		try {
			Class<?> jvmCopy = Class.forName(UpdateServer.class.getName(), true, ClassLoader.getSystemClassLoader());
			Method state = jvmCopy.getDeclaredMethod("state", String.class, String.class);
			state.setAccessible(true);
			return state.invoke(null, op, arg);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e.getCause() != null ? e.getCause() : e);
		}
	}

	private static synchronized Object state(String op, String arg) throws Exception {
		switch (op) {
			case "start":
				// Robolectric puts Conscrypt first among the security providers, and the JDK's own TLS
				// then fails to handshake: a server started before that is started again with it.
				if (server != null && !SSLContext.getInstance("TLS").getProvider().equals(provider))
					state("stop", null);
				if (server == null)
					serve();
				return null;
			case "stop":
				if (server != null)
					server.stop(0);
				server = null;
				return null;
			case "version":
				version = arg;
				return null;
			case "requests":
				return requests;
			default:
				if (files.isEmpty())
					pack();
				return files;
		}
	}

	private static void serve() throws Exception {
		if (files.isEmpty())
			pack();
		KeyStore keys = KeyStore.getInstance("PKCS12");
		try (FileInputStream in = new FileInputStream("stubs/server/update-server.p12")) {
			keys.load(in, PASSWORD);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keys, PASSWORD);
		SSLContext tls = SSLContext.getInstance("TLS");
		provider = tls.getProvider();
		tls.init(kmf.getKeyManagers(), null, null);
		server = HttpsServer.create(new InetSocketAddress(443), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(tls));
		server.createContext("/", UpdateServer::handle);
		server.start();
	}

	private static void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		requests.add(path);
		byte[] body = null;
		if (path.equals("/static/android/android_version.txt")) {
			body = version.getBytes(StandardCharsets.UTF_8);
		} else if (path.equals("/static/android/client.apk")) {
			body = apk;
		} else if (path.equals("/game_cache")) {
			StringBuilder json = new StringBuilder("{");
			for (Map.Entry<String, byte[]> file : files.entrySet()) {
				CRC32 crc = new CRC32();
				crc.update(file.getValue());
				json.append(json.length() > 1 ? ", " : "").append('"').append(file.getKey()).append("\": ").append(crc.getValue());
			}
			body = json.append('}').toString().getBytes(StandardCharsets.UTF_8);
		} else if (path.startsWith("/game_cache/download/")) {
			body = files.get(path.substring("/game_cache/download/".length()));
		}
		int status = body == null ? 404 : 200;
		if (body == null)
			body = "Not found".getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(status, body.length);
		exchange.getResponseBody().write(body);
		exchange.close();
	}

	// Packing: the data sources into the served files.

	private static void pack() throws IOException {
		Map<String, byte[]> config = new LinkedHashMap<>();
		List<String> records = Data.lines("items.txt");
		StringBuilder items = new StringBuilder(String.join("\n", records)).append('\n');
		for (int id = records.size(); id < 1200; id++)
			items.append("Item ").append(id).append("|An item.|").append(200 + id % 10).append("|0|0|0|0|-1|-1|\n");
		config.put("items.txt", items.toString().getBytes(StandardCharsets.UTF_8));
		for (String name : new String[] {"npcs.txt", "spells.txt", "levels.txt"})
			config.put(name, Files.readAllBytes(new File(Data.DIR, name).toPath()));
		config.put("frames.dat", frames());
		config.put("map.dat", map());
		files.put("config.jag", archive(config));

		Map<String, byte[]> drops = new LinkedHashMap<>();
		for (String record : Data.lines("drops.txt")) {
			String[] fields = record.split("\\|");
			String[] ids = fields[1].split(",");
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bytes);
			out.writeShort(ids.length);
			for (String id : ids) {
				out.writeInt(Integer.parseInt(id.trim()));
				out.writeInt(1);
				out.writeInt(1);
			}
			drops.put(fields[0].trim() + ".dat", bytes.toByteArray());
		}
		files.put("npc_drops.jag", archive(drops));

		Map<String, byte[]> media = new LinkedHashMap<>();
		File[] sprites = new File(Data.DIR, "media").listFiles();
		Arrays.sort(sprites);
		for (File sprite : sprites)
			media.put(sprite.getName(), Files.readAllBytes(sprite.toPath()));
		files.put("media.jag", archive(media));

		Map<String, byte[]> models = new LinkedHashMap<>();
		models.put("tree.ob", mesh("models/tree.ob.txt"));
		models.put("texture0.png", Files.readAllBytes(new File(Data.DIR, "models/texture0.png").toPath()));
		files.put("models.jag", archive(models));

		apk = "PK\3\4 client update stand-in".getBytes(StandardCharsets.ISO_8859_1);
	}

	/** u16 fileCount; fileCount x (int nameHash, int size, int storedSize); the stored entries. */
	private static byte[] archive(Map<String, byte[]> entries) throws IOException {
		ByteArrayOutputStream all = new ByteArrayOutputStream();
		ByteArrayOutputStream stored = new ByteArrayOutputStream();
		DataOutputStream head = new DataOutputStream(all);
		head.writeShort(entries.size());
		for (Map.Entry<String, byte[]> entry : entries.entrySet()) {
			byte[] plain = entry.getValue();
			ByteArrayOutputStream packed = new ByteArrayOutputStream();
			try (BZip2CompressorOutputStream bz = new BZip2CompressorOutputStream(packed, 1)) {
				bz.write(plain);
			}
			// The client's decoder reads from the first block: the "BZh1" header is cut off.
			byte[] block = Arrays.copyOfRange(packed.toByteArray(), 4, packed.size());
			byte[] data = block.length < plain.length ? block : plain;
			head.writeInt(Archive.hashName(entry.getKey()));
			head.writeInt(plain.length);
			head.writeInt(data.length);
			stored.write(data);
		}
		stored.writeTo(all);
		return all.toByteArray();
	}

	/** u16 groupCount; per group: name + '\n', u16 cellCount, u16 layerCount; per layer u16 entryCount; per entry u16 n, n ints, frameId, offsetX, offsetY, duration. */
	private static byte[] frames() throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		List<String> groups = Data.lines("frames.txt");
		out.writeShort(groups.size());
		for (String group : groups) {
			String[] fields = group.split("\\|");
			out.write((fields[0] + "\n").getBytes(StandardCharsets.UTF_8));
			out.writeShort(Integer.parseInt(fields[1].trim()));
			String[] layers = fields[2].split(";");
			out.writeShort(layers.length);
			for (String layer : layers) {
				String[] entries = layer.split(",");
				out.writeShort(entries.length);
				for (String entry : entries) {
					String[] parts = entry.split(":");
					String[] indices = parts[4].trim().split(" +");
					out.writeShort(indices.length);
					for (String index : indices)
						out.writeInt(Integer.parseInt(index));
					for (int i = 0; i < 4; i++)
						out.writeInt(Integer.parseInt(parts[i].trim()));
				}
			}
		}
		return bytes.toByteArray();
	}

	/** 48 x 48 records of 10 bytes, x * 48 + y: height 0, ground, object (0 none), three zeros, int 0. */
	private static byte[] map() throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		List<String> lines = Data.lines("map.txt");
		for (int x = 0; x < 48; x++) {
			for (int y = 0; y < 48; y++) {
				char cell = lines.get(x).charAt(y);
				out.writeByte(0);
				out.writeByte(cell == '=' ? 1 : cell == '~' ? 2 : 0);
				out.writeByte(Data.OBJECTS.indexOf(cell) + 1);
				out.write(new byte[3]);
				out.writeInt(0);
			}
		}
		return bytes.toByteArray();
	}

	/** u16 vertexCount, u16 faceCount; int x, y, z, group a vertex; int count, attrA, attrB, shade a face; then each face's vertex indices. */
	private static byte[] mesh(String name) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		List<String> lines = Data.lines(name);
		String[] counts = lines.get(0).trim().split(" +");
		int vertexCount = Integer.parseInt(counts[0]);
		int faceCount = Integer.parseInt(counts[1]);
		out.writeShort(vertexCount);
		out.writeShort(faceCount);
		for (int i = 1; i <= vertexCount; i++)
			for (String value : lines.get(i).trim().split(" +"))
				out.writeInt(Integer.parseInt(value));
		for (int pass = 0; pass < 2; pass++) {
			for (int i = 1 + vertexCount; i <= vertexCount + faceCount; i++) {
				String[] values = lines.get(i).trim().split(" +");
				for (int j = pass * 4; j < (pass == 0 ? 4 : values.length); j++)
					out.writeInt(Integer.parseInt(values[j]));
			}
		}
		return bytes.toByteArray();
	}
}
