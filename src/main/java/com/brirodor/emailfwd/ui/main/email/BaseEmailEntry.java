/*
 * Declares an empty abstract base type with no fields or methods.
 */
package com.brirodor.emailfwd.ui.main.email;

public abstract class BaseEmailEntry {
}
