/*
 * Runs a background speech-to-text job on one local audio file for each queued start command,
 * using a remote HTTP API, and reports the outcome as a local broadcast. onStartCommand cancels,
 * turns away a second ACTION_CREATE_TASK, or queues the intent to a HandlerThread. There
 * handleIntent runs prepare, upload, merge, checkResult, getResult and convertResult in order, and
 * XunfeiData records each finished stage. The upload, merge and polling loops read the cancel flag
 * between requests.
 */
package com.rd.xunfei;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.rd.xunfei.database.XunfeiData;
import com.rd.xunfei.dto.ApiResultDto;
import com.rd.xunfei.util.EncryptUtil;
import com.rd.xunfei.util.HttpUtil;
import com.rd.xunfei.util.SliceIdGenerator;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.SignatureException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class XunfeiService extends Service {
    public final static String ACTION_CREATE_TASK = "com.ixlevel.clip.ACTION_CREATE_XUNFEI_RECON";
    public final static String ACTION_FORCE_CREATE_TASK = "com.ixlevel.clip.ACTION_FORCE_CREATE_XUNFEI_RECON";
    public static final String ACTION_RESULT = "com.ixlevel.clip.XUNFEI_RESULT";
    public static final String ACTION_CANCEL = "com.ixlevel.clip.XUNFEI_CANCEL";

    /**
     * Slice size in bytes: 2 * 5 * 1024 * 1024 = 10,485,760. Both the upload buffer and the
     * slice_num sent by prepare use it.
     */
    public static final int SLICE_SICE = 2 * 5 * 1024 * 1024;
    private final static String TAG = XunfeiService.class.getSimpleName();

    //讯飞音频转写基础结口地址信息，系统属性 xunfei.lfasr.host 可指向其他服务
    private static final String LFASR_HOST = System.getProperty("xunfei.lfasr.host", "http://raasr.xfyun.cn/api");

    //请求音频预处理结口地址
    private static final String PREPARE = "/prepare";
    //请求分块上传音频结口地址
    private static final String UPLOAD = "/upload";
    //请求音频合并结口地址
    private static final String MERGE = "/merge";
    //请求进度结口地址
    private static final String GET_PROGRESS = "/getProgress";
    //请求结果结口地址
    private static final String GET_RESULT = "/getResult";

    //应用APPID
    private static final String APPID = "YOUR_APP_ID";
    //应用secret_key
    private static final String SECRET_KEY = "YOUR_SECRET_KEY";

    /**
     * 要转换的文件路径
     */
    public static final String FILE_PATH = "file_path";
    /**
     * Extra keys of the ACTION_RESULT broadcast. CODE is 999 on success and -998 on a failed or
     * timed-out result. It is -999 when a task is busy, -2 for a bad file, and -1 for a null path
     * or an exception.
     */
    public static final String CODE = "code";
    public static final String MSG = "msg";
    public static final String RESULT = "result";

    /**
     * TaskHandler clears this after handleIntent returns. While it is set, only ACTION_CREATE_TASK
     * is turned away, so any other action, such as ACTION_FORCE_CREATE_TASK, queues behind the
     * running task.
     */
    private boolean inProgress;
    private boolean cancel;//取消转换
    private Handler taskHandler;

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG, "onCreate: ");
        HandlerThread taskThread = new HandlerThread("task_xunfei_task");
        taskThread.start();
        // getLooper blocks until the thread's looper exists, so all queued tasks run one at a time
        // on that thread.
        taskHandler = new TaskHandler(taskThread.getLooper());
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(TAG, "onStartCommand: ");
        if (intent == null) {
            // A sticky restart can deliver a null intent, and nothing is queued then.
            return START_STICKY;
        }
        if (ACTION_CANCEL.equals(intent.getAction())) {//取消任务
            // This drops only tasks still waiting in the queue. The running task sees the flag at
            // its next loop check.
            taskHandler.removeCallbacksAndMessages(null);//删除所有
            cancel = true;
        } else if (inProgress && ACTION_CREATE_TASK.equalsIgnoreCase(intent.getAction())) {
            LocalBroadcastManager.getInstance(this).sendBroadcast(genResultIntent(-999, "当前存在正在进行中的任务", null, null));
        } else {
            cancel = false;
            inProgress = true;
            Message message = taskHandler.obtainMessage();
            // TaskHandler never reads what, so every message is handled as a task intent.
            message.what = 1;
            message.obj = intent;
            message.sendToTarget();
        }
        return START_STICKY;
    }

    private void handleIntent(Intent intent) {
        String filePath = intent.getStringExtra(FILE_PATH);
        // A null path gives -1 with no file path. A path that is not an existing regular file
        // gives -2 and echoes the path.
        if (filePath == null) {
            LocalBroadcastManager.getInstance(this).sendBroadcast(genResultIntent(-1, "文件地址为null", null, null));
            return;
        }
        File file = new File(filePath);
        if (!file.exists() || !file.isFile()) {
            LocalBroadcastManager.getInstance(this).sendBroadcast(genResultIntent(-2, "文件不存在或不正确", null, filePath));
            return;
        }
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(file);
            //创建新的转换任务   本地存下任务ID和与文件的信息
            String taskId = prepare(file);
            // The task row is stored before any upload, so the taskId stays saved locally even if
            // later steps throw.
            XunfeiData.getInstance().createNewTask(taskId, filePath);

            //上传、合并
            upload(fis, taskId);
            // merge neither throws nor reports failure, so polling follows either way.
            merge(taskId);
            //定时去查询结果
            if (checkResult(taskId)) {
                String content = getResult(taskId);
                if (content != null) {
                    XunfeiData.getInstance().updateRawResult(taskId, content);
                    String result = convertResult(content);
                    LocalBroadcastManager.getInstance(this).sendBroadcast(genResultIntent(999, "成功", result, filePath));
                    XunfeiData.getInstance().updateFinResult(taskId, result);
                } else {
                    LocalBroadcastManager.getInstance(this).sendBroadcast(genResultIntent(-998, "失败", "获取转换结果失败", filePath));
                }
            } else {
                // This branch is also reached when cancel stops polling. RESULT carries the taskId
                // here instead of text.
                LocalBroadcastManager.getInstance(this).sendBroadcast(genResultIntent(-998, "查询超时,请查看data中的taskId", taskId, filePath));
            }
        } catch (Exception e) {
            e.printStackTrace();
            // An exception from prepare, uploadSlice, getProgress or the local store ends here
            // with code -1 and the exception message.
            LocalBroadcastManager.getInstance(this).sendBroadcast(genResultIntent(-1, e.getMessage(), null, filePath));
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * The audio_result field holds a JSON array encoded as a string, hence the second parse. bg
     * and ed are divided by 1000, so bg 1500, ed 3200 and text "hi" give "[0:1.5,0:3.2]hi" and a
     * newline. On a JSON error, the segments built so far are returned, possibly an empty string.
     */
    private String convertResult(String rawResult) {
        StringBuilder result = new StringBuilder();
        try {
            Log.d(TAG, "convertResult: " + rawResult);
            JSONObject resultObj = new JSONObject(rawResult);
            String auidoResultString = resultObj.optString("audio_result");
            JSONArray audioResultArray = new JSONArray(auidoResultString);
            int arrayLen = audioResultArray.length();
            for (int i = 0; i < arrayLen; i++) {
                JSONObject arrayItem = audioResultArray.getJSONObject(i);
                long bg = arrayItem.optLong("bg");
                long ed = arrayItem.optLong("ed");
                String onebest = arrayItem.optString("onebest");
                // 每段输出为 "[0:开始秒,0:结束秒]文本"
                result.append("[")
                        .append("0:").append(bg / 1000.0f).append(",")
                        .append("0:").append(ed / 1000.0f).append("]")
                        .append(onebest)
                        .append("\n");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d(TAG, "convertResult:\n" + result.toString());
        return result.toString();
    }

    /**
     * Polls up to 100 times, sleeping one second after each poll that does not finish. It returns
     * true only at status 9, which is logged as done, after marking the task CONVERTED. A response
     * whose ok is not 0 is retried. An empty response makes getProgress throw past this loop to
     * handleIntent.
     */
    private boolean checkResult(String taskId) throws Exception {
        boolean ok = false;
        int maxTry = 100;
        for (int index = 0; index < maxTry && !cancel; index++) {
            ApiResultDto resultDto = getProgress(taskId);
            if (resultDto.getOk() != 0) {
                Log.d(TAG, "获取任务进度失败！isOk : " + resultDto.getOk() + "  error no: " + resultDto.getErr_no());
            } else {
                if (resultDto.getErr_no() != 0) {
                    Log.d(TAG, "任务失败：" + JSON.toJSONString(resultDto));
                }
                String data = resultDto.getData();
                com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(data);
                int status = jsonObject.getInteger("status");
                if (status == 9) {
                    Log.d(TAG, "任务完成！");
                    XunfeiData.getInstance().updateTaskState(taskId, XunfeiData.TaskState.CONVERTED);
                    ok = true;
                    break;
                } else {
                    Log.d(TAG, "任务处理中：" + data);
                }
            }
            try {
                Log.d(TAG, "查询任务休眠...");
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        return ok;
    }

    /**
     * The file is read in SLICE_SICE chunks. The buffer is trimmed to len only when available()
     * reports 0 after a read, so 25 MiB goes up as 10, 10 and 5 MiB. A rejected slice throws and
     * ends the task. UPLOADED is recorded once the loop ends, including after a cancel.
     */
    private void upload(FileInputStream fileInputStream, String taskId) throws Exception {
        byte[] fileSegmenBytes = new byte[SLICE_SICE];
        SliceIdGenerator sliceIdGenerator = new SliceIdGenerator();
        int len;
        while ((len = fileInputStream.read(fileSegmenBytes)) > 0 && !cancel) {
            if (fileInputStream.available() == 0) {
                fileSegmenBytes = Arrays.copyOfRange(fileSegmenBytes, 0, len);
            }
            uploadSlice(taskId, sliceIdGenerator.getNextSliceId(), fileSegmenBytes);
        }
        XunfeiData.getInstance().updateTaskState(taskId, XunfeiData.TaskState.UPLOADED);
    }

    /**
     * RESULT holds the transcript on success, error text or the taskId on failure, or null.
     */
    private Intent genResultIntent(int code, String msg, String result, String filePath) {
        Intent intent = new Intent(ACTION_RESULT);
        intent.putExtra(CODE, code);
        intent.putExtra(MSG, msg);
        intent.putExtra(RESULT, result);
        intent.putExtra(FILE_PATH, filePath);
        return intent;
    }

    /**
     * 预处理，获取任务ID
     */
    public String prepare(File file) throws Exception {
        // Makes up to 100 attempts with no pause after a failed one, logging each exception.
        // slice_num is the ceiling of length over SLICE_SICE, so 25 MiB gives 2 + 1 = 3, matching
        // the chunks upload sends. A success waits three seconds before returning.
        String taskid = "";
        int retryTime = 100;
        for (int i = 0; i < retryTime; i++) {
            try {
                Map<String, String> prepareParams = getBaseAuthParam(null);
                long fileLen = file.length();
                prepareParams.put("file_len", "" + fileLen);
                prepareParams.put("file_name", file.getName());
                prepareParams.put("slice_num", (fileLen / SLICE_SICE + (fileLen % SLICE_SICE == 0 ? 0 : 1)) + "");
                //可选参数
                /**
                 0：语音转写，不带分离功能
                 1：电话写实，带分离功能。适用于两人通话的录音，仅支持wav/flac双通道
                 2：会议转写，适用于带分离功能。适用于多人通话的录音，仅支持wav单通道
                 **/
                prepareParams.put("lfasr_type", "0");
                prepareParams.put("has_participle", "true");
                prepareParams.put("has_seperate", "true");
                prepareParams.put("max_alternatives", "2");
                //敏感词过滤
                prepareParams.put("has_sensitive", "true");
                //敏感词过滤类型,是否需要添加[ ]标识,1-需要,0-不需要
                prepareParams.put("sensitive_type", "1");
                //敏感词列表，多个敏感词使用","分割
                prepareParams.put("keywords", "科大讯飞,中国");
                String prepareResult = HttpUtil.okHttpPost(LFASR_HOST, PREPARE, prepareParams);
                if (prepareResult == null || prepareResult.length() == 0) {
                    throw new RuntimeException("预处理接口请求失败！");
                }
                ApiResultDto apiResultDto = JSON.parseObject(prepareResult, ApiResultDto.class);
                taskid = apiResultDto.getData();//获取任务ID
                if (apiResultDto.getOk() == 0 && taskid != null) {
                    Thread.sleep(3000);
                    Log.d(TAG, "预处理成功, taskid：" + taskid);
                    break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // taskid keeps the data of the last parsed attempt. If it is still null or empty after
        // every attempt, this throws and handleIntent reports -1.
        if (TextUtils.isEmpty(taskid)) {
            throw new IllegalStateException("未获取到taskId");
        }
        return taskid;
    }

    /**
     * 获取基本鉴权参数。各接口处理过程类似。
     */
    public Map<String, String> getBaseAuthParam(String taskId) throws SignatureException {
        Map<String, String> params = new HashMap<>();
        // ts is Unix time in seconds. signa is EncryptUtil.HmacSHA1Encrypt over the
        // EncryptUtil.MD5 result of APPID plus ts, keyed by SECRET_KEY, with a null digest signed
        // as "". Each call returns a new map, and task_id is added only for a non-null taskId;
        // prepare passes null.
        String ts = String.valueOf(System.currentTimeMillis() / 1000L);
        params.put("app_id", APPID);
        params.put("ts", ts);
        String md5 = EncryptUtil.MD5(APPID + ts);
        String signa = EncryptUtil.HmacSHA1Encrypt(
                md5 == null ? "" : md5, SECRET_KEY
        );//进行SHA1加密
        params.put("signa", signa);
        if (taskId != null) {
            params.put("task_id", taskId);
        }
        return params;
    }

    /**
     * 文件分片上传
     */
    public void uploadSlice(String taskId, String sliceId, byte[] fileSegment) throws Exception {
        // A null response or an ok other than 0 throws, which stops upload and fails the whole
        // task.
        Map<String, String> uploadParams = getBaseAuthParam(taskId);
        uploadParams.put("slice_id", sliceId);
        String uploadResultStr = HttpUtil.okHttpPostMulti(LFASR_HOST, UPLOAD, uploadParams, fileSegment);
        if (uploadResultStr == null) {
            throw new RuntimeException("分片上传接口请求失败！");
        }
        com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(uploadResultStr);
        if (jsonObject.getInteger("ok") != 0) {
            Log.d(TAG, "params: " + JSON.toJSONString(uploadParams));
            throw new RuntimeException("分片上传失败！" + uploadResultStr + "|" + taskId);
        }
        Log.d(TAG, "分片上传成功, sliceId: " + sliceId + ", sliceLen: " + fileSegment.length);
    }

    /**
     * Makes up to 100 tries, sleeping one second before each request. The first ok of 0 marks the
     * task MERGED and returns. Empty responses and exceptions only lead to the next try.
     */
    public void merge(String taskId) {
        int retryTime = 100;
        for (int i = 0; i < retryTime && !cancel; i++) {
            try {
                Thread.sleep(1000);
                String mergeResultStr = HttpUtil.okHttpPost(LFASR_HOST, MERGE, getBaseAuthParam(taskId));
                if (mergeResultStr != null && mergeResultStr.length() != 0) {
                    com.alibaba.fastjson.JSONObject jsonObject1=JSON.parseObject(mergeResultStr);
                    if (jsonObject1.getInteger("ok") == 0) {
                        Log.d(TAG, "文件合并成功, taskId: " + taskId);
                        XunfeiData.getInstance().updateTaskState(taskId, XunfeiData.TaskState.MERGED);
                        return;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Has no retry of its own; an empty response throws to checkResult's caller.
     */
    public ApiResultDto getProgress(String taskId) throws SignatureException {
        String progressResultStr = HttpUtil.okHttpPost(LFASR_HOST, GET_PROGRESS, getBaseAuthParam(taskId));
        if (progressResultStr == null || progressResultStr.length() == 0) {
            throw new RuntimeException("获取任务进度接口请求失败！");
        }
        return JSON.parseObject(progressResultStr, ApiResultDto.class);
    }

    /**
     * Returns the data of the first response with ok 0, or null after 100 tries or a cancel. Only
     * a response with ok other than 0 sleeps a second. An empty one throws inside the try and
     * retries at once.
     */
    public String getResult(String taskId) {
        String result = null;
        int retryTime = 100;
        for (int i = 0; i < retryTime && !cancel; i++) {
            try {
                String results = HttpUtil.okHttpPost(LFASR_HOST, GET_RESULT, getBaseAuthParam(taskId));
                if (results == null || results.length() == 0) {
                    throw new RuntimeException("获取结果接口请求失败！");
                }
                ApiResultDto apiResultDto = JSON.parseObject(results, ApiResultDto.class);
                if (apiResultDto.getOk() == 0) {
                    result = apiResultDto.getData();
                    break;
                }
                Thread.sleep(1000);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Runs each task on the background looper and clears inProgress afterwards, so the next
     * ACTION_CREATE_TASK is accepted.
     */
    private final class TaskHandler extends Handler {

        TaskHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            handleIntent((Intent) msg.obj);
            inProgress = false;
        }
    }
}
