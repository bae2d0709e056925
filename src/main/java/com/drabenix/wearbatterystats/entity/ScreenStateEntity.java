/*
 * Empty subclass that brings the common ScreenStateEntity into this package unchanged.
 */
package com.drabenix.wearbatterystats.entity;

public class ScreenStateEntity extends com.drabenix.wearbatterystats.common.ScreenStateEntity {
}
