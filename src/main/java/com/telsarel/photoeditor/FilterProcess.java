/*
 * Runs a five-stage edit pipeline over GL-backed Photo objects and shows the result in a
 * PhotoView. The groups are created in a fixed order and addressed by index: 0 rotate, 1 crop, 2
 * depth field, 3 filter, 4 frame. setEffect turns a resource id into effectId, and effectId picks
 * which renderEffectN chain runPendingRender runs. Each chain alternates between the two
 * workPhotos slots, keeps a copy of its result in lastPhoto for later addFilter calls, and records
 * in currentIndex which slot holds the newest image. Work reaches the view's queue as task
 * objects, flush waits on renderLock, and pendingMode chooses between a direct swap, a switch
 * animation and a crop animation.
 */
package com.telsarel.photoeditor;

import com.telsarel.gallery3d.R;

import android.graphics.Bitmap;
import android.graphics.RectF;
import android.os.ConditionVariable;

import com.telsarel.gallery3d.app.TLog;
import com.telsarel.photoeditor.actions.CropAction;
import com.telsarel.photoeditor.actions.EffectAction;
import com.telsarel.photoeditor.actions.MergeFrameAction;
import com.telsarel.photoeditor.actions.TiltTouchAction;
import com.telsarel.photoeditor.filters.Filter;
import com.telsarel.photoeditor.filters.MicroFilter;

import java.util.ArrayList;
import java.util.List;

public class FilterProcess  {
  /**
   * Filled by createActionGroups and addressed by index. flushRender, runPendingRender and
   * addFilter return early while the list is empty.
   */
  final List<ActionGroup> actionGroups = new ArrayList<ActionGroup>();
  final PhotoView photoView;
  /**
   * Tells which workPhotos slot (0 or 1) holds the newest image. addFilter flips it with XOR 1 so
   * that it writes into the other slot.
   */
  int currentIndex;
  /**
   * flushRender closes this before it queues renderTask, so a waiting flush blocks until the lock
   * is opened again.
   */
  ConditionVariable renderLock = new ConditionVariable();
  Photo originalPhoto;
  /**
   * Within this class only slot 1 is used. It is the base image for most render chains, and
   * commitRotation replaces it.
   */
  Photo[] cachedPhotos = new Photo[2];
  /**
   * These two targets are reused for every step. Each step reads one slot and writes the other, so
   * no texture is allocated per step unless the sizes differ.
   */
  Photo[] workPhotos = new Photo[2];
  /**
   * Separate copy of the latest render's result. addFilter reads it when applyToBase is set, and
   * runPendingRender releases it before each render.
   */
  Photo lastPhoto = null;
  /**
   * -1 until setEffect is called. The values 0 to 4 select renderEffect0 to renderEffect4, and
   * addFilter also uses the value as the index of the group it writes to.
   */
  private int effectId;
  private FilterApplyRunnable renderTask = new FilterApplyRunnable(this);
  /**
   * effectId as it was before the latest setEffect call. The render chains compare it against
   * fixed values to decide whether the effect switch is animated.
   */
  private int lastEffectId;
  private boolean dirty;
  /**
   * Declared volatile so that a write made on one thread is seen by a later read on another
   * thread.
   */
  private volatile boolean paused;
  private PhotoViewAnimation transitionAnimation;
  /**
   * 0 shows the result directly, 1 animates a crop, and 2 animates a switch. runPendingRender
   * resets it to 0 after each render.
   */
  private int pendingMode;
  /**
   * The unit rectangle (0,0)-(1,1). initCropBounds sets it, and it is passed to animateCrop
   * together with cropBounds.
   */
  private RectF normalizedRect;
  private RectF cropBounds;
  
  public FilterProcess(PhotoView view)
  {
    this.effectId = -1;
    this.dirty = false;
    this.pendingMode = 0;
    this.photoView = view;
    this.transitionAnimation = new PhotoViewAnimation(view);
  }
  
  /**
   * Runs group index from source into target and returns the photo it wrote. That photo can be a
   * new object, so callers must store the return value back into their slot. Returns null when
   * either photo is null.
   */
  private Photo applyActionGroup(int index, Photo source, Photo target, boolean commit)
  {
    if ((source == null) || (target == null))
      return null;
    // A target of a different size is released and replaced. For example, a 640x480 source with a
    // 480x640 target gets a fresh 640x480 texture.
    if (!target.hasSameSize(source))
    {
      target.release();
      target = createPhoto(source.getWidth(), source.getHeight());
    }
    actionGroups.get(index).applyFilter(source, target, commit);
    return target;
  }
  
  /**
   * Same null and size rules as applyActionGroup, but applies a single filter instead of a whole
   * group.
   */
  private Photo applyFilter(Filter filter, Photo source, Photo target)
  {
    if ((source == null) || (target == null))
      return null;
    if (!target.hasSameSize(source))
    {
      target.release();
      target = createPhoto(source.getWidth(), source.getHeight());
    }
    filter.apply(source, target);
    return target;
  }
  
  private void postDone(OnDoneCallback callback)
  {
    // The callback runs later on the view's thread, through DoneNotifyTask, not on the calling
    // thread.
    photoView.post(new DoneNotifyTask(this, callback));
  }
  
  // For the render tasks of this package, which call the private steps above.
  static Photo access$900(FilterProcess process, int index, Photo source, Photo target, boolean commit)
  {
    return process.applyActionGroup(index, source, target, commit);
  }

  static void access$1400(FilterProcess process, OnDoneCallback callback)
  {
    process.postDone(callback);
  }

  /**
   * Queues renderTask with the current effectId. When wait is true, the caller blocks until
   * renderLock is opened. The lock is closed before the early return, so a paused or empty process
   * returns at once even when wait is true.
   */
  private void flushRender(boolean wait)
  {
    renderLock.close();
    if ((this.actionGroups.isEmpty()) || (this.paused))
      return;
    this.renderTask.setMode(this.effectId);
    this.photoView.queue(this.renderTask);

    if (wait)
      renderLock.block();
  }
  
  /**
   * Runs rotate (0), crop (1) and filter (3) on cachedPhotos[1], all without commit, and ends in
   * slot 0. It asks for a switch animation only when group 4 holds a merge-frame action with a
   * frame resource and the previous effect was neither 1 nor 2.
   */
  final Photo renderEffect0()
  {
    currentIndex = 0;
    // Slots are created lazily as copies of the base image, so the size check in applyActionGroup
    // can usually reuse them.
    if (workPhotos[0] == null)
      workPhotos[0] = Photo.copyOf(cachedPhotos[1]);
    if (workPhotos[1] == null)
      workPhotos[1] = Photo.copyOf(cachedPhotos[1]);
    workPhotos[0] = applyActionGroup(0, cachedPhotos[1], workPhotos[0], false);
    workPhotos[1] = applyActionGroup(1, workPhotos[0], workPhotos[1], false);
    workPhotos[0] = applyActionGroup(3, workPhotos[1], workPhotos[0], false);
    lastPhoto = Photo.copyOf(workPhotos[0]);
    ((RotateGroup)actionGroups.get(0)).onRendered();
    if ((lastEffectId != 1) && (lastEffectId != 2) && ((ActionGroup)actionGroups.get(4)).getEffectAction() != null && ((MergeFrameAction)((ActionGroup)actionGroups.get(4)).getEffectAction()).filter.frameResId != -1)
      this.pendingMode = 2;
    return workPhotos[0];
  }
  
  /**
   * Runs rotate, then filter with commit, and skips crop. The result ends in slot 1, and
   * pendingMode is always cleared, so this effect is never animated.
   */
  final Photo renderEffect1()
  {
    currentIndex = 1;
    if (workPhotos[0] == null)
      workPhotos[0] = Photo.copyOf(cachedPhotos[1]);
    if (workPhotos[1] == null)
      workPhotos[1] = Photo.copyOf(cachedPhotos[1]);
    workPhotos[0] = applyActionGroup(0, cachedPhotos[1], workPhotos[0], false);
    workPhotos[1] = applyActionGroup(3, workPhotos[0], workPhotos[1], true);
    lastPhoto = Photo.copyOf(workPhotos[1]);
    this.pendingMode = 0;
    return workPhotos[1];
  }
  
  /**
   * Starts from originalPhoto instead of the cached base. It runs rotate, then crop and filter
   * with commit, and ends in slot 0. Afterwards it hands originalPhoto to the depth-field group.
   * The switch animation is skipped when the previous effect was 1 or 0.
   */
  final Photo renderEffect2()
  {
    currentIndex = 0;
    if (workPhotos[0] == null)
      workPhotos[0] = Photo.copyOf(originalPhoto);
    if (workPhotos[1] == null)
      workPhotos[1] = Photo.copyOf(originalPhoto);
    workPhotos[0] = applyActionGroup(0, originalPhoto, workPhotos[0], false);
    workPhotos[1] = applyActionGroup(1, workPhotos[0], workPhotos[1], true);
    workPhotos[0] = applyActionGroup(3, workPhotos[1], workPhotos[0], true);

    ((DepthFieldGroup)actionGroups.get(2)).setSourcePhoto(originalPhoto);
    lastPhoto = Photo.copyOf(workPhotos[0]);
    if ((lastEffectId != 1) && (lastEffectId != 0) && ((ActionGroup)actionGroups.get(4)).getEffectAction() != null && ((MergeFrameAction)((ActionGroup)actionGroups.get(4)).getEffectAction()).filter.frameResId != -1)
      this.pendingMode = 2;
    return workPhotos[0];
  }
  
  /**
   * Captures lastPhoto after crop but before filter and frame, so an applyToBase addFilter works
   * from the cropped image. The result ends in slot 1, and the animation is skipped when the
   * previous effect was 1 or 4.
   */
  final Photo renderEffect3()
  {
    currentIndex = 1;
    if (workPhotos[0] == null)
      workPhotos[0] = Photo.copyOf(cachedPhotos[1]);
    if (workPhotos[1] == null)
      workPhotos[1] = Photo.copyOf(cachedPhotos[1]);
    workPhotos[0] = applyActionGroup(0, cachedPhotos[1], workPhotos[0], false);
    workPhotos[1] = applyActionGroup(1, workPhotos[0], workPhotos[1], true);
    lastPhoto = Photo.copyOf(workPhotos[1]);
    workPhotos[0] = applyActionGroup(3, workPhotos[1], workPhotos[0], true);
    workPhotos[1] = applyActionGroup(4, workPhotos[0], workPhotos[1], true);
    if ((lastEffectId != 1) && (lastEffectId != 4) && ((ActionGroup)actionGroups.get(4)).getEffectAction() != null && ((MergeFrameAction)((ActionGroup)actionGroups.get(4)).getEffectAction()).filter.frameResId != -1)
      this.pendingMode = 2;
    return workPhotos[1];
  }
  
  /**
   * Captures lastPhoto after filter but before frame. The result ends in slot 1, and the animation
   * is skipped when the previous effect was 1 or 3.
   */
  final Photo renderEffect4()
  {
    currentIndex = 0;
    if (workPhotos[0] == null)
      workPhotos[0] = Photo.copyOf(cachedPhotos[1]);
    if (workPhotos[1] == null)
      workPhotos[1] = Photo.copyOf(cachedPhotos[1]);
    workPhotos[0] = applyActionGroup(0, cachedPhotos[1], workPhotos[0], false);
    workPhotos[1] = applyActionGroup(1, workPhotos[0], workPhotos[1], true);
    workPhotos[0] = applyActionGroup(3, workPhotos[1], workPhotos[0], true);
    lastPhoto = Photo.copyOf(workPhotos[0]);
    workPhotos[1] = applyActionGroup(4, workPhotos[0], workPhotos[1], true);
    if ((lastEffectId != 1) && (lastEffectId != 3) && ((ActionGroup)actionGroups.get(4)).getEffectAction() != null && ((MergeFrameAction)((ActionGroup)actionGroups.get(4)).getEffectAction()).filter.frameResId != -1)
      this.pendingMode = 2;
    return workPhotos[1];
  }
  
  /**
   * Recomputes the rotate group's state and pushes its angle and flips to the crop action and the
   * tilt action, so later renders of groups 1 and 2 follow the new orientation. The crop group's
   * bounds are turned by the rotate delta.
   */
  final void applyRotationToActions()
  {
    ((RotateGroup)actionGroups.get(0)).updateRotation();
    // Each block is guarded because the crop and tilt groups may hold no action.
    if (((ActionGroup)actionGroups.get(1)).getEffectAction() != null)
    {
      int angle = ((RotateGroup)actionGroups.get(0)).getRotateAngle();
      ((CropAction)((ActionGroup)actionGroups.get(1)).getEffectAction()).setRotateAngle(angle);
      int flipY = ((RotateGroup)actionGroups.get(0)).getFlipY();
      int flipX = ((RotateGroup)actionGroups.get(0)).getFlipX();
      ((CropAction)((ActionGroup)actionGroups.get(1)).getEffectAction()).setFlip(flipX, flipY);
      RectF rectF = ((CropAction)((ActionGroup)actionGroups.get(1)).getEffectAction()).getLastCropBounds();
      int delta = ((RotateGroup)actionGroups.get(0)).getRotateDelta();
      ((CropGroup)actionGroups.get(1)).rotateBounds(rectF, delta);
    }

    if (((ActionGroup)actionGroups.get(2)).getEffectAction() != null)
    {
      // The tilt action gets the crop's original bound before the angle and flips, but only when a
      // crop action exists.
      if (((ActionGroup)actionGroups.get(1)).getEffectAction() != null)
      {
        RectF cropRect = ((CropAction)((ActionGroup)actionGroups.get(1)).getEffectAction()).getOriginalCropBound();
        ((TiltTouchAction)((ActionGroup)actionGroups.get(2)).getEffectAction()).updateCropRect(cropRect);
      }
      int angle = ((RotateGroup)actionGroups.get(0)).getRotateAngle();
      ((TiltTouchAction)((ActionGroup)actionGroups.get(2)).getEffectAction()).setRotateAngle(angle);
      int flipY = ((RotateGroup)actionGroups.get(0)).getFlipY();
      int flipX = ((RotateGroup)actionGroups.get(0)).getFlipX();
      ((TiltTouchAction)((ActionGroup)actionGroups.get(2)).getEffectAction()).setFlip(flipX, flipY);
    }
  }
  
  final void onRenderIdle()
  {
  }
  
  /**
   * With a crop action in the crop group (1), pendingMode 1 makes the next render animate from
   * cropBounds; without one there is nothing to animate.
   */
  final void initCropBounds()
  {
    if (((ActionGroup)actionGroups.get(2)).getEffectAction() != null)
      if (((ActionGroup)actionGroups.get(1)).getEffectAction() != null)
      {
        RectF cropRect = ((CropAction)((ActionGroup)actionGroups.get(1)).getEffectAction()).getOriginalCropBound();
        ((TiltTouchAction)((ActionGroup)actionGroups.get(2)).getEffectAction()).updateCropRect(cropRect);
      }
    if (((ActionGroup)actionGroups.get(1)).getEffectAction() == null)
      return;
    int angle = ((RotateGroup)actionGroups.get(0)).getRotateAngle();
    ((CropAction)((ActionGroup)actionGroups.get(1)).getEffectAction()).setRotateAngle(angle);
    int flipY = ((RotateGroup)actionGroups.get(0)).getFlipY();
    int flipX = ((RotateGroup)actionGroups.get(0)).getFlipX();
    ((CropAction)((ActionGroup)actionGroups.get(1)).getEffectAction()).setFlip(flipX, flipY);
    ((CropAction)((ActionGroup)actionGroups.get(1)).getEffectAction()).updateOriginalBounds();
    // Read after updateOriginalBounds, so the bounds already include the angle and flips set just
    // above.
    this.cropBounds = new RectF(((CropAction)((ActionGroup)actionGroups.get(1)).getEffectAction()).getCropBound());
    this.cropBounds = new RectF(this.cropBounds);
    this.normalizedRect = new RectF();
    this.normalizedRect.set(0.0F, 0.0F, 1.0F, 1.0F);
	this.pendingMode = 1;
  }
  
  /**
   * Brings the tilt action up to date with the crop bound and rotation. It then reruns depth-field
   * group 2 on originalPhoto with a forced update and makes a copy of that result the new
   * cachedPhotos[1], which most chains start from. cachedPhotos[1] must be non-null on entry.
   */
  final void commitRotation()
  {
    if (((ActionGroup)actionGroups.get(2)).getEffectAction() != null)
    {
      if (((ActionGroup)actionGroups.get(1)).getEffectAction() != null)
      {
        RectF cropRect = ((CropAction)((ActionGroup)actionGroups.get(1)).getEffectAction()).getOriginalCropBound();
        ((TiltTouchAction)((ActionGroup)actionGroups.get(2)).getEffectAction()).updateCropRect(cropRect);
      }
      int angle = ((RotateGroup)actionGroups.get(0)).getRotateAngle();
      ((TiltTouchAction)((ActionGroup)actionGroups.get(2)).getEffectAction()).setRotateAngle(angle);
      int flipY = ((RotateGroup)actionGroups.get(0)).getFlipY();
      int flipX = ((RotateGroup)actionGroups.get(0)).getFlipX();
      ((TiltTouchAction)((ActionGroup)actionGroups.get(2)).getEffectAction()).setFlip(flipX, flipY);
    }
    if (((ActionGroup)actionGroups.get(2)).getEffectAction() != null)
    {
      if (((ActionGroup)actionGroups.get(1)).getEffectAction() != null)
      {
        RectF cropRect = ((CropAction)((ActionGroup)actionGroups.get(1)).getEffectAction()).getOriginalCropBound();
        ((TiltTouchAction)((ActionGroup)actionGroups.get(2)).getEffectAction()).updateCropRect(cropRect);
      }
    }
    if (workPhotos[0] == null)
      workPhotos[0] = Photo.copyOf(this.originalPhoto);
    ((DepthFieldGroup)actionGroups.get(2)).setForceUpdate(true);
    workPhotos[0] = applyActionGroup(2, this.originalPhoto, workPhotos[0], false);
    // The old cached texture is freed before it is replaced. The new base is a copy because later
    // chains overwrite slot 0.
    cachedPhotos[1].release();
    cachedPhotos[1] = Photo.copyOf(workPhotos[0]);
  }
  
  final void onRenderNoop()
  {
  }
  
  /**
   * An effectId outside 0 to 4, including the -1 held before setEffect, shows originalPhoto
   * itself. pendingMode then chooses how the result is displayed.
   */
  final void runPendingRender()
  {
    if ((this.actionGroups.isEmpty()) || (this.paused))
    {
      return;
    }
    // Freed first because each branch below creates a new lastPhoto.
    if (this.lastPhoto != null)
    {
      this.lastPhoto.release();
      this.lastPhoto = null;
    }
    Object rendered;
    switch (this.effectId) {
    default:
      rendered = this.originalPhoto;
      // A copy, because the next render releases lastPhoto.
      this.lastPhoto = Photo.copyOf((Photo)rendered);
      break;
    case 0:
      rendered = renderEffect0();
      break;
    case 1:
      rendered = renderEffect1();
      break;
    case 2:
      rendered = renderEffect2();
      break;
    case 3:
      rendered = renderEffect3();
      break;
    case 4:
      rendered = renderEffect4();
    }
    switch (pendingMode)
    {
    default:
      // The old view photo is released only when it uses a different texture than the result.
      // Otherwise the release would delete the texture that is about to be shown.
      if ((photoView.getPhoto() != null) && (((Photo)rendered).getTextureId() != photoView.getPhoto().getTextureId()))
        photoView.getPhoto().release();
      this.photoView.setPhoto((Photo)rendered, true);
      break;
    case 2:
      this.transitionAnimation.animateSwitch(this.photoView.getPhoto(), (Photo)rendered);
      break;
    case 1:
      this.transitionAnimation.animateCrop(this.cropBounds, this.photoView.getPhoto(), this.normalizedRect, (Photo)rendered);
    }
    // A request for animation applies to one render only.
    this.pendingMode = 0;
  }
  
  Photo createPhoto(int width, int height)
  {
    // The only place here where new textures are made, for slots whose size does not match.
    return Photo.create(width, height);
  }
  
  // Group order matters: indices 0..4 are used throughout this class.
  public void createActionGroups()
  {
    actionGroups.add(new RotateGroup());
    actionGroups.add(new CropGroup());
    actionGroups.add(new DepthFieldGroup());
    actionGroups.add(new FilterGroup());
    actionGroups.add(new PhotoFrameGroup());
  }
  
  public void setEffect(int resId)
  {
    // Saved so the render chains can tell which effect is being switched away from.
    this.lastEffectId = this.effectId;
    // Any resource id that is not listed becomes effect 4.
    if (resId == R.id.filter_bw)
      effectId = 1;
    else if (resId == R.id.filter_blur)
      this.effectId = 0;
    else if (resId == R.id.filter_bokeh)
      this.effectId = 2;
    else if (resId == R.id.filter_rill)
      this.effectId = 3;
    else
      this.effectId = 4;

    TLog.v("FilterProcess", "Set Effect Id - " + this.effectId);
  }

  public void setBitmap(Bitmap bitmap, OnDoneCallback callback)
  {
    // Loading runs on the view's queue, not on the calling thread.
    this.photoView.queue(new LoadBitmapTask(this, bitmap, callback));
  }
  
  public void getResultBitmap(OnDoneBitmapCallback callback)
  {
    // flush blocks until the pending render opens renderLock, unless the process is paused or has
    // no groups, so the bitmap task is queued after that render.
    flush();
    this.photoView.queue(new RenderBitmapTask(this, callback));
  }
  
  public void addFilter(Filter filter, EffectAction action, boolean applyToBase)
  {
    if ((actionGroups.isEmpty()) || (paused))
      return;
    // Renders right away only when the group accepts the filter and the filter is enabled.
    // Otherwise the filter is only stored in the group.
    if ((actionGroups.get(effectId).setFilter(filter, action)) && (filter.isEnabled()))
    {
      if (applyToBase)
      {
        // Re-filters from lastPhoto into the current slot, replacing the previous filter's output
        // instead of stacking on it.
        workPhotos[currentIndex] = applyFilter(filter, lastPhoto, workPhotos[currentIndex]);
        if ((((ActionGroup)actionGroups.get(4)).getEffectAction() != null) && ((filter instanceof MicroFilter)))
        {
          // The frame is reapplied on top for micro filters. For example, with currentIndex 0 the
          // frame is drawn from slot 0 into slot 1, and currentIndex becomes 1.
          int i = 0x1 ^ currentIndex;
          workPhotos[i] = applyActionGroup(4, workPhotos[currentIndex], workPhotos[i], true);
          currentIndex = i;
        }
        photoView.setPhoto(workPhotos[currentIndex], true);
        return;
      }
      // Stacks the filter on the current image into the other slot. For example, with currentIndex
      // 1 it writes slot 0 from slot 1, and currentIndex becomes 0.
      int i = 0x1 ^ currentIndex;
      workPhotos[i] = applyFilter(filter, workPhotos[currentIndex], workPhotos[i]);
      photoView.setPhoto(workPhotos[i], true);
      currentIndex = i;
    }
  }
  
  public void addFilterAsync(Filter filter, EffectAction action, boolean applyToBase, OnDoneCallback callback)
  {
    // Same work as addFilter, run later from the view's queue, with the callback for completion.
    photoView.queue(new FilterProcessTask(this, filter, action, applyToBase, callback));
  }
  
  public void postRunnable(Runnable runnable)
  {
    // Runs nothing until an original photo has been loaded. A runnable posted before that is
    // dropped.
    if (this.originalPhoto != null)
      photoView.queue(new PostProcessTask(this, runnable));
  }
  
  public int effectIndex(int resId)
  {
    if (resId == R.id.filter_bw)
      return 1;
    if (resId == R.id.filter_blur)
      return 0;
    if (resId == R.id.filter_bokeh)
      return 2;
    if (resId == R.id.filter_rill)
      return 3;
    return 4;
  }
  
  public void flush()
  {
    flushRender(true);
  }
  
  public void getResultBitmapAsync(OnDoneBitmapCallback callback)
  {
    flush();
    this.photoView.queue(new RenderPhotoTask(this, callback));
  }
  
  public EffectAction getAction(int index)
  {
    return actionGroups.get(index).getEffectAction();
  }
  
  public boolean hasChanges()
  {
    // True if any of the five groups reports an applicable filter. Requires createActionGroups to
    // have run.
    return (actionGroups.get(0).isFilterApplicable()) || (actionGroups.get(3).isFilterApplicable()) || (actionGroups.get(1).isFilterApplicable()) || (actionGroups.get(2).isFilterApplicable()) || (actionGroups.get(4).isFilterApplicable());
  }
  
  public String getActionName(int index)
  {
    return actionGroups.get(index).getGroupName();
  }
  
  public void postEffectTwoUpdate()
  {
    // Queued only while the current effect is 2.
    if (effectId == 2)
      photoView.queue(new DepthFieldRenderTask(this));
  }
  
  public void pause()
  {
    // Flushes first so the pending render finishes. Then paused blocks later flushes and filters
    // before the groups are reset and the view pauses.
    flush();
    this.paused = true;
    this.photoView.prepareForPause();
    this.photoView.queueEvent(new ResetFilterTask(this));
    for (ActionGroup group : actionGroups)
      group.reset();
    this.photoView.onPause();
  }
  
  public void resume()
  {
    // The view resumes before paused is cleared, so no render is queued to a view that is still
    // paused.
    this.photoView.onResume();
    this.paused = false;
  }
  
  public PhotoView getPhotoView()
  {
    return photoView;
  }
  
  public void postEffectThreeDone()
  {
    // Queued only while the current effect is 3.
    if (effectId == 3)
      photoView.queue(new ApplyFilterTask(this));
  }
  
  public void postEffectThreeReady()
  {
    if (effectId == 3)
      photoView.queue(new FilterSwapTask(this));
  }
}
