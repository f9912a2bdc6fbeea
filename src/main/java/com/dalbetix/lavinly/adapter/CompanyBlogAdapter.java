/*
 * Binds CompanyBlogItem records to item_company_blog cards, loading the writer avatar and the
 * banner through Picasso, each with its own spinner and a placeholder when the path is empty or
 * the load fails. Each card has a favorite icon that posts to the mark or unmark endpoint, chosen
 * by the item's is_favourite flag at tap time. On an accepted response it flips both the icon and
 * the flag stored in the item, so later binds and taps see the new state. Tapping the card opens
 * CompanyViewBlogActivity for a result, passing the item as Gson JSON and its position. The
 * fragment, user details and company agent given at construction supply the activity context and
 * the request parameters.
 */
package com.dalbetix.lavinly.adapter;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.google.gson.Gson;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.dalbetix.lavinly.Items.CompanyBlogItem;
import com.dalbetix.lavinly.R;
import com.dalbetix.lavinly.activities.companyactivities.CompanyViewBlogActivity;
import com.dalbetix.lavinly.classes.LoginCompanyAgent;
import com.dalbetix.lavinly.classes.LoginUserDetails;
import com.dalbetix.lavinly.utils.Functions;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CompanyBlogAdapter extends RecyclerView.Adapter<CompanyBlogAdapter.MyViewHolder> {


    /**
     * Assigned by reference in the constructor, so the adapter reads the caller's list directly
     * and getItemCount follows any change made to it; the initial empty ArrayList is always
     * replaced.
     */
    private List<CompanyBlogItem> companyBlogItems = new ArrayList<>();
    private Fragment fragment;
    /**
     * Supplies fcm_id for both favorite requests and is dereferenced inside the click handler, so
     * it must be non-null before any favorite icon is tapped.
     */
    private LoginUserDetails loginUserDetails;
    /**
     * Supplies user_id for both favorite requests; like loginUserDetails it is read only when the
     * icon is tapped, not at bind time.
     */
    private LoginCompanyAgent loginCompanyAgent;

    public CompanyBlogAdapter(Fragment fragment, List<CompanyBlogItem> companyBlogItems, LoginUserDetails loginUserDetails, LoginCompanyAgent loginCompanyAgent) {
        this.fragment = fragment;
        this.companyBlogItems = companyBlogItems;
        this.loginUserDetails = loginUserDetails;
        this.loginCompanyAgent = loginCompanyAgent;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself, while parent still
        // supplies the layout params for the card.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_company_blog, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        final CompanyBlogItem companyBlogItem = companyBlogItems.get(position);

        // TextUtils.isEmpty is true for both null and "", so either value skips the network load,
        // hides the spinner and shows the placeholder at once.
        if (TextUtils.isEmpty(companyBlogItem.getContent_writer_imaage())) {
            holder.pbCivCompanyBlogItem.setVisibility(View.GONE);
            Picasso.get().load(R.drawable.placeholder).into(holder.civCompanyBlogItem);
        } else {
            // The spinner stays visible until Picasso reports back; both callbacks hide it, so it
            // never outlives a finished load.
            holder.pbCivCompanyBlogItem.setVisibility(View.VISIBLE);

            // The stored value is a relative path appended to the fixed web base, e.g.
            // "uploads/a.jpg" is fetched from under that base.
            Picasso.get().load("https://portal.example/web/" + companyBlogItem.getContent_writer_imaage())

                    .into(holder.civCompanyBlogItem, new Callback() {
                        @Override
                        public void onSuccess() {
                            holder.pbCivCompanyBlogItem.setVisibility(View.GONE);
                        }

                        @Override
                        public void onError(Exception e) {
                            holder.pbCivCompanyBlogItem.setVisibility(View.GONE);
                            // A failed load ends on the same placeholder as an empty path, so the
                            // card never keeps a blank avatar.
                            Picasso.get().load(R.drawable.placeholder).into(holder.civCompanyBlogItem);
                        }
                    });
        }

        // The banner follows the same rule as the avatar: an empty or null path means placeholder
        // and no request, otherwise a load with a spinner.
        if (TextUtils.isEmpty(companyBlogItem.getBlog_banner())) {
            holder.pbIvBlogItem.setVisibility(View.GONE);
            Picasso.get().load(R.drawable.placeholder).into(holder.ivBlogItem);
        } else {
            holder.pbIvBlogItem.setVisibility(View.VISIBLE);

            Picasso.get().load("https://portal.example/web/" + companyBlogItem.getBlog_banner())

                    .into(holder.ivBlogItem, new Callback() {
                        @Override
                        public void onSuccess() {
                            holder.pbIvBlogItem.setVisibility(View.GONE);
                        }

                        @Override
                        public void onError(Exception e) {
                            Picasso.get().load(R.drawable.placeholder).into(holder.ivBlogItem);
                            holder.pbIvBlogItem.setVisibility(View.GONE);
                        }
                    });
        }

        holder.tvPersonNameCompanyBlogItem.setText(companyBlogItem.getContent_write_by());
        holder.tvTitleBlogItem.setText(companyBlogItem.getBlog_title());
        holder.tvDescriptionBlogItem.setText(companyBlogItem.getBlog_content());

        // The count is compared as text: only exactly "0" hides the counter, and any other value,
        // including null or "", leaves it visible.
        if (TextUtils.equals(companyBlogItem.getFavorite_count(), "0")) {
            holder.tvCountFavoriteCompanyBlogItem.setVisibility(View.GONE);
        } else {
            holder.tvCountFavoriteCompanyBlogItem.setVisibility(View.VISIBLE);
        }
        // The text is set whether or not the counter is shown; a count of "3" reads "3 other".
        holder.tvCountFavoriteCompanyBlogItem.setText(companyBlogItem.getFavorite_count() + " other");
        // Reset on every bind, because a recycled holder may still show the spinner from a request
        // it started for another item.
        holder.pbIvFavoriteCompanyBlogItem.setVisibility(View.GONE);
        // "0" shows the outline heart, "1" the filled heart, and any other value the circle
        // drawable.
        if (TextUtils.equals(companyBlogItem.getIs_favourite(), "0")) {
            holder.ivFavoriteCompanyBlogItem.setImageResource(R.drawable.ic_favorite_border_black_24dp);
        } else if (TextUtils.equals(companyBlogItem.getIs_favourite(), "1")) {
            holder.ivFavoriteCompanyBlogItem.setImageResource(R.drawable.ic_favorite_black_24dp);
        } else {
            holder.ivFavoriteCompanyBlogItem.setImageResource(R.drawable.circle);
        }
        // The flag is read from the item when the tap happens, not from the icon: "0" sends mark,
        // while "1" or any other value sends unmark.
        holder.ivFavoriteCompanyBlogItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (TextUtils.equals(companyBlogItem.getIs_favourite(), "0")) {
                    // INVISIBLE rather than GONE keeps the icon's space in the layout while the
                    // spinner sits in its place during the request.
                    holder.pbIvFavoriteCompanyBlogItem.setVisibility(View.VISIBLE);
                    holder.ivFavoriteCompanyBlogItem.setVisibility(View.INVISIBLE);
                    // The request body holds user_id from the company agent, fcm_id from the user
                    // details and blog_id from the item.
                    AndroidNetworking.post("https://portal.example/web/Api/BlogApi/mark_favorite")
                            .addBodyParameter("user_id", loginCompanyAgent.getAdmin_users_id())
                            .addBodyParameter("fcm_id", loginUserDetails.getFcmId())
                            .addBodyParameter("blog_id", companyBlogItem.getBlog_id())
                            .setPriority(Priority.HIGH).build().getAsJSONObject(new JSONObjectRequestListener() {
                        @Override
                        public void onResponse(JSONObject response) {
                            // Icon and flag change only when Functions.resultCheck returns true;
                            // otherwise the flag stays "0", so the next tap tries to mark again.
                            // The spinner and icon are restored either way.
                            if (Functions.resultCheck(fragment.getActivity(), response)) {
                                holder.ivFavoriteCompanyBlogItem.setImageResource(R.drawable.ic_favorite_black_24dp);
                                companyBlogItem.setIs_favourite("1");
                            }
                            holder.pbIvFavoriteCompanyBlogItem.setVisibility(View.GONE);
                            holder.ivFavoriteCompanyBlogItem.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onError(ANError anError) {
                            // A network failure goes to Functions.networkingError with the
                            // fragment's activity and leaves the flag unchanged, so the icon still
                            // matches the item.
                            Functions.networkingError(fragment.getActivity(), anError);
                            holder.pbIvFavoriteCompanyBlogItem.setVisibility(View.GONE);
                            holder.ivFavoriteCompanyBlogItem.setVisibility(View.VISIBLE);
                        }
                    });
                } else {
                    holder.pbIvFavoriteCompanyBlogItem.setVisibility(View.VISIBLE);
                    holder.ivFavoriteCompanyBlogItem.setVisibility(View.INVISIBLE);
                    // Mirrors the mark path: when resultCheck accepts the response, the flag
                    // becomes "0" and the outline icon returns.
                    AndroidNetworking.post("https://portal.example/web/Api/BlogApi/unmark_favorite")
                            .addBodyParameter("user_id", loginCompanyAgent.getAdmin_users_id())
                            .addBodyParameter("fcm_id", loginUserDetails.getFcmId())
                            .addBodyParameter("blog_id", companyBlogItem.getBlog_id())
                            .setPriority(Priority.HIGH).build().getAsJSONObject(new JSONObjectRequestListener() {
                        @Override
                        public void onResponse(JSONObject response) {
                            if (Functions.resultCheck(fragment.getActivity(), response)) {
                                holder.ivFavoriteCompanyBlogItem.setImageResource(R.drawable.ic_favorite_border_black_24dp);
                                companyBlogItem.setIs_favourite("0");
                            }
                            holder.pbIvFavoriteCompanyBlogItem.setVisibility(View.GONE);
                            holder.ivFavoriteCompanyBlogItem.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onError(ANError anError) {
                            Functions.networkingError(fragment.getActivity(), anError);
                            holder.pbIvFavoriteCompanyBlogItem.setVisibility(View.GONE);
                            holder.ivFavoriteCompanyBlogItem.setVisibility(View.VISIBLE);
                        }
                    });

                }
            }
        });


        // The whole card is the tap target for opening the full post.
        holder.cardCompanyBlogItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(fragment.getActivity(), CompanyViewBlogActivity.class);
                // The item is sent as JSON under "data" together with its bind-time position.
                // Request code 1 is used, and because it is started through the fragment, the
                // result is returned to that fragment.
                intent.putExtra("data", new Gson().toJson(companyBlogItem));
                intent.putExtra("position", position);
                fragment.startActivityForResult(intent, 1);
            }
        });
    }

    @Override
    public int getItemCount() {
        return companyBlogItems.size();
    }

    /**
     * Looks up every child view once per inflated row, so binds only set content and listeners.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        public TextView tvTitleBlogItem, tvPersonNameCompanyBlogItem, tvDescriptionBlogItem, tvCountFavoriteCompanyBlogItem;
        public ImageView ivBlogItem, ivFavoriteCompanyBlogItem;
        public ProgressBar pbIvBlogItem, pbCivCompanyBlogItem, pbIvFavoriteCompanyBlogItem;
        public CircleImageView civCompanyBlogItem;
        public CardView cardCompanyBlogItem;

        public MyViewHolder(View itemView) {
            super(itemView);

            tvTitleBlogItem = itemView.findViewById(R.id.tvTitleBlogItem);
            tvPersonNameCompanyBlogItem = itemView.findViewById(R.id.tvPersonNameCompanyBlogItem);
            tvDescriptionBlogItem = itemView.findViewById(R.id.tvDescriptionBlogItem);
            ivBlogItem = itemView.findViewById(R.id.ivBlogItem);
            ivFavoriteCompanyBlogItem = itemView.findViewById(R.id.ivFavoriteCompanyBlogItem);
            tvCountFavoriteCompanyBlogItem = itemView.findViewById(R.id.tvCountFavoriteCompanyBlogItem);
            pbIvBlogItem = itemView.findViewById(R.id.pbIvBlogItem);
            pbCivCompanyBlogItem = itemView.findViewById(R.id.pbCivCompanyBlogItem);
            pbIvFavoriteCompanyBlogItem = itemView.findViewById(R.id.pbIvFavoriteCompanyBlogItem);
            cardCompanyBlogItem = itemView.findViewById(R.id.cardCompanyBlogItem);
            civCompanyBlogItem = itemView.findViewById(R.id.civCompanyBlogItem);

        }
    }
}
