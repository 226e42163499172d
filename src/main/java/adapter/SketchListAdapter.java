/*
 * Shows a list of SketchItem asset images in row_sketch cells. Glide loads each picture, and taps
 * reach the abstract onItemClick with the cell's current adapter position.
 */
package adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.easydraw.drawtrace.sketchline.R;

import java.util.ArrayList;

import common.SketchItem;

/**
 * The sketches of one category, each shown from its asset file. A tap goes to onItemClick.
 */
public abstract class SketchListAdapter extends RecyclerView.Adapter<SketchListAdapter.Holder> {
    private final Context context;
    private final ArrayList<SketchItem> items;

    public SketchListAdapter(Context context, ArrayList<SketchItem> items) {
        this.context = context;
        this.items = items;
    }

    public abstract void onItemClick(int position, View v);

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.row_sketch, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        Glide.with(context).load(Uri.parse("file:///android_asset/" + items.get(position).path)).into(holder.image);
        holder.itemView.setOnClickListener(v -> onItemClick(holder.getAdapterPosition(), v));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class Holder extends RecyclerView.ViewHolder {
        final ImageView image;

        Holder(View view) {
            super(view);
            // Uses the row_icon id, so row_sketch must carry a view with that id.
            image = view.findViewById(R.id.row_icon);
        }
    }
}
