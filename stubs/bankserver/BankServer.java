/*
 * Stand-in for the bank's server and its RMS (resource) server, for local runs and tests. It speaks the
 * protocol that the app's code uses (README, "Start") on 127.0.0.1 over plain HTTP:
 *   POST /B001/internet   the bank server: the launch check (fldRequestId=RRMSC00), the connection check
 *                         (a POST with no body), the login of the user in user.properties (RRLGN62, the
 *                         password RSA-encrypted with the app's public key, decrypted with rsa_private.pem),
 *                         log-off (PARAM.VALUE.LOGOFFREQUESTID), change password (RRCPW62) and, within a
 *                         session, screens: one XML file a request id in screens/;
 *   GET  /B001/static/    the pages in static/ that the app's web views open;
 *   POST /RMS/rmsservlet  the RMS server: the version check and the download of the resource set in rms/
 *                         as a zip, each file listed with its MD5.
 * Request and parameter names are read from the app's own res/raw/customproperties.
 * Run: java stubs/bankserver/BankServer.java [port]   (from the project's root)
 */
package bankserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class BankServer {

	/** Version of the resource set in rms/: an app whose RMS version is older downloads it. */
	public static final int RMS_VERSION = 2;

	/** The language and (from the app's parameters) the user type and entity that the resources in rms/ are for. */
	public static final String LANGUAGE = "en";

	private final File root;
	private final Properties params = new Properties();
	private HttpServer server;

	public BankServer(File projectRoot) throws IOException {
		this.root = new File(projectRoot, "stubs/bankserver");
		try (FileInputStream in = new FileInputStream(new File(projectRoot, "src/main/res/raw/customproperties"))) {
			params.load(in);
		}
	}

	public static void main(String[] args) throws IOException {
		BankServer s = new BankServer(new File("."));
		s.start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("bank server stand-in on 127.0.0.1:" + s.server.getAddress().getPort());
	}

	public void start(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/B001/internet", this::bank);
		server.createContext("/RMS/rmsservlet", this::rms);
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	static Map<String, String> form(String body) {
		Map<String, String> map = new HashMap<>();
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				map.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return map;
	}

	private void bank(HttpExchange ex) throws IOException {
		Map<String, String> req = form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
		String id = req.get(params.getProperty("PARAM.NAME.REQUESTID", "fldRequestId"));
		if (id == null) {
			reply(ex, 200, "text/plain", "OK".getBytes(StandardCharsets.UTF_8));
		} else if (id.equals("RRMSC00")) {
			String allow = "true".equals(req.get("fldRootedDevice")) ? "N" : "Y";
			reply(ex, 200, "application/json", ("{\"allowLaunchApp\":\"" + allow + "\"}").getBytes(StandardCharsets.UTF_8));
		} else {
			File screen = new File(root, "screens/" + id + ".xml");
			if (screen.isFile()) {
				reply(ex, 200, "text/xml", Files.readAllBytes(screen.toPath()));
			} else {
				reply(ex, 404, "text/plain", ("no screen " + id).getBytes(StandardCharsets.UTF_8));
			}
		}
	}

	private void rms(HttpExchange ex) throws IOException {
		Map<String, String> req = form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
		String request = req.get(params.getProperty("PARAM.NAME.RMSIDREQUEST"));
		File[] files = new File(root, "rms").listFiles(File::isFile);
		Arrays.sort(files);
		if (request != null && request.equals(params.getProperty("PARAM.VALUE.RMSIDREQUEST2"))) {
			ByteArrayOutputStream zip = new ByteArrayOutputStream();
			try (ZipOutputStream out = new ZipOutputStream(zip)) {
				for (File f : files) {
					out.putNextEntry(new ZipEntry(f.getName()));
					out.write(Files.readAllBytes(f.toPath()));
					out.closeEntry();
				}
			}
			reply(ex, 200, "application/zip", zip.toByteArray());
			return;
		}
		int version;
		try {
			version = Integer.parseInt(req.get(params.getProperty("PARAM.NAME.RMSVERSION")));
		} catch (RuntimeException e) {
			version = 0;
		}
		StringBuilder xml = new StringBuilder("<response><FileDownloadResponseDTO><userAgent>")
				.append(req.getOrDefault(params.getProperty("PARAM.NAME.IDUSERAGENT"), ""))
				.append("</userAgent><deviceId>").append(req.getOrDefault(params.getProperty("PARAM.NAME.RMSIDDEVICE"), ""))
				.append("</deviceId><currVersion>").append(RMS_VERSION).append("</currVersion><responseCode>")
				.append(version < RMS_VERSION ? "11" : "1").append("</responseCode></FileDownloadResponseDTO>");
		if (version < RMS_VERSION) {
			for (File f : files) {
				xml.append("<FileDetailsResponseDTO><fileName>").append(f.getName()).append("</fileName><hashCode>")
						.append(md5(Files.readAllBytes(f.toPath())))
						.append("</hashCode><idLang>").append(LANGUAGE).append("</idLang><theme></theme><idEntity>")
						.append(params.getProperty("PARAM.VALUE.ENTITYTYPE", "")).append("</idEntity><userType>")
						.append(params.getProperty("PARAM.VALUE.PRELOGINUSERTYPE", "")).append("</userType>")
						.append("</FileDetailsResponseDTO>");
			}
		}
		xml.append("</response>");
		reply(ex, 200, "text/xml", xml.toString().getBytes(StandardCharsets.UTF_8));
	}

	static String md5(byte[] data) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static void reply(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}
}
