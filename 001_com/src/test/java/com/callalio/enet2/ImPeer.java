/*
 * Acts as a second IM user that speaks the raw frame protocol over a socket, and holds the static
 * helpers the IM tests share for starting StubServer and MainService. The constructor reads the
 * server's first frame for an 8-byte key and then logs in. From then on each send and read ciphers
 * the payload and moves that direction's key forward, so frames must be handled in exactly the
 * order the server sends and expects them. The n, s1 and frame helpers build and parse
 * little-endian numbers, GB2312 strings with a one-byte length and frames with a 3-byte header.
 */
package com.callalio.enet2;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import com.callalio.im.base.EnumType;
import com.callalio.im.common.FileUtil;
import com.callalio.testutil.AppTestSupport;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.Closeable;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.math.BigInteger;
import java.net.Socket;
import java.security.MessageDigest;
import java.util.Arrays;

import server.StubServer;

/** The other user in IM tests: a bare client of the stand-in's IM port (frames, key, cipher, little-endian). */
final class ImPeer implements Closeable {
    final String login;
    private final Socket socket;
    private final DataInputStream in;
    private final OutputStream out;
    /**
     * These are the rolling keys for each direction: both start from the same 8 bytes, then change
     * separately with the payloads they carry.
     */
    private final byte[] kIn = new byte[8], kOut = new byte[8];

    ImPeer(String login, String password) throws Exception {
        this.login = login;
        socket = new Socket("127.0.0.1", 8600);
        // The 15-second read timeout is what ends an await whose frame never comes, by making the
        // blocked read throw.
        socket.setSoTimeout(15000);
        in = new DataInputStream(socket.getInputStream());
        out = socket.getOutputStream();
        byte[] key = read();
        // Bytes 8 to 15 of the server's first frame seed both keys.
        System.arraycopy(key, 8, kIn, 0, 8);
        System.arraycopy(key, 8, kOut, 0, 8);
        send(frame(0x02, new byte[]{1, 0, (byte) 214, 0}, s1(login), s1(md5(password)), s1("peer"), new byte[]{1}));
        // A non-zero first payload byte in the login answer means the login was refused.
        if (await(0x03)[3] != 0) throw new IOException("login refused");
    }

    /** The stand-in, an SD card (whose path Login takes from FileUtil.getSDPath) and the login flag. */
    static StubServer startServer() throws Exception {
        StubServer server = AppTestSupport.startServer();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        FileUtil.getSDPath();
        RuntimeEnvironment.getApplication().getSharedPreferences("SETTINGInfos", Context.MODE_PRIVATE).edit().putBoolean("is_login", true).commit();
        return server;
    }

    /** Starts MainService for the user (password secret1) as Login does, and keeps it where MainTabActivity's connection does. */
    static ServiceController<MainService> startApp(String user) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainService.class);
        intent.putExtra("userName", user);
        // The password is always the MD5 of secret1 whatever the user, so only users registered
        // with secret1 can be started here.
        intent.putExtra("password", md5("secret1"));
        intent.putExtra("userstate", EnumType.RealICQLoginState.stOnline);
        ServiceController<MainService> controller = Robolectric.buildService(MainService.class, intent).create().startCommand(0, 0);
        MainService service = controller.get();
        Field f = MainTabActivity.class.getDeclaredField("mainService");
        f.setAccessible(true);
        f.set(null, service);
        AppTestSupport.waitFor(20000, () -> service.ready);
        return controller;
    }

    static String md5(String s) throws Exception {
        // Gives 32 lowercase hex digits, zero-padded so a digest with a leading zero byte keeps
        // its width.
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))));
    }

    static byte[] s1(String s) throws Exception {
        byte[] b = s.getBytes("GB2312");
        byte[] r = new byte[b.length + 1];
        // The prefix is one byte holding the GB2312 byte count, so alice becomes 6 bytes starting
        // with 5.
        r[0] = (byte) b.length;
        System.arraycopy(b, 0, r, 1, b.length);
        return r;
    }

    static byte[] n(long v, int n) {
        byte[] b = new byte[n];
        // Writes little-endian, so n(1500, 4) gives 0xDC, 0x05, 0, 0.
        for (int i = 0; i < n; i++) b[i] = (byte) (v >>> (8 * i));
        return b;
    }

    static int n(byte[] f, int at, int n) {
        int v = 0;
        for (int i = 0; i < n; i++) v |= (f[at + i] & 0xff) << (8 * i);
        return v;
    }

    static byte[] frame(int type, byte[]... parts) {
        int len = 3;
        for (byte[] p : parts) len += p.length;
        byte[] f = new byte[len];
        f[0] = (byte) type;
        // The length counts the 3-byte header as well and is stored low byte first.
        f[1] = (byte) len;
        f[2] = (byte) (len >> 8);
        int at = 3;
        for (byte[] p : parts) { System.arraycopy(p, 0, f, at, p.length); at += p.length; }
        return f;
    }

    /** A text message as RealICQPtoPBox writes it. */
    void sendText(String to, String text) throws Exception {
        byte[] t = text.getBytes("GB2312");
        send(frame(0x3A, s1(to), s1(login), n(1234, 4), n(Double.doubleToLongBits(45000.5), 8), s1("宋体"), n(t.length, 2), t));
    }

    /** A team message as the chat screen writes it (0x82: team id, message id, time, font, text). */
    void sendTeamText(int team, String text) throws Exception {
        byte[] t = text.getBytes("GB2312");
        send(frame(0x82, n(team, 4), n(7, 4), n(Double.doubleToLongBits(45000.5), 8), s1("宋体"), n(t.length, 2), t));
    }

    synchronized void send(byte[] plain) throws IOException {
        byte[] f = plain.clone();
        byte[] next = kOut.clone();
        for (int i = 3; i < f.length; i++) {
            // The next key is the old key plus each plaintext byte in its slot, wrapping by 255
            // rather than 256, so 200 plus 100 gives 45.
            int j = (i - 3) % 8, sum = (next[j] & 0xff) + (f[i] & 0xff);
            next[j] = (byte) (sum <= 255 ? sum : sum - 255);
        }
        // Each byte is XORed with its key slot and with the byte before it, which the forward loop
        // has already enciphered.
        for (int i = 3; i < f.length; i++) f[i] ^= (i > 3 ? f[i - 1] : 0) ^ kOut[(i - 3) % 8];
        // An empty payload leaves the key as it was, the same as in read.
        if (f.length > 3) System.arraycopy(next, 0, kOut, 0, 8);
        out.write(f);
        out.flush();
    }

    byte[] read() throws IOException {
        byte[] h = new byte[3];
        in.readFully(h);
        byte[] f = Arrays.copyOf(h, n(h, 1, 2));
        in.readFully(f, 3, f.length - 3);
        // Frames of type 1 and empty payloads are neither deciphered nor allowed to move the key.
        if (f[0] != 1 && f.length > 3) {
            // Runs backwards so that each byte's predecessor is still ciphertext when it is used.
            for (int i = f.length - 1; i >= 3; i--) f[i] ^= (i > 3 ? f[i - 1] : 0) ^ kIn[(i - 3) % 8];
            for (int i = 3; i < f.length; i++) {
                // The incoming key advances from the deciphered bytes by the same rule send uses.
                int j = (i - 3) % 8, sum = (kIn[j] & 0xff) + (f[i] & 0xff);
                kIn[j] = (byte) (sum <= 255 ? sum : sum - 255);
            }
        }
        return f;
    }

    /** The next frame of this type (others are skipped). */
    byte[] await(int type) throws IOException {
        while (true) {
            byte[] f = read();
            // Skipped frames have still advanced kIn, which keeps the cipher in step with the
            // server.
            if ((f[0] & 0xff) == type) return f;
        }
    }

    @Override
    public void close() throws IOException {
        socket.close();
    }
}
