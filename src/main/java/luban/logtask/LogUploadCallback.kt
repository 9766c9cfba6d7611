package luban.logtask

/** Hears how a log task's upload ended. */
interface LogUploadCallback
