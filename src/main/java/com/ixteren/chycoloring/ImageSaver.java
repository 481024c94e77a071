package com.ixteren.chycoloring;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Saves a bitmap as PNG into, and loads it back from, a named folder of the app's private storage.
 */
public class ImageSaver
{
    private Context context;
    private String directoryName;
    private String fileName;

    public ImageSaver(Context context)
    {
        this.context = context;
    }

    public ImageSaver setFileName(String fileName)
    {
        this.fileName = fileName;
        return this;
    }

    public ImageSaver setDirectoryName(String directoryName)
    {
        this.directoryName = directoryName;
        return this;
    }

    public void save(Bitmap bitmap)
    {
        try {
            FileOutputStream out = new FileOutputStream(createFile());
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
        } catch (IOException e) {
            // A failed write is only logged, so save gives its caller no sign of it.
            e.printStackTrace();
        }
    }

    /**
     * Returns null when no file has been saved under this name.
     */
    public Bitmap load()
    {
        File file = createFile();
        return file.exists() ? BitmapFactory.decodeFile(file.getPath()) : null;
    }

    private File createFile()
    {
        // getDir makes the folder when it is missing, so save needs no mkdirs. Save and load reach
        // the same file only while both names are set the same way.
        return new File(context.getDir(directoryName, Context.MODE_PRIVATE), fileName);
    }
}
