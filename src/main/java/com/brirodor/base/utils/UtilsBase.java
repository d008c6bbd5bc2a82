/*
 * Abstract class with no members, so subclasses inherit nothing from it.
 */
package com.brirodor.base.utils;

public abstract class UtilsBase {
}
