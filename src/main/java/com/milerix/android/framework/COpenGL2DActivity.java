/*
 * Hosts the GL view, declares the native rendering entry points, and routes Android key and touch
 * input to the view. onCreate builds a COpenGL2DView, whose renderer calls the native init, resize
 * and draw methods declared here, and then hands control to the subclass through onMain. The
 * static helpers reach the live activity through inst, so one must exist when they are called. Key
 * events go to the view first and reach the platform defaults only when the view declines them.
 */
package com.milerix.android.framework;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.MemoryInfo;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.ly.a09.media.AssetsSoundManager;

import unnamed.ToastUtil;

/**
 * Base activity that hosts one GL view. The live instance is kept in the static inst until it is
 * destroyed; an instance created while another is live skips view setup.
 */
public abstract class COpenGL2DActivity extends Activity {
    static COpenGL2DActivity inst = null;
    public static float Scale_Width, Scale_Height;
    protected COpenGL2DView m_glvMain;
    /**
     * Source resolution passed to nativeInitGL and reported by Graphics as the screen size; the
     * no-argument constructor keeps 854x480.
     */
    int srcWidth = 854, srcHeight = 480;

    static {
        // Loaded in the static initializer so the native methods below are bound before any
        // instance can call them.
        System.loadLibrary("ngraphics");
    }

    public COpenGL2DActivity() {
    }

    public COpenGL2DActivity(int srcwidth, int srcheight) {
        this.srcWidth = srcwidth;
        this.srcHeight = srcheight;
    }

    /**
     * Stops and releases all sounds before finishing the live activity; inst is dereferenced, so
     * an activity must be live.
     */
    public static void exitApplication() {
        AssetsSoundManager man = AssetsSoundManager.getInstance();
        man.stopSoundAll();
        man.release();
        inst.finish();
    }

    public static Activity getCurActivity() {
        return inst;
    }

    /**
     * Returns the system's currently available memory in bytes, queried through the live
     * activity's ActivityManager.
     */
    public static long getFreeMem() {
        ActivityManager am = (ActivityManager) inst
                .getSystemService(Context.ACTIVITY_SERVICE);
        MemoryInfo mi = new MemoryInfo();
        am.getMemoryInfo(mi);
        return mi.availMem;
    }

    public void changeWin(State s) {
        m_glvMain.changeWin(s);
    }

    native void deleteTex(int tex);

    native int loadBmp(byte[] data);

    native int loadTex(byte[] data);

    native int loadTexARGB(int[] pixels, int w, int h);

    native void nativeDraw(int[] buff);

    native void nativeInitGL(int srcWidth, int srcHeight);

    native void nativeResize(int w, int h);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ToastUtil.toast(this);
        // Only an instance created while none is live builds the view and calls onMain. Others
        // leave m_glvMain null, so the key and touch handlers fall back to default handling.
        if (inst == null) {
            inst = this;
            m_glvMain = new COpenGL2DView(this);

            setContentView(m_glvMain);
            this.onMain();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (inst == this) {
            inst = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (m_glvMain != null && m_glvMain.onKeyDown(keyCode, event)) {
            return true;
        }
        boolean fKeyDown = true;
        switch (keyCode) {
        // Back is reported as handled without calling super, so the platform never receives it
        // through this method.
        case KeyEvent.KEYCODE_BACK:
            break;
        default:
            fKeyDown = super.onKeyDown(keyCode, event);
            break;
        }

        return fKeyDown;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {

        if (m_glvMain != null && m_glvMain.onKeyUp(keyCode, event)) {
            return true;
        }
        boolean fKeyUp = true;

        switch (keyCode) {
        // The release of back is consumed here as well, in the same way as in onKeyDown.
        case KeyEvent.KEYCODE_BACK:
            break;
        default:
            fKeyUp = super.onKeyUp(keyCode, event);
            break;
        }

        return fKeyUp;
    }

    /**
     * 客户端应用启动绘图类
     */
    protected abstract void onMain();

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (m_glvMain != null) {
            m_glvMain.TouchEvent(event);
        }
        // Touch is always reported as consumed, whether or not the view exists or handled the
        // event.
        return true;
    }

    /**
     * Puts the GL view back as the content view; onCreate must have built m_glvMain first.
     */
    public void setToGL() {
        this.setContentView(m_glvMain);
    }
}
