/*
 * Declares an empty abstract class with no members defined.
 */
package com.brirodor.emailfwd.ui.rule;

@SuppressWarnings("unused")
public abstract class RuleTypeBase {
}
