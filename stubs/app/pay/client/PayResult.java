// Stand-in for the payment client's PayResult (app.pay.client): reads the status out of the
// result string that PaymentLauncher posts ("resultStatus={...};memo={...};result={...}").
package app.pay.client;

public class PayResult {
    public final String resultStatus;

    public PayResult(String raw) {
        String status = null;
        if (raw != null) {
            for (String part : raw.split(";")) {
                int eq = part.indexOf('=');
                if (eq > 0 && part.substring(0, eq).trim().equals("resultStatus")) {
                    String value = part.substring(eq + 1).trim();
                    if (value.startsWith("{") && value.endsWith("}")) {
                        value = value.substring(1, value.length() - 1);
                    }
                    status = value;
                }
            }
        }
        resultStatus = status;
    }
}
