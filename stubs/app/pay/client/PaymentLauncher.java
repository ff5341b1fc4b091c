// Stand-in for the payment client (app.pay.client.PaymentLauncher): no billing service is
// reached, so every payment answers unpaid. Only a test's own call to setPaidForTest makes it paid.
package app.pay.client;

import android.app.Activity;
import android.os.Handler;

public class PaymentLauncher {
    /** what of the message that carries the result string to the caller's handler. */
    private static final int MSG_PAY_RESULT = 1;
    private static final String STATUS_PAID = "9000";
    private static final String STATUS_UNPAID = "4000";

    private static volatile boolean paidForTest;

    private final Handler handler;

    public PaymentLauncher(Activity activity, Handler handler) {
        this.handler = handler;
    }

    /** For tests only: makes later payments answer paid (true) or unpaid again (false). */
    public static void setPaidForTest(boolean paid) {
        paidForTest = paid;
    }

    /** Answers through the handler, as message 1 whose obj is the result string PayResult reads. */
    public void start() {
        String status = paidForTest ? STATUS_PAID : STATUS_UNPAID;
        String memo = paidForTest ? "paid (set by a test)" : "no payment service";
        String result = "resultStatus={" + status + "};memo={" + memo + "};result={}";
        handler.obtainMessage(MSG_PAY_RESULT, result).sendToTarget();
    }
}
