/*
 * Converts strings or objects to gzip-compressed bytes and back. Objects go through JsonUtility on
 * the way in, and decompressed text is parsed into the requested type on the way out. compress
 * serialises to JSON and then deflates, while decompress inflates, rejoins the text and parses it.
 */
package com.quataTec.Responseware.utility;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class GzipUtility {

    public static byte[] compress(String str) throws IOException {
        return compressData(str);
    }

    public static byte[] compress(Object obj) throws IOException {
        return compressData(JsonUtility.convertToJson(obj));
    }

    public static <T> T decompress(byte[] bytes, Class<T> type) throws IOException {
        ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(bytes);
        GZIPInputStream gzipInputStream = new GZIPInputStream(byteArrayInputStream);
        // This reader and getBytes in compressData both use the platform default charset, so both
        // ends need the same default for text to round-trip.
        InputStreamReader inputStreamReader = new InputStreamReader(gzipInputStream);
        BufferedReader bufferedReader = new BufferedReader(inputStreamReader);

        String line;
        StringBuilder stringBuilder = new StringBuilder();
        // readLine strips line terminators and no separator is appended, so newlines are lost.
        // JSON still parses, because raw line breaks can only be whitespace between tokens.
        while ((line = bufferedReader.readLine()) != null) {
            stringBuilder.append(line);
        }

        bufferedReader.close();
        gzipInputStream.close();
        byteArrayInputStream.close();
        return JsonUtility.convertToObject(stringBuilder.toString(), type);
    }

    private static byte[] compressData(String str) throws IOException {
        // str.length() only sets the buffer's starting capacity, and the buffer grows as needed.
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream(str.length());
        GZIPOutputStream gzipOutputStream = new GZIPOutputStream(byteArrayOutputStream);
        gzipOutputStream.write(str.getBytes());
        // Closing the gzip stream flushes the last compressed block and writes the gzip trailer,
        // so it must come before toByteArray or the bytes are incomplete.
        gzipOutputStream.close();
        byte[] compressed = byteArrayOutputStream.toByteArray();
        byteArrayOutputStream.close();
        return compressed;
    }

}
