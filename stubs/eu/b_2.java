// Stand-in for the IronSource SDK: its error (code and message), under the mangled name the adapter calls.
package eu;

public class b_2 {
    private final int errorCode;
    private final String message;

    public b_2(int errorCode, String message) {
        this.errorCode = errorCode;
        this.message = message;
    }

    public int getErrorCode() {
        return errorCode;
    }

    @Override
    public String toString() {
        return errorCode + ": " + message;
    }
}
