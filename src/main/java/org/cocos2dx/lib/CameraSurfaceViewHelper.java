package org.cocos2dx.lib;

import android.hardware.Camera;
import android.widget.FrameLayout;

import norlaBex.CameraSurfaceView;

public class CameraSurfaceViewHelper {
	private Camera mCamera;
	private CameraSurfaceView mPreview;
	private FrameLayout mFrameLayout;
	private static Cocos2dxActivity mActivity;

	public CameraSurfaceViewHelper(FrameLayout fl)
	{
		mFrameLayout = fl; 
		mActivity=(Cocos2dxActivity) Cocos2dxActivity.getContext();
	}
	public void showCamera(){
		mCamera=getCameraInstance();
		if(mCamera!=null)
		{
			mPreview = new CameraSurfaceView(mActivity, mCamera);
			mFrameLayout.addView(mPreview);
			// The preview is added after the GL view, so the GL view is raised again to keep
			// drawing over it.
			mActivity.getGLSurfaceView().bringToFront();
		}
	}
	public void hidCamera(){
		 if(mPreview!=null)
		 {
	         mFrameLayout.removeView(mPreview);
	         mPreview=null;
		 }
	}
	/**
	 * Returns null when the camera cannot be opened; showCamera then adds no preview.
	 */
	public static Camera getCameraInstance(){
	    Camera c = null;
	    try {
	        c = Camera.open(); // attempt to get a Camera instance
	    }
	    catch (Exception e){
	    	e.printStackTrace();
	        // Camera is not available (in use or does not exist)
	    }
	    return c; // returns null if camera is unavailable
	}
    
}
