package com.velsania.person;

import android.content.Context;
import android.renderscript.RSRuntimeException;
import android.renderscript.RenderScript;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** A device where RenderScript cannot run, so blurs take the app's software fallback. */
@Implements(RenderScript.class)
public class NoRenderScript {
    @Implementation
    protected static RenderScript create(Context context) {
        throw new RSRuntimeException("none");
    }
}
