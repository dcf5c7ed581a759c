/*
 * Builds and owns an OpenGL ES 2.0 program for three-plane video, reading the vertex and fragment
 * shader sources from raw resources. loadupProgram compiles both shaders, binds attribute indices
 * 0 and 1, links, looks up the three sampler uniforms and sets loaded. setupForUse and
 * cleanupProgram act only while loaded is true. Every GL call here needs a GL context that is
 * current on the calling thread, so these methods belong on the rendering thread.
 */
package com.cydenia.kvideo;

import android.content.Context;
import android.opengl.GLES20;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import javax.microedition.khronos.egl.EGLContext;

public class KGLSetup {
	
	private static final String TAG = "KGLSetup";
	private Context _context = null;
	private int _program = 0;
	private int _vshader = 0;
	private int _fshader = 0;
	/**
	 * Locations of SamplerY, SamplerU and SamplerV in that order; a name the linked program
	 * doesn't use gives -1.
	 */
	private int uniforms[] = new int[3];
	public EGLContext glcontext = null;
	public Boolean loaded = false;
	
	/**
	 * Class constructor
	 * @param context
	 */
	public KGLSetup(Context context) {
		_context = context;
	}
	
	// Simple debugging method to check glErrors
	private void checkGlError(String op) {
		int error;
		// GL can hold several error flags and glGetError returns one per call, so this loops until
		// all of them are cleared.
		while ((error = GLES20.glGetError()) != GLES20.GL_NO_ERROR) {
			Log.e(TAG, op + ": glError " + error);
		}
	}
	
	/**
	 * Loads shader with source code.
	 * @param type - vertex or fragment
	 * @param shaderCode - glsl source code
	 * @return initialized shader
	 */
	private int loadShader(int type, String shaderCode) {
		// Returns 0 both when the shader can't be created and when compilation fails; a shader
		// that fails to compile is deleted first, so the caller has nothing to free.
		int shader = GLES20.glCreateShader(type);
		if (shader != 0) {
			GLES20.glShaderSource(shader, shaderCode);
			GLES20.glCompileShader(shader);
			
			int[] compiled = new int[1];
			GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
			if (compiled[0] == 0) {
				Log.e(TAG, "Could not compile shader " + type + ":");
				Log.e(TAG, GLES20.glGetShaderInfoLog(shader));
				GLES20.glDeleteShader(shader);
				shader = 0;
			}
		}
		return shader;
	}
	
	/**
	 * Deletes the program
	 */
	public void cleanupProgram()
	{
		if (loaded) {
			GLES20.glDeleteProgram(_program);
			loaded = false;
		}
	}
	
	/**
	 * gets progran integer value
	 * @return program
	 */
	public int getProgram() {
		return _program;
	} 
	
	/**
	 * Loads shaders meaning creating GL program and shaders.
	 * @return error code zero on success, -1 on error of garbage
	 */ 
	public int loadupProgram() {
		// load shaders from file into strings
		StringBuffer vertexShader = new StringBuffer();
		StringBuffer fragmentShader = new StringBuffer();
		
		try {
		    InputStream inputStream = _context.getResources().
		    		openRawResource(R.raw.vshader);
		    BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
		    String line = reader.readLine();
			while (line != null) {
			    // Each line gets a newline, and the last one is removed after reading, so the
			    // source ends without a trailing newline.
			    vertexShader.append(line + "\n");
			    line = reader.readLine();
			} 
			reader.close();
			vertexShader.deleteCharAt(vertexShader.length()-1);
			
		    inputStream = _context.getResources().
		    		openRawResource(R.raw.fshader);
		    
		    reader = new BufferedReader(new InputStreamReader(inputStream));
		    line = reader.readLine();
			while (line != null) {
			    fragmentShader.append(line + "\n");
			    line = reader.readLine();
			} 
			reader.close();
			fragmentShader.deleteCharAt(fragmentShader.length()-1);
		    				
		} catch (Exception e) {
			Log.d(TAG, "Could not read shader: " + e.getLocalizedMessage());
		}
		
		_vshader = loadShader(GLES20.GL_VERTEX_SHADER, vertexShader.toString());
		if (_vshader == 0) return -1;
		_fshader = loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentShader.toString());
		if (_fshader == 0) {
			// The vertex shader is freed here because no program exists yet to own it.
			GLES20.glDeleteShader(_vshader);
			return -1;
		}
		
		_program = GLES20.glCreateProgram();
		if (_program != 0) {
			GLES20.glAttachShader(_program, _vshader);
			checkGlError("glAttachShader VS " + toString());
			GLES20.glAttachShader(_program, _fshader);
            
			// Attribute bindings take effect only when the program is linked, so they must come
			// before glLinkProgram.
			GLES20.glBindAttribLocation(_program, 0, "position");
			GLES20.glBindAttribLocation(_program, 1, "texCoord");
            checkGlError("glAttachShader PS");
            
			
			GLES20.glLinkProgram(_program);
			// Flagged for deletion: the shaders go with the program that holds them.
			GLES20.glDeleteShader(_vshader);
			GLES20.glDeleteShader(_fshader);
			
			int[] linkStatus = new int[1];
			GLES20.glGetProgramiv(_program,  GLES20.GL_LINK_STATUS, linkStatus, 0);
			// On link failure the program is deleted and loaded stays false, so a later
			// setupForUse only logs.
			if (linkStatus[0] != GLES20.GL_TRUE) {
				Log.e(TAG, "Could not link _program: ");
	            Log.e(TAG, GLES20.glGetProgramInfoLog(_program));
	            GLES20.glDeleteProgram(_program);
				_program = 0;
				return -1;
			}
			// fetch uniform values
			uniforms[0] = GLES20.glGetUniformLocation(_program, "SamplerY");
			uniforms[1] = GLES20.glGetUniformLocation(_program, "SamplerU");
			uniforms[2] = GLES20.glGetUniformLocation(_program, "SamplerV");

			Log.i(TAG, String.valueOf(uniforms[0]));
			Log.i(TAG, String.valueOf(uniforms[1]));
			Log.i(TAG, String.valueOf(uniforms[2]));

			loaded = true;
		} 
		else {
			Log.d("CreateProgram", "Could not create program");
			return -1;
		}
		
		return 0;
	}
	
	/**
	 * Activates the program and binds the Y, U and V samplers to texture units 0, 1 and 2.
	 */
	public void setupForUse()
	{
		if (loaded) {
			GLES20.glUseProgram(_program);
			checkGlError("glUseProgram");
			// A location of -1 makes glUniform1i a silent no-op, so a sampler the shader lacks
			// isn't reported here.
			GLES20.glUniform1i(uniforms[0], 0);
			GLES20.glUniform1i(uniforms[1], 1);
			GLES20.glUniform1i(uniforms[2], 2);
			checkGlError("glUniform1i");
		} 
		else {
			Log.i(TAG, "Shaders are not loaded!");
		}
	}
}
