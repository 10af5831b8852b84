/*
 * A single static field shared across the app, null until assigned.
 */
package com.dalladex.superherophotosuit;

/**
 * Holds the sticker and text screen that is open, so the text dialog can reach it.
 */
public class My_Application {
    public static StickerAndTextActivity img_effect;
}
