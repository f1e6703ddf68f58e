/*
 * Checked exception with no members; HttpTask has a handler that ends the task on it.
 */
package com.telsarel.net.task;

public class FileNotExistException extends Exception {
}
