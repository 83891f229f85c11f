/*
 * Reports whether the device looks rooted by running three checks in order and stopping at the
 * first hit. The checks are a substring test on the build tags, an existence test on a fixed list
 * of decoded file paths, and running a decoded external command where any output line counts as
 * positive. It returns false only when all three checks come up empty.
 */
package app.util;

import android.os.Build;

import strings.StringDecoder;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;

public class RootChecker {

    public static boolean isRooted() {
        String buildTags = android.os.Build.TAGS;
        // The null check stops a missing tag string from throwing, and a match skips the path and
        // command checks.
        if (buildTags != null && buildTags.contains(StringDecoder.decode(new byte[] {}, ""))) {
            return true;
        }
        String[] paths = new String[] {
                StringDecoder.decode(new byte[] {}, ""),
                StringDecoder.decode(new byte[] {}, ""),
                StringDecoder.decode(new byte[] {}, ""),
                StringDecoder.decode(new byte[] {}, ""),
                StringDecoder.decode(new byte[] {}, ""),
                StringDecoder.decode(new byte[] {}, ""),
                StringDecoder.decode(new byte[] {}, ""),
                StringDecoder.decode(new byte[] {}, ""),
                StringDecoder.decode(new byte[] {}, ""),
                StringDecoder.decode(new byte[] {}, "")
        };
        // An exception while probing any path ends the whole path loop and falls through to the
        // command check instead of returning.
        try {
            for (String path : paths) {
                File file = new File(path);
                if (file.exists()) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        String[] command = new String[] {
                StringDecoder.decode(new byte[] {}, ""),
                StringDecoder.decode(new byte[] {}, "")
        };
        ArrayList<String> results;
        // runCommand gives null when the process cannot start and an empty list when it prints
        // nothing, and both count as not rooted; a single line of output is enough to return true.
        if (((results = runCommand(command)) != null) && (results.size() > 0)) {
            return true;
        }
        return false;
    }


    /**
     * Starts the command, collects each stdout line until end of stream, then destroys the process
     * in finally; a read error keeps the lines gathered so far.
     */
    private static ArrayList<String> runCommand(String[] command) {
        ArrayList<String> output = new ArrayList<String>();
        Process p = null;
        try {
            p = Runtime.getRuntime().exec(command);
        } catch (Exception e) {
            return null;
        }
        BufferedWriter os = new BufferedWriter(new OutputStreamWriter(p
                .getOutputStream()));
        BufferedReader osRes = new BufferedReader(new InputStreamReader(p
                .getInputStream()));
        try {
            String readLine;
            while ((readLine = osRes.readLine()) != null) {
                output.add(readLine);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            p.destroy();
        }

        return output;
    }
}
