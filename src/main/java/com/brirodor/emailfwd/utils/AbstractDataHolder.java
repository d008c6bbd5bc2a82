/*
 * Declares an empty abstract base class with no fields or methods.
 */
package com.brirodor.emailfwd.utils;

public abstract class AbstractDataHolder {
}
