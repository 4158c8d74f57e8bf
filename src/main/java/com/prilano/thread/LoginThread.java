package com.prilano.thread;

public class LoginThread extends Thread {
}
