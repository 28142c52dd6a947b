// Stand-in for the app's backend (stub server): a business error, answered as its code and message.
package stubserver;

public class ApiException extends Exception {
    public final String code;

    public ApiException(String code, String message) {
        super(message);
        this.code = code;
    }
}
