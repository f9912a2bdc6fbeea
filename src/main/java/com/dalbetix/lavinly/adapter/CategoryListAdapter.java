/*
 * Shows a list of strings as one tappable text row each, and reports each tap to an IntCallback as
 * that row's position. The list passed to the constructor is kept by reference, not copied, so the
 * caller owns it.
 */
package com.dalbetix.lavinly.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dalbetix.lavinly.R;
import com.dalbetix.lavinly.utils.IntCallback;

import java.util.ArrayList;
import java.util.List;

public class CategoryListAdapter extends RecyclerView.Adapter<CategoryListAdapter.MyViewHolder> {

    private List<String> strings = new ArrayList<>();
    private Context context;
    private IntCallback intCallback;


    public CategoryListAdapter(Context context, List<String> strings, IntCallback intCallback) {
        this.context = context;
        // Replaces the empty default list with the caller's own list, so later changes to it show
        // up once the adapter is notified.
        this.strings = strings;
        this.intCallback = intCallback;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_category_list, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        holder.tvCategoryListItem.setText(strings.get(position));

        holder.tvCategoryListItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the position captured when this row was bound. The callback is called
                // without a null check, so a null IntCallback fails here on tap.
                intCallback.callback(position);
            }
        });

    }

    @Override
    public int getItemCount() {
        return strings.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        public TextView tvCategoryListItem;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);

            this.tvCategoryListItem = itemView.findViewById(R.id.tvCategoryListItem);
        }
    }
}
