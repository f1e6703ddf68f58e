/*
 * Base drawer for album-set cells on a GL canvas. The constructor loads every texture, label and
 * pixel dimension once from resources. The protected helpers then paint frames, bars, check marks,
 * status icons and overlays, many of them placed around the cell's centre, so a cell of width w
 * spans -w/2 to w/2. Subclasses such as ListDrawer combine these helpers in their draw methods and
 * may supply per-mode icons through getIconTexture. That method returns null here, so drawIcon and
 * drawIconOffset draw nothing and return null. The state kept between calls is the last
 * status-icon offsets and the static overlay height.
 */
package com.telsarel.gallery3d.ui;

import android.content.Context;
import android.graphics.Color;

import com.telsarel.gallery3d.R;

public abstract class IconDrawer extends SelectionDrawer {

    /**
     * Static, so it is shared by every instance and set by the most recently constructed drawer;
     * drawSelection uses it as the height of its bar.
     */
    private static int overlayHeight;
    private final int highlightColor = 0xffb3b3b3;
    /**
     * These margins, sizes and paddings are filled from dimension resources in the constructor and
     * are protected so subclasses can lay out cells; for example, ListDrawer shifts content by
     * topMargin or bottomMargin and trims 2 * titleBarHeight from the height.
     */
    protected int titleBarHeight = 0;
    protected int iconSize = 0;
    protected int topMargin = 0;
    protected int bottomMargin = 0;
    protected int leftMargin = 0;
    protected int rightMargin = 0;
    private final int dimmedColor = 0xb030303b;
    protected final int modeNone = 0;
    protected final int modeOne = 1;
    protected final int modeTwo = 2;
    protected final int modeThree = 3;
    protected int innerPaddingX = 0;
    protected int innerPaddingY = 0;
    /**
     * Last centring offsets computed by drawStatusIcon; overwritten on every call.
     */
    private int offsetX = 0;
    private int offsetY = 0;
    private final Texture checkCircleTexture;
    private final Texture checkDotTexture;
    private final ResourceTexture backgroundTexture;
    private final NinePatchTexture topFrameTexture;
    private final ResourceTexture bottomFrameTexture;
    private final ResourceTexture barTexture;
    private final ResourceTexture statusIconBase;
    private final ResourceTexture statusIconOne;
    private final ResourceTexture statusIconTwo;
    private final ResourceTexture statusIconThree;
    private final NinePatchTexture frameTexture;
    /**
     * iconDimension is the width icons are scaled to, iconInset their gap from the cell's left
     * edge, iconPadding the gap around the title bar's check circle and label, and iconBorder the
     * title strip's height.
     */
    private final int iconDimension;
    private final int iconInset;
    private final int iconPadding;
    private final int iconBorder;
    private final ResourceTexture markTexture;
    protected final int cornerSizeA;
    protected final int cornerSizeB;
    protected final int cornerSizeC;
    protected final int smallSize;
    protected final int smallMargin;
    protected int labelSize;
    private final ResourceTexture selectedTexture;
    private final ColorTexture normalColorTexture;
    private final ColorTexture selectedColorTexture;
    private final int textColor;
    private final ColorTexture textColorTexture;
    private final float textFontSize;
    private final StringTexture labelTextureOne;
    private final StringTexture labelTextureTwo;
    private final StringTexture labelTextureSelected;
    /**
     * Measured once from labelTextureOne and reused to centre the unselected labels in
     * drawLabeledFrame and drawLabeledFrameAlt.
     */
    private final int labelWidth;
    private final int labelHeight;
    private final ColorTexture dimmedColorTexture;
    private final ResourceTexture sideTexture;
    private final ResourceTexture cornerTexture;


    /**
     * Every resource is resolved here, once per drawer, so the drawing methods below never read
     * Resources; getDimensionPixelSize returns whole pixels.
     */
    public IconDrawer(Context context) {

        checkCircleTexture = new ResourceTexture(context, R.drawable.check_circle);
        checkDotTexture = new ResourceTexture(context, R.drawable.check_dot);

        backgroundTexture = new ResourceTexture(context, R.drawable.bg_image);
        topFrameTexture = new NinePatchTexture(context, R.drawable.album_frame);
        bottomFrameTexture = new ResourceTexture(context, R.drawable.album_frame);
        barTexture = new ResourceTexture(context, R.drawable.icon_bar);
        statusIconBase = new ResourceTexture(context, R.drawable.bg_coverimageview);
        statusIconOne = new ResourceTexture(context, R.drawable.bg_coverimageview_sdcard1);
        statusIconTwo = new ResourceTexture(context, R.drawable.bg_coverimageview_sdcard2);
        statusIconThree = new ResourceTexture(context, R.drawable.bg_coverimageview_sdcard3);

        frameTexture = new NinePatchTexture(context, R.drawable.bg_overlay_title);

        iconDimension = context.getResources().getDimensionPixelSize(R.dimen.icon_ui_dimension);
        iconInset = context.getResources().getDimensionPixelSize(R.dimen.bottom_dimension);
        iconPadding = context.getResources().getDimensionPixelSize(R.dimen.padding_dimension);
        iconBorder = context.getResources().getDimensionPixelSize(R.dimen.dimension_21_as_bottom_frame);
        topMargin = context.getResources().getDimensionPixelSize(R.dimen.topMargin_dimension);
        bottomMargin = context.getResources().getDimensionPixelSize(R.dimen.dimension_12);
        leftMargin = context.getResources().getDimensionPixelSize(R.dimen.leftmargin_dimension);
        rightMargin = context.getResources().getDimensionPixelSize(R.dimen.rightmargin_dimension);
        markTexture = new ResourceTexture(context, R.drawable.gallery_bg_btn_mark);

        cornerSizeA = context.getResources().getDimensionPixelSize(R.dimen.cornerSize_dimension);
        cornerSizeB = context.getResources().getDimensionPixelSize(R.dimen.icon_corner_size_b);
        cornerSizeC = context.getResources().getDimensionPixelSize(R.dimen.icon_corner_size_c);
        titleBarHeight = context.getResources().getDimensionPixelSize(R.dimen.dimension_13_as_title_height);

        iconSize = context.getResources().getDimensionPixelSize(R.dimen.iconSize_dimension);

        smallSize = context.getResources().getDimensionPixelSize(R.dimen.dimension_6_as_icon_small_size);
        smallMargin = context.getResources().getDimensionPixelSize(R.dimen.dimension_7);
        innerPaddingX = context.getResources().getDimensionPixelSize(R.dimen.dimension_5_as_inner_padding_size);
        innerPaddingY = context.getResources().getDimensionPixelSize(R.dimen.dimension_6);

        labelSize = context.getResources().getDimensionPixelSize(R.dimen.bottomHeight_dimension);
        selectedTexture = new ResourceTexture(context, R.drawable.ic_selected_overlay);

        normalColorTexture = new ColorTexture(context.getResources().getColor(R.color.album_cover_label_background));
        selectedColorTexture = new ColorTexture(context.getResources().getColor(R.color.album_cover_label_background_selected));
        textColor = context.getResources().getColor(R.color.album_cover_label_title);
        textColorTexture = new ColorTexture(textColor);

        // Assigning the static field here also changes the overlay height for drawers created
        // earlier.
        overlayHeight = context.getResources().getDimensionPixelSize(R.dimen.playlength_size_dimension);

        textFontSize = context.getResources().getDimensionPixelSize(R.dimen.dimension_20_as_text_height);
        // The unselected and selected labels share the no_picture string and font size and differ
        // only in colour; labelTextureTwo uses the no_album string.
        labelTextureOne = StringTexture.newInstance(context.getResources().getString(R.string.no_picture), textFontSize, Color.WHITE);
        labelTextureTwo = StringTexture.newInstance(context.getResources().getString(R.string.no_album), textFontSize, Color.WHITE);
        labelTextureSelected = StringTexture.newInstance(context.getResources().getString(R.string.no_picture), textFontSize, highlightColor);

        labelWidth = labelTextureOne.getWidth();
        labelHeight = labelTextureOne.getHeight();

        dimmedColorTexture = new ColorTexture(dimmedColor);
        sideTexture = new ResourceTexture(context, R.drawable.ic_gallery_sidebar);
        cornerTexture = new ResourceTexture(context, R.drawable.ic_menu);
    }

    // Draws the icon for the given mode, if any, and returns where it was placed.
    protected IconDrawer$IconDimension drawIcon(GLCanvas canvas, int width, int height, int iconMode) {
        // getIconTexture decides per mode; a null texture skips drawing and the method returns
        // null, so callers must check the result before using it.
        ResourceTexture icon = getIconTexture(iconMode);
        IconDrawer$IconDimension dimension = null;
        if (icon != null) {
            dimension = computeIconDimension(icon, width, height);
            icon.draw(canvas,
                    dimension.left,
                    dimension.top,
                    dimension.width,
                    dimension.height);
        }
        return dimension;
    }

    // Scales the icon to the configured icon width and anchors it at the bottom left.
    protected IconDrawer$IconDimension computeIconDimension(ResourceTexture icon, int width, int height) {
        IconDrawer$IconDimension dimension = new IconDrawer$IconDimension();
        // Both sides use the same scale, so the aspect ratio is kept. With iconDimension 40 and an
        // 80x60 icon, the scale is 0.5 and the icon becomes 40x30. For a 200x100 cell, left = -100
        // + iconInset and top = 104 / 2 - 30 = 22, so the icon's bottom at 52 sits 2 pixels below
        // the cell's lower edge.
        float scale = (float) iconDimension / icon.getWidth();
        dimension.width = Math.round(icon.getWidth() * scale);
        dimension.height = Math.round(scale * icon.getHeight());
        dimension.left = -width / 2 + iconInset;
        dimension.top = (height + 4) / 2 - dimension.height;
        return dimension;
    }

    // Subclasses may supply an icon per mode; none by default.
    protected ResourceTexture getIconTexture(int iconMode) {
        return null;
    }

    @Override
    public void prepareDrawing() {
        // Do nothing.
    }

    @Override
    public void drawSelection(GLCanvas canvas, int level) {
        // Paints a bar of textColorTexture from the origin, level pixels wide and overlayHeight
        // tall, so level acts as the filled width.
        textColorTexture.draw(canvas, 0, 0, level, overlayHeight);
    }

    public void drawCornerBadge(GLCanvas canvas, int x, int y) {
        sideTexture.draw(canvas, x, y);
    }

    // Draws the title frame with a check icon on the left and the title on the right.
    protected void drawTitleBar(GLCanvas canvas, int x, int y, int titleBarHeight, int barHeight, String title) {
        // These two parameters receive the caller's width and height (see drawTitleIfMode) and
        // shadow the field of the same name; the check circle is a fifth of the smaller side, so a
        // 200x150 cell gives 30.
        int iconSize = Math.min(titleBarHeight, barHeight) / 5;
        // The frame is a strip iconBorder tall that spans the full width and ends one pixel below
        // the cell's lower edge at barHeight / 2.
        drawFrame(canvas, frameTexture, -titleBarHeight / 2, barHeight / 2 - iconBorder + 1, titleBarHeight, iconBorder);
        // The circle is inset by iconPadding from the left edge and centred vertically in the
        // strip: its centre lands at barHeight / 2 - iconBorder / 2 + 1, the strip's midpoint.
        checkCircleTexture.draw(canvas, iconPadding + (-titleBarHeight / 2), (barHeight / 2 - (iconBorder + iconSize) / 2) + 1, iconSize, iconSize);
        // A fresh label texture is built from the title on every call, in white at font size 24,
        // then right-aligned iconPadding in from the right edge and centred in the strip as if 24
        // pixels tall.
        StringTexture labelTex = StringTexture.newInstance(title, 24f, 0xFFFFFFFF, titleBarHeight, true);
        labelTex.draw(canvas, titleBarHeight / 2 - labelTex.getWidth() - iconPadding, barHeight / 2 - (iconBorder + 24) / 2);
    }

    /**
     * Covers the rectangle with the selected overlay only when flag is set; ListDrawer passes
     * whether the item being drawn is selected.
     */
    protected void drawHighlight(GLCanvas canvas, int x, int y, int width, int height, boolean flag) {
        if (flag) {
            selectedTexture.draw(canvas, x, y, width, height);
        }
    }

    protected void drawLabeledFrame(GLCanvas canvas, int x, int y, int width, int height, boolean flag, boolean selected) {
        // When selected is true, the cell gets the selected background and the highlighted label
        // regardless of flag; otherwise flag, which is select-all mode when ListDrawer calls this,
        // only picks the background colour.
        if (selected == true) {  // 选中后状态
            selectedColorTexture.draw(canvas, x, y, width, height);
            // The label is centred on its own measured size: for a 300x100 frame and a 120x30
            // label it is drawn at (x + 90, y + 35).
            labelTextureSelected.draw(canvas, (width - labelTextureSelected.getWidth()) / 2 + x, (height - labelTextureSelected.getHeight()) / 2 + y);
        } else {
            if (flag == true) {
                selectedColorTexture.draw(canvas, x, y, width, height);
            } else {
                normalColorTexture.draw(canvas, x, y, width, height);
            }
            labelTextureOne.draw(canvas, (width - labelWidth) / 2 + x, (height - labelHeight) / 2 + y);
        }
    }

    protected void drawTitleIfMode(GLCanvas canvas, int mode, boolean highlighted, int x, int y, int width, int height, String title) {
        // Only mode 4 draws anything; width and height are passed into drawTitleBar's
        // titleBarHeight and barHeight parameters.
        if (mode == 4) {
            drawTitleBar(canvas, x, y, width, height, title);
        }
    }

    protected void drawCornerMarks(GLCanvas canvas, boolean flagA, int mode, boolean flagB, int x, int y, int width, int height) {
        // Mode 4 draws the check circle and flagA draws the dot; when both hold, the dot is
        // painted after the circle and lands on top of it, both centred on the origin.
        if (mode == 4) {
            drawCenterCircle(canvas, x, y, width, height);
        }
        if (flagA) {
            drawCenterDot(canvas, x, y, width, height);
        }
    }

    protected void drawCornerMarksIndexed(GLCanvas canvas, boolean flagA, int mode, boolean flagB, int x, int y, int width, int height, int offsetY) {
        // Same as drawCornerMarks, but both marks are lowered by offsetY.
        if (mode == 4) {
            drawLeftCircle(canvas, x, y, width, height, offsetY);
        }
        if (flagA) {
            drawRightDot(canvas, x, y, width, height, offsetY);
        }
    }

    public void drawCorner(GLCanvas canvas, int x, int y) {
        cornerTexture.draw(canvas, x, y);
    }

    protected void drawBottomFrame(GLCanvas canvas, int width, int height, int bottomBarHeight) {
        // The +1 rounds half of an odd height up, so for height 101 and bottomBarHeight 20 the
        // strip runs from y 31 to 51.
        drawFrame(canvas, frameTexture, -width / 2, (height + 1) / 2 - bottomBarHeight, width, bottomBarHeight);
    }

    protected void drawLabeledFrameAlt(GLCanvas canvas, int x, int y, int width, int height, boolean flag, boolean selected)
    {
        if (selected == true) {
            selectedColorTexture.draw(canvas, x, y, width, height);
            labelTextureSelected.draw(canvas, (width - labelTextureSelected.getWidth()) / 2 + x, (height - labelTextureSelected.getHeight()) / 2 + y);
        } else {
            if (flag == true) {
                selectedColorTexture.draw(canvas, x, y, width, height);
            } else {
                normalColorTexture.draw(canvas, x, y, width, height);
            }
            labelTextureTwo.draw(canvas, (width - labelWidth) / 2 + x, (height - labelHeight) / 2 + y);
        }
    }

    protected void drawLeftCircle(GLCanvas canvas, int x, int y, int width, int height, int offsetY) {
        // Mark size is a quarter of the smaller side: a 120x80 cell gives a 20-pixel circle drawn
        // at (-10, -10 + offsetY).
        int iconSize = Math.min(width, height) / 4;
        checkCircleTexture.draw(canvas, -iconSize /2, -iconSize /2 + offsetY, iconSize, iconSize);
    }

    protected void drawRightCircle(GLCanvas canvas, int x, int y, int width, int height, int offsetY) {
        int iconSize = Math.min(width, height) / 4;
        // Horizontally the circle is placed from x, at x + (width - iconSize) / 2; vertically it
        // is centred on offsetY like the left variant.
        checkCircleTexture.draw(canvas, x + (width - iconSize) / 2, -iconSize /2 + offsetY, iconSize, iconSize);
    }

    protected IconDrawer$IconDimension drawIconOffset(GLCanvas canvas, int width, int height, int iconMode, int offsetY) {
        // Identical to drawIcon apart from the vertical shift; the returned dimension's top does
        // not include offsetY.
        ResourceTexture icon = getIconTexture(iconMode);
        IconDrawer$IconDimension dimension = null;
        if (icon != null) {
            dimension = computeIconDimension(icon, width, height);
            icon.draw(canvas,
                    dimension.left,
                    dimension.top + offsetY,
                    dimension.width,
                    dimension.height);
        }
        return dimension;
    }

    protected void drawRightDot(GLCanvas canvas, int x, int y, int width, int height, int offsetY) {
        int iconSize = Math.min(width, height) / 4;
        // Drawn centred on (0, offsetY), the same spot as drawLeftCircle, so the dot overlays that
        // circle.
        checkDotTexture.draw(canvas, -iconSize / 2, -iconSize / 2 + offsetY, iconSize, iconSize);
    }

    protected void drawCenterCircle(GLCanvas canvas, int x, int y, int width, int height) {
        int iconSize = Math.min(width, height) / 4;
        checkCircleTexture.draw(canvas, -iconSize /2, -iconSize /2, iconSize, iconSize);
    }

    protected void drawRightDotAlt(GLCanvas canvas, int x, int y, int width, int height, int offsetY) {
        int iconSize = Math.min(width, height) / 4;
        checkDotTexture.draw(canvas, x + (width - iconSize) / 2, -iconSize /2 + offsetY, iconSize, iconSize);
    }

    protected void drawCenterDot(GLCanvas canvas, int x, int y, int width, int height) {
        int iconSize = Math.min(width, height) / 4;
        checkDotTexture.draw(canvas, -iconSize /2, -iconSize /2, iconSize, iconSize);
    }

    // Centers the status icon chosen by direction; 0 draws nothing, unknown values draw the base icon.
    protected void drawStatusIcon(GLCanvas canvas, int x, int y, int width, int height, int direction) {
        // Every variant is placed using the base icon's size: width 100 and a 40-pixel-wide base
        // give offsetX 30, so the icon is drawn at x + 30.
        offsetX = (width - statusIconBase.width) / 2;
        offsetY = (height - statusIconBase.height) / 2;
        switch (direction) {
            case 0:
                break;
            case 1:
                statusIconOne.draw(canvas, offsetX + x, offsetY + y);
                break;
            case 2:
                statusIconTwo.draw(canvas, offsetX + x, offsetY + y);
                break;
            case 3:
                statusIconThree.draw(canvas, offsetX + x, offsetY + y);
                break;
            default :
                // ListDrawer passes -1 for its default status, which lands here.
                statusIconBase.draw(canvas, offsetX + x, offsetY + y);
                break;
        }
    }

    protected void drawBottomBar(GLCanvas canvas, int width, int height,
            int barHeight, int offsetY) {
        // Same strip as drawBottomFrame, moved down by offsetY.
        drawFrame(canvas, frameTexture, -width / 2,
                (height + 1) / 2 - barHeight + offsetY,
                width, barHeight);
    }

    protected void drawTopBackground(GLCanvas canvas, int x, int y, int width, int height) {
        // The top background uses the nine-patch frame through drawFrame, while
        // drawBottomBackground stretches the same drawable as a plain texture.
        drawFrame(canvas, topFrameTexture, x, y, width, height);
    }

    protected void drawBottomBackground(GLCanvas canvas, int x, int y, int width, int height) {
        bottomFrameTexture.draw(canvas, x, y, width, height);
    }

    protected void drawPlaceholder(GLCanvas canvas, int x, int y, int width, int height) {
      // No-op
    }

    protected void drawSideTexture(GLCanvas canvas, int x, int y, int width, int height) {
        barTexture.draw(canvas, x, y, width, height);
    }

    public void drawBackgroundTexture(GLCanvas canvas, int x, int y, int width, int height){
        backgroundTexture.draw(canvas, x, y, width, height);
    }

    public void drawMarkTexture(GLCanvas canvas, int x, int y, int width, int height) {
        markTexture.draw(canvas, x, y, width, height);
    }

    public void drawDimmedOverlay(GLCanvas canvas, int x, int y, int width, int height) {
        dimmedColorTexture.draw(canvas, x, y, width, height);
    }

    protected void drawRightCircleIfMode(GLCanvas canvas, boolean flagA, int mode, boolean flagB, int x, int y, int width, int height, int offsetY) {
        // Like drawCornerMarksIndexed, but the circle and dot are placed from x and width through
        // drawRightCircle and drawRightDotAlt; ListDrawer calls this with its media type as mode.
        if (mode == 4) {
            drawRightCircle(canvas, x, y, width, height, offsetY);
        }
        if (flagA) {
            drawRightDotAlt(canvas, x, y, width, height, offsetY);
        }
    }
}
