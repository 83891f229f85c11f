/*
 * An immutable response code and message. isFailure means any non-zero code, so -1005 (cancel) and
 * -1002 both count as failures alongside service errors.
 */
package billing;

/**
 * The outcome of a billing call: 0 is success; negative codes are the helper's own
 * (-1002 bad answer, -1005 cancelled by the user), the others the billing service's.
 */
public class BillingResult {
    private final int response;
    private final String message;

    public BillingResult(int response, String message) {
        this.response = response;
        this.message = message;
    }

    public int getResponse() {
        return response;
    }

    public String getMessage() {
        return message;
    }

    public boolean isSuccess() {
        return response == 0;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    @Override
    public String toString() {
        return "BillingResult{response=" + response + ", message='" + message + "'}";
    }
}
