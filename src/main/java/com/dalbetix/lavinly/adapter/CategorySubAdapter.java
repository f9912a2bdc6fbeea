/*
 * Lists consultant sub-categories, one title per row in the platform's spinner dropdown item, and
 * hands the tapped sub-category object to a listener. Rows are read straight from the list given
 * to the constructor, which the adapter does not copy, so the caller must notify the adapter after
 * changing that list.
 */
package com.dalbetix.lavinly.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dalbetix.lavinly.dtos.ConsultantCategorySub;

import java.util.List;

public class CategorySubAdapter extends RecyclerView.Adapter<CategorySubAdapter.MyViewHolder> {

    private Context context;
    private List<ConsultantCategorySub> consultantCategorySubList;
    private ItemSelectedListener itemSelectedListener;

    public CategorySubAdapter(Context context, List<ConsultantCategorySub> consultantCategorySubList) {
        this.context = context;
        this.consultantCategorySubList = consultantCategorySubList;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // MyViewHolder finds the platform row's TextView by android.R.id.text1, so a different
        // layout would need that id.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(android.R.layout.simple_spinner_dropdown_item, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, int position) {
        // Captured as final so the click handler reports this bound object instead of reading the
        // list again at tap time.
        final ConsultantCategorySub consultantCategorySub = consultantCategorySubList.get(position);

        holder.textView.setText(consultantCategorySub.getSubCategoryTitle());
        holder.textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With a null listener, taps do nothing.
                if (itemSelectedListener != null)
                    itemSelectedListener.selectedItem(view, consultantCategorySub);
            }
        });

    }

    @Override
    public int getItemCount() {
        return consultantCategorySubList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView textView;

        public MyViewHolder(@NonNull View view) {
            super(view);

            textView = view.findViewById(android.R.id.text1);
        }
    }

    public interface ItemSelectedListener {
        void selectedItem(View view, ConsultantCategorySub consultantCategorySub);
    }

    /**
     * A new listener replaces the old one and takes effect even for rows that are already bound.
     */
    public void setItemListener(ItemSelectedListener itemSelectedListener) {
        this.itemSelectedListener = itemSelectedListener;
    }
}
