/*
 * Connects a Cocos2d-x Lua app to the Android camera preview and to screen capture. All state is
 * static: the activity, the layout that hosts the preview, the open camera and the pending Lua
 * callback id. The constructor and setView must run before any static call uses them.
 * addCameraView and closeCamera post messages 1 and 2 to a shared handler, which opens the camera
 * and adds a CameraSurfaceView, or stops and releases the camera. takeArPhoto asks for
 * screen-capture consent, and onActivityResult passes a grant to Shotter, whose finished path goes
 * back to Lua on the GL thread.
 */
package norlaBex;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.FrameLayout;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.lua.AppActivity;

@TargetApi(Build.VERSION_CODES.M)
public class CameraControl {
    private static AppActivity context = null;
    private static FrameLayout baseLayer = null;
    private static int callBackfunId = 0;
    private static Camera mCamera;
    public static CameraSurfaceView mPreview;
    public CameraControl(AppActivity appContext){
        context = appContext;
    }

    public void setView(FrameLayout layout){
        baseLayer = layout;
    }

    /**
     * Returns 2 when it had to request WRITE_EXTERNAL_STORAGE, because the grant arrives later and
     * asynchronously. Returns 1 when the permission is already held, when running below API 23, or
     * when an exception is caught.
     */
    public static int initCamera(){
        try{
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                int REQUEST_CODE_STORAGE = 101;
                String[] permissions = {
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                };
                //验证是否许可权限
                for (String str : permissions) {
                    if (context.checkSelfPermission(str) != PackageManager.PERMISSION_GRANTED) {
                        //申请权限
                        context.requestPermissions(permissions, REQUEST_CODE_STORAGE);
                        // Stops at the first missing permission, since one request already covers
                        // the whole array.
                        return 2;
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return 1;
    }

    /**
     * Any exception from Camera.open is printed and swallowed, so callers must check for null.
     */
    public static Camera getCameraInstance(){
        Camera c = null;
        try {
            c = Camera.open();
        }
        catch (Exception e){
            e.printStackTrace();
        }
        return c;
    }

    /**
     * The worker thread only posts message 1, and the camera work runs inside handler.
     */
    public static void addCameraView(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message message = handler.obtainMessage(1, 1, 1, "addcamera");
                handler.sendMessage(message);
            }
        }).start();
    }

    /**
     * Runs the Lua function on the GL thread and then releases it, so each function id can be
     * answered only once.
     */
    private static void callBack(final int fun,final String param){
        context.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                System.out.print("cameraControl:callBack:::::"+param);
                Cocos2dxLuaJavaBridge.callLuaFunctionWithString(fun, param);
                Cocos2dxLuaJavaBridge.releaseLuaFunction(fun);
            }
        });
    }


    /**
     * Stores the Lua function id for onActivityResult, which reports "1" below API 21, "2" on
     * denial or missing data, otherwise the screenshot path. A second call before the result
     * arrives replaces the pending id.
     */
    public static void takeArPhoto(int fun){
        callBackfunId = fun;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            MediaProjectionManager mediaProjectionManager= (MediaProjectionManager)context.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
            Intent intent= mediaProjectionManager.createScreenCaptureIntent();
            context.startActivityForResult(intent, 20);
        }
        else{
            callBack(fun,"1");
        }
    }

    /**
     * The preview view is removed at once on the calling thread, while the camera is released
     * later, when handler processes message 2.
     */
    public static void closeCamera(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message message = handler.obtainMessage(2, 1, 1, "closeCamera");
                handler.sendMessage(message);
            }
        }).start();
        if(mPreview!=null){
            baseLayer.removeView(mPreview);
            mPreview = null;
        }
    }

    /**
     * Only request code 20 is handled, which matches the code that takeArPhoto starts.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
         case 20:
             if(resultCode==Activity.RESULT_OK && data != null){
                Shotter shotter = new Shotter(context, data);
                shotter.startScreenShot(new Shotter.OnShotListener() {
                    @Override
                    public void onFinish(String path) {
                        callBack(callBackfunId,path);
                    }
                });
             }
             else{
                callBack(callBackfunId,"2");
             }
             break;
        }
    }

    /**
     * The no-argument Handler uses the looper of the thread that first initializes this class, so
     * every camera and view step below runs on that thread.
     */
    private static Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // A camera still open from an earlier message 1 is kept, not opened again.
                    if(mCamera!=null){
                        break;
                    }
                    try{
                        mCamera = getCameraInstance();
                        if(mCamera!=null){
                            // Create the preview view and add it to the base layer.
                            mPreview = new CameraSurfaceView(context,mCamera);
                            // Rotates the preview image by 90 degrees clockwise.
                            mCamera.setDisplayOrientation(90);
                            mCamera.cancelAutoFocus();
                            baseLayer.addView(mPreview);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                // On API 26 and above, the activity reloads its surface view after
                                // the preview has been added.
                                context.reloadSurfaceView();
                            }
                        }
                    }catch (Exception e){
                        Log.e("openCamera", "openCamera:"+e.getMessage());
                    }

                    break;
                case 2:
                    try{
                        if(mCamera!=null) {
                            // The preview callback is cleared before stopping, so no frames arrive
                            // during release.
                            mCamera.setPreviewCallback(null);
                            mCamera.stopPreview();
                            mCamera.release();
                            // Resetting to null lets a later message 1 open the camera again.
                            mCamera = null;
                        }

                    }catch (Exception e){
                        Log.e("closeCamera", "closeCamera:"+e.getMessage());
                    }

                    break;
            }
        }
    };
}
