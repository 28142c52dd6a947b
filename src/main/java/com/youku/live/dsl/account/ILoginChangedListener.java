/*
 * Declares an empty listener type for login changes, with no methods.
 */
package com.youku.live.dsl.account;

public interface ILoginChangedListener {
}
