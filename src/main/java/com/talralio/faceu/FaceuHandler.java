/*
 * Runs faceunity face effects on camera frames for RecorderCore, registered as both its preview
 * and texture callback. onPreviewFrame keeps the latest camera bytes and size, and onDrawFrame
 * passes them with the GL texture to fuDualInputToTexture. onDrawFrame returns the texture that
 * call gives back, or the input texture unchanged when setup failed, the handler is paused or no
 * frame has arrived yet. onInitFaceunity sets up the engine but leaves the handler paused, so
 * setFuNotifyPause(false) or onSwitchCamareAfter must follow before frames are processed. The
 * beauty and sticker items are loaded lazily by runnables posted from onDrawFrame, and their
 * handles sit in itemsArray, which every draw call receives.
 */
package com.talralio.faceu;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Handler;
import android.text.TextUtils;

import com.talralio.model.FaceuInfo;
import com.faceunity.wrapper.faceunity;
import com.rd.recorder.api.IRecorderPreivewCallBack;
import com.rd.recorder.api.IRecorderTextureCallBack;
import com.rd.recorder.api.RecorderCore;
import com.rd.vecore.utils.Log;

import java.io.IOException;
import java.io.InputStream;

public class FaceuHandler implements IRecorderTextureCallBack,
        IRecorderPreivewCallBack {

    private String TAG = "FaceuHandler";
    /**
     * Asset path whose sticker was last accepted; onDrawFrame compares it with mItemAssetFaceu to
     * notice a new sticker and drop the old handle.
     */
    private String mCreatedItemId = "";

    private String mItemAssetFaceu = "";
    private FaceuInfo mFaceuInfo;

    private byte[] pack;
    private int previewW;
    private int previewH;
    private int mFrameId;
    private boolean mFuNotifyPause;
    private byte[] mCameraData;

    private AssetManager ast;

    /**
     * Item handles passed to the draw call: slot 0 is the beauty item and slot 1 the sticker item,
     * with 0 meaning not loaded; slot 2 is never written here and stays 0.
     */
    private int[] itemsArray = new int[3];

    private int mFacebeautyItem = 0;
    private int mEffectItem = 0;

    public FaceuHandler(Context context, byte[] pack) {
        ast = context.getAssets();
        this.pack = pack;
    }

    /**
     * 初始化faceu素材
     *
     * @param faceuInfo 素材信息
     */
    public void setItemAssetFaceu(FaceuInfo faceuInfo) {
        mFaceuInfo = faceuInfo;
        mItemAssetFaceu = mFaceuInfo.getAssetFile();
    }

    private boolean inited = false;
    private boolean bInitedSuccessed = false;

    /**
     * Bound to the looper of the thread that constructs this object, so the loading runnables run
     * there rather than inside onDrawFrame.
     */
    private Handler mhandler = new Handler();

    /**
     * 读取自定义贴纸
     */
    private Runnable readItem = new Runnable() {

        @Override
        public void run() {
            //读取道具贴图
            InputStream inputStream = null;
            try {
                // Returns when no sticker is set or slot 1 already has a handle, so the repeated
                // posts from each frame load the item only once.
                if (TextUtils.isEmpty(mItemAssetFaceu))
                    return;
                if (itemsArray[1] != 0)
                    return;
                inputStream = ast.open(mItemAssetFaceu);
                if (inputStream != null) {
                    byte[] buffer = new byte[inputStream.available()];
                    inputStream.read(buffer);
                    inputStream.close();
                    mEffectItem = faceunity.fuCreateItemFromPackage(buffer);
                    itemsArray[1] = mEffectItem;
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                    }
                }
            }
        }
    };

    /**
     * 读取美颜模块
     */
    private Runnable readBeauty = new Runnable() {

        @Override
        public void run() {
            //加载美颜底层
            if (mFacebeautyItem != 0)
                return;
            mFacebeautyItem = 0;
            InputStream inputStream = null;
            try {
                inputStream = ast.open("faceu/face_beautification.mp3");
                if (inputStream != null) {
                    byte[] buffer = new byte[inputStream.available()];
                    inputStream.read(buffer);
                    inputStream.close();
                    mFacebeautyItem = faceunity.fuCreateItemFromPackage(buffer);
                }
            } catch (IOException e) {
                e.printStackTrace();
                Log.e(TAG, "IOException: " + e);
            } finally {
                // Slot 0 is written even after a failed read, so it stays 0 and the next frame
                // posts this runnable again.
                itemsArray[0] = mFacebeautyItem;
            }
        }
    };

    /**
     * 初始化faceu
     */
    public void onInitFaceunity() {
        inited = false;


        // Frames pass through untouched until a resume call clears this flag.
        mFuNotifyPause = true;
        mFrameId = 0;
        mCameraData = null;

        bInitedSuccessed = false;

        byte[] itemData = null;

        InputStream inputStream = null;
        try {
            inputStream = ast.open("faceu/v3.mp3");
            if (inputStream == null) {
                return;
            }
            itemData = new byte[inputStream.available()];
            inputStream.read(itemData);
            inputStream.close();
            bInitedSuccessed = true;
        } catch (IOException e) {
            e.printStackTrace();
            Log.e(TAG, "IOException: " + e);
        } finally {
            // fuSetup runs only when the setup asset was read without an exception; otherwise
            // bInitedSuccessed stays false and onDrawFrame returns input textures as they are.
            if (bInitedSuccessed) {
                faceunity.fuSetup(itemData, null, pack);
                //设置最多识别几个人脸
                faceunity.fuSetMaxFaces(1);
            }
            // inited is set even when setup failed, and the handles are zeroed so the next frames
            // request fresh beauty and sticker loads.
            inited = true;
            mFacebeautyItem = 0;
            mEffectItem = 0;
            itemsArray[0] = mFacebeautyItem;
            itemsArray[1] = mEffectItem;
        }
    }


    @Override
    public void onPreviewFrame(byte[] data, int width, int height) {
        previewW = width;
        previewH = height;
        mCameraData = data;
    }

    @Override
    public int onDrawFrame(int texture, float[] mtx, int cameraId) {
        if (!bInitedSuccessed) {
            return texture;
        }

        if (mFuNotifyPause) {
            return texture;
        }

        // A changed sticker path, including a switch to empty, destroys the current sticker item
        // so readItem can load the new one.
        if (!mCreatedItemId.equals(mItemAssetFaceu)) {
            if (itemsArray[1] != 0) {
                faceunity.fuDestroyItem(itemsArray[1]);
                itemsArray[1] = 0;
                mEffectItem = 0;
            }
            mCreatedItemId = mItemAssetFaceu;
        }

        if (mCameraData != null) {
            if (!TextUtils.isEmpty(mItemAssetFaceu)) {
                if (itemsArray[1] == 0 && inited) {
                    // Loading happens later on the handler's thread, so frames drawn before it
                    // finishes go out without the sticker.
                    mhandler.post(readItem);
                }
            }
            faceunity.fuItemSetParam(mEffectItem, "isAndroid", 1.0);

            if (mFacebeautyItem == 0 && inited) {
                mhandler.post(readBeauty);
            }
            long t1 = System.currentTimeMillis();
            /**设置美颜效果（美白、磨皮、瘦脸、大眼）*/
            if (mFacebeautyItem != 0) {
                faceunity.fuItemSetParam(mFacebeautyItem, "color_level", 0.0); //美白
                faceunity.fuItemSetParam(mFacebeautyItem, "blur_level", 0.0); //磨皮
                faceunity.fuItemSetParam(mFacebeautyItem, "cheek_thinning", 0.0); //瘦脸
                faceunity.fuItemSetParam(mFacebeautyItem, "eye_enlarging", 0.0); //大眼
            }
            // The flag is 1 only for camera id 1; for example, camera id 0 gives flag 0.
            int flags = (cameraId == 1 ? 1 : 0);
            // mFrameId grows by one per processed frame and is reset to 0 on resume and on camera
            // switch.
            return faceunity.fuDualInputToTexture(mCameraData, texture, flags, previewW, previewH, mFrameId++, itemsArray);
        } else {
            return  texture;
        }
    }

    public void onSwitchCamareBefore() {
        // Call this before switching cameras, and call onSwitchCamareAfter once the switch is
        // done.
        mFuNotifyPause = true;
    }

    public void onSwitchCamareAfter() {
        // Notifies the engine only if setup succeeded, then restarts the frame count and resumes
        // processing.
        if (bInitedSuccessed)
            faceunity.fuOnCameraChange();
        mFrameId = 0;
        mFuNotifyPause = false;
    }


    public void setFuNotifyPause(boolean status) {
        mFuNotifyPause = status;
        if (!mFuNotifyPause) {
            mFrameId = 0;
        }
    }

    public void onPasue() {
        // Destroys both items and zeroes their slots, so after a resume onDrawFrame loads them
        // again.
        mFuNotifyPause = true;
        mEffectItem = 0;
        mFacebeautyItem = 0;
        if (itemsArray[1] != 0) {
            faceunity.fuDestroyItem(itemsArray[1]);
            itemsArray[1] = mEffectItem;
        }
        if (itemsArray[0] != 0) {
            faceunity.fuDestroyItem(itemsArray[0]);
            itemsArray[0] = mFacebeautyItem;
        }
        mFrameId = 0;
        if (bInitedSuccessed)
            faceunity.fuOnDeviceLost();
    }

    public void onDestory() {
        // Pending loads are removed and itemsArray is set to null, so the handler must not be
        // resumed or paused after this; unRegister detaches it from RecorderCore.
        mFuNotifyPause = true;
        mhandler.removeCallbacks(readItem);
        mhandler.removeCallbacks(readBeauty);
        itemsArray = null;
        mCameraData = null;
    }

    public void registerCallBack() {
        // unRegister clears both callbacks again by passing null.
        RecorderCore.setPreviewCallBack(this);
        RecorderCore.setTextureCallBack(this);
    }

    public void unRegister() {
        RecorderCore.setPreviewCallBack(null);
        RecorderCore.setTextureCallBack(null);
    }
}
