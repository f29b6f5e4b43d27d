/*
 * Replays a file of script messages against AppActivity on a host with the Play Store and a
 * chooser, echoing each line and what it produced.
 */
package com.cocos.game;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * The app's start (see the README): runs AppActivity and plays the script messages of the file
 * named by -Dmessages, one "name argument" a line, printing what the script receives and the
 * activities that the app starts. Surefire runs it only when -Dtest names it.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayMessages {

    @Test
    public void play() throws Exception {
        Host host = new Host(true, true);
        for (String line : Files.readAllLines(Paths.get(System.getProperty("messages")))) {
            if (line.isBlank()) {
                continue;
            }
            System.out.println("script -> " + line);
            // Limit 2 keeps spaces inside the argument, so JSON survives; a bare name gets a null
            // argument.
            String[] message = line.split(" ", 2);
            host.send(message[0], message.length > 1 ? message[1] : null);
            Host.printStarted();
        }
        // Destroying at the end also plays the ad teardown.
        host.controller.destroy();
    }
}
