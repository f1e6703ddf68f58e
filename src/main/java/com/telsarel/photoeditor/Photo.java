/*
 * Pairs a GL texture id with its width and height. A photo is created empty, from a bitmap, or as
 * a copy of another photo. Copies go either through a GL draw with a pass-through shader or
 * through a read-back bitmap, depending on PhoneProperty. The value -20000 marks a photo with no
 * texture, and release restores that marker.
 */
package com.telsarel.photoeditor;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import com.telsarel.camera.PhoneProperty;

public class Photo
{
  /**
   * Texture made by the latest copy. copyFromGl compares the source against it to choose the
   * bitmap path.
   */
  private static int lastTextureId;
  /**
   * Pairs by position with VERTEX_COORDS. For example, vertex (-1,1) takes texture point (0,1),
   * and vertex (1,-1) takes (1,0).
   */
  private static final float[] TEX_COORDS = { 0.0F, 1.0F, 1.0F, 1.0F, 0.0F, 0.0F, 1.0F, 0.0F };
  private static final float[] VERTEX_COORDS;
  /**
   * -20000 means no texture is held. The copy paths skip deleteTexture when they see it.
   */
  private int textureId = -20000;
  private int width;
  private int height;
  
  static
  {
    VERTEX_COORDS = new float[] { -1.0F, 1.0F, 1.0F, 1.0F, -1.0F, -1.0F, 1.0F, -1.0F };
  }
  
  private Photo(int myTextureId, int myWidth, int myHeight)
  {
    this.textureId = myTextureId;
    this.width = myWidth;
    this.height = myHeight;
  }
  
  public static Photo create(int width, int height)
  {
    return new Photo(RendererUtils.createTexture(), width, height);
  }
  
  public static Photo fromBitmap(Bitmap bitmap) {
    return bitmap != null ? new Photo(RendererUtils.loadTexture(bitmap), bitmap.getWidth(), bitmap.getHeight()) : null;
  }
  
  public static Photo copyOf(Photo photo)
  {
    // The copy starts without a texture, so loadFrom has nothing to delete, and it takes the
    // source's size.
    Photo copy = new Photo(-20000, photo.width, photo.height);
    copy.loadFrom(photo);
    return copy;
  }
  
  /**
   * Copies by reading the source texture into a bitmap, uploading that bitmap as a new texture,
   * and recycling the bitmap.
   */
  private void copyFromBitmap(Photo photo)
  {
    width = photo.width;
    height = photo.height;

    if (textureId != -20000)
      RendererUtils.deleteTexture(textureId);

    Bitmap bitmap = photo.toBitmap();
    this.textureId = RendererUtils.loadTexture(bitmap);

    bitmap.recycle();
    lastTextureId = this.textureId;
  }
  
  private void copyFromGl(Photo photo)
  {
    width = photo.width;
    height = photo.height;

    if (this.textureId != -20000)
      RendererUtils.deleteTexture(this.textureId);

    // The most recently created texture is copied through a bitmap instead of rendered
    if (lastTextureId == photo.getTextureId())
    {
      Bitmap bitmap = photo.toBitmap();
      textureId = RendererUtils.loadTexture(bitmap);
      bitmap.recycle();
      lastTextureId = textureId;
    }
    else
    {
      // Otherwise a fresh texture is set up, and the source is drawn into it at the same size with
      // a pass-through shader program, which is deleted right after.
      textureId = RendererUtils.createTexture();
      GLES20.glActiveTexture(33984);
      GLES20.glBindTexture(3553, textureId);
      GLES20.glTexParameteri(3553, 10240, 9729);
      GLES20.glTexParameteri(3553, 10241, 9729);
      GLES20.glTexParameteri(3553, 10242, 33071);
      GLES20.glTexParameteri(3553, 10243, 33071);
      GLES20.glBindTexture(3553, 0);

      RendererUtils$RenderContext context = RendererUtils.createFilterContext("attribute vec4 a_position;\nattribute vec2 a_texcoord;\nvarying vec2 v_texcoord;\nvoid main() {\n  gl_Position = a_position;\n  v_texcoord = a_texcoord;\n}\n", "precision mediump float;\nuniform sampler2D tex_sampler;\nvarying vec2 v_texcoord;\nvoid main() {\ngl_FragColor = texture2D(tex_sampler, v_texcoord);\n}\n", VERTEX_COORDS, TEX_COORDS);

      RendererUtils.renderTexture(context, photo.getTextureId(), textureId, width, height);
      RendererUtils.deleteProgram(context.program);
      lastTextureId = textureId;
    }
  }
  
  public int getTextureId()
  {
    return textureId;
  }
  
  public void setWidth(int width)
  {
    this.width = width;
  }
  
  public int getWidth()
  {
    return width;
  }
  
  public void setHeight(int height)
  {
    this.height = height;
  }
  
  /**
   * The old texture is deleted and an empty one created, so the image content is lost.
   */
  public void resize(int width, int height)
  {
    this.width = width;
    this.height = height;
    RendererUtils.deleteTexture(this.textureId);
    this.textureId = RendererUtils.createTexture();
  }
  
  /**
   * Compares dimensions only, not texture content.
   */
  public boolean hasSameSize(Photo photo)
  {
    return (photo.width == width) && (photo.height == height);
  }
  
  public int getHeight()
  {
    return height;
  }
  
  public void setTextureId(int textureId)
  {
    this.textureId = textureId;
  }
  
  public void loadFrom(Photo photo)
  {
    if (PhoneProperty.getInstance().supportsGlCopy())
      copyFromGl(photo);
    else
      copyFromBitmap(photo);
  }
  
  /**
   * On failure the stack trace is printed and null is returned.
   */
  public Bitmap toBitmap()
  {
    Bitmap bitmap = null;
    try
    {
      bitmap = RendererUtils.readBitmap(this.textureId, width, height);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }

    return bitmap;
  }
  
  /**
   * Swaps the texture and both dimensions together, so each object stays consistent with its
   * texture.
   */
  public void swapWith(Photo photo)
  {
    int i = photo.textureId;
    photo.textureId = this.textureId;
    this.textureId = i;

    i = photo.height;
    photo.height = this.height;
    this.height = i;

    i = photo.width;
    photo.width = this.width;
    this.width = i;
  }
  
  public void uploadBitmap()
  {
    try
    {
      RendererUtils.uploadBitmap(this.textureId, width, height);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
  
  public void release()
  {
    RendererUtils.deleteTexture(this.textureId);
    this.textureId = -20000;
  }
}
