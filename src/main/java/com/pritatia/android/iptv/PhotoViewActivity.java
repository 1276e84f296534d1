/*
 * Shows pictures full screen in an ImageSwitcher and steps through them with the D-pad left and
 * right keys. The source is either network documents under "picture" in app.columnToDoc, whose
 * drawables come from app.imageCache, or local files listed in app.currentPhotoList. The "local"
 * extra picks the source and the "index" extra picks the first picture. The static index is shared
 * between onCreate and onKeyDown and keeps its value across instances.
 */
package com.pritatia.android.iptv;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.ViewSwitcher;

import com.pritatia.android.data.Document;

import java.io.File;
import java.util.List;
import java.util.Map;

public class PhotoViewActivity extends Activity implements ViewSwitcher.ViewFactory
{
	private IptvApplication app;
	/**
	 * Being static, index survives between instances, so a launch without extras reopens at the
	 * picture last shown by any earlier viewer.
	 */
	private static int index = 0;
	/**
	 * The value 1 selects the local list; any other value, including the default 0, selects
	 * network documents.
	 */
	private int local = 0;
	private ImageSwitcher photoSwitcher;
	private List<Document> docList;
	private List pList;
	
    /* Called when the activity is first created. */
    @Override
    protected void onCreate (Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photoviewlayout);
        this.app = (IptvApplication) getApplication();
        
        Bundle extras = getIntent().getExtras();
        if(extras != null)
        {
            index = extras.getInt("index");
            local = extras.getInt("local");
        }

        photoSwitcher = (ImageSwitcher)findViewById(R.id.photoSwitcher);
        photoSwitcher.setFactory(this);
        photoSwitcher.setInAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_in));
        photoSwitcher.setOutAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_out));
      
        // Only one of pList and docList gets assigned, so the branches below pick the source by
        // which list is non-null.
        if (local == 1)
        	pList = app.currentPhotoList;
        else
        	docList = app.columnToDoc.get("picture");
        
      //顯示網路來源的圖片
        if(docList != null && docList.isEmpty() == false)
        {
        	// The first link's http URL is the cache key. The picture is shown only when the cache
        	// holds an entry for it; otherwise the activity closes at once.
        	String picurl = docList.get(index).getLinks().get(0).getHttpurl();
	        if (app.imageCache.get(picurl) != null)
        		photoSwitcher.setImageDrawable(app.imageCache.get(picurl).get());
        	else
        		finish();
        }
        //顯示本地路徑的圖片
        else if (pList != null)
        {
        	if (!pList.isEmpty()) {
        	    // Each local entry is a Map whose "path" value is turned into a file URI for the
        	    // switcher.
        	    String purl = ((Map)pList.get(index)).get("path").toString();
        	    Uri uri = Uri.fromFile(new File(purl));
        	    photoSwitcher.setImageURI(uri);
            }
        }  
    }
    
    @Override
    public View makeView()
    {
        // The switcher calls this for each of its two alternating child views; each one is
        // black-backed, fit-centred and sized to the full display in pixels.
        ImageView imageView = new ImageView(this);
        imageView.setBackgroundColor(0xff000000);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        imageView.setLayoutParams(new FrameLayout.LayoutParams(dm.widthPixels, dm.heightPixels));
        return imageView;
    }    
    
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Network documents are checked first, matching onCreate. Each step is bounded to
        // 0..size-1: with 3 items at index 2, RIGHT does nothing. If the new picture is not
        // cached, index still moves but the previous image stays on screen.
        if (docList != null && docList.isEmpty() == false) {
        	//往上
            if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT && index > 0) {
            	index--;
            	String picurl = docList.get(index).getLinks().get(0).getHttpurl();
            	if (app.imageCache.get(picurl) != null)
            		photoSwitcher.setImageDrawable(app.imageCache.get(picurl).get());
            }
            //往下
            else if(keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && index < (docList.size()-1)) {
            	index++;
            	String picurl = docList.get(index).getLinks().get(0).getHttpurl();
            	if (app.imageCache.get(picurl) != null)
            		photoSwitcher.setImageDrawable(app.imageCache.get(picurl).get());
            }
        }
        else if(pList != null && !pList.isEmpty()) {
        	//往上
        	if(keyCode == KeyEvent.KEYCODE_DPAD_LEFT && index > 0)
        	{
    			index--;
        		String purl = ((Map)pList.get(index)).get("path").toString();
        	    Uri uri = Uri.fromFile(new File(purl));
        		photoSwitcher.setImageURI(uri);
        	}
        	//往下
        	else if(keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && index < (pList.size()-1))
        	{
    			index++;
        		String purl = ((Map)pList.get(index)).get("path").toString();
        	    Uri uri = Uri.fromFile(new File(purl));
        		photoSwitcher.setImageURI(uri);
        	}
        }
        
        // Every key is still passed to the superclass, so BACK keeps its default behaviour of
        // finishing the activity.
        return super.onKeyDown(keyCode, event);
    }
}
