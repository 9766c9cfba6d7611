package app.report2;

/**
 * 回调
 *
 */
public interface ProcessCallback {


    /**
     * 处理完成
     *
     * @param index           当前索引
     * @param compressedPath  压缩文件的路径
     * @param coverPath       封面的路径
     */
    void onProcessComplete(int index, String compressedPath, String coverPath);
}
