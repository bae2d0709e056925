/*
 * Empty subclass that brings the common MeasureEntity into this package unchanged.
 */
package com.drabenix.wearbatterystats.entity;

public class MeasureEntity extends com.drabenix.wearbatterystats.common.MeasureEntity {
}
