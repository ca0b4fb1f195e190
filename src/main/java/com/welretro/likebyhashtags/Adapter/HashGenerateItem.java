/*
 * Binds each string in a JSONArray to a row whose copy icon puts that string on the system
 * clipboard and shows a "Copied" toast. The array is read twice per row. It is read once to set
 * the text at bind time and again inside the click handler, using the position captured when the
 * row was bound.
 */
package com.welretro.likebyhashtags.Adapter;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.welretro.likebyhashtags.R;

import io.github.rupinderjeet.kprogresshud.KProgressHUD;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Lists the hashtag strings. Each row has a button that copies its string to the
 * clipboard.
 */
public class HashGenerateItem extends RecyclerView.Adapter<HashGenerateItem.ViewHolder>{
    JSONArray hashtags;
    class ViewHolder extends RecyclerView.ViewHolder {
        TextView hash_cont;
        ImageView hash_cont_copy;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            hash_cont = itemView.findViewById(R.id.hash_cont);
            hash_cont_copy = itemView.findViewById(R.id.hash_cont_copy);
        }
    }
    Context context;
    /**
     * The context is used only to get the clipboard service and to show toasts, so an application
     * context is enough here.
     */
    public HashGenerateItem(JSONArray hashtags, Context applicationContext) {
        this.hashtags = hashtags;
        this.context = applicationContext;
    }
    KProgressHUD kProgressHUD;
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.hash_gen_item, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        try {
            Log.e("dataiTEM",hashtags.getString(position));
            holder.hash_cont.setText(hashtags.getString(position));
            // The listener is replaced on every bind, so a recycled row copies the string at its
            // current position, not an earlier one.
            holder.hash_cont_copy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        ClipboardManager clipboard = (ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
                        // The string is re-read from the array at click time, and "text" is only
                        // the clip's label. If that read throws a JSONException, its trace is
                        // printed and nothing is copied.
                        ClipData clip = ClipData.newPlainText("text", hashtags.getString(position));
                        clipboard.setPrimaryClip(clip);
                        Toast.makeText(context,"Copied", Toast.LENGTH_SHORT).show();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });

        } catch (Exception e) {
            // Any failure while binding prints a trace. If it happens before setText, the row
            // keeps its previous text and listener.
            e.printStackTrace();
        }
    }
    @Override
    public int getItemCount() {
        return hashtags.length();
    }
}
