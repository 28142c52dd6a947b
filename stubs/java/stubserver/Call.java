// Stand-in for the app's backend (stub server): one REST or mtop call with its parameters and caller.
package stubserver;

import java.util.HashMap;
import java.util.Map;

public class Call {
    public final String method;
    public final String path;
    public final Map<String, String> params;
    public final Map<String, String> pathVars = new HashMap<>();
    public final Store.User user;

    public Call(String method, String path, Map<String, String> params, Store.User user) {
        this.method = method;
        this.path = path;
        this.params = params;
        this.user = user;
    }

    public Store.User requireUser() throws ApiException {
        if (user == null) {
            throw new ApiException("NOT_LOGIN", "请先登录");
        }
        return user;
    }

    public String param(String name) throws ApiException {
        String v = params.get(name);
        if (v == null || v.length() == 0) {
            throw new ApiException("PARAM_ERROR", "缺少参数 " + name);
        }
        return v;
    }

    public String param(String name, String def) {
        String v = params.get(name);
        return v == null || v.length() == 0 ? def : v;
    }

    public long longParam(String name) throws ApiException {
        try {
            return Long.parseLong(param(name));
        } catch (NumberFormatException e) {
            throw new ApiException("PARAM_ERROR", "参数错误 " + name);
        }
    }

    public long pathLong(String name) throws ApiException {
        try {
            return Long.parseLong(pathVars.get(name));
        } catch (NumberFormatException e) {
            throw new ApiException("PARAM_ERROR", "参数错误 " + name);
        }
    }
}
