/*
 * Shows each adapter item, an Integer drawable resource id, as the background of an ImageView
 * inflated from brash_item, reusing a recycled view when one is passed in.
 */
package cc.eldevio.flowpaper.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import cc.eldevio.flowpaperfree.R;

public class BrushItemAdapter extends ArrayAdapter {

    public BrushItemAdapter(Context context, int resource) {
        super(context, resource);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View layout = convertView;
        if (layout == null) {
            layout = LayoutInflater.from(getContext()).inflate(R.layout.brash_item, null);
        }
        ((ImageView) layout).setBackgroundResource(((Integer) getItem(position)).intValue());
        return layout;
    }
}
