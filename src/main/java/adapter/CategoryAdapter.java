/*
 * Binds a list of CategoryItem cells into row_category views and turns each tap into one of three
 * abstract callbacks that a subclass supplies. The holder caches the icon and name views once per
 * inflated row; onBindViewHolder fills them and sets a click listener that picks the callback from
 * the cell's position at tap time.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.easydraw.drawtrace.sketchline.R;

import java.util.ArrayList;

import model.CategoryItem;

/**
 * The category grid. Its first two cells are Camera and Gallery: a tap on them goes to
 * onCameraClick and onFolderClick, a tap on any other cell to onItemClick.
 */
public abstract class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.Holder> {
    private final Context context;
    /**
     * This is the caller's list itself, not a copy; getItemCount and each bind read it directly.
     */
    private final ArrayList<CategoryItem> items;

    public CategoryAdapter(Context context, ArrayList<CategoryItem> items) {
        this.context = context;
        this.items = items;
    }

    public abstract void onItemClick(int pos, View view);

    public abstract void onCameraClick(int pos, View view);

    public abstract void onFolderClick(int pos, View view);

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.row_category, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        CategoryItem item = items.get(position);
        holder.icon.setImageResource(item.icon);
        holder.name.setText(item.name);
        holder.itemView.setOnClickListener(v -> {
            // The position is read at tap time rather than captured from the bind, so a cell that
            // has moved since binding still routes by where it is now. For example, a tap on the
            // cell at 2 calls onItemClick(2, v).
            int pos = holder.getAdapterPosition();
            if (pos == 0) {
                onCameraClick(pos, v);
            } else if (pos == 1) {
                onFolderClick(pos, v);
            } else {
                onItemClick(pos, v);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class Holder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView name;

        Holder(View view) {
            super(view);
            icon = view.findViewById(R.id.row_icon);
            name = view.findViewById(R.id.row_name);
        }
    }
}
