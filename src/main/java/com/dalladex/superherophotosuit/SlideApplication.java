/*
 * Holds the photo's placement as shared static fields; StickerView1 reads them to centre each new
 * sticker on the photo.
 */
package com.dalladex.superherophotosuit;

/**
 * Where the photo lies on the sticker and text screen: width and height are its right and bottom
 * edges when centred, bit_width and bit_height its size.
 */
public class SlideApplication {
    public static int width;
    public static int height;
    public static int bit_width;
    public static int bit_height;
}
