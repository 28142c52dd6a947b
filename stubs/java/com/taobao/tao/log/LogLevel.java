// Stand-in for TLog (com.taobao.tao.log): log levels, lowest first.
package com.taobao.tao.log;

public enum LogLevel {
    V, D, I, W, E;

    static LogLevel parse(String name) {
        if (name == null) {
            return D;
        }
        for (LogLevel l : values()) {
            if (name.toUpperCase().startsWith(l.name())) {
                return l;
            }
        }
        return D;
    }
}
