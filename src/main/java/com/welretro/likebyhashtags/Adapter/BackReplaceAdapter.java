/*
 * Binds a JSONArray of style entries to rows that each show a drawable and hold a prompt string.
 * Each element supplies an int "img" drawable id and a string "prompt". Tapping a row's style
 * button passes that prompt to setData on the instance returned by BackReplace.getActInstance().
 */
package com.welretro.likebyhashtags.Adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.welretro.likebyhashtags.Activity.BackReplace;
import com.welretro.likebyhashtags.Helper.EndOfRec;
import com.welretro.likebyhashtags.R;

import org.json.JSONArray;
import org.json.JSONException;

public class BackReplaceAdapter extends RecyclerView.Adapter<BackReplaceAdapter.ViewHolder>{
    Activity context;
    EndOfRec endReachRec;
    JSONArray pstArray;
    String getLowResImg;
    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView aiart;
        LinearLayout styleButton;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            aiart = itemView.findViewById(R.id.aiart);
            styleButton = itemView.findViewById(R.id.btnStyle);
        }
    }
    public BackReplaceAdapter(JSONArray pstArray, Activity context){
        this.pstArray = pstArray;
        this.context = context;
    }
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.back_item, parent, false);
        return new ViewHolder(itemView);
    }
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        if(holder instanceof ViewHolder){
            try {
                holder.aiart.setImageResource(pstArray.getJSONObject(position).getInt("img"));
                // The prompt is kept as a tag on the button, so the listener reads the text of the
                // element this recycled row currently shows.
                holder.styleButton.setTag(R.id.prompt,pstArray.getJSONObject(position).getString("prompt"));
            } catch (JSONException e) {
                // Rethrown unchecked, so an element with a missing or mistyped "img" or "prompt"
                // ends the bind with an exception and does not leave a half-filled row.
                throw new RuntimeException(e);
            }
            holder.styleButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The activity instance is looked up when the button is clicked, not when the
                    // row is bound.
                    BackReplace.getActInstance().setData(v.getTag(R.id.prompt).toString());
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return pstArray.length();
    }
}
