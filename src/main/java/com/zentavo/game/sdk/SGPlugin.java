/*
 * Base plugin contract that lets a caller ask by method name whether a method is supported.
 */
package com.zentavo.game.sdk;

public interface SGPlugin {
    boolean isSupportMethod(String methodName);
}
