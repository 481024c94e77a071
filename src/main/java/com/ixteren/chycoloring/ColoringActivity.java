/*
 * Screen for coloring one picture, chosen by the picI extra. loadImage builds a Coloring from the
 * saved copy, or else from the bundled drawable, shows it in a zoomable view and turns short taps
 * into fills. loadPal then fills sixteen buttons from the current palette, and setColor marks the
 * chosen button and sets the paint color. onPause saves the picture at full and half size under
 * bitmaps, where this screen and the selection thumbnails read it back. Share, reset and undo all
 * act on the current Coloring instance.
 */
package com.ixteren.chycoloring;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.ortiz.touch.TouchImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ColoringActivity extends AppCompatActivity
{
    /**
     * Replaced wholesale on reset, which also discards its undo history.
     */
    Coloring coloring;
    TouchImageView coloringView;
    /**
     * Position and time of the last ACTION_DOWN, used to tell a tap from a drag.
     */
    private float lastX;
    private long lastTime;
    /**
     * Palette buttons have the ids color0 to color15, and palette colors are named
     * pal_<palI>_<colI>; palI cycles through palN palettes.
     */
    int colN = 16;
    int palN = 4;
    int palI = 0;
    int picI;
    /**
     * The currently highlighted palette button, which is reset to its plain frame when another one
     * is chosen.
     */
    ImageButton oldColorView;

    private void initAds()
    {
        if(((MyApplication) getApplication()).getShowAds()) {
            AdView mAdView = (AdView) findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        }
    }

    private void shareBitmap(Bitmap bitmap, String filename, String extraText)
    {
        try {
            // The image goes to cache/images/<filename>.png; the FileProvider authority is the
            // package name plus .fileprovider and has to match the declared provider and its
            // paths.
            File file = new File(getCacheDir(), "images");
            file.mkdirs();
            FileOutputStream out = new FileOutputStream(file + "/" + filename + ".png");
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            File newFile = new File(file, filename + ".png");
            Uri contentUri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", newFile);
            if (contentUri != null) {
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                // The receiving app can read the content URI only through this grant.
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                shareIntent.setDataAndType(contentUri, getContentResolver().getType(contentUri));
                shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
                shareIntent.putExtra(Intent.EXTRA_TEXT, extraText);
                startActivity(Intent.createChooser(shareIntent, getString(R.string.share_via)));
            }
        } catch (IOException e) {
            e.printStackTrace();
            // A failure while writing the file ends in a toast instead of a share.
            Toast.makeText(this, getString(R.string.share_failed), Toast.LENGTH_LONG).show();
        }
    }

    private void saveBitmap()
    {
        Bitmap bitmap = coloring.getBitmap();
        // Full-size copy, which loadBitmap restores when the screen reopens.
        new ImageSaver(this).
                setFileName("pic_" + Integer.toString(picI)+".png").
                setDirectoryName("bitmaps").
                save(bitmap);

        // Half-size copy with the m suffix, used as the selection thumbnail; integer division
        // truncates, so 401 by 300 becomes 200 by 150.
        new ImageSaver(this).
                setFileName("pic_" + Integer.toString(picI) + "m.png").
                setDirectoryName("bitmaps").
                save(Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() / 2), Math.round(bitmap.getHeight() / 2), false));

    }
    private Bitmap loadBitmap()
    {
        Bitmap bitmap = new ImageSaver(this).
                            setFileName("pic_" + Integer.toString(picI)+".png").
                            setDirectoryName("bitmaps").
                            load();
        // Decoded bitmaps are immutable and fills call setPixels, so a mutable ARGB_8888 copy is
        // taken; null means no saved copy exists.
        if(bitmap!=null)
            bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        return bitmap;
    }

    private Bitmap loadDefaultBitmap()
    {
        // Loads the bundled drawable named pic_<picI> and copies it to a mutable bitmap for the
        // same reason as loadBitmap.
        return BitmapFactory.decodeResource(
                getResources(),
                getResources().getIdentifier(
                    "pic_" + Integer.toString(picI),
                    "drawable",
                    getPackageName())).copy(Bitmap.Config.ARGB_8888, true);
    }
    private void loadPal()
    {
        for(int colI = 0; colI < colN; colI++)
        {
            ImageButton colorView = (ImageButton)findViewById(
                    getResources().getIdentifier(
                            "color" + Integer.toString(colI),
                            "id",
                            getPackageName())
            );
            // For palI 2 and colI 5 the color resource is pal_2_5; the value stored as the tag is
            // what setColor reads back.
            int color = ResourcesCompat.getColor(getResources(),getResources().getIdentifier("pal_" + Integer.toString(palI)+"_" + Integer.toString(colI), "color", getPackageName()), null);
            colorView.setTag(color);
            colorView.setBackgroundColor(color);
        }
        // Switching palettes always reselects the first button, so the paint color matches a
        // visible button.
        setColor(findViewById(R.id.color0));
    }

    private void loadImage()
    {
        Bitmap bitmap = loadBitmap();
        if(bitmap!=null) {
            // A saved picture already went through the light/dark pass when it was first loaded
            // from the drawable, so that pass is skipped here.
            coloring = new Coloring(bitmap,false);
        }
        else {
            bitmap = loadDefaultBitmap();
            coloring = new Coloring(bitmap,true);
        }

        coloringView = (TouchImageView) findViewById(R.id.coloringView);
        coloringView.setImageBitmap(coloring.getBitmap());
        coloringView.setMaxZoom(16.0f);
        // Runs after layout, when the view has a size, and shrinks one side so the view matches
        // the picture's aspect ratio; a 1000 by 1000 view showing a 400 by 300 picture gets height
        // 1000*300/400 = 750. Matching ratios let a fraction of the view stand for the same
        // fraction of the picture.
        coloringView.post(new Runnable()
        {
            @Override
            public void run()
            {
                RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) coloringView.getLayoutParams();
                float vr = (float) coloringView.getWidth() / coloringView.getHeight();
                float pr = (float) coloring.getBitmap().getWidth() / coloring.getBitmap().getHeight();
                if(vr > pr)
                    rl.width = coloringView.getHeight() * coloring.getBitmap().getWidth() / coloring.getBitmap().getHeight();
                else
                    rl.height = coloringView.getWidth() * coloring.getBitmap().getHeight() / coloring.getBitmap().getWidth();
                coloringView.requestLayout();
            }
        });
        coloringView.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent)
            {
                switch (motionEvent.getAction())
                {
                    case MotionEvent.ACTION_DOWN:
                        lastX = motionEvent.getX();
                        lastTime = motionEvent.getEventTime();
                        break;
                    case MotionEvent.ACTION_UP:
                        float curX = motionEvent.getX();
                        float dx = Math.abs(lastX - curX);
                        long dt = motionEvent.getEventTime() - lastTime;
                        // a short tap without much movement fills; longer gestures are pan/zoom
                        if(dt < 200 && dx < 100)
                        {
                            TouchImageView tiv = (TouchImageView) view;
                            RectF rect = tiv.getZoomedRect();
                            float wz = tiv.getWidth() * tiv.getCurrentZoom();
                            float hz = tiv.getHeight() * tiv.getCurrentZoom();
                            // The visible area's left and top are taken as fractions of the image,
                            // so the tap becomes a fraction of the whole zoomed image; at zoom 2
                            // in a 1000 wide view with left 0.25, x 500 gives (0.25*2000+500)/2000
                            // = 0.5.
                            double rx = (rect.left * wz + motionEvent.getX()) / wz;
                            double ry = (rect.top * hz + motionEvent.getY()) / hz;
                            coloring.floodFill(rx,ry);
                            tiv.setImageBitmap(coloring.getBitmap());
                        }
                        break;
                }
                return true;
            }
        });
    }
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coloring);
        initAds();
        // Starting this screen requires a picI extra; without any extras, getExtras returns null.
        picI = getIntent().getExtras().getInt("picI");
        // loadImage must run before loadPal, because loadPal ends in setColor, which uses
        // coloring.
        loadImage();
        loadPal();
        setColor(findViewById(R.id.color0));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Saving here keeps progress when the user leaves the screen and refreshes the thumbnail
        // that the selection pages read.
        saveBitmap();
    }
    public void setColor(View view)
    {
        ImageButton newColorView = (ImageButton) view;
        Integer color = (Integer) newColorView.getTag();
        coloring.setPaintColor(color);
        // Null only before the first selection.
        if(oldColorView != null)
            oldColorView.setImageResource(R.drawable.color_frame);
        oldColorView = newColorView;
        newColorView.setImageResource(R.drawable.color_frame_selected);
    }
    public void prevPal(View view)
    {
        // Wraps around, so from palette 0 it goes back to palN-1, which is 3.
        if(--palI < 0)
            palI = palN-1;
        loadPal();
    }
    public void nextPal(View view)
    {
        if(++palI >= palN)
            palI = 0;
        loadPal();
    }
    public void goBack(View view)
    {
        this.finish();
    }
    public void share(View view)
    {
        FlurryAgent.logEvent("Coloring_Share_Click");

        String extraText = getString(R.string.share_comment) + " https://play.google.com/store/apps/details?id=" + getPackageName();
        shareBitmap(coloring.getBitmap(), "Coloring", extraText);
    }
    public void clean(View view)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.reset_message);
        builder.setPositiveButton(R.string.reset_yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // Rebuilds the picture from the bundled drawable with the light/dark pass, which
                // drops the undo history; the saved file is overwritten at the next onPause.
                coloring = new Coloring(loadDefaultBitmap(),true);
                coloringView.setImageBitmap(coloring.getBitmap());
                // Sets the paint color of the new Coloring again from the first button and moves
                // the highlight there.
                setColor(findViewById(R.id.color0));
                dialog.dismiss();
                Toast.makeText(ColoringActivity.this,getString(R.string.reset_done_message), Toast.LENGTH_LONG).show();
            }
        });
        builder.setNegativeButton(R.string.reset_no, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }
    public void revert(View view)
    {
        coloring.revert();
        // Hands the bitmap to the view again so it shows the reverted pixels.
        coloringView.setImageBitmap(coloring.getBitmap());
    }
}
