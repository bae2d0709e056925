/*
 * Three kinds of app event: install, update and uninstall.
 */
package com.drabenix.wearbatterystats.common;

public enum AppEventType {
    INSTALL,
    UPDATE,
    UNINSTALL
}
