// Stand-in for Fabric: base of the kits handed to Fabric.with.
package io.fabric.sdk.android;

public abstract class Kit {
}
