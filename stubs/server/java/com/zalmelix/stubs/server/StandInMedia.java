/*
 * Server stand-in: generated media for the replacement server. It replaces the chant audio files
 * and images of media.songsite.example, media.example and songsite.example, and the link hashes of
 * the bitly URL shortener, none of which can be reached here. Everything is made on the spot.
 */
package com.zalmelix.stubs.server;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.imageio.ImageIO;

final class StandInMedia {

    private static final int BITRATE = 128000;
    private static final int SAMPLE_RATE = 44100;
    private static final int SAMPLES_PER_FRAME = 1152;
    private static final String BASE62 = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";

    private StandInMedia() {}

    /**
     * Silent MPEG-1 Layer III, 128 kbps CBR, 44.1 kHz joint stereo: frames of 417 bytes, with the
     * padding byte every few frames as real encoders do, so the size is seconds * 16000 bytes
     * (give or take one frame) and size * 8 / 128 gives the length in milliseconds.
     */
    static byte[] silentMp3(int seconds) {
        int frames = (int) Math.round(seconds * (double) SAMPLE_RATE / SAMPLES_PER_FRAME);
        int whole = 144 * BITRATE / SAMPLE_RATE;          // 417
        int rest = 144 * BITRATE % SAMPLE_RATE;           // carried over into padding
        ByteArrayOutputStream out = new ByteArrayOutputStream(frames * (whole + 1));
        int carry = 0;
        for (int i = 0; i < frames; i++) {
            carry += rest;
            boolean padding = carry >= SAMPLE_RATE;
            if (padding) {
                carry -= SAMPLE_RATE;
            }
            // sync, MPEG-1, Layer III, no CRC | 128 kbps, 44.1 kHz, padding bit | joint stereo, original
            out.write(0xFF);
            out.write(0xFB);
            out.write(padding ? 0x92 : 0x90);
            out.write(0x64);
            // zero side information and main data: silence
            out.write(new byte[whole + (padding ? 1 : 0) - 4], 0, whole + (padding ? 1 : 0) - 4);
        }
        return out.toByteArray();
    }

    /** A small PNG of one colour picked from the path; silhouettes get a figure on a clear ground. */
    static byte[] png(String path) throws IOException {
        int hash = path.hashCode();
        Color colour = Color.getHSBColor((hash & 0xffff) / 65535f, 0.6f, 0.8f);
        int size = 64;
        BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        g.setColor(colour);
        if (path.contains("/silhouettes/")) {
            g.fillOval(22, 4, 20, 20);                      // head
            g.fillRoundRect(16, 26, 32, 24, 10, 10);        // body
            g.fillRect(20, 48, 9, 16);                      // legs
            g.fillRect(35, 48, 9, 16);
        } else {
            g.fillRect(0, 0, size, size);
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** Seven base62 characters from the first bytes of the SHA-256 of the URL: same URL, same hash. */
    static String shortHash(String longUrl) {
        byte[] digest;
        try {
            digest = MessageDigest.getInstance("SHA-256").digest(longUrl.getBytes(StandardCharsets.UTF_8));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
        long value = 0;
        for (int i = 0; i < 8; i++) {
            value = (value << 8) | (digest[i] & 0xff);
        }
        value &= Long.MAX_VALUE;
        StringBuilder hash = new StringBuilder();
        for (int i = 0; i < 7; i++) {
            hash.append(BASE62.charAt((int) (value % 62)));
            value /= 62;
        }
        return hash.toString();
    }
}
