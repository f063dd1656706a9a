/*
 * Backs a gallery widget with prebuilt item layouts rather than recycled views. Callers register
 * each item twice, once with addData(WYCDataObject) and once with addData(layout, image, id,
 * button), and m2 matches the two by list index, so both must be added in the same order. getView
 * prepares images and likes buttons one page at a time through initViews and m2, and
 * initializedCur records the end of the prepared window. destroy clears every collection when the
 * gallery is torn down.
 */
package com.valtanor.application.whatsyourride.Database.Garage;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.valtanor.application.whatsyourride.Activities.GarageActivity;
import com.valtanor.application.whatsyourride.Database.WYCDataObject;
import com.valtanor.application.whatsyourride.R;
import com.valtanor.application.whatsyourride.Views.ViewHelper;
import com.valtanor.application.whatsyourride.Widgets.WYCImageView;
import com.valtanor.application.whatsyourride.Widgets.WYRImageButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GarageGalleryAdapter extends BaseAdapter{
    /**
     * Parallel to _images and _wyrObjects: index i in each list refers to the same gallery item.
     */
    private List<RelativeLayout> _views = new ArrayList<RelativeLayout>();
    /**
     * Keyed by the data object's _id rather than by position, so lookup and removal go by id.
     */
    private Map<Integer, WYRImageButton> _buttonsById = new HashMap<Integer, WYRImageButton>();
    private List<WYCDataObject> _wyrObjects = new ArrayList<WYCDataObject>();
    private List<WYCImageView> _images = new ArrayList<WYCImageView>();
    private Context context;
    int mGalleryItemBackground;
    /**
     * Exclusive end of the prepared window; starting at 0 makes the first getView prepare the
     * first page.
     */
    int initializedCur = 0;
    final int pageSize = 8;

    public GarageGalleryAdapter(Context context) {
        this.context = context;

        TypedArray attr = context.obtainStyledAttributes(R.styleable.GarageGallery);
        mGalleryItemBackground = attr.getResourceId(0, 0);
        attr.recycle();

        System.gc();
    }

    /**
     * Detaches button state and image bitmaps and nulls each entry before clearing; after this the
     * context is null and every list is empty.
     */
    public void destroy(){
        context = null;
        for (int x = 0; x < _views.size(); x++){
            _views.get(x).removeAllViews();
            _views.set(x, null);
        }
        _views.clear();
        for (Map.Entry<Integer, WYRImageButton> entry : _buttonsById.entrySet()){
            WYRImageButton ib = entry.getValue();
            ib.attacheState(null);
            entry.setValue(null);
        }
        _buttonsById.clear();
        for (int x = 0; x < _wyrObjects.size(); x++){
            _wyrObjects.set(x, null);
        }
        _wyrObjects.clear();
        for (int x = 0; x < _images.size(); x++){
            _images.get(x).destroy();
            _images.get(x).setImageBitmap(null);
            _images.set(x, null);
        }
        _images.clear();
    }

    public void addData(WYCDataObject o){
        _wyrObjects.add(o);
    }

	public void addData(RelativeLayout parent, WYCImageView iv, int id, WYRImageButton btn)
	{
		_views.add(parent);
        _images.add(iv);
        _buttonsById.put(id, btn);
	}
    
    /**
     * Removes the item from every list at its index, so the indexes keep matching.
     */
    public void removeData(View v, int id)
    {
        // If v was never added, indexOf gives -1 and the remove calls below throw.
        int index = _views.indexOf(v);
        _views.remove(index);
        _images.remove(index);
        _wyrObjects.remove(index);
        _buttonsById.remove(id);
    }
    
    public int getCount()               { return _views.size(); }
    /**
     * Returns the position itself, not the data object.
     */
    public Object getItem(int position) { return position; }
    public long getItemId(int position) { return position; }
    
    /**
     * convertView is ignored because each item owns its own prebuilt layout; the page holding
     * position is prepared before the layout is returned.
     */
    public View getView(int position, View convertView, ViewGroup parent){
        initViews(position);
        return _views.get(position);
    }
    
    public WYRImageButton getLikesBtn(int id)
    {
        return _buttonsById.get(id);
    }

    // Lays out the page of items around the given position, plus 3 items before it
    public void initViews(int position){
        // Rebuilds only when position is at or past the window end, or more than pageSize + 3
        // below it. Example with 20 items, position 10: z = 1, startVal 8, endVal 19, so items 5
        // to 18 are prepared and initializedCur becomes 19.
        if (position >= initializedCur || position < (initializedCur - pageSize - 3)){
            int x, z;
            int startVal;
            int endVal;

            z = position / pageSize;
            // Bitmaps registered by the previous window are recycled before the new ones are
            // loaded.
            ViewHelper.recycleBitmaps();
            System.gc();

            // Clamped to 3 so the loop start, startVal - 3, never drops below 0 on the first page,
            // where items 0 to 10 are prepared.
            startVal = z*pageSize > 3 ? z*pageSize : 3;
            // Capped at the item count so the loop never reads past the lists.
            endVal = ((z+1)*pageSize + 3) > _views.size()? _views.size() : (z+1)*pageSize + 3;

            for (x = startVal - 3; x < endVal; x++)
                m2(x);
            initializedCur = (z + 1)*pageSize + 3;
        }
    }

    /**
     * Loads the screenshot into the item's image view through adjustImageView with factor 0.63,
     * and registers the bitmap with ViewHelper so that the next window change can recycle it. The
     * likes button is then placed relative to the bitmap's width.
     */
    public void m2(int position){
        WYCDataObject dataObject = _wyrObjects.get(position);
        ImageView iv = _images.get(position);

        Bitmap ivBmp2 = GarageActivity.adjustImageView(context, dataObject._screenshotFilePath, iv, 0.63F);
        ViewHelper.addBitmap(ivBmp2);

        // A data object whose _id has no button entry gets null here.
        WYRImageButton likesBtn = getLikesBtn(dataObject._id);
        RelativeLayout.LayoutParams likesBtnParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        likesBtn.setLayoutParams(likesBtnParams);
        // The left margin is the bitmap width minus the configured garage_likesview_margin_left,
        // and the top margin is 10. Both go through PxlsToDensity.
        likesBtnParams.setMargins(
                ivBmp2.getWidth() - ViewHelper.PxlsToDensity(context.getResources().getInteger(R.integer.garage_likesview_margin_left), context.getResources()),
                ViewHelper.PxlsToDensity(10.0f, context.getResources()),
                0,
                0);
    }
}
