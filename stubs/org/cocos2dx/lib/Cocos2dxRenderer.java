// Stand-in for the Cocos2d-x engine: the renderer. There is no native side, so its native init is complete at once.
package org.cocos2dx.lib;

public class Cocos2dxRenderer {
    public final Object initLock = new Object();

    public boolean isNativeInitCompleted() {
        return true;
    }
}
