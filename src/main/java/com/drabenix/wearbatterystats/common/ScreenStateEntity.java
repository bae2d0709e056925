package com.drabenix.wearbatterystats.common;

/**
 * A screen state of the watch. Nothing on the phone side reads or writes its members.
 */
public class ScreenStateEntity {
}
