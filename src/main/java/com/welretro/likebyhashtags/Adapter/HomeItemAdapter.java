/*
 * Renders home-screen service cards from a JSONArray of objects with "title", "desc", "icon" and
 * "color" keys. Glide loads the icon URL, and the colour tints two backgrounds. Tapping a card
 * hands its whole JSON object to the CardPressInterface given at construction.
 */
package com.welretro.likebyhashtags.Adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.welretro.likebyhashtags.Helper.CardPressInterface;
import com.welretro.likebyhashtags.R;
import com.bumptech.glide.Glide;

import org.json.JSONArray;
import org.json.JSONException;

public class HomeItemAdapter extends RecyclerView.Adapter<HomeItemAdapter.ViewHolder> {
    JSONArray list;
    Context context;
    /**
     * Supplied by the caller and called only from card clicks; the adapter does not check it for
     * null.
     */
    CardPressInterface cardPressInterface;
    class ViewHolder extends RecyclerView.ViewHolder {
        TextView service_title,service_subtitle;
        ImageView service_img,service_ic_img;
        LinearLayoutCompat service_img_ll,service_item_ll;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            service_title = itemView.findViewById(R.id.service_title);
            service_subtitle = itemView.findViewById(R.id.service_subtitle);
            service_img = itemView.findViewById(R.id.service_img);
            service_img_ll = itemView.findViewById(R.id.service_img_ll);
            service_ic_img = itemView.findViewById(R.id.service_ic_img);
            service_item_ll = itemView.findViewById(R.id.service_item_ll);
        }
    }

    public HomeItemAdapter(JSONArray list, Context context, CardPressInterface cardPressInterface){
        this.list = list;
        this.context = context;
        this.cardPressInterface = cardPressInterface;
    }
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_service_item, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Steps run in order and any exception skips the rest, so a row with a bad field gets no
        // click listener; the catch clears one left from the row's earlier item.
        try{
            holder.service_title.setText(list.getJSONObject(position).getString("title"));
            holder.service_subtitle.setText(list.getJSONObject(position).getString("desc"));
            // Glide is tied to the context passed in, so its requests follow that context's
            // lifecycle.
            Glide.with(context).load(list.getJSONObject(position).getString("icon")).into(holder.service_img);
            // "color" is stored without the hash, so "FF5722" becomes "#FF5722". Color.parseColor
            // throws IllegalArgumentException on text it cannot read, and that exception lands in
            // the catch below.
            holder.service_img_ll.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#"+list.getJSONObject(position).getString("color"))));
            // The same colour tints the icon's background, so the two pieces match.
            holder.service_ic_img.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#"+list.getJSONObject(position).getString("color"))));
            holder.service_item_ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // At click time the object is fetched again, by the position captured when
                        // the row was bound.
                        cardPressInterface.oncradPress(list.getJSONObject(position));
                    } catch (JSONException e) {
                        // A lookup that fails at click time is rethrown as an unchecked exception,
                        // not ignored.
                        throw new RuntimeException(e);
                    }
                }
            });
        }catch(Exception e){
            holder.service_item_ll.setOnClickListener(null);
        }
    }

    @Override
    public int getItemCount() {
        return list.length();
    }
}
