// Stand-in for the app's backend (stub server): a business error, answered as its code and message.
package stubserver;

public class ApiException extends Exception {
    public final String code;
    /** data answered with the error, when the app reads some (null: none) */
    public Object data;

    public ApiException(String code, String message) {
        super(message);
        this.code = code;
    }

    public ApiException withData(Object data) {
        this.data = data;
        return this;
    }
}
