/*
 * Thread subclass with no members, so a started instance's run does nothing.
 */
package com.prilano.thread;

public class AutoFilpThread extends Thread {
}
