/*
 * Server stand-in for the app (com.callalio.enet2). It does the work of the servers that the
 * app talks to and that can't be had, from its own state, on 127.0.0.1 only:
 *  - HTTP on port 80 for every *.example host the code names (resources, articles, question bank,
 *    questions and answers, registration, version check, uploads, pictures, downloads), and on
 *    port 1524 for MainAty's points URL (file.service.example:1524). See Web.java.
 *  - The login socket server.example:11111 that Login (through enet/modle/WinSocket) uses.
 *  - The IM server on port 8600 (MainService connects to im-server.example). See Im.java.
 * The host names reach it through stubs/hosts (-Djdk.net.hosts.file=stubs/hosts).
 * The catalogue (classes, resources, articles, bank questions, settings) is loaded from data files
 * in stubs/server/data; users, questions, answers, uploads, teams and messages live in memory.
 *
 * Start: java -cp target/classes server.StubServer [dataDir]   (tests: StubServer.start() ... stop())
 */
package server;

import java.io.*;
import java.net.*;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.regex.*;
import java.util.zip.*;

public final class StubServer {
    public static final String HOST = "127.0.0.1";
    public static final int HTTP_PORT = 80, POINTS_PORT = 1524, LOGIN_PORT = 11111, IM_PORT = 8600;

    // ---- state (guarded by this) ----
    final Properties conf = new Properties();
    final Map<String, User> users = new LinkedHashMap<>();
    final List<Cls> classes = new ArrayList<>();
    final List<Soft> softs = new ArrayList<>();
    final List<Article> articles = new ArrayList<>();
    final List<BankQues> bank = new ArrayList<>();
    final List<Ask> asks = new ArrayList<>();
    final List<String[]> sysMsgs = new ArrayList<>();      // {id, type, title, content, url}
    final List<String[]> askMsgs = new ArrayList<>();      // question messages: {id, userId, questionId, content, time, read 0|1}
    int nextAskMsgId = 1;
    final Map<String, byte[]> files = new HashMap<>();       // served files by path (no leading '/')
    int nextUserId = 10001, nextSoftId = 6001, nextAskId = 1, nextAnswerId = 1, nextSysId = 1;

    private volatile Web web;
    private volatile Im im;
    private ServerSocket loginSocket;
    private final Set<Socket> loginClients = Collections.synchronizedSet(new HashSet<>());

    // ---- records ----
    /** A registered user (fields readable by tests). */
    public static final class User {
        public int id, point, advPoint, money, state;        // state: IM login state (0 offline, 1 online, 2 leave, 3 hidden)
        public String login, display;
        public final Set<String> friends = new LinkedHashSet<>();
        int sex = 2;
        String md5, phone = "", email = "", watchword = "", regDate, leaveMsg = "", headHash = "";
        final List<byte[]> pending = new ArrayList<>();      // IM frames kept for an offline user
        final Set<String> seenSys = new HashSet<>();         // system message ids already sent
        /** The PasswordSN that the login socket and the IM login hand out. */
        public String sn() { return md5(id + ":" + md5).substring(0, 16).toUpperCase(); }
    }
    static final class Cls { String kind, name; int id, parent, channel; }
    static final class Soft {
        int id, classId, hits, uploaderId; String title, ext, type, date, brief; byte[] data;
        String fileName() { return title + "." + ext; }
    }
    static final class Article { int id, classId, hits; String title, time, intro, content; }
    static final class BankQues { int id, bankId, typeId, diff; String typeName, title, time, body, answer, parse; }
    static final class Ask {         // a question asked by a user
        int id, userId, bankId, quesId, reward, state = 1; String userName, content, time, audio = "";
        final List<String> images = new ArrayList<>(), complaints = new ArrayList<>();
        final List<Answer> answers = new ArrayList<>();
        final List<String[]> supps = new ArrayList<>();      // supplements: {content, imgpath, audiopath}
    }
    static final class Answer {
        int id, userId, satisfaction; String userName, content, time, audio = "", grade = "";
        final List<String> images = new ArrayList<>();
        final List<String[]> chase = new ArrayList<>();      // {content, time, classId, imgpath, audiopath}
    }

    // ---- start / stop ----
    public static StubServer start() throws IOException { return start(null); }

    /** Loads the catalogue from dataDir (null: stubs/server/data found from the working directory) and binds all ports. */
    public static StubServer start(String dataDir) throws IOException {
        StubServer s = new StubServer();
        s.load(findData(dataDir));
        try {
            s.loginSocket = listen(LOGIN_PORT);
            daemon("stub-login-accept", s::acceptLogins);
            s.im = new Im(s, listen(IM_PORT));
            s.web = new Web(s);
        } catch (IOException e) {
            s.stop();
            throw e;
        }
        return s;
    }

    /** Closes every port and connection; the threads end with them. The ports are free again on return. */
    public void stop() {
        synchronized (loginClients) {       // not the state lock: a request in progress may hold that
            if (web != null) web.stop();
            if (im != null) im.stop();
            closeQuietly(loginSocket);
            for (Socket c : loginClients) closeQuietly(c);
            web = null; im = null; loginSocket = null;
        }
    }

    public static void main(String[] args) throws Exception {
        StubServer s = start(args.length > 0 ? args[0] : null);
        System.out.println("StubServer listening on " + HOST + ": http " + HTTP_PORT + "/" + POINTS_PORT
                + ", login " + LOGIN_PORT + ", im " + IM_PORT + " (Ctrl-C stops)");
        Runtime.getRuntime().addShutdownHook(new Thread(s::stop));
        Thread.currentThread().join();
    }

    // ---- API for tests (the app itself goes through HTTP, the login socket and IM) ----
    /** Registers a user as MobileClientReg.aspx does; returns null when the name is taken or invalid. */
    public synchronized User register(String login, String password) {
        return register(login, password, "", "") instanceof User u ? u : null;
    }
    public synchronized User user(String login) { return users.get(login); }
    /** Adds a free txt resource to the catalogue under a class, as an upload by someone else would. */
    public synchronized void addSoft(int classId, String title, String brief) throws IOException {
        Soft f = new Soft();
        f.id = nextSoftId++; f.classId = classId; f.title = title; f.ext = "txt"; f.type = "f";
        f.date = now("yyyy-MM-dd"); f.brief = brief; f.data = makeFile(f);
        softs.add(f);
    }
    /** Adds a system message and sends it to every user online (IM 0x91). type 0 broadcast, 1 advertisement;
     * autoClose 0 keeps it (a notice), else the app shows it for that time (a toast). */
    public void systemMessage(int type, String title, String content, String url, int autoClose) {
        synchronized (this) { sysMsgs.add(new String[]{"" + nextSysId++, "" + type, title, content, url, "" + autoClose}); }
        if (im != null) im.broadcastSystem();
    }
    /** Ends a user's IM session with a kick packet (0x0A) carrying the reason. */
    public void kick(String login, String reason) { if (im != null) im.kick(login, reason); }
    /** Sets a user's head image, as another client would: served under HeadImage/md5(login)/hash.jpg; 0x07 names its hash. */
    public synchronized void setHeadImage(String login, byte[] jpg) {
        User u = users.get(login);
        u.headHash = md5(new String(jpg, StandardCharsets.ISO_8859_1));
        files.put("HeadImage/" + md5(login) + "/" + u.headHash + ".jpg", jpg);
    }

    // ---- users ----
    /** Returns the new User, or an error text. */
    synchronized Object register(String login, String password, String phone, String email) {
        login = login == null ? "" : login.trim();
        if (login.length() < 3 || login.length() > 32 || login.contains("@@@") || login.contains("\n"))
            return "用户名长度应为3到32个字符";
        if (password == null || password.length() < 6 || password.length() > 32) return "密码长度应为6到32位";
        if (users.containsKey(login)) return "用户名已存在";
        User u = new User();
        u.id = nextUserId++;
        u.login = u.display = login;
        u.md5 = md5(password);
        u.phone = phone == null ? "" : phone;
        u.email = email == null ? "" : email;
        u.point = intConf("newUser.point", 0);
        u.advPoint = intConf("newUser.advPoint", 0);
        u.money = intConf("newUser.money", 0);
        u.regDate = now("yyyy-MM-dd HH:mm:ss");
        users.put(login, u);
        return u;
    }

    /** The user whose password MD5 (hex, any case) matches, else null. */
    synchronized User auth(String login, String pwdMd5) {
        User u = login == null ? null : users.get(login.trim());
        return u != null && pwdMd5 != null && u.md5.equalsIgnoreCase(pwdMd5.trim()) ? u : null;
    }

    synchronized User userById(String id) {
        for (User u : users.values()) if (String.valueOf(u.id).equals(id == null ? "" : id.trim())) return u;
        return null;
    }

    // ---- login socket (server.example:11111) ----
    // Text lines. "801" is answered "801"; "1@@@ip@@@user@@@md5(password)" is answered with
    // id@@@login@@@display@@@phone@@@point@@@advPoint@@@role@@@money@@@email@@@regDate@@@passwordSN,
    // or "111" when the name or password is wrong. Each answer ends with "\r\n". A message may also
    // come without a line end: what is read when no more bytes wait counts as one message. Text is
    // UTF-8, or GBK when the bytes are no UTF-8; the answer goes back in the same charset.
    private void acceptLogins() {
        ServerSocket ss = loginSocket;
        while (ss != null && !ss.isClosed()) {
            try {
                Socket c = ss.accept();
                loginClients.add(c);
                daemon("stub-login", () -> serveLogin(c));
            } catch (IOException e) { return; }
        }
    }

    private void serveLogin(Socket c) {
        try (c) {
            InputStream in = c.getInputStream();
            OutputStream out = c.getOutputStream();
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] b = new byte[4096];
            for (int n; (n = in.read(b)) > 0; ) {
                buf.write(b, 0, n);
                byte[] all = buf.toByteArray();
                int cut = all.length - 1;
                while (cut >= 0 && all[cut] != '\n') cut--;
                if (cut < 0 && in.available() > 0) continue;
                int end = cut < 0 ? all.length : cut, rest = cut < 0 ? all.length : cut + 1;
                buf.reset();
                buf.write(all, rest, all.length - rest);
                for (int from = 0; from < end; ) {
                    int nl = from;
                    while (nl < end && all[nl] != '\n') nl++;
                    byte[] line = Arrays.copyOfRange(all, from, nl);
                    from = nl + 1;
                    Charset cs = isUtf8(line) ? StandardCharsets.UTF_8 : Charset.forName("GBK");
                    String msg = new String(line, cs).trim();
                    if (msg.isEmpty()) continue;
                    out.write((loginAnswer(msg) + "\r\n").getBytes(cs));
                    out.flush();
                }
            }
        } catch (IOException ignored) {
        } finally { loginClients.remove(c); }
    }

    private static boolean isUtf8(byte[] b) {
        try { StandardCharsets.UTF_8.newDecoder().decode(java.nio.ByteBuffer.wrap(b)); return true; }
        catch (java.nio.charset.CharacterCodingException e) { return false; }
    }

    synchronized String loginAnswer(String msg) {
        if (msg.equals("801")) return "801";
        String[] p = msg.split("@@@", -1);
        if (p.length < 4 || !p[0].equals("1")) return "112";
        User u = auth(p[2], p[3]);
        if (u == null) return "111";
        return String.join("@@@", "" + u.id, u.login, u.display, u.phone, "" + u.point, "" + u.advPoint,
                "1", "" + u.money, u.email, u.regDate, u.sn());
    }

    // ---- catalogue ----
    private void load(Path dir) throws IOException {
        try (Reader r = Files.newBufferedReader(dir.resolve("server.properties"), StandardCharsets.UTF_8)) { conf.load(r); }
        for (String[] f : rows(dir, "classes.txt", 5)) {
            Cls c = new Cls();
            c.kind = f[0]; c.id = Integer.parseInt(f[1]); c.parent = Integer.parseInt(f[2]);
            c.channel = Integer.parseInt(f[3]); c.name = f[4];
            classes.add(c);
        }
        for (String[] f : rows(dir, "softs.txt", 8)) {
            Soft s = new Soft();
            s.id = Integer.parseInt(f[0]); s.classId = Integer.parseInt(f[1]); s.title = f[2]; s.ext = f[3];
            s.type = f[4]; s.hits = Integer.parseInt(f[5]); s.date = f[6]; s.brief = f[7];
            s.data = makeFile(s);
            softs.add(s);
        }
        for (String[] f : rows(dir, "articles.txt", 7)) {
            Article a = new Article();
            a.id = Integer.parseInt(f[0]); a.classId = Integer.parseInt(f[1]); a.title = f[2]; a.time = f[3];
            a.hits = Integer.parseInt(f[4]); a.intro = f[5]; a.content = f[6];
            articles.add(a);
            Matcher m = Pattern.compile("\\{%upimagedir%\\}([^\"]+)").matcher(a.content);
            while (m.find()) files.put(m.group(1), GIF);
        }
        for (String[] f : rows(dir, "questions.txt", 10)) {
            BankQues q = new BankQues();
            q.id = Integer.parseInt(f[0]); q.bankId = Integer.parseInt(f[1]); q.typeId = Integer.parseInt(f[2]);
            q.typeName = f[3]; q.diff = Integer.parseInt(f[4]); q.title = f[5]; q.time = f[6];
            q.body = f[7]; q.answer = f[8]; q.parse = f[9];
            bank.add(q);
            Matcher m = Pattern.compile("src=\"([^\"]+)\"").matcher(q.body + q.answer + q.parse);
            while (m.find()) files.put(m.group(1), GIF);
        }
        for (int i = 1; conf.containsKey("banner." + i); i++)
            files.put(URI.create(conf.getProperty("banner." + i)).getPath().substring(1), GIF);
        for (int i = 1; conf.containsKey("sysmsg." + i + ".title"); i++)
            sysMsgs.add(new String[]{"" + nextSysId++, conf.getProperty("sysmsg." + i + ".type", "0"),
                    conf.getProperty("sysmsg." + i + ".title"), conf.getProperty("sysmsg." + i + ".content", ""),
                    conf.getProperty("sysmsg." + i + ".url", ""), conf.getProperty("sysmsg." + i + ".autoclose", "0")});
        String ver = conf.getProperty("version", "1.0");
        files.put("enetandroid" + ver + ".apk", zip(Map.of("AndroidManifest.txt", "门户 " + ver)));
    }

    private static List<String[]> rows(Path dir, String name, int cols) throws IOException {
        List<String[]> out = new ArrayList<>();
        for (String line : Files.readAllLines(dir.resolve(name), StandardCharsets.UTF_8)) {
            if (line.isBlank() || line.startsWith("#")) continue;
            String[] f = line.split("\\|", -1);
            if (f.length != cols) throw new IOException(name + ": expected " + cols + " fields: " + line);
            out.add(f);
        }
        return out;
    }

    /** The downloadable file of a catalogue resource: a text file, or a zip holding one. */
    private static byte[] makeFile(Soft s) throws IOException {
        String text = s.title + "\r\n\r\n" + s.brief + "\r\n";
        if (s.ext.equals("zip")) return zip(Map.of(s.title + ".txt", text, "readme.txt", "门户资源 " + s.id));
        return text.getBytes(StandardCharsets.UTF_8);
    }

    static byte[] zip(Map<String, String> entries) throws IOException {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        try (ZipOutputStream z = new ZipOutputStream(bo, Charset.forName("GB2312"))) {   // names as the app reads them (DecompressionRa: GB2312)
            for (Map.Entry<String, String> e : new TreeMap<>(entries).entrySet()) {
                z.putNextEntry(new ZipEntry(e.getKey()));
                z.write(e.getValue().getBytes(StandardCharsets.UTF_8));
                z.closeEntry();
            }
        }
        return bo.toByteArray();
    }

    private static Path findData(String dataDir) throws IOException {
        if (dataDir == null) dataDir = System.getProperty("stub.data");
        if (dataDir != null) return Paths.get(dataDir);
        for (Path p = Paths.get("").toAbsolutePath(); p != null; p = p.getParent()) {
            Path d = p.resolve("stubs/server/data");
            if (Files.isRegularFile(d.resolve("server.properties"))) return d;
        }
        throw new FileNotFoundException("stubs/server/data not found from " + Paths.get("").toAbsolutePath());
    }

    // ---- helpers ----
    /** A 1x1 GIF: every picture the catalogue names is made from it. */
    static final byte[] GIF = Base64.getDecoder().decode("R0lGODlhAQABAIAAAP///wAAACH5BAEAAAAALAAAAAABAAEAAAICRAEAOw==");

    int intConf(String key, int def) {
        try { return Integer.parseInt(conf.getProperty(key, "" + def).trim()); } catch (NumberFormatException e) { return def; }
    }

    static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)))
                sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) { throw new IllegalStateException(e); }
    }

    static String now(String pattern) { return new SimpleDateFormat(pattern).format(new Date()); }

    static ServerSocket listen(int port) throws IOException {
        ServerSocket ss = new ServerSocket();
        ss.setReuseAddress(true);
        ss.bind(new InetSocketAddress(InetAddress.getByName(HOST), port), 50);
        return ss;
    }

    static Thread daemon(String name, Runnable r) {
        Thread t = new Thread(r, name);
        t.setDaemon(true);
        t.start();
        return t;
    }

    static void closeQuietly(Closeable c) {
        try { if (c != null) c.close(); } catch (IOException ignored) { }
    }
}
