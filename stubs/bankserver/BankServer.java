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

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.spec.PKCS8EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class BankServer {

	/** Version of the resource set in rms/: an app whose RMS version is older downloads it. */
	public static final int RMS_VERSION = 2;

	/** The language and (from the app's parameters) the user type and entity that the resources in rms/ are for. */
	public static final String LANGUAGE = "en";

	private final File root;
	private final Properties params = new Properties();
	/** The user (user.properties): id, password, name, type. */
	private final Properties user = new Properties();
	private final PrivateKey key;
	/** The request ids the bank server was sent, in order. */
	public final List<String> requests = new CopyOnWriteArrayList<>();
	/** Open sessions by JSESSIONID. */
	private final Map<String, Session> sessions = new ConcurrentHashMap<>();
	private String lastLogin = "-", lastFailed = "-";
	private HttpServer server;

	/**
	 * A logged-in session: its two ids, by request id the mandatory fields (name, label) of the form it submits,
	 * the text of the last captcha it was sent and its uploads (reference to file name and size).
	 */
	static class Session {
		final String jsessionId = token(16), idSession = token(8);
		final Map<String, Map<String, String>> forms = new HashMap<>();
		final Map<String, String> uploads = new HashMap<>();
		String captcha;
	}

	public BankServer(File projectRoot) throws IOException {
		this.root = new File(projectRoot, "stubs/bankserver");
		try (FileInputStream in = new FileInputStream(new File(projectRoot, "src/main/res/raw/customproperties"))) {
			params.load(in);
		}
		try (FileInputStream in = new FileInputStream(new File(root, "user.properties"))) {
			user.load(in);
		}
		String pem = Files.readString(new File(root, "rsa_private.pem").toPath()).replaceAll("-----[^-]*-----|\\s", "");
		try {
			key = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(pem)));
		} catch (Exception e) {
			throw new IOException(e);
		}
	}

	/** The JSESSIONIDs of the open sessions. */
	public Set<String> sessions() {
		return sessions.keySet();
	}

	public static void main(String[] args) throws IOException {
		BankServer s = new BankServer(new File("."));
		s.start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("bank server stand-in on 127.0.0.1:" + s.server.getAddress().getPort());
	}

	public void start(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/B001/internet", this::bank);
		server.createContext("/B001/static/", this::page);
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
		Session session = sessions.get(cookie(ex, "JSESSIONID", req.getOrDefault("JSESSIONID", "")));
		if (id != null) requests.add(id);
		if (id == null) {
			reply(ex, 200, "text/plain", "OK".getBytes(StandardCharsets.UTF_8));
		} else if (id.equals("RRMSC00")) {
			String allow = "true".equals(req.get("fldRootedDevice")) ? "N" : "Y";
			reply(ex, 200, "application/json", ("{\"allowLaunchApp\":\"" + allow + "\"}").getBytes(StandardCharsets.UTF_8));
		} else if (id.equals("RRLGN62")) {
			login(ex, req);
		} else if (id.equals(params.getProperty("PARAM.VALUE.BRANCHLOCATOR"))) {
			branches(ex, req);
		} else if (id.equals(params.getProperty("PARAM.VALUE.SOCIAL.IDSOCIALREQUEST"))) {
			// the social request: the Facebook user and friends of friends.json, for a request carrying a token
			boolean token = !req.getOrDefault(params.getProperty("PARAM.NAME.SOCIAL.ACCESSTOKEN"), "null").equals("null");
			reply(ex, 200, "text/plain", (token ? Files.readString(new File(root, "friends.json").toPath()) : "{}").getBytes(StandardCharsets.UTF_8));
		} else if (session == null) {
			xml(ex, message("2", "Your session has ended. Please log in again."));
		} else if (id.equals(params.getProperty("PARAM.VALUE.LOGOFFREQUESTID"))) {
			sessions.remove(session.jsessionId);
			xml(ex, message("2", "You have logged off."));
		} else {
			StringBuilder errors = new StringBuilder();
			session.forms.getOrDefault(id, Map.of()).forEach((field, label) -> {
				if (req.getOrDefault(field, "").isBlank()) {
					errors.append("<L f=\"").append(field).append("\" l=\"").append(escape(label)).append(": enter a value\"/>");
				}
			});
			// a form with the captcha's field (any request but the captcha's own) is checked against the last captcha
			if (!id.equals("RRCAP01") && req.containsKey("fldCaptcha") && !req.get("fldCaptcha").equalsIgnoreCase(String.valueOf(session.captcha))) {
				errors.append("<L f=\"fldCaptcha\" l=\"The characters do not match the picture.\"/>");
			}
			if (errors.length() > 0) {
				xml(ex, "<F><H t=\"1\">" + errors + "</H></F>");
			} else if (id.equals("RRCPW62")) {
				changePassword(ex, req);
			} else if (!download(ex, id, req)) {
				if (id.equals("RRCAP01")) {
					// a new captcha: random characters drawn into a PNG (${fldCaptchaImage} of the screen)
					session.captcha = token(3).substring(0, 5);
					req.put("fldCaptchaImage", captcha(session.captcha));
				} else if (req.containsKey("file")) {
					// an upload (AddAttachment): its reference (${fldImageRef}) names the file and size received
					String ref = "CHQ" + token(4);
					session.uploads.put(ref, req.getOrDefault("name", "a file") + ", " + Base64.getDecoder().decode(req.get("file")).length + " bytes");
					req.put("fldImageRef", ref);
				}
				req.put("upload", session.uploads.getOrDefault(req.getOrDefault("fldChequeRef", ""), "nothing"));
				screen(ex, id, req, session);
			}
		}
	}

	/**
	 * A download request (a button of type p, pb or em, an attachment row): the file files/<request id>.<ext>, or
	 * for a folder files/<request id>/ the file there that a value of the request names (<value>.<ext>; none gets
	 * an error), as its bytes, with the content type of its extension; false when there is no such file or folder.
	 */
	private boolean download(HttpExchange ex, String id, Map<String, String> req) throws IOException {
		File folder = new File(root, "files/" + id);
		File[] files = folder.isDirectory() ? folder.listFiles((dir, name) -> req.containsValue(name.substring(0, name.lastIndexOf('.'))))
				: new File(root, "files").listFiles((dir, name) -> name.startsWith(id + "."));
		if (folder.isDirectory() && files.length == 0) {
			xml(ex, message("3", "The document is not available."));
			return true;
		}
		if (files == null || files.length == 0) {
			return false;
		}
		String ext = files[0].getName().substring(files[0].getName().lastIndexOf('.') + 1).toLowerCase();
		String type = Map.of("pdf", "application/pdf", "png", "image/png", "jpeg", "image/jpeg").getOrDefault(ext, "application/octet-stream");
		reply(ex, 200, type, Files.readAllBytes(files[0].toPath()));
		return true;
	}

	/** The right user id and password open a session and get the dashboard; a wrong pair gets an error header. */
	private void login(HttpExchange ex, Map<String, String> req) throws IOException {
		String now = new SimpleDateFormat("dd-MM-yyyy HH:mm").format(new Date());
		if (!user.getProperty("id").equals(req.get("fldloginuserid")) || !user.getProperty("password").equals(decrypt(req.get("fldpassword")))) {
			lastFailed = now;
			xml(ex, message("3", "The user id or password is not correct."));
			return;
		}
		Session session = new Session();
		sessions.put(session.jsessionId, session);
		StringBuilder xml = new StringBuilder("<F><H t=\"0\" actid=\"D\" fn=\"").append(escape(user.getProperty("name")))
				.append("\" ls=\"Last log-in: ").append(lastLogin).append("\" lf=\"Last failed log-in: ").append(lastFailed)
				.append("\" tz=\"Time zone: ").append(TimeZone.getDefault().getID()).append("\" ut=\"").append(user.getProperty("type"))
				.append("\"/><I n=\"idsession\" t=\"h\" v=\"").append(session.idSession)
				.append("\"/><I n=\"idjsession\" t=\"h\" v=\"").append(session.jsessionId).append("\"/>");
		// the menu: every screen with a title (L t="h"), in the order of its request id; the behaviour screens
		// (RRBEH*) make a section of the More tab (menu type S), the others its first level
		File[] files = new File(root, "screens").listFiles((dir, name) -> name.endsWith(".xml"));
		Arrays.sort(files);
		for (File f : files) {
			Matcher title = Pattern.compile("<L t=\"h\" l=\"([^\"]*)\"").matcher(Files.readString(f.toPath()));
			if (title.find()) {
				String tree = f.getName().startsWith("RRBEH") ? "t1=\"BEH\" t2=\"BEH\" l1=\"Behaviours\" l2=\"Behaviour screens\""
						: "t1=\"000\" t2=\"000\" l1=\"\" l2=\"\"";
				xml.append("<N ").append(tree).append(" r=\"").append(f.getName().replace(".xml", "")).append("\" l=\"")
						.append(title.group(1)).append("\"/>");
			}
		}
		lastLogin = now;
		ex.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + session.jsessionId + "; Path=/");
		xml(ex, xml.append("</F>").toString());
	}

	/** RRCPW62 (the form of screen RRCPW61): the current password, then the new one twice. */
	private void changePassword(HttpExchange ex, Map<String, String> req) throws IOException {
		String next = decrypt(req.get("fldnewpassword"));
		if (!user.getProperty("password").equals(decrypt(req.get("fldoldpassword")))) {
			xml(ex, "<F><H t=\"1\"><L f=\"fldoldpassword\" l=\"The current password is not correct.\"/></H></F>");
		} else if (next == null || !next.equals(decrypt(req.get("fldconfirmpassword")))) {
			xml(ex, "<F><H t=\"1\"><L f=\"fldconfirmpassword\" l=\"The new passwords differ.\"/></H></F>");
		} else {
			user.setProperty("password", next);
			xml(ex, message("2", "Your password has been changed. Please log in again."));
		}
	}

	/**
	 * The screen file of the request id, each ${field} in it replaced with the request's value (its text when the app
	 * encrypted it); the mandatory inputs (m="Y") of the screen are remembered for the requests its buttons send.
	 */
	private void screen(HttpExchange ex, String id, Map<String, String> req, Session session) throws IOException {
		File file = new File(root, "screens/" + id + ".xml");
		if (!file.isFile()) {
			xml(ex, message("3", "The service " + id + " is not available."));
			return;
		}
		StringBuilder xml = new StringBuilder();
		Matcher m = Pattern.compile("\\$\\{(\\w+)\\}").matcher(Files.readString(file.toPath()));
		while (m.find()) {
			String value = req.getOrDefault(m.group(1), ""), plain = value.isEmpty() ? null : decrypt(value);
			m.appendReplacement(xml, Matcher.quoteReplacement(escape(plain != null ? plain : value)));
		}
		m.appendTail(xml);
		try {
			Element doc = DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new ByteArrayInputStream(xml.toString().getBytes(StandardCharsets.UTF_8))).getDocumentElement();
			Map<String, String> fields = new LinkedHashMap<>();
			NodeList inputs = doc.getElementsByTagName("I");
			for (int i = 0; i < inputs.getLength(); i++) {
				Element in = (Element) inputs.item(i);
				if ("Y".equalsIgnoreCase(in.getAttribute("m"))) fields.put(in.getAttribute("n"), in.getAttribute("l"));
			}
			NodeList buttons = doc.getElementsByTagName("B");
			for (int i = 0; i < buttons.getLength() && !fields.isEmpty(); i++) {
				session.forms.put(((Element) buttons.item(i)).getAttribute("r"), fields);
			}
		} catch (Exception e) {
			// a screen that is not well-formed is served as it is
		}
		xml(ex, xml.toString());
	}

	/**
	 * The branch locator (PARAM.VALUE.BRANCHLOCATOR): the branches and ATMs of branches.json whose name or address
	 * holds the asked branch name, or else those within the asked range (km) of the asked latitude/longitude,
	 * nearest first, in the JSON the app's BranchLocator reads: {"M":[0,"",{"e":[]}],"LV1":[.. 7: rows]}, a row
	 * [n, A|B, distance (none for a name search, which sends no position), name, address, "", "", {latitude,
	 * longitude, phones, services, ..}]; none found gives no rows.
	 */
	private void branches(HttpExchange ex, Map<String, String> req) throws IOException {
		String name = req.get(params.getProperty("PARAM.NAME.BRANCHNAME")), rows = "";
		double lat = 0, lon = 0, range = 0;
		try {
			lat = Double.parseDouble(req.getOrDefault(params.getProperty("PARAM.NAME.LATITUDE"), "0"));
			lon = Double.parseDouble(req.getOrDefault(params.getProperty("PARAM.NAME.LONGITUDE"), "0"));
			range = Double.parseDouble(req.getOrDefault(params.getProperty("PARAM.NAME.FLDRANGE"), "0"));
		} catch (NumberFormatException e) {
			// a missing or bad number finds nothing near
		}
		List<Object[]> found = new java.util.ArrayList<>();
		Matcher obj = Pattern.compile("\\{([^{}]*)\\}").matcher(Files.readString(new File(root, "branches.json").toPath()));
		while (obj.find()) {
			Map<String, String> b = new LinkedHashMap<>();
			Matcher kv = Pattern.compile("\"(\\w+)\"\\s*:\\s*(?:\"([^\"]*)\"|([-\\d.]+))").matcher(obj.group(1));
			while (kv.find()) b.put(kv.group(1), kv.group(2) != null ? kv.group(2) : kv.group(3));
			double bl = Double.parseDouble(b.get("latitude")), bo = Double.parseDouble(b.get("longitude"));
			double a = Math.pow(Math.sin(Math.toRadians(bl - lat) / 2), 2)
					+ Math.cos(Math.toRadians(lat)) * Math.cos(Math.toRadians(bl)) * Math.pow(Math.sin(Math.toRadians(bo - lon) / 2), 2);
			double km = 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
			boolean match = name != null ? !name.isBlank() && (b.get("name") + " " + b.get("address")).toLowerCase().contains(name.trim().toLowerCase()) : km <= range;
			if (match) found.add(new Object[] {km, b});
		}
		found.sort((x, y) -> Double.compare((Double) x[0], (Double) y[0]));
		for (Object[] f : found) {
			@SuppressWarnings("unchecked") Map<String, String> b = (Map<String, String>) f[1];
			StringBuilder details = new StringBuilder();
			b.forEach((k, v) -> details.append(details.length() == 0 ? "" : ",").append('"').append(k).append("\":\"").append(v).append('"'));
			rows += (rows.isEmpty() ? "" : ",") + "[" + (found.indexOf(f) + 1) + ",\"" + b.get("type") + "\",\""
					+ (name != null ? "" : String.format(java.util.Locale.ROOT, "%.1f Km", (Double) f[0])) + "\",\"" + b.get("name") + "\",\"" + b.get("address")
					+ "\",\"\",\"\",{" + details + "}]";
		}
		reply(ex, 200, "text/plain", ("{\"M\":[0,\"\",{\"e\":[]}],\"LV1\":[0,0,0,0,0,0,0,[" + rows + "]]}").getBytes(StandardCharsets.UTF_8));
	}

	private void page(HttpExchange ex) throws IOException {
		File file = new File(root, "static/" + ex.getRequestURI().getPath().substring("/B001/static/".length())).getCanonicalFile();
		if (!file.isFile() || !file.getPath().startsWith(new File(root, "static").getCanonicalPath())) {
			reply(ex, 404, "text/plain", "no page".getBytes(StandardCharsets.UTF_8));
		} else {
			reply(ex, 200, "text/html; charset=utf-8", Files.readAllBytes(file.toPath()));
		}
	}

	/** A PNG of the text in black on white, base64. */
	public static String captcha(String text) throws IOException {
		java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(90, 30, java.awt.image.BufferedImage.TYPE_INT_RGB);
		java.awt.Graphics2D g = image.createGraphics();
		g.setColor(java.awt.Color.WHITE);
		g.fillRect(0, 0, 90, 30);
		g.setColor(java.awt.Color.BLACK);
		g.setFont(new java.awt.Font(java.awt.Font.MONOSPACED, java.awt.Font.BOLD, 20));
		g.drawString(text, 9, 22);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		javax.imageio.ImageIO.write(image, "png", png);
		return Base64.getEncoder().encodeToString(png.toByteArray());
	}

	/** The password field's text: hex of the RSA (PKCS#1) cipher text; null when it does not decrypt. */
	private String decrypt(String hex) {
		try {
			Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			rsa.init(Cipher.DECRYPT_MODE, key);
			return new String(rsa.doFinal(HexFormat.of().parseHex(hex)), StandardCharsets.UTF_8);
		} catch (Exception e) {
			return null;
		}
	}

	/** A reply that only carries a header: t=2 a message after which the app logs off, t=3 an error. */
	static String message(String type, String text) {
		return "<F><H t=\"" + type + "\"><L l=\"" + escape(text) + "\"/></H></F>";
	}

	static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	static String token(int bytes) {
		byte[] b = new byte[bytes];
		new SecureRandom().nextBytes(b);
		return HexFormat.of().withUpperCase().formatHex(b);
	}

	private static String cookie(HttpExchange ex, String name, String otherwise) {
		for (String header : ex.getRequestHeaders().getOrDefault("Cookie", List.of())) {
			for (String c : header.split(";\\s*")) {
				if (c.startsWith(name + "=")) return c.substring(name.length() + 1);
			}
		}
		return otherwise;
	}

	private static void xml(HttpExchange ex, String xml) throws IOException {
		reply(ex, 200, "text/xml; charset=utf-8", xml.getBytes(StandardCharsets.UTF_8));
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
