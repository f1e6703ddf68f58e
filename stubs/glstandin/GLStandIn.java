/*
 * A plain stand-in for the device's OpenGL ES 1.1 (GL11), not a renderer: every call is accepted
 * and nothing is drawn. GL names asked for with glGenTextures/glGenBuffers are handed out fresh
 * (1, 2, 3...) and known to glIsTexture/glIsBuffer until deleted; glEnable/glDisable are
 * remembered for glIsEnabled; glGetError is always GL_NO_ERROR. drawCount counts the draw calls,
 * so a run can see that frames drew something. Robolectric has no EGL, so a run hands an instance
 * of this to GLRootView's renderer (onSurfaceCreated, onSurfaceChanged, onDrawFrame) to draw
 * frames of the GL views.
 */
package glstandin;

import java.nio.Buffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.HashSet;
import java.util.Set;

import javax.microedition.khronos.opengles.GL11;

/**
 * Accepts every OpenGL ES 1.1 call and draws nothing, unlike a real GL11, which renders into the
 * surface. The state it keeps is generated texture and buffer names, enabled capabilities and a
 * draw-call count, which the glIs and glGetIntegerv methods read back. Most other query methods
 * leave their output unwritten, where the real calls fill it.
 */
public class GLStandIn implements GL11 {
    private static final int MAX_TEXTURE_SIZE = 4096;

    private final Set<Integer> textures = new HashSet<Integer>();
    private final Set<Integer> buffers = new HashSet<Integer>();
    /**
     * The set starts empty, so glIsEnabled(GL_DITHER) is false until glEnable is called, unlike
     * OpenGL ES, where dithering starts enabled.
     */
    private final Set<Integer> enabled = new HashSet<Integer>();
    /**
     * Textures and buffers take names from this one counter, and it only grows, so a deleted name
     * is never handed out again.
     */
    private int nextName = 1;

    /**
     * Number of glDrawArrays and glDrawElements calls so far.
     */
    public int drawCount;

    /**
     * A name counts as a texture or buffer as soon as it is generated, so glIsTexture and
     * glIsBuffer answer true before any bind, unlike OpenGL ES, where a generated name becomes one
     * only when first bound.
     */
    private void generate(Set<Integer> names, int n, int[] ids, int offset) {
        for (int i = 0; i < n; i++) {
            ids[offset + i] = nextName;
            names.add(nextName++);
        }
    }

    private void generate(Set<Integer> names, int n, IntBuffer ids) {
        for (int i = 0; i < n; i++) {
            ids.put(ids.position() + i, nextName);
            names.add(nextName++);
        }
    }

    private static void delete(Set<Integer> names, int n, int[] ids, int offset) {
        for (int i = 0; i < n; i++) {
            names.remove(ids[offset + i]);
        }
    }

    private static void delete(Set<Integer> names, int n, IntBuffer ids) {
        for (int i = 0; i < n; i++) {
            names.remove(ids.get(ids.position() + i));
        }
    }

    private static String getString(int name) {
        switch (name) {
            case GL_VENDOR:
            case GL_RENDERER:
                return "GLStandIn";
            case GL_VERSION:
                return "OpenGL ES-CM 1.1";
            case GL_EXTENSIONS:
                // An empty string reports no extensions, so any extension check fails here.
                return "";
            default:
                return null;
        }
    }

    /**
     * Only the texture size limit has a value; everything else reads 0.
     */
    private static int getInteger(int pname) {
        // A real GL11 answers each valid pname with the device's own value; here every pname but
        // GL_MAX_TEXTURE_SIZE reads 0.
        return pname == GL_MAX_TEXTURE_SIZE ? MAX_TEXTURE_SIZE : 0;
    }

    private static void getIntegerv(int pname, int[] params, int offset) {
        params[offset] = getInteger(pname);
    }

    private static void getIntegerv(int pname, IntBuffer params) {
        params.put(params.position(), getInteger(pname));
    }

    @Override
    public boolean glIsBuffer(int name) {
        return buffers.contains(name);
    }

    @Override
    public boolean glIsEnabled(int cap) {
        return enabled.contains(cap);
    }

    @Override
    public boolean glIsTexture(int name) {
        return textures.contains(name);
    }

    @Override
    public int glGetError() {
        // No error is ever recorded: a bad enum or a negative count is ignored instead of setting
        // GL_INVALID_ENUM or GL_INVALID_VALUE as OpenGL ES does.
        return GL_NO_ERROR;
    }

    @Override
    public String glGetString(int name) {
        return getString(name);
    }

    @Override
    public void glActiveTexture(int p0) {}

    @Override
    public void glAlphaFunc(int p0, float p1) {}

    @Override
    public void glAlphaFuncx(int p0, int p1) {}

    @Override
    public void glBindBuffer(int p0, int p1) {}

    @Override
    public void glBindTexture(int p0, int p1) {}

    @Override
    public void glBlendFunc(int p0, int p1) {}

    @Override
    public void glBufferData(int p0, int p1, Buffer p2, int p3) {}

    @Override
    public void glBufferSubData(int p0, int p1, int p2, Buffer p3) {}

    @Override
    public void glClear(int p0) {}

    @Override
    public void glClearColor(float p0, float p1, float p2, float p3) {}

    @Override
    public void glClearColorx(int p0, int p1, int p2, int p3) {}

    @Override
    public void glClearDepthf(float p0) {}

    @Override
    public void glClearDepthx(int p0) {}

    @Override
    public void glClearStencil(int p0) {}

    @Override
    public void glClientActiveTexture(int p0) {}

    @Override
    public void glClipPlanef(int p0, float[] p1, int p2) {}

    @Override
    public void glClipPlanef(int p0, FloatBuffer p1) {}

    @Override
    public void glClipPlanex(int p0, int[] p1, int p2) {}

    @Override
    public void glClipPlanex(int p0, IntBuffer p1) {}

    @Override
    public void glColor4f(float p0, float p1, float p2, float p3) {}

    @Override
    public void glColor4ub(byte p0, byte p1, byte p2, byte p3) {}

    @Override
    public void glColor4x(int p0, int p1, int p2, int p3) {}

    @Override
    public void glColorMask(boolean p0, boolean p1, boolean p2, boolean p3) {}

    @Override
    public void glColorPointer(int p0, int p1, int p2, int p3) {}

    @Override
    public void glColorPointer(int p0, int p1, int p2, Buffer p3) {}

    @Override
    public void glCompressedTexImage2D(int p0, int p1, int p2, int p3, int p4, int p5, int p6, Buffer p7) {}

    @Override
    public void glCompressedTexSubImage2D(int p0, int p1, int p2, int p3, int p4, int p5, int p6, int p7, Buffer p8) {}

    @Override
    public void glCopyTexImage2D(int p0, int p1, int p2, int p3, int p4, int p5, int p6, int p7) {}

    @Override
    public void glCopyTexSubImage2D(int p0, int p1, int p2, int p3, int p4, int p5, int p6, int p7) {}

    @Override
    public void glCullFace(int p0) {}

    @Override
    public void glDeleteBuffers(int n, int[] ids, int offset) {
        delete(buffers, n, ids, offset);
    }

    @Override
    public void glDeleteBuffers(int n, IntBuffer ids) {
        delete(buffers, n, ids);
    }

    @Override
    public void glDeleteTextures(int n, int[] ids, int offset) {
        delete(textures, n, ids, offset);
    }

    @Override
    public void glDeleteTextures(int n, IntBuffer ids) {
        delete(textures, n, ids);
    }

    @Override
    public void glDepthFunc(int p0) {}

    @Override
    public void glDepthMask(boolean p0) {}

    @Override
    public void glDepthRangef(float p0, float p1) {}

    @Override
    public void glDepthRangex(int p0, int p1) {}

    @Override
    public void glDisable(int cap) {
        enabled.remove(cap);
    }

    @Override
    public void glDisableClientState(int p0) {}

    @Override
    public void glDrawArrays(int p0, int p1, int p2) {
        drawCount++;
    }

    @Override
    public void glDrawElements(int p0, int p1, int p2, int p3) {
        drawCount++;
    }

    @Override
    public void glDrawElements(int p0, int p1, int p2, Buffer p3) {
        drawCount++;
    }

    @Override
    public void glEnable(int cap) {
        enabled.add(cap);
    }

    @Override
    public void glEnableClientState(int p0) {}

    @Override
    public void glFinish() {}

    @Override
    public void glFlush() {}

    @Override
    public void glFogf(int p0, float p1) {}

    @Override
    public void glFogfv(int p0, float[] p1, int p2) {}

    @Override
    public void glFogfv(int p0, FloatBuffer p1) {}

    @Override
    public void glFogx(int p0, int p1) {}

    @Override
    public void glFogxv(int p0, int[] p1, int p2) {}

    @Override
    public void glFogxv(int p0, IntBuffer p1) {}

    @Override
    public void glFrontFace(int p0) {}

    @Override
    public void glFrustumf(float p0, float p1, float p2, float p3, float p4, float p5) {}

    @Override
    public void glFrustumx(int p0, int p1, int p2, int p3, int p4, int p5) {}

    @Override
    public void glGenBuffers(int n, int[] ids, int offset) {
        generate(buffers, n, ids, offset);
    }

    @Override
    public void glGenBuffers(int n, IntBuffer ids) {
        generate(buffers, n, ids);
    }

    @Override
    public void glGenTextures(int n, int[] ids, int offset) {
        generate(textures, n, ids, offset);
    }

    @Override
    public void glGenTextures(int n, IntBuffer ids) {
        generate(textures, n, ids);
    }

    /**
     * This and the later glGet methods, except glGetIntegerv, return without writing their output,
     * unlike OpenGL ES, which fills it with the queried state.
     */
    @Override
    public void glGetBooleanv(int p0, boolean[] p1, int p2) {}

    @Override
    public void glGetBooleanv(int p0, IntBuffer p1) {}

    @Override
    public void glGetBufferParameteriv(int p0, int p1, int[] p2, int p3) {}

    @Override
    public void glGetBufferParameteriv(int p0, int p1, IntBuffer p2) {}

    @Override
    public void glGetClipPlanef(int p0, float[] p1, int p2) {}

    @Override
    public void glGetClipPlanef(int p0, FloatBuffer p1) {}

    @Override
    public void glGetClipPlanex(int p0, int[] p1, int p2) {}

    @Override
    public void glGetClipPlanex(int p0, IntBuffer p1) {}

    @Override
    public void glGetFixedv(int p0, int[] p1, int p2) {}

    @Override
    public void glGetFixedv(int p0, IntBuffer p1) {}

    @Override
    public void glGetFloatv(int p0, float[] p1, int p2) {}

    @Override
    public void glGetFloatv(int p0, FloatBuffer p1) {}

    @Override
    public void glGetIntegerv(int pname, int[] params, int offset) {
        getIntegerv(pname, params, offset);
    }

    @Override
    public void glGetIntegerv(int pname, IntBuffer params) {
        getIntegerv(pname, params);
    }

    @Override
    public void glGetLightfv(int p0, int p1, float[] p2, int p3) {}

    @Override
    public void glGetLightfv(int p0, int p1, FloatBuffer p2) {}

    @Override
    public void glGetLightxv(int p0, int p1, int[] p2, int p3) {}

    @Override
    public void glGetLightxv(int p0, int p1, IntBuffer p2) {}

    @Override
    public void glGetMaterialfv(int p0, int p1, float[] p2, int p3) {}

    @Override
    public void glGetMaterialfv(int p0, int p1, FloatBuffer p2) {}

    @Override
    public void glGetMaterialxv(int p0, int p1, int[] p2, int p3) {}

    @Override
    public void glGetMaterialxv(int p0, int p1, IntBuffer p2) {}

    @Override
    public void glGetPointerv(int p0, Buffer[] p1) {}

    @Override
    public void glGetTexEnviv(int p0, int p1, int[] p2, int p3) {}

    @Override
    public void glGetTexEnviv(int p0, int p1, IntBuffer p2) {}

    @Override
    public void glGetTexEnvxv(int p0, int p1, int[] p2, int p3) {}

    @Override
    public void glGetTexEnvxv(int p0, int p1, IntBuffer p2) {}

    @Override
    public void glGetTexParameterfv(int p0, int p1, float[] p2, int p3) {}

    @Override
    public void glGetTexParameterfv(int p0, int p1, FloatBuffer p2) {}

    @Override
    public void glGetTexParameteriv(int p0, int p1, int[] p2, int p3) {}

    @Override
    public void glGetTexParameteriv(int p0, int p1, IntBuffer p2) {}

    @Override
    public void glGetTexParameterxv(int p0, int p1, int[] p2, int p3) {}

    @Override
    public void glGetTexParameterxv(int p0, int p1, IntBuffer p2) {}

    @Override
    public void glHint(int p0, int p1) {}

    @Override
    public void glLightModelf(int p0, float p1) {}

    @Override
    public void glLightModelfv(int p0, float[] p1, int p2) {}

    @Override
    public void glLightModelfv(int p0, FloatBuffer p1) {}

    @Override
    public void glLightModelx(int p0, int p1) {}

    @Override
    public void glLightModelxv(int p0, int[] p1, int p2) {}

    @Override
    public void glLightModelxv(int p0, IntBuffer p1) {}

    @Override
    public void glLightf(int p0, int p1, float p2) {}

    @Override
    public void glLightfv(int p0, int p1, float[] p2, int p3) {}

    @Override
    public void glLightfv(int p0, int p1, FloatBuffer p2) {}

    @Override
    public void glLightx(int p0, int p1, int p2) {}

    @Override
    public void glLightxv(int p0, int p1, int[] p2, int p3) {}

    @Override
    public void glLightxv(int p0, int p1, IntBuffer p2) {}

    @Override
    public void glLineWidth(float p0) {}

    @Override
    public void glLineWidthx(int p0) {}

    @Override
    public void glLoadIdentity() {}

    @Override
    public void glLoadMatrixf(float[] p0, int p1) {}

    @Override
    public void glLoadMatrixf(FloatBuffer p0) {}

    @Override
    public void glLoadMatrixx(int[] p0, int p1) {}

    @Override
    public void glLoadMatrixx(IntBuffer p0) {}

    @Override
    public void glLogicOp(int p0) {}

    @Override
    public void glMaterialf(int p0, int p1, float p2) {}

    @Override
    public void glMaterialfv(int p0, int p1, float[] p2, int p3) {}

    @Override
    public void glMaterialfv(int p0, int p1, FloatBuffer p2) {}

    @Override
    public void glMaterialx(int p0, int p1, int p2) {}

    @Override
    public void glMaterialxv(int p0, int p1, int[] p2, int p3) {}

    @Override
    public void glMaterialxv(int p0, int p1, IntBuffer p2) {}

    @Override
    public void glMatrixMode(int p0) {}

    @Override
    public void glMultMatrixf(float[] p0, int p1) {}

    @Override
    public void glMultMatrixf(FloatBuffer p0) {}

    @Override
    public void glMultMatrixx(int[] p0, int p1) {}

    @Override
    public void glMultMatrixx(IntBuffer p0) {}

    @Override
    public void glMultiTexCoord4f(int p0, float p1, float p2, float p3, float p4) {}

    @Override
    public void glMultiTexCoord4x(int p0, int p1, int p2, int p3, int p4) {}

    @Override
    public void glNormal3f(float p0, float p1, float p2) {}

    @Override
    public void glNormal3x(int p0, int p1, int p2) {}

    @Override
    public void glNormalPointer(int p0, int p1, int p2) {}

    @Override
    public void glNormalPointer(int p0, int p1, Buffer p2) {}

    @Override
    public void glOrthof(float p0, float p1, float p2, float p3, float p4, float p5) {}

    @Override
    public void glOrthox(int p0, int p1, int p2, int p3, int p4, int p5) {}

    @Override
    public void glPixelStorei(int p0, int p1) {}

    @Override
    public void glPointParameterf(int p0, float p1) {}

    @Override
    public void glPointParameterfv(int p0, float[] p1, int p2) {}

    @Override
    public void glPointParameterfv(int p0, FloatBuffer p1) {}

    @Override
    public void glPointParameterx(int p0, int p1) {}

    @Override
    public void glPointParameterxv(int p0, int[] p1, int p2) {}

    @Override
    public void glPointParameterxv(int p0, IntBuffer p1) {}

    @Override
    public void glPointSize(float p0) {}

    @Override
    public void glPointSizePointerOES(int p0, int p1, Buffer p2) {}

    @Override
    public void glPointSizex(int p0) {}

    @Override
    public void glPolygonOffset(float p0, float p1) {}

    @Override
    public void glPolygonOffsetx(int p0, int p1) {}

    @Override
    public void glPopMatrix() {}

    @Override
    public void glPushMatrix() {}

    /**
     * The buffer is left as it was; the real call fills it with framebuffer pixels.
     */
    @Override
    public void glReadPixels(int p0, int p1, int p2, int p3, int p4, int p5, Buffer p6) {}

    @Override
    public void glRotatef(float p0, float p1, float p2, float p3) {}

    @Override
    public void glRotatex(int p0, int p1, int p2, int p3) {}

    @Override
    public void glSampleCoverage(float p0, boolean p1) {}

    @Override
    public void glSampleCoveragex(int p0, boolean p1) {}

    @Override
    public void glScalef(float p0, float p1, float p2) {}

    @Override
    public void glScalex(int p0, int p1, int p2) {}

    @Override
    public void glScissor(int p0, int p1, int p2, int p3) {}

    @Override
    public void glShadeModel(int p0) {}

    @Override
    public void glStencilFunc(int p0, int p1, int p2) {}

    @Override
    public void glStencilMask(int p0) {}

    @Override
    public void glStencilOp(int p0, int p1, int p2) {}

    @Override
    public void glTexCoordPointer(int p0, int p1, int p2, int p3) {}

    @Override
    public void glTexCoordPointer(int p0, int p1, int p2, Buffer p3) {}

    @Override
    public void glTexEnvf(int p0, int p1, float p2) {}

    @Override
    public void glTexEnvfv(int p0, int p1, float[] p2, int p3) {}

    @Override
    public void glTexEnvfv(int p0, int p1, FloatBuffer p2) {}

    @Override
    public void glTexEnvi(int p0, int p1, int p2) {}

    @Override
    public void glTexEnviv(int p0, int p1, int[] p2, int p3) {}

    @Override
    public void glTexEnviv(int p0, int p1, IntBuffer p2) {}

    @Override
    public void glTexEnvx(int p0, int p1, int p2) {}

    @Override
    public void glTexEnvxv(int p0, int p1, int[] p2, int p3) {}

    @Override
    public void glTexEnvxv(int p0, int p1, IntBuffer p2) {}

    @Override
    public void glTexImage2D(int p0, int p1, int p2, int p3, int p4, int p5, int p6, int p7, Buffer p8) {}

    @Override
    public void glTexParameterf(int p0, int p1, float p2) {}

    @Override
    public void glTexParameterfv(int p0, int p1, float[] p2, int p3) {}

    @Override
    public void glTexParameterfv(int p0, int p1, FloatBuffer p2) {}

    @Override
    public void glTexParameteri(int p0, int p1, int p2) {}

    @Override
    public void glTexParameteriv(int p0, int p1, int[] p2, int p3) {}

    @Override
    public void glTexParameteriv(int p0, int p1, IntBuffer p2) {}

    @Override
    public void glTexParameterx(int p0, int p1, int p2) {}

    @Override
    public void glTexParameterxv(int p0, int p1, int[] p2, int p3) {}

    @Override
    public void glTexParameterxv(int p0, int p1, IntBuffer p2) {}

    @Override
    public void glTexSubImage2D(int p0, int p1, int p2, int p3, int p4, int p5, int p6, int p7, Buffer p8) {}

    @Override
    public void glTranslatef(float p0, float p1, float p2) {}

    @Override
    public void glTranslatex(int p0, int p1, int p2) {}

    @Override
    public void glVertexPointer(int p0, int p1, int p2, int p3) {}

    @Override
    public void glVertexPointer(int p0, int p1, int p2, Buffer p3) {}

    @Override
    public void glViewport(int p0, int p1, int p2, int p3) {}
}
