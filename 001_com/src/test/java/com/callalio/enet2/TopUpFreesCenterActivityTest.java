/*
 * Drives the top-up screen under Robolectric against the stub server. setUp builds the activity
 * and waits until the package section is visible. Each test then types an amount into the recharge
 * field and clicks the pay button through pay, and checks the latest toast and whether the
 * activity finishes. The paid flag on PaymentLauncher decides which payment answer comes back, and
 * tearDown resets it so one test's setting does not carry into the next.
 */
package com.callalio.enet2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.pay.client.PaymentLauncher;
import com.callalio.testutil.AppTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TopUpFreesCenterActivityTest {
    private TopUpFreesCenterActivity aty;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.startServer();
        aty = Robolectric.buildActivity(TopUpFreesCenterActivity.class).setup().get();
        // The price and year assertions read views filled from the server's packages, so setup
        // must not return before the package section shows; 10000 is the limit handed to waitFor.
        AppTestSupport.waitFor(10000, () -> aty.findViewById(R.id.ll_package_type).getVisibility() == View.VISIBLE);
    }

    @After
    public void tearDown() throws Exception {
        // Reset before stopping the server, so a test that set the flag to true cannot make a
        // later test's payment succeed.
        PaymentLauncher.setPaidForTest(false);
        AppTestSupport.stopServer();
    }

    private void pay(String amount) {
        ((EditText) aty.findViewById(R.id.et_recharge)).setText(amount);
        aty.findViewById(R.id.btn_type_one3).performClick();
        // Runs the tasks the click queued on the main looper, so the toast exists before the test
        // reads it.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void showsPackagesAndPaymentAnswersUnpaid() {
        assertEquals("199", ((TextView) aty.findViewById(R.id.tv_price1)).getText().toString());
        assertEquals("1年期+", ((TextView) aty.findViewById(R.id.tv_year2)).getText().toString());
        pay("100");
        // With the paid flag left false, the payment answers as failed and the screen stays open.
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertFalse(aty.isFinishing());
    }

    @Test
    public void paidOnlyWhenTheTestSetsIt() {
        // Only this switch makes the same 100 amount succeed and close the screen.
        PaymentLauncher.setPaidForTest(true);
        pay("100");
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        assertTrue(aty.isFinishing());
    }

    @Test
    public void amountUnderFiftyStartsNoPayment() {
        // An amount of 20 is below the fifty named by the test, so the pay tip toast appears and
        // no payment result follows.
        pay("20");
        assertEquals(aty.getString(R.string.pay_tip), ShadowToast.getTextOfLatestToast());
        assertFalse(aty.isFinishing());
    }
}
