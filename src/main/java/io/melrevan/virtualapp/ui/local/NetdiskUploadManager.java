/*
 * Uploads local records to COS storage and reports each result to the server and to registered
 * listeners. enqueueUploads starts a chain: a count query feeds UploadLimitCallback, which may ask
 * the user to confirm. fetchCredentials then fills the static CosConfig fields that uploadFile
 * reads, and only after that does processUploadList start one RxJava pipeline per package. The
 * disposables and uploadingRecords maps mark work in flight for each package, and the record's
 * saved state moves to uploading, finish or pause.
 */
package io.melrevan.virtualapp.ui.local;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.cos.xml.CosXmlService;
import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.listener.CosXmlResultListener;
import com.tencent.cos.xml.model.CosXmlRequest;
import com.tencent.cos.xml.model.CosXmlResult;
import com.tencent.cos.xml.transfer.COSXMLTask;
import com.tencent.cos.xml.transfer.COSXMLUploadTask;
import com.tencent.cos.xml.transfer.TransferConfig;
import com.tencent.cos.xml.transfer.TransferManager;

import toast.window.ToastUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.melrevan.virtualapp.AppContext2;
import io.melrevan.virtualapp.OkhttpRequestUtil;
import io.melrevan.virtualapp.ServiceInterface;
import io.melrevan.virtualapp.bean.GameGtkBean;
import io.melrevan.virtualapp.bean.UploadArchiveBean;
import io.melrevan.virtualapp.db.NetdiskUploadLocalRecode;
import io.melrevan.virtualapp.http.JsonResponseCallback;
import io.melrevan.virtualapp.listener.ResultCallback;
import io.melrevan.virtualapp.manager.UserManager;
import io.melrevan.virtualapp.upload.CosConfig;
import io.melrevan.virtualapp.upload.CosServiceFactory;
import io.melrevan.virtualapp.utils.FileMd5Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

import top.niunaijun.blackbox.utils.Slog;

public class NetdiskUploadManager {

    /**
     * Keyed by package name; a Disposable that is not yet disposed means a pipeline for that
     * package is still running. Hashtable synchronizes each call, and entries are touched from
     * both background and main-thread code.
     */
    private Map<String, Disposable> disposables = new Hashtable<>();
    /**
     * Records whose COS transfer has started, keyed by package name; filled in uploadFile and
     * cleared on success, failure or error.
     */
    private Map<String, NetdiskUploadLocalRecode> uploadingRecords = new Hashtable<>();
    /**
     * Copy-on-write, so listeners can be added or removed while a dispatch loop is iterating.
     */
    private List<NetdiskUploadListener> listeners = new CopyOnWriteArrayList<>();
    private static NetdiskUploadManager instance;
    /**
     * Set by enqueueUploads and cleared when the user confirms the limit dialog;
     * UploadLimitCallback reads it to decide whether the dialog is shown.
     */
    boolean limitWarningPending;

    /**
     * Lazily creates the shared instance, rechecking inside the class lock so concurrent first
     * calls build only one.
     */
    public static NetdiskUploadManager getInstance() {
        if (instance == null) {
            synchronized (NetdiskUploadManager.class) {
                if (instance == null) {
                    instance = new NetdiskUploadManager();
                }
            }
        }
        return instance;
    }

    /**
     * Requests temporary storage credentials and copies them into the static CosConfig fields
     * before calling back, so later uploads read them from there. Both error paths report null
     * with code 404, which the credentials callbacks treat as failure.
     */
    final void fetchCredentials(ResultCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("type", "diskfile");
        OkhttpRequestUtil.getRequest(AppContext2.getApplication(), ServiceInterface.gameGtk, params, new JsonResponseCallback<GameGtkBean>(AppContext2.getApplication(), GameGtkBean.class) {
            @Override
            public void onError(int code, String msg) {
                callback.onResult(null, 404);
            }

            @Override
            public void onSuccess(GameGtkBean response, int id) {
                CosConfig.secretId = response.getCredentials().getTmpSecretId();
                CosConfig.secretKey = response.getCredentials().getTmpSecretKey();
                CosConfig.sessionToken = response.getCredentials().getSessionToken();
                CosConfig.bucketName = response.getBucketname();
                CosConfig.region = response.getRegion();
                CosConfig.url = response.getUrl();
                CosConfig.expiredTime = response.getExpiredTime();
                CosConfig.startTime = response.getStartTime();
                callback.onResult(response, 0);
            }

            @Override
            public void onFailure(int statusCode, String errorMessage) {
                callback.onResult(null, 404);
            }
        });
    }

    /**
     * Asks the server whether a file with this MD5 is already stored. Code 200 means the reply
     * contains down_url. Code 400 means it does not, or the reply could not be parsed (count 0),
     * or the request failed (count null). The count is the stored number that the limit check
     * uses.
     */
    private void queryUploadedFile(String md5, ResultCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("file_md5", md5);
        params.put("uid", UserManager.getInstance().getUser().getCalromexUid());
        OkhttpRequestUtil.postRequest(AppContext2.getApplication(), ServiceInterface.disk_ff, params, new JsonResponseCallback<String>(AppContext2.getApplication(), String.class) {
            @Override
            public void onError(int code, String msg) {
                callback.onResult(null, 400);
            }

            @Override
            public void onSuccess(String response, int id) {
                try {
                    JSONObject json = new JSONObject(response);
                    int count = json.getInt("count");
                    if (response.contains("down_url")) {
                        callback.onResult(count, 200);
                    } else {
                        callback.onResult(count, 400);
                    }
                } catch (Exception e) {
                    callback.onResult(0, 400);
                }
            }

            @Override
            public void onFailure(int statusCode, String errorMessage) {
                callback.onResult(null, 400);
            }
        });
    }

    /**
     * Starts one upload for each record whose package has no entry in uploadingRecords and no
     * undisposed entry in disposables, so enqueueing a package again while it runs does nothing. A
     * record with no name is reported to listeners as finished at once, with its source path, and
     * a toast is shown.
     */
    final void processUploadList(final ArrayList<NetdiskUploadLocalRecode> uploadList) {
        if (uploadList.size() <= 0) {
            return;
        }
        for (final NetdiskUploadLocalRecode item : uploadList) {
            if (TextUtils.isEmpty(item.getName())) {
                for (NetdiskUploadListener listener : listeners) {
                    listener.onUploadFinished(item, item.getSrcPath());
                }
                ToastUtil.show("文件解析异常");
            } else {
                if (uploadingRecords.get(item.getPkgName()) == null && (disposables.get(item.getPkgName()) == null
                        || disposables.get(item.getPkgName()).isDisposed())) {
                    final Context context = AppContext2.getApplication();
                    // uploadFile runs on the io scheduler; the emitted task bean and any error are
                    // delivered on the main thread to bindUploadTask or onUploadError.
                    Disposable disposable = Observable.create(emitter -> uploadFile(item, context, emitter))
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(result -> bindUploadTask(item, result),
                                    throwable -> onUploadError(item, throwable));
                    // Stored so later checks and the dispose calls in the callbacks can find this
                    // pipeline by package name.
                    disposables.put(item.getPkgName(), disposable);
                }
            }
        }
    }

    /**
     * Hashes the file, builds the object key and asks queryUploadedFile whether it is already
     * stored. Example: CosConfig.url "disk/" and MD5 "ab12" give the key "disk/ab12"; with an
     * empty url the key is the bare MD5. A missing file ends the stream with an error, which
     * onUploadError shows as a toast.
     */
    private void uploadFile(NetdiskUploadLocalRecode item, Context context, ObservableEmitter emitter) throws Exception {
        File file = new File(item.getSrcPath());
        Slog.i("1111111", "0----上传文件：" + file.getAbsolutePath());
        if (file.exists()) {
            String md5 = FileMd5Utils.getFileMd5(file);
            String path = md5;
            if (!TextUtils.isEmpty(CosConfig.url)) {
                path = CosConfig.url + md5;
            }

            final String key = path;
            // Size and MD5 are set on the record before the query so the initial progress call and
            // reportUploadedApp can read them.
            item.setSize(file.length());
            item.setFileMd5(md5);
            queryUploadedFile(md5, new ResultCallback<Integer>() {
                @Override
                public void onResult(Integer entity, int code) {
                    // 400 covers both "not stored" and a failed query, so a failed query still
                    // leads to a fresh upload.
                    if (code == 400) {
                        Slog.i("1111111", "0----上传文件：" + key + "---文件大小：" + file.length());
                        // Built from the CosConfig values that fetchCredentials stored, so
                        // credentials must have been fetched first.
                        CosXmlService cosXmlService = CosServiceFactory.createService(context, CosConfig.region
                                , CosConfig.secretId, CosConfig.secretKey, true);
                        TransferConfig transferConfig = new TransferConfig.Builder().build();
                        TransferManager transferManager = new TransferManager(cosXmlService, transferConfig);
                        // The task is created here, but its listeners are attached by
                        // bindUploadTask after onNext reaches the main thread.
                        COSXMLUploadTask uploadTask = transferManager.upload(CosConfig.bucketName, key, item.getSrcPath(), null);
                        UploadArchiveBean bean = new UploadArchiveBean(uploadTask, key, item.getSrcPath());
                        item.setState("uploading");
                        // Saved as uploading and registered in uploadingRecords, which blocks a
                        // second start for this package.
                        item.save();
                        uploadingRecords.put(item.getPkgName(), item);
                        emitter.onNext(bean);
                        for (NetdiskUploadListener listener : listeners) {
                            // An initial progress of 0 of the file size lets listeners show the
                            // item before the first SDK progress callback.
                            listener.onProgress(item, 0L, item.getSize());
                        }
                    } else {
                        // the file is already stored, so only the record is reported
                        disposables.get(item.getPkgName()).dispose();
                        item.setState("finish");
                        item.save();
                        reportUploadedApp(item, key);
                    }
                }
            });
        } else {
            emitter.onError(new Throwable("文件不存在，无法上传！"));
        }
    }

    /**
     * Attaches progress and result listeners to the task emitted by uploadFile. Success and
     * failure both dispose the pipeline and remove the package from uploadingRecords, so a later
     * enqueue can start it again. Success saves the record as finish, and failure saves it as
     * pause and passes on the exception message.
     */
    private void bindUploadTask(final NetdiskUploadLocalRecode item, final Object result) throws Exception {
        COSXMLTask cosxmlTask = ((UploadArchiveBean) result).getCOSXMLUploadTask();
        cosxmlTask.setCosXmlProgressListener((complete, target) -> dispatchProgress(item, complete, target));
        cosxmlTask.setCosXmlResultListener(new CosXmlResultListener() {
            @Override
            public void onSuccess(CosXmlRequest request, CosXmlResult result1) {
                COSXMLUploadTask.COSXMLUploadTaskResult uploadTaskResult = (COSXMLUploadTask.COSXMLUploadTaskResult) result1;
                disposables.get(item.getPkgName()).dispose();
                uploadingRecords.remove(item.getPkgName());
                item.setState("finish");
                item.save();
                // The key stored in the bean is reported as down_url. Listeners hear of the
                // completion once, when the report succeeds.
                reportUploadedApp(item, ((UploadArchiveBean) result).getCosPath());
            }

            @Override
            public void onFail(CosXmlRequest request, CosXmlClientException clientException,
                    CosXmlServiceException serviceException) {
                disposables.get(item.getPkgName()).dispose();
                uploadingRecords.remove(item.getPkgName());
                item.setState("pause");
                item.save();
                // only one of the two exceptions is set by the SDK
                String message = serviceException != null ? serviceException.getMessage()
                        : (clientException != null ? clientException.getMessage() : null);
                for (NetdiskUploadListener listener : NetdiskUploadManager.this.listeners) {
                    listener.onUploadFailed(item, message);
                }
            }
        });
    }

    /**
     * Handles an error from the pipeline, such as the missing-file error from uploadFile. It shows
     * the message, frees the package slot, saves the record as pause and tells each listener.
     */
    private void onUploadError(NetdiskUploadLocalRecode item, Throwable throwable) throws Exception {
        ToastUtil.show(throwable.getMessage());
        disposables.get(item.getPkgName()).dispose();
        uploadingRecords.remove(item.getPkgName());
        item.setState("pause");
        item.save();
        for (NetdiskUploadListener listener : NetdiskUploadManager.this.listeners) {
            listener.onUploadFailed(item, throwable.getMessage());
        }
    }

    /**
     * Stores the completed byte count on the record and passes the raw complete and target byte
     * counts to listeners.
     */
    private void dispatchProgress(NetdiskUploadLocalRecode item, long complete, long target) {
        long progress = 100L * complete / target;
        item.setProgress(complete);
        for (NetdiskUploadListener listener : listeners) {
            listener.onProgress(item, complete, target);
        }
    }

    /**
     * Sends the record's metadata and icon file to the server. Only a reply containing success
     * deletes the record and its icon file and tells listeners the upload finished. Any other
     * reply or a request failure reports reportErr and leaves the saved record in place with state
     * finish.
     */
    private void reportUploadedApp(final NetdiskUploadLocalRecode item, String key) {
        Map<String, Object> params = new HashMap<>();
        params.put("uid", UserManager.getInstance().getUser().getCalromexUid());
        params.put("app_name", item.getName());
        params.put("apk_name", item.getPkgName());
        params.put("down_url", key);
        params.put("file_md5", item.getFileMd5());
        params.put("cpu_arch", item.getCpu_arch());
        params.put("file_type", item.getFileType());
        Map<String, File> fileParam = new HashMap<>();
        fileParam.put("app_img", new File(item.getIcon()));
        OkhttpRequestUtil.uploadRequest(AppContext2.getApplication(), ServiceInterface.disk_udf, params, fileParam, new JsonResponseCallback<String>(AppContext2.getApplication(), String.class) {
            @Override
            public void onError(int code, String msg) {
                for (NetdiskUploadListener listener : listeners) {
                    listener.onUploadFailed(item, "reportErr");
                }
            }

            @Override
            public void onSuccess(String response, int id) {
                if (response.contains("success")) {
                    item.delete();
                    File iconFile = new File(item.getIcon());
                    iconFile.delete();
                    for (NetdiskUploadListener listener : listeners) {
                        listener.onUploadFinished(item, item.getSrcPath());
                    }
                } else {
                    for (NetdiskUploadListener listener : listeners) {
                        listener.onUploadFailed(item, "reportErr");
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, String errorMessage) {
                for (NetdiskUploadListener listener : listeners) {
                    listener.onUploadFailed(item, "reportErr");
                }
            }
        });
    }

    /**
     * Entry point for a batch: re-arms the limit warning, then starts the query whose count
     * UploadLimitCallback checks before credentials are fetched and processUploadList runs.
     */
    public void enqueueUploads(final ArrayList<NetdiskUploadLocalRecode> uploadList) {
        limitWarningPending = true;
        // the count in the reply is checked against the 20-app limit
        queryUploadedFile("1209", new UploadLimitCallback(this, uploadList));
    }

    /**
     * Ignores null and duplicates, so a listener added twice is still called once per event.
     */
    public void addListener(NetdiskUploadListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * Null or unregistered listeners are ignored.
     */
    public void removeListener(NetdiskUploadListener listener) {
        if (listener != null && listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }

    /**
     * Removes every listener; later events reach no one until addListener is called again.
     */
    public void clearListeners() {
        listeners.clear();
    }
}
