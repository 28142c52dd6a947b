// Stand-in for the app's backend (stub server): serves one REST path or mtop api; the result is the answer's data.
package stubserver;

public interface Route {
    Object handle(Call call) throws ApiException;
}
