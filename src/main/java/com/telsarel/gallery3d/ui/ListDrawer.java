/*
 * Concrete IconDrawer for album cells that reflects the gallery's selection state. prepareDrawing
 * latches SelectionManager's selection mode. Each drawRotated or drawWithOverlay call then checks
 * whether its path is selected and records that in hasSelectedItem. On a hit it also sets the
 * static hasSelectionMode and selectedPath, which all instances share. isCurrentItemSelected
 * therefore describes only the most recently drawn item and is meaningful right after that item's
 * draw call. prepareDrawing has to run before a drawing pass so the latched mode is current.
 */
package com.telsarel.gallery3d.ui;

import android.content.Context;

import com.telsarel.gallery3d.data.Path;

public class ListDrawer extends IconDrawer {
    SelectionManager selectionManager; //选择管理器
    boolean selectionMode;//选择模式
    /**
     * Whether the last item drawn was selected; set back to false for every unselected item.
     */
    private boolean hasSelectedItem = false;
    public static boolean hasSelectionMode = false;
    public static Path selectedPath;

    public ListDrawer(Context context, SelectionManager selectionManager) {
        super(context);
        this.selectionManager = selectionManager;
    }

    //显示状态图标
    @Override
    public void drawStatusIndicator(GLCanvas canvas, int x, int y, int width, int height, int drawDirection) {
        // The default status is mapped to -1, which drawStatusIcon's default case turns into the
        // base icon; other values pass through, so 0 draws nothing and 1 to 3 draw the numbered
        // icons.
        if(drawDirection != AlbumSetSlidingWindow.defaultStatus) {
            drawStatusIcon(canvas, x, y, width, height, drawDirection);
        } else {
            drawStatusIcon(canvas, x, y, width, height, -1);
        }
    }

    @Override
    public void drawEmptyLabel(GLCanvas canvas, int x, int y, int width, int height) {
        // flag is the select-all state and selected is the latched selection mode, so while in
        // selection mode the highlighted label is drawn.
        drawLabeledFrame(canvas, x, y, width, height, selectionManager.inSelectAllMode(), selectionMode);
    }

    @Override
    public void drawEmptyLabelAlt(GLCanvas canvas, int x, int y, int width, int height) {
        drawLabeledFrameAlt(canvas, x, y, width, height, selectionManager.inSelectAllMode(), selectionMode);
    }

  @Override
  public void draw(GLCanvas canvas, Texture content, int width, int height, int rotation,
          Path path, int index, boolean flagA,
          int mediaType, boolean flagB,
          int titleButtonPadding, boolean showVideoPlayButton,
          boolean showBookCover) {


  }

  // Draws the content rotated by a multiple of 90 degrees, or the background when isTopComplete is set.
  @Override
  public void drawRotated(GLCanvas canvas, Texture content, int width, int height,
          int rotation, Path path, int index, boolean flagA, int mediaType,
          boolean flagB, int titleButtonPadding, boolean showVideoPlayButton,
          boolean showBookCover, int offsetY, int titleMode,
          boolean isTopComplete, boolean isCornerEnabled, Texture topTexture, int topSize) {
      // selectFlag needs both the mode latched by prepareDrawing and the path being selected.
      boolean selectFlag = false;
      if (selectionMode && selectionManager.isItemSelected(path)) {
          selectFlag = true;
          hasSelectedItem = true;
          hasSelectionMode = true;
          selectedPath = path;
      } else {
          hasSelectedItem = false;
      }
      int shift = offsetY + topMargin;
      int drawX = -width / 2;
      int drawY = -height / 2 + shift;
      // Both sides are derived from height, giving a square with side height - 2 * titleBarHeight.
      int drawW = height - titleBarHeight * 2;
      int drawH = height - titleBarHeight * 2;
      // Quarter turns: 90 gives 1, 180 gives 2 and 270 gives 3; 360 gives 4 and 45 gives 0, and
      // both of those take the unrotated default branch.
      int offsetType = rotation / 90;
      if(isTopComplete) {
        drawBackgroundTexture(canvas, drawX + cornerSizeA, drawY, drawW, drawH);
      } else {
          int contentX = drawX + cornerSizeA;
          // For 90 and 270 the x and y arguments reach drawContent swapped. At 90 the x range is
          // mirrored, since -(contentX + drawW) is the negated right edge. At 270 the y start
          // becomes -height / 2 - shift + 2 * titleBarHeight.
          if((offsetType & 1) == 1) {
            int contentY;
            if(offsetType == 3) {
                contentY = -height / 2 - shift + titleBarHeight * 2;
            }else {
                contentX = -(contentX + drawW);
                contentY = drawY;
            }
            drawContent(canvas, topTexture, contentY, contentX, drawW, drawH, rotation);
        } else{
            switch(offsetType){
                case 2:
                    // Worked example at 180 degrees with width and height 200, cornerSizeA 5,
                    // titleBarHeight 10 and shift 8: contentX is -95 and drawW is 180, so x = -85
                    // and y = -92 - 16 = -108.
                    drawContent(canvas, topTexture, -(contentX + drawW), drawY - shift * 2, drawW, drawH, rotation);
                    break;
                default:
                    drawContent(canvas, topTexture, contentX, drawY, drawW, drawH, rotation);
                    break;
                }
            }
        }
      // The check circle and dot are drawn only when titleMode is 0.
      if(titleMode == 0) {
          drawRightCircleIfMode(canvas, flagA, mediaType, flagB, cornerSizeA + drawX - titleBarHeight, drawY - titleBarHeight, width, height, shift);
      }

      // The overlay follows the live selection mode, while selectFlag used the latched one.
      if(selectionManager.inSelectionMode()) {
          drawHighlight(canvas, drawX + cornerSizeA, drawY, drawW, drawH, selectFlag);
      }
  }

  // Draws the content with a dimmed bar at its bottom and the corner badges.
  @Override
  public void drawWithOverlay(GLCanvas canvas, Texture content, int width, int height,
          int rotation, Path path, int index, boolean flagA, int mediaType,
          boolean flagB, int barHeight, boolean showVideoPlayButton,
          boolean showBookCover, int offsetY, boolean isCornerEnabled) {
      int shift;
      int x;
      int y;
      int w;
      int h;
      int contentX;

      if (selectionMode && selectionManager.isItemSelected(path)) {
          hasSelectedItem = true;
          hasSelectionMode = true;
          selectedPath = path;
      } else {
          hasSelectedItem = false;
      }
      // Width and height are reduced separately here, by 2 * cornerSizeA and 2 * titleBarHeight,
      // unlike drawRotated's square area.
      shift = offsetY + bottomMargin;
      x = - width / 2;
      y = -height / 2 + shift;
      w = width - cornerSizeA * 2;
      h = height - titleBarHeight * 2;
      contentX = x + cornerSizeA;
      drawContent(canvas, content, contentX, y, w, h, rotation);
      drawRightCircleIfMode(canvas,
              flagA, mediaType, flagB,
              cornerSizeA + x  - titleBarHeight,
              y - titleBarHeight,
              width, height, shift);
      // Unselected items get a dimmed bar over the bottom barHeight pixels of the content;
      // selected ones are left undimmed.
      if(!hasSelectedItem)
          drawDimmedOverlay(canvas, contentX, y + h - barHeight, w, barHeight);
      // The badge sits smallMargin in from the right edge, two thirds of the way down the bar's
      // spare space: barHeight 30 and smallSize 12 place its top 12 pixels below the bar's top.
      drawCornerBadge(canvas, contentX + w - smallSize - smallMargin, y + h - barHeight + (barHeight - smallSize) * 2 / 3 );
      if(isCornerEnabled == true)
        drawCorner(canvas, contentX + w - smallMargin * 2, cornerSizeA + y);
}

    /**
     * Marks a label of a hidden or merged album (highlightType from AlbumSetSlidingWindow); a
     * plain album's label is left as it is.
     */
    public void drawHighlight(GLCanvas canvas, int x, int y, int width, int height,
            int highlightType) {
        if (highlightType != AlbumSetSlidingWindow.HIGHLIGHT_NONE) {
            drawMarkTexture(canvas, x, y, width, height);
        }
    }

    @Override
    public boolean isCurrentItemSelected() {
        // True only if selection mode was latched and the last drawn item was selected.
        return selectionMode && hasSelectedItem;
    }

    @Override
    public void prepareDrawing() {
        // Run before a drawing pass so every item in it sees the same selection mode.
        selectionMode = selectionManager.inSelectionMode();
    }
}
