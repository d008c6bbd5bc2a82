/*
 * Declares an empty abstract class with no members.
 */
package com.brirodor.emailfwd.ui.rule;

public abstract class RuleBase2 {
}
