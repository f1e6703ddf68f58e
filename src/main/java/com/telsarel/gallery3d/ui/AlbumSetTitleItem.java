/*
 * Builds and draws the title row for an album-set slot. The row has a title texture and, beside
 * it, a subtitle texture prefixed with " - ", both built from the attached MediaSet. setMediaSet
 * only stores the set. layout places the text from offsetX, the owning NetAlbumSetSlidingWindow's
 * scroll position and its labelSpec, and calls updateTexts when a set is present and offsetX
 * differs from cachedSlot. updateTexts rebuilds both textures only when the name, the subtitle or
 * the offset has changed, and it records the offset in cachedSlot.
 */
package com.telsarel.gallery3d.ui;

import com.android.gallery3d.common.Utils;
import com.telsarel.gallery3d.data.MediaSet;
import com.telsarel.gallery3d.data.Path;

class AlbumSetTitleItem extends DisplayItem {
        private final int slotIndex;
        private MediaSet mediaSet;
        private String albumName;
        private String countText;
        /**
         * Holds the offsetX value used the last time the textures were built; layout compares it
         * with the current offsetX to decide whether updateTexts must run again.
         */
        private int cachedSlot;
        private StringTexture titleTexture;
        private StringTexture subtitleTexture;
        private Path mediaPath;
        /**
         * Set to true once updateTexts sees a media item count of zero; this class never sets it
         * back to false.
         */
        private boolean emptyFlag = false;
        private int itemCount = 0;
        final NetAlbumSetSlidingWindow window;
        
        
        public AlbumSetTitleItem(NetAlbumSetSlidingWindow slidingWindow, int index) {
            this.window = slidingWindow;
            slotIndex = index;
        }
        
        @Override
        public int layout(GLCanvas canvas, int pass, AbsLayout parentLayoutParams) {

            // The title x is half of -offsetX plus the label offset and left padding; for example
            // offsetX -200 gives position 200 and a base x of 100.
            int position = -offsetX;

            int titleWidth = position / 2;

            // Subtracting window.scrollPosition makes the title move with the window's scrolling.
            int justifyTitleY = - window.scrollPosition + window.labelSpec.labelOffsetY;
            int titleX = titleWidth + window.labelSpec.labelOffsetX + window.labelSpec.labelPaddingLeft;
            
            if (mediaSet != null && (offsetX != cachedSlot)) {
                updateTexts();
            }

            // A third of the space that labelHeight leaves above the title font; for example
            // labelHeight 60 and titleFontSize 24 give 12 px below the label top.
            int capacity = (window.labelSpec.labelHeight - window.labelSpec.titleFontSize) / 3;
            int positionY = justifyTitleY + capacity;
            
            if (titleTexture != null) {
                titleTexture.draw(canvas, titleX, positionY);
            }
            if (subtitleTexture != null) {
                // The subtitle starts where the title texture ends, and it drops by the difference
                // in font sizes; for example sizes 24 and 16 move it 8 px lower.
                int y = titleTexture.getWidth();
                subtitleTexture.draw(canvas, titleX + y, positionY + (window.labelSpec.titleFontSize - window.labelSpec.subtitleFontSize));
            }
            
            return 0;
        }

        @Override
        public void setMediaSet(MediaSet mediaSet) {
            this.mediaSet = mediaSet;
        }

        
        public boolean updateTexts() {
            
            // The window's default title is the starting value, and slots at or past albumCount
            // get an empty name; for example albumCount 5 blanks slotIndex 5 and above. A non-null
            // mediaSet replaces both defaults.
            String nameVar = window.defaultTitle;
            int c = -1;
            String timeVar = "";
            if (this.slotIndex > window.albumCount - 1) {
                nameVar = "";
            }
            if (mediaSet != null) {
                    itemCount = NetAlbumSetSlidingWindow.getShowCount(mediaSet);
                    nameVar = Utils.c(mediaSet.getName());
                    timeVar = Utils.c(mediaSet.getSubtitle());
                    c = mediaSet.getMediaItemCount(); 
                    mediaPath = mediaSet.getPath(); 
            }
            // When the name, the subtitle and the offset all match the cached values, it returns
            // false and leaves the existing textures untouched.
            if (Utils.a(nameVar, albumName)
                    && Utils.a(timeVar, countText)
                    && Utils.a(Integer.valueOf(offsetX), Integer.valueOf(cachedSlot))) {
                
                
                return false;
            }
            albumName = nameVar;
            countText = timeVar;
            
            titleTexture = StringTexture.newInstance(albumName, window.labelSpec.titleFontSize, -1,
                    window.labelSpec.labelMaxWidth, false);
            // The " - " prefix is added even when the subtitle is empty.
            subtitleTexture = StringTexture.newInstance(" - " + countText, 
                    window.labelSpec.subtitleFontSize, -1, window.labelSpec.labelMaxWidth, false);
            cachedSlot = offsetX;
            if (c == 0){
                emptyFlag = true;
            }
            return true;
        }

        @Override
        public long getItemId() {
            // The id comes from this object's identity hash, so it belongs to the instance and not
            // to the album it shows.
            return System.identityHashCode(this);
        }
        
    }
