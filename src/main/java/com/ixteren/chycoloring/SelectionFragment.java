/*
 * Shows one page of the picture picker. newInstance stores the page index and the last-page and
 * locked flags in the arguments bundle, and onCreate reads them back. onCreateView then shows
 * either four thumbnails or the separate last-page layout, with a lock overlay on top when the
 * page is locked. Thumbnails prefer the half-size copy the coloring screen saves, so colored
 * progress appears here.
 */
package com.ixteren.chycoloring;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

public class SelectionFragment extends Fragment
{
    static final int ITEMS_PER_PAGE = 4;
    int pageI;
    boolean isLast;
    boolean isLocked;

    /**
     * Values passed through the arguments, not through fields, survive when the system re-creates
     * the fragment.
     */
    static SelectionFragment newInstance(int pageI, boolean isLast, boolean isLocked)
    {
        SelectionFragment pageFragment = new SelectionFragment();
        Bundle arguments = new Bundle();
        arguments.putInt("pageI", pageI);
        arguments.putBoolean("isLast",isLast);
        arguments.putBoolean("isLocked",isLocked);
        pageFragment.setArguments(arguments);
        return pageFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        pageI = getArguments().getInt("pageI");
        isLast = getArguments().getBoolean("isLast");
        isLocked = getArguments().getBoolean("isLocked");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.selection_fragment, null);
        View normalLayout = view.findViewById(R.id.normalLayout);
        View lastLayout = view.findViewById(R.id.lastLayout);
        View lockedLayout = view.findViewById(R.id.lockedLayout);

        if(!isLast)
        {
            normalLayout.setVisibility(View.VISIBLE);
            lastLayout.setVisibility(View.GONE);
            for(int i = 0; i < ITEMS_PER_PAGE; i++)
            {
                ImageView imageView = (ImageView) view.findViewById(getResources().
                        getIdentifier("imageView" + Integer.toString(i), "id", getActivity().getPackageName()));
                // Pictures are numbered across pages, so page 2, slot 3 gives picture 11, which is
                // loaded as pic_11m.
                int resI = pageI * ITEMS_PER_PAGE + i;
                imageView.setImageBitmap(loadBitmap(resI));
                // The tag keeps the picture index on its thumbnail view.
                imageView.setTag(resI);
            }
        }
        else
        {
            normalLayout.setVisibility(View.GONE);
            lastLayout.setVisibility(View.VISIBLE);
        }
        if(!isLocked)
            lockedLayout.setVisibility(View.INVISIBLE);
        else
            lockedLayout.setVisibility(View.VISIBLE);
        return view;
    }
    private Bitmap loadBitmap(int picI)
    {
        Bitmap bitmap = new ImageSaver(getActivity()).
                setFileName("pic_" + Integer.toString(picI)+"m.png").
                setDirectoryName("bitmaps").
                load();
        // With no saved thumbnail, the bundled drawable of the same pic_<n>m name is used.
        if(bitmap == null)
            bitmap = BitmapFactory.decodeResource(
                        getResources(),
                        getResources().getIdentifier(
                                "pic_" + Integer.toString(picI) + "m",
                                "drawable",
                                getActivity().getPackageName()));
        return bitmap;
    }
}
