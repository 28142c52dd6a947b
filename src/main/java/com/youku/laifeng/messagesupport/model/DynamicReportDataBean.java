/*
 * Adds nothing to NotifyDataBean; the subclass only marks the row kind.
 */
package com.youku.laifeng.messagesupport.model;

public class DynamicReportDataBean extends NotifyDataBean {
}
