/*
 * Uploads a list of files one after another, reports each outcome to an UploadListener as encoded
 * event messages, and ends with a single onSuccess call whose UploadResult retCode marks success,
 * cancel or failure. Every step is posted to one Handler. uploadFile picks the next file or ends
 * the batch. doUploadFile tries the file with the next service certificate through an
 * UploadManager. handleFileResult either retries with another certificate or posts
 * reportUploadResult, whose server reply either moves to the next index or ends the batch. Files
 * with a fingerprint hit are not transferred; a prebuilt result is recorded and the next index is
 * posted. The steps share canceled, uploadedOffset, uploadedBytes, failedFiles and resultInfo, and
 * cancel only sets the flag and stops the active manager and report client, leaving queued steps
 * to notice the flag.
 */
package mms.upload.dispatch;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import mms.reportupload.ReportUploadClient;
import mms.reportupload.ReportUploadClient.ReportCallback;
import mms.reportupload.ReportUploadClient.ReportResult;

import com.dalveren.mms.mmsgenericuploader.UploadDef.FingerprintHitStatus;
import com.dalveren.mms.mmsgenericuploader.UploadDef.MimeType;
import com.dalveren.mms.mmsgenericuploader.report.genericuploadreport.event.MMSGenericRequestEvent;
import com.dalveren.mms.mmsgenericuploader.report.genericuploadreport.event.MMSGenericUploadEventCommon;
import com.dalveren.mms.mmsgenericuploader.report.genericuploadreport.event.MMSGenericUploadFileTransferEvent;
import com.dalveren.mms.mmsgenericuploader.report.genericuploadreport.event.MMSGenericUploadNotifyEvent;
import com.dalveren.mms.mmsgenericuploader.report.olduploadreport.event.MMSFileTransferEvent;
import com.dalveren.mms.mmsgenericuploader.report.olduploadreport.event.MMSImgFileTransferEvent;
import com.dalveren.mms.mmsgenericuploader.report.olduploadreport.event.MMSImgNotifyEvent;
import com.dalveren.mms.mmsgenericuploader.report.olduploadreport.event.MMSPreUploadEvent;
import com.dalveren.mms.mmsgenericuploader.report.olduploadreport.event.MMSReportUploadEvent;
import com.dalveren.mms.mmsgenericuploader.request.MMSRequest;
import com.dalveren.mms.mmsgenericuploader.request.MMSRequest.RequestInfo;
import com.dalveren.mms.mmsgenericuploader.request.MMSRequest.RequestType;
import com.dalveren.mms.mmsgenericuploader.sdkmanager.S3UploadManager;
import com.dalveren.mms.mmsgenericuploader.sdkmanager.UploadManager;
import com.dalveren.mms.mmsgenericuploader.sdkmanager.UploadManager.UploadCallback;
import com.dalveren.mms.mmsgenericuploader.sdkmanager.UploadManager.UploadEnvironment;
import com.dalveren.mms.mmsgenericuploader.sdkmanager.UploadManager.UploadFailedReason;
import com.dalveren.mms.mmsgenericuploader.sdkmanager.UploadManager.UploadParams;
import com.dalveren.mms.mmsgenericuploader.sdkmanager.UssUploadManager;
import com.dalveren.mms.mmsgenericuploader.sdkmanager.WsCloudUploadManager;
import com.dalveren.mms.mmsgenericuploader.util.EndpointInteractUtil;
import com.squareup.wire.Message;

import threading.HandlerProvider;

import upload.util.UploadSettings;

import java.util.ArrayList;
import java.util.List;

import upload2.UploadListener;
import upload2.UploadResult;

import app.upload9.FileUploadInfo;
import app.upload9.ServiceCertificate;

import app.logging8.RemoteLogger;

import app.belravel.MmsCommonConfig.Header2;

/**
 * Holds the state of one batch. The cancel flag is never set back to false and the collected
 * results are never cleared, so each batch needs a new instance.
 */
public class UploadDispatcher {

  /**
   * Files in upload order. Each step works on a position in this list, and reportUploadResult
   * looks the file up again through fileResult.fileIndex.
   */
  public final List<FileUploadInfo> fileInfos;
  /**
   * Despite the name, this receives a FileUploadResult for every file that reaches an end state,
   * including successes and fingerprint hits. The cancel path of doUploadFile can also add null
   * here. It is the same list object as resultInfo.uploadResults.
   */
  public final List<FileUploadResult> failedFiles;
  /**
   * The single result handed to callback.onSuccess. Once a black fingerprint hit sets retCode to
   * 31005, later successes keep it, while failures and cancels overwrite it.
   */
  public final UploadResult resultInfo;
  public final Context context;
  /**
   * Passed into every UploadParams and every ReportUploadClient this dispatcher creates.
   */
  public final int uploadType;
  /**
   * Sum of fileSize plus attachFileSize over all files, fixed at construction; the batch progress
   * reported to the listener is capped at this value.
   */
  public final long totalSize;
  /**
   * Receives every event and the batch completion. Each call site checks it for null, so a null
   * listener only silences output.
   */
  public UploadListener callback;
  /**
   * Bytes confirmed for the current file only, as reported by the upload manager. It is reset to 0
   * after a file's transfer succeeds, so the next file starts from zero.
   */
  public long uploadedOffset;
  /**
   * Bytes for the whole batch; the Math.max step in updateProgress keeps it from going down.
   */
  public long uploadedBytes;
  /**
   * Set by doCancel on the handler thread. uploadFile, doUploadFile, reportUploadResult and
   * handleReportResult each check it, so work that is already queued stops at its next check.
   */
  public boolean canceled;
  /**
   * Manager for the certificate currently being tried, replaced on each attempt and kept so
   * doCancel can stop an active transfer.
   */
  public UploadManager uploadManager;
  public final RemoteLogger logger;
  /**
   * Client for the current file's server report, kept so doCancel can call cancelUpload on it.
   */
  public ReportUploadClient reportUploadClient;
  /**
   * start, cancel, every step and every callback from the manager and report client are posted
   * here, so they run one at a time, in posting order, on this handler's thread.
   */
  public final Handler handler = HandlerProvider.getInstance().getHandler();

  /**
   * Only stores arguments and computes totals; nothing runs until start is called.
   * calcUploadedSize(-1, 0) takes the branch for an index outside the list and returns the whole
   * batch size. For example, a 100-byte file with a 20-byte attachment plus a 50-byte file gives
   * totalSize 170.
   */
  public UploadDispatcher(List<FileUploadInfo> fileInfos, Context context, int uploadType,
      UploadListener callback) {
    this.uploadType = uploadType;
    this.fileInfos = fileInfos;
    this.context = context;
    this.callback = callback;
    resultInfo = new UploadResult();
    failedFiles = new ArrayList<>();

    // Aliases the list, so every later add to failedFiles shows up in the result the listener
    // receives.
    resultInfo.uploadResults = failedFiles;
    uploadedOffset = 0;
    totalSize = calcUploadedSize(-1, 0);
    canceled = false;

    logger = RemoteLogger.getInstance();
  }

  /**
   * A null or empty list posts nothing, so the listener then gets no onSuccess call at all. The
   * batch mime type is taken from the first file only.
   */
  private void startUpload() {
    if (null != this.fileInfos && this.fileInfos.size() > 0) {
      resultInfo.mimeType = fileInfos.get(0).getMimeType();
      postUploadFile(0);
    }
  }

  /**
   * Defers startUpload to the handler, so the caller's thread never runs upload steps.
   */
  public void start() {
    this.handler.post(this::startUpload);
  }

  /**
   * Posted like every other step, so the cancel takes effect only after the tasks already queued
   * ahead of it have run.
   */
  public void cancel() {
    this.handler.post(this::doCancel);
  }

  /**
   * Sets the flag before stopping the manager and report client, so any callback they post
   * afterwards already sees canceled as true. The listener is not called here; uploadFile,
   * doUploadFile and reportUploadResult each end the batch through onSuccess when they find the
   * flag set.
   */
  private void doCancel() {
    canceled = true;

    if (null != uploadManager) {
      logger.log("debug", "MMSGU_Dispatcher", "UploadDispatcher", "cancel", "mUploadManager cancel",
          Thread.currentThread().getName());
      uploadManager.cancel();
    }
    if (null != reportUploadClient) {
      logger.log("debug", "MMSGU_Dispatcher", "UploadDispatcher", "cancel", "mReportUploadClient cancel",
          Thread.currentThread().getName());
      reportUploadClient.cancelUpload();
    }
  }

  /**
   * Handles one index. It ends the batch when canceled or past the last file, and records a
   * fingerprint hit without transferring. Otherwise it queues the transfer with no prior result
   * and no failure reason, which doUploadFile reads as a first attempt.
   */
  private void uploadFile(int fileIndex) {
    // A cancel ends the batch with CANCEL_CODE as retCode; results already in failedFiles stay in
    // the result.
    if (canceled) {
      resultInfo.retCode = MMSRequest.CANCEL_CODE;
      if (null != callback) {
        callback.onSuccess(resultInfo);
      }
      logger.log("debug", "MMSGU_Dispatcher", "UploadDispatcher", "uploadFile",
          "try to uploadFile, index:" + fileIndex + ", but have been canceled!",
          Thread.currentThread().getName());

      return;
    }

    logger.log("debug", "MMSGU_Dispatcher", "UploadDispatcher", "uploadFile",
        "try to uploadFile, index:" + fileIndex + ", all file size:" + fileInfos.size(),
        Thread.currentThread().getName());

    // An index past the end is the normal finish, and retCode keeps whatever the earlier files
    // set, such as 0 after successes or 31005 after any black hit. The log loop skips null
    // entries, which the cancel path of doUploadFile can add.
    if (fileIndex > fileInfos.size() - 1) {
      StringBuilder res = new StringBuilder();
      for (FileUploadResult fileUploadResult : failedFiles) {
        if (null == fileUploadResult) {
            continue;
        }
        res.append("\n").append(fileUploadResult);
      }
      logger.log("debug", "MMSGU_Dispatcher", "UploadDispatcher", "uploadFile",
          "all upload end, result:" + res,
          Thread.currentThread().getName());

      if (null != callback) {
        callback.onSuccess(resultInfo);
      }

      return;
    }

    // A negative index yields null here. The batch then ends with an error entry that has only
    // errMsg set, and retCode is left unchanged.
    FileUploadInfo fileUploadInfo = (fileIndex >= 0 && fileIndex <= fileInfos.size() - 1) ? fileInfos
        .get(fileIndex) : null;
    if (null == fileUploadInfo) {
      FileUploadResult uploadResult = new FileUploadResult();
      uploadResult.errMsg = "fileUploadInfo is null!";
      failedFiles.add(uploadResult);

      if (null != callback) {
        callback.onSuccess(resultInfo);
      }
      return;
    }
    FingerprintHitStatus hitStatus = fileUploadInfo.getFingerprintHitStatus();
    // Any status other than NO_HIT skips the transfer, and buildFileResult fills the result from
    // data already on the FileUploadInfo. BLACK sets 31005; any other hit sets 0 unless an earlier
    // file already set 31005. For example, a black hit on file 0 followed by a normal hit on file
    // 1 ends the batch with 31005.
    if (hitStatus != FingerprintHitStatus.NO_HIT) {
      FileUploadResult fileResult = buildFileResult(fileIndex, fileUploadInfo);
      failedFiles.add(fileResult);
      if (hitStatus == FingerprintHitStatus.BLACK_FINGERPRINT_HIT) {
        this.resultInfo.retCode = 31005;
      } else if (resultInfo.retCode != 31005) {
        resultInfo.retCode = 0;
      }

      logger.log("debug", "MMSGU_Dispatcher", "UploadDispatcher", "uploadFile",
          "hit fingerprint, index:" + fileIndex + ", hit status:" + hitStatus,
          Thread.currentThread().getName());

      // Posting the next index, rather than calling uploadFile directly, keeps each file in its
      // own handler task.
      postUploadFile(fileIndex + 1);
      return;
    }

    // pre-upload event
    if (fileIndex == 0
        && (fileUploadInfo.getMimeType() == MimeType.AUDIO
        || fileUploadInfo.getMimeType() == MimeType.VIDEO)) {
      // The pre-upload event goes out only when index 0 is audio or video and is actually
      // transferred. A batch whose first file is an image, or a fingerprint hit, sends none.
      reportPreUpload(fileUploadInfo.getFileId(), fileUploadInfo.getMimeType());
    }

    // A null result and a null reason mark a first attempt. If the file has no certificate at all,
    // doUploadFile then ends the batch with its no-certificate message and 31002.
    postFileUpload(fileUploadInfo, fileIndex, null, null);
  }


  /**
   * Makes one attempt for the file with its next certificate. uploadFile calls it for the first
   * try, and handleFileResult calls it after each failed try with that try's result and reason. A
   * new attempt starts only while the reason is not UploadCancel and the batch is not canceled.
   * For example, a file whose two certificates both fail gets three calls, and the third finds no
   * certificate and ends the batch.
   */
  private void doUploadFile(final UploadFailedReason uploadFailedReason, final int fileIndex,
      FileUploadResult fileResult, final FileUploadInfo fileUploadInfo) {
    if (uploadFailedReason != UploadFailedReason.UploadCancel && !canceled) {
      logger.log("debug", "MMSGU_Dispatcher", "UploadDispatcher", "doUploadFile",
          "try to uploadFile, index:" + fileIndex, Thread.currentThread().getName());
      // Advances the file's certificate cursor. buildUploadParams reads currentServiceCertificate
      // later, so this call must come first for the params to match the manager created below.
      ServiceCertificate serviceCertificate = fileUploadInfo.useNextServiceCertificate();
      //no more cdn to try
      if (null == serviceCertificate) {
        //callback
        if (null != callback) {
          // With a previous try's result, the batch ends with that try's message plus a note, and
          // a code taken from its reason (31002 if there is none). Without a previous result, the
          // file never had a usable certificate. Either way the listener gets onSuccess, with
          // retCode telling the outcome.
          if (null != fileResult) {
            fileResult.errMsg += "\n extend msg: upload failed and switch cdn failed!";
            failedFiles.add(fileResult);
            if (null != uploadFailedReason) {
              resultInfo.retCode = failedReasonCode(uploadFailedReason);
            } else {
              resultInfo.retCode = 31002;
            }
            resultInfo.errMsg = fileResult.errMsg;
          } else {
            FileUploadResult uploadFailedResult = new FileUploadResult();
            uploadFailedResult.filePath = fileUploadInfo.getFilePath();
            uploadFailedResult.attachFilePath = fileUploadInfo.getAttachFilePath();
            uploadFailedResult.mimeType = fileUploadInfo.getMimeType();
            uploadFailedResult.errMsg = "No useful cdn to upload!";
            failedFiles.add(uploadFailedResult);
            resultInfo.retCode = 31002;
            resultInfo.errMsg = uploadFailedResult.errMsg;

          }

          this.callback.onSuccess(resultInfo);
        }

        return;
      }

      // Null comes back for a certificate whose S3 flag is off and whose service id matches
      // neither known id. The batch then ends with 31002 instead of trying the next certificate.
      uploadManager = createUploadManager(serviceCertificate);
      if (null == uploadManager) {
        FileUploadResult uploadFailedResult = new FileUploadResult();
        uploadFailedResult.filePath = fileUploadInfo.getFilePath();
        uploadFailedResult.attachFilePath = fileUploadInfo.getAttachFilePath();
        uploadFailedResult.mimeType = fileUploadInfo.getMimeType();
        uploadFailedResult.errMsg = "create upload manager failed!";
        failedFiles.add(uploadFailedResult);
        resultInfo.retCode = 31002;
        resultInfo.errMsg = uploadFailedResult.errMsg;
        if (null != callback) {
          callback.onSuccess(resultInfo);
        }
        return;
      }

      UploadParams uploadParams = buildUploadParams(fileUploadInfo, fileIndex);
      UploadEnvironment uploadEnvironment = buildUploadOption();
      logger.log("debug", "MMSGU_Dispatcher", "UploadDispatcher", "doUploadFile",
          "uploadOption:" + uploadEnvironment,
          Thread.currentThread().getName());
      // init must run before start. Both callbacks below only post to the handler, so result and
      // progress handling run on the dispatcher's thread whichever thread the manager calls from.
      uploadManager.init(uploadParams, uploadEnvironment);
      uploadManager.start(new UploadCallback() {
        @Override
        public void onFileResult(FileUploadResult fileResult,
            UploadFailedReason uploadFailedReason) {
          handler.post(
              () -> handleFileResult(fileResult, fileUploadInfo, uploadFailedReason, fileIndex));
        }

        @Override
        public void onProgress(long uploadedBytes, long totalBytes, int index) {
          handler.post(() -> updateProgress(uploadedBytes, index, fileIndex, totalBytes));
        }

        // Ignores reports for an earlier file index, and reports with fewer bytes than already
        // seen for this file. The batch figure is the bytes of all earlier files plus this file's
        // bytes, kept from falling and capped at totalSize. Example with files of 120 and 50 bytes
        // (attachments included): 30 bytes on index 1 gives 120 + 30 = 150 of 170.
        private void updateProgress(long uploadedBytes, int index, int fileIndex, long totalBytes) {
          if (uploadedBytes >= UploadDispatcher.this.uploadedOffset && index >= fileIndex) {
            UploadDispatcher.this.uploadedOffset = uploadedBytes;
            long totalUploadedBytes = UploadDispatcher.this
                .calcUploadedSize(index, UploadDispatcher.this.uploadedOffset);
            UploadDispatcher.this.uploadedBytes = Math
                .max(totalUploadedBytes, UploadDispatcher.this.uploadedBytes);
            UploadDispatcher.this.uploadedBytes = Math
                .min(UploadDispatcher.this.uploadedBytes, UploadDispatcher.this.totalSize);
            if (null != UploadDispatcher.this.callback) {
              // onProgress gets the batch figures; onChunkUploaded gets the per-file offset
              // together with the manager's own total and index.
              UploadDispatcher.this.callback
                  .onProgress(UploadDispatcher.this.uploadedBytes, UploadDispatcher.this.totalSize);
              UploadDispatcher.this.callback
                  .onChunkUploaded(UploadDispatcher.this.uploadedOffset, totalBytes, index);
            }
          }
        }

        // A nonzero code is a failed try: both transfer events are sent and the same file is
        // queued again, where doUploadFile picks the next certificate or ends the batch. Code 0
        // queues the server report, and the next file starts only after that report succeeds.
        private void handleFileResult(FileUploadResult fileResult,
            FileUploadInfo fileUploadInfo, UploadFailedReason uploadFailedReason,
            int fileIndex) {
          // Set before reporting so the events record which certificate produced the result, and
          // the file's id from the preupload, which the notify and the caller read.
          fileResult.serviceIndex = fileUploadInfo.getServiceIndex();
          fileResult.fileId = fileUploadInfo.getFileId();
          if (fileResult.code != 0) {
            //report file transfer event
            int reasonCode;
            if (null != uploadFailedReason) {
              reasonCode = failedReasonCode(uploadFailedReason);
            } else {
              // failedReasonCode also returns 99999 for an unlisted reason, so in the events a
              // null reason and an unknown one look the same.
              reasonCode = 99999;
            }
            reportFileTransferEvent(reasonCode, false, fileResult);
            reportGenericFileTransfer(false, reasonCode, fileUploadInfo.getStorageKey(),
                fileUploadInfo.getUploadedSize(), fileResult);

            //try the next cdn
            fileResult.fileId = "";
            // The result goes to the retry with its file id emptied after the events have carried
            // it, so if no certificate is left, the failed entry shows no id. The reason decides
            // which code doUploadFile uses in that case.
            postFileUpload(fileUploadInfo, fileIndex, fileResult, uploadFailedReason);
          } else {
            // Posted rather than called, so the report starts in its own handler task. The speed
            // update and offset reset below run before that task does.
            postReportUploadResult(fileResult);
            // update endpoint quality
            reportEndpointQuality(fileResult);
            // reset the upload offset for the next file
            uploadedOffset = 0;
          }
        }
      });
      return;
    }

    // Reached when the reason is UploadCancel or the batch is canceled. fileResult is null on a
    // first attempt, so a null entry can be added here. retCode comes from the reason when there
    // is one and is CANCEL_CODE otherwise.
    logger.log("debug", "MMSGU_Dispatcher", "UploadDispatcher", "doUploadFile",
        "try to uploadFile, index:" + fileIndex + ", but have been canceled!",
        Thread.currentThread().getName());

    failedFiles.add(fileResult);
    resultInfo.retCode = null != uploadFailedReason ? failedReasonCode(uploadFailedReason) : MMSRequest.CANCEL_CODE;
    if (null != fileResult) {
      resultInfo.errMsg = fileResult.errMsg;
    }
    if (null != callback) {
      this.callback.onSuccess(resultInfo);
    }
  }


  /**
   * Runs after a successful transfer. fileResult.fileIndex must be a valid index into fileInfos,
   * because the list lookup happens before any check. It then finishes a canceled batch, handles a
   * break-notify file locally, or sends the server report and waits for its callback.
   */
  private void reportUploadResult(final FileUploadResult fileResult) {
    FileUploadInfo fileUploadInfo = fileInfos.get(fileResult.fileIndex);
    if (canceled) {
      logger.log("debug", "MMSGU_Dispatcher", "UploadDispatcher", "reportUploadResult",
          "try to report upload, but have been canceled!",
          Thread.currentThread().getName());

      //report file transfer event
      int reasonCode = MMSRequest.CANCEL_CODE;
      // A cancel that arrives after a finished transfer still emits the transfer events with
      // CANCEL_CODE before ending the batch.
      reportFileTransferEvent(reasonCode, true, fileResult);
      reportGenericFileTransfer(false, reasonCode, fileUploadInfo.getStorageKey(),
          fileUploadInfo.getUploadedSize(), fileResult);

      resultInfo.retCode = MMSRequest.CANCEL_CODE;
      if (null != callback) {
        this.callback.onSuccess(resultInfo);
      }

      return;
    }

    logger.log("debug", "MMSGU_Dispatcher", "UploadDispatcher", "reportUploadResult",
        "begin report upload", Thread.currentThread().getName());
    // Stored before sending, so doCancel can reach a report that is still pending.
    this.reportUploadClient = new ReportUploadClient(this.uploadType, fileResult);

    //break notify
    if (fileInfos.get(fileResult.fileIndex).isBreakNotify()) {
      // Break-notify files skip the server report. A success ReportResult with zero codes and
      // timing is built so the notify events still go out, then the batch moves on with retCode 0
      // unless 31005 is already set.
      logger.log("debug", "MMSGU_Dispatcher", "UploadDispatcher", "reportUploadResult",
          "try report upload, but break notify", Thread.currentThread().getName());

      failedFiles.add(fileResult);
      //report file transfer event
      reportFileTransferEvent(0, true, fileResult);
      reportGenericFileTransfer(true, 0, fileUploadInfo.getStorageKey(),
          fileUploadInfo.getUploadedSize(), fileResult);

      ReportUploadClient.ReportResult reportResult = new ReportResult();
      reportResult.mimeType = fileResult.mimeType;
      reportResult.resultCode = 0;
      reportResult.errorCode = 0;
      reportResult.message = "";
      reportResult.elapsedTime = 0;
      reportResult.retryCount = 0;
      reportResult.imageId = fileResult.fileId;
      reportResult.serviceId = fileResult.serviceId;
      //report upload notify result
      reportImgVideoNotify(true, reportResult);
      reportGenericNotify(true, fileUploadInfo.getStorageKey(), fileUploadInfo.getUploadedSize(),
          reportResult);

      if (resultInfo.retCode != 31005) {
        resultInfo.retCode = 0;
      }
      resultInfo.errMsg = "OK";
      // Posting the next index here means break-notify files never wait for a server reply.
      postUploadFile(fileResult.fileIndex + 1);
      return;
    } else {
      //report file transfer event
      reportFileTransferEvent(0, false, fileResult);
      // Non-break files send their transfer events, with breakNotify false, before the server
      // report, so these events go out even if the report later fails.
      reportGenericFileTransfer(false, 0, fileUploadInfo.getStorageKey(),
          fileUploadInfo.getUploadedSize(), fileResult);
    }

    // The report client's callbacks are posted to the handler like the manager's. Each request
    // detail it delivers becomes a generic request event keyed by the file's storage key.
    this.reportUploadClient.send(new ReportCallback() {
      @Override
      public void onResult(ReportResult reportResult) {
        handler.post(() -> handleReportResult(reportResult, fileResult, fileUploadInfo));
      }

      @Override
      public void onRequestInfo(RequestInfo requestInfo) {
        handler.post(() -> handleRequestInfo(requestInfo, fileUploadInfo));
      }

      // The server's message replaces both the file's errMsg and the batch errMsg. Both codes zero
      // means success: the file is recorded and the next index is posted. Otherwise the ids and
      // play urls are emptied, so the listener gets none for a file the server did not accept, and
      // the batch ends.
      private void handleReportResult(ReportResult reportResult, FileUploadResult fileResult,
          FileUploadInfo fileUploadInfo) {
        // After a cancel, the notify events and, on the failure branch, retCode carry CANCEL_CODE
        // instead of the server's code.
        if (canceled) {
          reportResult.resultCode = MMSRequest.CANCEL_CODE;
        }

        fileResult.code = reportResult.errorCode;
        fileResult.errMsg = reportResult.message;

        resultInfo.errMsg = reportResult.message;
        //report upload notify result
        reportImgVideoNotify(false, reportResult);
        reportGenericNotify(false, fileUploadInfo.getStorageKey(),
            fileUploadInfo.getUploadedSize(), reportResult);

        if (reportResult.errorCode == 0 && reportResult.resultCode == 0) {
          failedFiles.add(fileResult);
          logger.log("debug", "MMSGU_Dispatcher", "UploadDispatcher", "reportUploadResult",
              "fileIndex:" + fileResult.fileIndex
                  + ", report upload success and try to upload next file!",
              Thread.currentThread().getName());
          if (resultInfo.retCode != 31005) {
            resultInfo.retCode = 0;
          }
          postUploadFile(fileResult.fileIndex + 1);
        } else {

          logger.log("debug", "MMSGU_Dispatcher", "UploadDispatcher", "reportUploadResult",
              "fileIndex:" + fileResult.fileIndex + ", report upload failed!",
              Thread.currentThread().getName());
          fileResult.fileId = "";
          fileResult.filePlayUrl = "";
          fileResult.attachFileId = "";
          fileResult.attachFilePlayUrl = "";
          failedFiles.add(fileResult);
          // resultCode becomes the batch retCode, while fileResult.code holds errorCode, so the
          // two can differ.
          resultInfo.retCode = reportResult.resultCode;
          if (null != UploadDispatcher.this.callback) {
            UploadDispatcher.this.callback.onSuccess(resultInfo);
          }
        }
      }

      private void handleRequestInfo(RequestInfo requestInfo,
          FileUploadInfo fileUploadInfo) {
        logger.log("debug", "MMSGU_Dispatcher", "UploadDispatcher", "onRequestInfo",
            requestInfo.toString(), Thread.currentThread().getName());
        reportRequestEvent(requestInfo, fileUploadInfo.getStorageKey());
      }
    });

  }

  /**
   * Builds the recorded result for a fingerprint-hit file without transferring it. A normal hit is
   * a success with code 0. For an image, the play url is the next certificate's play domain, a
   * slash and the file id (domain D and id F1 give D/F1), which also advances the file's
   * certificate cursor. Audio and video copy their urls from the info. A black hit gets code 31005
   * and empty ids; other statuses keep only the common fields.
   */
  public final FileUploadResult buildFileResult(int fileIndex,
      FileUploadInfo fileUploadInfo) {
    FileUploadResult fileResult = new FileUploadResult();
    fileResult.fileIndex = fileIndex;
    fileResult.filePath = fileUploadInfo.getFilePath();
    fileResult.fileId = fileUploadInfo.getFileId();
    fileResult.mimeType = fileUploadInfo.getMimeType();
    fileResult.fileMd5 = fileUploadInfo.getFileMd5();
    fileResult.hitStatus = fileUploadInfo.getFingerprintHitStatus();
    fileResult.cost = 0;

    if (fileUploadInfo.getFingerprintHitStatus() == FingerprintHitStatus.NORMAL_FINGERPRINT_HIT) {
      fileResult.fileSize = fileUploadInfo.getFileSize();
      fileResult.code = 0;

      if (fileUploadInfo.getMimeType() == MimeType.IMAGE) {
        fileResult.filePlayUrl = fileUploadInfo.useNextServiceCertificate().getPlayDomain() + "/"
            + fileUploadInfo.getFileId();
      } else if (fileUploadInfo.getMimeType() == MimeType.AUDIO
          || fileUploadInfo.getMimeType() == MimeType.VIDEO) {
        fileResult.attachFileSize = fileUploadInfo.getAttachFileSize();
        fileResult.filePlayUrl = fileUploadInfo.getFilePlayUrl();
        fileResult.attachFilePlayUrl = fileUploadInfo.getAttachFilePlayUrl();
        fileResult.attachFilePath = fileUploadInfo.getAttachFilePath();
      }
    } else if (fileUploadInfo.getFingerprintHitStatus() == FingerprintHitStatus.BLACK_FINGERPRINT_HIT) {
      fileResult.fileSize = fileUploadInfo.getFileSize();
      fileResult.attachFileSize = fileUploadInfo.getAttachFileSize();
      fileResult.code = 31005;
      fileResult.fileId = "";
      fileResult.attachFileId = "";
    }

    return fileResult;
  }

  /**
   * Copies the file fields and the currently selected certificate into manager params; a null info
   * gives null. fileName is the file id with a suffix for audio or video: id abc gives abc.ori.mp4
   * for video, abc.ori.aac for audio, and abc for an image. Attachment fields are filled only for
   * audio and video, and attachFileIdBackup starts out equal to attachFileId.
   */
  public final UploadParams buildUploadParams(FileUploadInfo fileUploadInfo, int fileIndex) {
    if (fileUploadInfo == null) {
      return null;
    }

    UploadParams uploadParams = new UploadParams();
    uploadParams.uploadType = uploadType;
    uploadParams.fileIndex = fileIndex;
    uploadParams.context = context;
    uploadParams.mimeType = fileUploadInfo.getMimeType();
    uploadParams.filePath = fileUploadInfo.getFilePath();
    uploadParams.fileId = fileUploadInfo.getFileId();
    uploadParams.fileMd5 = fileUploadInfo.getFileMd5();
    uploadParams.fileSize = fileUploadInfo.getFileSize();
    uploadParams.serviceCertificate = fileUploadInfo.currentServiceCertificate();
    uploadParams.serviceId = uploadParams.serviceCertificate.getServiceId();

    String fileName = uploadParams.fileId;
    if (fileUploadInfo.getMimeType() == MimeType.VIDEO) {
      fileName += ".ori.mp4";
    } else if (fileUploadInfo.getMimeType() == MimeType.AUDIO) {
      fileName += ".ori.aac";
    }

    uploadParams.fileName = fileName;

    if (fileUploadInfo.getMimeType() == MimeType.VIDEO
        || fileUploadInfo.getMimeType() == MimeType.AUDIO) {
      uploadParams.attachFilePath = fileUploadInfo.getAttachFilePath();
      uploadParams.attachFileId = uploadParams.attachFileIdBackup = fileUploadInfo.getAttachFileId();
      uploadParams.attachFileMd5 = fileUploadInfo.getAttachFileMd5();
      uploadParams.attachFileSize = fileUploadInfo.getAttachFileSize();
    }

    logger.log("debug", "MMSGU_Dispatcher", "UploadDispatcher", "buildUploadParams",
        "uploadParams:" + uploadParams, Thread.currentThread().getName());
    return uploadParams;
  }

  /**
   * Reads the retry count and timeout from UploadSettings on every attempt, so a changed setting
   * applies from the next certificate tried.
   */
  public final UploadEnvironment buildUploadOption() {
    UploadEnvironment uploadEnvironment = new UploadEnvironment();
    uploadEnvironment.uploadRetryCount = UploadSettings.getUploadRetryCount();
    uploadEnvironment.uploadTimeoutMs = UploadSettings.getUploadTimeoutMs();

    return uploadEnvironment;
  }

  /**
   * Adds the full size (attachment included) of every file before lastUploadedIndex to
   * lastUploadedSize. Index 0 returns lastUploadedSize unchanged, since no file comes before it. A
   * negative index, or one at or past the list size, ignores lastUploadedSize and returns the
   * whole batch size. Example with sizes 120 and 50: (1, 30) gives 150, (0, 30) gives 30, (-1, 0)
   * gives 170.
   */
  public final long calcUploadedSize(int lastUploadedIndex, long lastUploadedSize) {
    if (lastUploadedIndex != 0) {
      if (lastUploadedIndex > 0 && lastUploadedIndex < fileInfos.size()) {
        long totalUploadedSize = 0;
        //前n-1个文件已经全部上传/秒传完成
        for (int i = 0; i < lastUploadedIndex; i++) {
          FileUploadInfo fileUploadInfo = fileInfos.get(i);
          totalUploadedSize += fileUploadInfo.getFileSize();
          totalUploadedSize += fileUploadInfo.getAttachFileSize();
        }

        lastUploadedSize += totalUploadedSize;
      } else {
        long totalSize = 0;
        for (int i = 0; i < fileInfos.size(); i++) {
          FileUploadInfo fileUploadInfo = fileInfos.get(i);
          totalSize += fileUploadInfo.getFileSize();
          totalSize += fileUploadInfo.getAttachFileSize();
        }
        lastUploadedSize = totalSize;
      }
    }

    return lastUploadedSize;
  }

  /**
   * Picks the manager type: the S3 flag wins over the service id, which is then compared exactly
   * against two fixed ids; TextUtils.equals accepts a null id. Any other certificate yields null,
   * which doUploadFile treats as a failure for the whole batch.
   */
  public final UploadManager createUploadManager(ServiceCertificate serviceCertificate) {
    UploadManager uploadManager = null;
    boolean isS3 = serviceCertificate.isUseS3();
    String serviceId = serviceCertificate.getServiceId();
    if (isS3) {
      uploadManager = new S3UploadManager();
    } else if (TextUtils.equals(serviceId, "wscloud")) {
      uploadManager = new WsCloudUploadManager();
    } else if (TextUtils.equals(serviceId, "shopeeuss")) {
      uploadManager = new UssUploadManager();
    }

    logger.log("debug", "MMSGU_Dispatcher", "UploadDispatcher", "createUploadManager",
        "createUploadManager, cdn:" + serviceCertificate.getServiceId()
            + "isS3:" + isS3 + ", uploadManager:" + uploadManager,
        Thread.currentThread().getName());

    return uploadManager;
  }

  /**
   * Encodes one legacy transfer event and hands it to the listener, with header id 80004 for
   * images or 30004 for audio and video; any other mime type sends nothing. retCode becomes
   * action_id, breakNotify marks files that skip the server report, and the size is file plus
   * attachment.
   */
  public final void reportFileTransferEvent(int retCode, boolean breakNotify,
      FileUploadResult fileResult) {
    // Check for null before accessing any member fields
    if (fileResult == null) {
      return;
    }

    if (fileResult.mimeType == MimeType.IMAGE) {
      // 图片
      MMSImgFileTransferEvent.Builder builder = new MMSImgFileTransferEvent.Builder();
      // 图片文件上传结果
      builder.action_id = retCode;

      builder.service_id = fileResult.serviceId;
      builder.service_idx = fileResult.serviceIndex;
      builder.imgid = fileResult.fileId;
      builder.code = fileResult.code;
      builder.extend_id = fileResult.fileId;
      builder.cost = (int) fileResult.cost;
      builder.fsize = (int) (fileResult.fileSize + fileResult.attachFileSize);
      builder.strategy_ver = 0;
      builder.protocol = fileResult.protocol;
      builder.upload_domain = fileResult.uploadDomain;
      builder.error_msg = fileResult.errMsg;
      builder.transport = fileResult.transport;
      builder.storage_api_version = fileResult.storageApiVersion;
      builder.bucket = fileResult.bucket;
      // break notify
      builder.break_notify = breakNotify;

      byte[] body = builder.build().encode();

      if (null != callback) {
        this.callback
            .onResponse(new Header2().withId(80004), body);
      }
    } else if (fileResult.mimeType == MimeType.AUDIO || fileResult.mimeType == MimeType.VIDEO) {
      //音视频
      MMSFileTransferEvent.Builder builder = new MMSFileTransferEvent.Builder();

      // 音视频文件上传结果
      builder.action_id = retCode;
      builder.service_id = fileResult.serviceId;
      builder.service_index = fileResult.serviceIndex;
      builder.vid = fileResult.fileId;
      builder.sdk_code = fileResult.code;
      builder.code = fileResult.code;
      builder.extend_id = fileResult.fileId;
      builder.cost = fileResult.cost;
      builder.fsize = fileResult.fileSize + fileResult.attachFileSize;
      builder.upload_domain = fileResult.uploadDomain;
      if (fileResult.mimeType == MimeType.VIDEO) {
        //视频
        builder.file_type = 1;
      } else {
        //音频
        builder.file_type = 2;
      }
      builder.error_msg = fileResult.errMsg;
      builder.protocol = fileResult.protocol;
      builder.transport = fileResult.transport;
      builder.storage_api_version = fileResult.storageApiVersion;
      //是否提前结束
      builder.break_notify = breakNotify;

      byte[] body = builder.build().encode();

      if (null != callback) {
        this.callback.onResponse(new Header2().withId(30004), body);
      }
    }
  }

  /**
   * Encodes the legacy notify event for a server report result, with header id 80005 for images or
   * 30005 for audio and video, and result.domain as the header's AB test value. With breakNotify,
   * action, code and cost are zero and no error message is set. result must not be null, since
   * mimeType is read without a check.
   */
  public final void reportImgVideoNotify(boolean breakNotify, ReportResult result) {
    Header2 ssoHeader = new Header2()
        .withAbTest(result == null ? null : result.domain);

    if (result.mimeType == MimeType.IMAGE) {

      //图片
      MMSImgNotifyEvent.Builder imgNotifyBuidler = new MMSImgNotifyEvent.Builder();
      imgNotifyBuidler.strategy_ver = 0;
      imgNotifyBuidler.imgid = result.imageId;
      imgNotifyBuidler.break_notify = breakNotify;
      imgNotifyBuidler.service_id = result.serviceId;

      if (breakNotify) {
        imgNotifyBuidler.action_id = 0;
        imgNotifyBuidler.cost = 0;
        imgNotifyBuidler.code = 0;
      } else {
        imgNotifyBuidler.action_id = result.resultCode;
        imgNotifyBuidler.code = result.errorCode;
        imgNotifyBuidler.cost = (int) result.elapsedTime;
        imgNotifyBuidler.retry_count = result.retryCount;
        imgNotifyBuidler.error_msg = result.message;
      }

      Message message = imgNotifyBuidler.build();

      ssoHeader.withId(80005);
      this.logger.log("debug", "MMSGU_Dispatcher", "UploadDispatcher",
          "mFileUploadCallback = " + this.callback
              + " #reportReportUploadEvent",
          ssoHeader + " body:" + message.toString(), Thread.currentThread().getName());

      byte[] mimeResp = message.encode();
      if (null != this.callback) {
        this.callback.onResponse(ssoHeader, mimeResp);
      }
    } else if (result.mimeType == MimeType.AUDIO || result.mimeType == MimeType.VIDEO) {

      //音视频
      MMSReportUploadEvent.Builder videoBuidler = new MMSReportUploadEvent.Builder();
      videoBuidler.vid = result.imageId;
      videoBuidler.service_id = result.serviceId;
      //是否提前结束
      videoBuidler.break_notify = breakNotify;
      if (result.mimeType == MimeType.VIDEO) {
        videoBuidler.file_type = 1;
      } else {
        videoBuidler.file_type = 2;
      }
      if (breakNotify) {
        videoBuidler.action_id = 0;
        videoBuidler.cost = 0L;
        videoBuidler.sdk_code = 0;
        videoBuidler.code = 0;

      } else {
        videoBuidler.action_id = result.resultCode;
        videoBuidler.cost = result.elapsedTime;
        videoBuidler.sdk_code = result.errorCode;
        videoBuidler.code = result.errorCode;
        videoBuidler.error_msg = result.message;
      }

      Message message = videoBuidler.build();

      ssoHeader.withId(30005);
      this.logger.log("debug", "MMSGU_Dispatcher", "UploadDispatcher",
          "mFileUploadCallback = " + this.callback
              + " #reportReportUploadEvent",
          ssoHeader + " body:" + message.toString(), Thread.currentThread().getName());
      byte[] videoResp = message.encode();
      if (null != this.callback) {
        this.callback.onResponse(ssoHeader, videoResp);
      }
    }
  }

  /**
   * Sends the legacy pre-upload event with header id 30003 and zero action and cost. file_type is
   * 1 for video, 2 for audio and unset for other types, though uploadFile calls it only for audio
   * or video.
   */
  public final void reportPreUpload(String fileId, MimeType mimeType) {
    MMSPreUploadEvent.Builder builder = new MMSPreUploadEvent.Builder();
    //上传到服务端完成
    builder.action_id = 0;
    builder.vid = fileId;
    //上传前耗时
    builder.cost = 0L;

    if (mimeType == MimeType.VIDEO) {
      //视频
      builder.file_type = 1;
    } else if (mimeType == MimeType.AUDIO) {
      //音频
      builder.file_type = 2;
    }

    byte[] body = builder.build().encode();
    if (null != this.callback) {
      this.callback.onResponse(new Header2().withId(30003), body);
    }
  }

  /**
   * Wraps request details from the report client in a generic request event with header id 90021.
   * uploadId is the file's storage key as passed by handleRequestInfo. file_type in the common
   * part is always 0 here, and request_type stays unset for request types other than the two
   * mapped.
   */
  public final void reportRequestEvent(RequestInfo requestInfo, String uploadId) {
    //公参
    MMSGenericUploadEventCommon.Builder commonBuilder = new MMSGenericUploadEventCommon.Builder();
    commonBuilder.action_id = 0;
    commonBuilder.cost = (int) requestInfo.cost;
    commonBuilder.err_code = requestInfo.errCode;
    commonBuilder.err_msg = requestInfo.errMsg;
    commonBuilder.upload_id = uploadId;
    commonBuilder.total_file_size = requestInfo.totalFileSize;
    commonBuilder.file_type = 0;

    //请求类型
    MMSGenericRequestEvent.Builder requestBuffer = new MMSGenericRequestEvent.Builder();
    requestBuffer.common = commonBuilder.build();
    if (requestInfo.requestType == RequestType.Signaling_Request) {
      requestBuffer.request_type = 1;
    } else if (requestInfo.requestType == RequestType.File_Transfer_Request) {
      requestBuffer.request_type = 2;
    }
    requestBuffer.domain = requestInfo.domain;
    requestBuffer.set_retry_count = requestInfo.setRetryCount;
    requestBuffer.actual_retry_count = requestInfo.actualRetryCount;
    requestBuffer.slice_size = requestInfo.sliceSize;
    requestBuffer.concurrent_count = requestInfo.concurrentCount;

    Message message = requestBuffer.build();

    this.logger.log("debug", "MMSGU_Dispatcher", "GenericUploaderImpl",
        "mFileUploadCallback = " + this.callback + "reportMMSGenericRequestEvent:",
        message.toString(), Thread.currentThread().getName());
    byte[] body = message.encode();

    if (null != this.callback) {
      this.callback.onResponse(new Header2().withId(90021), body);
    }
  }

  /**
   * Generic counterpart of reportFileTransferEvent, sent with header id 90013 for every mime type,
   * with file_type 1 for video, 2 for audio, 3 for image and 0 otherwise. retCode becomes
   * action_id and fileResult.code becomes err_code; callers pass the file info's storage key and
   * uploaded size. fileResult must not be null.
   */
  public final void reportGenericFileTransfer(boolean breakNotify, int retCode, String uploadId,
      long totalFileSize, FileUploadResult fileResult) {
    //公参
    MMSGenericUploadEventCommon.Builder commonBuilder = new MMSGenericUploadEventCommon.Builder();
    commonBuilder.action_id = retCode;
    commonBuilder.cost = (int) fileResult.cost;
    commonBuilder.err_code = fileResult.code;
    commonBuilder.err_msg = fileResult.errMsg;
    commonBuilder.upload_id = uploadId;
    commonBuilder.total_file_size = totalFileSize;
    if (fileResult.mimeType == MimeType.VIDEO) {
      commonBuilder.file_type = 1;
    } else if (fileResult.mimeType == MimeType.AUDIO) {
      commonBuilder.file_type = 2;
    } else if (fileResult.mimeType == MimeType.IMAGE) {
      commonBuilder.file_type = 3;
    } else {
      commonBuilder.file_type = 0;
    }

    //文件上传结果
    MMSGenericUploadFileTransferEvent.Builder requestBuffer = new MMSGenericUploadFileTransferEvent.Builder();
    requestBuffer.common = commonBuilder.build();
    requestBuffer.service_id = fileResult.serviceId;
    requestBuffer.service_index = fileResult.serviceIndex;
    requestBuffer.sdk_id = "";
    requestBuffer.file_id = fileResult.fileId;
    requestBuffer.protocol = fileResult.protocol;
    requestBuffer.transport = fileResult.transport;
    requestBuffer.upload_domain = fileResult.uploadDomain;
    requestBuffer.storage_api_version = fileResult.storageApiVersion;
    requestBuffer.bucket = fileResult.bucket;
    requestBuffer.file_size = (int) (fileResult.fileSize + fileResult.attachFileSize);
    requestBuffer.break_notify = breakNotify;
    requestBuffer.extend_id = "";
    Message message = requestBuffer.build();

    this.logger.log("debug", "MMSGU_Dispatcher", "UploadDispatcher",
        "mFileUploadCallback = " + this.callback + "reportMMSGenericUploadFileTransferEvent:",
        message.toString(), Thread.currentThread().getName());
    byte[] body = message.encode();
    if (null != this.callback) {
      this.callback
          .onResponse(new Header2().withId(90013),
              body);
    }
  }

  /**
   * Generic counterpart of reportImgVideoNotify, with header id 90014 and the same AB test value.
   * Unlike the legacy event, it always copies the result's codes, cost and message, so for
   * break-notify files the zeros come from the ReportResult itself.
   */
  public final void reportGenericNotify(boolean breakNotify, String uploadId, long totalFileSize,
      ReportResult result) {
    Header2 ssoHeader = new Header2()
        .withAbTest(result == null ? null : result.domain);

    //公参
    MMSGenericUploadEventCommon.Builder commonBuilder = new MMSGenericUploadEventCommon.Builder();
    commonBuilder.action_id = result.resultCode;
    if (result.mimeType == MimeType.VIDEO) {
      commonBuilder.file_type = 1;
    } else if (result.mimeType == MimeType.AUDIO) {
      commonBuilder.file_type = 2;
    } else if (result.mimeType == MimeType.IMAGE) {
      commonBuilder.file_type = 3;
    } else {
      commonBuilder.file_type = 0;
    }
    commonBuilder.cost = (int) result.elapsedTime;
    commonBuilder.err_code = result.errorCode;
    commonBuilder.err_msg = result.message;
    commonBuilder.upload_id = uploadId;
    commonBuilder.total_file_size = totalFileSize;

    //NOTIFY
    MMSGenericUploadNotifyEvent.Builder uploadNotify = new MMSGenericUploadNotifyEvent.Builder();
    uploadNotify.common = commonBuilder.build();
    uploadNotify.file_id = result.imageId;
    uploadNotify.retry_count = result.retryCount;
    uploadNotify.break_notify = breakNotify;

    Message message = uploadNotify.build();

    ssoHeader.withId(90014);
    this.logger.log("debug", "MMSGU_Dispatcher", "UploadDispatcher",
        "mFileUploadCallback = " + this.callback
            + " #reportMMSGenericUploadNotifyEvent",
        ssoHeader + " body:" + message.toString(), Thread.currentThread().getName());
    byte[] body = message.encode();

    if (null != this.callback) {
      this.callback.onResponse(ssoHeader, body);
    }
  }

  /**
   * Feeds speed data only for audio and video: the combined file and attachment size together with
   * the result's cost.
   */
  public final void reportEndpointQuality(@NonNull FileUploadResult result) {
    if (result.mimeType == MimeType.AUDIO || result.mimeType == MimeType.VIDEO) {
      long totalSize = result.fileSize + result.attachFileSize;
      EndpointInteractUtil.postSpeedUpdate(totalSize, result.cost);
    }
  }

  /**
   * Maps a manager failure reason to the code stored in retCode and in events. Callers check for
   * null first, because a switch on a null enum throws NullPointerException.
   */
  public final int failedReasonCode(UploadFailedReason uploadFailedReason) {
    int errorCode;
    switch (uploadFailedReason) {
      case GetUploadIdFailed:
        errorCode = 31001;
        break;
      case UploadFileFailed:
        errorCode = 31002;
        break;
      case UploadAttachFileFailed:
        errorCode = 31003;
        break;
      case MergeFileFailed:
        errorCode = 31004;
        break;
      case UploadCancel:
        errorCode = MMSRequest.CANCEL_CODE;
        break;
      default:
        errorCode = 99999;
    }

    return errorCode;
  }

  /**
   * Queues the step instead of calling it, so the next file always runs in its own handler task,
   * after work already queued, and the stack does not grow from file to file.
   */
  public final void postUploadFile(final int fileIndex) {
    this.handler.post(() -> UploadDispatcher.this.uploadFile(fileIndex));
  }

  /**
   * The parameter order differs from doUploadFile's, and the lambda reorders the arguments.
   * fileResult and uploadFailedReason are null on a file's first attempt.
   */
  public final void postFileUpload(final FileUploadInfo fileUploadInfo,
      final int fileIndex, final FileUploadResult fileResult,
      final UploadFailedReason uploadFailedReason) {
    this.handler
        .post(() -> doUploadFile(uploadFailedReason, fileIndex, fileResult, fileUploadInfo));
  }

  /**
   * Queues reportUploadResult, which finds the file again through fileUploadResult.fileIndex.
   */
  public final void postReportUploadResult(final FileUploadResult fileUploadResult) {
    this.handler
        .post(() -> reportUploadResult(fileUploadResult));
  }
}
