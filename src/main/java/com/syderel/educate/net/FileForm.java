/*
 * Describes one image part for a multipart upload as a part name and a local path. getValue
 * decodes the file and re-encodes it as JPEG at quality 50. NetUtil.sendFiles builds one of these
 * for each path.
 */
package com.syderel.educate.net;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

public class FileForm {

    private String name;
    private String path;

    public FileForm(String name, String path) {
        this.name = name;
        this.path = path;
    }


    public byte[] getValue() {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        // A file that cannot be decoded as an image yields an empty byte array.
        if (bitmap != null) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 50, bos);
        }
        return bos.toByteArray();
    }

    public String getName() {
        return name;
    }

    public String getFileName() {
        return "logo.jpg";
    }

    public String getMineType() {
        return "image/jpeg";
    }

}
