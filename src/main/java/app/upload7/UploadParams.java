/*
 * Mutable arguments that UploadTask.start fills and passes to UploadEngine.startUpload; videoPath
 * also carries an audio path.
 */
package app.upload7;

/**
 * 上传参数
 */
final public class UploadParams
{
    public UploadParams(){}

    public String token;
    public String videoPath;                //视频文件路径
    public String videoName;                //视频文件名
    public String coverPath;                //封面路径
    public boolean autoRetry = true;        //是否失败重试
    public boolean paused = false;          //是否暂停

}
