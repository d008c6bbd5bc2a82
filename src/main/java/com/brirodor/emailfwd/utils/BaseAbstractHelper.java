/*
 * Declares an empty abstract base class with no members or behavior.
 */
package com.brirodor.emailfwd.utils;

public abstract class BaseAbstractHelper
{
}
