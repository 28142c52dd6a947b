// Stand-in for Fabric (io.fabric.sdk.android): a kit registered with Fabric.with.
package io.fabric.sdk.android;

public abstract class Kit {
}
