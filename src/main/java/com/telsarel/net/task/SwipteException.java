/*
 * Declares a checked exception type with no members of its own.
 */
package com.telsarel.net.task;

public class SwipteException
  extends Exception
{}
