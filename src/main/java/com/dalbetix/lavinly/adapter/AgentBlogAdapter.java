/*
 * Binds a list of AgentBlogItem entries into RecyclerView cards showing the writer's avatar, a
 * banner, a title, the content, a favourite count and a favourite toggle. Picasso loads the images
 * from paths relative to the server's web base. A spinner shows while an image loads, and the
 * placeholder drawable is used when the path is empty or the load fails. Tapping the heart posts a
 * mark or unmark request through AndroidNetworking and flips the item's is_favourite flag only
 * when Functions.resultCheck accepts the reply. Tapping the card sends the item to
 * AgentViewBlogActivity through the host fragment for a result.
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

import androidx.annotation.NonNull;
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
import com.dalbetix.lavinly.Items.AgentBlogItem;
import com.dalbetix.lavinly.R;
import com.dalbetix.lavinly.activities.agentactivities.AgentViewBlogActivity;
import com.dalbetix.lavinly.classes.LoginAgentDetails;
import com.dalbetix.lavinly.classes.LoginUserDetails;
import com.dalbetix.lavinly.utils.Functions;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class AgentBlogAdapter extends RecyclerView.Adapter<AgentBlogAdapter.MyViewHolder> {

    /**
     * The host fragment provides the Activity passed to Functions.resultCheck and
     * Functions.networkingError when a reply arrives, and it starts the detail screen so that the
     * result comes back to it.
     */
    private Fragment fragment;
    /**
     * The constructor overwrites this initializer, so the adapter reads the caller's own list, and
     * any change to that list needs a matching notify call on this adapter.
     */
    private List<AgentBlogItem> agentBlogItems = new ArrayList<>();
    /**
     * Both login records are read on every heart tap: the agent record supplies user_id and the
     * user record supplies fcm_id, so both must be set before any tap.
     */
    private LoginUserDetails loginUserDetails;
    private LoginAgentDetails loginAgentDetails;

    public AgentBlogAdapter(Fragment fragment, List<AgentBlogItem> agentBlogItems, LoginUserDetails loginUserDetails, LoginAgentDetails loginAgentDetails) {
        this.fragment = fragment;
        this.agentBlogItems = agentBlogItems;
        this.loginUserDetails = loginUserDetails;
        this.loginAgentDetails = loginAgentDetails;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.item_agent_blog, parent, false);

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, final int position) {

        // The item is captured as final so the click listeners below update this same object when
        // a favourite request is accepted.
        final AgentBlogItem agentBlogItem = agentBlogItems.get(position);

        // An empty avatar path skips the request: the spinner is hidden at once and the
        // placeholder is shown. Otherwise the spinner stays until Picasso's callback reports
        // success or failure, and a failure also swaps in the placeholder.
        if (TextUtils.isEmpty(agentBlogItem.getContent_writer_imaage())) {
            holder.pbCivAgentBlogItem.setVisibility(View.GONE);
            Picasso.get().load(R.drawable.placeholder).into(holder.civAgentBlogItem);
        } else {
            holder.pbCivAgentBlogItem.setVisibility(View.VISIBLE);
            Picasso.get().
                    load("https://lavinly.example/web/"
                            + agentBlogItem.getContent_writer_imaage()).
                    into(holder.civAgentBlogItem, new Callback() {
                        @Override
                        public void onSuccess() {
                            holder.pbCivAgentBlogItem.setVisibility(View.GONE);
                        }

                        @Override
                        public void onError(Exception e) {
                            holder.pbCivAgentBlogItem.setVisibility(View.GONE);
                            Picasso.get().load(R.drawable.placeholder).into(holder.civAgentBlogItem);
                        }
                    });
        }

        // The banner follows the same rule with its own spinner, so the avatar and banner loads
        // finish independently of each other.
        if (TextUtils.isEmpty(agentBlogItem.getBlog_banner())) {
            holder.pbIvBlogItem.setVisibility(View.GONE);
            Picasso.get().load(R.drawable.placeholder).into(holder.ivBlogItem);
        } else {
            holder.pbIvBlogItem.setVisibility(View.VISIBLE);
            Picasso.get()
                    .load("https://lavinly.example/web/" + agentBlogItem.getBlog_banner())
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

        holder.tvPersonNameAgentBlogItem.setText(agentBlogItem.getContent_write_by());

        holder.tvTitleBlogItem.setText(agentBlogItem.getBlog_title());

        holder.tvDescriptionBlogItem.setText(agentBlogItem.getBlog_content());

        // Only the exact string "0" hides the counter. Any other value, null included, keeps it
        // visible; for example "3" is rendered below as "3 other".
        if (TextUtils.equals(agentBlogItem.getFavorite_count(), "0"))
            holder.tvCountFavoriteAgentBlogItem.setVisibility(View.GONE);
        else
            holder.tvCountFavoriteAgentBlogItem.setVisibility(View.VISIBLE);

        holder.tvCountFavoriteAgentBlogItem.setText(agentBlogItem.getFavorite_count() + " other");

        // A recycled holder may still show the spinner from an earlier tap, so the spinner is
        // hidden on every bind.
        holder.pbIvFavoriteAgentBlogItem.setVisibility(View.GONE);

        // "0" gives the outline heart and "1" gives the filled one; any other value, including
        // null, gets the circle drawable.
        if (TextUtils.equals(agentBlogItem.getIs_favourite(), "0")) {
            holder.ivFavoriteAgentBlogItem.setImageResource(R.drawable.ic_favorite_border_black_24dp);
        } else if (TextUtils.equals(agentBlogItem.getIs_favourite(), "1")) {
            holder.ivFavoriteAgentBlogItem.setImageResource(R.drawable.ic_favorite_black_24dp);
        } else {
            holder.ivFavoriteAgentBlogItem.setImageResource(R.drawable.circle);
        }

        // The flag is read when the heart is tapped, not at bind time, so the handler follows what
        // the response callbacks write back. Any value other than "0" takes the unmark branch.
        holder.ivFavoriteAgentBlogItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.equals(agentBlogItem.getIs_favourite(), "0")) {
                    // INVISIBLE rather than GONE keeps the heart's space in the layout while the
                    // spinner covers it, and every response and error path restores both views.
                    holder.pbIvFavoriteAgentBlogItem.setVisibility(View.VISIBLE);
                    holder.ivFavoriteAgentBlogItem.setVisibility(View.INVISIBLE);
                    AndroidNetworking.post("https://lavinly.example/web/Api/BlogApi/mark_favorite")
                            .addBodyParameter("user_id", loginAgentDetails.getAdmin_users_id())
                            .addBodyParameter("fcm_id", loginUserDetails.getFcmId())
                            .addBodyParameter("blog_id", agentBlogItem.getBlog_id())
                            .setPriority(Priority.HIGH)
                            .build()
                            .getAsJSONObject(new JSONObjectRequestListener() {
                                @Override
                                public void onResponse(JSONObject response) {
                                    // The icon and the stored flag change together only on an
                                    // accepted reply, so a rejected reply leaves the old state for
                                    // the next tap. The count text is not touched here.
                                    if (Functions.resultCheck(fragment.getActivity(), response)) {
                                        holder.ivFavoriteAgentBlogItem.setImageResource(R.drawable.ic_favorite_black_24dp);
                                        agentBlogItem.setIs_favourite("1");

                                    }
                                    holder.pbIvFavoriteAgentBlogItem.setVisibility(View.GONE);
                                    holder.ivFavoriteAgentBlogItem.setVisibility(View.VISIBLE);
                                }

                                @Override
                                public void onError(ANError anError) {
                                    // A network failure leaves is_favourite unchanged and hands
                                    // the error to Functions.networkingError.
                                    Functions.networkingError(fragment.getActivity(), anError);
                                    holder.pbIvFavoriteAgentBlogItem.setVisibility(View.GONE);
                                    holder.ivFavoriteAgentBlogItem.setVisibility(View.VISIBLE);
                                }
                            });
                } else {
                    holder.pbIvFavoriteAgentBlogItem.setVisibility(View.VISIBLE);
                    holder.ivFavoriteAgentBlogItem.setVisibility(View.INVISIBLE);
                    // Mirrors the mark request with the same three body parameters, sent to the
                    // unmark endpoint. An accepted reply sets the flag back to "0" and shows the
                    // outline heart.
                    AndroidNetworking.post("https://lavinly.example/web/Api/BlogApi/unmark_favorite")
                            .addBodyParameter("user_id", loginAgentDetails.getAdmin_users_id())
                            .addBodyParameter("fcm_id", loginUserDetails.getFcmId())
                            .addBodyParameter("blog_id", agentBlogItem.getBlog_id())
                            .setPriority(Priority.HIGH)
                            .build()
                            .getAsJSONObject(new JSONObjectRequestListener() {
                                @Override
                                public void onResponse(JSONObject response) {
                                    if (Functions.resultCheck(fragment.getActivity(), response)) {
                                        holder.ivFavoriteAgentBlogItem.setImageResource(R.drawable.ic_favorite_border_black_24dp);
                                        agentBlogItem.setIs_favourite("0");
                                    }
                                    holder.pbIvFavoriteAgentBlogItem.setVisibility(View.GONE);
                                    holder.ivFavoriteAgentBlogItem.setVisibility(View.VISIBLE);
                                }

                                @Override
                                public void onError(ANError anError) {
                                    Functions.networkingError(fragment.getActivity(), anError);
                                    holder.pbIvFavoriteAgentBlogItem.setVisibility(View.GONE);
                                    holder.ivFavoriteAgentBlogItem.setVisibility(View.VISIBLE);
                                }
                            });
                }
            }
        });

        holder.cardAgentBlogItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The whole item travels as Gson JSON under "data" together with its adapter
                // position, and request code 1 lets the fragment recognise the reply in its result
                // handler.
                Intent intent = new Intent(fragment.getActivity(), AgentViewBlogActivity.class);
                intent.putExtra("data", new Gson().toJson(agentBlogItem));
                intent.putExtra("position", position);
                fragment.startActivityForResult(intent, 1);
            }
        });

    }

    @Override
    public int getItemCount() {
        // Reads the shared list directly, so the count always matches its current size.
        return agentBlogItems.size();
    }

    /**
     * Holds the views of item_agent_blog, found once when a row is inflated so that each bind
     * reuses them.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        public TextView tvTitleBlogItem, tvPersonNameAgentBlogItem, tvDescriptionBlogItem, tvCountFavoriteAgentBlogItem;
        public ImageView ivBlogItem, ivFavoriteAgentBlogItem;
        public ProgressBar pbIvBlogItem, pbCivAgentBlogItem, pbIvFavoriteAgentBlogItem;
        public CircleImageView civAgentBlogItem;
        public CardView cardAgentBlogItem;

        public MyViewHolder(View itemView) {
            super(itemView);

            tvTitleBlogItem = itemView.findViewById(R.id.tvTitleBlogItem);
            tvPersonNameAgentBlogItem = itemView.findViewById(R.id.tvPersonNameAgentBlogItem);
            tvDescriptionBlogItem = itemView.findViewById(R.id.tvDescriptionBlogItem);
            ivBlogItem = itemView.findViewById(R.id.ivBlogItem);
            ivFavoriteAgentBlogItem = itemView.findViewById(R.id.ivFavoriteAgentBlogItem);
            tvCountFavoriteAgentBlogItem = itemView.findViewById(R.id.tvCountFavoriteAgentBlogItem);
            pbIvBlogItem = itemView.findViewById(R.id.pbIvBlogItem);
            cardAgentBlogItem = itemView.findViewById(R.id.cardAgentBlogItem);
            civAgentBlogItem = itemView.findViewById(R.id.civAgentBlogItem);
            pbCivAgentBlogItem = itemView.findViewById(R.id.pbCivAgentBlogItem);
            pbIvFavoriteAgentBlogItem = itemView.findViewById(R.id.pbIvFavoriteAgentBlogItem);

            // The favourite spinner starts hidden so a new row shows only the heart.
            pbIvFavoriteAgentBlogItem.setVisibility(View.GONE);
        }
    }
}
