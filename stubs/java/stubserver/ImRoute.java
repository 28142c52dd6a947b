// Stand-in for the app's backend (stub server): serves one IM up request of a room connection.
package stubserver;

import com.google.gson.JsonObject;

public interface ImRoute {
    /** Returns the body of the reply ("_sid" is added); may push down messages through im. */
    JsonObject handle(ImServer im, ImServer.Session session, JsonObject args) throws ApiException;
}
