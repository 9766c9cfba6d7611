/*
 * Returns the value part of the first line of /proc/cpuinfo, or null when the file can't be opened
 * or read.
 */
package mms.upload;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

public class CpuInfoReader {

    public static String readCpuInfoValue() {
        {
            try (FileReader fr = new FileReader("/proc/cpuinfo");
                    BufferedReader cpuReader = new BufferedReader(fr)) {
                String cpuLine = cpuReader.readLine();
                // Splits at the first colon followed by whitespace into at most two parts; e.g.
                // "processor\t: 0" gives ["processor\t", "0"], so "0" is returned.
                String[] cpuRes = cpuLine.split(":\\s+", 2);
                for (int i = 0; i < cpuRes.length; i++)
                    ;
                return cpuRes[1];

            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

    }

}
