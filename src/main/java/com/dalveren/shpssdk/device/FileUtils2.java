package com.dalveren.shpssdk.device;

import com.dalveren.shpssdk.net.http.model.IoUtils;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public final class FileUtils2 {

    /**
     * Lines are joined with no separator, so line breaks are lost. On any error the text read so
     * far is returned, which is an empty string if nothing was read. The platform default charset
     * is used.
     */
    public static String readFileText(File path, String fileName) {
        StringBuilder buffer = new StringBuilder();
        FileInputStream fileInputStream = null;
        InputStreamReader inputStreamReader = null;
        BufferedReader br = null;
        try {
            File file = new File(path, fileName);
            fileInputStream = new FileInputStream(file);
            inputStreamReader = new InputStreamReader(fileInputStream);
            br = new BufferedReader(inputStreamReader);
            String nextLine;
            while ((nextLine = br.readLine()) != null) {
                buffer.append(nextLine);
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        } finally {
            IoUtils.closeAll(inputStreamReader, fileInputStream, br);
        }
        return buffer.toString();
    }

    /**
     * Replaces any existing content. Failures while creating the directory or file are ignored,
     * and the write is still attempted. The content is encoded with the platform default charset.
     */
    public static void writeFileText(File path, String fileName, String newContent) {
        File file = null;
        try {
            if (!path.exists()) {
                path.mkdirs();
            }
            file = new File(path, fileName);
            if (!file.exists()) {
                file.createNewFile();
            }
        } catch (Throwable ignore) {
        }
        // Reached only when creating the directory threw before the File object was built.
        if (file == null) {
            return;
        }
        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(file);
            fileOutputStream.write(newContent.getBytes());
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        } finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * A null argument is ignored, and a failed close is only logged.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

}
