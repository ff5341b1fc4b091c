package com.callalio.enet2;

import static org.junit.Assert.assertFalse;

import com.callalio.testutil.AppTestSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import server.StubServer;

/** The service logs in again after the connection is lost, but not after it is kicked. */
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
