/*
 * Binds main consultant categories into the platform's single-line spinner dropdown row, and lets
 * one optional listener learn which category was tapped. The list is held by reference. The
 * listener set through setItemListener may be null or set after binding, because the click handler
 * reads the field only when a tap happens.
 */
package com.dalbetix.lavinly.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dalbetix.lavinly.dtos.ConsultantCategoryMain;

import java.util.List;

public class CategoryMainAdapter extends RecyclerView.Adapter<CategoryMainAdapter.MyViewHolder> {

    private Context context;
    private List<ConsultantCategoryMain> consultantCategoryMainList;
    private ItemSelectedListener itemSelectedListener;

    public CategoryMainAdapter(Context context, List<ConsultantCategoryMain> consultantCategoryMainList) {
        this.context = context;
        this.consultantCategoryMainList = consultantCategoryMainList;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Uses the platform layout, whose single TextView has the id android.R.id.text1 that
        // MyViewHolder looks up.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(android.R.layout.simple_spinner_dropdown_item, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, int position) {
        // The final item reference is captured by the click handler, so a tap reports the object
        // bound to this row rather than a position.
        final ConsultantCategoryMain consultantCategoryMain = consultantCategoryMainList.get(position);

        holder.textView.setText(consultantCategoryMain.getMainCategoryTitle());
        holder.textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps made before any listener is set are ignored.
                if (itemSelectedListener != null)
                    itemSelectedListener.selectedItem(view, consultantCategoryMain);
            }
        });

    }

    @Override
    public int getItemCount() {
        return consultantCategoryMainList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView textView;

        public MyViewHolder(@NonNull View view) {
            super(view);

            textView = view.findViewById(android.R.id.text1);
        }
    }

    public interface ItemSelectedListener {
        void selectedItem(View view, ConsultantCategoryMain consultantCategoryMain);
    }

    /**
     * Only one listener is kept: a later call replaces the previous one, and null turns reporting
     * off.
     */
    public void setItemListener(ItemSelectedListener itemSelectedListener){
        this.itemSelectedListener = itemSelectedListener;
    }
}
