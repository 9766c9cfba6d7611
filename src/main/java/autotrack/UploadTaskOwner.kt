package autotrack

import uploadtask.UploadTaskInfo

/** A page (activity, fragment or view) that carries its own auto-track settings: its tag and switch. */
interface UploadTaskOwner {
    val uploadTaskInfo: UploadTaskInfo?
}
