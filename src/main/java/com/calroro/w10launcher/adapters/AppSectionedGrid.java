/*
 * Builds one titled section of a sectioned tile grid from a list of StartMenuApp entries, binding
 * a header with the title and one tile per entry. onBindItemViewHolder picks a tile's look from
 * the entry's sectionName and, inside the lifeAtGlance section, from its name: a calendar card, a
 * weather card, a random camera photo, a remote image for the two ad sections, or an installed app
 * or activity icon on a colored square. Most clicks and the long presses are passed to the hosting
 * MainActivity, so the Activity given must be a MainActivity whenever those paths run. The
 * temperature unit comes from the default shared preferences.
 */
package com.calroro.w10launcher.adapters;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.calroro.w10launcher.R;
import com.calroro.w10launcher.activity.MainActivity;
import com.calroro.w10launcher.dialogs.InstallAppDialog;
import com.calroro.w10launcher.model.StartMenuApp;
import com.calroro.w10launcher.model.WeatherInfo;
import com.calroro.w10launcher.util.SharedData;
import com.calroro.w10launcher.util.Util;
import com.squareup.picasso.Picasso;

import io.github.luizgrp.sectionedrecyclerviewadapter.SectionParameters;
import io.github.luizgrp.sectionedrecyclerviewadapter.StatelessSection;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Random;

public class AppSectionedGrid extends StatelessSection {

    private String title;
    /**
     * Entries in display order; the list size is the tile count, and each tile reads its entry by
     * its position within this section.
     */
    private ArrayList<StartMenuApp> list;
    private Activity context;
    /**
     * Default preferences, read on every weather bind for the isFahrenheitUnit flag.
     */
    private SharedPreferences sharedPreferences;

    public AppSectionedGrid(Activity context, String title, ArrayList<StartMenuApp> list) {
        // Items inflate the shared tile layout and the header inflates its own layout; both view
        // holders below look up their child views in these layouts.
        super(new SectionParameters.Builder(R.layout.sectioned_recyclerview_item)
                .headerResourceId(R.layout.sectioned_recyclerview_header)
                .build());

        this.context = context;
        this.title = title;
        this.list = list;
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(
                context.getApplicationContext());
    }

    @Override
    public int getContentItemsTotal() {
        return list.size();
    }

    @Override
    public RecyclerView.ViewHolder getItemViewHolder(View view) {
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final ItemViewHolder itemHolder = (ItemViewHolder) holder;
        final String name = list.get(position).name;
        final int image = list.get(position).image;
        String pkg = list.get(position).pkg;

        // Section names are matched as exact strings; lifeAtGlance tiles are then split by name
        // into calendar, weather, photos and plain app tiles.
        if (list.get(position).sectionName.equals("lifeAtGlance")) {

            if (name.equals("calendar")) {
                itemHolder.imgItem.setVisibility(View.GONE);
                itemHolder.rl_weather.setVisibility(View.GONE);
                itemHolder.ll_calendar.setVisibility(View.VISIBLE);
                // The day of the month is formatted as two digits and the day as its full weekday
                // name, both in the default locale at bind time, e.g. "05" and "Monday"; the card
                // only changes when the tile is rebound.
                SimpleDateFormat date_format = new SimpleDateFormat("dd");
                itemHolder.tv_date.setText(date_format.format(new Date()));
                SimpleDateFormat day_format = new SimpleDateFormat("EEEE");
                itemHolder.tv_day.setText(day_format.format(new Date()));
            } else if (name.equals("weather")) {
                itemHolder.imgItem.setVisibility(View.GONE);
                itemHolder.rl_weather.setVisibility(View.VISIBLE);
                itemHolder.ll_calendar.setVisibility(View.GONE);

                // The weather card is filled only when stored info exists; with null, its texts
                // and images keep whatever the holder showed last.
                WeatherInfo info = Util.RetriveWeatherInfo(context);

                if (info != null) {
                    // Celsius is used when the isFahrenheitUnit flag was never saved, since the
                    // default is false.
                    if (!sharedPreferences.getBoolean("isFahrenheitUnit", false)) {
                        if (info.getTemprature() != null) {
                            try {
                                // The stored temperature is a kelvin string; subtracting 273 and
                                // casting to int truncates toward zero, e.g. "300.5" gives 27.5
                                // and shows "27°C". A non-numeric string throws, is logged, and
                                // leaves the previous text in place.
                                itemHolder.tv_temp.setText(String.valueOf((int) (Float.parseFloat(info.getTemprature()) - 273f)) + "°C");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    } else {
                        if (info.getTemprature() != null) {

                            try {
                                // Converts the same kelvin value to Fahrenheit and rounds up, e.g.
                                // "300.5": 27.5 × 1.8 + 32 = 81.5, ceil gives 82, shown as "82°F".
                                itemHolder.tv_temp.setText(String.valueOf((int) (Math.ceil(((Float.parseFloat(info.getTemprature()) - 273f) * 1.8f) + 32.0f)) + "°F"));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }

                    }

                    itemHolder.tv_weather_loc.setText(info.getLocation());
                    itemHolder.tv_weather_cond.setText(info.getWeatherConditiongString());
                    String iconCode = info.getWeatherIcon();

                    // Group weather icon codes that share the same look
                    switch (iconCode) {
                        // Day and night variants either merge into one code ("03d" and "03n" both
                        // become "03") or get separate codes ("01d" becomes "01", "01n" becomes
                        // "14"), and separate codes select different drawables in the next switch.
                        case "01d":
                            iconCode = "01";
                            break;
                        case "01n":
                            iconCode = "14";
                            break;
                        case "02d":
                            iconCode = "02";
                            break;
                        case "02n":
                            iconCode = "15";
                            break;
                        case "03d":
                            iconCode = "03";
                            break;
                        case "03n":
                            iconCode = "03";
                            break;
                        case "04d":
                            iconCode = "04";
                            break;
                        case "04n":
                            iconCode = "04";
                            break;
                        case "10d":
                            iconCode = "10";
                            break;
                        case "10n":
                            iconCode = "16";
                            break;
                        case "09d":
                            iconCode = "06";
                            break;
                        case "09n":
                            iconCode = "06";
                            break;
                        case "11d":
                            iconCode = "11";
                            break;
                        case "11n":
                            iconCode = "11";
                            break;
                        case "13d":
                            iconCode = "13";
                            break;
                        case "13n":
                            iconCode = "13";
                            break;
                        case "50d":
                            iconCode = "12";
                            break;
                        case "50n":
                            iconCode = "12";
                            break;
                        // Any code not listed becomes an empty string, which matches no case in
                        // the next switch, so the icon and background stay as they were.
                        default:
                            iconCode = "";
                            break;
                    }


                    // Each grouped code sets both the small condition icon and the card
                    // background; e.g. "09n" became "06" above and picks the showers icon over the
                    // cloudy background.
                    switch (iconCode) {
                        case "01":
                            itemHolder.iv_weather_cond.setImageResource(R.drawable.weather_icon_sunny);
                            itemHolder.rl_weather.setBackgroundResource(R.drawable.sunny);

                            break;
                        case "15":
                            itemHolder.iv_weather_cond.setImageResource(R.drawable.weather_icon_mostly_cloudy_night);
                            itemHolder.rl_weather.setBackgroundResource(R.drawable.night);
                            break;
                        case "04":
                            itemHolder.iv_weather_cond.setImageResource(R.drawable.weather_icon_smoky);
                            itemHolder.rl_weather.setBackgroundResource(R.drawable.cloudy);
                            break;
                        case "02":
                            itemHolder.iv_weather_cond.setImageResource(R.drawable.weather_icon_partly_cloudy);
                            itemHolder.rl_weather.setBackgroundResource(R.drawable.cloudy);
                            break;
                        case "03":
                            itemHolder.iv_weather_cond.setImageResource(R.drawable.weather_icon_cloudy);
                            itemHolder.rl_weather.setBackgroundResource(R.drawable.cloudy);

                            break;
                        case "16":
                            itemHolder.iv_weather_cond.setImageResource(R.drawable.weather_icon_drizzle);
                            itemHolder.rl_weather.setBackgroundResource(R.drawable.cloudy);
                            break;
                        case "06":
                            itemHolder.iv_weather_cond.setImageResource(R.drawable.weather_icon_showers);
                            itemHolder.rl_weather.setBackgroundResource(R.drawable.cloudy);
                            break;
                        case "10":
                            itemHolder.iv_weather_cond.setImageResource(R.drawable.weather_icon_scattered_thunderstorms);
                            itemHolder.rl_weather.setBackgroundResource(R.drawable.t_storm);
                            break;
                        case "11":
                            itemHolder.iv_weather_cond.setImageResource(R.drawable.weather_icon_thunderstorms);
                            itemHolder.rl_weather.setBackgroundResource(R.drawable.t_storm);
                            break;
                        case "13":
                            itemHolder.iv_weather_cond.setImageResource(R.drawable.weather_icon_heavy_snow);
                            itemHolder.rl_weather.setBackgroundResource(R.drawable.snow);
                            break;
                        case "12":

                            itemHolder.iv_weather_cond.setImageResource(R.drawable.weather_icon_windy);
                            // Code "12" alone also checks the condition text: exactly "Smoke" gets
                            // the cloudy background, and any other text gets the sunny one.
                            if (info.getWeatherConditiongString().equals("Smoke")) {
                                itemHolder.rl_weather.setBackgroundResource(R.drawable.cloudy);
                            } else {
                                itemHolder.rl_weather.setBackgroundResource(R.drawable.sunny);
                            }

                            break;
                        case "14":
                            itemHolder.iv_weather_cond.setImageResource(R.drawable.weather_icon_partly_cloudy_night);
                            itemHolder.rl_weather.setBackgroundResource(R.drawable.night);
                            break;

                    }
                }

            } else if (name.equals("photos")) {
                itemHolder.imgItem.setVisibility(View.VISIBLE);
                itemHolder.rl_weather.setVisibility(View.GONE);
                itemHolder.ll_calendar.setVisibility(View.GONE);
                // Only this package gets the camera photo treatment; a photos tile for any other
                // package takes the normal icon path below.
                if (pkg.equals("com.google.android.apps.photos")) {


                    // A random photo is shown whenever the shared camera list is non-empty;
                    // nextInt(size) picks an index from 0 to size-1, e.g. a list of 3 yields 0, 1
                    // or 2, so each rebind may show a different photo.
                    if (SharedData.getInstance().getCameraImagesList() != null && SharedData.getInstance().getCameraImagesList().size() > 0) {

                        // Padding is cleared and center crop is used so the photo fills the whole
                        // tile.
                        itemHolder.imgItem.setPadding(0, 0, 0, 0);

                        Random random = new Random();
                        int i = random.nextInt(SharedData.getInstance().getCameraImagesList().size());
                        itemHolder.imgItem.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        // The slide-in animation is attached to the view so the new photo enters
                        // from the left.
                        itemHolder.imgItem.setAnimation(
                                AnimationUtils.loadAnimation(context,
                                        android.R.anim.slide_in_left));

                        Glide.with(context).load(SharedData.getInstance().getCameraImagesList().get(i)).into(itemHolder.imgItem);


                    } else {
                        // With no photos, the tile shows the entry's bundled icon inset by 15 dp
                        // on the entry's color.
                        itemHolder.imgItem.setPadding((int) Util.convertDpToPixel(15, context), (int) Util.convertDpToPixel(15, context), (int) Util.convertDpToPixel(15, context), (int) Util.convertDpToPixel(15, context));
                        itemHolder.imgItem.setBackgroundColor(Color.parseColor(list.get(position).color));
                        itemHolder.imgItem.setImageResource(image);
                    }

                } else {

                    // An image of -1 marks an entry with no bundled resource, so its icon comes
                    // from the installed package instead.
                    if (image == -1) {
                        try {
                            // Icon lookup order: with no infoName, the package's application icon;
                            // otherwise the named activity's icon, falling back to the application
                            // icon when Util.getActivityInfo returns null. The two branches below
                            // use the same order.
                            if (list.get(position).infoName == null || list.get(position).infoName.isEmpty()) {
                                itemHolder.imgItem.setImageDrawable(Util.drawableToBitmap(context, context.getPackageManager().getApplicationIcon(list.get(position).pkg), true));
                            } else {
                                ActivityInfo activ = Util.getActivityInfo(context, list.get(position).pkg, list.get(position).infoName);
                                if (activ != null) {
                                    itemHolder.imgItem.setImageDrawable(Util.drawableToBitmap(context, activ.loadIcon(context.getPackageManager()), true));
                                } else {
                                    itemHolder.imgItem.setImageDrawable(Util.drawableToBitmap(context, context.getPackageManager().getApplicationIcon(list.get(position).pkg), true));
                                }

                            }
                        } catch (PackageManager.NameNotFoundException e) {
                            // No icon for a removed package, rather than the recycled tile's.
                            itemHolder.imgItem.setImageDrawable(null);
                            e.printStackTrace();
                        }
                    } else {
                        itemHolder.imgItem.setImageResource(image);
                    }
                    // The entry's color string must be one that Color.parseColor accepts, or
                    // binding throws.
                    itemHolder.imgItem.setBackgroundColor(Color.parseColor(list.get(position).color));

                }
            } else {
                // Any other lifeAtGlance tile is a plain app tile: image only, inset by 15 dp,
                // with the same icon lookup as above.
                itemHolder.imgItem.setVisibility(View.VISIBLE);
                itemHolder.rl_weather.setVisibility(View.GONE);
                itemHolder.ll_calendar.setVisibility(View.GONE);
                itemHolder.imgItem.setPadding((int) Util.convertDpToPixel(15, context), (int) Util.convertDpToPixel(15, context), (int) Util.convertDpToPixel(15, context), (int) Util.convertDpToPixel(15, context));

                if (image == -1) {
                    try {
                        if (list.get(position).infoName == null || list.get(position).infoName.isEmpty()) {
                            itemHolder.imgItem.setImageDrawable(Util.drawableToBitmap(context, context.getPackageManager().getApplicationIcon(list.get(position).pkg), true));
                        } else {
                            ActivityInfo activ = Util.getActivityInfo(context, list.get(position).pkg, list.get(position).infoName);
                            if (activ != null) {
                                itemHolder.imgItem.setImageDrawable(Util.drawableToBitmap(context, activ.loadIcon(context.getPackageManager()), true));
                            } else {
                                itemHolder.imgItem.setImageDrawable(Util.drawableToBitmap(context, context.getPackageManager().getApplicationIcon(list.get(position).pkg), true));
                            }

                        }
                    } catch (PackageManager.NameNotFoundException e) {
                        itemHolder.imgItem.setImageDrawable(null);
                        e.printStackTrace();
                    }
                } else {
                    itemHolder.imgItem.setImageResource(image);
                }
                itemHolder.imgItem.setBackgroundColor(Color.parseColor(list.get(position).color));

            }
        } else if (list.get(position).sectionName.equals("Games_ads")) {
            // Ad images fill the tile edge to edge on a transparent background.
            itemHolder.imgItem.setPadding(0, 0, 0, 0);
            // The entry's imageUrl replaces the placeholder token in a fixed URL template, e.g. an
            // imageUrl of "abc" gives a path ending in "abc.png"; the loading drawable shows until
            // the download ends.
            Picasso.with(context)
                    .load("http://images.example/api/AppNewGames/images/append_image_name_here.png".replace("append_image_name_here", list.get(position).imageUrl))
                    .placeholder(R.drawable.loading)
                    .into(itemHolder.imgItem);
            itemHolder.imgItem.setBackgroundColor(Color.TRANSPARENT);
        } else if (list.get(position).sectionName.equals("Apps_ads")) {
            itemHolder.imgItem.setPadding(0, 0, 0, 0);
            Picasso.with(context)
                    .load("http://images.example/api/AppNewApps/images/append_image_name_here.png".replace("append_image_name_here", list.get(position).imageUrl))
                    .placeholder(R.drawable.loading)
                    .into(itemHolder.imgItem);
            itemHolder.imgItem.setBackgroundColor(Color.TRANSPARENT);
        } else if (list.get(position).sectionName.equals(context.getString(R.string.apps)) || list.get(position).sectionName.equals(context.getString(R.string.play_and_explore))) {

            itemHolder.imgItem.setPadding((int) Util.convertDpToPixel(15, context), (int) Util.convertDpToPixel(15, context), (int) Util.convertDpToPixel(15, context), (int) Util.convertDpToPixel(15, context));
            try {
                if (list.get(position).infoName == null || list.get(position).infoName.isEmpty()) {
                    itemHolder.imgItem.setImageDrawable(Util.drawableToBitmap(context, context.getPackageManager().getApplicationIcon(list.get(position).pkg), true));
                } else {
                    ActivityInfo activ = Util.getActivityInfo(context, list.get(position).pkg, list.get(position).infoName);
                    if (activ != null) {
                        itemHolder.imgItem.setImageDrawable(Util.drawableToBitmap(context, activ.loadIcon(context.getPackageManager()), true));
                    } else {
                        itemHolder.imgItem.setImageDrawable(Util.drawableToBitmap(context, context.getPackageManager().getApplicationIcon(list.get(position).pkg), true));
                    }

                }
            } catch (PackageManager.NameNotFoundException e) {
                itemHolder.imgItem.setImageDrawable(null);
                e.printStackTrace();
            }

            itemHolder.imgItem.setBackgroundColor(Color.parseColor(list.get(position).color));


        }


        // The listener captures this bind's name, image and position and is replaced on every
        // rebind, so a recycled holder acts on its current entry.
        itemHolder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (name.equals("calendar")) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        // Opens the calendar's time view through its content URI; any exception,
                        // such as no activity handling the intent, shows a toast instead.
                        intent.setData(Uri.parse("content://com.android.calendar/time"));
                        context.startActivity(intent);
                    } catch (Exception e) {
                        Toast.makeText(context, "Calendar app not found", Toast.LENGTH_LONG).show();
                    }


                } else if (name.equals("camera") && image != -1) {
                    ((MainActivity) context).lifeAtGlanceAppClickListener("camera", "", "", image);
                } else if (name.equals("weather")) {


                    try {


                        // If the weather package is missing, getLaunchIntentForPackage returns
                        // null and wrapping it in new Intent throws, which moves on to a web
                        // search for "weather"; only when that also fails does an install dialog
                        // for the package appear.
                        Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage("com.forcast.weatherapplication");
                        context.startActivity(new Intent(launchIntent));

                    } catch (Exception e) {
                        try {
                            Intent in = new Intent(Intent.ACTION_WEB_SEARCH);
                            in.putExtra(SearchManager.QUERY, "weather");
                            context.startActivity(in);
                        } catch (Exception ex) {
                            InstallAppDialog dialog = new InstallAppDialog(context, "com.forcast.weatherapplication", R.drawable.transparent, "");
                            dialog.showDialog();
                        }

                    }

                } else {
                    ((MainActivity) context).lifeAtGlanceAppClickListener(list.get(position).pkg, list.get(position).name, list.get(position).infoName, image);
                }

            }
        });
        itemHolder.rootView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                // Only lifeAtGlance tiles after the first two positions can be changed; at
                // positions 0 and 1 the later checks don't match lifeAtGlance either, so those
                // tiles return false.
                if (list.get(position).sectionName.equals("lifeAtGlance") && position != 0 && position != 1) {
                    ((MainActivity) context).changeAppPopup(v, name, pkg, list.get(position).infoName, false, image);
                } else if (list.get(position).sectionName.equals(context.getString(R.string.apps))) {

                    ((MainActivity) context).appsAndPlaySectionPopup(v, list.get(position), position, context.getString(R.string.apps));

                } else if (list.get(position).sectionName.equals(context.getString(R.string.play_and_explore))) {

                    ((MainActivity) context).appsAndPlaySectionPopup(v, list.get(position), position, context.getString(R.string.play_and_explore));

                } else {
                    // Returning false leaves the press unconsumed, so tiles with no popup still
                    // handle it normally.
                    return false;
                }
                // A popup consumes the long press, so lifting the finger afterwards does not also
                // run the click listener.
                return true;
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder getHeaderViewHolder(View view) {
        return new HeaderViewHolder(view);
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder) {
        HeaderViewHolder headerHolder = (HeaderViewHolder) holder;
        // The header only shows the title given to the constructor.
        headerHolder.tvTitle.setText(title);
    }

    private class HeaderViewHolder extends RecyclerView.ViewHolder {

        private TextView tvTitle;

        HeaderViewHolder(View view) {
            super(view);

            tvTitle = view.findViewById(R.id.tvTitle);
        }
    }

    /**
     * Holds every view a tile may show; the bind switches between the image, the calendar card and
     * the weather card by visibility.
     */
    private class ItemViewHolder extends RecyclerView.ViewHolder {
        private View rootView;
        private ImageView imgItem;

        private LinearLayout ll_calendar;
        private TextView tv_day;
        private TextView tv_date;
        private RelativeLayout rl_weather;
        TextView tv_weather_cond, tv_temp, tv_weather_loc;
        ImageView iv_weather_cond;

        ItemViewHolder(View view) {
            super(view);

            rootView = view;
            imgItem = view.findViewById(R.id.imgItem);

            tv_day = view.findViewById(R.id.tv_day);
            tv_date = view.findViewById(R.id.tv_date);
            ll_calendar = view.findViewById(R.id.ll_calendar);
            rl_weather = view.findViewById(R.id.rl_weather);
            tv_weather_cond = view.findViewById(R.id.tv_weather_cond);
            tv_temp = view.findViewById(R.id.tv_temp);
            tv_weather_loc = view.findViewById(R.id.tv_weather_loc);
            iv_weather_cond = view.findViewById(R.id.iv_weather_cond);
        }
    }
}
