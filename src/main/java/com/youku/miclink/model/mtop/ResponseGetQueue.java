/*
 * Top-level response wrapper; callers reach the queued items through data.result.
 */
package com.youku.miclink.model.mtop;

import java.io.Serializable;

public class ResponseGetQueue implements Serializable {

    public MicQueueInfo data;

}
