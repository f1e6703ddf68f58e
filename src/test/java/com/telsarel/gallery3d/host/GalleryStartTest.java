package com.telsarel.gallery3d.host;

import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Random;

import javax.imageio.ImageIO;

/**
 * The program's start on a folder of pictures in two sub-folders: the home page shows the local
 * albums, the two folders with their counts.
 */
@RunWith(RobolectricTestRunner.class)
public class GalleryStartTest {
    /**
     * A new folder each test, deleted after it.
     */
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @Test
    public void homePageListsTheTwoFoldersWithTheirCounts() throws Exception {
        File pictures = temp.newFolder("pictures");
        writePictures(new File(pictures, "trip"), 3);
        writePictures(new File(pictures, "family"), 2);

        String screen = GalleryLauncher.run(pictures);

        // Tab 1 is what ScreenReader prints for any album set that is not the shared one.
        assertTrue(screen, screen.contains("tab: 1 (local albums)"));
        assertTrue(screen, screen.contains("album: trip (3)"));
        assertTrue(screen, screen.contains("album: family (2)"));
    }

    /**
     * count JPEG pictures of noise (a few kilobytes each, so the media provider's size filter
     * keeps them).
     */
    public static void writePictures(File folder, int count) throws Exception {
        folder.mkdirs();
        // Seeded by the folder's name: the same folder gets the same pixels on every run.
        Random random = new Random(folder.getName().hashCode());
        for (int i = 0; i < count; i++) {
            BufferedImage image = new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB);
            for (int y = 0; y < image.getHeight(); y++) {
                for (int x = 0; x < image.getWidth(); x++) {
                    // Random colours keep the JPEG from compressing small: 160×120 of noise stays
                    // several kilobytes.
                    image.setRGB(x, y, random.nextInt(0x1000000));
                }
            }
            ImageIO.write(image, "jpg", new File(folder, "picture" + i + ".jpg"));
        }
    }
}
