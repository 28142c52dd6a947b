// Stand-in for the security guard (com.alibaba.wireless.security): the component that makes the risk-control body token.
package com.alibaba.wireless.security.open.securitybody;

import com.alibaba.wireless.security.open.SecException;

import java.util.HashMap;

public interface ISecurityBodyComponent {
    String getSecurityBodyDataEx(String time, String appKey, String unused, HashMap<String, String> extra, int flag, int env)
            throws SecException;
}
