/*
 * Calls CameraControl's static methods the way Lua does, on a started AppActivity, and checks the
 * permission, camera and screen-capture effects through Robolectric shadows. The preview is a
 * CameraSurfaceView placed in the GL surface view's parent, and find locates it. Robolectric
 * neither creates surfaces nor delivers frames, so the tests fire surface callbacks by hand and
 * stop before any image result. Lua answers land in Cocos2dxLuaJavaBridge.calls, which is cleared
 * before each test.
 */
package norlaBex;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.hardware.display.DisplayManager;
import android.media.projection.IMediaProjection;
import android.os.Binder;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.cocos2dx.lib.CameraSurfaceViewHelper;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.lua.AppActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import support.Harness;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Camera jobs, called as Lua calls them on the running game. */
@RunWith(RobolectricTestRunner.class)
public class CameraControlTest {
    private AppActivity activity;

    @Before
    public void setUp() {
        Cocos2dxLuaJavaBridge.calls.clear();
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
    }

    @Test
    public void initCameraAsksForStorageUntilGranted() {
        // Without WRITE_EXTERNAL_STORAGE, initCamera returns 2 and requests the permission with
        // request code 101; once the permission is granted it returns 1.
        assertEquals(2, CameraControl.initCamera());
        assertEquals(101, shadowOf(activity).getLastRequestedPermission().requestCode);
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertEquals(1, CameraControl.initCamera());
    }

    @Test
    public void addCameraViewPreviewsUntilCloseCameraReleases() {
        CameraControl.addCameraView();
        // mPreview is set only after addCameraView returns, so the test polls for it.
        Harness.waitFor(() -> CameraControl.mPreview != null);
        CameraSurfaceView preview = CameraControl.mPreview;
        // mCamera is private, so it is read by reflection to reach its shadow.
        Camera camera = ReflectionHelpers.getStaticField(CameraControl.class, "mCamera");
        assertSame(preview, find(activity.getGLSurfaceView().getParent()));
        // Robolectric never creates the surface; emit it as the window would.
        SurfaceHolder holder = preview.getHolder();
        for (SurfaceHolder.Callback c : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            c.surfaceCreated(holder);
        }
        // surfaceCreated is what starts the camera preview.
        assertTrue(shadowOf(camera).isPreviewing());

        CameraControl.closeCamera();
        // closeCamera detaches the preview at once but releases the camera later, so only the
        // release is polled.
        assertNull(preview.getParent());
        Harness.waitFor(() -> shadowOf(camera).isReleased());
    }

    @Test
    public void takeArPhotoRefusedGivesTwo() {
        // takeArPhoto asks for screen capture with request code 20. A canceled answer gives Lua
        // function 7 the value 2, then releases it.
        CameraControl.takeArPhoto(7);
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(20, started.requestCode);
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
        Harness.idle();
        assertTrue(Cocos2dxLuaJavaBridge.calls.containsAll(Arrays.asList("fn:7:2", "release:7")));
    }

    @Test
    public void takeArPhotoGrantedMirrorsScreenIntoVirtualDisplay() {
        final List<String> projection = new ArrayList<>();
        // The proxy records every method called on it and returns true, 0 or null by return type.
        // That lets a MediaProjection be built from the result intent's binder.
        IMediaProjection impl = (IMediaProjection) Proxy.newProxyInstance(IMediaProjection.class.getClassLoader(),
                new Class<?>[]{IMediaProjection.class}, (p, m, a) -> {
                    projection.add(m.getName());
                    return m.getReturnType() == boolean.class ? Boolean.TRUE : m.getReturnType() == int.class ? (Object) 0 : null;
                });
        Binder token = new Binder();
        token.attachInterface(impl, IMediaProjection.Stub.DESCRIPTOR);
        Bundle extras = new Bundle();
        // MediaProjectionManager reads the projection binder from this extra.
        extras.putBinder("android.media.projection.extra.EXTRA_MEDIA_PROJECTION", token);

        CameraControl.takeArPhoto(8);
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, new Intent().putExtras(extras));
        Harness.idle();
        assertTrue(projection.contains("start"));
        // Besides the default display there is now the virtual display that mirrors the screen.
        assertEquals(2, activity.getSystemService(DisplayManager.class).getDisplays().length);
        // No frame ever reaches the reader under Robolectric, so Lua is not called yet.
        assertFalse(Cocos2dxLuaJavaBridge.calls.toString().contains(":8"));
    }

    @Test
    public void helperShowsPreviewUnderGlViewAndHides() {
        ViewGroup layout = (ViewGroup) activity.getGLSurfaceView().getParent();
        CameraSurfaceViewHelper helper = new CameraSurfaceViewHelper((FrameLayout) layout);
        // showCamera adds the preview but keeps the GL view as the last, topmost child; hidCamera
        // removes the preview again.
        helper.showCamera();
        assertNotNull(find(layout));
        assertSame(activity.getGLSurfaceView(), layout.getChildAt(layout.getChildCount() - 1));
        helper.hidCamera();
        assertNull(find(layout));
    }

    /**
     * Returns the first CameraSurfaceView among parent's direct children, or null; parent must be
     * a ViewGroup, or the cast throws.
     */
    private static CameraSurfaceView find(Object parent) {
        ViewGroup group = (ViewGroup) parent;
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i) instanceof CameraSurfaceView) {
                return (CameraSurfaceView) group.getChildAt(i);
            }
        }
        return null;
    }
}
