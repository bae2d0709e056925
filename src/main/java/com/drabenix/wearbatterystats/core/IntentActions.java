/*
 * Declares an empty class with no constants or methods.
 */
package com.drabenix.wearbatterystats.core;

public class IntentActions {
}
