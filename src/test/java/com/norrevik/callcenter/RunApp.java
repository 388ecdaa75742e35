/*
 * Launches the app against the server fixture through AppTest and prints the server's base URL
 * with the class and title of the screen the launch reaches.
 */
package com.norrevik.callcenter;

import android.app.Activity;

import org.junit.Test;

/**
 * The README's start command (mvn -B -q test -Dtest=RunApp): starts the stand-in server, then the
 * app from its launcher activity, and reports the screen it reaches. Not part of the test run.
 */
public class RunApp extends AppTest {

    @Test
    public void start() {
        Activity screen = launch();
        System.out.println("Stand-in server at " + server.baseUrl());
        System.out.println("The app reached " + screen.getClass().getSimpleName() + " (" + screen.getTitle() + ")");
    }
}
