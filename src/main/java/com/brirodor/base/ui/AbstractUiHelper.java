/*
 * Declares an empty abstract class with no fields and no methods.
 */
package com.brirodor.base.ui;

public abstract class AbstractUiHelper {
}
