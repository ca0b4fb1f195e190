/*
 * Lists preset hashtag groups from a JSONArray of objects with "title", "hashtags" and "img". Each
 * card shows the title and an image. A tap passes the title and hashtag text to showTags on the
 * hosting AppGenHashActivity.
 */
package com.welretro.likebyhashtags.Adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.welretro.likebyhashtags.Activity.AppGenHashActivity;
import com.welretro.likebyhashtags.R;
import com.bumptech.glide.Glide;

import org.json.JSONArray;
import org.json.JSONException;

public class PreItemAdapter extends RecyclerView.Adapter<PreItemAdapter.ViewHolder>{
    /**
     * Must be an AppGenHashActivity, because the click handler casts it to that type to call
     * showTags.
     */
    Activity context;
    JSONArray hashArray;
    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView hash_img;
        TextView hash_txt;
        CardView hash_card;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            hash_img = itemView.findViewById(R.id.pre_hash_img);
            hash_txt = itemView.findViewById(R.id.pre_hash_txt);
            hash_card = itemView.findViewById(R.id.pre_hash_card);
        }
    }
    public PreItemAdapter(JSONArray hashArray, Activity context){
        this.hashArray = hashArray;
        this.context = context;
    }
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.pre_app_item, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        try {
            // Title and hashtags are read into locals that the click listener captures, so a tap
            // uses the values from this bind. A missing key throws before the listener is set, and
            // the silent catch leaves the row with its earlier content and listener.
            String hash_title = hashArray.getJSONObject(position).getString("title");
            String hashtags = hashArray.getJSONObject(position).getString("hashtags");
            holder.hash_txt.setText(hash_title);
            String img = hashArray.getJSONObject(position).getString("img");
            // An empty "img" leaves the image view untouched, so it shows whatever the recycled
            // view held before. A drawable id is set directly; any other text (a URL) goes to Glide.
            if(!img.equals("")){
                // optInt also parses numeric text, so an "img" holding a number or a digit string
                // gives that id, while a URL yields 0 and goes to Glide.
                int img_res = hashArray.getJSONObject(position).optInt("img");
                if(img_res != 0){
                    holder.hash_img.setImageResource(img_res);
                }else{
                    Glide.with(context).load(img).into(holder.hash_img);
                }
            }
            holder.hash_card.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((AppGenHashActivity)context).showTags(hash_title,hashtags);
                }
            });
        } catch (JSONException e) {
        }
    }

    @Override
    public int getItemCount() {
        return hashArray.length();
    }
}
