/*
 * Backs a list of color swatches built from hex strings without a leading '#', marking the swatch
 * whose index is saved as color_pos in the default shared preferences. Tapping a swatch saves its
 * index, clears startmenu_color, and closes the hosting ColorsActivity with RESULT_OK, so the
 * adapter must be given that activity.
 */
package com.calroro.w10launcher.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.calroro.w10launcher.R;
import com.calroro.w10launcher.activity.ColorsActivity;

public class CustomColorAdapter extends BaseAdapter{

    private Context mcontext;
    private String[] colors;


    public CustomColorAdapter(Activity mcontext, String[] colors) {
        this.mcontext = mcontext;
        this.colors = colors;

    }

    @Override
    public int getCount() {

        return colors.length;
    }

    @Override
    public Object getItem(int position) {
        return colors[position];
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final ViewHolder holder;

        // Rows are inflated once and their children cached in a tagged ViewHolder, which recycled
        // rows reuse.
        if(convertView==null){

            LayoutInflater inflater=(LayoutInflater)mcontext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView= inflater.inflate(R.layout.color_list_items, parent, false);
            holder=new ViewHolder();
            holder.iv_color=convertView.findViewById(R.id.iv_color);
            holder.iv_selected_color=convertView.findViewById(R.id.iv_selected_color);
            convertView.setTag(holder);



        }
        else
        {
            holder=(ViewHolder)convertView.getTag();
        }

        final SharedPreferences prefs= PreferenceManager.getDefaultSharedPreferences(mcontext);
        final SharedPreferences.Editor editor=prefs.edit();

        // Each entry is prefixed with '#', e.g. "FF5722" becomes "#FF5722"; an entry that
        // parseColor rejects makes it throw IllegalArgumentException.
        holder.iv_color.setBackgroundColor(Color.parseColor("#" + colors[position]));
        // -1 means no color was ever chosen, so no check mark shows; the mark is set or hidden on
        // every bind because rows are recycled.
        int pos=prefs.getInt("color_pos", -1);

        if(pos!=-1)
        {

            if(pos==position){
                holder.iv_selected_color.setVisibility(View.VISIBLE);
            }else{
                holder.iv_selected_color.setVisibility(View.GONE);
            }

        }else{
            holder.iv_selected_color.setVisibility(View.GONE);
        }





        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The index and an empty startmenu_color are written in one edit; apply updates
                // memory at once and writes to disk in the background.
                editor.putInt("color_pos", position);
                editor.putString("startmenu_color", "");
                editor.apply();

                ((ColorsActivity)mcontext).setResult(Activity.RESULT_OK);
                ((ColorsActivity)mcontext).finish();




            }
        });


        return convertView;
    }

    private static class ViewHolder{

        ImageView iv_color;
        ImageView iv_selected_color;
    }
}
