/*
 * Tests file transfer between the app, signed in as alice on the chat screen, and an ImPeer client
 * that plays bob with raw frames. Bob first offers a file that alice accepts through the chat
 * page's button. He then streams it as deflated packs that must land byte for byte in
 * Config.ReceivedFiles, and a second offer is rejected. Last, alice picks a file in
 * FileChooseActivity and bob accepts it, requests it and inflates it. Each step waits for a frame
 * type or a web view URL first, because the app answers on its own threads.
 */
package com.callalio.enet2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.GridView;

import com.callalio.im.base.Config;
import com.callalio.testutil.AppTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowWebView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

import server.StubServer;

/** Files between the chat screen and a friend (ImPeer): offer, accept or reject, stream. */
@RunWith(RobolectricTestRunner.class)
public class ImFileTest {
    StubServer server;
    ServiceController<MainService> controller;

    @Before
    public void setUp() throws Exception {
        server = ImPeer.startServer();
    }

    @After
    public void tearDown() throws Exception {
        if (controller != null) controller.destroy();
        AppTestSupport.stopServer();
    }

    /**
     * Deterministic test bytes: entry i is i*7 cut to a byte, so index 37 gives 259, stored as 3,
     * and the pattern repeats every 256 bytes.
     */
    static byte[] content(int n) {
        byte[] b = new byte[n];
        for (int i = 0; i < n; i++) b[i] = (byte) (i * 7);
        return b;
    }

    @Test
    public void receiveAcceptedRejectedAndSend() throws Exception {
        ImChatTest.friends(server, "alice", "bob");
        try (ImPeer bob = new ImPeer("bob", "secret2")) {
            controller = ImPeer.startApp("alice");
            Intent intent = new Intent().putExtra("Type", ChatActivity.RealICQUserType.RealICQ_User).putExtra("Client", "bob");
            ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
            ShadowWebView web = shadowOf((WebView) chat.findViewById(R.id.webview));

            // bob offers a file; the accept button answers, then asks for the stream
            byte[] data = content(1500);
            // The offer carries id 77, a zero byte, the length 1500 as 4 little-endian bytes, the
            // name and two empty strings; the id comes back in the button call, the answer and the
            // final 0x44 frame.
            bob.send(ImPeer.frame(0x3D, ImPeer.s1("alice"), ImPeer.n(77, 4), new byte[]{0}, ImPeer.n(data.length, 4),
                    ImPeer.s1("note.txt"), ImPeer.s1(""), ImPeer.s1("")));
            AppTestSupport.waitFor(3000, () -> web.getLastLoadedUrl().equals("javascript:addButton('77')"));
            chat.startFunction("accept,77"); // the button's click
            byte[] answer = bob.await(0x3E);
            // Fields in alice's frames start after the 3-byte header and a length-prefixed name,
            // at 4 plus that length; for the five-byte name alice that is 9.
            int at = 4 + answer[3];
            assertEquals(77, ImPeer.n(answer, at, 4));
            assertEquals(1, answer[at + 4]);
            // This is alice's id for her receiving side, which bob must put in each data pack in
            // place of 77.
            int receiverId = ImPeer.n(answer, at + 5, 4);
            bob.await(0x43);
            for (int pack = 0; pack < 2; pack++) {
                Deflater deflater = new Deflater();
                // The 1500 bytes go out as pack 0 with bytes 0 to 1023 and pack 1 with the last
                // 476, each compressed by a fresh Deflater.
                deflater.setInput(Arrays.copyOfRange(data, pack * 1024, Math.min(data.length, pack * 1024 + 1024)));
                deflater.finish();
                byte[] zip = new byte[2048];
                // A 2048-byte buffer holds a whole deflated 1024-byte pack, so one deflate call
                // returns the full stream and the copy trims it to the bytes written.
                zip = Arrays.copyOf(zip, deflater.deflate(zip));
                bob.send(ImPeer.frame(0x41, ImPeer.s1("alice"), ImPeer.n(receiverId, 4), ImPeer.n(pack, 4), zip));
            }
            byte[] ok = bob.await(0x44);
            assertEquals(77, ImPeer.n(ok, 4 + ok[3], 4));
            assertArrayEquals(data, Files.readAllBytes(new File(Config.ReceivedFiles, "note.txt").toPath()));

            // a second offer is refused
            bob.send(ImPeer.frame(0x3D, ImPeer.s1("alice"), ImPeer.n(78, 4), new byte[]{0}, ImPeer.n(10, 4),
                    ImPeer.s1("b.txt"), ImPeer.s1(""), ImPeer.s1("")));
            AppTestSupport.waitFor(3000, () -> web.getLastLoadedUrl().equals("javascript:addButton('78')"));
            chat.startFunction("reject,78");
            answer = bob.await(0x3E);
            // A rejection is the same 0x3E frame with the flag byte after the 4-byte id set to 0.
            assertEquals(0, answer[4 + answer[3] + 4]);

            // alice sends a file picked in FileChooseActivity; bob accepts and asks for the stream
            File dir = new File(Config.sdCardPath, "docs");
            dir.mkdirs();
            byte[] mine = content(2100);
            Files.write(new File(dir, "plan.doc").toPath(), mine);
            FileChooseActivity chooser = Robolectric.buildActivity(FileChooseActivity.class,
                    new Intent().putExtra("path", dir.getPath())).setup().get();
            GridView grid = chooser.findViewById(R.id.gvFileChooser);
            // The next offer must carry plan.doc's 2100-byte length, which ties this click on grid
            // position 1 to that file.
            grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
            shadowOf(Looper.getMainLooper()).idle(); // the broadcast to the chat screen
            byte[] offer = bob.await(0x3D);
            at = 4 + offer[3];
            int senderId = ImPeer.n(offer, at, 4);
            assertEquals(mine.length, ImPeer.n(offer, at + 5, 4));
            // Bob accepts with flag 1 and gives 99 as his receiving id, which alice must echo in
            // each pack; the frame after it asks for the stream.
            bob.send(ImPeer.frame(0x3E, ImPeer.s1("alice"), ImPeer.n(senderId, 4), new byte[]{1}, ImPeer.n(99, 4)));
            bob.send(ImPeer.frame(0x43, ImPeer.s1("alice"), ImPeer.n(senderId, 4), ImPeer.n(0, 4), ImPeer.n(1024, 2), ImPeer.n(0, 8)));
            ByteArrayOutputStream got = new ByteArrayOutputStream();
            for (int pack = 0; pack < 3; pack++) {
                byte[] f = bob.await(0x41);
                at = 4 + f[3];
                assertEquals(99, ImPeer.n(f, at, 4));
                assertEquals(pack, ImPeer.n(f, at + 4, 4));
                Inflater inflater = new Inflater();
                // Packs are 1024, 1024 and 52 bytes, with the compressed data after the name, the
                // id and the pack index; one inflate call is enough because no pack is larger than
                // the chunk.
                inflater.setInput(f, at + 8, f.length - at - 8);
                byte[] chunk = new byte[1024];
                got.write(chunk, 0, inflater.inflate(chunk));
            }
            assertArrayEquals(mine, got.toByteArray());
        }
    }
}
