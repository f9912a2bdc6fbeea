package com.dalbetix.lavinly.activities;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.google.android.material.textfield.TextInputEditText;
import com.dalbetix.lavinly.R;
import com.dalbetix.lavinly.adapter.CategorySelectAdapter;
import com.dalbetix.lavinly.base.Config;
import com.dalbetix.lavinly.classes.ConnectivityReceiver;
import com.dalbetix.lavinly.classes.LoginUserDetails;
import com.dalbetix.lavinly.dtos.CategorySelect;
import com.dalbetix.lavinly.utils.Functions;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lets the user check sub-categories, listed under their main categories. The ids already chosen
 * come in "intent_selected_category" (joined by ", ") and start checked. Save hands the checked
 * sub-categories to the static listener and closes the screen.
 */
public class CategorySelectActivity extends AppCompatActivity {

    private static SelectedCategoryListener selectedCategoryListener;

    private Context context;
    private CoordinatorLayout coordinator;
    private Toolbar toolbar;
    private TextInputEditText etSearchCategorySelect;
    private RecyclerView rvCategorySelect;
    private ProgressBar pbCategorySelect;
    private LoginUserDetails loginUserDetails;
    private CategorySelectAdapter categorySelectAdapter;
    private List<CategorySelect> categorySelectList = new ArrayList<>();
    private List<String> selectedIdList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_select);

        context = CategorySelectActivity.this;
        initView();
        loginUserDetails = new LoginUserDetails(context);
        Functions.setToolBar(context, toolbar, "Select Category", true);

        String selectedCategory = getIntent().getStringExtra("intent_selected_category");
        if (!TextUtils.isEmpty(selectedCategory)) {
            for (String id : selectedCategory.split(",")) {
                selectedIdList.add(id.trim());
            }
        }

        categorySelectAdapter = new CategorySelectAdapter(context, categorySelectList);
        rvCategorySelect.setAdapter(categorySelectAdapter);

        etSearchCategorySelect.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                categorySelectAdapter.getFilter().filter(s.toString());
            }
        });

        if (ConnectivityReceiver.isConnected(context)) {
            getCategoryList();
        } else {
            com.dalbetix.lavinly.classes.Functions.showSnackBar(coordinator, "No Internet Connection!!!");
        }
    }

    public static void setSelectedCategoryListener(SelectedCategoryListener selectedCategoryListener) {
        CategorySelectActivity.selectedCategoryListener = selectedCategoryListener;
    }

    /**
     * Each main category becomes a header row and each of its sub-categories a check row. position
     * is the row's index in the whole list, as the adapter needs it.
     */
    private void getCategoryList() {
        pbCategorySelect.setVisibility(View.VISIBLE);
        AndroidNetworking.post(Config.API_CONSULTANT_CATEGORY)
                .addBodyParameter("user_id", "1")
                .addBodyParameter("fcm_id", loginUserDetails.getFcmId())
                .setPriority(Priority.HIGH)
                .setTag("CONSULTANT_CATEGORY")
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        pbCategorySelect.setVisibility(View.GONE);
                        try {
                            if (response.has("categories_list")) {
                                JSONObject categories_list = response.getJSONObject("categories_list");
                                Iterator<String> keys = categories_list.keys();
                                categorySelectList.clear();
                                while (keys.hasNext()) {
                                    String key = keys.next();
                                    categorySelectList.add(new CategorySelect("", key, "",
                                            CategorySelectAdapter.VIEW_PARENT, CategorySelectAdapter.UN_SELECTED,
                                            categorySelectList.size()));

                                    JSONArray categoryValue = categories_list.getJSONArray(key);
                                    for (int i = 0; i < categoryValue.length(); i++) {
                                        JSONObject sub = categoryValue.getJSONObject(i);
                                        String id = sub.getString("sub_category_id");
                                        int isSelected = selectedIdList.contains(id)
                                                ? CategorySelectAdapter.SELECTED : CategorySelectAdapter.UN_SELECTED;
                                        categorySelectList.add(new CategorySelect(id, sub.getString("category_name"),
                                                sub.getString("sub_category_name"), CategorySelectAdapter.VIEW_CHILD,
                                                isSelected, categorySelectList.size()));
                                    }
                                }
                                categorySelectAdapter.refreshList(categorySelectList);
                                categorySelectAdapter.notifyDataSetChanged();
                            } else {
                                Functions.resultFail(context, response, coordinator);
                            }
                        } catch (JSONException e) {
                            Functions.jsonException(context, e, coordinator);
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        pbCategorySelect.setVisibility(View.GONE);
                        Functions.networkingError(context, anError, coordinator);
                    }
                });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.category_select_option, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_save) {
            // Nothing loaded means nothing was shown to choose from, so the stored choice is kept.
            if (!categorySelectList.isEmpty() && selectedCategoryListener != null) {
                List<CategorySelect> selectedList = new ArrayList<>();
                for (CategorySelect categorySelect : categorySelectList) {
                    if (categorySelect.getIsChild() == CategorySelectAdapter.VIEW_CHILD
                            && categorySelect.getIsSelected() == CategorySelectAdapter.SELECTED) {
                        selectedList.add(categorySelect);
                    }
                }
                selectedCategoryListener.selectedCategoryList(selectedList);
            }
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void initView() {
        coordinator = findViewById(R.id.coordinator);
        toolbar = findViewById(R.id.toolbar);
        etSearchCategorySelect = findViewById(R.id.etSearchCategorySelect);
        rvCategorySelect = findViewById(R.id.rvCategorySelect);
        pbCategorySelect = findViewById(R.id.pbCategorySelect);
    }

    public interface SelectedCategoryListener {
        void selectedCategoryList(List<CategorySelect> selectedCategoryList);
    }
}
