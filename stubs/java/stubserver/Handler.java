// Stand-in for the app's backend (stub server): one area's endpoints, registered on start.
package stubserver;

public interface Handler {
    void register(StubServer server);
}
