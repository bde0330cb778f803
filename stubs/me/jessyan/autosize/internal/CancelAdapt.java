// Stand-in for AndroidAutoSize's CancelAdapt (me.jessyan:autosize): marks an Activity that is not density-adapted.
package me.jessyan.autosize.internal;

public interface CancelAdapt {
}
