package toa;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.TimeUnit;

/**
 * Starts the service the way its start script does (toa.MosService in a working directory made
 * from conf/), and talks to it over its MOS ports, its SOAP endpoint and its database.
 */
public class ServiceRunner {
	/** -Dtest.portbase and -Dtest.db let several checkouts test side by side. */
	public static final int LOW = Integer.getInteger("test.portbase", 10540), HIGH = LOW + 1, HTTP = LOW - 2444;
	/** where a test's NCS stand-in listens: mos.socketclientport01_low/high */
	public static final int NCS_LOW = LOW + 100, NCS_HIGH = LOW + 101;
	public static final String ENDPOINT = "http://localhost:" + HTTP + "/MosService";

	public final Path dir;
	/** variables added to the service's environment, such as TZ */
	public final Map<String, String> environment = new HashMap<String, String>();
	private Process process;

	/** settings: key=value pairs; mos. keys that mosuser.properties holds are written there; a key alone is left out. */
	public ServiceRunner(String... settings) throws Exception {
		dir = Files.createTempDirectory("mosservice");
		Properties service = load("mosservice.properties"), user = load("mosuser.properties");
		service.setProperty("mos.socketserverport_low", "" + LOW);
		service.setProperty("mos.socketserverport_high", "" + HIGH);
		service.setProperty("mos.socketclientport01_low", "" + NCS_LOW);
		service.setProperty("mos.socketclientport01_high", "" + NCS_HIGH);
		service.setProperty("db.backupstatementtargetfilebase", dir.resolve("toa-backup-").toString());
		for (String setting : settings) {
			String[] kv = setting.split("=", 2);
			if (kv.length == 1) {
				user.remove(kv[0]);
				service.remove(kv[0]);
			} else
				(user.containsKey(kv[0]) ? user : service).setProperty(kv[0], kv[1]);
		}
		store(service, "mosservice.properties");
		store(user, "mosuser.properties");
		Files.copy(Paths.get("conf", "log4j-mos.xml"), dir.resolve("log4j-mos.xml"));
	}

	private static Properties load(String name) throws Exception {
		Properties p = new Properties();
		try (InputStream in = new FileInputStream(new File("conf", name))) {
			p.load(in);
		}
		p.setProperty("db.url", p.getProperty("db.url", "").replaceAll("/toa$", "/" + System.getProperty("test.db", "toa")));
		p.setProperty("db.backupstatement", p.getProperty("db.backupstatement", "").replace(" toa ", " " + System.getProperty("test.db", "toa") + " "));
		return p;
	}

	private void store(Properties p, String name) throws Exception {
		try (OutputStream out = new FileOutputStream(dir.resolve(name).toFile())) {
			p.store(out, null);
		}
	}

	/** Starts toa.MosService in a process of its own and waits for its WSDL. */
	public ServiceRunner start(String... args) throws Exception {
		List<String> cmd = new ArrayList<String>();
		cmd.add(Paths.get(System.getProperty("java.home"), "bin", "java").toString());
		cmd.add("-cp");
		cmd.add(System.getProperty("java.class.path"));
		cmd.add("toa.MosService");
		cmd.add("endpoint=" + ENDPOINT);
		cmd.add("workingdir=" + dir);
		for (String a : args)
			cmd.add(a);
		ProcessBuilder builder = new ProcessBuilder(cmd);
		builder.environment().putAll(environment);
		process = builder.redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.appendTo(dir.resolve("service.log").toFile())).start();
		long until = System.currentTimeMillis() + 60000;
		while (System.currentTimeMillis() < until) {
			if (!process.isAlive())
				throw new IllegalStateException("service ended: " + log());
			try {
				if (http(ENDPOINT + "?wsdl", null).contains("definitions"))
					return this;
			} catch (Exception notYet) {
			}
			Thread.sleep(300);
		}
		throw new IllegalStateException("service did not come up: " + log());
	}

	/** Ends the service through ShutDownMos and returns its exit code. */
	public int stop() throws Exception {
		if (process == null)
			return -1;
		try {
			soap("ShutDownMos", "");
		} catch (Exception alreadyGone) {
		}
		if (!process.waitFor(30, TimeUnit.SECONDS))
			process.destroyForcibly().waitFor();
		int code = process.exitValue();
		process = null;
		return code;
	}

	public String log() throws Exception {
		return new String(Files.readAllBytes(dir.resolve("service.log")), StandardCharsets.UTF_8);
	}

	/** Posts a SOAP request for an operation of MosManager and returns the answer. */
	public static String soap(String operation, String args) throws Exception {
		return http(ENDPOINT, "<S:Envelope xmlns:S=\"http://schemas.xmlsoap.org/soap/envelope/\"><S:Body><t:" + operation
				+ " xmlns:t=\"http://toa/\">" + args + "</t:" + operation + "></S:Body></S:Envelope>");
	}

	static String http(String url, String post) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		c.setConnectTimeout(2000);
		if (post != null) {
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
			c.getOutputStream().write(post.getBytes(StandardCharsets.UTF_8));
		}
		InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
		return new String(in.readAllBytes(), StandardCharsets.UTF_8);
	}

	/** Starts the NCS stand-in, stubs/Ncs.java listen LOW HIGH [noreply], printing to out, and waits until it listens. */
	public static Process ncs(Path out, int low, int high, String... noreply) throws Exception {
		List<String> cmd = new ArrayList<String>(List.of(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
				"stubs/Ncs.java", "listen", "" + low, "" + high));
		cmd.addAll(List.of(noreply));
		Process ncs = new ProcessBuilder(cmd).redirectErrorStream(true).redirectOutput(out.toFile()).start();
		for (int i = 0; i < 100; i++) {
			try {
				new Socket("localhost", high).close();
				break;
			} catch (IOException notYet) {
				Thread.sleep(200);
			}
		}
		return ncs;
	}

	/** A MOS message from the NCS to the service, with its header. */
	public static String mos(int messageID, String body) {
		return "<mos><mosID>toaserver</mosID><ncsID>toancs</ncsID><messageID>" + messageID + "</messageID>" + body
				+ "</mos>";
	}

	/** Sends a MOS message in UTF-16BE and returns the replies until there are count of them. */
	public static String send(int port, String message, int count) throws Exception {
		try (Socket socket = new Socket("localhost", port)) {
			Writer out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_16BE);
			out.write(message);
			out.flush();
			socket.setSoTimeout(30000);
			Reader in = new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_16BE);
			StringBuilder received = new StringBuilder();
			char[] buffer = new char[65536];
			try {
				while (received.toString().split("</mos>", -1).length <= count) {
					int read = in.read(buffer);
					if (read < 0)
						break;
					received.append(buffer, 0, read);
				}
			} catch (SocketTimeoutException timeout) {
			}
			return received.toString();
		}
	}

	/** The first column of the first row of a query on the service's database, with values for its ? parameters. */
	public static String sql(String query, String... values) throws Exception {
		try (Connection c = connect(); PreparedStatement statement = c.prepareStatement(query)) {
			for (int i = 0; i < values.length; i++)
				statement.setString(i + 1, values[i]);
			try (ResultSet rs = statement.executeQuery()) {
				return rs.next() ? rs.getString(1) : null;
			}
		}
	}

	public static void execute(String statement) throws Exception {
		try (Connection c = connect()) {
			c.createStatement().executeUpdate(statement);
		}
	}

	private static Connection connect() throws Exception {
		Properties db = load("mosservice.properties");
		return DriverManager.getConnection(db.getProperty("db.url"), db.getProperty("db.user"), db.getProperty("db.password"));
	}
}
