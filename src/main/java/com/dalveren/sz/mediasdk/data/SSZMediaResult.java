// The media SDK: the files
// picked on the album page, in selection order.
package com.dalveren.sz.mediasdk.data;

import java.util.List;

public class SSZMediaResult {
    private final List<SSZMediaResultFile> files;

    public SSZMediaResult(List<SSZMediaResultFile> files) {
        this.files = files;
    }

    public List<SSZMediaResultFile> getFiles() {
        return files;
    }
}
