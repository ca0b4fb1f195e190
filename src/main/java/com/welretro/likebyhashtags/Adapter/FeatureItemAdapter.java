/*
 * Lists feature strings from a JSONArray in array order, one TextView row per element.
 */
package com.welretro.likebyhashtags.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.welretro.likebyhashtags.R;

import org.json.JSONArray;

public class FeatureItemAdapter extends RecyclerView.Adapter<FeatureItemAdapter.ViewHolder> {
    /**
     * Each element is read with getString, so numbers and other values are shown as their string
     * form.
     */
    JSONArray list;
    Context context;
    class ViewHolder extends RecyclerView.ViewHolder {
        TextView feature_text;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            feature_text = itemView.findViewById(R.id.feature_text);
        }
    }

    public FeatureItemAdapter(JSONArray lists, Context context){
        this.list = lists;
        this.context = context;
    }
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.pro_feature_item, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        try{
           // If the read fails, the exception is swallowed and the recycled TextView keeps
           // whatever text it showed before.
           holder.feature_text.setText(list.getString(position));
        }catch(Exception e){

        }
    }

    @Override
    public int getItemCount() {
        return list.length();
    }
}
