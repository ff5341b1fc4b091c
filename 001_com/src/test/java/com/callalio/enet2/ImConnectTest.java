package com.callalio.enet2;

import static org.junit.Assert.assertFalse;

import android.content.Intent;

import com.callalio.im.base.EnumType;
import com.callalio.testutil.AppTestSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

import server.StubServer;

/** The service logs in again after the connection is lost, but not after it is kicked, and stops without ever having connected. */
@RunWith(RobolectricTestRunner.class)
public class ImConnectTest {
    ServiceController<MainService> controller;
    StubServer restarted;

    @After
    public void tearDown() throws Exception {
        if (controller != null) controller.destroy();
        if (restarted != null) restarted.stop();
        AppTestSupport.stopServer();
    }

    @Test
    public void stopsWhenItNeverReachedTheServer() throws Exception {
        ImPeer.startServer().stop(); // no server while the test keeps the ports' lock
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainService.class).putExtra("userName", "alice")
                .putExtra("password", ImPeer.md5("secret1")).putExtra("userstate", EnumType.RealICQLoginState.stOnline);
        ServiceController<MainService> c = Robolectric.buildService(MainService.class, intent).create().startCommand(0, 0);
        AppTestSupport.waitFor(10000, () -> {
            Thread net = ReflectionHelpers.getField(c.get(), "netThread");
            return net != null && !net.isAlive();   // its connect has failed
        });
        c.destroy();
    }

    @Test
    public void reconnectsAfterLossButNotAfterKick() throws Exception {
        StubServer first = ImPeer.startServer();
        first.register("alice", "secret1");
        controller = ImPeer.startApp("alice");
        MainService service = controller.get();

        first.stop(); // the connection drops; connecting fails while the server is away (the test keeps the ports' lock)
        AppTestSupport.waitFor(5000, () -> !service.Logined && !service.Connected);
        Thread.sleep(7000);
        restarted = StubServer.start();
        restarted.register("alice", "secret1");
        AppTestSupport.waitFor(20000, () -> service.Logined);

        restarted.kick("alice", "您的帐号在别处登录");
        AppTestSupport.waitFor(5000, () -> !service.Logined);
        Thread.sleep(9000);
        AppTestSupport.waitFor(1000, () -> true);
        assertFalse(service.Logined);
    }
}
