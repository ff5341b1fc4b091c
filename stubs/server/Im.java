/*
 * IM side of the server stand-in (see StubServer): the app's own TCP protocol on port 8600, as
 * MainService, RealICQPtoPBox and FastStreamTransmitter write and read it.
 *
 * Frame: [type:1][total length:2][body]. Every frame but the key frame 0x01 has bytes 3.. coded with
 * im/common/BlowFish's chain (an 8-byte key per direction that moves on with every frame).
 * Strings are GB2312 with a 1-byte length (2 bytes where noted). Integers: the byte order is the
 * app's (ZxxkConvert); it is read off the client's first frame (its length field) and used for that
 * connection, little-endian unless the client shows otherwise. The key frame is 257 bytes long
 * (0x0101, the same in either order) and holds the key at bytes 8..15.
 */
package server;

import java.io.*;
import java.net.*;
import java.nio.charset.Charset;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import server.StubServer.User;

final class Im {
    static final Charset GB = Charset.forName("GB2312");
    private final StubServer s;
    private final ServerSocket ss;
    private final Map<String, Conn> online = new ConcurrentHashMap<>();
    private final Set<Conn> conns = ConcurrentHashMap.newKeySet();
    private final Map<Integer, Team> teams = new LinkedHashMap<>();   // guarded by s
    private int nextTeam = 1;
    private final Random random = new Random();

    static final class Team { int id; String caption, creator; final Set<String> members = new LinkedHashSet<>(); }

    Im(StubServer s, ServerSocket ss) {
        this.s = s;
        this.ss = ss;
        StubServer.daemon("stub-im-accept", () -> {
            while (!ss.isClosed()) {
                try {
                    Conn c = new Conn(ss.accept());
                    conns.add(c);
                    StubServer.daemon("stub-im", c);
                } catch (IOException e) { return; }
            }
        });
    }

    void stop() {
        StubServer.closeQuietly(ss);
        for (Conn c : conns) c.close();
    }

    void kick(String login, String reason) {
        Conn c = online.get(login);
        if (c != null) { c.send(new B(0x0A, c.le).raw(reason.getBytes(GB))); c.close(); }
    }

    void broadcastSystem() { for (Conn c : online.values()) sendSystem(c); }

    /** Sends the user the system messages they have not had yet (0x91 each). */
    private void sendSystem(Conn c) {
        List<String[]> msgs = new ArrayList<>();
        synchronized (s) { for (String[] m : s.sysMsgs) if (c.user.seenSys.add(m[0])) msgs.add(m); }
        for (String[] m : msgs) c.send(sysFrame(m, c.le));
    }

    /** One client connection. */
    final class Conn implements Runnable {
        final Socket sock;
        final byte[] kIn = new byte[8], kOut = new byte[8];
        boolean le = true, orderKnown;
        User user;

        Conn(Socket sock) { this.sock = sock; }

        /** Codes bytes 3.. with the outgoing key and writes the frame in one piece; the length field is set here. */
        synchronized void send(B frame) { send(frame.bytes()); }

        synchronized void send(byte[] plain) {
            byte[] f = plain.clone();
            put(f, 1, f.length, 2, le);
            if (f[0] != 1) code(kOut, f, true);
            try {
                OutputStream o = sock.getOutputStream();
                o.write(f);
                o.flush();
            } catch (IOException e) { close(); }
        }

        void close() { StubServer.closeQuietly(sock); }

        public void run() {
            try {
                random.nextBytes(kIn);
                System.arraycopy(kIn, 0, kOut, 0, 8);
                byte[] key = new byte[257];
                key[0] = 1; key[1] = 1; key[2] = 1;
                System.arraycopy(kIn, 0, key, 8, 8);
                synchronized (this) { sock.getOutputStream().write(key); }
                DataInputStream in = new DataInputStream(new BufferedInputStream(sock.getInputStream()));
                while (true) {
                    byte[] h = new byte[3];
                    in.readFully(h);
                    if (!orderKnown) { orderKnown = true; le = !(h[1] == 0 && h[2] != 0); }
                    int len = get(h, 1, 2, le);
                    if (len < 3) throw new IOException("bad frame length " + len);
                    byte[] f = Arrays.copyOf(h, len);
                    in.readFully(f, 3, len - 3);
                    code(kIn, f, false);
                    handle(this, f);
                }
            } catch (IOException | RuntimeException e) {
                // connection ends
            } finally {
                close();
                conns.remove(this);
                if (user != null && online.remove(user.login, this)) {
                    synchronized (s) { user.state = 0; user.leaveMsg = ""; }
                    tellState(user);
                }
            }
        }
    }

    // ---- packets from a client ----
    private void handle(Conn c, byte[] f) {
        int type = f[0] & 0xff;
        R r = new R(f, c.le);
        if (type == 0x02) { login(c, r); return; }
        User me = c.user;
        if (me == null) return;
        switch (type) {
            case 0x04 -> c.send(friendList(me, c.le));
            case 0x06 -> {                                            // [force:1][login = rest]
                r.u(1);
                User u = s.user(new String(f, r.i, f.length - r.i, GB));
                if (u != null) c.send(userInfo(u, c.le));
            }
            case 0x09 -> {                                            // [state:1][len1 leave message when 2]
                int st = r.u(1);
                synchronized (s) { me.state = st; me.leaveMsg = st == 2 && r.i < f.length ? r.s1() : ""; }
                tellState(me);
            }
            case 0x0D -> search(c, r);
            case 0x0F -> addFriend(c, r);
            case 0x10 -> answerFriend(c, r);
            case 0x1E -> c.send(new B(0x1E, c.le));
            case 0x20 -> c.send(new B(0x21, c.le));
            case 0x2E -> c.send(new B(0x2E, c.le).n(StubServer.IM_PORT, 2));
            case 0x3A -> {                                            // text: [len1 to][len1 from][id:4][time:8][len1 font][len2 text]
                String to = r.s1();
                r.s1();
                deliver(to, new B(0x3A, c.le).s1(to).s1(me.login).raw(Arrays.copyOfRange(f, r.i, f.length)).bytes());
            }
            case 0x3B -> {                                            // ack: [len1 original sender][len1 same][id:4]
                Conn to = online.get(r.s1());
                if (to != null) to.send(f);
            }
            case 0x72 -> createTeam(c, r);
            case 0x74 -> c.send(teamList(me, c.le));
            case 0x76 -> {
                Team t;
                synchronized (s) { t = teams.get(r.n(4)); }
                if (t != null && t.members.contains(me.login)) c.send(teamInfo(t, c.le));
            }
            case 0x82 -> teamMessage(c, r, f);
            case 0x90 -> {                                            // system messages, then what waited while offline
                sendSystem(c);
                List<byte[]> waiting;
                synchronized (s) { waiting = new ArrayList<>(me.pending); me.pending.clear(); }
                for (byte[] w : waiting) c.send(w);
            }
            default -> {
                // 0x31 and 0x3D..0x45 (listen info, file offer/answer/cancel/stop, stream 0x41-0x44, face):
                // [len1 peer login] first; sent on to that peer with the sender's login in its place.
                if (type == 0x31 || (type >= 0x3D && type <= 0x45)) {
                    String to = r.s1();
                    Conn dest = online.get(to);
                    if (dest != null) dest.send(new B(type, c.le).s1(me.login).raw(Arrays.copyOfRange(f, r.i, f.length)));
                }
                // 0x70 (branch list) and others: the app reads no answer
            }
        }
    }

    /** 0x02 [version:4][len1 login][len1 password md5][len1 device id][state:1] -> 0x03. */
    private void login(Conn c, R r) {
        r.n(4);
        String login = r.s1(), pwd = r.s1();
        r.s1();
        int state = r.i < r.f.length ? r.u(1) : 1;
        User u = s.auth(login, pwd);
        if (u == null) { c.send(new B(0x03, c.le).b(4)); return; }   // rtAuthorizationError
        Conn old = online.put(u.login, c);
        if (old != null && old != c) { old.send(new B(0x0A, old.le).raw("您的帐号在别处登录".getBytes(GB))); old.close(); }
        c.user = u;
        B b = new B(0x03, c.le).b(0);
        synchronized (s) {
            u.state = state;
            b.s1("http://im.service.example/HeadImage").s1("http://im.service.example/TeamFaces")
                    .raw(new byte[]{127, 0, 0, 1}).n(StubServer.HTTP_PORT, 2).s1(u.login)
                    .s1("http://cv3.portal.example/User/Jump.aspx?UserID=" + u.id + "&Sn=" + u.sn())
                    .s1("http://cv3.portal.example/User/Logout.aspx").s1("http://cv3.portal.example/1.htm")
                    .s1("http://cv3.portal.example/").s1("门户").s1("门户").b(0).s1("1").b(0)
                    .s1("" + u.point).s1("" + u.money);
        }
        c.send(b);
    }

    /** 0x05 [count:2][offset:2][size:2][records, '\n' between fields]; the user is in their own list. */
    private byte[] friendList(User me, boolean le) {
        StringBuilder t = new StringBuilder();
        List<User> list = new ArrayList<>();
        synchronized (s) {
            list.add(me);
            for (String f : me.friends) if (s.user(f) != null && !f.equals(me.login)) list.add(s.user(f));
            for (User u : list) {
                int st = shownState(u, me);
                t.append(u.login).append('\n').append(st).append('\n').append(st == 2 ? u.leaveMsg : "").append('\n')
                        .append(u.display).append('\n').append(u.phone).append('\n').append("").append('\n').append(u.email).append('\n');
                if (st != 0) {
                    Conn c = online.get(u.login);
                    t.append(u.watchword).append("\n0\n").append(u.headHash).append("\nNONE\nNONE\nNONE\n0\n0\n")
                            .append(c == null ? "0.0.0.0" : c.sock.getInetAddress().getHostAddress()).append('\n')
                            .append(c == null ? 0 : c.sock.getPort()).append('\n').append(0).append('\n');
                }
                t.append("0\n");                                    // branch id
            }
        }
        return new B(0x05, le).n(list.size(), 2).n(0, 2).n(list.size(), 2).raw(t.toString().getBytes(GB)).bytes();
    }

    /** What others see: hidden (3) shows as offline. */
    private int shownState(User u, User viewer) {
        if (!online.containsKey(u.login)) return 0;
        return u.state == 3 && u != viewer ? 0 : u.state;
    }

    /** 0x07 user information. */
    private byte[] userInfo(User u, boolean le) {
        Conn c = online.get(u.login);
        byte[] ip = c == null ? new byte[4] : c.sock.getInetAddress().getAddress();
        synchronized (s) {
            return new B(0x07, le).s1(u.login).s1(u.display).s1(u.watchword).s1("").s1(u.headHash).b(0).b(0).b(0)
                    .raw(ip).n(c == null ? 0 : c.sock.getPort(), 2).s1(u.phone).s1("").s1(u.email).n(0, 8).bytes();
        }
    }

    /** 0x08 [len1 login][state:1][len1 leave message when 2] to everyone online who has the user in their list. */
    private void tellState(User u) {
        for (Conn c : online.values()) {
            User v = c.user;
            boolean listed;
            int st;
            String leave;
            synchronized (s) { listed = v == u || v.friends.contains(u.login); st = shownState(u, v); leave = u.leaveMsg; }
            if (!listed) continue;
            B b = new B(0x08, c.le).s1(u.login).b(st);
            if (st == 2) b.s1(leave);
            c.send(b);
        }
    }

    /** 0x0D [type:1 (0 online, 1 login, 2 display name)][len1 key][page:4 from 0][match:1 (0 exact, 1 like)][sex:1 (2 any)] -> 0x0E. */
    private void search(Conn c, R r) {
        int type = r.u(1);
        String key = r.s1().trim().toLowerCase();
        int page = Math.max(0, r.n(4)), match = r.u(1), sex = r.u(1);
        List<User> found = new ArrayList<>();
        StringBuilder t = new StringBuilder();
        synchronized (s) {
            for (User u : s.users.values()) {
                if (u == c.user) continue;
                String v = (type == 2 ? u.display : u.login).toLowerCase();
                boolean hit = type == 0 ? shownState(u, c.user) != 0 && (key.isEmpty() || v.contains(key))
                        : match == 0 ? v.equals(key) : v.contains(key);
                if (hit && (sex == 2 || u.sex == sex)) found.add(u);
            }
            for (int i = page * 10; i < Math.min(found.size(), page * 10 + 10); i++) {
                User u = found.get(i);
                t.append(u.login).append('\n').append(u.sex).append('\n').append(u.display).append('\n')
                        .append(u.watchword).append('\n').append(shownState(u, c.user)).append('\n');
            }
        }
        c.send(new B(0x0E, c.le).n(found.size(), 4).n((found.size() + 9) / 10, 4).n(page, 4).raw(t.toString().getBytes(GB)));
    }

    /** 0x0F [len1 target][len1 tag][force:1]: sent on to the target as 0x0F [len1 requester][len1 tag]. */
    private void addFriend(Conn c, R r) {
        String target = r.s1(), tag = r.s1();
        User me = c.user, t = s.user(target);
        if (t == null || t == me) { c.send(new B(0x10, c.le).s1(target).b(0).s1(t == null ? "用户不存在" : "不能添加自己")); return; }
        boolean already;
        synchronized (s) { already = me.friends.contains(target) && t.friends.contains(me.login); }
        if (already) { c.send(new B(0x10, c.le).s1(target).b(1).s1(tag)); return; }
        deliver(target, new B(0x0F, true).s1(me.login).s1(tag).bytes());
    }

    /** 0x10 [len1 requester][accepted:1][len1 tag]: both become friends when accepted; the requester gets 0x10 [len1 answerer]... */
    private void answerFriend(Conn c, R r) {
        String requester = r.s1();
        boolean yes = r.u(1) == 1;
        String tag = r.s1();
        User me = c.user, q = s.user(requester);
        if (q == null) return;
        if (yes) synchronized (s) { me.friends.add(q.login); q.friends.add(me.login); }
        deliver(requester, new B(0x10, true).s1(me.login).b(yes ? 1 : 0).s1(tag).bytes());
        if (yes) c.send(friendList(me, c.le));
    }

    /** To the user if online, else kept until they next ask for system messages (0x90). */
    private void deliver(String login, byte[] frame) {
        Conn c = online.get(login);
        if (c != null) { c.send(frame); return; }
        synchronized (s) { User u = s.user(login); if (u != null) u.pending.add(frame); }
    }

    // ---- teams ----
    /** 0x72 [len1 caption][len2 member logins, '\n' between] -> 0x73 [result:1 (0 ok)][teamID:4]; members online get a new 0x75. */
    private void createTeam(Conn c, R r) {
        String caption = r.s1();
        String members = r.i + 2 <= r.f.length ? r.s2() : "";
        Team t = new Team();
        synchronized (s) {
            if (caption.isBlank()) { c.send(new B(0x73, c.le).b(1).n(0, 4)); return; }
            t.id = nextTeam++;
            t.caption = caption;
            t.creator = c.user.login;
            t.members.add(c.user.login);
            for (String m : members.split("[\n,]")) if (s.user(m.trim()) != null) t.members.add(m.trim());
            teams.put(t.id, t);
        }
        c.send(new B(0x73, c.le).b(0).n(t.id, 4));
        for (String m : t.members) { Conn mc = online.get(m); if (mc != null) mc.send(teamList(mc.user, mc.le)); }
    }

    /** 0x75 [count:2][teamID:4 ...]. */
    private byte[] teamList(User u, boolean le) {
        List<Integer> ids = new ArrayList<>();
        synchronized (s) { for (Team t : teams.values()) if (t.members.contains(u.login)) ids.add(t.id); }
        B b = new B(0x75, le).n(ids.size(), 2);
        for (int id : ids) b.n(id, 4);
        return b.bytes();
    }

    /** 0x77 [teamID:4][len1 caption][validate:1][temp:1][len1 callboard][len1 intro][len1 creator][len2 managers][members, '\n' between]. */
    private byte[] teamInfo(Team t, boolean le) {
        synchronized (s) {
            return new B(0x77, le).n(t.id, 4).s1(t.caption).b(0).b(0).s1("").s1("").s1(t.creator).s2(t.creator)
                    .raw(String.join("\n", t.members).getBytes(GB)).bytes();
        }
    }

    /** 0x82 [teamID:4][id:4][time:8][len1 font][len2 text] -> to each other member with the sender after the team id. */
    private void teamMessage(Conn c, R r, byte[] f) {
        int id = r.n(4);
        List<String> to = new ArrayList<>();
        synchronized (s) {
            Team t = teams.get(id);
            if (t == null || !t.members.contains(c.user.login)) return;
            to.addAll(t.members);
        }
        byte[] out = new B(0x82, c.le).raw(Arrays.copyOfRange(f, 3, 7)).s1(c.user.login).raw(Arrays.copyOfRange(f, 7, f.length)).bytes();
        for (String m : to) if (!m.equals(c.user.login)) deliver(m, out);
    }

    /** 0x91 [id:4][type:1][autoOpen:1][pos:1][left:2][top:2][w:2][h:2][delay:2][autoClose:2 (0 = keep)][maxShow:1][len1 title][len2 content][len2 url]. */
    private static byte[] sysFrame(String[] m, boolean le) {
        return new B(0x91, le).n(Integer.parseInt(m[0]), 4).b(Integer.parseInt(m[1])).b(0).b(0).n(0, 2).n(0, 2)
                .n(300, 2).n(200, 2).n(0, 2).n(Integer.parseInt(m[5]), 2).b(1).s1(m[2]).s2(m[3]).s2(m[4]).bytes();
    }

    // ---- bytes ----
    /** BlowFish (im/common) from the server's side: decode what the client coded, code what it decodes. */
    static void code(byte[] key, byte[] f, boolean encode) {
        int n = f.length - 3;
        if (n <= 0) return;
        byte[] next = key.clone();
        if (!encode) for (int i = n - 1; i >= 0; i--) f[3 + i] ^= (i > 0 ? f[2 + i] : 0) ^ key[i % 8];
        for (int i = 0; i < n; i++) {
            int sum = (next[i % 8] & 0xff) + (f[3 + i] & 0xff);
            next[i % 8] = (byte) (sum <= 255 ? sum : sum - 255);
        }
        if (encode) for (int i = 0; i < n; i++) f[3 + i] ^= (i > 0 ? f[2 + i] : 0) ^ key[i % 8];
        System.arraycopy(next, 0, key, 0, 8);
    }

    static void put(byte[] f, int at, long v, int n, boolean le) {
        for (int i = 0; i < n; i++) f[at + (le ? i : n - 1 - i)] = (byte) (v >>> (8 * i));
    }

    static int get(byte[] f, int at, int n, boolean le) {
        long v = 0;
        for (int i = 0; i < n; i++) v |= (long) (f[at + (le ? i : n - 1 - i)] & 0xff) << (8 * i);
        return (int) v;
    }

    /** Builds a frame: type, room for the length, then the fields. */
    static final class B {
        private final ByteArrayOutputStream o = new ByteArrayOutputStream();
        private final boolean le;
        B(int type, boolean le) { this.le = le; o.write(type); o.write(0); o.write(0); }
        B b(int v) { o.write(v); return this; }
        B n(long v, int n) { byte[] x = new byte[n]; put(x, 0, v, n, le); return raw(x); }
        B raw(byte[] x) { o.write(x, 0, x.length); return this; }
        B s1(String v) { byte[] x = v.getBytes(GB); return b(Math.min(x.length, 255)).raw(Arrays.copyOf(x, Math.min(x.length, 255))); }
        B s2(String v) { byte[] x = v.getBytes(GB); return n(x.length, 2).raw(x); }
        byte[] bytes() { byte[] f = o.toByteArray(); put(f, 1, f.length, 2, le); return f; }
    }

    /** Reads fields of a received frame from byte 3 on. */
    static final class R {
        final byte[] f;
        final boolean le;
        int i = 3;
        R(byte[] f, boolean le) { this.f = f; this.le = le; }
        int u(int n) { int v = get(f, i, n, le); i += n; return v; }
        int n(int n) { return u(n); }
        String s1() { int len = u(1); String v = new String(f, i, len, GB); i += len; return v; }
        String s2() { int len = u(2); String v = new String(f, i, len, GB); i += len; return v; }
    }
}
