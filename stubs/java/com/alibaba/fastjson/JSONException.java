// Stand-in for fastjson (com.alibaba.fastjson): the unchecked error thrown on bad JSON text or a failed binding.
package com.alibaba.fastjson;

public class JSONException extends RuntimeException {
    public JSONException(String message) {
        super(message);
    }

    public JSONException(String message, Throwable cause) {
        super(message, cause);
    }
}
