/*
 * Declares an empty abstract class with no members or behaviour.
 */
package com.brirodor.emailfwd.utils;

public abstract class UtilsBase {
}
