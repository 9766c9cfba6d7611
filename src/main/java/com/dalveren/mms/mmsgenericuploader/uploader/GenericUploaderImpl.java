/*
 * Runs one file upload at a time for an image, audio or video request. It validates the user and
 * file input, hashes the files, and gets upload certificates either from a local cache or from a
 * pre-upload request. It then fills each file's upload info from those certificates and hands the
 * files to an UploadDispatcher. Uploads, cancels and prefetches all run on the handler obtained in
 * init, and listener callbacks are re-posted there, so most fields are shared state changed on
 * that one thread. The state field moves from End to Init, then to PreUpload or Upload, then back
 * to End, and a new upload is accepted only in End. Progress and outcome reach the caller through
 * a wrapping listener, which also carries encoded report events as onResponse calls tagged with
 * numeric header ids.
 */
package com.dalveren.mms.mmsgenericuploader.uploader;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import com.dalveren.mms.mmsgenericuploader.UploadDef.FingerprintHitStatus;
import com.dalveren.mms.mmsgenericuploader.UploadDef.MimeType;
import com.dalveren.mms.mmsgenericuploader.model.AdditionalCertificateBean;
import com.dalveren.mms.mmsgenericuploader.model.image.ImageCertificate;
import com.dalveren.mms.mmsgenericuploader.model.image.ImageFingerprintInfo;
import com.dalveren.mms.mmsgenericuploader.model.image.ImageServiceCertificate;
import com.dalveren.mms.mmsgenericuploader.model.vod.VodCertificate;
import com.dalveren.mms.mmsgenericuploader.model.vod.VodFingerprintInfo;
import com.dalveren.mms.mmsgenericuploader.model.vod.VodServiceCertificate;
import com.dalveren.mms.mmsgenericuploader.report.genericuploadreport.event.MMSGenericRequestEvent;
import com.dalveren.mms.mmsgenericuploader.report.genericuploadreport.event.MMSGenericUploadEndEvent;
import com.dalveren.mms.mmsgenericuploader.report.genericuploadreport.event.MMSGenericUploadEventCommon;
import com.dalveren.mms.mmsgenericuploader.report.genericuploadreport.event.MMSGenericUploadInitEvent;
import com.dalveren.mms.mmsgenericuploader.report.genericuploadreport.event.MMSGenericUploadPreUploadEvent;
import com.dalveren.mms.mmsgenericuploader.report.olduploadreport.event.MMSGetTokenEvent;
import com.dalveren.mms.mmsgenericuploader.report.olduploadreport.event.MMSImgPreuploadEvent;
import com.dalveren.mms.mmsgenericuploader.request.MMSRequest;
import com.squareup.wire.Message;

import mms.upload.dispatch.UploadDispatcher;

import http.HttpClientProvider;

import app.logging8.RemoteLogger;

import mms.reportupload.PreUploadClient;

import app.belravel.MmsCommonConfig.Header2;

import threading.HandlerProvider;

import app.upload9.FileUploadInfo;
import app.upload9.MimeTypeProvider;
import app.upload9.ServiceCertificate;

import upload.util.UploadCacheUtils;
import upload.util.UploadConfigHolder;
import upload.util.UploadSettings;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import upload2.GenericUploader;
import upload2.FileInfo;
import upload2.FileInfos;
import upload2.UploadListener;
import upload2.FileUploadResult;
import upload2.InitResult;
import upload2.HttpConfig;
import upload2.UploadResult;
import upload2.UserInfo2;

/**
 * Implementation of {@link GenericUploader}.
 * Include: param check, pre-upload, upload, progress callback, event report
 */
public class GenericUploaderImpl extends GenericUploader {
  private static final String TAG = "GenericUploaderImpl";
  /**
   * Shared remote logger; besides logging, startUpload hands it the wrapped callback of each
   * upload.
   */
  @NonNull
  public final RemoteLogger logger = RemoteLogger.getInstance();
  public Context context;
  /**
   * Business id from a successful init; checkFileInfos checks it against the range for the mime
   * type, and it is passed to the certificate cache, the HTTP client provider, the pre-upload
   * client and the dispatcher.
   */
  public int bizId;
  /**
   * Pre-upload request of the current upload; cancelUpload cancels it only while state is
   * PreUpload.
   */
  public PreUploadClient preUploadTask;
  public PreUploadClient.PreUploadListener preUploadListener;
  public UploadListener uploadCallback;
  /**
   * Dispatcher of the current upload; cancelUpload cancels it only while state is Upload.
   */
  public UploadDispatcher uploadTask;
  /**
   * The caller's request as last passed to startUpload; its mimeType labels the init event and the
   * result sent on an idle cancel.
   */
  public FileInfos uploadRequest;
  /**
   * Per-file upload records built by checkFileInfos, null after a failed check; the MD5,
   * certificate and cache steps all fill these same objects in place before the dispatcher
   * receives the list.
   */
  public List<FileUploadInfo> fileInfos;
  /**
   * Set by cancelUpload and cleared by init and by notifySuccess; while it is set, progress is not
   * forwarded and the final result is rewritten to code 51001.
   */
  public boolean canceled;
  /**
   * Starts at End so the first upload is accepted; startUpload refuses to run unless the state is
   * End.
   */
  public UploadState state = UploadState.End;
  /**
   * Millisecond timestamp taken when an upload starts; the init and end events report the time
   * elapsed since then.
   */
  public long startTime;
  /**
   * A 32-character id made fresh for each upload, sent in every generic event and used as each
   * file's storage key.
   */
  public String uploadId;
  /**
   * Sum of main and attach file sizes added up by computeFileMd5AndSize; it grows with += and is
   * zeroed only in notifySuccess.
   */
  public long totalFileSize;
  /**
   * Upload-thread handler, null until init succeeds; while it is null, upload answers with 11002
   * and setFileLimit and release do nothing.
   */
  public Handler handler;

  /**
   * Phase of the current upload. PreUpload and Upload tell cancelUpload which task to cancel; End
   * means idle, and it also stops notifySuccess from sending an end event.
   */
  public enum UploadState {
    Init, //初始化传参
    PreUpload,
    Upload,
    End
  }

  /**
   * Library-only constructor that sets nothing up; init must succeed before upload, because init
   * is what obtains the handler.
   */
  @RestrictTo(RestrictTo.Scope.LIBRARY)
  public GenericUploaderImpl() {
  }

  /**
   * 初始化sdk：先校验参数，校验通过后初始化sdk
   */
  @Override
  public InitResult init(Context context, UserInfo2 userInfo, HttpConfig httpConfig) {
    // context and canceled are set even when validation fails, but after a failed first init the
    // handler stays null, so upload still answers with 11002.
    this.context = context;
    this.canceled = false;
    InitResult initResult = checkUserInfo(userInfo);
    if (initResult.success) {
      // The global upload config and bizId come only from a user info that passed checkUserInfo.
      UploadConfigHolder.setConfig(userInfo);
      bizId = userInfo.biz;
      // A custom HTTP client is optional; without one, HttpClientProvider is not touched here.
      if (httpConfig != null && httpConfig.httpClient != null) {
        HttpClientProvider.getInstance().init(bizId, httpConfig.httpClient);
      }
      //获取上传线程的handler
      handler = HandlerProvider.getInstance().getHandler();
    }
    return initResult;
  }

  @Override
  public void setFileLimit(final int fileLimit, final MimeType mimeType) {
    // Prefetch is skipped before init (no handler) and for a zero or negative limit; otherwise it
    // runs on the upload thread, where it reads the same bizId and canceled flag as the uploads.
    if (handler != null && fileLimit > 0) {
      handler.post(() -> {
        preparePreUpload(fileLimit, mimeType);
      });
    }
  }

  @Override
  public void setHeaders(HashMap<String, String> abTest) {
    // The map goes to UploadSettings.parseSettings as is and is then logged; this instance does
    // not keep it.
    UploadSettings.parseSettings(abTest);
    logger.log("info", "MMSGU_Impl", TAG, "setABTest", "abtest:" + abTest, Thread.currentThread().getName());
  }

  /**
   * 开始上传：提供默认参数和指定参数
   */
  @Override
  public void upload(final FileInfos uploadInfo, final UploadListener listener) {
    // Before a successful init there is no upload thread, so the error goes straight back through
    // onSuccess with code 11002 on the caller's thread, not through onFailure.
    if (handler == null) {
      UploadResult uploadResult = new UploadResult();
      uploadResult.retCode = 11002;
      uploadResult.errMsg = "Please init sdk firstly!";
      if(listener != null) {
        listener.onSuccess(uploadResult);
      }
      return;
    }
    // All upload work runs on the handler thread; the listener is wrapped only there, inside
    // startUpload.
    handler.post(() -> startUpload(listener, uploadInfo));
  }

  /**
   * Runs on the upload thread through release. Cancelling only asks the work to stop: it sets
   * canceled and cancels the active task, and the real outcome still arrives through
   * notifySuccess, which rewrites it to code 51001 and clears the flag.
   */
  private void cancelUpload() {
    // Nothing is running, so the caller gets an immediate 51001 result; because the state is End,
    // notifySuccess sends no end event for it.
    if (state == UploadState.End) {
      logger.log("info", "MMSGU_Impl", TAG, "cancel", "upload is end or not really start upload, no need cancel",
          Thread.currentThread().getName());
      if (uploadCallback != null) {
        UploadResult uploadResult = new UploadResult();
        uploadResult.retCode = 51001;
        uploadResult.errMsg = " User cancel upload! But uploading has end or call cancel before upload!";
        uploadResult.mimeType = uploadRequest != null ? uploadRequest.mimeType : null;
        uploadCallback.onSuccess(uploadResult);
      }
      return;
    }
    // A second release during the same upload is ignored, so the tasks are not cancelled twice.
    if (canceled) {
      logger.log("info", "MMSGU_Impl", TAG, "cancel", "upload has been canceled, no need cancel again",
          Thread.currentThread().getName());
      return;
    }
    logger.log("info", "MMSGU_Impl", TAG, "cancel", "user try cancel", Thread.currentThread().getName());
    canceled = true;
    // Each task is cancelled only in its own phase. In Init, where a failed validation result is
    // still queued, only the flag is set, and notifySuccess turns that queued result into 51001.
    if (preUploadTask != null && state == UploadState.PreUpload) {
      preUploadTask.cancelAsync();
    }
    if (uploadTask != null && state == UploadState.Upload) {
      uploadTask.cancel();
    }
  }

  @Override
  public void release() {
    // Cancel is posted so that it runs after any upload request already queued on the handler.
    if (handler != null) {
      handler.post(() -> cancelUpload());
    }
  }

  /**
   * 包装用户回调：切换到上传线程、打印日志后再通知用户
   *
   * @param callback 用户回调
   */
  public final void createUploadCallback(final UploadListener callback) {
    // The wrapper is rebuilt for each upload around that upload's listener. Each override only
    // posts to the handler, so calls from the dispatcher, the pre-upload listener or the report
    // methods reach the caller on the upload thread, after the task that raised them has finished.
    uploadCallback = new UploadListener() {
      @Override
      public void onProgress(final long totalUploadedBytes, final long totalBytes) {
        handler.post(() -> notifyProgress(totalUploadedBytes, totalBytes, callback));
      }

      private void notifyProgress(long totalUploadedBytes, long totalBytes, UploadListener callback) {
        String content = "totalUploadedBytes:" + totalUploadedBytes + " ,totalBytes:" + totalBytes;
        logger.log("info", "MMSGU_Impl", TAG, "onProgress", content,
            Thread.currentThread().getName());
        // Progress stops reaching the caller once cancel is requested, even for updates posted
        // earlier; chunk, response and failure calls still go through.
        if (callback != null && !canceled) {
          callback.onProgress(totalUploadedBytes, totalBytes);
        }
      }

      @Override
      public void onChunkUploaded(final long uploadedBytes, final long fileSize, final int fileIndex) {
        handler.post(() -> notifyChunkUploaded(uploadedBytes, fileSize, fileIndex, callback));
      }

      private void notifyChunkUploaded(long uploadedBytes, long fileSize, int fileIndex, UploadListener callback) {
        String content =
            "uploadedBytes:" + uploadedBytes + " ,fileSize:" + fileSize + " ,curIndex:" + fileIndex;
        logger.log("info", "MMSGU_Impl", TAG, "onProgress", content,
            Thread.currentThread().getName());
        if (callback != null) {
          callback.onChunkUploaded(uploadedBytes, fileSize, fileIndex);
        }
      }

      @Override
      public void onSuccess(final UploadResult uploadResult) {
        handler.post(() -> notifySuccess(uploadResult, callback));
      }

      private void notifySuccess(UploadResult uploadResult, UploadListener callback) {
        String content = "upload result:" + uploadResult;
        logger.log("info", "MMSGU_Impl", TAG, "onUploadResult", content,
            Thread.currentThread().getName());
        // A cancelled upload reports 51001 with no per-file results, whatever the dispatcher or
        // pre-upload produced.
        if (canceled) {
          uploadResult.retCode = 51001;
          uploadResult.errMsg = " User cancel upload!";
          uploadResult.uploadResults = null;
        }
        // Only results delivered while the state is already End, such as the one cancelUpload
        // sends when idle, skip the end event. reportUploadEndEvent reads totalFileSize, so it
        // must run before the reset below, and its onResponse is posted, so the caller sees the
        // end event after onSuccess.
        if (state != UploadState.End) {
          reportUploadEndEvent(uploadId, uploadResult);
        }
        // Clearing these fields returns the instance to idle, so the next upload is accepted.
        canceled = false;
        state = UploadState.End;
        totalFileSize = 0;
        if (callback != null) {
          callback.onSuccess(uploadResult);
        }
      }

      @Override
      public void onFailure(final String msg) {
        handler.post(() -> notifyFailure(callback, msg));
      }

      // Failures are only forwarded: they do not reset the state or send an end event, so the
      // instance stays out of End until an onSuccess arrives.
      private void notifyFailure(UploadListener callback, String msg) {
        if (callback != null) {
          callback.onFailure(msg);
        }
      }

      @Override
      public void onResponse(final Header2 header, final byte[] data) {
        handler.post(() -> notifyResponse(header, callback, data));
      }

      // Report events built by the report methods reach the caller here, each one identified by
      // header.id.
      private void notifyResponse(Header2 header, UploadListener callback, byte[] data) {
        String content = "onReportMessage, eventId:" + header.id;
        logger.log("info", "MMSGU_Impl", TAG, "onReportMessage", content,
            Thread.currentThread().getName());
        if (callback != null) {
          callback.onResponse(header, data);
        }
      }
    };
  }

  /**
   * Runs on the upload thread. A request that arrives while another is active is dropped with only
   * a debug log, and its listener is never called.
   */
  private void startUpload(UploadListener listener, FileInfos request) {
    if (state != UploadState.End) {
      logger.log("debug", "MMSGU_Impl", TAG, "upload", "File is uploading, please retry after upload",
          Thread.currentThread().getName());
      return;
    }

    createUploadCallback(listener);//创建callback
    startTime = System.currentTimeMillis();
    // A random UUID without its hyphens, 32 characters long; it must exist before checkFileInfos,
    // which stores it as every file's storage key.
    uploadId = UUID.randomUUID().toString().replaceAll("-", "");
    // Leaving End here blocks any further startUpload until notifySuccess runs.
    state = UploadState.Init;
    this.uploadRequest = request;
    // The remote logger receives this upload's wrapped callback.
    logger.setCallback(this.uploadCallback);
    InitResult initResult = checkFileInfos(request);
    //upload_init事件
    reportUploadInitEvent(initResult, uploadId);
    logger.log("debug", "MMSGU_Impl", TAG, "upload", "fileInfo check result:" + initResult,
        Thread.currentThread().getName());
    // Validation errors go back as an onSuccess result carrying the check's code (11001 or 11002);
    // because the state is Init, notifySuccess also sends the end event for them.
    if (!initResult.success) {
      UploadResult uploadResult = new UploadResult();
      uploadResult.retCode = initResult.errCode;
      uploadResult.errMsg = initResult.errMsg;
      uploadResult.mimeType = this.uploadRequest != null ? this.uploadRequest.mimeType : null;
      if (this.uploadCallback != null) {
        this.uploadCallback.onSuccess(uploadResult);
      }
      return;
    }
    // The pre-upload path matches server fingerprints against these MD5s, and the sizes feed
    // totalFileSize, so this must run before any certificate is applied.
    computeFileMd5AndSize();
    // Spare certificates are looked up for this request's file count and mime type; the cache path
    // is taken only when they cover every file.
    List<AdditionalCertificateBean> certificateBeanList =
        UploadCacheUtils.getAdditionalCertificate(bizId, context, this.uploadRequest.fileCount,
            this.uploadRequest.mimeType);
    // On the cache path, both pre-upload events are sent with use_cache_id set, the generic one
    // built from a blank result that holds only the mime type, and no network pre-upload is made.
    if (certificateBeanList != null && applyCachedCertificates(certificateBeanList)) {
      logger.log("debug", "MMSGU_Impl", TAG, "upload",
          "get cache certificate Success! Upload directly!", Thread.currentThread().getName());
      reportPreUploadEvent(true, this.uploadRequest.mimeType, null);
      PreUploadClient.PreUploadResult preUploadResult = new PreUploadClient.PreUploadResult();
      preUploadResult.mimeType = this.uploadRequest.mimeType;
      reportGenericPreUploadEvent(true, uploadId, preUploadResult);
      uploadTask = new UploadDispatcher(fileInfos, context, bizId, this.uploadCallback);
      // The state becomes Upload only after start(), but the dispatcher's callbacks go through the
      // wrapper and are posted to this thread, so they are handled after the assignment.
      uploadTask.start();
      state = UploadState.Upload;
    } else {
      logger.log("debug", "MMSGU_Impl", TAG, "upload",
          "get cache certificate failed! Still need preupload!", Thread.currentThread().getName());
      // Otherwise a pre-upload request asks the server for certificates for these file infos.
      preUploadTask = new PreUploadClient(bizId, this.uploadRequest.mimeType, fileInfos);
      preUploadListener = new PreUploadClient.PreUploadListener() {
        @Override
        public void onRequestInfo(final MMSRequest.RequestInfo requestInfo) {
          // Listener calls are posted, so they run on the upload thread in order with everything
          // else.
          handler.post(() -> handleRequestInfo(requestInfo));
        }

        private void handleRequestInfo(MMSRequest.RequestInfo requestInfo) {
          // Request events are reported only while a wrapped callback exists, which startUpload
          // creates before any pre-upload.
          if (uploadCallback != null) {
            logger.log("debug", "MMSGU_Impl", TAG, "onRequestInfo", requestInfo.toString(),
                Thread.currentThread().getName());
            reportRequestEvent(requestInfo, uploadId);
          }
        }

        @Override
        public void onPreUploadResult(final PreUploadClient.PreUploadResult preUploadResult) {
          handler.post(() -> handlePreUploadResult(preUploadResult));
        }

        // Both pre-upload events are sent before the outcome is checked, so a cancelled or failed
        // pre-upload is still reported. A cancel that arrived in the meantime forces errCode
        // 51001, which sends the result down the failure branch instead of starting the upload.
        private void applyCertificate(PreUploadClient.PreUploadResult preUploadResult) {
          if (canceled) {
            preUploadResult.errCode = 51001;
          }
          //上报pre_upload事件：
          reportPreUploadEvent(false, uploadRequest.mimeType, preUploadResult);
          reportGenericPreUploadEvent(false, uploadId, preUploadResult);

          // Success needs both the server code and the SDK code to be zero. The outer
          // applyCertificate is named in full below because this listener's own applyCertificate
          // hides it.
          if (preUploadResult.errCode == 0 && preUploadResult.sdkCode == 0) {
            //处理凭证
            GenericUploaderImpl.this.applyCertificate(preUploadResult.certificate);

            // The dispatcher receives the same info objects, which now carry ids, service
            // certificates and expiry.
            uploadTask = new UploadDispatcher(fileInfos, context, bizId, uploadCallback);
            uploadTask.start();
            state = UploadState.Upload;
          } else {
            //凭证获取异常，中断上传
            UploadResult uploadResult = buildResult(preUploadResult);
            if (uploadCallback != null) {
              uploadCallback.onSuccess(uploadResult);
            }
          }
        }

        private void handlePreUploadResult(PreUploadClient.PreUploadResult preUploadResult) {
          logger.log("debug", "MMSGU_Impl", TAG, "upload",
              "preUploadResult:" + preUploadResult,
              Thread.currentThread().getName());
          applyCertificate(preUploadResult);
        }
      };
      preUploadTask.preUpload(preUploadListener);
      // The state is set after preUpload() is called, but result handling is posted to this same
      // thread, so it sees PreUpload.
      state = UploadState.PreUpload;
    }
  }

  /**
   * 缓存凭证中的全部文件id，供之后的上传直接使用
   */
  public final void saveAdditionalCertificate(@NonNull MimeTypeProvider baseCertificate) {
    // Reached from a prefetch, whose file infos are placeholders, so every id in the certificate
    // is treated as spare and cached; mime types other than image, audio and video are ignored.
    MimeType mimeType = baseCertificate.getMimeType();
    if (mimeType == MimeType.IMAGE) {
      ImageCertificate iCertificate = (ImageCertificate) baseCertificate;
      List<String> imgIds;
      // When additional ids exist, the main ids are appended to that same list taken from the
      // certificate, not to a copy: additional [x, y] and main [a] cache [x, y, a]. Otherwise the
      // main ids are copied into a new list.
      if (iCertificate.getAdditionalImgIds() != null) {
        imgIds = iCertificate.getAdditionalImgIds();
        imgIds.addAll(iCertificate.getImgIds());
      } else {
        imgIds = new ArrayList<>(iCertificate.getImgIds());
      }
      AdditionalCertificateBean certificateBean =
          new AdditionalCertificateBean(MimeType.IMAGE, imgIds, null,
              iCertificate.getExpiredTime(), iCertificate.getServiceCertificates());
      UploadCacheUtils.cacheAdditionalCertificate(bizId, context, certificateBean);
    } else if (mimeType == MimeType.AUDIO || mimeType == MimeType.VIDEO) {
      VodCertificate vCertificate = (VodCertificate) baseCertificate;
      VodCertificate.AdditionalIds additionalIds = vCertificate.getAdditionalIds();
      // Audio and video cache the main id first and then the additional ones (vid and vidList for
      // video, smid and smidList for audio), with cover image ids in a parallel list: vid v1,
      // vidList [v2], imgId i1 and imgIdList [i2] give [v1, v2] and [i1, i2].
      List<String> idList = new ArrayList<>();
      if (mimeType == MimeType.VIDEO) {
        idList.add(vCertificate.getVid());
        if (additionalIds != null) {
          idList.addAll(additionalIds.vidList);
        }
      } else {
        idList.add(vCertificate.getSmid());
        if (additionalIds != null) {
          idList.addAll(additionalIds.smidList);
        }
      }
      List<String> imgIdList = new ArrayList<>();
      imgIdList.add(vCertificate.getImgId());
      if (additionalIds != null) {
        imgIdList.addAll(additionalIds.imgIdList);
      }
      AdditionalCertificateBean certificateBean =
          new AdditionalCertificateBean(vCertificate.getMimeType(), idList, imgIdList,
              vCertificate.getExpiredTime(), vCertificate.getServiceCertificate());
      UploadCacheUtils.cacheAdditionalCertificate(bizId, context, certificateBean);
    }
  }

  /**
   * 用获取到的凭证更新待上传文件的信息
   */
  public final void applyCertificate(MimeTypeProvider baseCertificate) {
    // Used for the live upload: the main ids go onto the files and only the additional ids are
    // cached for later uploads.
    if (baseCertificate.getMimeType() == MimeType.IMAGE) {
      ImageCertificate iCertificate = (ImageCertificate) baseCertificate;
      if (iCertificate.getAdditionalImgIds() != null) {
        AdditionalCertificateBean certificateBean =
            new AdditionalCertificateBean(MimeType.IMAGE, iCertificate.getAdditionalImgIds(), null,
                iCertificate.getExpiredTime(), iCertificate.getServiceCertificates());
        UploadCacheUtils.cacheAdditionalCertificate(bizId, context, certificateBean);
      }
      // Every image file shares the certificate's service list and expiry time.
      for (int i = 0; i < fileInfos.size(); i++) {
        FileUploadInfo info = fileInfos.get(i);
        info.setServiceCertificates(iCertificate.getServiceCertificates());
        info.setExpiredTime(iCertificate.getExpiredTime());
      }
      // Fresh ids are handed out in order, one for each file that must really be uploaded.
      Iterator<String> realIdsIter = iCertificate.getImgIds().iterator();
      List<ImageServiceCertificate> serviceCertificates = iCertificate.getServiceCertificates();
      List<ImageFingerprintInfo> fingerprintInfos = iCertificate.getFingerprintInfos();
      // Each file takes the first fingerprint whose MD5 matches its own; a file with no match gets
      // no id or status here. Example: three files, ids [a, b] and a normal hit for the second
      // file give a to the first file, the fingerprint's id to the second and b to the third.
      if (fingerprintInfos != null) {
        for (FileUploadInfo info : fileInfos) {
          for (ImageFingerprintInfo fingerprintInfo : fingerprintInfos) {
            if (TextUtils.equals(info.getFileMd5(), fingerprintInfo.getMd5())) {
              FingerprintHitStatus hitStatus = fingerprintInfo.getHitStatus();
              info.setFingerprintHitStatus(hitStatus);

              if (hitStatus == FingerprintHitStatus.NO_HIT) {
                if (realIdsIter.hasNext()) {
                  info.setFileId(realIdsIter.next());
                }
              } else if (hitStatus == FingerprintHitStatus.NORMAL_FINGERPRINT_HIT) {
                info.setFileId(fingerprintInfo.getImgId());
                // A normal hit reuses an image already on the server, so its play URL is the first
                // service's play domain, a slash and the id, if a service is present.
                if (serviceCertificates != null && serviceCertificates.size() > 0) {
                  info.setFilePlayUrl(
                      serviceCertificates.get(0).getPlayDomain() + "/" + info.getFileId());
                }
              } else if (hitStatus == FingerprintHitStatus.BLACK_FINGERPRINT_HIT) {
                // A blacklist hit leaves the file with an empty id.
                info.setFileId("");
              }
              break;
            }
          }
        }
      } else {
        // Without fingerprints, files take ids strictly in order; if the ids run out, the
        // remaining files keep whatever id they already had.
        for (FileUploadInfo info : fileInfos) {
          if (realIdsIter.hasNext()) {
            info.setFileId(realIdsIter.next());
            info.setFingerprintHitStatus(FingerprintHitStatus.NO_HIT);
          }
        }
      }
    } else if (baseCertificate.getMimeType() == MimeType.VIDEO
        || baseCertificate.getMimeType() == MimeType.AUDIO) {
      VodCertificate vCertificate = (VodCertificate) baseCertificate;
      MimeType mimeType = vCertificate.getMimeType();
      VodCertificate.AdditionalIds additionalIds = vCertificate.getAdditionalIds();
      // Only the extra ids are cached (vidList for video, smidList for audio) with imgIdList as
      // the covers.
      if (additionalIds != null) {
        List<String> idList = new ArrayList<>();
        if (mimeType == MimeType.VIDEO) {
          idList = additionalIds.vidList;
        } else if (mimeType == MimeType.AUDIO) {
          idList = additionalIds.smidList;
        }
        AdditionalCertificateBean certificateBean =
            new AdditionalCertificateBean(vCertificate.getMimeType(), idList, additionalIds.imgIdList,
                vCertificate.getExpiredTime(),
                vCertificate.getServiceCertificate());
        UploadCacheUtils.cacheAdditionalCertificate(bizId, context, certificateBean);
      }
      // Audio and video requests hold a single file (checkFileInfos enforces this), so only the
      // first info is filled, with the cover image id as its attach id.
      if (fileInfos.size() > 0) {
        FileUploadInfo info = fileInfos.get(0);
        if (mimeType == MimeType.VIDEO) {
          info.setFileId(vCertificate.getVid());
        } else if (mimeType == MimeType.AUDIO) {
          info.setFileId(vCertificate.getSmid());
        }
        info.setAttachFileId(vCertificate.getImgId());
        info.setServiceCertificates(vCertificate.getServiceCertificate());
        info.setExpiredTime(vCertificate.getExpiredTime());

        VodFingerprintInfo fingerprintInfo = vCertificate.getFingerprintInfo();
        if (fingerprintInfo != null) {
          FingerprintHitStatus hitStatus = fingerprintInfo.getHitStatus();
          // A missing hit status is treated as NO_HIT.
          if (hitStatus == null || hitStatus == FingerprintHitStatus.NO_HIT) {
            hitStatus = FingerprintHitStatus.NO_HIT;
          }
          info.setFingerprintHitStatus(hitStatus);
          // On a normal hit, the existing media's id and URLs replace the fresh ones and the
          // attach id is cleared.
          if (hitStatus == FingerprintHitStatus.NORMAL_FINGERPRINT_HIT) {
            if (mimeType == MimeType.VIDEO) {
              info.setFileId(fingerprintInfo.getVid());
            } else if (mimeType == MimeType.AUDIO) {
              info.setFileId(fingerprintInfo.getSmid());
            }
            info.setAttachFileId("");
            info.setFilePlayUrl(fingerprintInfo.getMediaUrl());
            info.setAttachFilePlayUrl(fingerprintInfo.getCoverUrl());
          } else if (hitStatus == FingerprintHitStatus.BLACK_FINGERPRINT_HIT) {
            info.setFileId("");
          }
        }
      }
    }
    logger.log("debug", "MMSGU_Impl", TAG, "updateFileUploadInfoWithCertificate",
        "latest upload infos:\n" + fileInfos.toString(),
        Thread.currentThread().getName());
  }

  /**
   * Walks the files once across all cached beans, giving each file the next id of the current bean
   * and, for audio or video, the next cover id. It returns true when every file got an id and
   * false when the beans ran out first. Example: three files and beans with availableCount 2 and 2
   * fill two files from the first bean and one from the second, then return true; a single bean
   * with count 1 returns false.
   */
  public final boolean applyCachedCertificates(List<AdditionalCertificateBean> certificateBeanList) {
    Iterator<AdditionalCertificateBean> beanIterator = certificateBeanList.iterator();
    Iterator<FileUploadInfo> infoIterator = fileInfos.iterator();
    while (beanIterator.hasNext()) {
      AdditionalCertificateBean certificateBean = beanIterator.next();
      int availableCount = certificateBean.availableCount();
      //获取附加凭证的文件id
      List<String> imgIds = certificateBean.getFileIds();
      //获取附加凭证的附件id
      List<String> attachMediaIds = certificateBean.getAttachFileIds();
      //获取附加凭证服务列表
      List<? extends ServiceCertificate> serviceCertificates = certificateBean.getServiceCertificates();
      // Each bean's id list must hold at least availableCount entries, plus as many cover ids for
      // audio or video; used ids are removed from the lists the bean returned.
      while (availableCount-- > 0) {
        if (!infoIterator.hasNext()) {
          logger.log("debug", "MMSGU_Impl", TAG, "updateFileUploadInfoWithAdditionalCertificate",
              fileInfos.toString(), Thread.currentThread().getName());
          // Every file is covered, so the rest of this bean is left unused.
          return true;
        }
        FileUploadInfo fileInfo = infoIterator.next();
        fileInfo.setFingerprintHitStatus(FingerprintHitStatus.NO_HIT);
        fileInfo.setExpiredTime(certificateBean.getExpiredTime());
        fileInfo.setFileId(imgIds.get(0));
        imgIds.remove(0);
        if (fileInfo.getMimeType() == MimeType.VIDEO || fileInfo.getMimeType() == MimeType.AUDIO) {
          fileInfo.setAttachFileId(attachMediaIds.get(0));
          attachMediaIds.remove(0);
        }
        fileInfo.setServiceCertificates(serviceCertificates);
      }
    }
    logger.log("debug", "MMSGU_Impl", TAG, "updateFileUploadInfoWithAdditionalCertificate",
        fileInfos.toString(), Thread.currentThread().getName());
    // An empty bean list with files waiting also ends here with false. On false, the files already
    // filled keep their cached ids while the pre-upload runs.
    if (infoIterator.hasNext()) {
      return false;
    } else {
      return true;
    }
  }

  /**
   * 提前获取凭证，提供缓存依赖
   */
  private void preparePreUpload(int fileLimit, MimeType mimeType) {
    // If the cache already holds enough spare certificates for fileLimit files of this type,
    // nothing is fetched.
    boolean hasAvailableCount = UploadCacheUtils.checkAdditionalCertificateCount(bizId, fileLimit,
                                                                                 mimeType,
        context);
    logger.log("debug", "MMSGU_Impl", TAG, "prepare",
        "fileCount:" + fileLimit + ", mimeType:" + mimeType + ", hasAvailableCount:" + hasAvailableCount,
        Thread.currentThread().getName());
    if (hasAvailableCount) {
      return;
    } else {
      //构建空fileinfo的list，仅做凭证获取
      List<FileUploadInfo> fileInfos = new ArrayList<>(
          Collections.nCopies(fileLimit, new FileUploadInfo()));
      // The placeholder list holds fileLimit references to one single empty FileUploadInfo, made
      // just for this request.
      PreUploadClient prefetchTask = new PreUploadClient(bizId, mimeType, fileInfos);
      prefetchTask.preUpload(new PreUploadClient.PreUploadListener() {
        // Request metrics of a prefetch are not reported.
        @Override
        public void onRequestInfo(final MMSRequest.RequestInfo requestInfo) {

        }

        @Override
        public void onPreUploadResult(final PreUploadClient.PreUploadResult preUploadResult) {
          handler.post(() -> cacheCertificate(preUploadResult));
        }

        private void cacheCertificate(PreUploadClient.PreUploadResult preUploadResult) {
          // The flag read here belongs to the current upload, so a prefetch result that lands
          // while an upload is being cancelled is dropped, as is a failed result.
          if (canceled) {
            return;
          }
          if (preUploadResult.errCode == 0 && preUploadResult.sdkCode == 0) {
            saveAdditionalCertificate(preUploadResult.certificate);
          }
        }
      });
    }
  }

  /**
   * Hashes and measures each file and its attachment, adding both sizes to totalFileSize. On the
   * first failure it logs and returns at once: later infos get no MD5, no info gets an
   * uploadedSize, and the sizes already added stay in the total.
   */
  public final void computeFileMd5AndSize() {
    for (FileUploadInfo info : fileInfos) {
      if (!TextUtils.isEmpty(info.getFilePath())) {
        File file = new File(info.getFilePath());
        UploadCacheUtils.Md5Result result = UploadCacheUtils.computeMd5(file);
        if (result.success && !TextUtils.isEmpty(result.md5)) {
          info.setFileMd5(result.md5);
          info.setFileSize(file.length());
          totalFileSize += file.length();
        } else {
          logger.log("debug", "MMSGU_Impl", TAG, "updateFileUploadInfoWithMd5AndFileSize",
              "build file md5 or file size failed, path:" + info.getFilePath(),
              Thread.currentThread().getName());
          return;
        }
      }
      if (!TextUtils.isEmpty(info.getAttachFilePath())) {
        File file = new File(info.getAttachFilePath());
        UploadCacheUtils.Md5Result result = UploadCacheUtils.computeMd5(file);
        if (result.success && !TextUtils.isEmpty(result.md5)) {
          info.setAttachFileMd5(result.md5);
          info.setAttachFileSize(file.length());
          totalFileSize += file.length();
        } else {
          logger.log("debug", "MMSGU_Impl", TAG, "updateFileUploadInfoWithMd5AndFileSize",
              "build attach file md5 or file size failed, path:" + info.getAttachFilePath(),
              Thread.currentThread().getName());
          return;
        }
      }
    }
    //for all fileInfos, set uploadedSize = totalFileSize;
    for (FileUploadInfo info : fileInfos) {
      // Every info gets the combined size of the whole request, not its own size: files of 100 and
      // 250 bytes give each info an uploadedSize of 350.
      info.setUploadedSize(totalFileSize);
    }
    logger.log("debug", "MMSGU_Impl", TAG, "updateFileUploadInfoWithMd5AndFileSize",
        "latest fileInfos :\n" + fileInfos.toString(),
        Thread.currentThread().getName());
  }

  /**
   * Turns a failed or cancelled pre-upload into an UploadResult with one entry per file, holding
   * its paths, mime type, sdkCode and message. The top-level mimeType is the last file's; with no
   * fileInfos the list is empty and mimeType stays null, and a null pre-upload result leaves the
   * codes at their defaults.
   */
  public final UploadResult buildResult(PreUploadClient.PreUploadResult preUploadResult) {
    UploadResult uploadResult = new UploadResult();
    List<FileUploadResult> fileResults = new ArrayList<>();
    uploadResult.uploadResults = fileResults;
    if (preUploadResult != null) {
      uploadResult.retCode = preUploadResult.errCode;
      uploadResult.errMsg = preUploadResult.errMsg;
    }
    if (fileInfos != null) {
      for (int i = 0; i < fileInfos.size(); i++) {
        FileUploadResult fileUploadResult = new FileUploadResult();
        fileUploadResult.filePath = fileInfos.get(i).getFilePath();
        fileUploadResult.attachFilePath = fileInfos.get(i).getAttachFilePath();
        fileUploadResult.mimeType = fileInfos.get(i).getMimeType();
        if (preUploadResult != null) {
          fileUploadResult.sdkCode = preUploadResult.sdkCode;
          fileUploadResult.errMsg = preUploadResult.errMsg;
        }
        fileResults.add(fileUploadResult);
        uploadResult.mimeType = fileUploadResult.mimeType;
      }
    }
    return uploadResult;
  }

  /**
   * check fileInfos
   */
  public final InitResult checkFileInfos(FileInfos fileUploadInfos) {
    // Every failure returns 11001 unless the biz range is wrong, which returns 11002; each failure
    // after fileInfos is created sets it back to null.
    InitResult initResult = new InitResult();
    initResult.success = false;
    initResult.errCode = 11001;

    if (fileUploadInfos == null || fileUploadInfos.fileInfos == null) {
      initResult.errMsg = "FileInfos: mFileInfos object can't be null";
      return initResult;
    }
    // Null entries are rejected before the counts are compared.
    for (FileInfo fileInfo : fileUploadInfos.fileInfos) {
      if (fileInfo == null) {
        initResult.errMsg = "FileInfos: exist fileInfo is null";
        return initResult;
      }
    }
    // fileCount must be positive and equal the list size; for example, fileCount 2 with three
    // entries fails.
    if (fileUploadInfos.fileCount <= 0 || fileUploadInfos.fileInfos.size() <= 0 || fileUploadInfos.fileCount != fileUploadInfos.fileInfos.size()) {
      initResult.errMsg = "FileInfos: fileCount and mFileInfos.length should be same and greater 0";
      return initResult;
    }

    fileInfos = new ArrayList<>(fileUploadInfos.fileCount);
    // The first file's mime type decides the rules for the whole request.
    MimeType mimeType = fileUploadInfos.fileInfos.get(0).mimeType;
    if (mimeType == MimeType.IMAGE) {
      // Image biz must lie in (4000, 4999]: 4000 fails, 4001 and 4999 pass.
      if (bizId <= 4000 || bizId > 4999) {
        initResult.errCode = 11002;
        initResult.errMsg = "UserInfo: biz invalid! Image biz should belong to (4000,4999].";
        fileInfos = null;
        return initResult;
      }
      for (int j = 0; j < fileUploadInfos.fileInfos.size(); j++) {
        FileInfo fileInfo = fileUploadInfos.fileInfos.get(j);
        if (fileInfo == null) {
          initResult.errMsg = "FileInfos: FileInfo[] should not contains null object!";
          fileInfos = null;
          return initResult;
        }
        // Mixed types are refused, since one upload carries one kind of file.
        if (fileInfo.mimeType != mimeType) {
          initResult.errMsg = "FileInfos: All mimeType should be same! Just support upload one kind of file on once upload!";
          fileInfos = null;
          return initResult;
        }
        if (!TextUtils.isEmpty(fileInfo.filePath)) {
          File file = new File(fileInfo.filePath);
          // The path must name an existing regular file, and images may not carry attachments.
          if (file.isFile() && file.exists() && !file.isDirectory()) {
            if (fileInfo.attachFilePaths != null && fileInfo.attachFilePaths.size() > 0) {
              initResult.errMsg = "FileInfos: if file type is image, it should not exist attachFilePath";
              fileInfos = null;
              return initResult;
            }
            FileUploadInfo uploadInfo = new FileUploadInfo();
            uploadInfo.setFilePath(fileInfo.filePath);
            uploadInfo.setMimeType(fileInfo.mimeType);
            // Every file of this upload uses uploadId as its storage key, so startUpload sets the
            // id before calling here.
            uploadInfo.setStorageKey(uploadId);
            fileInfos.add(uploadInfo);
          } else {
            initResult.errMsg = "FileInfos:" + fileInfo.filePath + " can not be read!";
            fileInfos = null;
            return initResult;
          }
        } else {
          initResult.errMsg = "FileInfos: file path can't be empty!";
          fileInfos = null;
          return initResult;
        }
      }
    } else if (mimeType == MimeType.VIDEO || mimeType == MimeType.AUDIO) {
      // Audio and video biz must lie in (100, 1999]; a biz valid only for images, such as 4500,
      // fails here with 11002.
      if (bizId <= 100 || bizId > 1999) {
        initResult.errCode = 11002;
        initResult.errMsg = "UserInfo: biz invalid! vod biz should belong to (100,1999].";
        fileInfos = null;
        return initResult;
      }
      // Audio and video allow exactly one file per upload.
      if (fileUploadInfos.fileInfos.size() > 1) {
        initResult.errMsg = "FileInfos: just upload one video/audio file on once upload!";
        fileInfos = null;
        return initResult;
      }
      FileInfo fileInfo = fileUploadInfos.fileInfos.get(0);
      if (fileInfo == null) {
        initResult.errMsg = "FileInfos: FileInfo[] should not contains null object!";
        fileInfos = null;
        return initResult;
      }
      if (TextUtils.isEmpty(fileInfo.filePath)) {
        initResult.errMsg = "FileInfos: file path can't be empty!";
        fileInfos = null;
        return initResult;
      }

      File file = new File(fileInfo.filePath);
      if (!file.isFile() || !file.exists() || file.isDirectory()) {
        initResult.errMsg = "FileInfos:" + fileInfo.filePath + " can not be read!";
        fileInfos = null;
        return initResult;
      }
      FileUploadInfo uploadInfo = new FileUploadInfo();
      uploadInfo.setFilePath(fileInfo.filePath);
      uploadInfo.setMimeType(fileInfo.mimeType);
      uploadInfo.setStorageKey(uploadId);
      // Only the first attach path is used, as the cover. An empty first path is ignored, while a
      // non-empty one that is not an existing file fails the whole check.
      if (fileInfo.attachFilePaths != null && fileInfo.attachFilePaths.size() > 0) {
        String coverPath = fileInfo.attachFilePaths.get(0);
        if (!TextUtils.isEmpty(coverPath)) {
          File cover = new File(coverPath);
          if (cover.isFile() && cover.exists()) {
            uploadInfo.setAttachFilePath(coverPath);
          } else {
            initResult.errMsg = "FileInfos:" + fileInfo.attachFilePaths + " can not be read!";
            fileInfos = null;
            return initResult;
          }
        }
      }
      fileInfos.add(uploadInfo);
    } else {
      // A null or any other mime type on the first file ends the check.
      initResult.errMsg = "FileInfos: mime type is null, please check it!";
      fileInfos = null;
      return initResult;
    }
    initResult.success = true;
    initResult.errCode = 0;
    initResult.errMsg = "";
    return initResult;
  }

  /**
   * check userInfo
   */
  public final InitResult checkUserInfo(UserInfo2 userInfo) {
    // Requires a user info with a non-empty appVersion, a positive uid and a biz in one of the
    // accepted ranges; every failure uses 11002.
    InitResult initResult = new InitResult();
    initResult.success = false;
    initResult.errCode = 11002;

    if (userInfo == null) {
      initResult.errMsg = "UserInfo: userInfo is null!";
      return initResult;
    }
    if (TextUtils.isEmpty(userInfo.appVersion)) {
      initResult.errMsg = "UserInfo: appVersion is required!";
      return initResult;
    }
    if (userInfo.uid <= 0) {
      initResult.errMsg = "UserInfo: uid is invalid!";
      return initResult;
    }
    int biz = userInfo.biz;
    // Both ranges exclude their lower bound: 100 and 4000 fail, 101 and 4001 pass, and 2000 fails.
    if ((biz > 4000 && biz <= 4999) || (biz > 100 && biz <= 1999)) {
      initResult.success = true;
      initResult.errCode = 0;
      initResult.errMsg = "";
      return initResult;
    }

    initResult.errCode = 11002;
    initResult.errMsg = "UserInfo: biz is invalid, please check it!";
    fileInfos = null;
    return initResult;
  }

  /**
   * report upload init event
   */
  public final void reportUploadInitEvent(final InitResult initResult, String uploadId) {
    // Sent right after file validation and before hashing, so total_file_size does not yet include
    // this request's files. action_id carries the check's code (0 on success) and err_code 99999
    // marks a failure.
    MMSGenericUploadEventCommon.Builder generalBuilder = new MMSGenericUploadEventCommon.Builder();
    generalBuilder.action_id = initResult.errCode;
    generalBuilder.cost = (int) (System.currentTimeMillis() - startTime);
    if (initResult.success) {
      generalBuilder.err_code = 0;
    } else {
      generalBuilder.err_code = 99999;
    }
    if (uploadRequest != null) {
      MimeType mimeType = uploadRequest.mimeType;
      // file_type codes are video 1, audio 2 and image 3, with 0 for any other type or no request;
      // the same mapping is used in the other generic events.
      if (mimeType == MimeType.VIDEO) {
        generalBuilder.file_type = 1;
      } else if (mimeType == MimeType.AUDIO) {
        generalBuilder.file_type = 2;
      } else if (mimeType == MimeType.IMAGE) {
        generalBuilder.file_type = 3;
      } else {
        generalBuilder.file_type = 0;
      }
    } else {
      generalBuilder.file_type = 0;
    }

    generalBuilder.err_msg = initResult.errMsg;
    generalBuilder.upload_id = uploadId;
    generalBuilder.total_file_size = totalFileSize;

    MMSGenericUploadInitEvent.Builder initBuilder = new MMSGenericUploadInitEvent.Builder();
    initBuilder.common = generalBuilder.build();
    Message event = initBuilder.build();
    logger.log("debug", "MMSGU_Impl", TAG, "mFileUploadCallback = " + uploadCallback + "reportMMSGenericUploadInitEvent:",
        event.toString(),
        Thread.currentThread().getName());
    // Events are encoded Wire messages handed to the caller through onResponse, and the header id
    // tells them apart (90011 here).
    byte[] data = event.encode();
    Header2 header = new Header2().withId(90011);
    if (uploadCallback != null) {
      uploadCallback.onResponse(header, data);
    }
  }

  /**
   * report upload end event
   */
  public final void reportUploadEndEvent(String uploadId, UploadResult uploadResult) {
    MMSGenericUploadEventCommon.Builder generalBuilder = new MMSGenericUploadEventCommon.Builder();
    // action_id carries the final retCode (51001 after a cancel), while common cost and err_code
    // are fixed at 0 and total_cost runs from startTime to now.
    generalBuilder.action_id = uploadResult.retCode;
    if (uploadResult.mimeType == MimeType.VIDEO) {
      generalBuilder.file_type = 1;
    } else if (uploadResult.mimeType == MimeType.AUDIO) {
      generalBuilder.file_type = 2;
    } else if (uploadResult.mimeType == MimeType.IMAGE) {
      generalBuilder.file_type = 3;
    } else {
      generalBuilder.file_type = 0;
    }
    generalBuilder.cost = 0;
    generalBuilder.err_code = 0;
    generalBuilder.err_msg = uploadResult.errMsg;
    generalBuilder.upload_id = uploadId;
    generalBuilder.total_file_size = totalFileSize;

    MMSGenericUploadEndEvent.Builder endBuilder = new MMSGenericUploadEndEvent.Builder();
    endBuilder.common = generalBuilder.build();
    endBuilder.total_cost = (int) (System.currentTimeMillis() - startTime);
    Message event = endBuilder.build();
    logger.log("debug", "MMSGU_Impl", TAG, "mFileUploadCallback = " + uploadCallback + "reportMMSGenericUploadEndEvent:",
        event.toString(),
        Thread.currentThread().getName());
    byte[] data = event.encode();
    Header2 header = new Header2().withId(90015);
    if (uploadCallback != null) {
      uploadCallback.onResponse(header, data);
    }
  }

  public final void reportGenericPreUploadEvent(boolean fromCache, String uploadId, PreUploadClient.PreUploadResult preUploadResult) {
    // The signalling-domain A/B tag is attached when a result exists, but the body reads
    // preUploadResult.mimeType in every case, so a result is needed even on the cache path, where
    // startUpload passes a blank one holding only the mime type.
    Header2 header = new Header2().withAbTest(preUploadResult == null ? null : preUploadResult.signalDomainAbTest);
    MMSGenericUploadEventCommon.Builder generalBuilder = new MMSGenericUploadEventCommon.Builder();
    MimeType mimeType = preUploadResult.mimeType;
    if (mimeType == MimeType.VIDEO) {
      generalBuilder.file_type = 1;
    } else if (mimeType == MimeType.AUDIO) {
      generalBuilder.file_type = 2;
    } else if (mimeType == MimeType.IMAGE) {
      generalBuilder.file_type = 3;
    } else {
      generalBuilder.file_type = 0;
    }
    generalBuilder.upload_id = uploadId;
    generalBuilder.total_file_size = totalFileSize;

    // A cache hit reports zero counts and cost with use_cache_id set.
    if (fromCache) {
      generalBuilder.action_id = 0;
      generalBuilder.cost = 0;
      generalBuilder.err_code = 0;
      generalBuilder.err_msg = "";

      MMSGenericUploadPreUploadEvent.Builder preUploadBuilder = new MMSGenericUploadPreUploadEvent.Builder();
      preUploadBuilder.common = generalBuilder.build();
      preUploadBuilder.service_count = 0;
      preUploadBuilder.file_id_count = 0;
      preUploadBuilder.hit_fingerprint_count = 0;
      preUploadBuilder.hit_fingerprint_size = 0;
      preUploadBuilder.hit_black_fingerprint_count = 0;
      preUploadBuilder.use_cache_id = true;
      preUploadBuilder.retry_count = 0;
      Message event = preUploadBuilder.build();
      header.withId(90012);
      logger.log("debug", "MMSGU_Impl", TAG, "mFileUploadCallback = " + uploadCallback + " #reportMMSGenericUploadPreUploadEvent",
          header + " body:" + event.toString(),
          Thread.currentThread().getName());
      byte[] data = event.encode();
      if (uploadCallback != null) {
        uploadCallback.onResponse(header, data);
      }
    } else {
      // For a network pre-upload, action_id is the server errCode and err_code is the sdkCode.
      generalBuilder.action_id = preUploadResult.errCode;
      generalBuilder.cost = (int) preUploadResult.costTime;
      generalBuilder.err_code = preUploadResult.sdkCode;
      generalBuilder.err_msg = preUploadResult.errMsg;

      MMSGenericUploadPreUploadEvent.Builder preUploadBuilder = new MMSGenericUploadPreUploadEvent.Builder();
      preUploadBuilder.common = generalBuilder.build();
      preUploadBuilder.use_cache_id = false;
      preUploadBuilder.retry_count = preUploadResult.retryCount;

      if (preUploadResult.errCode == 0) {
        if (preUploadResult.mimeType == MimeType.IMAGE) {
          ImageCertificate iCertificate = (ImageCertificate) preUploadResult.certificate;
          List<ImageServiceCertificate> serviceCertificates = iCertificate.getServiceCertificates();
          // Service and file-id counts are set only when at least one service is present.
          if (serviceCertificates != null && serviceCertificates.size() > 0) {
            preUploadBuilder.service_count = iCertificate.getServiceCertificates().size();
            preUploadBuilder.first_service_id = iCertificate.getServiceCertificates().get(0).getServiceId();
            preUploadBuilder.file_id_count = iCertificate.getImgIds().size();
          }
          List<ImageFingerprintInfo> fingerprintInfos = iCertificate.getFingerprintInfos();
          // Tallies match files to fingerprints by MD5, first match per file, the same way
          // applyCertificate assigns ids; the hit size is the sum of the sizes of the hit files.
          if (fingerprintInfos != null) {
            int hitFingerprintCount = 0;
            int hitBlackFingerprintCount = 0;
            int hitFingerprintSize = 0;
            for (FileUploadInfo info : fileInfos) {
              for (ImageFingerprintInfo fingerprintInfo : fingerprintInfos) {
                if (TextUtils.equals(info.getFileMd5(), fingerprintInfo.getMd5())) {
                  FingerprintHitStatus hitStatus = fingerprintInfo.getHitStatus();
                  if (hitStatus == FingerprintHitStatus.NORMAL_FINGERPRINT_HIT) {
                    hitFingerprintCount++;
                    hitFingerprintSize += info.getFileSize();
                  } else if (hitStatus == FingerprintHitStatus.BLACK_FINGERPRINT_HIT) {
                    hitBlackFingerprintCount++;
                  }
                  break;
                }
              }
            }
            preUploadBuilder.hit_fingerprint_count = hitFingerprintCount;
            preUploadBuilder.hit_black_fingerprint_count = hitBlackFingerprintCount;
            preUploadBuilder.hit_fingerprint_size = hitFingerprintSize;
          }
        } else {
          // Non-image results are read as audio or video certificates, which carry a single file
          // id.
          VodCertificate vCertificate = (VodCertificate) preUploadResult.certificate;
          List<VodServiceCertificate> serviceCertificate = vCertificate.getServiceCertificate();
          if (serviceCertificate != null && serviceCertificate.size() > 0) {
            preUploadBuilder.service_count = serviceCertificate.size();
            preUploadBuilder.first_service_id = serviceCertificate.get(0).getServiceId();
            preUploadBuilder.file_id_count = 1;
          }
          VodFingerprintInfo fingerprintInfo = vCertificate.getFingerprintInfo();
          // One file means at most one hit; the hit size is the fingerprint's own file size.
          if (fingerprintInfo != null) {
            if (fingerprintInfo.getHitStatus() == FingerprintHitStatus.NO_HIT) {
              preUploadBuilder.hit_fingerprint_count = 0;
              preUploadBuilder.hit_fingerprint_size = 0;
              preUploadBuilder.hit_black_fingerprint_count = 0;
            } else if (fingerprintInfo.getHitStatus() == FingerprintHitStatus.NORMAL_FINGERPRINT_HIT) {
              preUploadBuilder.hit_fingerprint_count = 1;
              preUploadBuilder.hit_fingerprint_size = (int) fingerprintInfo.getFsize();
              preUploadBuilder.hit_black_fingerprint_count = 0;
            } else if (fingerprintInfo.getHitStatus() == FingerprintHitStatus.BLACK_FINGERPRINT_HIT) {
              preUploadBuilder.hit_fingerprint_count = 0;
              preUploadBuilder.hit_fingerprint_size = 0;
              preUploadBuilder.hit_black_fingerprint_count = 1;
            }
          }
        }
      } else {
        // A failed pre-upload reports zero counts and an empty service id.
        preUploadBuilder.service_count = 0;
        preUploadBuilder.first_service_id = "";
        preUploadBuilder.file_id_count = 0;
        preUploadBuilder.hit_fingerprint_count = 0;
        preUploadBuilder.hit_fingerprint_size = 0;
        preUploadBuilder.hit_black_fingerprint_count = 0;
        preUploadBuilder.retry_count = preUploadResult.retryCount;
      }

      Message event = preUploadBuilder.build();
      header.withId(90012);
      logger
          .log("debug", "MMSGU_Impl", TAG,
              "mFileUploadCallback = " + uploadCallback + " #reportMMSGenericUploadPreUploadEvent",
              header + " body:" + event.toString(),
              Thread.currentThread().getName());
      byte[] data = event.encode();
      if (uploadCallback != null) {
        uploadCallback.onResponse(header, data);
      }
    }
  }

  public final void reportRequestEvent(MMSRequest.RequestInfo requestInfo, String uploadId) {
    // Reports one network request seen by the pre-upload client under id 90021; file_type and
    // action_id are fixed at 0, and cost, error and size come from the request info.
    MMSGenericUploadEventCommon.Builder generalBuilder = new MMSGenericUploadEventCommon.Builder();
    generalBuilder.file_type = 0;
    generalBuilder.action_id = 0;
    generalBuilder.cost = (int) requestInfo.cost;
    generalBuilder.err_code = requestInfo.errCode;
    generalBuilder.err_msg = requestInfo.errMsg;
    generalBuilder.upload_id = uploadId;
    generalBuilder.total_file_size = requestInfo.totalFileSize;

    MMSGenericRequestEvent.Builder requestBuilder = new MMSGenericRequestEvent.Builder();
    requestBuilder.common = generalBuilder.build();
    // Signalling requests are type 1 and file transfers type 2; any other type leaves request_type
    // unset.
    if (requestInfo.requestType == MMSRequest.RequestType.Signaling_Request) {
      requestBuilder.request_type = 1;
    } else if (requestInfo.requestType == MMSRequest.RequestType.File_Transfer_Request) {
      requestBuilder.request_type = 2;
    }
    requestBuilder.domain = requestInfo.domain;
    requestBuilder.set_retry_count = requestInfo.setRetryCount;
    requestBuilder.actual_retry_count = requestInfo.actualRetryCount;
    requestBuilder.slice_size = requestInfo.sliceSize;
    requestBuilder.concurrent_count = requestInfo.concurrentCount;
    Message event = requestBuilder.build();
    logger.log("debug","MMSGU_Impl", TAG, "mFileUploadCallback = " + uploadCallback + " #reportMMSGenericRequestEvent:",
        event.toString(),
        Thread.currentThread().getName());
    byte[] data = event.encode();
    Header2 header = new Header2().withId(90021);

    if (uploadCallback != null) {
      uploadCallback.onResponse(header, data);
    }
  }

  public final void reportPreUploadEvent(boolean fromCache, MimeType mimeType,
                                    PreUploadClient.PreUploadResult preUploadResult) {
    // Sends the older per-type pre-upload event next to the generic one: MMSImgPreuploadEvent (id
    // 80003) for images, MMSGetTokenEvent (id 30002) for audio and video, and nothing for other
    // types. Outside the cache path, a null result sends nothing.
    Header2 header =
        new Header2().withAbTest(preUploadResult == null ? null : preUploadResult.signalDomainAbTest);
    if (mimeType == MimeType.IMAGE) {
      MMSImgPreuploadEvent.Builder builder = new MMSImgPreuploadEvent.Builder();
      if (fromCache) {
        builder.action_id = 0;
        builder.cost = 0;
        builder.strategy_ver = 0;
        builder.use_cache_id = true;
      } else {
        if (preUploadResult == null) {
          return;
        }
        builder.action_id = preUploadResult.errCode;
        builder.cost = (int) preUploadResult.costTime;
        builder.retry_count = preUploadResult.retryCount;
        builder.strategy_ver = 0;
        builder.use_cache_id = false;
        builder.error_msg = preUploadResult.errMsg;
        // Service and fingerprint fields are filled only for a successful result that has a
        // certificate.
        if (preUploadResult.errCode == 0 && preUploadResult.certificate != null) {
          ImageCertificate iCertificate = (ImageCertificate) preUploadResult.certificate;
          final List<ImageServiceCertificate> serviceCertificates =
              iCertificate.getServiceCertificates();
          if (serviceCertificates != null && serviceCertificates.size() > 0) {
            builder.service_len = serviceCertificates.size();
            builder.first_service_id = serviceCertificates.get(0).getServiceId();
          }
          List<ImageFingerprintInfo> fingerprintInfos = iCertificate.getFingerprintInfos();
          if (fingerprintInfos != null) {
            int hitFingerprintCount = 0;
            int hitBlackFingerprintCount = 0;
            int hitFingerprintSize = 0;
            for (FileUploadInfo info : fileInfos) {
              for (ImageFingerprintInfo fingerprintInfo : fingerprintInfos) {
                if (TextUtils.equals(info.getFileMd5(), fingerprintInfo.getMd5())) {
                  FingerprintHitStatus hitStatus = fingerprintInfo.getHitStatus();
                  if (hitStatus == FingerprintHitStatus.NORMAL_FINGERPRINT_HIT) {
                    hitFingerprintCount++;
                    hitFingerprintSize += info.getFileSize();
                  } else if (hitStatus == FingerprintHitStatus.BLACK_FINGERPRINT_HIT) {
                    hitBlackFingerprintCount++;
                  }
                  break;
                }
              }
            }
            builder.hit_fingerprint_count = hitFingerprintCount;
            builder.hit_black_fingerprint_count = hitBlackFingerprintCount;
            builder.hit_fingerprint_total_size = hitFingerprintSize;
          }
        }
      }
      Message event = builder.build();
      header.withId(80003);
      logger.log("debug","MMSGU_Impl", TAG, "mFileUploadCallback = " + uploadCallback + " #reportPreUploadEvent",
          header + " body:" + event.toString(),
          Thread.currentThread().getName());
      byte[] data = event.encode();
      if (uploadCallback != null) {
        uploadCallback.onResponse(header, data);
      }
    } else if (mimeType == MimeType.AUDIO || mimeType == MimeType.VIDEO) {
      MMSGetTokenEvent.Builder builder = new MMSGetTokenEvent.Builder();
      if (fromCache) {
        builder.action_id = 0;
        builder.cost = 0L;
        builder.use_cache_id = true;
      } else {
        if (preUploadResult == null) {
          return;
        }
        builder.action_id = preUploadResult.errCode;
        builder.cost = preUploadResult.costTime;
        builder.use_cache_id = false;
        builder.error_msg = preUploadResult.errMsg;
        builder.sdk_code = preUploadResult.sdkCode;
        if (preUploadResult.errCode == 0 && preUploadResult.certificate != null) {
          VodCertificate vCertificate = (VodCertificate) preUploadResult.certificate;
          if (mimeType == MimeType.VIDEO) {
            builder.vid = vCertificate.getVid();
          } else {
            // For audio, the smid goes into the vid field.
            builder.vid = vCertificate.getSmid();
          }
          VodFingerprintInfo fingerprintInfo = vCertificate.getFingerprintInfo();
          if (fingerprintInfo != null) {
            // Only a normal hit is counted; a blacklist hit reports zero, like a miss.
            int hit_fingerprint_total_size = 0;
            int hit_fingerprint_count = 0;
            if (fingerprintInfo.getHitStatus() == FingerprintHitStatus.NORMAL_FINGERPRINT_HIT) {
              hit_fingerprint_count = 1;
              hit_fingerprint_total_size = (int) fingerprintInfo.getFsize();
            }
            builder.hit_fingerprint_count = hit_fingerprint_count;
            builder.hit_fingerprint_total_size = hit_fingerprint_total_size;
          }
          final List<VodServiceCertificate> serviceCertificate =
              vCertificate.getServiceCertificate();
          if (serviceCertificate != null && serviceCertificate.size() > 0) {
            builder.services_len = serviceCertificate.size();
            builder.first_serviceid = serviceCertificate.get(0).getServiceId();
          }
        }
      }
      Message event = builder.build();
      header.withId(30002);
      logger.log("debug","MMSGU_Impl", TAG, "mFileUploadCallback = " + uploadCallback + " #reportPreUploadEvent",
          header + " body:" + event.toString(),
          Thread.currentThread().getName());
      byte[] data = event.encode();
      if (uploadCallback != null) {
        uploadCallback.onResponse(header, data);
      }
    }
  }
}
