/*
 * Reads and writes whole text files and deletes single files, reporting failure through an empty
 * result or false instead of exceptions. readFile and writeFile each open one stream and release
 * it through close in their finally block.
 */
package com.garrorel.coralsdk.utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;

/**
 * 文件读写工具类
 */
public class FileUtils {

    /**
     * 读取文件
     *
     * @param filePath 文件路径
     * @param charsetName 编码, 例如 "utf-8"
     * @return 文件内容, 行之间用 "\n" 连接; 文件不存在或读取失败时为空 (never null)
     */
    public static StringBuilder readFile(String filePath, String charsetName) {
        StringBuilder content = new StringBuilder();
        File file = new File(filePath);
        // A missing path or a directory gives the empty builder without opening anything.
        if (!file.isFile()) {
            return content;
        }
        BufferedReader reader = null;
        try {
            // An unknown charsetName throws UnsupportedEncodingException, which is an IOException,
            // so it also ends in the empty result.
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), charsetName));
            String line;
            while ((line = reader.readLine()) != null) {
                // The separator goes only between lines and readLine strips line endings, so
                // "a\r\nb\n" reads as "a\nb".
                if (content.length() > 0) {
                    content.append("\n");
                }
                content.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
            // Lines read before the error are dropped, so the caller sees either the whole file or
            // nothing.
            content.setLength(0);
        } finally {
            close(reader);
        }
        return content;
    }

    /**
     * 写文件 (覆盖原内容, UTF-8), 父目录不存在时创建
     *
     * @return 是否写入成功
     */
    public static boolean writeFile(String filePath, String content) {
        if (content == null) {
            return false;
        }
        File file = new File(filePath);
        File parent = file.getParentFile();
        // The mkdirs result is not checked; if it fails, opening the stream throws and the method
        // returns false.
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        Writer writer = null;
        try {
            // false opens the file for overwriting, truncating any old content.
            writer = new OutputStreamWriter(new FileOutputStream(file, false), "utf-8");
            writer.write(content);
            writer.flush();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            close(writer);
        }
    }

    /**
     * 删除文件
     *
     * @return 删除后文件是否已不存在
     */
    public static boolean deleteFile(String filePath) {
        File file = new File(filePath);
        if (!file.exists()) {
            return true;
        }
        // An existing directory is never deleted and gives false.
        return file.isFile() && file.delete();
    }

    /**
     * A null argument is ignored; an IOException on close is printed and not rethrown.
     */
    static void close(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
