/*
 * Records the device's OpenGL renderer, vendor, version and extension strings in Prefs, then moves
 * on to the main activity. A GLSurfaceView is given an inner renderer whose onSurfaceCreated reads
 * those strings from the live GL context on the GL thread. Separately, a short countdown started
 * in onCreate opens XBoostMainActivity and finishes this activity. SplashActivity routes here only
 * while no renderer string is stored.
 */
package com.fentavio.xboost;

import android.content.Intent;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Random;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import prefs.Prefs;

public class GpuCheck extends AppCompatActivity {
    public GLSurfaceView glSurfaceView;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Prefs.init(this);
        
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        glSurfaceView = new GLSurfaceView(this);
        // setRenderer starts the GL thread that later calls onSurfaceCreated, and GLSurfaceView
        // requires it before the view is attached, so it comes before setContentView.
        glSurfaceView.setRenderer(new GpuRenderer());
        setContentView(glSurfaceView);
        
        // Counts down 10 ms with a tick interval longer than that, so onFinish runs almost at
        // once. Leaving for the main screen is timed by this timer, not by the renderer callback.
        new CountDownTimer(10, 9999) {
        	public void onTick(long millisUntilFinished) {}
        	public void onFinish() {
        		Intent mainIntent = new Intent(GpuCheck.this, XBoostMainActivity.class);
                startActivity(mainIntent);
          finish();
        	}
      }.start();
    }
    
    public class GpuRenderer implements GLSurfaceView.Renderer {
        public Random random = new Random();
        
        @Override
        public void onSurfaceCreated(GL10 gl, EGLConfig config) {
            gl.glClearColor(random.nextFloat(), random.nextFloat(), random.nextFloat(), 1.0f);
            // glGetString needs a current GL context, which exists on the GL thread during these
            // callbacks, so the strings are read here and not in onCreate.
            Prefs.putString("GPU_RENDERER", gl.glGetString(GL10.GL_RENDERER));
            Prefs.putString("GPU_VENDOR", gl.glGetString(GL10.GL_VENDOR));
            Prefs.putString("GPU_VERSION", gl.glGetString(GL10.GL_VERSION));
            Prefs.putString("GPU_EXTENSIONS", gl.glGetString(GL10.GL_EXTENSIONS));
        }
        
        @Override
        public void onSurfaceChanged(GL10 gl, int w, int h) {}
        
        @Override
        public void onDrawFrame(GL10 gl) {
            gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
        }
    }
    
}
