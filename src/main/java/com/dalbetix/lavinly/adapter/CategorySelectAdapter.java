/*
 * Shows a flat list of category rows in which parent rows act as headers and child rows carry a
 * checkbox, and supports text search over them. Two lists hold the same CategorySelect objects:
 * categorySelectMainList is the full set, and categorySelectList is what is shown, which getFilter
 * swaps for a filtered list. Checking a child row updates that shared object, so its selection
 * survives filtering, and an optional CheckListener hears each change. refreshList replaces the
 * contents of both lists.
 */
package com.dalbetix.lavinly.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Filter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.card.MaterialCardView;
import com.dalbetix.lavinly.R;
import com.dalbetix.lavinly.dtos.CategorySelect;

import java.util.ArrayList;
import java.util.List;

public class CategorySelectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View types equal the value of getIsChild: 1 selects the parent layout, and any other value
     * falls to the child layout in onCreateViewHolder.
     */
    final static public int VIEW_PARENT = 1;
    final static public int VIEW_CHILD = 2;

    /**
     * These are the values the checkbox handler stores in each item's isSelected field.
     */
    final static public int SELECTED = 1;
    final static public int UN_SELECTED = 0;

    private Context context;
    /**
     * Both lists are the adapter's own ArrayLists, filled by copying references. Adding to or
     * removing from the caller's list does not affect them, while edits to the items themselves
     * do.
     */
    private List<CategorySelect> categorySelectList = new ArrayList<>();
    private List<CategorySelect> categorySelectMainList = new ArrayList<>();
    private CheckListener checkListener;

    public CategorySelectAdapter(Context context, List<CategorySelect> categorySelectList) {
        this.context = context;
        this.categorySelectList.addAll(categorySelectList);
        this.categorySelectMainList.addAll(this.categorySelectList);
    }

    @Override
    public int getItemViewType(int position) {
        return categorySelectList.get(position).getIsChild();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == VIEW_PARENT) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_category_parent_select, parent, false);
            return new MyParentViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_category_child_select, parent, false);
            return new MyChildViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final CategorySelect categorySelect = categorySelectList.get(position);

        // The same getIsChild test that chose the view type chooses the cast here, so each row
        // gets the holder type it was created with.
        if (categorySelect.getIsChild() == VIEW_PARENT) {
            ((MyParentViewHolder) holder).tvCategoryParentName.setText(categorySelect.getParentTitle());
        } else {
            ((MyChildViewHolder) holder).tvCategoryChildName.setText(categorySelect.getChildTitle());
            // Detach the listener of a recycled view so restoring the state does not touch the previous item
            ((MyChildViewHolder) holder).accbCategory.setOnCheckedChangeListener(null);
            if (categorySelect.getIsSelected() == SELECTED) {
                ((MyChildViewHolder) holder).accbCategory.setChecked(true);
            } else {
                ((MyChildViewHolder) holder).accbCategory.setChecked(false);
            }

            ((MyChildViewHolder) holder).accbCategory.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // The listener runs before the item's flag is updated, so inside it
                    // categorySelect.getIsSelected() still holds the state from before the tap.
                    if (checkListener != null) {
                        checkListener.checkListener(buttonView, categorySelect, isChecked);
                    }

                    if (isChecked) {
                        categorySelect.setIsSelected(SELECTED);
                    } else {
                        categorySelect.setIsSelected(UN_SELECTED);
                    }

                    // Writes the item back at the index from getPosition, which must be its index
                    // in the full list; an index outside that list throws
                    // IndexOutOfBoundsException. When getPosition matches, the object already held
                    // there is this same one, since both lists share references.
                    categorySelectMainList.set(categorySelect.getPosition(), categorySelect);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return categorySelectList.size();
    }

    public class MyParentViewHolder extends RecyclerView.ViewHolder {

        LinearLayout llCategoryParent;
        TextView tvCategoryParentName;

        public MyParentViewHolder(@NonNull View view) {
            super(view);

            llCategoryParent = view.findViewById(R.id.ll_category_parent);
            tvCategoryParentName = view.findViewById(R.id.tv_category_parent_name);
        }
    }

    public class MyChildViewHolder extends RecyclerView.ViewHolder {

        MaterialCardView mcvCategoryChild;
        TextView tvCategoryChildName;
        AppCompatCheckBox accbCategory;

        public MyChildViewHolder(@NonNull View view) {
            super(view);

            mcvCategoryChild = view.findViewById(R.id.mcv_category_child);
            tvCategoryChildName = view.findViewById(R.id.tv_category_child_name);
            accbCategory = view.findViewById(R.id.accb_category);
        }
    }

    public interface CheckListener {
        void checkListener(View view, CategorySelect categorySelect, boolean isCheck);
    }

    public void setCheckListener(CheckListener checkListener){
        this.checkListener = checkListener;
    }

    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {

                // Runs on a worker thread, so the shown list is only replaced in publishResults.
                List<CategorySelect> filteredList = new ArrayList<>();

                // A null or empty query restores every item of the full list.
                if (TextUtils.isEmpty(constraint)){
                    filteredList.addAll(categorySelectMainList);
                }else {
                    for (CategorySelect categorySelect : categorySelectMainList){
                        // This is a case-insensitive substring match on either title. For example,
                        // the query "tax" keeps a child titled "Income Tax" whatever its parent is
                        // called. Both titles must be non-null, otherwise toLowerCase throws.
                        if (categorySelect.getParentTitle().toLowerCase().contains(constraint.toString().toLowerCase()) ||
                                categorySelect.getChildTitle().toLowerCase().contains(constraint.toString().toLowerCase())){
                            filteredList.add(categorySelect);
                        }
                    }
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = filteredList;
                filterResults.count = filteredList.size();
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // The shown list now refers to the filter's new list, while the full list stays
                // intact for the next query.
                categorySelectList = (List<CategorySelect>) results.values;
                notifyDataSetChanged();
            }
        };
    }

    /**
     * Clears and refills both lists from the given one, so any filter in effect is dropped. It
     * does not call notifyDataSetChanged, so the rows on screen change only once the caller
     * notifies the adapter.
     */
    public void refreshList(List<CategorySelect> categorySelectList){
        this.categorySelectList.clear();
        this.categorySelectMainList.clear();
        this.categorySelectList.addAll(categorySelectList);
        this.categorySelectMainList.addAll(this.categorySelectList);
    }
}
