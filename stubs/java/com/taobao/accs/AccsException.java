// Stand-in for ACCS push channel (com.taobao.accs): the checked error of client set-up.
package com.taobao.accs;

public class AccsException extends Exception {
    public AccsException(String message) {
        super(message);
    }
}
